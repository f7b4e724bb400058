/*
 * Talks to the app search and comment servers over HTTP and turns the replies into beans. GET
 * requests go through getString, which delegates to HttpUtil.fetchText, while POST requests go
 * through postForm and postJson, which drive HttpURLConnection directly. Every request path
 * records its outcome in the public status field. The typed methods read that field after the
 * request to decide whether to parse, mark NO_DATA or return early. Query URLs end with
 * commonQueryParams, built once per process from SApplication fields, and hasMore is updated only
 * by searchApps, for paging.
 */
package com.fennelin.appsearch.net;

import android.content.Context;
import android.util.Log;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.act.FilterType;
import com.fennelin.appsearch.bean.AppDetail;
import com.fennelin.appsearch.bean.AppDetail.AppComent;
import com.fennelin.appsearch.bean.OneAppInfo;
import com.fennelin.appsearch.bean.ResultType;
import com.fennelin.appsearch.bean.SearchType;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求客户端
 */
public class ApiClient2 {

	public static String TAG = ApiClient2.class.getName()+"tag";
	public Context context;

	/**
	 * Paging flag: stays true until searchApps parses a reply whose "more" field is not 1.
	 */
	public boolean hasMore = true;
	/**
	 * Outcome of requests on this instance. The helpers and typed methods only ever move it away
	 * from OK, and nothing in this class sets it back. A caller that reuses an instance therefore
	 * still sees an earlier failure.
	 */
	public ResultStatus status = ResultStatus.OK;

	public ApiClient2(Context context) {
		this.context = context;
	}
	
	/**
	 * Static, so every instance shares it and it is filled on first use; later changes to the
	 * SApplication fields are not picked up.
	 */
	private static String cachedParams;//缓存请求参数（这一部分不会变化）
	private String commonQueryParams() {
		if(cachedParams==null){
			SApplication application = (SApplication) context.getApplicationContext();
			// The values are appended raw, without urlEncode, and the string starts with '&' so it
			// can follow any existing query string.
			cachedParams = "&uid=" + application.uid+ "&appkey=" + application.umengAppKey
					+ "&imsi=" + application.subscriberId + "&os=android"
					+ "&osVersion=" + application.androidVersion + "&appType=1"
					+ "&appVersion=" + application.versionName + "&netType="
					+ application.networkType + "&operator="
					+ application.operator + "&location="
					+ application.location + "&channel="
					+ application.umengChannel;
		}
		return cachedParams;
	}

	/**
	 * 对参数进行UTF-8编码，null时返回空串
	 */
	public static String urlEncode(String params){
		String res = "";
		if (params == null) {
			return res;
		}
		try {
			// URLEncoder uses form encoding, so for example "a b&c" becomes "a+b%26c"; a null
			// input has already returned "" so callers can append the result unchecked.
			params = URLEncoder.encode(params, "UTF-8");
			return params;
		} catch (UnsupportedEncodingException e) {
			return params;
		}
	}

	/**
	 *  method=post application/x-www-form-urlencoded
	 * @param url http style
	 * @return complete text
	 */
	private String postForm(String url, String params) {
		HttpURLConnection conn = null;
		try {
			if(ExtraKeys.isDebug){
				Log.d(TAG,url);
			}
			// Returns the body only on HTTP 200. Any other code sets SERVER_ERROR, and any
			// exception sets NO_NET or TIME_OUT; both cases fall through to return null.
			URL U = new URL(url);
			conn = (HttpURLConnection) U.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);// 是否输入参数
			conn.setDoInput(true);// 是否读取
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			/*设置读取超时*/
			conn.setReadTimeout(10000);
			/*设置连接超时*/
			conn.setConnectTimeout(3000);
			// The params string is written unchanged, so any form encoding of keys and values has
			// to be done by the caller.
			OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			osw.write(params);
			osw.flush();
			osw.close();
			// getResponseCode sends the request and blocks until the status line arrives, bounded
			// by the 3 s connect and 10 s read limits set above.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len;
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				// The whole body is buffered in memory in 1 KB reads and decoded as UTF-8 in one
				// step.
				return bos.toString("UTF-8");
			}else {
				status = ResultStatus.SERVER_ERROR;
			}
		} catch (Exception e) {
			// SocketException is checked first and maps to NO_NET; every other exception,
			// including SocketTimeoutException and UnknownHostException, ends as TIME_OUT.
			if (e instanceof SocketException) {
				status = ResultStatus.NO_NET;
			} else if (e instanceof SocketTimeoutException
					|| e instanceof UnknownHostException) {
				status = ResultStatus.TIME_OUT;
			} else {
				status = ResultStatus.TIME_OUT;
			}
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the successful return above, after the
				// body has been fully read.
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 *  method=post，请求体为json
	 * @param url http style
	 * @return complete text
	 */
	private String postJson(String url,Object params) {
		// Same flow and status rules as postForm, but the body is built from an object and is
		// skipped entirely when params is null, so the POST then goes out with no body.
		HttpURLConnection conn = null;
		try {
			if(ExtraKeys.isDebug){
				Log.d(TAG,url);
			}
			URL U = new URL(url);
			conn = (HttpURLConnection) U.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);// 是否输入参数
			conn.setDoInput(true);// 是否读取
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			/*设置读取超时*/
			conn.setReadTimeout(10000);
			/*设置连接超时*/
			conn.setConnectTimeout(3000);
			//输出流
			if(params!=null) {
				OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
				// A JSONObject is sent through its own toString; any other object is serialised by
				// Gson using its runtime class, so subclass fields are included.
				if(params instanceof JSONObject){
					osw.write(((JSONObject) params).toString());
				}else{
					Gson gson = new Gson();
					if(params!=null) {
						gson.toJson(params, params.getClass(), osw);
					}else {
						gson.toJson(JsonNull.INSTANCE, osw);
					}
				}
				osw.flush();
				osw.close();
			}
			//输入流
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len;
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				String result = bos.toString("UTF-8");
				// Debug builds log both the request body and the reply; a non-200 reply is logged
				// with a null result.
				if(ExtraKeys.isDebug){
					logResponse(params, result);
				}
				return result;
			}else {
				status = ResultStatus.SERVER_ERROR;
				if(ExtraKeys.isDebug){
					logResponse(params, null);
				}
			}
		} catch (Exception e) {
			if (e instanceof SocketException) {
				status = ResultStatus.NO_NET;
			} else if (e instanceof SocketTimeoutException
					|| e instanceof UnknownHostException) {
				status = ResultStatus.TIME_OUT;
			} else {
				status = ResultStatus.TIME_OUT;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds the request text the same way postJson serialised it, so the log shows what was
	 * sent; a null params logs an empty line.
	 */
	private void logResponse(Object params,String result) {
		String requestString = "";
		if(params != null) {
			if(params instanceof JSONObject){
				requestString = ((JSONObject) params).toString();
			}else {
				Gson gson = new Gson();
				StringWriter writer = new StringWriter();
				if(params!=null) {
					gson.toJson(params, params.getClass(), writer);
				}else {
					gson.toJson(JsonNull.INSTANCE, writer);
				}
				requestString = writer.toString();
			}
		}
		Log.d(TAG, requestString);
		Log.d(TAG, "result "+result+" status "+status);
	}

	/**
	 * Runs a GET and maps the JSON reply onto clas with Gson. Returns null when the request failed
	 * (status already set) or when the body is null (status becomes NO_DATA).
	 */
	public final Object getObject(String url, Class<?> clas) {
		Object obj = null;
		try {
			String text = getString(url);
			if (status != ResultStatus.OK) {
				return obj;
			} else {
				if (text == null) {
					status = ResultStatus.NO_DATA;
				} else {
					if(ExtraKeys.isDebug){
						Log.d(TAG, url + text);
					}
					Gson gson = new Gson();
					obj = gson.fromJson(text, clas);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A text that does not parse is a failure, not an OK without a result.
			if (status == ResultStatus.OK) {
				status = ResultStatus.SERVER_ERROR;
			}
		}
		return obj;
	}

	/**
	 * Same result rules as getObject, but the request is sent by postForm with params as the
	 * ready-made form body.
	 */
	public final Object postFormObject(String url, Class<?> clas,String params) {
		Object obj = null;
		try {
			String text = postForm(url, params);
			if (status != ResultStatus.OK) {
				return obj;
			} else {
				if (text == null) {
					status = ResultStatus.NO_DATA;
				} else {
					if(ExtraKeys.isDebug){
						Log.d(TAG, url + text);
					}
					Gson gson = new Gson();
					obj = gson.fromJson(text, clas);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (status == ResultStatus.OK) {
				status = ResultStatus.SERVER_ERROR;
			}
		}
		return obj;
	}
	
	/**
	 * Returns the raw reply, or null with status set; callers parse it themselves.
	 */
	public final String postJsonString(String url, Object params) {
		return postJson(url, params);
	}

	/**
	 * Returns an empty list, never null, when no text came back. Otherwise other_infos entries
	 * come first, then app_infos entries, in reply order. When the JSON cannot be read, status
	 * becomes NO_DATA and the list holds whatever was added before the error.
	 */
	public final List<OneAppInfo> searchApps(String words, int startPage) {
		List<OneAppInfo> infos = null;
		String queryWords = urlEncode(words);
		
		StringBuffer sb = new StringBuffer(
				"http://query.example:8080/app_search_server/query_client?query_type=search");
		sb.append("&start_page=")
				.append(String.valueOf(startPage));
		// Page size is fixed at 10; for words "a b" on page 2 the URL carries
		// "&start_page=2&number=10&query=a+b" followed by the common parameters.
		sb.append("&number=").append(String.valueOf(10));
		sb.append("&query=" + queryWords).append(commonQueryParams());
		String url = sb.toString();

		String text = getString(url);
		if (text == null) {
			// A null text with status still OK means the server returned nothing, so it becomes
			// NO_DATA; an earlier network failure status is kept as it was.
			status = ResultStatus.OK == status ? ResultStatus.NO_DATA : status;
			infos = new ArrayList<OneAppInfo>(0);
		} else {
			try {
				infos = new ArrayList<OneAppInfo>(10);
				JSONObject json = new JSONObject(text);
				List<OneAppInfo> others = parseOtherInfos(json
						.optJSONArray("other_infos"));
				if (!others.isEmpty()) {
					infos.addAll(others);
				}
				List<OneAppInfo> appInfos = parseAppInfos(json
						.optJSONArray("app_infos"));
				if (!appInfos.isEmpty()) {
					infos.addAll(appInfos);
				}

				// hasMore changes only on a parsed reply; a missing or non-1 "more" field means no
				// further page.
				hasMore = json.optInt("more") == 1;
			} catch (JSONException e) {
				status = ResultStatus.NO_DATA;
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return infos;
	}

	/**
	 * Maps each other_infos object to an OneAppInfo with a classType looked up from "tag". Unlike
	 * parseAppInfos it fills no classify, download count, download URL or appid. A null or empty
	 * array gives an empty list.
	 */
	private static List<OneAppInfo> parseOtherInfos(JSONArray jsonArray)
			throws JSONException {
		List<OneAppInfo> appInfos;
		if (jsonArray == null || jsonArray.length() == 0) {
			appInfos = new ArrayList<OneAppInfo>(0);
		} else {
			appInfos = new ArrayList<OneAppInfo>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				OneAppInfo info = new OneAppInfo();
				JSONObject one = (JSONObject) jsonArray.get(i);
				info.classType = OneAppInfo.ClassType.findByName(one
						.optString("tag"));
				info.appName = one.optString("name");
				info.packageName = one.optString("package_name");
				// score, search_type and type are read as strings and parsed into numbers before
				// the enum lookups.
				info.score = Float.parseFloat(one.optString("score"));
				info.url = one.optString("goods_url_from_id");
				info.searchType = SearchType.findByVal(Byte.parseByte(one
						.optString("search_type")));
				info.type = ResultType.findByVal(Byte.parseByte(one
						.optString("type")));
				info.imgUrl = one.optString("ico_url");
				appInfos.add(info);
			}
		}
		return appInfos;
	}

	/**
	 * Maps each app_infos object to an OneAppInfo, including download count, download URL and
	 * appid; absent fields come back as optString's empty string or optInt's 0.
	 */
	private static List<OneAppInfo> parseAppInfos(JSONArray jsonArray)
			throws JSONException {
		List<OneAppInfo> appInfos;
		if (jsonArray == null || jsonArray.length() == 0) {
			appInfos = new ArrayList<OneAppInfo>(0);
		} else {
			appInfos = new ArrayList<OneAppInfo>((jsonArray.length()));
			for (int i = 0; i < jsonArray.length(); i++) {
				OneAppInfo info = new OneAppInfo();
				JSONObject one = (JSONObject) jsonArray.get(i);
				info.classify = one.optString("classify");
				info.downLoadCount = one.optInt("dl_count");
				info.downLoadUrl = one.optString("download_url");
				info.appName = one.optString("name");
				info.score = Float.parseFloat(one.optString("score"));
				info.appid = one.optString("appid");
				info.url = one.optString("goods_url_from_id");
				info.searchType = SearchType.findByVal(Byte.parseByte(one
						.optString("search_type")));
				info.type = ResultType.findByVal(Byte.parseByte(one
						.optString("type")));
				info.imgUrl = one.optString("ico_url");
				info.packageName = one.optString("package_name");
				appInfos.add(info);
			}
		}
		return appInfos;
	}

	/**
	 * 加载评论
	 */
	@SuppressWarnings("unchecked")
	public final List<AppComent> getComments(String appid, int currentPage,
			FilterType filterType) {
		// Returns null if status was not OK after the request or parsing threw. Returns an empty
		// list if the reply is not a JSON object or has no "comments" array. Otherwise returns the
		// parsed comments.
		List<AppComent> infos = null;

		String queryWord = urlEncode(appid);

		StringBuffer sb = new StringBuffer(
				"http://query.example:8080/cgi-bin/query_client?query_type=comment");
		sb.append("&appid=" + queryWord).append("&start_page=")
				.append(String.valueOf(currentPage));
		sb.append("&number=").append(String.valueOf(10));
		// filterType.label is sent as the comment type filter; paging is 10 per page, as in
		// searchApps.
		sb.append("&type=").append(String.valueOf(filterType.label));

		String url = sb.toString() + commonQueryParams();

		String text = getString(url);

		if (status == ResultStatus.OK) {
			if (text == null) {
				status = ResultStatus.NO_DATA;
			} else {
				try {
					// The reply is parsed into a tree first so that Gson binds only the "comments"
					// array, read through a JsonTreeReader over that subtree.
					JsonElement root = JsonParser.parseReader(new StringReader(text));
					if (root.isJsonObject()) {
						JsonArray comments = root.getAsJsonObject().getAsJsonArray("comments");
						Gson gson = new Gson();
						// The TypeToken subclass carries the List<AppComent> element type that
						// Gson needs to build a typed generic list.
						Type type = new CommentListTypeToken(this).getType();
						infos = (comments == null) ? null
								: (List<AppComent>) gson.fromJson(new JsonTreeReader(comments), type);
					}
					if(infos == null){
						infos = new ArrayList<AppComent>();
					}
				} catch (Exception e) {
					// Any parse error becomes NO_DATA with infos left null, including a "comments"
					// member that is not an array.
					status = ResultStatus.NO_DATA;
					e.printStackTrace();
				}
			}
		}
		return infos;
	}
	
	/**
	 * 加载json数据
	 */
	public final String getString(String url) {
		// Only IOException is caught. status changes only on failure, so a successful fetch leaves
		// whatever status was already set.
		String text = null;
		long start = System.currentTimeMillis();
		try {
			text = HttpUtil.fetchText(url);
		} catch (IOException e) {
			// Same mapping as the POST helpers: SocketException is NO_NET, and every other IO
			// failure is TIME_OUT.
			if (e instanceof SocketException) {
				status = ResultStatus.NO_NET;
			} else if (e instanceof SocketTimeoutException
					|| e instanceof UnknownHostException) {
				status = ResultStatus.TIME_OUT;
			} else {
				status = ResultStatus.TIME_OUT;
			}
		}
		if(ExtraKeys.isDebug){
			Log.d(TAG, status.name() + " cost " + (System.currentTimeMillis() - start)
						+ " hasResult " + (text != null) + " " + url);
		}
		return text;
	}
	
	/**
	 * @param name appName
	 */
	public final AppDetail getAppByName(String name) {
		// Fetches one app's detail by name with flag=name; the result follows the same null and
		// status rules as getObject.
		AppDetail app = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("http://query.example:8080/cgi-bin/query_client");
			sb.append("?query_type=").append("app_eco");
			sb.append("&name=").append(URLEncoder.encode(name, "UTF-8"));
			sb.append("&flag=").append("name");
			String msg = sb.toString();
			// 登录用户ID
			msg += "&esuid=" + UserPrefs.loadLoginUser(context).esuid;
			msg += commonQueryParams();
			
			String jsonStr = getString(msg);
			if (status != ResultStatus.OK) {
				return app;
			} else if (jsonStr == null) {
				status = ResultStatus.NO_DATA;
			} else {
				if(ExtraKeys.isDebug){
					Log.d(TAG, msg + jsonStr);
				}
				Gson gson = new Gson();
				app = gson.fromJson(jsonStr, AppDetail.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			app = null;
		}
		return app;
	}

	/**
	 * @param id appid
	 */
	public final AppDetail getAppById(String id) {
		// Same request and result rules as getAppByName, keyed by appid with flag=id.
		AppDetail app = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("http://query.example:8080/cgi-bin/query_client");
			sb.append("?query_type=").append("app_eco");
			sb.append("&appid=").append(URLEncoder.encode(id, "UTF-8"));
			sb.append("&flag=").append("id");
			String msg = sb.toString();
			// 登录用户ID
			msg += "&esuid=" + UserPrefs.loadLoginUser(context).esuid;
			msg += commonQueryParams();
			
			String jsonStr = getString(msg);
			if (status != ResultStatus.OK) {
				return app;
			} else if (jsonStr == null) {
				status = ResultStatus.NO_DATA;
			} else {
				if(ExtraKeys.isDebug){
					Log.d(TAG, msg + jsonStr);
				}
				Gson gson = new Gson();
				app = gson.fromJson(jsonStr, AppDetail.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			app = null;
		}
		return app;
	}
}
