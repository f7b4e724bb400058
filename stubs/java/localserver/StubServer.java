// Stand-in for every server the app calls (appserver/api/app-api/share.example:8000, query.example:8080,
// log.example:8900, images/z/www.portal.example:80, and Weibo's statuses/update over https on 443), on
// 127.0.0.1 only. stubs/hosts maps those names here. State: StubState, seeded from stubs/server-seed.json.
// Run alone: main(); in process: start()/stop().
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/** The JSON of every analytics report received on log.example:8900/up, unpacked, in arrival order. */
	public static final List<String> REPORTS = reports();

	static final int[] HTTP_PORTS = { 8000, 8080, 8900, 80 };
	static final int HTTPS_PORT = 443;
	private static final String PASSWORD = "changeit";

	private static final List<HttpServer> servers = new ArrayList<>();
	private static ExecutorService executor;
	private static volatile StubState state;
	private static boolean verbose;

	public static void main(String[] args) throws InterruptedException {
		verbose = true;
		start();
		System.out.println("[stub server] listening on 127.0.0.1 ports " + Arrays.toString(HTTP_PORTS) + " and " + HTTPS_PORT
				+ " (https); trust store " + System.getProperty("javax.net.ssl.trustStore"));
		Thread.currentThread().join();
	}

	/** Starts listening on every port; does nothing when already started. The state survives stop()/start(). */
	public static synchronized void start() {
		if (root() != StubServer.class) {
			call("start");
			return;
		}
		if (!servers.isEmpty()) {
			return;
		}
		try {
			if (state == null) {
				state = StubState.load(Paths.get(System.getProperty("stubs.seed", "stubs/server-seed.json")));
			}
			SSLContext tls = tls();
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			InetAddress local = localAddress();
			for (int port : HTTP_PORTS) {
				serve(HttpServer.create(new InetSocketAddress(local, port), 0));
			}
			HttpsServer https = HttpsServer.create(new InetSocketAddress(local, HTTPS_PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			serve(https);
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stub server could not start", e);
		}
	}

	/** Started at once: only a started server frees its port on stop(). */
	private static void serve(HttpServer server) {
		server.createContext("/", StubServer::handle);
		server.setExecutor(executor);
		server.start();
		servers.add(server);
	}

	/** The address that the hosts file gives the app's host names (stubs/hosts: 127.0.0.1); loopback without one. */
	private static InetAddress localAddress() {
		try {
			return InetAddress.getByName("appserver.example");
		} catch (java.net.UnknownHostException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	/** Stops listening and frees the ports. */
	public static synchronized void stop() {
		if (root() != StubServer.class) {
			call("stop");
			return;
		}
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Drops every change and report: the state is read again from the seed on the next start(). */
	public static synchronized void reset() {
		if (root() != StubServer.class) {
			call("reset");
			return;
		}
		state = null;
		REPORTS.clear();
		if (!servers.isEmpty()) {
			stop();
			start();
		}
	}

	/**
	 * The copy of this class that runs the servers. Robolectric loads a copy of it into each of its
	 * sandboxes; those hand every call over to the copy on the JVM's own class path, which holds the ports.
	 */
	private static Class<?> root() {
		try {
			return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return StubServer.class;
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String> reports() {
		try {
			return root() == StubServer.class ? new CopyOnWriteArrayList<>() : (List<String>) root().getField("REPORTS").get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void call(String method) {
		try {
			root().getMethod(method).invoke(null);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			int port = ex.getLocalAddress().getPort();
			Map<String, String> q = form(uri.getRawQuery());
			if (port == 8900) {
				report(ex, body);
			} else if (path.startsWith("/img/") || path.equals("/image.m")) {
				png(ex, path.equals("/image.m") ? URI.create(q.getOrDefault("url", "")).getPath() : path);
			} else if (path.startsWith("/apk/")) {
				apk(ex, path.substring("/apk/".length()));
			} else {
				// JSON bodies come with a form content type too (ApiClient2.postJson): look at the bytes.
				String text = new String(body, StandardCharsets.UTF_8).trim();
				JsonObject json = null;
				if (text.startsWith("{")) {
					try {
						json = JsonParser.parseString(text).getAsJsonObject();
					} catch (JsonParseException e) {
						json = new JsonObject(); // nothing readable: the call then misses its parameters
					}
					for (Map.Entry<String, JsonElement> e : json.entrySet()) {
						if (e.getValue().isJsonPrimitive()) {
							q.put(e.getKey(), e.getValue().getAsString());
						}
					}
				} else {
					q.putAll(form(text));
				}
				JsonObject answer = state.api(path, q, json);
				if (answer != null) {
					send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				} else if (port == 80 && ex.getRequestMethod().equals("GET")) {
					send(ex, 200, "text/html; charset=utf-8", state.page(path, q).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			// the client went away, or stop() closed the connection
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** log.example:8900/up: a gzip JSON report, kept in REPORTS and printed. */
	private static void report(HttpExchange ex, byte[] body) throws IOException {
		boolean gzip = body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
		String text;
		try (InputStream in = gzip ? new GZIPInputStream(new ByteArrayInputStream(body)) : new ByteArrayInputStream(body)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JsonElement report;
		try {
			report = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", "not a JSON report".getBytes(StandardCharsets.UTF_8));
			return;
		}
		REPORTS.add(report.toString());
		System.out.println("[stub server] report " + report);
		send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
	}

	/** A solid PNG whose colour follows its path; screenshots are tall, everything else square. */
	private static void png(HttpExchange ex, String path) throws IOException {
		boolean shot = path.startsWith("/img/shot/");
		BufferedImage image = new BufferedImage(shot ? 240 : 96, shot ? 400 : 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xfff) / 4096f, 0.55f, 0.85f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	/** An APK with Content-Length; a "Range: bytes=a-b" request gets 206 with exactly that slice. */
	private static void apk(HttpExchange ex, String file) throws IOException {
		byte[] bytes = state.apk(file);
		if (bytes == null) {
			send(ex, 404, "text/plain", ("no such file: " + file).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = "application/vnd.android.package-archive";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			state.countDownload(file);
			send(ex, 200, type, bytes);
			return;
		}
		// Only the first range of a list is served, as one 206 body; HTTP also lets a server
		// answer several ranges at once as multipart/byteranges.
		String[] r = range.substring("bytes=".length()).split(",")[0].trim().split("-", 2);
		long len = bytes.length, start, end;
		try {
			start = r[0].isEmpty() ? len - Long.parseLong(r[1]) : Long.parseLong(r[0]);
			end = r[0].isEmpty() || r.length < 2 || r[1].isEmpty() ? len - 1 : Math.min(Long.parseLong(r[1]), len - 1);
		} catch (NumberFormatException e) {
			start = end = -1;
		}
		if (start < 0 || start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			send(ex, 416, "text/plain", ("bad range: " + range).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
		send(ex, 206, type, Arrays.copyOfRange(bytes, (int) start, (int) end + 1));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (verbose) {
			System.out.println("[stub server] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
					+ ex.getRequestURI() + " -> " + code + " (" + body.length + " bytes)");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Parameters of a query string or form body, decoded as UTF-8 ('+' is a space). */
	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				} catch (IllegalArgumentException e) {
					map.put(key, value);
				}
			}
		}
		return map;
	}

	/**
	 * The TLS key for api.weibo.com, made once with the JDK's keytool under target/stub-tls, and a trust
	 * store holding its certificate. Unless the JVM was already given a trust store, it is told to trust
	 * this one (javax.net.ssl.trustStore*), which must happen before the JVM's first https use.
	 */
	private static SSLContext tls() throws Exception {
		Path dir = Paths.get(System.getProperty("stubs.tls", "target/stub-tls")).toAbsolutePath();
		Path keys = dir.resolve("api.weibo.com.p12"), trust = dir.resolve("trust.p12");
		Files.createDirectories(dir);
		// The real api.weibo.com certificate comes from a public authority, so clients trust it by
		// default. This self-signed one is trusted only through the trust store built below and
		// set as the JVM default.
		if (!Files.exists(keys)) {
			Path tmp = dir.resolve("keys-" + ProcessHandle.current().pid() + ".p12");
			Files.deleteIfExists(tmp);
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-alias", "api.weibo.com", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.weibo.com",
					"-ext", "SAN=dns:api.weibo.com", "-storetype", "PKCS12", "-keystore", tmp.toString(), "-storepass", PASSWORD,
					"-keypass", PASSWORD).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			Files.move(tmp, keys, StandardCopyOption.REPLACE_EXISTING);
			Files.deleteIfExists(trust);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = Files.newInputStream(keys)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		if (!Files.exists(trust)) {
			KeyStore ts = KeyStore.getInstance("PKCS12", "SUN");
			ts.load(null, null);
			ts.setCertificateEntry("api.weibo.com", ks.getCertificate("api.weibo.com"));
			Path tmp = dir.resolve("trust-" + ProcessHandle.current().pid() + ".p12");
			try (OutputStream out = Files.newOutputStream(tmp)) {
				ts.store(out, PASSWORD.toCharArray());
			}
			Files.move(tmp, trust, StandardCopyOption.REPLACE_EXISTING);
		}
		if (System.getProperty("javax.net.ssl.trustStore") == null) {
			System.setProperty("javax.net.ssl.trustStore", trust.toString());
			System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		// Under Robolectric, Conscrypt is put first among the security providers, and the JDK's own TLS
		// then fails; Conscrypt's TLS works whatever the order, so it is used when it is on the class path.
		SSLContext ctx;
		try {
			ctx = SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null));
		} catch (ClassNotFoundException e) {
			ctx = SSLContext.getInstance("TLS", "SunJSSE");
		}
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}
}
