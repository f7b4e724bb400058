/*
 * Edits who can see the album, share and favorite lists. Each list has an all box and a
 * follow-only box that point at each other through their plain tags, and every box stores 0 when
 * checked and 1 when unchecked under R.id.type; open_to_all is a master box with no partner.
 * onCreate seeds the boxes from SettingPrefs, onClick keeps the master and the pairs consistent,
 * and onPause reads only the all boxes and starts a PrivacySaveTask when any value differs from
 * what was loaded.
 */
package com.fennelin.appsearch.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.util.SettingPrefs;
import com.fennelin.appsearch.view.NavBar;

public class PrivacySettingAct extends BaseActivity implements View.OnClickListener{

	SettingPrefs prefs;
	private ImageView openToAllView;
	private ImageView allCanSeeAlbumView;
	private ImageView ifocusCanSeeAlbumView;
	private ImageView allCanSeeShareView;
	private ImageView ifocusCanSeeShareView;
	private ImageView allCanSeeFavoriteView;
	private ImageView ifocusCanSeeFavoriteView;
	
	private final int STATE_ALL = 0; // 公开
	private final int STATE_FOLLOW_ONLY = 1; // 只对关注的人公开
	
	int savedAlbumSetting,savedShareSetting,savedFavoriteSetting;
	
	/**
	 * For an all box the tag equals the setting directly: 0 (STATE_ALL) when checked, 1
	 * (STATE_FOLLOW_ONLY) when not.
	 */
	private static int readState(ImageView v) {
		return (Integer) v.getTag(R.id.type);
	}

	private static void setSelectState(ImageView v, boolean isAll) {
		v.setImageResource(isAll ? R.drawable.checkbox_selected : R.drawable.checkbox_unselect);
		v.setTag(R.id.type, isAll ? 0 : 1);

		// Setting one box gives its partner the opposite state: setSelectState(allCanSeeAlbumView,
		// false) leaves the album all box at 1 and checks the follow-only box with 0.
		ImageView partner = (ImageView) v.getTag();
		if (partner != null) {
			isAll = !isAll;
			partner.setImageResource(isAll ? R.drawable.checkbox_selected : R.drawable.checkbox_unselect);
			partner.setTag(R.id.type, isAll ? 0 : 1);
		}
	}
	
	@Override
	public void onClick(View v) {
		ImageView cbox = ((ImageView) v);
		// The click always flips the tapped box, which flips its partner too.
		boolean isAllCase = (Integer) cbox.getTag(R.id.type) == STATE_ALL;// 目前的选中装置
		isAllCase = !isAllCase;// 切换样式
		setSelectState(cbox, isAllCase);
		switch (v.getId()) {
		case R.id.open_to_all:
			// Checking the master makes all three lists public; unchecking it changes nothing
			// else.
			if (isAllCase) {
				setSelectState(allCanSeeAlbumView, true);
				setSelectState(allCanSeeFavoriteView, true);
				setSelectState(allCanSeeShareView, true);
			}
			break;
		case R.id.ifocus_cansee_album:
		case R.id.ifocus_cansee_favorite:
		case R.id.ifocus_cansee_share:
			// Any tap on a follow-only box clears the master, whichever way the pair ends up.
			setSelectState(openToAllView, false);
			break;
		case R.id.all_cansee_album:
		case R.id.all_cansee_favorite:
		case R.id.all_cansee_share:
			// Unchecking a public option makes it follow-only, so open_to_all is cleared too.
			if (!isAllCase) {
				setSelectState(openToAllView, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_setting);
		
		new NavBar(this, R.string.privacy_setting);
		
		prefs=new SettingPrefs(this);
		savedAlbumSetting=prefs.getSettingInt("whoCanSeeAlbum");
		savedShareSetting=prefs.getSettingInt("whoCanSeeShare");
		savedFavoriteSetting=prefs.getSettingInt("whoCanSeeFavorite");
		boolean allCansee = true;
		boolean allCanseeAlbum=false,allCanseeShare=false,allCanseeFavorite=false;
		allCanseeAlbum = (savedAlbumSetting == STATE_ALL);
		allCanseeShare = (savedShareSetting == STATE_ALL);
		allCanseeFavorite = (savedFavoriteSetting == STATE_ALL);
		// The master starts checked only when all three saved values equal STATE_ALL; any other
		// stored number shows as follow-only.
		allCansee=allCanseeAlbum&&allCanseeShare&&allCanseeFavorite;
		openToAllView= (ImageView)findViewById(R.id.open_to_all);
		openToAllView.setOnClickListener(this);
		setSelectState(openToAllView, allCansee);// 公开给每个人
		allCanSeeAlbumView=  (ImageView)findViewById(R.id.all_cansee_album);
		allCanSeeAlbumView.setOnClickListener(this);
		ifocusCanSeeAlbumView=  (ImageView)findViewById(R.id.ifocus_cansee_album);
		ifocusCanSeeAlbumView.setOnClickListener(this);
		// Partners are linked before setSelectState runs, so the follow-only box gets its image
		// and R.id.type tag at the same time; onClick unboxes that tag and needs it present.
		allCanSeeAlbumView.setTag(ifocusCanSeeAlbumView);
		ifocusCanSeeAlbumView.setTag(allCanSeeAlbumView);
		setSelectState(allCanSeeAlbumView, allCanseeAlbum);
		allCanSeeShareView=  (ImageView)findViewById(R.id.all_cansee_share);
		allCanSeeShareView.setOnClickListener(this);
		ifocusCanSeeShareView=  (ImageView)findViewById(R.id.ifocus_cansee_share);
		ifocusCanSeeShareView.setOnClickListener(this);
		allCanSeeShareView.setTag(ifocusCanSeeShareView);
		ifocusCanSeeShareView.setTag(allCanSeeShareView);
		setSelectState(allCanSeeShareView, allCanseeShare);
		allCanSeeFavoriteView=  (ImageView)findViewById(R.id.all_cansee_favorite);
		allCanSeeFavoriteView.setOnClickListener(this);
		ifocusCanSeeFavoriteView=  (ImageView)findViewById(R.id.ifocus_cansee_favorite);
		ifocusCanSeeFavoriteView.setOnClickListener(this);
		allCanSeeFavoriteView.setTag(ifocusCanSeeFavoriteView);
		ifocusCanSeeFavoriteView.setTag(allCanSeeFavoriteView);
		setSelectState(allCanSeeFavoriteView, allCanseeFavorite);
	}

	@Override
	protected void onPause() {
		super.onPause();
		int newAlbumSetting=readState(allCanSeeAlbumView);
		int newShareSetting=readState(allCanSeeShareView);
		int newFavoriteSetting=readState(allCanSeeFavoriteView);
		// The comparison is against the values read in onCreate, so an unchanged screen saves
		// nothing.
		if (newAlbumSetting!=savedAlbumSetting||newShareSetting!=savedShareSetting||newFavoriteSetting!=savedFavoriteSetting) {
			new PrivacySaveTask(this, newAlbumSetting, newShareSetting, newFavoriteSetting).executeParallel();
		}
	}
	
}
