// Stand-in for the app's web servers (feeds, article JSON, Parse.ly, store page, forms, splash service): for tests and the start only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves stubs/site/&lt;host&gt;/&lt;path&gt; on 127.0.0.1:443 (HTTPS) and :80. The state lives in
 * System properties, so every Robolectric class loader shares one server.
 */
public class StandInServer {
	static final Path SITE = Paths.get("stubs/site");
	static final String INDEX = "media.ixderen.com/rss/mobile/v3/index-data.xml";
	static final String SPLASH = "media.ixderen.com/rss/mobile/splash.xml";
	static final Map<String, Object> S = state();

	@SuppressWarnings("unchecked")
	static Map<String, Object> state() {
		Map<String, Object> m = new ConcurrentHashMap<>();
		m.put("overrides", new ConcurrentHashMap<String, String>());
		m.put("submissions", new CopyOnWriteArrayList<Map<String, String>>());
		Object o = System.getProperties().putIfAbsent("standin.state", m);
		return o != null ? (Map<String, Object>) o : m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> overrides() {
		return (Map<String, String>) S.get("overrides");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> subs() {
		return (List<Map<String, String>>) S.get("submissions");
	}

	public static void start() {
		synchronized (S) {
			if (S.containsKey("running")) return;
			try {
				char[] pw = "standin".toCharArray();
				KeyStore ks = KeyStore.getInstance("JKS");
				try (InputStream in = new FileInputStream("stubs/stand-in.jks")) {
					ks.load(in, pw);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
				kmf.init(ks, pw);
				SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				for (HttpServer s : new HttpServer[]{https, http}) {
					s.createContext("/", StandInServer::handle);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "stand-in");
						t.setDaemon(true);
						return t;
					}));
				}
				// Started from a daemon thread so the servers' own threads are daemons too.
				Thread t = new Thread(() -> { https.start(); http.start(); });
				t.setDaemon(true);
				t.start();
				t.join();
				S.put("running", Boolean.TRUE);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server", e);
			}
		}
	}

	/** Makes url (with or without its query) answer body until reset(). */
	public static void answer(String url, String body) {
		overrides().put(url.replaceFirst("^https?://", ""), body);
	}

	public static void reset() {
		overrides().clear();
		subs().clear();
	}

	/** The complaint form's POSTs, oldest first, each field name to value. */
	public static List<Map<String, String>> submissions() {
		return new ArrayList<>(subs());
	}

	static void handle(HttpExchange x) throws IOException {
		String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
		String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery(), key = host + path;
		String o = q != null && overrides().containsKey(key + "?" + q) ? overrides().get(key + "?" + q) : overrides().get(key);
		Path f = SITE.resolve(key);
		byte[] b = null;
		if (o != null) {
			b = o.getBytes(UTF_8);
		} else if (key.equals("api.parsely.com/v2/related")) {
			b = related(form(q));
		} else if (key.equals("docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse") && "POST".equals(x.getRequestMethod())) {
			subs().add(form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
			b = "<html><body>OK</body></html>".getBytes(UTF_8);
		} else if (key.equals("cdn.splash.example/ws/getsplash.php")) {
			b = splash();
		} else if (Files.isRegularFile(f)) {
			b = Files.readAllBytes(f);
		}
		x.getResponseHeaders().set("Content-Type", type(path, b));
		x.sendResponseHeaders(b == null ? 404 : 200, b == null || b.length == 0 ? -1 : b.length);
		if (b != null && b.length > 0) x.getResponseBody().write(b);
		x.close();
	}

	static String type(String path, byte[] b) {
		String ext = path.substring(path.lastIndexOf('.') + 1);
		switch (ext) {
			case "xml": return "text/xml; charset=utf-8";
			case "rss": return "application/rss+xml; charset=utf-8";
			case "json": return "application/json; charset=utf-8";
			case "jpg": return "image/jpeg";
			case "png": return "image/png";
			default: // no known extension: by the first byte
				return b != null && b.length > 0 && b[0] == '<' ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	/** Parse.ly related: the index feed's articles other than the one asked for. */
	static byte[] related(Map<String, String> p) throws IOException {
		int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
		Matcher m = Pattern.compile("<article url=\"([^\"]+)\">(.*?)</article>", Pattern.DOTALL).matcher(read(INDEX));
		StringJoiner j = new StringJoiner(",", "{\"data\":[", "]}");
		for (int n = 0; n < limit && m.find(); ) {
			if (m.group(1).equals(p.get("url"))) continue;
			String a = m.group(2);
			j.add("{\"url\":" + str(m.group(1)) + ",\"title\":" + str(find(a, "<title>(.*?)</title>")) + ",\"author\":"
					+ str(find(a, "<source>(.*?)</source>")) + ",\"pub_date\":" + str(find(a, "<date>(.*?)</date>") + ":00")
					+ ",\"image_url\":" + str(find(a, "<image url=\"([^\"]*)\"")) + "}");
			n++;
		}
		return j.toString().getBytes(UTF_8);
	}

	/** Splash service: the entries of splash.xml as [{"name":"WxH","url":...}]. */
	static byte[] splash() throws IOException {
		Matcher m = Pattern.compile("<image ([^>]*)>").matcher(read(SPLASH));
		StringJoiner j = new StringJoiner(",", "[", "]");
		while (m.find()) {
			String a = m.group(1);
			j.add("{\"name\":" + str(find(a, "width=\"(\\d+)\"") + "x" + find(a, "height=\"(\\d+)\"")) + ",\"url\":" + str(find(a, "url=\"([^\"]*)\"")) + "}");
		}
		return j.toString().getBytes(UTF_8);
	}

	static String read(String file) throws IOException {
		return new String(Files.readAllBytes(SITE.resolve(file)), UTF_8);
	}

	static String find(String s, String re) {
		Matcher m = Pattern.compile(re, Pattern.DOTALL).matcher(s);
		return m.find() ? m.group(1) : "";
	}

	static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
