/*
 * Builds GET query URLs for the app's feed, album, comment, favorite, share and vote endpoints,
 * fetches them as text and turns the JSON replies into bean lists. Each public call builds a URL,
 * fetches it, checks the reply's "status" and hands the array to a static parse helper. Every list
 * method returns an empty list rather than null when something fails. The outcome is reported
 * through the public status and hasMore fields, which each call changes only on the paths it
 * takes, so callers should read them right after the call. The login user is loaded once in the
 * constructor and reused by every request that sends esuid.
 */
package com.fennelin.appsearch.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.bean.AppOfAlbum;
import com.fennelin.appsearch.bean.CommentUser;
import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.bean.DynamicAlbum;
import com.fennelin.appsearch.bean.DynamicApp;
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.bean.FavoriteAlbum;
import com.fennelin.appsearch.bean.FavoriteApp;
import com.fennelin.appsearch.bean.LoginUser;
import com.fennelin.appsearch.bean.ShareLocalApp;
import com.fennelin.appsearch.usercenter.UserPrefs;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.util.HttpUtil;
import com.fennelin.appsearch.util.ResultCode;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	public static String LOG_TAG = ApiClient.class.getName() + "tag";

	/**
	 * Read once in the constructor and never reloaded here; getDynamics and voteAction take esuid
	 * from it.
	 */
	private LoginUser mLoginUser = null;
	/**
	 * Starts at OK and is only ever set to failure values in this class, so after one failed call
	 * it stays failed until a caller assigns OK again.
	 */
	public ResultStatus status = ResultStatus.OK;
	/**
	 * Set from the reply's "more" field (1 means true) by getDynamics, getComments, getMarks and
	 * getShares, and only once a reply has been read; other paths keep the previous value.
	 */
	public boolean hasMore = true;
	public Context context = null;

	public ApiClient(Context context) {
		this.context = context;
		mLoginUser = UserPrefs.loadLoginUser(context);
	}

	/**
	 * Returns the body text, or null when HttpUtil throws; the exception goes into status instead
	 * of propagating. SocketException becomes NO_NET, and every other IOException, timeouts and
	 * unknown hosts included, becomes TIME_OUT. A successful fetch leaves status as it was, so an
	 * earlier failure is not cleared.
	 */
	private String fetch(String url) {
		long start = System.currentTimeMillis();
		String result = null;
		try {
			result = HttpUtil.fetchText(url);
		} catch (IOException e) {
			if (e instanceof SocketException) {
				status = ResultStatus.NO_NET;
			} else if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
				status = ResultStatus.TIME_OUT;
			} else {
				status = ResultStatus.TIME_OUT;
			}
		}
		long end = System.currentTimeMillis();
		// Timing and outcome are logged only in debug builds; after a successful fetch the logged
		// status may be left over from an earlier call.
		if (ExtraKeys.isDebug) {
			Log.d(LOG_TAG, status.name() + " cost " + (end - start) + " hasResult " + (result != null)
					+ " " + url);
		}
		return result;
	}

	/**
	 * Maps each element to a Dynamic by its "type": 0 is an album, 1 a full app entry, and 2 an
	 * app entry with only the sharer fields filled. Null or empty input gives an empty list. An
	 * element that is not an object makes getJSONObject throw, and the callers turn that into
	 * SERVER_ERROR.
	 */
	private static List<Dynamic> parseDynamics(JSONArray jsonArray) throws JSONException {
		List<Dynamic> dynamics = null;
		Dynamic dynamic = null;

		if (jsonArray == null || jsonArray.length() == 0) {
			dynamics = new ArrayList<Dynamic>(0);
		} else {
			dynamics = new ArrayList<Dynamic>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				int type = json.optInt("type");
				// An entry of another type adds nothing.
				dynamic = null;
				if (type == 0) {
					dynamic = new DynamicAlbum();
					DynamicAlbum album = (DynamicAlbum) dynamic;
					album.name = json.optString("name");
					album.createUserName = json.optString("createUserName");
					album.createEsuid = json.optInt("createEsuid");
					album.createUserIcon = json.optString("createUserIcon");
					album.commentCount = json.optInt("commentCount");
					album.resourceCount = json.optInt("resourceCount");
					// The server key is "templateId", but the value is stored in moduleId.
					album.moduleId = json.optInt("templateId");
					album.shareEsuid = json.optInt("shareEsuid");
					album.shareUserName = json.optString("shareUserName");
					album.shareUserIcon = json.optString("shareUserIcon");
					album.distance = json.optDouble("distance");
					album.source = json.optInt("src");
					album.comment = json.optString("comment");
					// Album time: src 0 takes createTime, and any other src, for example 2, takes
					// shareTime.
					if (album.source == 0) {
						album.time = json.optLong("createTime");
					} else {
						album.time = json.optLong("shareTime");
					}
				} else if (type == 1) {
					dynamic = new DynamicApp();
					DynamicApp app = (DynamicApp) dynamic;
					app.icon = json.optString("icon");
					app.name = json.optString("name");
					app.rating = (float) json.optDouble("rating");
					app.desc = json.optString("desc");
					app.shareEsuid = json.optInt("shareEsuid");
					app.shareUserName = json.optString("shareUserName");
					app.shareUserIcon = json.optString("shareUserIcon");
					// Provisional value: it is overwritten below when src is 0 or 1, so it only
					// survives for other src values.
					app.time = json.optLong("shareTime");
					app.comment = json.optString("comment");
					app.distance = json.optDouble("distance");
					app.source = json.optInt("src");
					if (app.source == 0) {
						app.time = json.optLong("createTime");
					} else if (app.source == 1) {
						app.time = json.optLong("shareTime");
					}
					app.commentCount = json.optInt("commentCount");
				} else if (type == 2) {
					// Type 2 fills only the sharer, distance and time fields, so name, icon,
					// rating, desc and commentCount keep DynamicApp's defaults. Time also stays
					// unset unless src is 0 or 1.
					dynamic = new DynamicApp();
					DynamicApp app = (DynamicApp) dynamic;
					app.shareEsuid = json.optInt("shareEsuid");
					app.shareUserName = json.optString("shareUserName");
					app.shareUserIcon = json.optString("shareUserIcon");
					app.source = json.optInt("src");
					app.distance = json.optDouble("distance");
					if (app.source == 0) {
						app.time = json.optLong("createTime");
					} else if (app.source == 1) {
						app.time = json.optLong("shareTime");
					}
				}

				// Fields common to every type are filled after the type branches, and type is
				// copied from the outer value, so it is 0, 1 or 2 here.
				if (dynamic != null) {
					dynamic.id = json.optLong("id");
					dynamic.type = type;
					dynamic.score = json.optInt("score");
					dynamic.location = json.optString("location");
					dynamic.flag = json.optInt("flag");
					dynamic.pid = json.optString("pid");
					dynamics.add(dynamic);
				}
			}
		}
		return dynamics;
	}

	/**
	 * @param total
	 *            冗余放到每一个item中， 需要注意
	 */
	private static List<CommentUser> parseComments(JSONArray jsonArray, int total)
			throws JSONException {
		List<CommentUser> comments = null;
		CommentUser commentUser = null;

		if (jsonArray == null || jsonArray.length() == 0) {
			comments = new ArrayList<CommentUser>(0);
		} else {
			comments = new ArrayList<CommentUser>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				commentUser = new CommentUser();

				// Every item carries the same reply-wide comm_count. For example, a total of 37 on
				// a page of 10 gives ten items, each with count 37.
				commentUser.count = total;
				// This reply uses snake_case keys (user_id, user_name, user_icon), unlike the
				// other parsers.
				commentUser.esuid = json.optLong("user_id");
				commentUser.userName = json.optString("user_name");
				commentUser.userIcon = json.optString("user_icon");
				commentUser.address = json.optString("address");
				commentUser.desc = json.optString("desc");
				commentUser.time = json.optLong("time");

				comments.add(commentUser);
			}
		}
		return comments;
	}

	private static List<Favorite> parseFavorites(JSONArray jsonArray) throws JSONException {
		List<Favorite> favorites = null;

		if (jsonArray == null || jsonArray.length() == 0) {
			favorites = new ArrayList<Favorite>(0);
		} else {
			favorites = new ArrayList<Favorite>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				Favorite favorite = null;

				JSONObject json = jsonArray.getJSONObject(i);
				int type = json.optInt("type");

				if (type == 0) {
					favorite = new FavoriteAlbum();
					FavoriteAlbum favoriteAlbum = (FavoriteAlbum) favorite;

					// type is read again from the JSON rather than copied; both give the same
					// value.
					favoriteAlbum.type = json.optInt("type");
					favoriteAlbum.id = json.optLong("id");
					favoriteAlbum.source = json.optInt("source");
					favoriteAlbum.albumName = json.optString("name");
					favoriteAlbum.icon = json.optString("icon");
					favoriteAlbum.albumScore = json.optInt("score");
					favoriteAlbum.time = json.optLong("time");

					if (!TextUtils.isEmpty(favoriteAlbum.icon)) {
						if (!favoriteAlbum.icon.startsWith("http://")) {
							favoriteAlbum.icon = "";
						}
					}

					favoriteAlbum.esuid = json.optLong("esuid");
					favoriteAlbum.userIcon = json.optString("userIcon");
					favoriteAlbum.userName = json.optString("userName");
					favoriteAlbum.address = json.optString("address");
					favoriteAlbum.flag = json.optInt("flag");
					// Favorites use the key "template_id", whereas dynamics use "templateId".
					favoriteAlbum.moduleId = json.optInt("template_id");
					favoriteAlbum.comment = json.optString("comment");
					favoriteAlbum.commentCount = json.optInt("commentCount");
					favoriteAlbum.resourceCount = json.optInt("resourceCount");
				} else if (type == 1 || type == 2) {
					favorite = new FavoriteApp();
					FavoriteApp favoriteApp = (FavoriteApp) favorite;

					favoriteApp.type = json.optInt("type");
					favoriteApp.id = json.optLong("id");
					favoriteApp.source = json.optInt("source");
					favoriteApp.appName = json.optString("name");

					favoriteApp.icon = json.optString("icon");
					if (TextUtils.isEmpty(favoriteApp.icon)) {
						favoriteApp.icon = "";
					} else {
						if (!favoriteApp.icon.startsWith("http://")) {
							favoriteApp.icon = "";
						}
					}

					favoriteApp.appRating = (float) json.optDouble("rating");
					favoriteApp.time = json.optLong("time");
					favoriteApp.desc = json.optString("desc");

					favoriteApp.esuid = json.optLong("esuid");
					favoriteApp.userIcon = json.optString("userIcon");
					favoriteApp.userName = json.optString("userName");
					favoriteApp.address = json.optString("address");
					favoriteApp.flag = json.optInt("flag");
					favoriteApp.comment = json.optString("comment");
					favoriteApp.commentCount = json.optInt("commentCount");
					favoriteApp.resourceCount = json.optInt("resourceCount");
				}

				if (favorite != null) {
					favorites.add(favorite);
				}
			}
		}
		return favorites;
	}

	/**
	 * Copies id, name, icon and desc from every element without filtering; null or empty input
	 * gives an empty list.
	 */
	private static List<AppOfAlbum> parseAlbumApps(JSONArray jsonArray) throws JSONException {
		List<AppOfAlbum> appOfAlbums = null;

		if (jsonArray == null || jsonArray.length() == 0) {
			appOfAlbums = new ArrayList<AppOfAlbum>(0);
		} else {
			appOfAlbums = new ArrayList<AppOfAlbum>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);

				AppOfAlbum app = new AppOfAlbum();
				app.id = json.optLong("id");
				app.name = json.optString("name");
				app.icon = json.optString("icon");
				app.desc = json.optString("desc");

				appOfAlbums.add(app);
			}
		}
		return appOfAlbums;
	}

	/**
	 * 动态列表
	 */
	public final List<Dynamic> getDynamics(int type, double lat, double lon, String location,
			int pageNo) {
		// Fetches one page of the feed for the logged-in user near lat/lon. location is
		// URL-encoded, while the coordinates and type go in as plain numbers. Any failure returns
		// an empty list, and status says why.
		List<Dynamic> ret = null;
		StringBuffer server = new StringBuffer("http://appserver.example:8000");
		server.append("/dynamics/list.json?");
		server.append("esuid=").append(mLoginUser.esuid).append("&udid=")
				.append(SApplication.getInstance().uid);
		server.append("&lat=").append(String.valueOf(lat)).append("&lon=").append(String.valueOf(lon));
		server.append("&type=").append(String.valueOf(type)).append("&location=")
				.append(ApiClient2.urlEncode(location));
		// The page parameter is "p" here, but "page" in the comment, mark and share lists.
		server.append("&p=").append(String.valueOf(pageNo));
		try {
			String response = fetch(server.toString());
			if (response == null || "".equals(response)) {
				// An empty reply counts as NO_DATA only if fetch left status at OK, so a network
				// error recorded by fetch is not hidden.
				status = (status == ResultStatus.OK ? ResultStatus.NO_DATA : status);
				return new ArrayList<Dynamic>(0);
			}
			JSONObject obj = new JSONObject(response);
			int resultCode = obj.optInt("status");
			// Only -1 counts as a server error; any other value, or a missing status, goes on to
			// parsing.
			if (resultCode == -1) {
				status = ResultStatus.SERVER_ERROR;
				return new ArrayList<Dynamic>(0);
			} else {
				ret = parseDynamics(obj.optJSONArray("dynamics"));
				int hasNext = obj.optInt("more");
				hasMore = hasNext == 1;
			}
		} catch (JSONException e) {
			status = ResultStatus.SERVER_ERROR;
			Log.e(LOG_TAG, Log.getStackTraceString(e));
			ret = new ArrayList<Dynamic>(0);
		}
		return ret;
	}

	public final List<AppOfAlbum> getAlbumApps(long albumId) {
		// Fetches the apps inside one album, always sending esuid as 0. Unlike the other list
		// calls, an empty reply leaves status unchanged, and hasMore is never touched.
		List<AppOfAlbum> ret = null;
		StringBuffer server = new StringBuffer("http://appserver.example:8000");
		server.append("/album/applist.json?");
		server.append("id=").append(String.valueOf(albumId)).append("&esuid=")
				.append(String.valueOf(0));
		try {
			String response = fetch(server.toString());
			if (response == null || "".equals(response)) {
				return new ArrayList<AppOfAlbum>(0);
			}
			JSONObject json = new JSONObject(response);
			int resultCode = json.optInt("status");
			if (resultCode == -1) {
				status = ResultStatus.SERVER_ERROR;
				return new ArrayList<AppOfAlbum>(0);
			}
			ret = parseAlbumApps(json.optJSONArray("apps"));
		} catch (JSONException e) {
			status = ResultStatus.SERVER_ERROR;
			Log.e(LOG_TAG, Log.getStackTraceString(e));
			ret = new ArrayList<AppOfAlbum>(0);
		}
		return ret;
	}

	/**
	 * 评论列表
	 */
	public final List<CommentUser> getComments(long id, int type, int page) {
		// Fetches one page of up to 10 comments for the item id of the given type. An empty reply
		// leaves status unchanged. hasMore is set before parsing, so it is updated even when
		// parseComments then throws.
		List<CommentUser> ret = null;
		StringBuffer server = new StringBuffer("http://appserver.example:8000");
		server.append("/album/commlist.json?");
		server.append("id=").append(String.valueOf(id)).append("&type=").append(String.valueOf(type))
				.append("&page=").append(String.valueOf(page));
		server.append("&limit=").append(String.valueOf(10));
		try {
			String response = fetch(server.toString());
			if (response == null || "".equals(response)) {
				return new ArrayList<CommentUser>(0);
			}
			JSONObject json = new JSONObject(response);
			int resultCode = json.optInt("status");
			if (resultCode == -1) {
				status = ResultStatus.SERVER_ERROR;
				return new ArrayList<CommentUser>(0);
			} else {
				int hasNext = json.optInt("more");
				hasMore = hasNext == 1;

				ret = parseComments(json.optJSONArray("comms"), json.optInt("comm_count"));
			}
		} catch (JSONException e) {
			status = ResultStatus.SERVER_ERROR;
			Log.e(LOG_TAG, Log.getStackTraceString(e));
			ret = new ArrayList<CommentUser>(0);
		}
		return ret;
	}

	/**
	 * 收藏列表
	 */
	public final List<Favorite> getMarks(long userId, long loginEsuid, int page) {
		// Lists the favorites of userId as seen by loginEsuid, 10 per page. An empty reply, a -1
		// status and bad JSON follow the same status rules as getDynamics.
		List<Favorite> ret = null;
		StringBuffer server = new StringBuffer("http://appserver.example:8000");
		server.append("/mark/marklist.json?");
		server.append("esuid=").append(String.valueOf(userId)).append("&visitEsuid=")
				.append(String.valueOf(loginEsuid));
		server.append("&page=").append(String.valueOf(page)).append("&limit=")
				.append(String.valueOf(10));
		try {
			String response = fetch(server.toString());
			if (response == null || "".equals(response)) {
				status = (status == ResultStatus.OK ? ResultStatus.NO_DATA : status);
				return new ArrayList<Favorite>(0);
			}
			JSONObject json = new JSONObject(response);
			int resultCode = json.optInt("status");
			if (resultCode == -1) {
				status = ResultStatus.SERVER_ERROR;
				return new ArrayList<Favorite>(0);
			} else {
				ret = parseFavorites(json.optJSONArray("items"));
				int hasNext = json.optInt("more");
				hasMore = hasNext == 1;
			}
		} catch (JSONException e) {
			status = ResultStatus.SERVER_ERROR;
			Log.e(LOG_TAG, Log.getStackTraceString(e));
			ret = new ArrayList<Favorite>(0);
		}
		return ret;
	}

	/**
	 * 点赞或者取消出赞
	 */
	public final int voteAction(long id, int type, int action) {
		// The result starts at ResultCode.Error.code and is replaced by the reply's raw "status",
		// so the caller receives -1 or any other server code unchanged. An empty reply leaves
		// status alone.
		int resultCode = ResultCode.Error.code;
		StringBuffer server = new StringBuffer("http://appserver.example:8000");
		server.append("/vote/addel.json?");
		server.append("esuid=").append(String.valueOf(mLoginUser.esuid)).append("&id=")
				.append(String.valueOf(id));
		server.append("&type=").append(String.valueOf(type)).append("&action=")
				.append(String.valueOf(action));
		try {
			String response = fetch(server.toString());
			if (response == null || "".equals(response))
				return resultCode;
			JSONObject json = new JSONObject(response);
			resultCode = json.optInt("status", ResultCode.Error.code);
		} catch (JSONException e) {
			status = ResultStatus.SERVER_ERROR;
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
		return resultCode;
	}

	/**
	 * 取单机本地应用列表
	 */
	public final List<ShareLocalApp> getShareApps(long id) {
		// Calls HttpUtil directly instead of fetch, repeating its exception-to-status mapping but
		// also logging the stack trace. JSON failures give an empty list without touching status;
		// this includes a missing "apps" key, which makes getJSONArray throw. A -1 status does not
		// touch status either.
		List<ShareLocalApp> ret = null;
		StringBuffer server = new StringBuffer("http://appserver.example:8000");
		server.append("/autoshare/apps.json?");
		server.append("shareId=").append(String.valueOf(id));
		try {
			String response = HttpUtil.fetchText(server.toString());
			if (response == null || "".equals(response)) {
				return new ArrayList<ShareLocalApp>(0);
			} else {
				JSONObject jsonObject = new JSONObject(response);
				int resultCode = jsonObject.optInt("status");
				if (resultCode == -1) {
					return new ArrayList<ShareLocalApp>(0);
				}
				JSONArray jsonArray = jsonObject.getJSONArray("apps");
				// A present but empty array also yields an empty list, so callers never receive
				// null.
				if (jsonArray != null && jsonArray.length() != 0) {
					ret = new ArrayList<ShareLocalApp>(jsonArray.length());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						ShareLocalApp app = new ShareLocalApp();
						app.groupId = json.optLong("groupId");
						app.appName = json.optString("name");
						app.icon = json.optString("icon");
						app.pkg = json.optString("pkg");
						app.order = json.optInt("order");
						ret.add(app);
					}
				} else {
					return new ArrayList<ShareLocalApp>(0);
				}
			}
		} catch (IOException e) {
			if (e instanceof SocketException) {
				status = ResultStatus.NO_NET;
			} else if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
				status = ResultStatus.TIME_OUT;
			} else {
				status = ResultStatus.TIME_OUT;
			}
			Log.e(LOG_TAG, Log.getStackTraceString(e));
			ret = new ArrayList<ShareLocalApp>(0);
		} catch (JSONException e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
			ret = new ArrayList<ShareLocalApp>(0);
		}
		return ret;
	}

	/**
	 * 获取分享列表
	 */
	public final List<Favorite> getShares(long shareUserId, long loginEsuid, int page) {
		// Same flow, paging and status rules as getMarks, but against the share-list endpoint for
		// shareUserId.
		List<Favorite> ret = null;
		StringBuffer server = new StringBuffer("http://appserver.example:8000");
		server.append("/user/sharelist.json?");
		server.append("esuid=").append(String.valueOf(shareUserId)).append("&visitEsuid=")
				.append(String.valueOf(loginEsuid));
		server.append("&page=").append(String.valueOf(page)).append("&limit=")
				.append(String.valueOf(10));
		try {
			String response = fetch(server.toString());
			if (response == null || "".equals(response)) {
				status = (status == ResultStatus.OK ? ResultStatus.NO_DATA : status);
				return new ArrayList<Favorite>(0);
			}
			JSONObject json = new JSONObject(response);
			int resultCode = json.optInt("status");
			if (resultCode == -1) {
				status = ResultStatus.SERVER_ERROR;
				return new ArrayList<Favorite>(0);
			} else {
				ret = parseFavorites(json.optJSONArray("items"));
				int hasNext = json.optInt("more");
				hasMore = hasNext == 1;
			}
		} catch (JSONException e) {
			status = ResultStatus.SERVER_ERROR;
			Log.e(LOG_TAG, Log.getStackTraceString(e));
			ret = new ArrayList<Favorite>(0);
		}
		return ret;
	}
}
