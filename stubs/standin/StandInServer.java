// Stand-in for the app's servers (the SDK's user centre, pay and analysis server, the channel framework's token check):
// one JDK HttpServer on 127.0.0.1 that computes its answers from the requests and its in-memory state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

	public static final String SETTINGS = "src/main/assets/tfsetting.properties";
	public static final String PORT_PROPERTY = "standin.port";
	private static final String STATE = "standin.state";

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();

	private static boolean echo;

	static {
		SdkRoutes.addTo(ROUTES);
		PayRoutes.addTo(ROUTES);
		FloatRoutes.addTo(ROUTES);
		AccountRoutes.addTo(ROUTES);
		DownloadRoutes.addTo(ROUTES);
		TokenCheck.addTo(ROUTES);
	}

	public static void main(String[] args) {
		echo = true;
		start();
		System.out.println("standin: listening on http://127.0.0.1:" + port() + " " + ROUTES.keySet());
		Object forever = new Object();
		synchronized (forever) {
			while (true) {
				try {
					forever.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public static synchronized void start() {
		Map<String, Object> state = state();
		synchronized (state) {
			if (state.containsKey("port")) {
				return;
			}
			int port = configuredPort();
			HttpServer server = null;
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						dispatch(exchange);
					}
				});
				server.setExecutor(daemonPool());
				Front front = new Front(port, server.getAddress().getPort());
				startAsDaemon(server);
				front.start();
			} catch (BindException e) {
				server.stop(0);
				System.out.println("standin: port " + port + " already bound, taking it as started: " + e.getMessage());
			} catch (IOException e) {
				throw new IllegalStateException("standin: cannot start on port " + port, e);
			}
			state.put("port", Integer.valueOf(port));
		}
	}

	public static int port() {
		Object port = state().get("port");
		return port != null ? ((Integer) port).intValue() : configuredPort();
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public static List<String> requests() {
		List<String> log = log();
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public static void clearRequests() {
		log().clear();
	}

	public static void setPayRoute(String appId, int t, int m) {
		table("payRoutes").put(appId, t + "," + m);
	}

	public static int reportCount(String kind) {
		return counter("report." + kind).intValue();
	}

	public static String order(String billNo) {
		return table("orders").get(billNo);
	}

	static int configuredPort() {
		String override = System.getProperty(PORT_PROPERTY);
		if (override != null && override.trim().length() > 0) {
			return Integer.parseInt(override.trim());
		}
		Properties settings = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(SETTINGS);
			settings.load(in);
			return new URL(settings.getProperty("user_center_url")).getPort();
		} catch (IOException e) {
			throw new IllegalStateException("standin: no port: cannot read user_center_url from " + SETTINGS
					+ " (run from the project root or set -D" + PORT_PROPERTY + ")", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String reply;
		int status = 200;
		byte[] raw = null;
		String rawType = null;
		try {
			URI uri = exchange.getRequestURI();
			String method = exchange.getRequestMethod();
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			boolean form = body.length() > 0 && (contentType == null || contentType.contains("x-www-form-urlencoded"));
			Request request = new Request(method, uri.getPath(), uri.getRawQuery(), uri.getQuery(), body, form);
			String line = method + " " + uri.getPath() + (uri.getQuery() != null ? "?" + uri.getQuery() : "")
					+ (body.length() > 0 ? " " + body : "");
			log().add(line);
			if (echo) {
				System.out.println("standin: " + line);
			}
			Route route = ROUTES.get(uri.getPath());
			if (route == null) {
				route = prefixRoute(uri.getPath());
			}
			if (route == null) {
				status = 404;
				reply = new JSONObject().put("ret", 1).put("msg", "no route " + uri.getPath()).toString();
			} else if (route instanceof Route.Raw) {
				raw = ((Route.Raw) route).bytes(request);
				if (raw == null) {
					status = 404;
					reply = new JSONObject().put("ret", 1).put("msg", "no file " + uri.getPath()).toString();
				} else {
					rawType = ((Route.Raw) route).contentType();
					reply = raw.length + " bytes " + rawType;
				}
			} else {
				reply = route.answer(request).toString();
			}
		} catch (JSONException e) {
			status = 500;
			reply = "{\"ret\":1,\"msg\":\"server error\"}";
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			reply = "{\"ret\":1,\"msg\":\"server error\"}";
		}
		if (echo) {
			System.out.println("standin:   -> " + status + " " + reply);
		}
		byte[] bytes = raw != null ? raw : reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", raw != null ? rawType : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void startAsDaemon(final HttpServer server) {
		Thread starter = new Thread("standin-start") {
			@Override
			public void run() {
				server.start();
			}
		};
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static Route prefixRoute(String path) {
		String best = null;
		for (String key : ROUTES.keySet()) {
			if (key.endsWith("/") && path.startsWith(key) && path.length() > key.length()
					&& (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return best != null ? ROUTES.get(best) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	private static ExecutorService daemonPool() {
		return Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "standin-handler");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> state() {
		Properties properties = System.getProperties();
		Object state = properties.get(STATE);
		if (state == null) {
			properties.putIfAbsent(STATE, new ConcurrentHashMap<String, Object>());
			state = properties.get(STATE);
		}
		return (Map<String, Object>) state;
	}

	@SuppressWarnings("unchecked")
	static <T> T shared(String key, T initial) {
		Map<String, Object> state = state();
		Object old = ((ConcurrentHashMap<String, Object>) state).putIfAbsent(key, initial);
		return (T) (old != null ? old : initial);
	}

	public static Map<String, String> table(String name) {
		return shared("table." + name, new ConcurrentHashMap<String, String>());
	}

	static AtomicLong counter(String name) {
		return shared("counter." + name, new AtomicLong());
	}

	private static List<String> log() {
		return shared("requests", Collections.synchronizedList(new ArrayList<String>()));
	}

	static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String randomHex(int bytes) {
		byte[] data = new byte[bytes];
		RANDOM.nextBytes(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static long nowSeconds() {
		return System.currentTimeMillis() / 1000;
	}
}
