/*
 * Posts an album-creation request as JSON and parses the reply into AlbumResult, reporting the
 * outcome through httpClient.status. A non-OK post status is left as it was set, a null body
 * becomes NO_DATA, and any exception, including a parse failure, becomes PARSE_ERROR.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.bean.AlbumResult;
import com.google.gson.Gson;

import org.json.JSONObject;

public final class AlbumClient
{
	public ApiClient2 httpClient;
	private Context context;

	public AlbumClient(Context context)
	{
		super();
		httpClient = new ApiClient2(context);
		this.context = context;
	}

	public final AlbumResult createAlbum(JSONObject params)
	{
		String response;
		AlbumResult result = null;
		try
		{
			new CommonParamsFiller(params, context).putAll();
			response = httpClient.postJsonString("http://api.example:8000/album/create.json", params);
			if (httpClient.status == ResultStatus.OK)
			{
				if (response == null)
				{
					httpClient.status = ResultStatus.NO_DATA;				
				}
				else
				{
					result = (new Gson()).fromJson(response, AlbumResult.class);
				}
			}
		} catch (Exception e)
		{
			httpClient.status = ResultStatus.PARSE_ERROR;
			e.printStackTrace();
			result = null;			
		}
		// Null in every case except a parsed reply, so callers must check httpClient.status.
		return result;
		
	}
}
