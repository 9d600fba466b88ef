// STAND-IN (stubs/, see README): the app's own HTTP server (a small working replacement), which can't be had here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the app's own HTTP server, which can't be had here: a small working replacement
 * on 127.0.0.1. It keeps users, login codes, addresses, orders and shared keys in memory; its
 * starting data (cities and branches, services, combos, keys, banner images, the newest app
 * version, orders that already exist) comes from a JSON data file, and it serves images and the
 * .apk from a folder. The app reaches it through the JVM's proxy setting (http.proxyHost /
 * http.proxyPort), so the host names in the app's code stay as they are; it answers by path:
 * /B-port/Api/METHOD for requests, /B-port/Public/FILE for files.
 */
public class StubServer {
	private static final String API = "/B-port/Api/";
	private static final String FILES = "/B-port/Public/";
	private static final int DONE = 200;
	private static final int REFUSED = 400;

	private final JSONObject data;
	private final File filesDir;
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;

	private final Map<String, String> codes = new HashMap<String, String>();
	/** phone -> {id, estate_id, phone, address[], frequency} */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** {user_id, key_id, customer_keys_id, getkey_pan, phone, jietime} */
	private final List<JSONObject> shares = new ArrayList<JSONObject>();
	private int nextId = 1;

	public StubServer(File dataFile, File filesDir) throws IOException, JSONException {
		this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		this.filesDir = filesDir.getCanonicalFile();
		JSONArray given = data.optJSONArray("orders");
		for (int i = 0; given != null && i < given.length(); i++) {
			orders.add(given.getJSONObject(i));
			nextId = Math.max(nextId, given.getJSONObject(i).getInt("order_id") + 1);
		}
	}

	/** Starts listening on 127.0.0.1 and returns the port (0 picks a free one). */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Issues a fresh login code for the phone, as the SMS would; it stays valid until the next. */
	public synchronized String issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[stub server] login code for " + phone + ": " + code);
		return code;
	}

	/** The code last issued for the phone (what its SMS said), or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(FILES)) {
			File file = new File(filesDir, path.substring(FILES.length())).getCanonicalFile();
			if (!file.getPath().startsWith(filesDir.getPath() + File.separator) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			send(exchange, Files.readAllBytes(file.toPath()));
		} else if (path.startsWith(API)) {
			Map<String, String> fields = parseForm(exchange.getRequestBody());
			JSONObject reply;
			synchronized (this) {
				reply = answer(path.substring(API.length()), fields);
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			send(exchange, reply.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	/** The reply to one request, or null for a method it doesn't know. */
	private JSONObject answer(String method, Map<String, String> f) throws JSONException {
		switch (method) {
		case "getVerCode":
			if (!f.getOrDefault("phone", "").matches("1[3-9]\\d{9}")) {
				return status(REFUSED);
			}
			issueCode(f.get("phone"));
			return status(DONE);
		case "login":
			return login(f.get("phone"), f.get("vercode"));
		case "getVersion":
			return status(DONE).put("versionCode", data.getJSONObject("version").getInt("versionCode"))
					.put("downloadUrl", data.getJSONObject("version").getString("downloadUrl"));
		case "getAllCity":
			return status(DONE).put("data", regions(number(f, "region_level")));
		case "getCityAllServer":
			return status(DONE).put("data", offered("services", number(f, "city_id"), number(f, "area_id")));
		case "combo_server":
			return status(DONE).put("data", offered("combos", number(f, "city_id"), number(f, "area_id")));
		case "detailOrder":
			return status(DONE).put("date", find(data.getJSONArray("services"), "serId", number(f, "server_info_id")));
		case "getCombo":
			return status(DONE).put("data", find(data.getJSONArray("combos"), "comboId", number(f, "server_info_id")));
		case "getShareKeys":
		case "shareKey":
		case "delShareKey":
		case "alterKeyName":
		case "":
			return keyRequest(method, userById(number(f, "user_table_id")), f);
		default:
			JSONObject user = userById(number(f, "user_id"));
			if (user == null) {
				return status(REFUSED);
			}
			return userRequest(method, user, f);
		}
	}

	private JSONObject login(String phone, String vercode) throws JSONException {
		if (phone == null || vercode == null || !vercode.equals(codes.get(phone))) {
			return status(REFUSED);
		}
		JSONObject user = users.get(phone);
		if (user == null) {
			user = new JSONObject().put("id", users.size() + 1).put("estate_id", data.getInt("estate_id"))
					.put("phone", phone).put("address", new JSONArray()).put("frequency", 0);
			users.put(phone, user);
		}
		return status(DONE)
				.put("data", new JSONObject().put("id", user.getInt("id")).put("estate_id", user.getInt("estate_id")))
				.put("address", user.getJSONArray("address")).put("img", data.getJSONArray("img"))
				.put("keys", data.getJSONArray("keys"));
	}

	/** Requests made for a logged-in user (user_id). */
	private JSONObject userRequest(String method, JSONObject user, Map<String, String> f) throws JSONException {
		JSONObject order;
		switch (method) {
		case "addAdress":
			JSONArray addresses = user.getJSONArray("address");
			addresses.put(new JSONObject().put("id", addresses.length() + 1)
					.put("default_address", number(f, "defaule_address")).put("tel", f.get("tel"))
					.put("contact", f.get("contact")).put("address", f.get("address")));
			return status(DONE);
		case "addOrder":
			order = new JSONObject().put("order_id", nextId).put("phone", user.getString("phone"))
					.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId++)
					.put("order_status", 1).put("location_id", number(f, "region_lv3"))
					.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("peopleIcon", "").put("peopleName", "").put("peoplePhone", "");
			if (!fill(order, f)) {
				nextId--;
				return status(REFUSED);
			}
			orders.add(order);
			return status(DONE).put("order_sn", order.getString("order_sn"))
					.put("total_price", order.getString("serTotal_price"));
		case "changeOrder":
			order = order(user, "order_sn", f.get("order_sn"));
			if (order == null || !fill(order, f)) {
				return status(REFUSED);
			}
			return status(DONE).put("order_sn", order.getString("order_sn"))
					.put("total_price", order.getString("serTotal_price"));
		case "setUpOrder":
			order = order(user, "order_sn", f.get("order_sn"));
			if (order == null || order.getInt("order_status") != 1) {
				return status(REFUSED);
			}
			return status(DONE).put("data", "out_trade_no=" + order.getString("order_sn") + "&total_amount="
					+ order.getString("serTotal_price") + "&subject=" + order.getString("serName"));
		case "weixinGenerateSn":
			order = order(user, "order_sn", f.get("order_sn"));
			if (order == null || order.getInt("order_status") != 1) {
				return status(REFUSED);
			}
			JSONObject wechat = data.getJSONObject("wechat");
			String req = "appid=" + wechat.getString("appid") + "&partnerid=" + wechat.getString("partnerid")
					+ "&prepayid=wx" + order.getString("order_sn") + "&noncestr=" + Long.toHexString(random.nextLong())
					+ "&timestamp=" + System.currentTimeMillis() / 1000 + "&package=Sign=WXPay";
			return status(DONE).put("data", req + "&sign=" + md5(req));
		case "completeOrder":
			String statuses = number(f, "order_status") == 1 ? ",1," : number(f, "order_status") == 3 ? ",3,4,6," : ",5,9,";
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : orders) {
				if (o.getString("phone").equals(user.getString("phone"))
						&& statuses.contains("," + o.getInt("order_status") + ",")) {
					mine.add(o);
				}
			}
			mine.sort((a, b) -> Integer.compare(b.optInt("order_id"), a.optInt("order_id")));
			int size = Math.max(1, number(f, "pageSize"));
			int from = Math.max(0, number(f, "pageNum") - 1) * size;
			return status(DONE).put("date", new JSONArray(mine.subList(Math.min(from, mine.size()),
					Math.min(from + size, mine.size()))));
		case "checkAndAccept":
			order = order(user, "order_id", f.get("order_id"));
			if (order == null || order.getInt("order_status") != 4) {
				return status(REFUSED);
			}
			order.put("order_status", 5);
			return status(DONE);
		case "abolishOrder":
			order = order(user, "order_id", f.get("order_id"));
			if (order == null) {
				return status(REFUSED);
			}
			int now = order.getInt("order_status");
			if (now == 1) {
				orders.remove(order);
			} else if (now == 3 || now == 4) {
				order.put("order_status", 6);
			} else {
				return status(REFUSED);
			}
			return status(DONE);
		default:
			return null;
		}
	}

	/** Requests that name the user as user_table_id and answer with result (1 done, 0 refused). */
	private JSONObject keyRequest(String method, JSONObject user, Map<String, String> f) throws JSONException {
		if (user == null) {
			return refused("未登录");
		}
		JSONObject share = null;
		for (JSONObject s : shares) {
			if (s.getInt("user_id") == user.getInt("id")
					&& String.valueOf(s.getInt("customer_keys_id")).equals(f.get("customer_keys_id"))) {
				share = s;
			}
		}
		switch (method) {
		case "":
			user.put("frequency", number(f, "Use_frequency"));
			return result();
		case "getShareKeys":
			JSONArray infos = new JSONArray();
			for (JSONObject s : shares) {
				if (s.getInt("user_id") == user.getInt("id") && s.getInt("key_id") == number(f, "key_id")) {
					infos.put(new JSONObject().put("customer_keys_id", s.getInt("customer_keys_id"))
							.put("getkey_pan", s.getString("getkey_pan")).put("phone", s.getString("phone")));
				}
			}
			return result().put("infos", infos);
		case "shareKey":
			JSONArray keys = find(data.getJSONArray("keys"), "customer_keys_id", number(f, "customer_keys_id"));
			if (keys.length() == 0) {
				return refused("没有这把钥匙");
			}
			if (!f.getOrDefault("phone", "").matches("1[3-9]\\d{9}") || f.getOrDefault("getkey_pan", "").isEmpty()) {
				return refused("请填写对方的姓名和手机号码");
			}
			int id = nextId++;
			shares.add(new JSONObject().put("user_id", user.getInt("id")).put("customer_keys_id", id)
					.put("key_id", keys.getJSONObject(0).getInt("key_id")).put("getkey_pan", f.get("getkey_pan"))
					.put("phone", f.get("phone")).put("jietime", number(f, "jietime")));
			return result().put("infos", new JSONObject().put("customer_keys_id", id)
					.put("logo", "Upload/key.png").put("url", "http://api.service.example/B-port/share/" + id).toString());
		case "delShareKey":
			if (share == null) {
				return refused("没有这个分享");
			}
			shares.remove(share);
			return result();
		case "alterKeyName":
			if (share == null || f.getOrDefault("bname", "").isEmpty()) {
				return refused("没有这个分享");
			}
			share.put("getkey_pan", f.get("bname"));
			return result();
		default:
			return null;
		}
	}

	/** Sets an order's item, quantity and contact fields from the request; false if they are bad. */
	private boolean fill(JSONObject order, Map<String, String> f) throws JSONException {
		boolean combo = number(f, "combo") == 1000;
		JSONArray items = combo ? find(data.getJSONArray("combos"), "comboId", number(f, "server_info_id"))
				: find(data.getJSONArray("services"), "serId", number(f, "server_info_id"));
		int count = number(f, "numer");
		if (items.length() == 0 || count < 1) {
			return false;
		}
		JSONObject item = items.getJSONObject(0);
		BigDecimal price = new BigDecimal(item.getString(combo ? "unit_price" : "serUnit_price"));
		order.put("combo", combo ? 1000 : 1001).put("locationServerId", number(f, "server_info_id"))
				.put("serName", item.getString(combo ? "comboName" : "serName"))
				.put("serUnit", item.optString(combo ? "unit" : "serUnit")).put("serNumer", count)
				.put("serTotal_price", price.multiply(new BigDecimal(count)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString())
				.put("address", f.get("address")).put("consignee", f.get("consignee")).put("mobile", f.get("mobile"))
				.put("server_time", f.get("server_time")).put("server_request", f.get("server_request"));
		return true;
	}

	/** The cities (level 0), or the branches of the city whose id is the level. */
	private JSONArray regions(int level) throws JSONException {
		JSONArray cities = data.getJSONArray("cities");
		JSONArray out = new JSONArray();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			if (level == 0) {
				out.put(new JSONObject().put("id", city.getInt("id")).put("name", city.getString("name")));
			} else if (city.getInt("id") == level) {
				return city.getJSONArray("branches");
			}
		}
		return out;
	}

	/** The services or combos offered in the city, and in the branch if the item names branches. */
	private JSONArray offered(String kind, int cityId, int areaId) throws JSONException {
		JSONArray all = data.getJSONArray(kind);
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			JSONArray areas = item.optJSONArray("areas");
			if (contains(item.getJSONArray("cities"), cityId) && (areas == null || contains(areas, areaId))) {
				out.put(item);
			}
		}
		return out;
	}

	private static boolean contains(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray find(JSONArray all, String key, int id) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt(key) == id) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}

	private JSONObject order(JSONObject user, String key, String value) throws JSONException {
		for (JSONObject o : orders) {
			if (o.getString("phone").equals(user.getString("phone")) && o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private JSONObject userById(int id) throws JSONException {
		for (JSONObject user : users.values()) {
			if (user.getInt("id") == id) {
				return user;
			}
		}
		return null;
	}

	private static int number(Map<String, String> f, String key) {
		try {
			return Integer.parseInt(f.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject status(int code) throws JSONException {
		return new JSONObject().put("statusCode", code);
	}

	private static JSONObject result() throws JSONException {
		return status(DONE).put("result", 1);
	}

	private static JSONObject refused(String error) throws JSONException {
		return status(REFUSED).put("result", 0).put("error", error);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
