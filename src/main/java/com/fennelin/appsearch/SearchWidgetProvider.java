/*
 * Home-screen widget provider. onUpdate gives every widget instance a search box whose tap opens
 * SearchActivity with a "type" extra of 1. onReceive shows a short toast for its own click action
 * before handing every broadcast to the base class.
 */
package com.fennelin.appsearch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fennelin.appsearch.act.SearchActivity;

public class SearchWidgetProvider extends AppWidgetProvider
{

	public static String clickAction = "com.fennelin.appsearch.searchwidget.click";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(clickAction))

		{

			Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();

		}
		// The base call runs for all actions, which is what dispatches update broadcasts to
		// onUpdate.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{

		int counter = appWidgetIds.length;
		for (int i = 0; i < counter; i++){

			Intent intent = new Intent(context,
										SearchWidgetProvider.class);
			intent.setAction(clickAction);

			int id = appWidgetIds[i];// 获取窗口ID
			// 点击事件跳转
			Intent searchIntent = new Intent(context, SearchActivity.class);

			Bundle bundle = new Bundle();

			bundle.putInt("type", 1);

			searchIntent.putExtras(bundle);// 将bundle放入intent中

			// Request code 0 and no flags make every widget share one PendingIntent, which works
			// because each carries the same extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, searchIntent, 0);

			// 映射到ID
			RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.blue_search_input_box_widget);
			rv.setOnClickPendingIntent(R.id.search_box, pendingIntent);
			appWidgetManager.updateAppWidget(id, rv);

		}
	}

}
