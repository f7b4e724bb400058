/*
 * Sends one add-or-remove favorite request for an item and returns the server's status code. The
 * work runs in execute, using the client and context inherited from BaseApiTask. The URL carries
 * the stored login user, the item, its type and action, the stored location, the source and the
 * page the request came from.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.util.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteActionRequest extends BaseApiTask {
	private long itemId;
	private int action;
	private int type;
	private int source;
	private int fromPage;

	public FavoriteActionRequest(Context context, long itemId, int type, int action, int source, int fromPage) {
		super(context);
		this.itemId = itemId;
		this.action = action;
		this.type = type;
		this.source = source;
		this.fromPage = fromPage;
	}

	@Override
	public final Integer execute() {
		int resultCode = ResultCode.Error.code;

		StringBuffer server = new StringBuffer("http://appserver.example:8000");
		server.append("/mark/addel.json");
		// getUserParams has no leading separator, so "?" is added here; getLocationParams starts
		// with "&" and is appended as it is.
		server.append("?" + RequestParams.getUserParams(context));
		server.append("&id=").append(String.valueOf(itemId));

		server.append("&type=").append(String.valueOf(type)).append("&action=").append(String.valueOf(action));
		server.append(RequestParams.getLocationParams(context));
		server.append("&source=" + source)
			  .append("&fromPage=").append(String.valueOf(fromPage));

		String response = client.getString(server.toString());

		// An empty reply becomes NO_DATA only while client.status is still OK. A JSON error sets
		// PARSE_ERROR, and the result stays ResultCode.Error.code.
		if (response == null || "".equals(response)) {
			client.status = (client.status == ResultStatus.OK ? ResultStatus.NO_DATA : client.status);
			return resultCode;
		}

		try {
			JSONObject json = new JSONObject(response);
			resultCode = json.optInt("status", ResultCode.Error.code);
		} catch (JSONException e) {
			client.status = ResultStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return resultCode;
	}
}
