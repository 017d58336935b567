/*
 * Stand-in for the platform servers (backend stand-in): the platform host (services/lexin/**), the open
 * platform (/api?method=...) and the school hosts, served on 127.0.0.1 by the JDK's built-in HTTP server —
 * http on :80 and https on :443 with the certificate in the key store named by system property
 * standin.keystore (password changeit); both ports hand each connection to the JDK server on an inner port
 * after escaping the request target (see relay). The code's server names reach it through a JVM hosts file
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

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
			this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
		}

		/** 字节内容的回复（文件、图片） */
		Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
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
	/** 对外的 http、https 端口，及转发中的连接 */
	private static final List<ServerSocket> FRONTS = new ArrayList<ServerSocket>();
	private static final Set<Socket> OPEN = Collections.synchronizedSet(new HashSet<Socket>());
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
		// Seed data is read once for each start, from standin.seed or by default
		// stubs/standin/seed.json. A second start while the server is running returns early and
		// keeps the old seed.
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
			// JDK 服务器在内部端口上，对外端口的连接经 relay 转过去
			http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
			http.createContext("/", handler);
			http.setExecutor(executor);
			front(new ServerSocket(), loopback, httpPortNumber);
			if (httpsPortNumber > 0) {
				front(sslContext().getServerSocketFactory().createServerSocket(), loopback, httpsPortNumber);
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
		http.start();
		// 登录返回的聊天服务器（address():5222）
		XmppStandIn.start();
		// 种子里的通知和动态：推给相关用户的系统消息，上线后收到
		NoticeEndpoints.pushSeedNotices();
		TweetEndpoints.pushSeedPosts();
	}

	public static synchronized void stop() {
		XmppStandIn.stop();
		for (ServerSocket front : FRONTS) {
			close(front);
		}
		FRONTS.clear();
		synchronized (OPEN) {
			for (Socket socket : OPEN) {
				close(socket);
			}
			OPEN.clear();
		}
		if (http != null) {
			http.stop(0);
			http = null;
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
			// The key store type is fixed to JKS and its password to changeit. Only the file path
			// comes from the standin.keystore system property.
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

	/** 在对外端口上收连接，每条交给 relay */
	private static void front(final ServerSocket front, InetAddress loopback, int port) throws IOException {
		FRONTS.add(front);
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress(loopback, port), 50);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket client = front.accept();
						executor.execute(new Runnable() {
							@Override
							public void run() {
								relay(client);
							}
						});
					}
				} catch (IOException e) {
					// 停止时关闭
				}
			}
		});
	}

	/**
	 * 一条连接转给内部端口上的 JDK 服务器。JDK 服务器在交给处理器之前用 java.net.URI 解析请求行，请求目标里有
	 * URI 不收的字符就回 400；而开放平台请求把 JSON 原样拼进查询串（UrlConfig.getUrlPreParams 不转义，OkHttp
	 * 只转义空格、引号、尖括号和 #），留下 { } | \ ^ ` 等，一般的服务器照收。所以请求行里这些字符先转义成 %XX，
	 * 并加上 Connection: close（一条连接只走这一个请求），其余字节和回复原样转发。
	 */
	private static void relay(final Socket client) {
		final Socket server = new Socket();
		OPEN.add(client);
		OPEN.add(server);
		try {
			InputStream in = client.getInputStream();
			String line = readLine(in);
			if (line == null) {
				return;
			}
			server.connect(http.getAddress());
			OutputStream out = server.getOutputStream();
			// Connection: close is added after the rewritten request line, so the JDK server ends
			// the exchange after one reply. A client connection carries only its first request;
			// nothing keeps it alive for a second one.
			out.write((escapeTarget(line) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						copy(server.getInputStream(), client.getOutputStream());
					} catch (IOException e) {
						// 连接已断
					} finally {
						close(client);
						close(server);
					}
				}
			});
			copy(in, out);
		} catch (IOException e) {
			// 连接已断
		} finally {
			close(client);
			close(server);
			OPEN.remove(client);
			OPEN.remove(server);
		}
	}

	/** 请求行（ISO-8859-1，每字符一字节），连接在此之前关闭时为 null */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			line.append((char) b);
		}
		if (b < 0 && line.length() == 0) {
			return null;
		}
		int length = line.length();
		return length > 0 && line.charAt(length - 1) == '\r' ? line.substring(0, length - 1) : line.toString();
	}

	/** 请求目标里 java.net.URI 不收的字符（含不成对的 %、非 ASCII 字节）转义成 %XX */
	static String escapeTarget(String requestLine) {
		int start = requestLine.indexOf(' ') + 1;
		int end = requestLine.lastIndexOf(' ');
		if (start <= 0 || end < start) {
			return requestLine;
		}
		StringBuilder line = new StringBuilder(requestLine.substring(0, start));
		for (int i = start; i < end; i++) {
			char c = requestLine.charAt(i);
			boolean pair = c == '%' && i + 2 < end && Character.digit(requestLine.charAt(i + 1), 16) >= 0
					&& Character.digit(requestLine.charAt(i + 2), 16) >= 0;
			if (pair || c < 0x80 && (Character.isLetterOrDigit(c) || "-_.!~*'();/?:@&=+$,".indexOf(c) >= 0)) {
				line.append(c);
			} else {
				line.append('%').append(Character.toUpperCase(Character.forDigit((c >> 4) & 0xF, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
			}
		}
		return line.append(requestLine.substring(end)).toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
			out.flush();
		}
	}

	private static void close(java.io.Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// 已关闭
		}
	}

	private static void routes() {
		ROUTES.clear();
		// 账号：登录、开放平台 token
		route("GET", LEXIN + "/login/{cipher}", AccountEndpoints.LOGIN);
		route("GET", LEXIN + "/iflytek/user/{uid}/token", AccountEndpoints.TOKEN);
		// 账号设置：密码、手机号、邮箱、注销推送、提醒设置
		route("POST", LEXIN + "/user/{uid}/update/password", AccountSettingsEndpoints.UPDATE_PASSWORD);
		route("POST", LEXIN + "/user/update/mobile/captcha", AccountSettingsEndpoints.CAPTCHA);
		route("POST", LEXIN + "/user/password/captcha", AccountSettingsEndpoints.CAPTCHA);
		route("POST", LEXIN + "/user/{uid}/update/mobile", AccountSettingsEndpoints.UPDATE_MOBILE);
		route("POST", LEXIN + "/user/password", AccountSettingsEndpoints.RETRIEVE_INFO);
		route("POST", LEXIN + "/user/password/mobile", AccountSettingsEndpoints.RETRIEVE_BY_SMS);
		route("POST", LEXIN + "/user/password/email", AccountSettingsEndpoints.RETRIEVE_BY_MAIL);
		route("POST", LEXIN + "/user/{uid}/update/email", AccountSettingsEndpoints.UPDATE_EMAIL);
		route("POST", LEXIN + "/user/{uid}/avatar/upload", AccountSettingsEndpoints.AVATAR_UPLOAD);
		route("GET", LEXIN + "/user/{uid}/bind/list", AccountSettingsEndpoints.BIND_LIST);
		route("GET", LEXIN + "/user/{uid}/bind/{role}", AccountSettingsEndpoints.BIND_ROLE);
		route("POST", LEXIN + "/logout/{regId}", AccountSettingsEndpoints.LOGOUT);
		route("GET", LEXIN + "/{uid}/setNoticeConfig", AccountSettingsEndpoints.SET_NOTICE_CONFIG);
		route("GET", LEXIN + "/u/{uid}/info", AccountSettingsEndpoints.PERSONAL_INFO);
		route("POST", LEXIN + "/user/{uid}/update/baseinfo", AccountSettingsEndpoints.UPDATE_BASEINFO);
		route("POST", LEXIN + "/user/{uid}/update/", AccountSettingsEndpoints.UPDATE_RELATION);
		route("GET", LEXIN + "/u/{uid}/parents", AccountSettingsEndpoints.PARENTS);
		route("GET", LEXIN + "/register/parent/{uid}/{relation}/{phone}/captcha", AccountSettingsEndpoints.PARENT_CAPTCHA);
		route("GET", LEXIN + "/register/parent/{uid}/{relation}/{phone}/{captcha}/regist", AccountSettingsEndpoints.PARENT_REGIST);
		route("POST", LEXIN + "/register/parent/{uid}/{relation}/{phone}/{captcha}/regist/withName", AccountSettingsEndpoints.PARENT_REGIST);
		// 启动：版本、应用授权、预加载、应用列表
		route("GET", LEXIN + "/config/android-appstore-version", CoreEndpoints.VERSION);
		route("GET", LEXIN + "/appstore/{uid}/auth", CoreEndpoints.APP_AUTH);
		route(null, LEXIN + "/preload/{uid}", CoreEndpoints.PRELOAD);
		route("GET", LEXIN + "/u/{uid}/new/web/apps", CoreEndpoints.WEB_APPS);
		route("GET", LEXIN + "/backlog/{uid}/latest", CoreEndpoints.BACKLOG_LATEST);
		route("GET", LEXIN + "/backlog/{uid}/list", MessageCenterEndpoints.todoList());
		route("GET", LEXIN + "/msgcenter/{uid}/list", MessageCenterEndpoints.LIST);
		route("GET", LEXIN + "/msgcenter/{uid}/category/list", MessageCenterEndpoints.CATEGORY_LIST);
		route("POST", LEXIN + "/msgcenter/{uid}/change/readed", MessageCenterEndpoints.READED);
		route("GET", "/account/{uid}/avatar", CoreEndpoints.AVATAR);
		route("POST", LEXIN + "/school/search", RegisterEndpoints.SCHOOL_SEARCH);
		route("GET", LEXIN + "/{uid}/join/school/{schoolId}", RegisterEndpoints.JOIN_SCHOOL);
		// 应用页：H5 应用的 uuid、我的应用排序
		route("GET", LEXIN + "/u/{uid}/uuid", AppStoreEndpoints.UUID_FOR_H5);
		route("POST", LEXIN + "/u/{uid}/apps/order/save", AppStoreEndpoints.ORDER_SAVE);
		route("POST", "/sso/v1/tickets/{tgt}", AppStoreEndpoints.SERVICE_TICKET);
		route("POST", LEXIN + "/appstore/{uid}/list", AppStoreEndpoints.STORE_LIST);
		route("POST", LEXIN + "/appstore/{uid}/{appId}/add", AppStoreEndpoints.STORE_ADD_REMOVE);
		route("POST", LEXIN + "/appstore/{uid}/{appId}/remove", AppStoreEndpoints.STORE_ADD_REMOVE);
		// 消息页：私信；通讯录页：联系人、教师组织
		route("GET", LEXIN + "/pm/get/{uid}/list", CoreEndpoints.LETTERS);
		route("GET", LEXIN + "/pm/{uid}/receivers/group/classify", CoreEndpoints.CONTACTS);
		route("GET", LEXIN + "/pm/{uid}/teacher/organization", CoreEndpoints.ORGANIZATION);
		// 作业（乐学作业）：列表、星标、筛选老师
		route("GET", LEXIN + "/homework/list/{uid}", HomeworkEndpoints.LX_LIST);
		route("GET", LEXIN + "/homework/{uid}/fav/{hid}/star", HomeworkEndpoints.LX_STAR);
		route("GET", LEXIN + "/homework/{uid}/teacher/list", HomeworkEndpoints.LX_TEACHERS);
		route("GET", LEXIN + "/homework/{uid}/content/{hid}", HomeworkEndpoints.LX_CONTENT);
		route("GET", LEXIN + "/homework/{uid}/answers/{hid}/get/student", HomeworkEndpoints.LX_STUDENTS);
		route("GET", LEXIN + "/homework/{uid}/del/{hid}", HomeworkEndpoints.LX_DELETE);
		route("GET", LEXIN + "/homework/{uid}/clazz/list/", HomeworkEndpoints.LX_CLASSES);
		route("POST", LEXIN + "/homework/publish/{uid}", HomeworkEndpoints.LX_PUBLISH);
		route("POST", LEXIN + "/homework/{uid}/answer/{hid}", HomeworkEndpoints.LX_ANSWER);
		route("GET", LEXIN + "/homework/{uid}/answer/{hid}/list", HomeworkEndpoints.LX_WORK);
		route("POST", LEXIN + "/course/homework/{tuid}/correct/{suid}/{hid}", HomeworkEndpoints.LX_CORRECT);
		route("GET", LEXIN + "/course/homework/{tuid}/uncorrect/next/{hid}", HomeworkEndpoints.LX_NEXT_UNCORRECTED);
		route("GET", LEXIN + "/homework/{tuid}/{hid}/{suid}/excellent", HomeworkEndpoints.LX_EXCELLENT);
		// 云资源：资源大厅的场景汇总
		route("GET", "/service/pan/getYunInfoByScene.do", CloudResourceEndpoints.SCENE_INFO);
		route("GET", "/pan/{kind}/{file}", CloudResourceEndpoints.FILE_CONTENT);
		route("POST", LEXIN + "/u/{uid}/chatTop/save", ChatEndpoints.TOP_SAVE);
		route("POST", LEXIN + "/u/{uid}/chatTop/{id}/remove", ChatEndpoints.TOP_REMOVE);
		route("GET", LEXIN + "/phrase/{uid}/list", ChatEndpoints.PHRASE_LIST);
		route("POST", LEXIN + "/phrase/{uid}/save", ChatEndpoints.PHRASE_SAVE);
		route("GET", LEXIN + "/phrase/{uid}/remove", ChatEndpoints.PHRASE_REMOVE);
		route("POST", LEXIN + "/im/{type}/{id}/withDraw", ChatEndpoints.WITHDRAW);
		route("POST", LEXIN + "/im/{uid}/{type}/{toId}/seven/history", ChatEndpoints.ROAMING);
		route("GET", LEXIN + "/im/{uid}/synchronizationChatRecord", ChatEndpoints.SYNC);
		route("GET", LEXIN + "/im/{uid}/conversation/list", ChatEndpoints.CONVERSATIONS);
		route("POST", LEXIN + "/resource/user/{uid}/upload", ChatEndpoints.UPLOAD);
		route("GET", LEXIN + "/resource/user/{uid}/{id}/{name}", ChatEndpoints.RESOURCE);
		route("GET", LEXIN + "/user/{uid}/space/{suid}/info", ContactEndpoints.PROFILE);
		route("POST", LEXIN + "/{uid}/search/users", ContactEndpoints.SEARCH_USERS);
		route("POST", LEXIN + "/{uid}/friend/{fuid}/apply", ContactEndpoints.APPLY);
		route("POST", LEXIN + "/{uid}/friend/{fuid}/remove", ContactEndpoints.REMOVE);
		route("GET", LEXIN + "/friend/{uid}/apply/list", ContactEndpoints.APPLY_LIST);
		route("GET", LEXIN + "/friend/{uid}/apply/deel", ContactEndpoints.APPLY_DEAL);
		route("POST", LEXIN + "/forum/user/{uid}/create", ContactEndpoints.CREATE_FORUM);
		// 班级中心：我的班级、按邀请码加入、创建班级
		route("GET", LEXIN + "/teacher/{uid}/classes", ClassCenterEndpoints.CLASSES);
		route("GET", LEXIN + "/{schoolId}/class/{code}/info", ClassCenterEndpoints.CLASS_BY_CODE);
		route("GET", LEXIN + "/{uid}/json/join/classcode/{code}", ClassCenterEndpoints.JOIN_BY_CODE);
		route("GET", LEXIN + "/clazz/{uid}/level", ClassCenterEndpoints.LEVELS);
		route("POST", LEXIN + "/clazz/{uid}/create", ClassCenterEndpoints.CREATE);
		route("POST", LEXIN + "/cs/week/class/support", ClassCenterEndpoints.ACTIVENESS);
		route("POST", LEXIN + "/cs/{classId}/support", ClassCenterEndpoints.SUPPORT);
		route("GET", LEXIN + "/class/{uid}/album/list", ClassCenterEndpoints.ALBUMS);
		route("GET", LEXIN + "/user/{uid}/class/lib/list", ClassCenterEndpoints.CLASS_FILES);
		// 开放平台（rest / open 两个主机同一路径，按 method 参数分）
		route(null, "/api", OpenPlatformEndpoints.API);
		route("POST", "/attach/upload/{contextId}", OpenPlatformEndpoints.ATTACH_UPLOAD);
		route("GET", "/attach/{contextId}/{kind}", OpenPlatformEndpoints.ATTACH_FILE);
		// 群组：群资料、扫码加群
		route("GET", LEXIN + "/{uid}/forum/{id}/{fieldId}/data", GroupEndpoints.DATA);
		route("GET", LEXIN + "/forum/{uid}/join/{id}/by/{by}", GroupEndpoints.JOIN);
		route("POST", LEXIN + "/{uid}/forum/{id}/{fieldId}/set/update", GroupEndpoints.SET_UPDATE);
		route("GET", LEXIN + "/forum/{uid}/{id}/{fieldId}/notice/list", GroupEndpoints.NOTICE_LIST);
		route("GET", LEXIN + "/forum/{uid}/{id}/{fieldId}/lib/list", GroupEndpoints.FILE_LIST);
		route("GET", LEXIN + "/forum/{uid}/{id}/{fieldId}/album/list", GroupEndpoints.ALBUM_LIST);
		route("POST", LEXIN + "/forum/{uid}/{id}/{fieldId}/album/save", GroupEndpoints.ALBUM_SAVE);
		route("GET", LEXIN + "/forum/{id}/{fieldId}/member", GroupEndpoints.MEMBERS);
		route("GET", LEXIN + "/forum/{id}/user/{uid}/member/uid", GroupEndpoints.MEMBER_IDS);
		route("GET", LEXIN + "/forum/{id}/user/{uid}/member/operate", GroupEndpoints.MEMBER_OPERATE);
		route("GET", LEXIN + "/forum/{id}/user/{uid}/cancel", GroupEndpoints.LEAVE);
		route("POST", LEXIN + "/forum/{id}/user/{uid}/name/update", GroupEndpoints.RENAME);
		route("POST", LEXIN + "/forum/{id}/avatar/upload", GroupEndpoints.AVATAR);
		route("GET", "/forum/{id}/avatar", GroupEndpoints.AVATAR_GET);
		route("POST", LEXIN + "/forum/{uid}/{id}/{fieldId}/notice/save", GroupEndpoints.NOTICE_SAVE);
		route("GET", LEXIN + "/forum/{uid}/{id}/{fieldId}/notice/remove", GroupEndpoints.NOTICE_REMOVE);
		route("POST", LEXIN + "/forum/{uid}/{id}/{fieldId}/lib/save", GroupEndpoints.FILE_SAVE);
		route("GET", LEXIN + "/forum/{uid}/{id}/{fieldId}/lib/remove", GroupEndpoints.FILE_REMOVE);
		route("GET", LEXIN + "/forum/{uid}/{id}/{fieldId}/{albumId}/photo/list", GroupEndpoints.PHOTO_LIST);
		route("GET", LEXIN + "/forum/{uid}/{id}/{fieldId}/{albumId}/photo/remove", GroupEndpoints.PHOTO_REMOVE);
		route("GET", "/resource/view/img_thumb/{id}", LearningEndpoints.MICRO_THUMB);
		route("GET", "/resource/{id}/download", LearningEndpoints.EXAM_ATTACH);
		// 班级动态（说说、日志）
		route("GET", LEXIN + "/feed/{uid}/list/1/new/v", TweetEndpoints.LIST);
		route("GET", LEXIN + "/feed/{uid}/list/1", TweetEndpoints.LIST);
		route("GET", LEXIN + "/user/{uid}/{module}/{id}/praise", TweetEndpoints.PRAISE);
		route("POST", LEXIN + "/postMessage/essay/{uid}/publish", TweetEndpoints.PUBLISH_ESSAY);
		route("POST", LEXIN + "/user/{uid}/{id}/feedcomment", TweetEndpoints.FEED_COMMENT);
		route("GET", LEXIN + "/{uid}/relative/{page}/list", TweetEndpoints.RELATIVE_LIST);
		route("GET", LEXIN + "/user/{uid}/space/{suid}/feed/list", TweetEndpoints.USER_SPACE);
		route("POST", LEXIN + "/user/{uid}/cover/upload", TweetEndpoints.COVER_UPLOAD);
		route("GET", "/space/{suid}/frontcover", TweetEndpoints.FRONT_COVER);
		// 班级通知
		route("GET", LEXIN + "/clazz/{uid}/notice/simple/list", NoticeEndpoints.SIMPLE_LIST);
		route("GET", LEXIN + "/clazz/{uid}/notice/simple/{id}/detail", NoticeEndpoints.DETAIL);
		route("GET", LEXIN + "/clazz/{uid}/notice/simplt/{id}/receipt", NoticeEndpoints.RECEIPT);
		route("GET", LEXIN + "/class/notice/{id}/read/user/list", NoticeEndpoints.READ_USERS);
		route("GET", LEXIN + "/clazz/notice/{id}/leak/pm", NoticeEndpoints.LEAK_PM);
		route("POST", LEXIN + "/clazz/{uid}/save/{noticeId}/{voteId}/answer", NoticeEndpoints.VOTE);
		route("GET", LEXIN + "/clazz/notice/{id}/answer/user/list", NoticeEndpoints.ANSWER_USERS);
		route("GET", LEXIN + "/user/{uid}/class/user/receivers", NoticeEndpoints.RECEIVERS);
		route("POST", LEXIN + "/class/notice/{uid}/publish", NoticeEndpoints.PUBLISH);
		route("GET", LEXIN + "/permission/school_notice/user/list", NoticeRightEndpoints.LIST);
		route("POST", LEXIN + "/permission/school_notice/user/add", NoticeRightEndpoints.ADD);
		route("POST", LEXIN + "/permission/school_notice/user/delete", NoticeRightEndpoints.DELETE);
		// 教与学应用：RSS、频道、成长记录、班级情况、课程
		route("GET", LEXIN + "/rss/{uid}/list", LearningEndpoints.RSS_LIST);
		route("GET", LEXIN + "/rss/{rssId}/content/list", LearningEndpoints.RSS_CONTENT);
		route("GET", LEXIN + "/{uid}/bbs/thread/list", LearningEndpoints.THREADS);
		route("GET", LEXIN + "/course/user/{uid}/view/child/record", LearningEndpoints.GROWTH);
		route("GET", LEXIN + "/course/user/{uid}/child/status/list", LearningEndpoints.SITUATIONS);
		route("POST", LEXIN + "/course/micro/{uid}/newstruct/list", LearningEndpoints.COURSES);
		route("POST", LEXIN + "/course/micro/{uid}/oldstruct/list", LearningEndpoints.COURSES);
		route("GET", LEXIN + "/course/{courseId}/{type}/list", LearningEndpoints.COURSE_MATERIALS);
		route("GET", LEXIN + "/clazz/{uid}/exam/list", LearningEndpoints.EXAMS);
		route("GET", LEXIN + "/clazz/{uid}/exam/{classId}/view/{id}", LearningEndpoints.EXAM_VIEW);
		route("GET", LEXIN + "/spoken/{uid}/get/course", LearningEndpoints.SPOKEN_BOOKS);
		route("POST", LEXIN + "/spoken/{uid}/save/course", LearningEndpoints.SPOKEN_ADD);
		route("POST", LEXIN + "/spoken/{uid}/mark/resource", LearningEndpoints.SPOKEN_MARK);
		route("GET", "/spoken/res/{name}", LearningEndpoints.SPOKEN_RES);
		route("GET", "/spoken/res/{bookcode}/{name}", LearningEndpoints.SPOKEN_RES);
		route("GET", LEXIN + "/courseMicro/{uid}/list/", LearningEndpoints.MICROS);
		route("GET", LEXIN + "/courseMicroComment/{id}/list/", LearningEndpoints.MICRO_COMMENTS);
		route("POST", LEXIN + "/courseMicro/{uid}/{id}/comment", LearningEndpoints.MICRO_COMMENT);
		route("GET", LEXIN + "/courseMicroComment/{uid}/{commId}/remove/", LearningEndpoints.MICRO_COMMENT_REMOVE);
		route("GET", LEXIN + "/course/micro/{uid}/struct/list/", LearningEndpoints.MICROS_STRUCT);
		route("GET", LEXIN + "/course/exam/{uid}/{examId}/new", LearningEndpoints.EXAM_QUESTIONS);
		route("POST", LEXIN + "/courseExam/{uid}/anwser", LearningEndpoints.EXAM_SUBMIT);
		route("GET", LEXIN + "/global/micro/course/{uid}/list", LearningEndpoints.UPLOAD_COURSES);
		route("POST", LEXIN + "/course/{uid}/uploadSmallClass", LearningEndpoints.UPLOAD_MICRO);
		route("POST", LEXIN + "/global/micro/resource/list/", LearningEndpoints.GLOBAL_MICROS);
		route("GET", LEXIN + "/coursemicro/viewlog/{uid}/{id}", LearningEndpoints.MICRO_VIEWLOG);
		route("GET", LEXIN + "/resource/saveVideoPlayHistory", LearningEndpoints.PLAY_HISTORY_SAVE);
		// 选修课（学校选课服务器）
		route("GET", "/{server}/mobile/courseElective/getSystemDate.do", ElectiveEndpoints.SERVER_TIME);
		route("GET", "/{server}/mobile/courseElective/getElectiveTermList.do", ElectiveEndpoints.TERMS);
		route("GET", "/{server}/mobile/courseElective/getElectiveDynamic.do", ElectiveEndpoints.DYNAMIC);
		route("GET", "/{server}/mobile/courseElective/getCourseList.do", ElectiveEndpoints.COURSES);
		route("GET", "/{server}/mobile/courseElective/getCourseDetail.do", ElectiveEndpoints.DETAIL);
		route("GET", "/{server}/mobile/courseElective/saveSelectCourse.do", ElectiveEndpoints.CHOOSE);
		route("GET", "/{server}/mobile/courseElective/cancelSelectCourse.do", ElectiveEndpoints.CANCEL);
		route("GET", "/{server}/mobile/courseElective/getElectiveResult.do", ElectiveEndpoints.RESULT);
		route("GET", "/{server}/upload/course/{name}", ElectiveEndpoints.COVER);
		// 校园公告（学校服务器）
		route("POST", "/{server}/mobile/infomation/sorts.do", AnnouncementEndpoints.SORTS);
		route("POST", "/{server}/mobile/infomation/news.do", AnnouncementEndpoints.NEWS);
		route("POST", "/{server}/mobile/infomation/columnTree.do", AnnouncementEndpoints.COLUMNS);
		route("POST", "/{server}/mobile/infomation/infomation.do", AnnouncementEndpoints.DETAIL);
		route("POST", "/{server}/mobile/infomation/readStatus.do", AnnouncementEndpoints.READ_STATUS);
		route("POST", "/{server}/mobile/infomation/comments.do", AnnouncementEndpoints.COMMENTS);
		route("POST", "/{server}/mobile/infomation/addComment.do", AnnouncementEndpoints.ADD_COMMENT);
		// 日程（学校/区服务器）
		route("POST", "/{server}/mobile/calendar/showCalendars.do", CalendarEndpoints.CALENDARS);
		route("POST", "/{server}/pad/calendar/getSelfCalendar.do", CalendarEndpoints.SELF_CALENDARS);
		route("POST", "/{server}/pad/calendar/selfEvents.do", CalendarEndpoints.EVENTS_IN_RANGE);
		route("POST", "/{server}/mobile/calendar/calendarEvent.do", CalendarEndpoints.EVENTS_IN_RANGE);
		route("POST", "/{server}/pad/calendar/addCalendarEvent.do", CalendarEndpoints.ADD);
		route("POST", "/{server}/pad/calendar/updateCalendarEvent.do", CalendarEndpoints.UPDATE);
		route("POST", "/{server}/pad/calendar/completeEvent.do", CalendarEndpoints.COMPLETE);
		route("POST", "/{server}/pad/calendar/removeEvent.do", CalendarEndpoints.REMOVE);
		// 班级活动
		route("GET", LEXIN + "/activity/{uid}/list", ActivityEndpoints.LIST);
		route("POST", LEXIN + "/activity/{uid}/save", ActivityEndpoints.SAVE);
		route("GET", LEXIN + "/activity/{uid}/attend/{id}", ActivityEndpoints.ATTEND);
		route("GET", LEXIN + "/activity/{uid}/discuss/{id}/list", ActivityEndpoints.DISCUSS);
		route("POST", LEXIN + "/activity/{uid}/discuss/{id}/save", ActivityEndpoints.DISCUSS_SAVE);
		// 邮箱（学校 /lexueserver、区 /cloudlexueserver）
		route("POST", "/{server}/mail/statAllEmails.do", MailEndpoints.STAT);
		route("POST", "/{server}/mail/{box}/queryMailList.do", MailEndpoints.LIST);
		route("POST", "/{server}/mail/myFolders.do", MailEndpoints.FOLDERS);
		route("POST", "/{server}/mail/star.do", MailEndpoints.STAR);
		route("POST", "/{server}/mail/updateMailReadInfo.do", MailEndpoints.READ);
		route("POST", "/{server}/mail/updateMail2Delete.do", MailEndpoints.TRASH);
		route("POST", "/{server}/mail/delete.do", MailEndpoints.DELETE);
		route("POST", "/{server}/mail/view.do", MailEndpoints.VIEW);
		route("POST", "/{server}/mail/sendReceipt.do", MailEndpoints.RECEIPT);
		route("POST", "/{server}/mail/sendMail.do", MailEndpoints.SEND);
		route("POST", "/{server}/mail/getTeachers.do", MailEndpoints.TEACHERS);
		// 公文（区公文系统：版本、登记权限；公文流转 /documentrouting）
		route("GET", "/document/who.do", DocumentEndpoints.VERSION);
		route("GET", "/who.do", DocumentEndpoints.VERSION);
		route("GET", "/gwlz/xwdjRole.do", DocumentEndpoints.ROLE);
		route("GET", "/documentrouting/write/pending/list.do", DocumentEndpoints.PENDING);
		route("GET", "/documentrouting/write/pending/notify/list.do", DocumentEndpoints.PENDING_NOTIFY);
		route("GET", "/documentrouting/pending/done.do", DocumentEndpoints.DONE);
		route("GET", "/documentrouting/writelist/search.do", DocumentEndpoints.SEARCH);
		route("GET", "/documentrouting/details/write/{gwId}", DocumentEndpoints.DETAIL);
		route("GET", "/documentrouting/operation/permissions/{gwId}/{task}", DocumentEndpoints.PERMISSIONS);
		route("POST", "/documentrouting/used/choose/agent.do", DocumentEndpoints.CHOOSE_AGENT);
		route("POST", "/documentrouting/commitlog.do", DocumentEndpoints.COMMIT);
		route("POST", "/documentrouting/commitforfinish.do", DocumentEndpoints.FINISH);
		route("GET", "/documentrouting/commitforbackone.do", DocumentEndpoints.BACK_STEP);
		route("GET", "/documentrouting/user/send.do", DocumentEndpoints.SENDERS);
		route("GET", "/documentrouting/registration/pending/registration/list.do", DocumentEndpoints.TO_REGISTER);
		route("GET", "/documentrouting/details/receive/{gwId}", DocumentEndpoints.RECEIVED_DETAIL);
		route("GET", "/documentrouting/secret/level/list.do", DocumentEndpoints.SECRECY);
		route("GET", "/documentrouting/jjcdmanagelist.do", DocumentEndpoints.URGENCY);
		route("GET", "/documentrouting/type/list.do", DocumentEndpoints.TYPES);
		route("POST", "/documentrouting/commitforback.do", DocumentEndpoints.BACK);
		route("GET", "/document/xwdjRole.do", DocumentEndpoints.ROLE);
		route("GET", "/document/document.do", DocumentEndpoints.OLD_LIST);
		route("POST", "/document/document.do", DocumentEndpoints.OLD_OPERATE);
		route("GET", "/document/documentSearch.do", DocumentEndpoints.OLD_SEARCH);
		route("GET", "/document/document/detail.do", DocumentEndpoints.OLD_DETAIL);
		route("GET", "/document/number.do", DocumentEndpoints.OLD_NUMBER);
		route("POST", "/document/over.do", DocumentEndpoints.OLD_OVER);
		route("GET", "/document/documentXw.do", DocumentEndpoints.OLD_INCOMING);
		route("GET", "/document/documentConfig.do", DocumentEndpoints.OLD_CONFIG);
		route("GET", "/documentrouting/receive/approve/link", DocumentEndpoints.RECEIVE_FLOWS);
		route("GET", "/documentrouting/registration/action.do", DocumentEndpoints.RECEIVED_PENDING);
		route("POST", "/documentrouting/receive/registration/link/{jsId}", DocumentEndpoints.REGISTER);
		route("POST", "/documentrouting/receive/registration/submit.do", DocumentEndpoints.REGISTER_SUBMIT);
		route("GET", "/document/djSprList.do", DocumentEndpoints.OLD_APPROVERS);
		route("POST", "/document/gwDj.do", DocumentEndpoints.OLD_REGISTER);
		route("POST", "/documentrouting/commitfordelegate.do", DocumentEndpoints.ENTRUST);
		route("POST", "/documentrouting/commitforaddsign.do", DocumentEndpoints.ADD_SIGN);
		route("POST", "/documentrouting/commitfornotice.do", DocumentEndpoints.NOTICE);
		route("GET", "/documentrouting/files/write/list/{gwId}", DocumentEndpoints.FILES);
		route("GET", "/documentrouting/files/download/{gwId}/{fileId}", DocumentEndpoints.FILE_DOWNLOAD);
		route("GET", "/documentrouting/postscript/write/list/{gwId}", DocumentEndpoints.POSTSCRIPTS);
		route("GET", "/documentrouting/gwprocessedloglist.do", DocumentEndpoints.PROCESSED_LOG);
		route("GET", "/documentrouting/gwpendingnotifyloglist.do", DocumentEndpoints.NOTIFY_LOG);
		route("POST", "/document/saveFollow.do", DocumentEndpoints.SAVE_FOLLOW);
		route("POST", "/document/removeFollow.do", DocumentEndpoints.REMOVE_FOLLOW);
		route("POST", "/document/transmit.do", DocumentEndpoints.OLD_TRANSMIT);
		route("POST", "/{server}/authentication/who.do", DocumentEndpoints.CONTACTS_WHO);
		route("POST", "/{server}/department/list.do", DocumentEndpoints.CONTACTS_TREE);
		route("POST", "/{server}/department/myschools.do", DocumentEndpoints.CONTACTS_SCHOOLS);
		// 考勤（学校 /kq）
		route("GET", "/kq/face/who", AttendanceEndpoints.WHO);
		route("GET", "/kq/face/now", AttendanceEndpoints.NOW);
		route("GET", "/kq/face/locations", AttendanceEndpoints.LOCATIONS);
		route("POST", "/kq/face/teacher/collect", AttendanceEndpoints.FACE_COLLECT);
		route("POST", "/kq/face/voice/teacher/collect", AttendanceEndpoints.VOICE_COLLECT);
		route("POST", "/kq/face/teacher/sign", AttendanceEndpoints.SIGN);
		route("GET", "/kq/getCurrWorkFlow", AttendanceEndpoints.WORK_FLOW);
		route("GET", "/kq/canLeave", AttendanceEndpoints.CAN_LEAVE);
		route("GET", "/kq/maintainList", AttendanceEndpoints.TYPES);
		route("GET", "/kq/startUserIds", AttendanceEndpoints.START_USERS);
		route("GET", "/kq/appeovalUserIds", AttendanceEndpoints.NEXT_USERS);
		route("POST", "/kq/myException", AttendanceEndpoints.APPLY);
		route("GET", "/kq/myException", AttendanceEndpoints.MINE);
		route("GET", "/kq/exception/{id}", AttendanceEndpoints.DETAIL);
		route("GET", "/kq/myApproval", AttendanceEndpoints.APPROVALS);
		route("POST", "/kq/myApproval", AttendanceEndpoints.APPROVE);
		// 网盘（学校 / 区主机）
		route("POST", "/{server}/resource/personal/folder/content.do", OnlineDiskEndpoints.CONTENT);
		route("POST", "/{server}/resource/personal/search.do", OnlineDiskEndpoints.SEARCH);
		route("POST", "/{server}/resource/personal/client/uploadFolder.do", OnlineDiskEndpoints.NEW_FOLDER);
		route("POST", "/{server}/resource/personal/client/renameFolder.do", OnlineDiskEndpoints.RENAME_FOLDER);
		route("POST", "/{server}/resource/personal/client/renameFile.do", OnlineDiskEndpoints.RENAME_FILE);
		route("POST", "/{server}/resource/personal/client/fileOperate.do", OnlineDiskEndpoints.FILE_OPERATE);
		route("POST", "/{server}/resource/personal/file/delete.do", OnlineDiskEndpoints.DELETE_FILES);
		route("POST", "/{server}/resource/personal/folder/delete.do", OnlineDiskEndpoints.DELETE_FOLDERS);
		route("POST", "/{server}/resource/recycler/file/list.do", OnlineDiskEndpoints.RECYCLER);
		route("POST", "/{server}/resource/recycler/file/recover.do", OnlineDiskEndpoints.RECOVER);
		route("POST", "/{server}/resource/recycler/file/remove.do", OnlineDiskEndpoints.REMOVE);
		route("POST", "/{server}/resource/recycler/file/clear.do", OnlineDiskEndpoints.REMOVE);
		route("POST", "/{server}/resource/share.do", OnlineDiskEndpoints.SHARE);
		route("POST", "/{server}/resource/outer/share.do", OnlineDiskEndpoints.OUTER_SHARE);
		route("POST", "/{server}/resource/personal/trans/info.do", OnlineDiskEndpoints.PREVIEW);
		route("POST", "/{server}/resource/share/list.do", OnlineDiskEndpoints.SHARE_LIST);
		route("POST", "/{server}/resource/share/cancel.do", OnlineDiskEndpoints.SHARE_CANCEL);
		route("POST", "/{server}/resource/rcvd/list.do", OnlineDiskEndpoints.RECEIVED);
		route("POST", "/{server}/resource/rcvd/delete.do", OnlineDiskEndpoints.RECEIVED_DELETE);
		route("POST", "/{server}/resource/shift.do", OnlineDiskEndpoints.SHIFT);
		route("POST", "/{server}/resource/personal/client/getSpace.do", OnlineDiskEndpoints.SPACE);
		route("POST", "/{server}/resource/personal/client/doUploadFile.do", OnlineDiskEndpoints.UPLOAD);
		route("GET", "/{server}/resource/file/download.do", OnlineDiskEndpoints.DOWNLOAD);
		route("POST", "/{server}/lexue/common/getGroupAndTeacherTree.do", OnlineDiskEndpoints.TEACHER_TREE);
		route("GET", "/{server}/common/getDepartmentAndTeacher.do", OnlineDiskEndpoints.DEPARTMENT_TREE);
		route("GET", "/{server}/common/getAddresslist.do", OnlineDiskEndpoints.ADDRESS_LIST);
		route("GET", "/{server}/open/userAvatar.do", OnlineDiskEndpoints.USER_AVATAR);
		// 教育云盘（学校主机 /xbzy）
		route("GET", "/xbzy/who", EduDiskEndpoints.WHO);
		route(null, "/xbzy/resource", EduDiskEndpoints.RESOURCE);
		route("POST", "/xbzy/folder", EduDiskEndpoints.NEW_FOLDER);
		route("POST", "/xbzy/upload", EduDiskEndpoints.UPLOAD);
		route("PUT", "/xbzy/rename", EduDiskEndpoints.RENAME);
		route("PUT", "/xbzy/place", EduDiskEndpoints.PLACE);
		route("GET", "/xbzy/all/folder", EduDiskEndpoints.FOLDER_TREE);
		route("GET", "/xbzy/memory/info", EduDiskEndpoints.MEMORY);
		route("POST", "/xbzy/send", EduDiskEndpoints.SEND);
		route("GET", "/xbzy/share", EduDiskEndpoints.SHARES);
		route("PUT", "/xbzy/share/save", EduDiskEndpoints.SHARE_SAVE);
		route("PUT", "/xbzy/share/delete", EduDiskEndpoints.SHARE_DELETE);
		route("PUT", "/xbzy/share/cancel", EduDiskEndpoints.SHARE_CANCEL);
		route("GET", "/xbzy/share/received", EduDiskEndpoints.SHARE_RECEIVERS);
		route("GET", "/xbzy/share_space/school/resource", EduDiskEndpoints.SCHOOL_RESOURCE);
		route("GET", "/xbzy/share_space/school/search", EduDiskEndpoints.SCHOOL_RESOURCE);
		route("POST", "/xbzy/share_space/folder", EduDiskEndpoints.SCHOOL_NEW_FOLDER);
		route("GET", "/xbzy/share_space/all/folder", EduDiskEndpoints.SCHOOL_FOLDER_TREE);
		route("PUT", "/xbzy/share_space/copy", EduDiskEndpoints.SCHOOL_COPY);
		route(null, "/cy/download", EduDiskEndpoints.DOWNLOAD);
		route("GET", "/xbzy/share_space/get_permission", EduDiskEndpoints.SCHOOL_PERMISSION);
		// 短信平台（学校主机）
		route("GET", "/oasms/sms/canSendSmsAndInfo.do", SmsEndpoints.GRANT);
		route("GET", "/oasms/sms/getAdminInfo.do", SmsEndpoints.ADMINS);
		route("GET", "/oasms/sms/getFleafIdByUserId.do", SmsEndpoints.FLEAF_ID);
		route("POST", "/oasms/sms/smsListing.do", SmsEndpoints.LIST);
		route("GET", "/oasms/sms/getTerminalSendDetails.do", SmsEndpoints.DETAIL);
		route("POST", "/oasms/sms/getTerminalSmsDetails.do", SmsEndpoints.RECEIVERS);
		route("GET", "/oasms/sms/accountSignature.do", SmsEndpoints.SIGNATURE);
		route("POST", "/oasms/sms/checkBlackWords.do", SmsEndpoints.BLACK_WORDS);
		route("POST", "/oasms/sms/sendTerminalSms.do", SmsEndpoints.SEND);
		// 视频会议
		route("POST", LEXIN + "/meeting/{uid}/init", MeetingEndpoints.INIT);
		route("POST", LEXIN + "/meeting/{uid}/getMeetings", MeetingEndpoints.LIST);
		route("POST", LEXIN + "/meeting/{uid}/isCanCreateMeeting", MeetingEndpoints.CAN_CREATE);
		route("POST", LEXIN + "/meeting/{uid}/create", MeetingEndpoints.CREATE);
		route("POST", LEXIN + "/meeting/{uid}/{id}/updateMeetingState", MeetingEndpoints.STATE);
		// 我的：学豆、荣誉墙、问题反馈、资产扫码
		route("GET", LEXIN + "/charge/{uid}/lb/config", PayEndpoints.BEAN_CONFIG);
		route("GET", LEXIN + "/charge/{uid}/lb/record/list", PayEndpoints.BILLS);
		route("POST", LEXIN + "/charge/{uid}/lb/recharge", PayEndpoints.RECHARGE_ORDER);
		route("GET", LEXIN + "/charge/{uid}/lb/check/{id}/recharge", PayEndpoints.RECHARGE_CHECK);
		route("POST", LEXIN + "/unitePay/order/create", PayEndpoints.PAY_ORDER);
		route("GET", LEXIN + "/user/{uid}/space/{suid}/decoration", PayEndpoints.HONOURS);
		route("GET", "//static/images/honor/{img}", PayEndpoints.HONOUR_ICON);
		route(null, "/api-feedback-svc", PayEndpoints.FEEDBACK);
		route("POST", "/{server}/zc/queryAssetInfo.do", PayEndpoints.ASSET);
	}

	private static void route(String method, String template, Endpoint endpoint) {
		// Each route is stored with a null host, so Route.matches skips the Host check. The
		// platform host, the open-platform hosts and the school and district hosts therefore share
		// one route table, and a path answers under any server name the hosts file points here.
		// Routes are tried in registration order and the first match wins, which is why /api
		// serves both open-platform hosts through one endpoint.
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
			// An endpoint that throws is answered with a 500 whose JSON body has success false and
			// the exception's toString as its message.
			reply = new Reply(500, "application/json; charset=utf-8",
					"{\"success\":false,\"message\":" + GSON.toJson(String.valueOf(e)) + "}");
		}
		REQUESTS.add(line + " -> " + reply.status);
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		// A body of zero bytes is sent with length -1, which the JDK server treats as a reply with
		// no body at all rather than an empty chunked one.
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
			// The content type of a String answer is guessed from its first character. Text
			// starting with { or [ is sent as JSON and anything else as plain text, both with
			// status 200.
			boolean json = s.startsWith("{") || s.startsWith("[");
			return new Reply(200, json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", s);
		}
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(answer));
	}
}
