// Stand-in for the show's back-end, which cannot be had here: a small server with the HTTP API that
// constants/AppConstants names and the live room's TCP side (RoomServer, on the next port), working on
// in-memory state seeded from data.json beside this file.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShowServer implements HttpHandler {

	static final long HOUR = 3600_000L;
	static final long DAY = 24 * HOUR;
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private HttpServer http;
	private RoomServer room;
	JSONArray hosts, users;
	JSONObject songs;
	private JSONArray gifts, orders;
	private JSONObject follows, shop;

	/** Address from the same setting as the app: -Dshow.server=host:port (default localhost:8080). */
	public static void main(String[] args) throws IOException {
		String address = System.getProperty("show.server", "localhost:8080");
		new ShowServer().start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
		System.out.println("ShowServer listening on " + address);
	}

	public ShowServer start(int port) throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		http.createContext("/", this);
		http.start();
		room = new RoomServer(this, port + 1);
		return this;
	}

	public void stop() throws IOException {
		http.stop(0);
		room.close();
	}

	/** Back to the seed state of data.json; times in it count back from now. */
	public synchronized void reset() throws IOException {
		try (InputStream in = ShowServer.class.getResourceAsStream("data.json")) {
			JSONObject data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			hosts = data.getJSONArray("hosts");
			users = data.getJSONArray("users");
			gifts = data.getJSONArray("gifts");
			follows = data.getJSONObject("follows");
			shop = data.getJSONObject("shop");
			songs = data.getJSONObject("songs");
		}
		orders = new JSONArray();
		long now = System.currentTimeMillis();
		for (Object g : gifts) {
			((JSONObject) g).put("time", now - ((JSONObject) g).getLongValue("ago") * HOUR);
		}
		for (Object h : hosts) {
			((JSONObject) h).put("startTime", now - ((JSONObject) h).getLongValue("start") * HOUR);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> p = params(ex);
		Object answer;
		byte[] image = null;
		synchronized (this) {
			if (path.startsWith("head/") || path.startsWith("hall_pic/") || path.startsWith("car_pic/")) {
				JSONObject user = path.startsWith("head/") && path.indexOf('_') > 0
						? find(users, "skyId", path.substring(5, path.indexOf('_'))) : null;
				image = user != null && user.containsKey("head") ? Base64.getDecoder().decode(user.getString("head")) : placeholder(path);
				answer = null;
			} else {
				answer = answer(path, p, ex);
			}
		}
		if (image != null) {
			send(ex, 200, "image/png", image);
		} else if (answer == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object answer(String path, Map<String, String> p, HttpExchange ex) {
		switch (path) {
		case "user/login": {
			JSONObject user = find(users, "userName", p.get("userName"));
			if (user == null || !user.getString("password").equals(p.get("password"))) {
				return json("errorCode", "401", "errorMessage", "用户名或密码错误");
			}
			return login(user, ex);
		}
		case "user/reg": {
			String name = p.getOrDefault("userName", "");
			if (!EMAIL.matcher(name).matches() || p.getOrDefault("password", "").isEmpty()) {
				return json("errorCode", "400", "errorMessage", "参数错误");
			}
			if (find(users, "userName", name) != null) {
				return json("errorCode", "409", "errorMessage", "该邮箱已被注册");
			}
			String nick = p.getOrDefault("nickName", "");
			newUser(name, p.get("password"), nick.isEmpty() ? name.substring(0, name.indexOf('@')) : nick, null);
			return json("errorCode", "200", "errorMessage", "注册成功");
		}
		case "user/coin": {
			JSONObject user = find(users, "skyId", p.get("skyid"));
			if (user == null) {
				return json("error", "用户不存在");
			}
			return json("error", "succ", "gold_balance", user.getString("gold"));
		}
		case "user/qqAuth": {
			String openId = p.getOrDefault("openId", "");
			if (openId.isEmpty()) {
				return json("errorCode", "400", "errorMessage", "授权失败");
			}
			JSONObject user = find(users, "openId", openId);
			if (user == null) {
				user = newUser("qq_" + openId, "", "QQ用户" + openId.substring(0, Math.min(4, openId.length())), openId);
			}
			return login(user, ex);
		}
		case "user/head": {
			JSONObject user = find(users, "skyId", p.get("skyid"));
			if (user == null || p.getOrDefault("head", "").isEmpty()) {
				return json("errorCode", 400, "errorMessage", "上传失败");
			}
			Base64.getDecoder().decode(p.get("head"));
			user.put("head", p.get("head"));
			return json("errorCode", 200, "errorMessage", "头像上传成功");
		}
		case "user/modifyPwd": {
			JSONObject user = find(users, "skyId", p.get("skyId"));
			if (user == null || !user.getString("password").equals(p.get("oldPwd"))) {
				return json("errorCode", 401, "errorMessage", "旧密码错误");
			}
			user.put("password", p.get("newPwd"));
			return json("errorCode", 200, "errorMessage", "修改成功");
		}
		case "att/list": {
			JSONArray list = new JSONArray();
			for (Object roomId : followed(p.get("skyId"))) {
				list.add(hostJson(find(hosts, "roomId", (String) roomId)));
			}
			return list;
		}
		case "att/add":
		case "att/remove": {
			JSONObject host = find(hosts, "roomId", p.get("roomId"));
			if (find(users, "skyId", p.get("skyId")) == null || host == null) {
				return json("errorCode", 404, "errorMessage", "用户或房间不存在");
			}
			JSONArray rooms = followed(p.get("skyId"));
			boolean adding = path.equals("att/add");
			if (adding == rooms.contains(host.getString("roomId"))) {
				return json("errorCode", 409, "errorMessage", adding ? "已经关注了" : "没有关注该主播");
			}
			if (adding) {
				rooms.add(host.getString("roomId"));
			} else {
				rooms.remove(host.getString("roomId"));
			}
			follows.put(p.get("skyId"), rooms);
			return json("errorCode", 200, "errorMessage", adding ? "关注成功" : "取消成功");
		}
		case "rank/host":
		case "rank/rich": {
			int num = Integer.parseInt(p.getOrDefault("num", "10"));
			boolean hostRank = path.equals("rank/host");
			JSONObject answer = json("code", "200");
			String[] lists = { "dayList", "weekList", "monthList", "superList" };
			long[] spans = { DAY, 7 * DAY, 30 * DAY, Long.MAX_VALUE };
			for (int i = 0; i < lists.length; i++) {
				long since = System.currentTimeMillis() - spans[i];
				JSONArray list = new JSONArray();
				for (Map.Entry<String, Long> e : top(g -> g.getLongValue("time") > since,
						g -> g.getString(hostRank ? "roomId" : "giver"), "cost", num)) {
					list.add(hostRank ? hostJson(find(hosts, "roomId", e.getKey())) : userJson(find(users, "skyId", e.getKey())));
				}
				answer.put(lists[i], list);
			}
			return answer;
		}
		case "rank/giftThisWeek":
		case "rank/giftPreWeek": {
			long end = System.currentTimeMillis() - (path.endsWith("PreWeek") ? 7 * DAY : 0);
			JSONArray results = new JSONArray();
			for (Map.Entry<String, Long> e : top(g -> g.getLongValue("time") > end - 7 * DAY && g.getLongValue("time") <= end,
					g -> g.getString("roomId") + "/" + g.getString("group"), "amount", 20)) {
				JSONObject host = find(hosts, "roomId", e.getKey().substring(0, e.getKey().indexOf('/')));
				results.add(json("amount", String.valueOf(e.getValue()), "giftGroupId", e.getKey().substring(e.getKey().indexOf('/') + 1),
						"showerLevel", host.getString("level"), "showerName", host.getString("showerName"), "skyId", host.getString("skyId")));
			}
			return json("code", "200", "results", results);
		}
		case "room/fans": {
			JSONObject host = find(hosts, "roomId", p.get("roomId"));
			if (host == null) {
				return json("code", 404, "message", "房间不存在");
			}
			int num = Integer.parseInt(p.getOrDefault("num", "10"));
			JSONObject answer = json("code", 200);
			String[] lists = { "dayList", "monthList", "superList" };
			long[] since = { host.getLongValue("startTime"), System.currentTimeMillis() - 30 * DAY, Long.MIN_VALUE };
			for (int i = 0; i < lists.length; i++) {
				long from = since[i];
				JSONArray list = new JSONArray();
				for (Map.Entry<String, Long> e : top(g -> g.getString("roomId").equals(host.getString("roomId"))
						&& g.getLongValue("time") >= from, g -> g.getString("giver"), "cost", num)) {
					JSONObject user = find(users, "skyId", e.getKey());
					list.add(json("giverId", e.getKey(), "nickName", encode(user.getString("nickName")),
							"userLevel", user.getString("userLevel"), "cost", String.valueOf(e.getValue())));
				}
				answer.put(lists[i], list);
			}
			return answer;
		}
		case "shop/vip":
			return json("vipList", shop.getJSONArray("vip"));
		case "shop/surfing": {
			JSONArray list = new JSONArray();
			for (Object o : shop.getJSONArray("surfing")) {
				if (((JSONObject) o).getString("owner") == null) {
					list.add(o);
				}
			}
			return list;
		}
		case "shop/cars":
			return shop.getJSONArray("cars");
		case "shop/buyVip": {
			JSONObject user = find(users, "skyId", p.get("skyid"));
			JSONObject vip = find(shop.getJSONArray("vip"), "id", p.get("vipId"));
			if (vip == null) {
				return "10002";
			}
			return user == null ? "1" : pay(user, vip, "price") ? "0" : "10001";
		}
		case "shop/buySurfing": {
			JSONObject user = find(users, "skyId", p.get("skyid"));
			JSONObject number = find(shop.getJSONArray("surfing"), "numberId", p.get("numberId"));
			if (user == null || number == null || number.getString("owner") != null) {
				return json("errorCode", 404, "errorMessage", "该靓号已被购买");
			}
			if (!pay(user, number, "moneySale")) {
				return json("errorCode", 402, "errorMessage", "余额不足");
			}
			number.put("owner", user.getString("skyId"));
			return json("errorCode", 200, "errorMessage", "购买成功");
		}
		case "shop/buyCar": {
			JSONObject user = find(users, "skyId", p.get("skyid"));
			JSONObject car = find(shop.getJSONArray("cars"), "id", p.get("carId"));
			if (user == null || car == null || car.getIntValue("car_number") <= 0) {
				return json("errorCode", 404, "errorMessage", "已售罄");
			}
			if (user.getIntValue("userLevel") < car.getIntValue("level_limit")) {
				return json("errorCode", 403, "errorMessage", "等级不够");
			}
			if (!pay(user, car, "price")) {
				return json("errorCode", 402, "errorMessage", "余额不足");
			}
			car.put("car_number", String.valueOf(car.getIntValue("car_number") - 1));
			return json("errorCode", 200, "errorMessage", "购买成功");
		}
		case "pay/order": {
			JSONObject user = find(users, "skyId", p.get("skyid"));
			String type = p.getOrDefault("card_type", "");
			if (user == null || !(type.equals("32000") || type.equals("33000")) || !p.getOrDefault("order_amount", "").matches("[1-9]\\d*")) {
				return json("error", "订单参数错误");
			}
			String orderId = "P" + (orders.size() + 1000001);
			orders.add(json("pay_orderid", orderId, "skyid", user.getString("skyId"), "card_type", type,
					"order_amount", p.get("order_amount"), "paid", false));
			JSONObject answer = json("error", "succ", "pay_orderid", orderId,
					"notify_address", "http://" + ex.getRequestHeaders().getFirst("Host") + "/pay/notify");
			if (type.equals("33000")) {
				answer.put("weixin_param", new JSONArray(List.of(json("noncestr", UUID.randomUUID().toString().replace("-", "")))));
			}
			return answer;
		}
		default:
			if (path.startsWith("hall/")) {
				return hall(path.substring(5));
			}
			return null;
		}
	}

	/** All hosts, ordered by popularity, by the start of their show (newest first) or by level. */
	private JSONArray hall(String order) {
		Comparator<Object> by;
		if (order.equals("getRoomPop")) {
			by = Comparator.comparingLong(h -> -(((JSONObject) h).getLongValue("popNumber") + ((JSONObject) h).getLongValue("virtualPopNumber")));
		} else if (order.equals("getRoomTime")) {
			by = Comparator.comparingLong(h -> -((JSONObject) h).getLongValue("startTime"));
		} else if (order.equals("getRoomLevel")) {
			by = Comparator.comparingLong(h -> -((JSONObject) h).getLongValue("level"));
		} else {
			return null;
		}
		List<Object> sorted = new ArrayList<>(hosts);
		sorted.sort(by);
		JSONArray list = new JSONArray();
		for (Object h : sorted) {
			list.add(hostJson((JSONObject) h));
		}
		return list;
	}

	private JSONObject login(JSONObject user, HttpExchange ex) {
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
		JSONObject answer = json("errorCode", "200");
		answer.put("userInfo", userJson(user));
		return answer;
	}

	private JSONObject newUser(String name, String password, String nick, String openId) {
		JSONObject user = json("skyId", "u" + (users.size() + 1), "userName", name, "password", password,
				"nickName", nick, "userLevel", "0", "luckNumber", "0");
		user.put("gold", 0);
		user.put("openId", openId);
		users.add(user);
		return user;
	}

	/** Takes the item's price from the user's coins and records the purchase; false when the coins fall short. */
	private static boolean pay(JSONObject user, JSONObject item, String priceField) {
		long price = item.getLongValue(priceField);
		if (user.getLongValue("gold") < price) {
			return false;
		}
		user.put("gold", user.getLongValue("gold") - price);
		JSONArray bought = user.getJSONArray("bought");
		if (bought == null) {
			user.put("bought", bought = new JSONArray());
		}
		bought.add(item);
		return true;
	}

	private JSONArray followed(String skyId) {
		JSONArray rooms = follows.getJSONArray(skyId);
		return rooms == null ? new JSONArray() : rooms;
	}

	JSONObject hostJson(JSONObject h) {
		JSONObject o = json("skyId", h.getString("skyId"), "roomId", h.getString("roomId"), "roomName", h.getString("roomName"),
				"showerName", h.getString("showerName"), "nickName", encode(h.getString("showerName")),
				"level", h.getString("level"), "showerLevel", h.getString("level"), "popNumber", h.getString("popNumber"),
				"virtualPopNumber", h.getString("virtualPopNumber"), "status", h.getBooleanValue("live") ? "2" : "1",
				"newStar", h.getString("newStar"), "weekStar", h.getString("weekStar"), "luckNumber", h.getString("luckNumber"));
		o.put("roomPic", "");
		return o;
	}

	JSONObject userJson(JSONObject u) {
		return json("skyId", u.getString("skyId"), "userName", u.getString("userName"), "nickName", encode(u.getString("nickName")),
				"userLevel", u.getString("userLevel"), "gold_balance", u.getString("gold"), "luckNumber", u.getString("luckNumber"));
	}

	/** Sums a value of the gift records that pass the filter, per key, largest first, at most num. */
	List<Map.Entry<String, Long>> top(Predicate<JSONObject> filter, Function<JSONObject, String> key, String value, int num) {
		Map<String, Long> sums = new LinkedHashMap<>();
		for (Object o : gifts) {
			JSONObject g = (JSONObject) o;
			if (filter.test(g)) {
				sums.merge(key.apply(g), g.getLongValue(value), Long::sum);
			}
		}
		List<Map.Entry<String, Long>> list = new ArrayList<>(sums.entrySet());
		list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		return list.subList(0, Math.min(num, list.size()));
	}

	static JSONObject find(JSONArray list, String field, String value) {
		for (Object o : list) {
			if (value != null && value.equals(((JSONObject) o).getString(field))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A JSON object from key, value pairs. */
	static JSONObject json(Object... pairs) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** A small solid square whose colour comes from the image name. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() | 0x404040;
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
