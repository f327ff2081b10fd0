/*
 * Stand-in for the game's web servers: the platform site whose *.aspx pages
 * com.valrevia.Utility.BravatorWebsiteServiceInfo posts to, and the owner server of
 * com.syvofen.middleware (channel switch JSON, account bind, bind check).
 * One JDK HttpServer on 127.0.0.1; accounts, orders, servers and bindings are kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
	/** The account key the site shares with the app (BravatorUtilityInfo.GetAaccountKey). */
	private static final String ACCOUNT_KEY = "valrevia_account_key";
	private static class Acct { String id, name, pwd, session = ""; }
	private static class Order { String acct, done; }

	private final HttpServer http;
	private final Map<String, Acct> byName = new HashMap<>(), byId = new HashMap<>(), byDevice = new HashMap<>(), byFb = new HashMap<>();
	private final Map<String, Order> orders = new HashMap<>();
	private final Map<String, String> servers = new LinkedHashMap<>();
	private final Map<String, List<String>> roles = new HashMap<>();
	private final Map<String, Object[]> ownerSwitch = new HashMap<>();
	private final Map<String, String> ownerAccounts = new HashMap<>(), ownerBound = new HashMap<>();
	private final Set<String> blockedFb = new HashSet<>();
	private String paytype = "29";
	private boolean shareInfo = true, friendsFailing = false, busy = false;
	private int lastId = 10000, lastOrder = 0;
	private Map<String, String> f;

	private GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static GameServer start() {
		return start(0);
	}

	public static GameServer start(int port) {
		try {
			return new GameServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized void setOwnerSwitch(String channel, int type, String msg) {
		ownerSwitch.put(channel, new Object[] { type, msg });
	}

	public synchronized void setPaytype(String type) {
		paytype = type;
	}

	/** Test hook: the order update and refill pages answer busy, without the order's keys. */
	public synchronized void setBusy(boolean b) {
		busy = b;
	}

	public synchronized void addServer(String id, String name) {
		servers.put(id, name);
	}

	public synchronized void blockFacebook(String fbUserId) {
		blockedFb.add(fbUserId);
	}

	public synchronized void setShareInfo(boolean on) {
		shareInfo = on;
	}

	public synchronized void setFriendsFailing(boolean failing) {
		friendsFailing = failing;
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 9006).url());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
		f = new HashMap<>();
		for (String kv : (new String(ex.getRequestBody().readAllBytes(), UTF_8) + "&" + (query == null ? "" : query)).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		String body;
		if (path.startsWith("/static/account/") && path.endsWith(".json")) {
			Object[] s = ownerSwitch.get(path.substring(16, path.length() - 5));
			body = s == null ? null : json("type", s[0], "msg", s[1]);
		} else body = switch (path.toLowerCase(Locale.ROOT)) {
			case "/account/accountlogincheck.aspx" -> login();
			case "/account/userregister.aspx" -> register();
			case "/account/userregisterfast.aspx" -> registerFast();
			case "/account/facebooklogin.aspx" -> facebookLogin();
			case "/account/getfacebookfriendsnaccountid.aspx" -> friends();
			case "/account/mobileactiveaccount2game.aspx" -> active();
			case "/topup/androidchangepaytype.aspx" -> json("gameid", g("gameid"), "paytype", paytype);
			case "/games/getfbshareinfo.aspx" -> !shareInfo ? json("gameid", g("gameid"), "message", "No share info") : json("gameid", g("gameid"), "ContentTitle", "Wuhujiang", "ContentDescription",
					"Play Wuhujiang", "ContentUrl", url() + "/games/" + g("gameid"), "ImageUrl", url() + "/games/" + g("gameid") + ".png");
			case "/topup/androidcreateorderfromclient.aspx" -> createOrder();
			case "/topup/androidupdateorderfromclient.aspx", "/topup/androidorderrefill.aspx" -> updateOrder(g("channelorderno"));
			case "/topup/paypalupdateorderfromclient.aspx" -> updateOrder(g("paypalconfirm").contains(q(g("o4gamesOrderNo"))) ? g("paypalconfirm") : "");
			case "/newserver.aspx" -> newServer();
			case "/serverlist.aspx" -> serverList();
			case "/getroles.aspx" -> getRoles();
			case "/service/user/register" -> bind();
			case "/service/user/bind_check" -> ownerBound.containsKey(g("openid"))
					? json("code", 1, "msg", "bound") : json("code", 0, "msg", "not bound");
			default -> null;
		};
		byte[] b = (body == null ? "not found" : body).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private String g(String key) {
		return f.getOrDefault(key, "");
	}

	private Acct create(String name, String pwd) {
		Acct a = new Acct();
		a.id = String.valueOf(++lastId);
		a.name = name == null ? g("prefix") + a.id : name;
		a.pwd = pwd == null ? UUID.randomUUID().toString().substring(0, 8) : pwd;
		byName.put(a.name, a);
		byId.put(a.id, a);
		return a;
	}

	private static String loginReply(String error, String message, String session) {
		return json("error", error, "message", URLEncoder.encode(message, UTF_8), "sessionid", session);
	}

	private String login() {
		Acct a = byName.get(g("Account"));
		if (a == null) return loginReply("-1", "Account does not exist", "");
		if (!a.pwd.equals(g("Password"))) return loginReply("-2", "Wrong password", "");
		a.session = UUID.randomUUID().toString();
		return loginReply(a.id, "Login successful", a.session);
	}

	private String register() {
		if (g("uname").isEmpty() || g("pwd").isEmpty()) return loginReply("-4", "Account and password are required", "");
		if (byName.containsKey(g("uname"))) return loginReply("-3", "Account name is already taken", "");
		Acct a = create(g("uname"), g("pwd"));
		a.session = UUID.randomUUID().toString();
		return loginReply(a.id, "Registration successful", a.session);
	}

	private String registerFast() {
		if (g("uuid").isEmpty()) return json("status", -1, "message", "No device id");
		Acct a = byDevice.computeIfAbsent(g("uuid"), k -> create(null, null));
		return json("accountid", a.id, "account", a.name, "password", a.pwd, "status", 1);
	}

	private String facebookLogin() {
		String refusal = g("fbuserid").isEmpty() ? "No open id" : blockedFb.contains(g("fbuserid")) ? "This Facebook account is blocked" : null;
		if (refusal != null) return json("accountid", "-1", "account", "", "password", "", "status", -1, "sessionid", "", "message", URLEncoder.encode(refusal, UTF_8));
		Acct a = byFb.computeIfAbsent(g("fbuserid"), k -> create(null, null));
		a.session = UUID.randomUUID().toString();
		return json("accountid", a.id, "account", a.name, "password", a.pwd, "status", 1, "sessionid", a.session, "message", "Login successful");
	}

	private String friends() {
		if (friendsFailing || g("fAccountuserIDs").isEmpty()) return json("state", "0", "data", new StringBuilder("[]"));
		StringBuilder data = new StringBuilder("[");
		for (String id : g("fAccountuserIDs").split("\\|"))
			if (byFb.containsKey(id)) data.append(data.length() > 1 ? "," : "").append(json("fbuserid", id, "naccountid", byFb.get(id).id));
		return json("state", "1", "data", data.append(']'));
	}

	private String active() {
		Acct a = byId.get(g("naccountid"));
		if (a == null || !a.name.equals(g("account"))) return json("error", "-1", "message", URLEncoder.encode("Account does not exist", UTF_8));
		// sign = MD5(naccountid + account + gameid + gameareaid + sid + the account key the site shares with the app)
		if (!g("sign").equals(md5(g("naccountid") + g("account") + g("gameid") + g("gameareaid") + g("sid") + ACCOUNT_KEY)))
			return json("error", "-2", "message", URLEncoder.encode("Wrong sign", UTF_8));
		return json("error", "1", "message", URLEncoder.encode("Account activated", UTF_8));
	}

	private String createOrder() {
		if (!byId.containsKey(g("accountid"))) return json("error", "-1", "message", URLEncoder.encode("Account does not exist", UTF_8));
		if (g("topupsku").isEmpty()) return json("error", "-2", "message", URLEncoder.encode("No product chosen", UTF_8));
		String no = String.valueOf(700000 + ++lastOrder);
		Order o = new Order();
		o.acct = g("accountid");
		orders.put(no, o);
		List<String> r = roles.computeIfAbsent(o.acct + "/" + g("serverid"), k -> new ArrayList<>());
		if (!g("rolename").isEmpty() && !r.contains(g("rolename"))) r.add(g("rolename"));
		return json("error", "1", "message", no);
	}

	private String updateOrder(String proof) {
		if (busy) return json("status", "busy");
		Order o = orders.get(g("o4gamesOrderNo"));
		String[] r = o == null || !o.acct.equals(g("accountid")) ? new String[] { "-1", "Order does not exist" }
				: o.done != null ? new String[] { "2", "Order already completed" }
				: proof.isEmpty() ? new String[] { "-2", "No payment proof" } : null;
		if (r == null) {
			o.done = proof;
			r = new String[] { "1", "Top-up successful" };
		}
		return json("error", r[0], "message", URLEncoder.encode(r[1], UTF_8), "o4gamesOrderNo", g("o4gamesOrderNo"));
	}

	private String newServer() {
		String id = null;
		for (String k : servers.keySet()) id = k;
		return id == null ? "{}" : json("ServerName", servers.get(id), "IServerID", id);
	}

	private String serverList() {
		StringBuilder a = new StringBuilder("[");
		for (Map.Entry<String, String> e : servers.entrySet())
			a.append(a.length() > 1 ? "," : "").append(json("ServerName", e.getValue(), "IServerID", e.getKey()));
		return json("action", "serverlist", "ServerNum", servers.size(), "content", a.append(']'));
	}

	private String getRoles() {
		StringBuilder a = new StringBuilder("[");
		for (String n : roles.getOrDefault(g("naccountid") + "/" + g("serverid"), List.of()))
			a.append(a.length() > 1 ? "," : "").append(json("roleName", n));
		return json("roles", a.append(']'));
	}

	private String bind() {
		if (g("account").isEmpty() || g("password").isEmpty() || g("openid").isEmpty())
			return json("code", 0, "msg", "account, password and openid are required");
		if (ownerAccounts.containsKey(g("account"))) return json("code", 2, "msg", "account already exists");
		ownerAccounts.put(g("account"), g("password"));
		ownerBound.put(g("openid"), g("account"));
		return json("code", 1, "msg", "bound", "openid", g("openid"), "login_key", UUID.randomUUID().toString(),
				"token", UUID.randomUUID().toString(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
	}

	private static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static String json(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : ",").append(q(kv[i])).append(':').append(kv[i + 1] instanceof String ? q(kv[i + 1]) : String.valueOf(kv[i + 1]));
		return b.append('}').toString();
	}

	private static String q(Object s) {
		return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
