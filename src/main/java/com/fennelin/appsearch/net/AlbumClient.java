package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.bean.AlbumResult;
import com.google.gson.Gson;

import org.json.JSONObject;

public final class AlbumClient
{
	public ApiClient2 httpClient;
	private Context context;

	public AlbumClient(Context context1)
	{
		super();
		httpClient = new ApiClient2(context1);
		context = context1;
	}

	public final AlbumResult createAlbum(JSONObject jsonobject)
	{
		String s;
		AlbumResult albumresult = null;
		try
		{
			new CommonParamsFiller(jsonobject, context).putAll();
			s = httpClient.postJsonString("http://api.example:8000/album/create.json", jsonobject);
			if (httpClient.status == ResultStatus.OK)
			{
				// A successful request with no body is reported as NO_DATA and returns null.
				if (s == null)
				{
					httpClient.status = ResultStatus.NO_DATA;				
				}
				else
				{
					albumresult = (new Gson()).fromJson(s, AlbumResult.class);
				}
			}
		} catch (Exception e)
		{
			// Any exception, in parameter filling, posting or parsing, returns null with
			// PARSE_ERROR.
			httpClient.status = ResultStatus.PARSE_ERROR;
			e.printStackTrace();
			albumresult = null;			
		}
		return albumresult;
		
	}
}
