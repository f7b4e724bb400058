/*
 * Lets the user switch album channels on or off through two ListViews, one built with
 * ChannelIconAdapter and one with ChannelImgAdapter, both given the same DynamicChannel list.
 * onCreate loads the channels and sets each one's isSelected flag from the stored selected types.
 * A click in either list flips the shared flag and refreshes both adapters, so a change shows in
 * both lists at once. onPause writes the selected channels back through ChannelPrefs.
 */
package com.fennelin.appsearch.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.ChannelIconAdapter;
import com.fennelin.appsearch.adapter.ChannelImgAdapter;
import com.fennelin.appsearch.bean.DynamicChannel;
import com.fennelin.appsearch.util.ChannelFactory;
import com.fennelin.appsearch.util.ChannelPrefs;
import com.fennelin.appsearch.view.NavBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChannelSettingAct extends BaseActivity implements ListView.OnItemClickListener {
    private ListView channelIconList;
    private ListView channelImageList;
    private List<DynamicChannel> channels;
    private ChannelIconAdapter iconAdapter;
    private ChannelImgAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_setting);
        new NavBar(this, R.string.channel_setting);

        channels = ChannelFactory.getAlbumChannels(this);
        Set<Integer> selectedChannels = ChannelPrefs.getSelectedChannelTypes(this);
        // Each channel's flag is rebuilt from prefs, so a channel whose type is not in the stored
        // set starts unselected.
        for (DynamicChannel channel : channels)
            channel.isSelected = selectedChannels.contains(channel.type);
        {
            channelIconList = (ListView)findViewById(R.id.channel_icon_lv);
            iconAdapter = new ChannelIconAdapter(this, channels);
            channelIconList.setAdapter(iconAdapter);
            channelIconList.setOnItemClickListener(this);
        }
        {
            channelImageList = (ListView)findViewById(R.id.channel_img_lv);
            imageAdapter = new ChannelImgAdapter(this, channels);
            channelImageList.setAdapter(imageAdapter);
            channelImageList.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The click position indexes the shared list for both views, which relies on each adapter
        // showing the channels in list order.
        DynamicChannel channel = channels.get(position);
        channel.isSelected = !channel.isSelected;
        iconAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
        // A click in the icon list scrolls the image list, using the channel's type value as the
        // row position.
        if (adapterView == channelIconList)
            channelImageList.setSelection(channel.type);
        else if (adapterView == channelImageList)
            ;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only channels still flagged are passed on, so the stored selection is replaced each time
        // the screen leaves the foreground.
        List<DynamicChannel> selectedChannels = new ArrayList<DynamicChannel>();
        for (DynamicChannel channel : channels)
            if (channel.isSelected)
                selectedChannels.add(channel);
        ChannelPrefs.saveSelectedChannels(selectedChannels, this);
    }
}
