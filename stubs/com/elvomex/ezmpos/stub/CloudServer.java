package com.elvomex.ezmpos.stub;

import com.decode.AESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 厂商云服务器的替身（stand-in for the vendor's cloud server, which can't be had): a small working server on this
 * machine, at the address of the app's own SERVER_IP setting. It does the work the app asks of the cloud and keeps
 * what the app sends (users, uploaded backups, sync data, feedback) in memory and temp files, answering from them:
 * <ul>
 * <li>{@code /JsonRequest}: the verbs the app sends in UoAction's remote-JSON form (IVO JSON, URL-encoded twice,
 * answered as OVO JSON): registCloudUser, getCloudUserID, getCloudDataSyncInfo, writeAppDataSyncInfo,
 * queryCloudDataPushAndroid, AddTerminalSuggestion;</li>
 * <li>{@code /ezpos/data/Upload2CloudToken.jsp?user&password(md5)}: a token, or "faild";</li>
 * <li>{@code /ezpos/data/Upload2Cloud.jsp?token}: POSTed database file, answers "OK";</li>
 * <li>{@code .../Upgrade.jsp?device_id&ver&APK_TYPE}: {@code size%%%%version%%%%introduce%%%%url} when a newer APK is
 * published here, else ""; the url serves the APK;</li>
 * <li>a restore socket (port {@link #RESTORE_PORT}, Java serialization): {@code {param:"userId%%%%backupTime"}} is
 * answered with {@code {file: byte[]}} of that backup.</li>
 * </ul>
 */
public class CloudServer {
	public static final int RESTORE_PORT = 11111;
	static final String AES_KEY = "AES_KEY_16_BYTES";

	/** a registered cloud user */
	public static class User {
		public String id, email, password, padSerialNo;
	}

	/** an uploaded backup */
	public static class Backup {
		public String userId, time, fileName;
		public File file;
	}

	/** a change written to the cloud by a device */
	public static class Change {
		public String userId, time, sql;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>(); // by e-mail
	public final List<Backup> backups = new ArrayList<Backup>();
	public final List<Change> changes = new ArrayList<Change>();
	public final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> user id
	private String apkVersion, apkIntroduce;
	private byte[] apk;
	private int nextUserId = 10001;

	private final HttpServer http;
	private final ServerSocket restore;
	private final File dir;

	/** Starts on the host and port of {@code serverIp} (the app's SERVER_IP, e.g. http://127.0.0.1:18080). */
	public static CloudServer start(String serverIp) throws IOException {
		return new CloudServer(URI.create(serverIp));
	}

	private CloudServer(URI address) throws IOException {
		InetAddress host = InetAddress.getByName(address.getHost());
		dir = Files.createTempDirectory("cloud-stand-in").toFile();
		http = HttpServer.create(new InetSocketAddress(host, address.getPort()), 0);
		http.createContext("/JsonRequest", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(read(ex.getRequestBody()), "ISO-8859-1");
				String json = URLDecoder.decode(URLDecoder.decode(body, "UTF-8"), "UTF-8");
				reply(ex, GSon.ovoToJSON(json(json)).getBytes("UTF-8"));
			}
		});
		http.createContext("/ezpos/data/Upload2CloudToken.jsp", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, token(query(ex).get("user"), query(ex).get("password")).getBytes("UTF-8"));
			}
		});
		http.createContext("/ezpos/data/Upload2Cloud.jsp", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, upload(query(ex).get("token"), read(ex.getRequestBody())).getBytes("UTF-8"));
			}
		});
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				if (path.endsWith("/Upgrade.jsp")) {
					String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/'));
					reply(ex, upgrade(query(ex).get("ver"), base).getBytes("UTF-8"));
				} else if (path.endsWith("/EZMPOS.apk") && apk != null) {
					reply(ex, apk);
				} else {
					ex.sendResponseHeaders(404, -1);
					ex.close();
				}
			}
		});
		http.start();
		restore = new ServerSocket(RESTORE_PORT, 50, host);
		Thread t = new Thread("cloud-restore") {
			public void run() {
				while (!restore.isClosed()) {
					try {
						Socket s = restore.accept();
						try {
							restore(s);
						} finally {
							s.close();
						}
					} catch (Exception e) {
						// closed, or a broken client
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException {
		http.stop(0);
		restore.close();
	}

	/** Publishes an APK of {@code version} for the update check. */
	public synchronized void publishApk(String version, String introduce, byte[] file) {
		apkVersion = version;
		apkIntroduce = introduce;
		apk = file;
	}

	// ---------------------------------------------------------------- /JsonRequest

	private synchronized OVO json(String json) {
		OVO ovo = new OVO();
		try {
			IVO ivo = GSon.jsonToIVO(json);
			ovo.sService = ivo.sService;
			ovo.iCode = 1;
			if ("registCloudUser".equals(ivo.sService)) {
				registCloudUser(ivo, ovo);
			} else if ("getCloudUserID".equals(ivo.sService)) {
				User u = user(ivo.getString("USER_NO"), ovo);
				if (u != null) {
					Row row = new Row();
					row.put("USER_ID", u.id);
					row.put("USER_NO", u.email);
					ovo.set("CloudUserInfo", row);
				}
			} else if ("getCloudDataSyncInfo".equals(ivo.sService)) {
				getCloudDataSyncInfo(ivo, ovo);
			} else if ("writeAppDataSyncInfo".equals(ivo.sService)) {
				writeAppDataSyncInfo(ivo, ovo);
			} else if ("queryCloudDataPushAndroid".equals(ivo.sService)) {
				User u = user(ivo.getString("CLOUD_USER_NAME"), ovo);
				if (u != null) {
					JSONArray list = new JSONArray();
					for (Backup b : backups) {
						if (b.userId.equals(u.id)) {
							list.put(new JSONObject().put("USER_ID", b.userId).put("BACKUP_TIME", b.time)
									.put("BACKUP_FILE", b.fileName));
						}
					}
					ovo.set("cloud_data", AESUtil.encrypt(AES_KEY, list.length() == 0 ? "no" : list.toString()));
				}
			} else if ("AddTerminalSuggestion".equals(ivo.sService)) {
				Map<String, String> s = new HashMap<String, String>();
				s.put("SUGGESTION_CONTENT", AESUtil.decrypt(AES_KEY, ivo.getString("SUGGESTION_CONTENT")));
				s.put("MOBILE", ivo.getString("MOBILE"));
				s.put("SUGGESTION_PERSON", ivo.getString("SUGGESTION_PERSON"));
				suggestions.add(s);
				ovo.set("FLAG", "1");
			} else {
				fail(ovo, -404, "服务不存在：" + ivo.sService);
			}
		} catch (Exception e) {
			fail(ovo, -500, "云服务处理出错：" + e);
		}
		return ovo;
	}

	private void registCloudUser(IVO ivo, OVO ovo) throws Exception {
		String email = ivo.getString("EMAIL", "").trim();
		String password = ivo.getString("PASSWORD", "");
		if (email.length() == 0 || password.length() == 0) {
			fail(ovo, -1, "邮箱和密码不能为空");
		} else if (users.containsKey(email)) {
			fail(ovo, -2, "该邮箱已注册");
		} else {
			User u = new User();
			u.id = String.valueOf(nextUserId++);
			u.email = email;
			u.password = password;
			u.padSerialNo = ivo.getString("PAD_SERIAL_NO", "");
			users.put(email, u);
			ovo.set("USER_ID", u.id);
			ovo.set("MSG", "注册成功");
		}
	}

	/** the changes other writes left for this user since TimeSpan, as the OVO JSON writeCloudUserDataInfo reads */
	private void getCloudDataSyncInfo(IVO ivo, OVO ovo) throws Exception {
		String userId = ivo.getString("CLOUDUSERID", "");
		String since = ivo.getString("TIMESPAN", "");
		if (!knownId(userId)) {
			fail(ovo, -1, "云账号不存在");
			return;
		}
		OVO data = new OVO();
		int n = 0;
		for (Change c : changes) {
			if (c.userId.equals(userId) && c.time.compareTo(since) >= 0) {
				Row row = new Row();
				row.put("SQL", c.sql);
				data.set("SQLTABLE" + (++n), row);
			}
		}
		data.set("LAST_SYNC_DATETIME", now());
		ovo.set("CloudDataSyncInfo", GSon.ovoToJSON(data));
	}

	/** keeps the SQL of the device's queued changes (AES-encrypted IVO JSON of SQLTABLE rows) */
	private void writeAppDataSyncInfo(IVO ivo, OVO ovo) throws Exception {
		Row result = new Row();
		String userId = ivo.getString("CLOUDUSERID", "");
		if (!knownId(userId)) {
			result.put("RESULT", "0");
			result.put("MSG", "云账号不存在");
		} else {
			// the device's IVO JSON: "ROW:SQLTABLE<millis>": {"SQL": ...}, in the order they were made
			JSONObject data = new JSONObject(AESUtil.decrypt(AES_KEY, ivo.getString("APPDATASYNCINFO", "")));
			Map<Long, String> sqls = new TreeMap<Long, String>();
			for (java.util.Iterator<String> i = data.keys(); i.hasNext();) {
				String k = i.next();
				if (k.toUpperCase().startsWith("ROW:SQLTABLE")) {
					sqls.put(Long.valueOf(k.substring("ROW:SQLTABLE".length())), data.getJSONObject(k).getString("SQL"));
				}
			}
			String time = now();
			for (String sql : sqls.values()) {
				Change c = new Change();
				c.userId = userId;
				c.time = time;
				c.sql = sql;
				changes.add(c);
			}
			result.put("RESULT", "1");
			result.put("MSG", "同步了" + sqls.size() + "条数据");
		}
		ovo.set("DATASYNCRESULT", result);
	}

	private User user(String email, OVO ovo) {
		User u = email == null ? null : users.get(email);
		if (u == null) {
			fail(ovo, -1, "云账号不存在");
		}
		return u;
	}

	private boolean knownId(String id) {
		for (User u : users.values()) {
			if (u.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static void fail(OVO ovo, int code, String msg) {
		ovo.iCode = code;
		ovo.sMsg = msg;
		ovo.sExp = "";
		ovo.oForm.put("MSG", msg);
	}

	// ---------------------------------------------------------------- backup, restore, update

	private synchronized String token(String email, String md5Password) {
		User u = email == null ? null : users.get(email);
		if (u == null || !new MD5().getMD5ofStr(u.password).equalsIgnoreCase(md5Password)) {
			return "faild";
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, u.id);
		return token;
	}

	private synchronized String upload(String token, byte[] file) throws IOException {
		String userId = token == null ? null : tokens.remove(token);
		if (userId == null || file.length == 0) {
			return "faild";
		}
		Backup b = new Backup();
		b.userId = userId;
		b.time = now();
		b.fileName = userId + "-" + System.currentTimeMillis() + ".db";
		b.file = new File(dir, b.fileName);
		Files.write(b.file.toPath(), file);
		backups.add(b);
		return "OK";
	}

	private void restore(Socket s) throws Exception {
		ObjectInputStream in = new ObjectInputStream(s.getInputStream());
		Map<?, ?> request = (Map<?, ?>) in.readObject();
		String[] param = String.valueOf(request.get("param")).split("%%%%");
		byte[] file = null;
		synchronized (this) {
			for (Backup b : backups) {
				if (param.length == 2 && b.userId.equals(param[0]) && b.time.equals(param[1])) {
					file = Files.readAllBytes(b.file.toPath());
				}
			}
		}
		HashMap<String, Object> answer = new HashMap<String, Object>();
		answer.put("file", file);
		ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
		out.writeObject(answer);
		out.flush();
	}

	private synchronized String upgrade(String ver, String base) {
		if (apkVersion == null || ver == null || Double.parseDouble(apkVersion) <= Double.parseDouble(ver)) {
			return "";
		}
		return apk.length + "%%%%" + apkVersion + "%%%%" + apkIntroduce + "%%%%" + base + "/EZMPOS.apk";
	}

	// ---------------------------------------------------------------- plumbing

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
