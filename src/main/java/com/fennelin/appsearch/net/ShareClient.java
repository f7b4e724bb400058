/*
 * Sends a comment share to the share server as a GET request through its own ApiClient2. It
 * returns the reply's "status" number, or ResultCode.Error.code on any failure. Callers read
 * client.status to tell a network failure apart from a server refusal.
 */
package com.fennelin.appsearch.net;

import android.content.Context;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.util.ResultCode;

import org.json.JSONObject;

/**
 * 分享评论
 */
public final class ShareClient {

	public ApiClient2 client;
	private Context context;
	
	public ShareClient(Context context) {
		client = new ApiClient2(context);
		this.context = context;
	}

	/**
	 * @return 服务端返回的status，失败时为错误码
	 */
	public final Integer shareComment(String comment,long id,int type,int source,int fromPage){
		Integer result = ResultCode.Error.code;
		try {
			StringBuffer sb = new StringBuffer("http://"+SHARE_HOST+"/share/add.json?");
			sb.append(RequestParams.getUserParams(context));
			sb.append("&udid="+SApplication.getInstance().uid);
			sb.append(RequestParams.getLocationParams(context));
			// Only the comment text is URL-encoded; the other appended values are numbers, which
			// need no encoding.
			sb.append("&type="+type).append("&id="+id).append("&comment="+ApiClient2.urlEncode(comment)).append("&source="+source).append("&fromPage="+fromPage);
			
			String msg = client.getString(sb.toString());
			if (client.status != ResultStatus.OK) {
				return result;
			} else if (msg == null) {
				client.status = ResultStatus.NO_DATA;
			} else {
				JSONObject json = new JSONObject(msg);
				result = json.optInt("status",ResultCode.Error.code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static final String SHARE_HOST = "share.example:8000";
}
