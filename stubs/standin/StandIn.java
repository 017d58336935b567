/*
 * Stand-in for the platform servers (backend stand-in): the platform host (services/lexin/**), the open
 * platform (/api?method=...) and the school hosts, served on 127.0.0.1 by the JDK's built-in HTTP server —
 * http on :80 and https on :443 with the certificate in the key store named by system property
 * standin.keystore (password changeit). The code's server names reach it through a JVM hosts file
 * (-Djdk.net.hosts.file, written by tools/standin-tls.sh). Replies come from the seed (Seed) and from what
 * earlier requests stored.
 */
package standin;

import standin.xmpp.XmppStandIn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 后台服务替身：start() 启动，stop() 停止
 */
public final class StandIn {

	/** 一个接口的处理 */
	interface Endpoint {
		/** 返回 Reply、String（原样）或要转成 JSON 的对象 */
		Object answer(Call call) throws Exception;
	}

	/** 带状态码的回复 */
	static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	private static final class Route {
		final String method;
		final String host;
		final String[] template;
		final Endpoint endpoint;

		Route(String method, String host, String template, Endpoint endpoint) {
			this.method = method;
			this.host = host;
			this.template = template.substring(1).split("/", -1);
			this.endpoint = endpoint;
		}

		boolean matches(Call call) {
			if (method != null && !method.equalsIgnoreCase(call.method)) {
				return false;
			}
			if (host != null && !host.equalsIgnoreCase(call.host)) {
				return false;
			}
			if (template.length != call.segments.length) {
				return false;
			}
			for (int i = 0; i < template.length; i++) {
				if (!template[i].startsWith("{") && !template[i].equals(call.segments[i])) {
					return false;
				}
			}
			call.vars.clear();
			for (int i = 0; i < template.length; i++) {
				if (template[i].startsWith("{")) {
					call.vars.put(template[i].substring(1, template[i].length() - 1), call.segments[i]);
				}
			}
			return true;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String LEXIN = "/services/lexin";

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;
	private static Seed seed;
	private static int httpPort;
	private static final List<Route> ROUTES = new ArrayList<Route>();
	private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

	private StandIn() {
	}

	/** 在 address() 的 80 / 443 端口启动 */
	public static void start() throws IOException {
		start(80, 443);
	}

	/** 在给定端口启动；httpsPort 为 0 时不启动 https */
	public static synchronized void start(int httpPortNumber, int httpsPortNumber) throws IOException {
		if (http != null) {
			return;
		}
		seed = Seed.load(System.getProperty("standin.seed", "stubs/standin/seed.json"));
		httpPort = httpPortNumber;
		REQUESTS.clear();
		routes();
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "standin");
				thread.setDaemon(true);
				return thread;
			}
		});
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		};
		InetAddress loopback = InetAddress.getByName(address());
		try {
			http = HttpServer.create(new InetSocketAddress(loopback, httpPortNumber), 50);
			http.createContext("/", handler);
			http.setExecutor(executor);
			if (httpsPortNumber > 0) {
				https = HttpsServer.create(new InetSocketAddress(loopback, httpsPortNumber), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
				https.createContext("/", handler);
				https.setExecutor(executor);
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
		http.start();
		if (https != null) {
			https.start();
		}
		// 登录返回的聊天服务器（address():5222）
		XmppStandIn.start();
	}

	public static synchronized void stop() {
		XmppStandIn.stop();
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			try {
				executor.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			executor = null;
		}
	}

	/** 收到的请求（方法、主机、路径、状态码），按到达顺序 */
	public static List<String> requests() {
		synchronized (REQUESTS) {
			return new ArrayList<String>(REQUESTS);
		}
	}

	/**
	 * 监听的本机回环地址，系统属性 standin.address（默认 127.0.0.1）；hosts 文件把代码里的服务器名指向同一地址，
	 * 几个测试进程用不同的地址即可同时运行
	 */
	public static String address() {
		return System.getProperty("standin.address", "127.0.0.1");
	}

	/** 回复里给出的本机地址：学校/区服务器、上传地址 */
	static String localHost() {
		return httpPort == 80 ? address() : address() + ":" + httpPort;
	}

	static Seed seed() {
		return seed;
	}

	private static SSLContext sslContext() throws IOException {
		String path = System.getProperty("standin.keystore");
		if (path == null) {
			throw new IOException("system property standin.keystore is not set");
		}
		// 服务端用 JDK 自带的 TLS 实现。Robolectric 把 Conscrypt 装成首选 provider，JDK 的 TLS 类初始化时
		// 会取到它的 EC 参数实现而失败，所以在这里先把排在 SUN 前面的 provider 暂时拿开，让 JDK 的 TLS 类
		// 用 JDK 的实现完成初始化（创建一次 SSLEngine），再按原位放回。
		List<Provider> ahead = new ArrayList<Provider>();
		for (Provider provider : Security.getProviders()) {
			if ("SUN".equals(provider.getName())) {
				break;
			}
			ahead.add(provider);
		}
		for (Provider provider : ahead) {
			Security.removeProvider(provider.getName());
		}
		try {
			char[] password = "changeit".toCharArray();
			KeyStore store = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(path);
			try {
				store.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(store, password);
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(kmf.getKeyManagers(), null, null);
			context.createSSLEngine();
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			for (int i = 0; i < ahead.size(); i++) {
				Security.insertProviderAt(ahead.get(i), i + 1);
			}
		}
	}

	private static void routes() {
		ROUTES.clear();
		// 账号：登录、开放平台 token
		route("GET", LEXIN + "/login/{cipher}", AccountEndpoints.LOGIN);
		route("GET", LEXIN + "/iflytek/user/{uid}/token", AccountEndpoints.TOKEN);
		// 启动：版本、应用授权、预加载、应用列表
		route("GET", LEXIN + "/config/android-appstore-version", CoreEndpoints.VERSION);
		route("GET", LEXIN + "/appstore/{uid}/auth", CoreEndpoints.APP_AUTH);
		route(null, LEXIN + "/preload/{uid}", CoreEndpoints.PRELOAD);
		route("GET", LEXIN + "/u/{uid}/new/web/apps", CoreEndpoints.WEB_APPS);
		// 消息页：私信；通讯录页：联系人、教师组织
		route("GET", LEXIN + "/pm/get/{uid}/list", CoreEndpoints.LETTERS);
		route("GET", LEXIN + "/pm/{uid}/receivers/group/classify", CoreEndpoints.CONTACTS);
		route("GET", LEXIN + "/pm/{uid}/teacher/organization", CoreEndpoints.ORGANIZATION);
		// 开放平台（rest / open 两个主机同一路径，按 method 参数分）
		route(null, "/api", OpenPlatformEndpoints.API);
	}

	private static void route(String method, String template, Endpoint endpoint) {
		ROUTES.add(new Route(method, null, template, endpoint));
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		String line = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + " "
				+ exchange.getRequestURI();
		try {
			Call call = new Call(exchange);
			Endpoint endpoint = null;
			synchronized (ROUTES) {
				for (Route route : ROUTES) {
					if (route.matches(call)) {
						endpoint = route.endpoint;
						break;
					}
				}
			}
			if (endpoint == null) {
				reply = notFound(call.method + " " + call.path);
			} else {
				reply = toReply(endpoint.answer(call));
			}
		} catch (Exception e) {
			reply = new Reply(500, "application/json; charset=utf-8",
					"{\"success\":false,\"message\":" + GSON.toJson(String.valueOf(e)) + "}");
		}
		REQUESTS.add(line + " -> " + reply.status);
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		try {
			out.write(reply.body);
		} finally {
			out.close();
		}
	}

	static Reply notFound(String what) {
		return new Reply(404, "application/json; charset=utf-8",
				"{\"success\":false,\"message\":" + GSON.toJson("no stand-in endpoint: " + what) + "}");
	}

	private static Reply toReply(Object answer) {
		if (answer instanceof Reply) {
			return (Reply) answer;
		}
		if (answer instanceof String) {
			String s = (String) answer;
			boolean json = s.startsWith("{") || s.startsWith("[");
			return new Reply(200, json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", s);
		}
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(answer));
	}
}
