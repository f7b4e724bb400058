/*
 * Asks the user to allow locating. The agree listener starts a LocationProvider and a timed check,
 * then LocationHandler reads the stored location and either refreshes the fragment and closes or
 * re-enables the button. Its package-visible fields are the state these helpers share.
 */
package com.fennelin.appsearch.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.fragment.DynamicFragment;
import com.fennelin.location.LocationProvider;

public final class LocationDialog extends BaseDialog
{
    /**
     * 定位提供者
     */
    LocationProvider locator = null;

    /**
     * 定位Handler
     */
    Handler handler = null;

    DynamicFragment fragment = null;

    /**
     * 授权按钮
     */
    Button agreeButton;

    /**
     * 构造函数
     */
    public LocationDialog(Context context, DynamicFragment fragment)
    {
        super(context);
        handler = new LocationHandler(this);
        this.fragment = fragment;
    }

    @Override
    protected final View createView()
    {
        View v = getLayoutInflater().inflate(R.layout.open_location_target, null);
        v.findViewById(R.id.close).setOnClickListener(new LocationCloseListener(this));
        agreeButton = (Button) v.findViewById(R.id.agree);
        agreeButton.setOnClickListener(new LocationAgreeListener(this));
        return v;
    }
}
