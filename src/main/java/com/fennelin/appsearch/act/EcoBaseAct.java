/*
 * Keeps a shared static list of open EcoBaseAct screens, adding each on create and removing it on
 * destroy, to cap how many stay open.
 */
package com.fennelin.appsearch.act;

import android.os.Bundle;

import com.fennelin.appsearch.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EcoBaseAct extends BaseActivity {
	private static List<EcoBaseAct> activityStack = new ArrayList<EcoBaseAct>(); 
	public static String tagName = EcoBaseAct.class.getSimpleName()+"tag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// At most four are kept: creating a fifth finishes the oldest first.
		while(activityStack.size()>3){ 
			EcoBaseAct act = activityStack.remove(0); 
			act.finish(); 
		}
		
		activityStack.add(this); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}
}
