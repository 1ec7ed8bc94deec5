// Stand-in for the vendor cloud: the TCP server (8088) that answers the app's login (network/Login,
// protocol/command/LoginMessage) with loginAck and relays "$$$" gateway frames to the gateway with that SN;
// the HTTP API (8089, network/http/HttpCmd + protocol/ServerUrls): accounts, config upload and download
// (protocol/ConfigData tables), members, push logs, logout; and the upgrade files (app version description
// for app/update/VersionChecker, gateway firmware description for fwupgrade/FwUpgradeChecker, firmware
// images, app package) on the www port (80) and the API port. Everything it answers comes from what it was
// given, kept in memory. Values travel as the app's JsonUnwrapper writes them.
package com.obverio.standin;

import com.obverio.util.crypto.Base64Util;
import com.obverio.util.crypto.JsonUnwrapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudStandIn {
	public static final int TCP_PORT = 8088;
	public static final int API_PORT = 8089;
	public static final int WWW_PORT = 80;

	/** the key names the app passes to JsonUnwrapper: login frames, HTTP request values, HTTP replies */
	static final String FRAME_KEY = "L2_KEY_PLACEHOLDER";
	static final String REQUEST_KEY = "YOUR_ENCRYPTION_KEY";
	static final String REPLY_KEY = "USER_KEY_PLACEHOLDER";

	/** error codes of resource/ProtocolErrorStrResource */
	static final int OK = 0, NOT_SUPPORT = 200001, EMAIL_ERROR = 200009, PASSWORD_ERROR = 200010,
			USERNAME_ERROR = 200012, USERNAME_EXISTS = 200013;

	/** record keys of each config table (protocol/ConfigData), besides the owner */
	static final Map<String, String[]> TABLE_KEYS = new LinkedHashMap<String, String[]>();
	static {
		TABLE_KEYS.put("Area", new String[] { "areaID" });
		TABLE_KEYS.put("WiFiDevice", new String[] { "sn" });
		TABLE_KEYS.put("Device", new String[] { "sn", "devType", "devIndex" });
		TABLE_KEYS.put("Jack", new String[] { "sn", "devType", "jackIndex" });
		TABLE_KEYS.put("Scene", new String[] { "sn", "sceneName" });
		TABLE_KEYS.put("SceneControl", new String[] { "sn", "sceneName", "devType", "jackIndex" });
		TABLE_KEYS.put("Timer", new String[] { "sn", "timerIndex", "timerType" });
		TABLE_KEYS.put("UserAction", new String[] { "sn", "actionIndex" });
		TABLE_KEYS.put("UserActionPara", new String[] { "sn", "actionIndex", "devType", "jackIndex" });
		TABLE_KEYS.put("IrPara", new String[] { "sn", "devType", "jackIndex", "irIndex" });
	}

	static final class Account {
		String userName;
		String pwd;
		String nickName = "";
		String avatarsPath = "";
		int factoryId;
		String deviceToken = "";
		String randomPwd = "";
		boolean loggedIn;
		final TreeSet<String> slaves = new TreeSet<String>();
		/** table name -> records, only the tables ever uploaded */
		final Map<String, List<JSONObject>> config = new LinkedHashMap<String, List<JSONObject>>();
		final List<String> resetRequests = new ArrayList<String>();
	}

	private final String host;
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, GatewayStandIn> gateways = new HashMap<String, GatewayStandIn>();
	/** push log entries: "sn|devTypeNum|triggerIndex" -> "time,sn,action,devTypeNum,triggerIndex,userName" */
	final Map<String, List<String>> pushLogs = new LinkedHashMap<String, List<String>>();
	/** published app release (VersionDescription) and gateway firmware per production ID ("" = any) */
	String appVersion = "3.0";
	String appDescriptionCn = "";
	String appDescriptionEn = "";
	final Map<String, String> firmware = new HashMap<String, String>();
	final Map<String, String[]> firmwareNotes = new HashMap<String, String[]>();
	private final Random random = new Random();

	private ServerSocket tcp;
	private HttpServer api;
	private HttpServer www;
	private volatile boolean running;
	private final List<Socket> clients = new ArrayList<Socket>();

	public CloudStandIn(String host) {
		this.host = host;
		firmware.put("", "2.4.0");
		firmwareNotes.put("", new String[] { "Faster pairing", "Timer fixes" });
	}

	public synchronized CloudStandIn start() throws IOException {
		if (running) {
			return this;
		}
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(host, TCP_PORT));
		api = HttpServer.create(new InetSocketAddress(host, API_PORT), 0);
		api.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serveApi(ex);
			}
		});
		api.setExecutor(Executors.newCachedThreadPool(StandIns.DAEMONS));
		api.start();
		try {
			www = HttpServer.create(new InetSocketAddress(host, WWW_PORT), 0);
			www.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					serveFiles(ex);
				}
			});
			www.setExecutor(Executors.newCachedThreadPool(StandIns.DAEMONS));
			www.start();
		} catch (IOException e) {
			www = null;
			StandIns.log("cloud: no www server on port " + WWW_PORT + ": " + e);
		}
		running = true;
		StandIns.daemon("cloud-tcp", new Runnable() {
			public void run() {
				acceptLoop();
			}
		});
		return this;
	}

	public synchronized void stop() {
		running = false;
		try {
			if (tcp != null) {
				tcp.close();
			}
		} catch (IOException e) {
		}
		if (api != null) {
			api.stop(0);
		}
		if (www != null) {
			www.stop(0);
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
			clients.clear();
		}
	}

	/** Frames for this gateway's SN are relayed to it. */
	public synchronized void addGateway(final GatewayStandIn gateway) {
		gateways.put(gateway.getSn(), gateway);
		gateway.setTriggerSink(new GatewayState.TriggerSink() {
			public void triggered(String sn, int devType, int channel, int action) {
				recordPush(sn, devType, channel, action);
			}
		});
	}

	/** An account as registration makes it (the password as the app sends it: JsonUnwrapper.digest of the typed one). */
	public synchronized void addUser(String userName, String pwdDigest, String nickName) {
		Account a = new Account();
		a.userName = userName;
		a.pwd = pwdDigest;
		a.nickName = nickName;
		accounts.put(userName, a);
	}

	public synchronized boolean hasUser(String userName) {
		return accounts.containsKey(userName);
	}

	public synchronized boolean isLoggedIn(String userName) {
		Account a = accounts.get(userName);
		return a != null && a.loggedIn;
	}

	/** The stored config of an account as the app would download it (null when nothing was uploaded). */
	public synchronized JSONObject getConfig(String userName) throws JSONException {
		Account a = accounts.get(userName);
		if (a == null || a.config.isEmpty()) {
			return null;
		}
		JSONObject o = new JSONObject();
		putConfig(o, a);
		return o;
	}

	/** The password reset requests an account got (find password). */
	public synchronized List<String> getResetRequests(String userName) {
		Account a = accounts.get(userName);
		return a == null ? new ArrayList<String>() : new ArrayList<String>(a.resetRequests);
	}

	/** Publishes a newer app release; the app's version check then offers it. */
	public synchronized void publishApp(String version, String descriptionCn, String descriptionEn) {
		appVersion = version;
		appDescriptionCn = descriptionCn;
		appDescriptionEn = descriptionEn;
	}

	/** Publishes a gateway firmware version for a production ID ("" for every product). */
	public synchronized void publishFirmware(String productionId, String version, String... notes) {
		firmware.put(productionId, version);
		firmwareNotes.put(productionId, notes);
	}

	synchronized void recordPush(String sn, int devTypeNum, int triggerIndex, int action) {
		String owner = "";
		for (Account a : accounts.values()) {
			for (JSONObject w : table(a, "WiFiDevice")) {
				if (sn.equals(w.optString("sn"))) {
					owner = a.userName;
				}
			}
		}
		if (owner.length() == 0) {
			return; // a gateway no account holds has no one to push to (and a log line ends with its owner)
		}
		String key = sn + "|" + devTypeNum + "|" + triggerIndex;
		List<String> list = pushLogs.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			pushLogs.put(key, list);
		}
		list.add((System.currentTimeMillis() / 1000) + "," + sn + "," + action + "," + devTypeNum + "," + triggerIndex + "," + owner);
	}

	// ---- TCP: login and relay ----

	private void acceptLoop() {
		while (running) {
			final Socket s;
			try {
				s = tcp.accept();
			} catch (IOException e) {
				continue;
			}
			synchronized (clients) {
				clients.add(s);
			}
			StandIns.daemon("cloud-conn", new Runnable() {
				public void run() {
					serveTcp(s);
				}
			});
		}
	}

	private void serveTcp(Socket s) {
		Map<String, Long> recent = new HashMap<String, Long>();
		String[] user = new String[1];
		try {
			Reader in = new InputStreamReader(s.getInputStream(), "UTF-8");
			OutputStream out = s.getOutputStream();
			StringBuilder pending = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				pending.append(buf, 0, n);
				String body;
				while ((body = GatewayStandIn.nextFrame(pending)) != null) {
					for (String reply : answerFrame(body, recent, user)) {
						out.write(("$$$" + reply + "###").getBytes("UTF-8"));
						out.flush();
						Thread.sleep(150);
					}
				}
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		} finally {
			synchronized (clients) {
				clients.remove(s);
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private List<String> answerFrame(String body, Map<String, Long> recent, String[] user) {
		List<String> replies = new ArrayList<String>();
		try {
			JSONObject frame = new JSONObject(body);
			if (frame.has("l2Data") && !frame.has("l1Data")) {
				int seq = frame.optInt("seq");
				JSONObject req = new JSONObject(new JsonUnwrapper().unwrap(FRAME_KEY, seq + "", frame.getString("l2Data")));
				JSONObject ack = new JSONObject();
				ack.put("seq", seq);
				if (req.optString("cmd").equals("login")) {
					ack.put("cmd", "loginAck");
					synchronized (this) {
						Account a = accounts.get(req.optString("userName"));
						if (a == null) {
							ack.put("errorCode", USERNAME_ERROR);
						} else if (!passwordMatches(a, req.optString("userPwd"))) {
							ack.put("errorCode", PASSWORD_ERROR);
						} else {
							a.loggedIn = true;
							a.deviceToken = req.optString("deviceToken", "");
							a.factoryId = req.optInt("appFactoryID", a.factoryId);
							a.randomPwd = Integer.toString(100000 + random.nextInt(900000));
							user[0] = a.userName;
							ack.put("errorCode", OK);
							ack.put("nickName", a.nickName);
							ack.put("avatarsPath", a.avatarsPath);
							ack.put("randomPwd", a.randomPwd);
						}
					}
					StandIns.log("cloud: login " + req.optString("userName") + " -> " + ack.optInt("errorCode"));
				} else {
					ack.put("cmd", req.optString("cmd") + "Ack");
					ack.put("errorCode", NOT_SUPPORT);
				}
				replies.add(new JsonUnwrapper(3).wrapWithKey(FRAME_KEY, ack));
				return replies;
			}
			String sn = frame.optString("sn", new JsonUnwrapper().unwrap(frame).optString("sn", ""));
			GatewayStandIn gateway;
			synchronized (this) {
				gateway = gateways.get(sn);
			}
			if (gateway != null) {
				return gateway.answer(body, recent);
			}
			// the gateway is not connected to the cloud: the app is told the command timed out
			JSONObject timeout = new JSONObject();
			timeout.put("sn", sn);
			timeout.put("seq", frame.optInt("seq"));
			timeout.put("cmd", "timeout");
			replies.add(new JsonUnwrapper(2).wrap(timeout));
		} catch (Exception e) {
			StandIns.log("cloud: bad frame " + e);
		}
		return replies;
	}

	/** The app sends what it stored: the digest registration sent, or (from older stores) the typed password. */
	private static boolean passwordMatches(Account a, String pwd) {
		if (pwd == null || a.pwd == null) {
			return false;
		}
		if (pwd.equals(a.pwd)) {
			return true;
		}
		try {
			return new JsonUnwrapper().digest(pwd).equals(a.pwd);
		} catch (Exception e) {
			return false;
		}
	}

	// ---- HTTP API ----

	private void serveApi(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.endsWith(".bin") || path.endsWith(".txt") || path.endsWith(".apk")) {
			serveFiles(ex);
			return;
		}
		JSONObject r = new JSONObject();
		try {
			Map<String, String> p = form(ex);
			synchronized (this) {
				api(path, p, r);
			}
			StandIns.log("cloud: " + path + " -> " + r.optInt("errorCode"));
		} catch (Exception e) {
			StandIns.log("cloud: " + path + " failed: " + e);
			try {
				r.put("errorCode", NOT_SUPPORT);
			} catch (JSONException e2) {
			}
		}
		String ts = Base64Util.encode(Long.toString(System.currentTimeMillis() / 1000).getBytes("UTF-8"));
		String text;
		try {
			JSONObject reply = new JSONObject();
			reply.put("timestamp", ts);
			reply.put("l2Data", new JsonUnwrapper().encrypt(REPLY_KEY, r.toString(), ts));
			text = reply.toString();
		} catch (Exception e) {
			text = "{}";
		}
		send(ex, 200, "application/json", text.getBytes("UTF-8"));
	}

	/** The form fields, each value decrypted with the request's timestamp (all but "timestamp" itself). */
	private static Map<String, String> form(HttpExchange ex) throws Exception {
		String raw;
		if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
			raw = new String(readAll(ex.getRequestBody()), "UTF-8");
		} else {
			raw = ex.getRequestURI().getRawQuery();
		}
		Map<String, String> fields = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String ts = fields.get("timestamp");
		Map<String, String> plain = new HashMap<String, String>();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getKey().equals("timestamp")) {
				plain.put(e.getKey(), e.getValue());
			} else {
				plain.put(e.getKey(), new JsonUnwrapper().unwrap(REQUEST_KEY, ts, e.getValue()));
			}
		}
		return plain;
	}

	private void api(String path, Map<String, String> p, JSONObject r) throws JSONException {
		String userName = p.get("userName");
		if (path.equals("/user/register")) {
			if (userName == null || userName.indexOf('@') < 1) {
				r.put("errorCode", EMAIL_ERROR);
			} else if (accounts.containsKey(userName)) {
				r.put("errorCode", USERNAME_EXISTS);
			} else {
				addUser(userName, p.get("userPwd"), p.containsKey("nickName") ? p.get("nickName") : "");
				accounts.get(userName).avatarsPath = p.containsKey("avatarsPath") ? p.get("avatarsPath") : "";
				r.put("errorCode", OK);
			}
			return;
		}
		if (path.equals("/user/findPwdRequest")) {
			Account a = accounts.get(userName);
			if (a == null) {
				r.put("errorCode", USERNAME_ERROR);
			} else {
				a.resetRequests.add(Long.toString(System.currentTimeMillis() / 1000));
				MailStandIn.sendResetMail(userName);
				r.put("errorCode", OK);
			}
			return;
		}
		Account a = accounts.get(userName);
		if (a == null) {
			r.put("errorCode", USERNAME_ERROR);
			return;
		}
		if (!passwordMatches(a, p.get("userPwd"))) {
			r.put("errorCode", PASSWORD_ERROR);
			return;
		}
		r.put("errorCode", OK);
		if (path.equals("/user/modifyPwd")) {
			String newPwd = p.get("newPwd");
			if (newPwd == null || newPwd.length() == 0 || !newPwd.equals(p.get("newPwdConfirm"))) {
				r.put("errorCode", PASSWORD_ERROR);
			} else {
				a.pwd = newPwd;
			}
		} else if (path.equals("/user/modifyNickname")) {
			a.nickName = p.get("newNickName") == null ? "" : p.get("newNickName");
		} else if (path.equals("/user/modifyAvatars")) {
			a.avatarsPath = p.get("newAvatars") == null ? "" : p.get("newAvatars");
		} else if (path.equals("/user/confUpload")) {
			mergeConfig(a, new JSONObject(p.get("l2Data")));
			putConfig(r, a);
		} else if (path.equals("/user/confDownload")) {
			putConfig(r, a);
		} else if (path.equals("/statistics/pushLogDownload")) {
			List<String> list = pushLogs.get(pushKey(p.get("l2Data")));
			r.put("pushLog", new JSONArray(list == null ? new ArrayList<String>() : list));
		} else if (path.equals("/statistics/pushLogDel")) {
			pushLogs.remove(pushKey(p.get("l2Data")));
		} else if (path.equals("/permission/getUserList")) {
			JSONArray slaves = new JSONArray(), masters = new JSONArray();
			for (String s : a.slaves) {
				if (accounts.containsKey(s)) {
					slaves.put(userJson(accounts.get(s)));
				}
			}
			for (Account m : accounts.values()) {
				if (m.slaves.contains(a.userName)) {
					masters.put(userJson(m));
				}
			}
			r.put("slaveUser", slaves);
			r.put("masterUser", masters);
		} else if (path.equals("/permission/addSlaveUser")) {
			JSONArray names = new JSONObject(p.get("l2Data")).optJSONArray("addSlaveUser");
			JSONArray added = new JSONArray();
			for (int i = 0; names != null && i < names.length(); i++) {
				Account m = accounts.get(names.getString(i));
				if (m == null || m == a) {
					r.put("errorCode", USERNAME_ERROR);
					return;
				}
			}
			for (int i = 0; names != null && i < names.length(); i++) {
				a.slaves.add(names.getString(i));
				added.put(userJson(accounts.get(names.getString(i))));
			}
			r.put("addSlaveUser", added);
		} else if (path.equals("/permission/delSlaveUser")) {
			JSONArray names = new JSONObject(p.get("l2Data")).optJSONArray("delSlaveUser");
			JSONArray removed = new JSONArray();
			for (int i = 0; names != null && i < names.length(); i++) {
				if (a.slaves.remove(names.getString(i))) {
					removed.put(names.getString(i));
				}
			}
			r.put("delSlaveUser", removed);
		} else if (path.equals("/permission/delMasterUser")) {
			JSONArray names = new JSONObject(p.get("l2Data")).optJSONArray("delMasterUser");
			JSONArray removed = new JSONArray();
			for (int i = 0; names != null && i < names.length(); i++) {
				Account m = accounts.get(names.getString(i));
				if (m != null && m.slaves.remove(a.userName)) {
					removed.put(names.getString(i));
				}
			}
			r.put("delMasterUser", removed);
		} else if (path.equals("/permission/logOut")) {
			a.loggedIn = false;
			a.deviceToken = "";
		} else {
			r.put("errorCode", NOT_SUPPORT);
		}
	}

	private static String userJson(Account a) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("userName", a.userName);
		o.put("nickName", a.nickName);
		o.put("avatarsPath", a.avatarsPath);
		o.put("factoryID", a.factoryId);
		return o.toString();
	}

	private static String pushKey(String l2Data) throws JSONException {
		JSONObject o = new JSONObject(l2Data == null ? "{}" : l2Data);
		return o.optString("sn") + "|" + o.optInt("devTypeNum") + "|" + o.optInt("triggerIndex");
	}

	private static List<JSONObject> table(Account a, String name) {
		List<JSONObject> list = a.config.get(name);
		return list == null ? new ArrayList<JSONObject>() : list;
	}

	/**
	 * Records in operation state 2 are deletions; the others replace the stored record with the same keys
	 * or are added. Stored records are in state 0 (in step with the server).
	 */
	private static void mergeConfig(Account a, JSONObject upload) throws JSONException {
		for (int pass = 0; pass < 2; pass++) {
			for (Map.Entry<String, String[]> t : TABLE_KEYS.entrySet()) {
				JSONArray records = upload.optJSONArray(t.getKey());
				if (records == null) {
					continue;
				}
				List<JSONObject> stored = a.config.get(t.getKey());
				if (stored == null) {
					stored = new ArrayList<JSONObject>();
					a.config.put(t.getKey(), stored);
				}
				for (int i = 0; i < records.length(); i++) {
					JSONObject rec = records.getJSONObject(i);
					boolean delete = rec.optInt("operationState") == 2;
					if (delete != (pass == 0)) {
						continue;
					}
					String key = recordKey(rec, t.getValue());
					for (Iterator<JSONObject> it = stored.iterator(); it.hasNext();) {
						if (recordKey(it.next(), t.getValue()).equals(key)) {
							it.remove();
						}
					}
					if (!delete) {
						JSONObject copy = new JSONObject(rec.toString());
						copy.put("operationState", 0);
						stored.add(copy);
					}
				}
			}
		}
	}

	private static String recordKey(JSONObject rec, String[] keys) {
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			sb.append(rec.opt(k)).append('|');
		}
		return sb.toString();
	}

	private static void putConfig(JSONObject r, Account a) throws JSONException {
		for (Map.Entry<String, List<JSONObject>> t : a.config.entrySet()) {
			r.put(t.getKey(), new JSONArray(t.getValue()));
		}
	}

	// ---- upgrade files ----

	private void serveFiles(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] parts = path.split("/");
		String file = parts.length == 0 ? "" : parts[parts.length - 1];
		byte[] body = null;
		String type = "text/plain";
		try {
			synchronized (this) {
				if (file.endsWith("APKVerDes.txt")) {
					JSONObject o = new JSONObject();
					o.put("version", appVersion);
					// the release notes travel as lists of lines (model/upgrade/VersionDescription)
					o.put("descriptionCn", new JSONArray(Arrays.asList(lines(appDescriptionCn))));
					o.put("descriptionEn", new JSONArray(Arrays.asList(lines(appDescriptionEn))));
					o.put("url", "http://" + host + ":" + (www != null ? WWW_PORT : API_PORT)
							+ path.substring(0, path.lastIndexOf('/') + 1) + "app-" + appVersion + ".apk");
					body = o.toString().getBytes("UTF-8");
				} else if (file.equals("fwVerDes.txt") || file.equals("ver.txt")) {
					// /firmver/<net type>/<production ID>/fwVerDes.txt, or the generic /firmver/mom/ver.txt
					String product = file.equals("fwVerDes.txt") && parts.length >= 2 ? parts[parts.length - 2] : "";
					String version = firmware.containsKey(product) ? firmware.get(product) : firmware.get("");
					String[] notes = firmwareNotes.containsKey(product) ? firmwareNotes.get(product) : firmwareNotes.get("");
					JSONObject o = new JSONObject();
					o.put("fwVer", version);
					o.put("fwURL", "http://" + host + ":" + (www != null ? WWW_PORT : API_PORT)
							+ path.substring(0, path.lastIndexOf('/') + 1) + version + ".bin");
					o.put("productionID", product);
					o.put("fwDescription", new JSONArray(Arrays.asList(notes)));
					o.put("fwDescriptionEn", new JSONArray(Arrays.asList(notes)));
					o.put("fwForceUpgVer", new JSONArray());
					body = o.toString().getBytes("UTF-8");
				} else if (file.endsWith(".bin") && firmware.containsValue(file.substring(0, file.length() - 4))) {
					body = image("firmware " + file, 4096);
					type = "application/octet-stream";
				} else if (file.equals("app-" + appVersion + ".apk")) {
					body = image("app " + appVersion, 8192);
					type = "application/vnd.android.package-archive";
				}
			}
		} catch (JSONException e) {
			body = null;
		}
		if (body == null) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(ex, 200, type, body);
		}
	}

	/** The lines of a release note ("" has none). */
	private static String[] lines(String text) {
		return text.length() == 0 ? new String[0] : text.split("\n");
	}

	/** A stand-in image: a text header padded to the size. */
	private static byte[] image(String label, int size) throws IOException {
		byte[] b = new byte[size];
		byte[] head = label.getBytes("UTF-8");
		System.arraycopy(head, 0, b, 0, Math.min(head.length, size));
		return b;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
