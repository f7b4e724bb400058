/*
 * Refreshes UserCenterLocalAppFragment's list when it receives message 1, on the thread whose
 * looper the handler was created on. Other messages are ignored.
 */
package com.fennelin.appsearch.fragment;

import android.os.Handler;
import android.os.Message;

final class LocalAppHandler extends Handler
{
	final UserCenterLocalAppFragment fragment;

	LocalAppHandler(UserCenterLocalAppFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		case 1:  
			if(fragment.adapter!=null)
			{
				fragment.adapter.notifyDataSetChanged();
			}
			break;
		}
		
		
	}
}
