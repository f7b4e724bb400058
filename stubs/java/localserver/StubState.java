// Stand-in for the app's servers: their data (catalogue, users, marks, shares, albums, comments, topics,
// the update entry) kept in memory, seeded from stubs/server-seed.json. Every call answers from this
// state and changes it as the call asks. Served over HTTP by StubServer.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StubState {

	// util.ResultCode
	static final int OK = 0, PARAM_ERROR = 1010, NOT_FOUND = 1020, USER_NOT_FOUND = 1030;
	// bean.SearchType (sen: an association row, app) and bean.ResultType (webApp, download)
	private static final int SEARCH_SEN = 0, SEARCH_APP = 1, RESULT_WEB = 1, RESULT_DOWNLOAD = 2;
	// item types: 0 album, 1 app, 2 a bundle of a user's local apps
	private static final int ALBUM = 0, APP = 1, BUNDLE = 2;
	private static final long HOUR = 3600000L;

	/** A call that cannot be served; its code goes back as "status". */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	// Seed and state records; the seed's keys are these field names.
	static final class App { long id; String name, pkg, desc, author, classify; List<String> tags = new ArrayList<>();
		int type, downloads, sizeKb, shots; double rating; List<Review> reviews = new ArrayList<>(); } // type 1: a web app
	static final class Review { String user, content; boolean good; double hoursAgo; }
	static final class Entry { String pkg, name, intro; }
	static final class Ref { int type, source; long id; double hoursAgo; long time; String address; }
	static final class WeiboFriend { String uid, name; }
	static final class LocalApp { long id; String pkg, name, versionName; int versionCode; boolean visible = true; }
	static final class User { long esuid; String name, weiboUid; List<Long> follows = new ArrayList<>();
		List<WeiboFriend> weiboFriends = new ArrayList<>(); List<Ref> marks = new ArrayList<>(), votes = new ArrayList<>();
		List<LocalApp> sharedApps = new ArrayList<>(); int seeShareApp, seeAlbum, seeFavorite; }
	static final class Album { long id, esuid, time; String name, desc, location; double lat, lon, hoursAgo; int channel, template,
		background; List<Entry> apps = new ArrayList<>(); }
	static final class Share { long esuid, id, time; int type, source; String comment, location; double lat, lon, hoursAgo; }
	static final class Comment { long esuid, time; String desc, address; }
	static final class Topic { String title, url, source, desc; long appId, time; double hoursAgo; }
	static final class Update { int versionCode, sizeKb; String versionName, appName, desc, fileName; }
	static final class Seed { List<App> apps; List<User> users; List<Album> albums, bundles; List<Share> shares; List<Topic> topics;
		Update update; }

	private final Map<Long, App> apps = new LinkedHashMap<>();
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<Long, Album> albums = new LinkedHashMap<>(), bundles = new LinkedHashMap<>();
	private final List<Share> shares = new ArrayList<>();
	private final Map<String, List<Comment>> comments = new HashMap<>();
	private final Map<String, Set<Long>> votes = new HashMap<>();
	private final Map<String, Long> tokens = new HashMap<>();
	private final Map<String, byte[]> apks = new HashMap<>();
	final List<JsonObject> feedback = new ArrayList<>(), weiboPosts = new ArrayList<>();
	private List<Topic> topics;
	private Update update;
	private long nextId = 10000;

	static StubState load(Path seedFile) throws IOException {
		Seed seed = new Gson().fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class);
		StubState s = new StubState();
		long now = System.currentTimeMillis();
		for (App a : seed.apps) {
			s.apps.put(a.id, a);
		}
		for (User u : seed.users) {
			s.users.put(u.esuid, u);
			for (Ref m : u.marks) {
				m.time = now - (long) (m.hoursAgo * HOUR);
			}
			for (Ref v : u.votes) {
				s.voters(v.type, v.id).add(u.esuid);
			}
			for (LocalApp l : u.sharedApps) {
				l.id = s.localAppId(l.pkg);
			}
		}
		for (Album a : seed.albums) {
			s.addAlbum(a, s.albums, ALBUM);
		}
		for (Album b : seed.bundles) {
			s.addAlbum(b, s.bundles, BUNDLE);
		}
		for (Share sh : seed.shares) {
			sh.source = 1;
			s.addShare(sh);
		}
		for (Topic t : seed.topics) {
			t.time = now - (long) (t.hoursAgo * HOUR);
		}
		s.topics = seed.topics;
		s.update = seed.update;
		return s;
	}

	/** The answer to a JSON call, or null when no call has this path. */
	synchronized JsonObject api(String path, Map<String, String> q, JsonObject body) {
		try {
			switch (path) {
			case "/app_search_server/query_client": return search(q);
			case "/cgi-bin/query_client": return "comment".equals(q.get("query_type")) ? appComments(q) : appDetail(q);
			case "/dynamics/list.json": return dynamics(q);
			case "/album/applist.json": return albumApps(q);
			case "/album/commlist.json": return commentList(q);
			case "/mark/marklist.json": return favorites(q, true);
			case "/user/sharelist.json": return favorites(q, false);
			case "/vote/addel.json": return vote(q);
			case "/autoshare/apps.json": return bundleApps(q);
			case "/mark/addel.json": return mark(q);
			case "/friend/addel.json": return follow(q);
			case "/friend/list.json": return friendList(q);
			case "/setting/privacy.json": return privacy(q);
			case "/setting/feedback.json": return feedback(q);
			case "/friend/weibofollow.json": return weiboFriends(q);
			case "/recommend/daily.json": return daily(q);
			case "/album/create.json": return createAlbum(q, body);
			case "/user/stats.json": return stats(q);
			case "/user/info.json": return userInfo(q);
			case "/user/login.json": return login(q);
			case "/share/add.json": return share(q);
			case "/user/shareapps.json": return sharedApps(q);
			case "/app/upload.json": return upload(q, body);
			case "/app/setVisible.json": return upload(q, body);
			case "/app/setInvisible.json": return hideApps(q, body);
			case "/update/version.json": return version();
			case "/2/statuses/update.json": return weiboUpdate(q);
			default: return null;
			}
		} catch (Fail f) {
			return obj("status", f.code, "msg", f.getMessage());
		}
	}

	// ---- query.example: search, app detail, app comments

	private JsonObject search(Map<String, String> q) {
		String[] words = str(q, "query").toLowerCase(Locale.ROOT).trim().split("\\s+");
		long page = Math.max(1, num(q, "start_page", 1)), size = Math.max(1, num(q, "number", 10));
		List<App> hits = new ArrayList<>();
		JsonArray others = new JsonArray(), infos = new JsonArray();
		for (App a : apps.values()) {
			String text = String.join(" ", a.name, a.pkg, a.desc, a.author, a.classify, String.join(" ", a.tags)).toLowerCase(Locale.ROOT);
			boolean all = true, named = page == 1;
			for (String w : words) {
				all &= text.contains(w);
				named &= a.name.toLowerCase(Locale.ROOT).contains(w);
			}
			if (all) {
				hits.add(a);
			}
			if (named) { // an association row: the app's page, on the first page only
				others.add(obj("tag", "应用", "name", a.name, "package_name", a.pkg, "score", a.rating, "goods_url_from_id", appPage(a),
						"search_type", SEARCH_SEN, "type", RESULT_WEB, "ico_url", icon(a)));
			}
		}
		hits.sort(Comparator.comparingInt((App a) -> a.downloads).reversed());
		for (App a : page(hits, page, size)) {
			infos.add(obj("classify", a.classify, "dl_count", a.downloads, "download_url", apkUrl(a.pkg + ".apk"), "name", a.name,
					"score", a.rating, "appid", String.valueOf(a.id), "search_type", SEARCH_APP,
					"type", a.type == RESULT_WEB ? RESULT_WEB : RESULT_DOWNLOAD, "goods_url_from_id", appPage(a), "ico_url", icon(a),
					"package_name", a.pkg));
		}
		return obj("status", OK, "other_infos", others, "app_infos", infos, "more", more(hits.size(), page, size),
				"total", hits.size());
	}

	private JsonObject appDetail(Map<String, String> q) {
		App a = findApp("name".equals(q.get("flag")) ? str(q, "name") : str(q, "appid"));
		long viewer = num(q, "esuid", 0);
		JsonArray shots = new JsonArray(), reviews = new JsonArray();
		for (int i = 1; i <= a.shots; i++) {
			shots.add(img("shot", a.id + "_" + i));
		}
		for (Review r : a.reviews.subList(0, Math.min(3, a.reviews.size()))) {
			reviews.add(review(r));
		}
		return obj("status", OK, "appid", String.valueOf(a.id), "name", a.name, "package_name", a.pkg, "icon_url", icon(a),
				"download_url", apkUrl(a.pkg + ".apk"), "size", sizeText(apk(a.pkg + ".apk").length), "download_times", a.downloads,
				"author", a.author, "is_collection", findRef(user0(viewer).marks, APP, a.id) != null, "desc_info", a.desc,
				"snapshot", shots, "tags", a.tags, "same_tag_apps", related(a, o -> o.tags.stream().anyMatch(a.tags::contains)),
				"same_author_apps", related(a, o -> o.author.equals(a.author)), "comments", reviews, "comments_total", a.reviews.size());
	}

	private JsonObject appComments(Map<String, String> q) {
		String key = str(q, "appid"), filter = q.getOrDefault("type", "all");
		long page = Math.max(1, num(q, "start_page", 1)), size = Math.max(1, num(q, "number", 10));
		List<JsonObject> list = new ArrayList<>();
		Album album = isNum(key) ? albums.get(Long.parseLong(key)) : null;
		if (album != null && findAppOrNull(key) == null) {
			for (Comment c : comments(ALBUM, album.id)) {
				list.add(obj("source", user0(c.esuid).name, "content", c.desc, "pubdate", c.time / 1000));
			}
		} else {
			for (Review r : findApp(key).reviews) {
				if ("all".equals(filter) || r.good == "good".equals(filter)) {
					list.add(review(r));
				}
			}
		}
		JsonArray arr = new JsonArray();
		page(list, page, size).forEach(arr::add);
		return obj("status", OK, "comments", arr, "more", more(list.size(), page, size), "total", list.size());
	}

	// ---- appserver.example: dynamics, albums, comments, marks, votes, friends, settings

	private JsonObject dynamics(Map<String, String> q) {
		long viewer = num(q, "esuid", 0), page = Math.max(1, num(q, "p", 1));
		double lat = dbl(q, "lat"), lon = dbl(q, "lon");
		List<Share> list = new ArrayList<>(shares);
		list.sort(Comparator.comparingLong((Share s) -> s.time).reversed());
		if (num(q, "type", 0) == 1 && located(lat, lon)) { // the "nearby" channel: nearest first
			list.sort(Comparator.comparingDouble((Share s) -> distance(lat, lon, s.lat, s.lon)));
		}
		JsonArray arr = new JsonArray();
		for (Share s : page(list, page, 10)) {
			User sharer = user0(s.esuid);
			JsonObject d = obj("type", s.type, "id", s.id, "score", voters(s.type, s.id).size(), "location", nz(s.location),
					"flag", flag(viewer, s.type, s.id), "src", s.source, "createTime", s.time, "shareTime", s.time,
					"distance", distance(lat, lon, s.lat, s.lon), "comment", nz(s.comment), "commentCount", comments(s.type, s.id).size(),
					"shareEsuid", s.esuid, "shareUserName", sharer.name, "shareUserIcon", userIcon(sharer));
			if (s.type == ALBUM) {
				Album a = albums.get(s.id);
				User creator = user0(a.esuid);
				put(d, "name", a.name, "createTime", a.time, "createUserName", creator.name, "createEsuid", a.esuid,
						"createUserIcon", userIcon(creator), "resourceCount", a.apps.size(), "templateId", a.template);
			} else if (s.type == APP) {
				App a = apps.get(s.id);
				put(d, "icon", icon(a), "name", a.name, "rating", a.rating, "desc", a.desc);
			} else {
				put(d, "createTime", bundles.get(s.id).time, "resourceCount", bundles.get(s.id).apps.size());
			}
			arr.add(d);
		}
		return obj("status", OK, "more", more(list.size(), page, 10), "dynamics", arr);
	}

	private JsonObject albumApps(Map<String, String> q) {
		Album album = (Album) item(ALBUM, num(q, "id"));
		JsonArray arr = new JsonArray();
		for (Entry e : album.apps) {
			App a = appByPkg(e.pkg);
			arr.add(obj("id", a == null ? 0 : a.id, "name", e.name, "icon", entryIcon(e), "pkg", e.pkg,
					"desc", e.intro != null && !e.intro.isEmpty() ? e.intro : a == null ? "" : a.desc));
		}
		return obj("status", OK, "apps", arr);
	}

	private JsonObject bundleApps(Map<String, String> q) {
		Album bundle = (Album) item(BUNDLE, num(q, "shareId"));
		JsonArray arr = new JsonArray();
		for (int i = 0; i < bundle.apps.size(); i++) {
			Entry e = bundle.apps.get(i);
			App a = appByPkg(e.pkg); // groupId: the app whose detail a tap on its icon opens, as in the daily topics
			arr.add(obj("groupId", a == null ? 0 : a.id, "name", e.name, "icon", entryIcon(e), "pkg", e.pkg, "order", i));
		}
		return obj("status", OK, "apps", arr);
	}

	private JsonObject commentList(Map<String, String> q) {
		int type = (int) num(q, "type");
		long id = num(q, "id"), page = Math.max(1, num(q, "page", 1)), size = Math.max(1, num(q, "limit", 10));
		item(type, id);
		List<Comment> list = new ArrayList<>(comments(type, id));
		list.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
		JsonArray arr = new JsonArray();
		for (Comment c : page(list, page, size)) {
			User u = user0(c.esuid);
			arr.add(obj("user_id", c.esuid, "user_name", u.name, "user_icon", userIcon(u), "address", nz(c.address), "desc", c.desc,
					"time", c.time));
		}
		return obj("status", OK, "more", more(list.size(), page, size), "comm_count", list.size(), "comms", arr);
	}

	/**
	 * The marks (true) or the shares (false) of a user, as the favorite/share list items. Under the owner's privacy
	 * setting 1 (seeFavorite for marks, seeAlbum for albums, seeShareApp for the other shares) only the owner and the
	 * people the owner follows see them.
	 */
	private JsonObject favorites(Map<String, String> q, boolean marks) {
		User owner = user(num(q, "esuid"));
		long visit = num(q, "visitEsuid", -1), viewer = visit == -1 ? owner.esuid : visit;
		boolean followed = viewer == owner.esuid || owner.follows.contains(viewer);
		long page = Math.max(1, num(q, "page", 1)), size = Math.max(1, num(q, "limit", 10));
		List<JsonObject> list = new ArrayList<>();
		if (marks) {
			for (Ref m : owner.marks) {
				if (followed || owner.seeFavorite == 0) {
					list.add(favorite(m.type, m.id, m.source, m.time, m.address, "", viewer, null));
				}
			}
		} else {
			for (Share s : shares) {
				if (s.esuid == owner.esuid && (followed || (s.type == ALBUM ? owner.seeAlbum : owner.seeShareApp) == 0)) {
					list.add(favorite(s.type, s.id, s.source, s.time, s.location, s.comment, viewer, owner));
				}
			}
		}
		list.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
		JsonArray arr = new JsonArray();
		page(list, page, size).forEach(arr::add);
		return obj("status", OK, "more", more(list.size(), page, size), "total", list.size(), "items", arr);
	}

	private JsonObject favorite(int type, long id, int source, long time, String address, String comment, long viewer, User who) {
		JsonObject f = obj("type", type, "id", id, "source", source, "time", time, "address", nz(address), "comment", nz(comment),
				"flag", flag(viewer, type, id), "commentCount", comments(type, id).size(), "score", voters(type, id).size());
		if (type == APP) {
			App a = apps.get(id);
			put(f, "name", a.name, "icon", icon(a), "rating", a.rating, "desc", a.desc, "esuid", who == null ? 0 : who.esuid,
					"userName", who == null ? a.author : who.name, "userIcon", who == null ? "" : userIcon(who));
		} else {
			Album a = type == ALBUM ? albums.get(id) : bundles.get(id);
			User u = who == null ? user0(a.esuid) : who;
			List<String> names = new ArrayList<>();
			a.apps.forEach(e -> names.add(e.name));
			put(f, "name", type == ALBUM ? a.name : String.join("、", names), "icon", type == ALBUM ? img("album", id)
					: a.apps.isEmpty() ? "" : entryIcon(a.apps.get(0)), "desc", nz(a.desc), "esuid", u.esuid, "userName", u.name,
					"userIcon", userIcon(u), "template_id", a.template, "resourceCount", a.apps.size());
		}
		return f;
	}

	private JsonObject mark(Map<String, String> q) {
		User u = user(num(q, "esuid"));
		int type = (int) num(q, "type"), action = (int) num(q, "action");
		long id = num(q, "id");
		item(type, id);
		Ref m = findRef(u.marks, type, id);
		if (action == 0 && m != null) {
			u.marks.remove(m);
		} else if (action != 0 && m == null) {
			m = new Ref();
			m.type = type;
			m.id = id;
			m.source = (int) num(q, "source", 0);
			m.time = System.currentTimeMillis();
			m.address = q.get("location");
			u.marks.add(m);
		}
		return obj("status", OK, "collectCount", u.marks.size());
	}

	private JsonObject vote(Map<String, String> q) {
		User u = user(num(q, "esuid"));
		int type = (int) num(q, "type"), action = (int) num(q, "action");
		long id = num(q, "id");
		item(type, id);
		if (action == 0) {
			voters(type, id).remove(u.esuid);
		} else {
			voters(type, id).add(u.esuid);
		}
		return obj("status", OK, "score", voters(type, id).size());
	}

	private JsonObject follow(Map<String, String> q) {
		User u = user(num(q, "esuid")), other = user(num(q, "otherEsuid"));
		long action = num(q, "action");
		if (u == other) {
			throw new Fail(PARAM_ERROR, "a user cannot follow himself");
		}
		if (action == 0) {
			u.follows.remove(other.esuid);
		} else if (!u.follows.contains(other.esuid)) {
			u.follows.add(other.esuid);
		}
		return obj("status", OK, "friendsCount", u.follows.size());
	}

	private JsonObject friendList(Map<String, String> q) {
		User u = user(num(q, "esuid"));
		User login = user0(num(q, "loginEsuid", 0));
		long page = Math.max(1, num(q, "p", 1)), size = Math.max(1, num(q, "c", 10));
		List<User> list = new ArrayList<>();
		if (num(q, "type", 0) == 1) {
			users.values().stream().filter(o -> o.follows.contains(u.esuid)).forEach(list::add);
		} else {
			u.follows.forEach(id -> list.add(users.get(id)));
		}
		JsonArray arr = new JsonArray();
		for (User f : page(list, page, size)) {
			arr.add(obj("esuid", f.esuid, "userName", f.name, "userIcon", userIcon(f), "loginFocusType",
					login.follows.contains(f.esuid) ? 1 : 0));
		}
		return obj("status", OK, "more", more(list.size(), page, size), "total", list.size(), "friends", arr);
	}

	private JsonObject privacy(Map<String, String> q) {
		User u = user(num(q, "esuid"));
		u.seeShareApp = (int) num(q, "seeShareApp");
		u.seeAlbum = (int) num(q, "seeAlbum");
		u.seeFavorite = (int) num(q, "seeFavorite");
		return obj("status", OK);
	}

	private JsonObject feedback(Map<String, String> q) {
		JsonObject f = obj("content", str(q, "content"));
		q.forEach((k, v) -> f.addProperty(k, v));
		feedback.add(f);
		System.out.println("[stub server] feedback " + f);
		return obj("status", OK);
	}

	// ---- api.example: Weibo friends, daily topics, album creation

	private JsonObject weiboFriends(Map<String, String> q) {
		User u = user(num(q, "esuid"));
		long page = Math.max(1, num(q, "p", 1)), size = Math.max(1, num(q, "c", 10));
		JsonArray arr = new JsonArray();
		for (WeiboFriend w : page(u.weiboFriends, page, size)) {
			User f = users.values().stream().filter(o -> w.uid.equals(o.weiboUid)).findFirst().orElse(null);
			arr.add(obj("esuid", f == null ? 0 : f.esuid, "userName", w.name, "userIcon", f == null ? img("weibo", w.uid) : userIcon(f),
					"hasFocus", f != null && u.follows.contains(f.esuid)));
		}
		return obj("status", OK, "more", more(u.weiboFriends.size(), page, size), "totalNum", u.weiboFriends.size(), "friends", arr);
	}

	private JsonObject daily(Map<String, String> q) {
		long page = Math.max(1, num(q, "p", 1)), size = Math.max(1, num(q, "c", 10));
		List<Topic> list = new ArrayList<>(topics);
		list.sort(Comparator.comparingLong((Topic t) -> t.time).reversed());
		JsonArray arr = new JsonArray();
		for (Topic t : page(list, page, size)) {
			App a = apps.get(t.appId);
			arr.add(obj("title", t.title, "url", t.url, "publishTime", t.time, "coverImage", img("topic", topics.indexOf(t) + 1),
					"appIcon", a == null ? "" : icon(a), "appName", a == null ? "" : a.name, "source", t.source, "desc", t.desc,
					"groupId", t.appId));
		}
		return obj("status", OK, "more", more(list.size(), page, size), "items", arr);
	}

	private JsonObject createAlbum(Map<String, String> q, JsonObject body) {
		User u = user(num(q, "esuid"));
		Album a = new Album();
		a.esuid = u.esuid;
		a.apps = entries(body, "apps");
		String desc = nz(q.get("desc")).trim();
		a.name = !nz(q.get("albumName")).isEmpty() ? q.get("albumName")
				: !desc.isEmpty() ? desc.substring(0, Math.min(16, desc.length())) : u.name + "的专辑";
		a.desc = desc;
		a.channel = (int) num(q, "channelId", 0);
		a.template = (int) num(q, "templateId", 0);
		a.background = (int) num(q, "backgroundId", 0);
		a.location = q.get("location");
		a.lat = dbl(q, "lat");
		a.lon = dbl(q, "lon");
		addAlbum(a, albums, ALBUM);
		return obj("status", OK, "id", a.id);
	}

	// ---- app-api.example: login, stats, user info

	private JsonObject login(Map<String, String> q) {
		String uid = str(q, "uid"), token = str(q, "accessToken");
		str(q, "loginType");
		User u = users.values().stream().filter(o -> uid.equals(o.weiboUid)).findFirst().orElse(null);
		boolean first = u == null;
		if (first) {
			u = new User();
			u.esuid = nextId++;
			u.name = "微博用户" + uid;
			u.weiboUid = uid;
			users.put(u.esuid, u);
		}
		tokens.put(token, u.esuid);
		return obj("status", OK, "esuid", u.esuid, "isFirst", first, "userName", u.name, "icon", userIcon(u));
	}

	private JsonObject stats(Map<String, String> q) {
		User u = user(num(q, "esuid"));
		return obj("status", OK, "stats", obj("collectCount", u.marks.size(), "shareCount",
				shares.stream().filter(s -> s.esuid == u.esuid).count()));
	}

	private JsonObject userInfo(Map<String, String> q) {
		User u = user(num(q, "esuid"));
		User login = user0(num(q, "loginEsuid", 0));
		return obj("status", OK, "esuid", u.esuid, "userName", u.name, "icon", userIcon(u), "friendsCount", u.follows.size(),
				"followersCount", users.values().stream().filter(o -> o.follows.contains(u.esuid)).count(),
				"focusType", login.follows.contains(u.esuid) ? 1 : 0);
	}

	// ---- share.example: shares, uploaded and shared local apps

	private JsonObject share(Map<String, String> q) {
		Share s = new Share();
		s.esuid = user(num(q, "esuid")).esuid;
		s.type = (int) num(q, "type");
		s.id = num(q, "id");
		item(s.type, s.id);
		s.source = 1;
		s.comment = q.get("comment");
		s.location = q.get("location");
		s.lat = dbl(q, "lat");
		s.lon = dbl(q, "lon");
		addShare(s);
		return obj("status", OK, "commentCount", comments(s.type, s.id).size());
	}

	private JsonObject sharedApps(Map<String, String> q) {
		User u = user(num(q, "esuid"));
		long aid = num(q, "aid", -1), count = num(q, "count", -1);
		List<LocalApp> list = new ArrayList<>();
		u.sharedApps.stream().filter(l -> l.visible && l.id > aid).sorted(Comparator.comparingLong(l -> l.id)).forEach(list::add);
		JsonArray arr = new JsonArray();
		for (LocalApp l : count > 0 ? page(list, 1, count) : list) {
			App a = appByPkg(l.pkg);
			arr.add(obj("id", l.id, "pkg", l.pkg, "name", l.name, "icon", a == null ? img("pkg", l.pkg) : icon(a),
					"downloadUrl", a == null ? "" : apkUrl(a.pkg + ".apk")));
		}
		return obj("status", OK, "more", count > 0 && list.size() > count ? 1 : 0, "apps", arr);
	}

	/** upload.json (the installed list) and setVisible.json (one app): shares the apps and posts them as one bundle. */
	private JsonObject upload(Map<String, String> q, JsonObject body) {
		User u = user(num(q, "esuid"));
		List<Entry> entries = entries(body, "apps");
		Album bundle = new Album();
		bundle.esuid = u.esuid;
		bundle.location = q.get("location");
		bundle.lat = dbl(q, "lat");
		bundle.lon = dbl(q, "lon");
		JsonArray raw = body.getAsJsonArray("apps");
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			JsonObject o = raw.get(i).getAsJsonObject();
			LocalApp l = u.sharedApps.stream().filter(x -> x.pkg.equals(e.pkg)).findFirst().orElse(null);
			if (l == null) {
				l = new LocalApp();
				l.id = localAppId(e.pkg);
				l.pkg = e.pkg;
				l.visible = false;
				u.sharedApps.add(l);
			}
			l.name = e.name;
			l.versionName = o.has("versionName") && !o.get("versionName").isJsonNull() ? o.get("versionName").getAsString() : null;
			l.versionCode = o.has("versionCode") ? o.get("versionCode").getAsInt() : 0;
			if (!l.visible) {
				l.visible = true;
				bundle.apps.add(e);
			}
		}
		if (!bundle.apps.isEmpty()) {
			addAlbum(bundle, bundles, BUNDLE);
		}
		return obj("status", OK, "count", u.sharedApps.stream().filter(l -> l.visible).count());
	}

	private JsonObject hideApps(Map<String, String> q, JsonObject body) {
		User u = user(num(q, "esuid"));
		for (Entry e : entries(body, "pkgs")) {
			LocalApp l = u.sharedApps.stream().filter(x -> x.pkg.equals(e.pkg) && x.visible).findFirst()
					.orElseThrow(() -> new Fail(NOT_FOUND, "app not shared: " + e.pkg));
			l.visible = false;
		}
		return obj("status", OK);
	}

	// ---- the update entry, and Weibo's statuses/update

	private JsonObject version() {
		return obj("status", OK, "versionCode", update.versionCode, "versionName", update.versionName, "appName", update.appName,
				"desc", update.desc, "fileName", update.fileName, "downloadUrl", apkUrl(update.fileName),
				"size", apk(update.fileName).length);
	}

	/**
	 * Unlike Weibo's statuses/update, which answers a failure with an error_code and the request
	 * path beside the error text, this stub answers a missing token or an empty status with only
	 * an "error" string.
	 */
	private JsonObject weiboUpdate(Map<String, String> q) {
		Long esuid = tokens.get(q.get("access_token"));
		if (esuid == null) {
			return obj("error", "invalid access_token");
		}
		if (nz(q.get("status")).isEmpty()) {
			return obj("error", "status is empty");
		}
		// Weibo returns the new status with created_at as a formatted date string and the poster
		// as a nested user object; here created_at is epoch milliseconds and the poster is given
		// only as the esuid that the login call tied to this token.
		JsonObject post = obj("id", nextId++, "text", q.get("status"), "esuid", esuid, "created_at", System.currentTimeMillis());
		weiboPosts.add(post);
		System.out.println("[stub server] weibo status " + post);
		return post;
	}

	// ---- pages, images and APKs referred to by the data

	/** The HTML page for a path on port 80: a topic, an app's page, the page show.m wraps, or the catalogue. */
	synchronized String page(String path, Map<String, String> q) {
		String target = path.equals("/show.m") ? nz(q.get("sr")) : path;
		for (Topic t : topics) {
			if (target.equals(t.url) || target.equals(URI.create(t.url).getPath())) {
				return "<html><body><h2>" + t.title + "</h2><p>" + t.desc + "</p><p>" + t.source + "</p></body></html>";
			}
		}
		String id = target.replaceFirst("^(http://[^/]+)?/app/(\\d+)$", "$2");
		App app = id.equals(target) ? null : apps.get(Long.parseLong(id));
		if (app != null) { // an app's page: a web app itself, or an app with its APK
			return "<html><body><h2>" + app.name + "</h2><p>" + app.desc + "</p>" + (app.type == RESULT_WEB ? ""
					: "<p><a href=\"" + apkUrl(app.pkg + ".apk") + "\">" + app.pkg + ".apk</a></p>") + "</body></html>";
		}
		StringBuilder sb = new StringBuilder("<html><body><h2>");
		sb.append(path.equals("/show.m") ? "<a href=\"" + target + "\">" + target + "</a>" : "Apps").append("</h2><ul>");
		for (App a : apps.values()) {
			sb.append("<li><a href=\"").append(apkUrl(a.pkg + ".apk")).append("\">").append(a.name).append("</a> ").append(a.desc);
		}
		return sb.append("</ul></body></html>").toString();
	}

	/** The bytes of an APK by file name (a catalogue package + ".apk", or the update's file), or null. */
	synchronized byte[] apk(String file) {
		byte[] bytes = apks.get(file);
		if (bytes == null) {
			App app = appByPkg(file.replaceFirst("\\.apk$", ""));
			boolean isUpdate = file.equals(update.fileName);
			if (app == null && !isUpdate) {
				return null;
			}
			String pkg = isUpdate ? "com.fennelin.appsearch" : app.pkg;
			int kb = isUpdate ? update.sizeKb : app.sizeKb;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				// A real APK holds a compiled binary AndroidManifest.xml and must be signed; this
				// zip has a plain-text manifest, random bytes as classes.dex and no signature, so
				// Android's package installer will not install it.
				ZipEntry manifest = new ZipEntry("AndroidManifest.xml"), dex = new ZipEntry("classes.dex");
				manifest.setTime(0);
				dex.setTime(0); // the same bytes after a restart, so an interrupted download can resume
				zip.putNextEntry(manifest);
				zip.write(("<manifest package=\"" + pkg + "\" versionCode=\"" + (isUpdate ? update.versionCode : 1) + "\"/>\n")
						.getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(dex);
				byte[] code = new byte[kb * 1024];
				new Random(pkg.hashCode()).nextBytes(code);
				zip.write(code);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			bytes = out.toByteArray();
			apks.put(file, bytes);
		}
		return bytes;
	}

	/** A full download of a catalogue APK counts in its download count. */
	synchronized void countDownload(String file) {
		App a = appByPkg(file.replaceFirst("\\.apk$", ""));
		if (a != null) {
			a.downloads++;
		}
	}

	// ---- state changes shared by the seed and the calls

	/** Adds an album (or a bundle of local apps) and its creation, which shows in the dynamics and the creator's share list. */
	private void addAlbum(Album a, Map<Long, Album> into, int type) {
		if (a.id == 0) {
			a.id = nextId++;
		}
		a.time = System.currentTimeMillis() - (long) (a.hoursAgo * HOUR);
		into.put(a.id, a);
		Share created = new Share();
		created.esuid = a.esuid;
		created.type = type;
		created.id = a.id;
		created.source = 0;
		created.location = a.location;
		created.lat = a.lat;
		created.lon = a.lon;
		created.hoursAgo = a.hoursAgo;
		addShare(created);
	}

	/** Adds a share; its comment is a comment on the shared item. */
	private void addShare(Share s) {
		s.time = System.currentTimeMillis() - (long) (s.hoursAgo * HOUR);
		shares.add(s);
		if (s.comment != null && !s.comment.isEmpty()) {
			Comment c = new Comment();
			c.esuid = s.esuid;
			c.desc = s.comment;
			c.address = s.location;
			c.time = s.time;
			comments(s.type, s.id).add(c);
		}
	}

	// ---- lookups

	private Object item(int type, long id) {
		Object o = type == ALBUM ? albums.get(id) : type == APP ? apps.get(id) : type == BUNDLE ? bundles.get(id) : null;
		if (o == null) {
			throw new Fail(NOT_FOUND, "no item of type " + type + " with id " + id);
		}
		return o;
	}

	private User user(long esuid) {
		User u = users.get(esuid);
		if (u == null) {
			throw new Fail(USER_NOT_FOUND, "no user " + esuid);
		}
		return u;
	}

	/** The user, or an empty one (nobody followed, nothing marked) for a visitor who is not logged in. */
	private User user0(long esuid) {
		User u = users.get(esuid);
		return u != null ? u : new User();
	}

	private App findAppOrNull(String key) {
		for (App a : apps.values()) {
			if (key.equals(String.valueOf(a.id)) || key.equals(a.pkg) || key.equalsIgnoreCase(a.name)) {
				return a;
			}
		}
		return null;
	}

	private App findApp(String key) {
		App a = findAppOrNull(key);
		if (a == null) {
			throw new Fail(NOT_FOUND, "no app " + key);
		}
		return a;
	}

	/** A shared app's id, also the list cursor: the catalogue id of a known app (a row opens its detail by it), else a new one. */
	private long localAppId(String pkg) {
		App a = appByPkg(pkg);
		return a != null ? a.id : nextId++;
	}

	private App appByPkg(String pkg) {
		return apps.values().stream().filter(a -> a.pkg.equals(pkg)).findFirst().orElse(null);
	}

	private static Ref findRef(List<Ref> refs, int type, long id) {
		return refs.stream().filter(r -> r.type == type && r.id == id).findFirst().orElse(null);
	}

	private Set<Long> voters(int type, long id) {
		return votes.computeIfAbsent(type + ":" + id, k -> new LinkedHashSet<>());
	}

	private List<Comment> comments(int type, long id) {
		return comments.computeIfAbsent(type + ":" + id, k -> new ArrayList<>());
	}

	/** Bit 2: the viewer marked the item; bit 4: the viewer voted for it. */
	private int flag(long viewer, int type, long id) {
		return (findRef(user0(viewer).marks, type, id) != null ? 2 : 0) | (voters(type, id).contains(viewer) ? 4 : 0);
	}

	private JsonArray related(App app, Predicate<App> same) {
		JsonArray arr = new JsonArray();
		apps.values().stream().filter(o -> o != app && same.test(o)).limit(4).forEach(o -> arr.add(obj("appid", String.valueOf(o.id),
				"app_name", o.name, "icon_url", icon(o), "package_name", o.pkg)));
		return arr;
	}

	private static JsonObject review(Review r) {
		return obj("source", r.user, "content", r.content, "pubdate", (System.currentTimeMillis() - (long) (r.hoursAgo * HOUR)) / 1000,
				"good", r.good);
	}

	/** The apps of a JSON body array ([{pkg,name,intro}...] or [{pkg}...]); missing or empty is a parameter error. */
	private static List<Entry> entries(JsonObject body, String key) {
		if (body == null || !body.has(key) || !body.get(key).isJsonArray() || body.getAsJsonArray(key).isEmpty()) {
			throw new Fail(PARAM_ERROR, "missing " + key);
		}
		List<Entry> list = new ArrayList<>();
		for (JsonElement e : body.getAsJsonArray(key)) {
			JsonObject o = e.getAsJsonObject();
			if (!o.has("pkg")) {
				throw new Fail(PARAM_ERROR, "missing pkg");
			}
			Entry entry = new Entry();
			entry.pkg = o.get("pkg").getAsString();
			entry.name = o.has("name") && !o.get("name").isJsonNull() ? o.get("name").getAsString() : entry.pkg;
			entry.intro = o.has("intro") && !o.get("intro").isJsonNull() ? o.get("intro").getAsString() : "";
			list.add(entry);
		}
		return list;
	}

	// ---- URLs of the server's own images and files

	private static String img(String kind, Object id) {
		return "http://images.example/img/" + kind + "/" + id + ".png";
	}

	private static String icon(App a) {
		return img("app", a.id);
	}

	private String entryIcon(Entry e) {
		App a = appByPkg(e.pkg);
		return a == null ? img("pkg", e.pkg) : icon(a);
	}

	private static String userIcon(User u) {
		return img("user", u.esuid);
	}

	private static String appPage(App a) {
		return "http://www.portal.example/app/" + a.id;
	}

	private static String apkUrl(String file) {
		return "http://query.example:8080/apk/" + file;
	}

	private static String sizeText(long bytes) {
		return bytes >= 1024 * 1024 ? String.format(Locale.ROOT, "%.1fMB", bytes / 1048576.0) : (bytes + 1023) / 1024 + "KB";
	}

	// ---- parameters, paging, JSON

	private static String str(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null || v.isEmpty()) {
			throw new Fail(PARAM_ERROR, "missing " + key);
		}
		return v;
	}

	private static long num(Map<String, String> q, String key) {
		String v = str(q, key).trim();
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			throw new Fail(PARAM_ERROR, "not a number: " + key + "=" + v);
		}
	}

	private static long num(Map<String, String> q, String key, long def) {
		return q.get(key) == null || q.get(key).isEmpty() ? def : num(q, key);
	}

	private static double dbl(Map<String, String> q, String key) {
		try {
			return Double.parseDouble(q.get(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean isNum(String s) {
		return s.matches("\\d+");
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static boolean located(double lat, double lon) {
		return !(lat == 0 && lon == 0) && lat >= -90 && lat <= 90 && !(lat == -1 && lon == -1);
	}

	/** Kilometres between two points, 0 when either has no location. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		if (!located(lat1, lon1) || !located(lat2, lon2)) {
			return 0;
		}
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(12742 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
	}

	private static <T> List<T> page(List<T> all, long page, long size) {
		int from = (int) Math.min(all.size(), (page - 1) * size);
		return all.subList(from, (int) Math.min(all.size(), from + size));
	}

	private static int more(int total, long page, long size) {
		return total > page * size ? 1 : 0;
	}

	static JsonObject obj(Object... kv) {
		return put(new JsonObject(), kv);
	}

	private static JsonObject put(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v instanceof List ? new Gson().toJsonTree(v)
					: v == null ? null : new JsonPrimitive(v.toString()));
		}
		return o;
	}
}
