// Stand-in for every server the app calls: the shopping backend of HttpUrl and the 360 ad and
// statistics servers of ReportUrls. It listens on 127.0.0.1 and is set as the JVM's HTTP proxy, so the
// app keeps its URLs; each answer is computed from catalogue.json / apps.json and the query.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
	private static StubServer instance = null;

	/** Every request, as "METHOD url", in the order it came. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public final int port;
	private final JSONObject catalogue;
	private final JSONObject ads;
	private final List<JSONObject> products = new ArrayList<JSONObject>();

	private StubServer() throws Exception {
		catalogue = new JSONObject(read("catalogue.json"));
		ads = new JSONObject(read("apps.json"));
		JSONArray all = catalogue.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			products.add(all.getJSONObject(i));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		port = server.getAddress().getPort();
	}

	/** Starts the server once and points the JVM's HTTP proxy at it. */
	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			instance = new StubServer();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port));
		return instance;
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/server", name)), StandardCharsets.UTF_8);
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			URI uri = exchange.getRequestURI();
			requests.add(exchange.getRequestMethod() + " " + uri);
			Map<String, String> q = query(uri.getRawQuery());
			String path = uri.getPath();
			Object answer = null;
			if (path.endsWith("/list_api.php")) {
				List<JSONObject> list = filter(q.get("cid"), null);
				answer = new JSONObject().put("list", toArray(list, "num_iid,title,pic_url,now_price,origin_price,"
						+ "discount,start_discount,is_onsale,total_love_number"));
			} else if (path.endsWith("/outdata/data.php")) {
				List<JSONObject> list = sort(filter(null, null), "td");
				answer = new JSONObject().put("data", toArray(page(list, q, "page", "limit", 10),
						"num_iid,title,pic_url,new_price,old_price,discount,dayClicks"));
			} else if (path.endsWith("/tmzk_menu_api_tuijian.php")) {
				answer = new JSONObject().put("data", topCategories(3));
			} else if (path.endsWith("/smzdm_items.php")) {
				List<JSONObject> list = channel(filter(q.get("c1_id"), null), q.get("c3_id"));
				answer = paged(list, q, new JSONObject().put("c3_id", q.get("c3_id")), "total_page");
			} else if (path.endsWith("/get_shops.php")) {
				JSONArray shops = catalogue.getJSONArray("shops");
				for (int i = 0; i < shops.length(); i++) {
					shop(shops.getJSONObject(i));
				}
				answer = new JSONObject().put("data", shops);
			} else if (path.endsWith("/get_shop_items.php")) {
				answer = shopItems(q);
			} else if (path.endsWith("/tmzk_menu_api.php")) {
				answer = menu();
			} else if (path.endsWith("/tmzk_api.php")) {
				List<JSONObject> list = sort(filter(q.get("cid"), q.get("price")), q.get("sort"));
				int start = Integer.parseInt(q.getOrDefault("start", "0"));
				List<JSONObject> items = start < list.size() ? list.subList(start, Math.min(list.size(), start + 30))
						: new ArrayList<JSONObject>();
				answer = new JSONObject().put("is_end", items.isEmpty() ? "1" : "0").put("list",
						toArray(items, "item_id,title,pic_path,price_with_rate,price,discount"));
			} else if (path.endsWith("/top_taobao_menu_api.php")) {
				answer = new JSONObject().put("menu", catalogue.getJSONArray("keywords"));
			} else if (path.endsWith("/soft/search.php")) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject p : sort(filter(null, q.get("price")), q.get("sort"))) {
					if (p.getString("title").contains(q.getOrDefault("q", ""))) {
						list.add(p);
					}
				}
				JSONObject result = paged(list, q, new JSONObject(), "total");
				result.put("data", rename(result.getJSONArray("data"), "id,title,pic,new_price,old_price,discount"));
				answer = result;
			} else if (path.endsWith("/getAdInfo")) {
				answer = adInfo();
			} else if (path.startsWith("/apk/")) {
				sendApk(exchange, path.substring(5, path.length() - 4));
				return;
			} else if ("stats.example".equals(uri.getHost())) {
				send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
				return;
			} else if (path.endsWith(".jpg") || path.endsWith(".png")) {
				send(exchange, 200, "image/png", picture(path));
				return;
			}
			if (answer == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	/** One colour a picture, taken from its path, so neighbouring pictures tell apart. */
	private static byte[] picture(String path) throws Exception {
		int[] pixels = new int[64];
		Arrays.fill(pixels, Color.HSBtoRGB((float) (path.hashCode() * 0.6180339887 % 1), 0.5f, 0.9f));
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 8, 8, pixels, 0, 8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** Products of a category ("0" or none: all) with the price in "lo,hi". */
	private List<JSONObject> filter(String cid, String price) throws Exception {
		double lo = 0, hi = Double.MAX_VALUE;
		if (price != null) {
			lo = Double.parseDouble(price.split(",")[0]);
			hi = Double.parseDouble(price.split(",")[1]);
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : products) {
			double now = p.getDouble("now_price");
			if ((cid == null || "0".equals(cid) || cid.equals(p.getString("cid"))) && now >= lo && now <= hi) {
				list.add(p);
			}
		}
		return list;
	}

	private static List<JSONObject> sort(List<JSONObject> list, String sort) {
		Comparator<JSONObject> by = null;
		if ("p".equals(sort) || "pd".equals(sort)) {
			by = Comparator.comparingDouble(p -> p.optDouble("now_price"));
		} else if ("d".equals(sort)) {
			by = Comparator.comparingDouble(p -> p.optDouble("discount"));
		} else if ("td".equals(sort)) {
			by = Comparator.comparingInt(p -> -p.optInt("love"));
		}
		if (by != null) {
			list.sort("pd".equals(sort) ? by.reversed() : by);
		}
		return list;
	}

	private static List<JSONObject> channel(List<JSONObject> list, String channel) throws Exception {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject p : list) {
			JSONArray channels = p.getJSONArray("channels");
			for (int i = 0; i < channels.length(); i++) {
				if (channels.getString(i).equals(channel)) {
					result.add(p);
				}
			}
		}
		return result;
	}

	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> q, String pageKey, String sizeKey,
			int size) {
		int page = Integer.parseInt(q.getOrDefault(pageKey, "1"));
		size = Integer.parseInt(q.getOrDefault(sizeKey, String.valueOf(size)));
		int from = Math.min(list.size(), (page - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	/** Ten products a page, with the page and the page count in "info". */
	private static JSONObject paged(List<JSONObject> list, Map<String, String> q, JSONObject info, String totalKey)
			throws Exception {
		info.put("page", q.getOrDefault("page", "1"));
		info.put(totalKey, String.valueOf((list.size() + 9) / 10));
		return new JSONObject().put("info", info).put("data",
				toArray(page(list, q, "page", "pageSize", 10), "num_iid,title,pic_url,new_price,old_price,discount"));
	}

	private JSONObject shopItems(Map<String, String> q) throws Exception {
		JSONArray shops = catalogue.getJSONArray("shops");
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shop(shops.getJSONObject(i));
			if (shop.getString("suid").equals(q.get("suid"))) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject p : products) {
					if (p.getString("suid").equals(shop.getString("suid"))) {
						list.add(p);
					}
				}
				JSONObject info = new JSONObject(shop.toString()).put("pageSize", "10");
				JSONObject result = paged(list, q, info, "totalPage");
				return result;
			}
		}
		return new JSONObject().put("data", new JSONArray()).put("info", new JSONObject());
	}

	private static JSONObject shop(JSONObject shop) throws Exception {
		String suid = shop.getString("suid");
		return shop.put("shop_url", "http://shop.taobao.example/" + suid)
				.put("shop_logo", "http://img.backend.example/shop/" + suid + ".png")
				.put("shop_img", "http://img.backend.example/shop/" + suid + "_big.png");
	}

	private String categoryName(String cid) throws Exception {
		JSONArray cats = catalogue.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			if (cats.getJSONObject(i).getString("cid").equals(cid)) {
				return cats.getJSONObject(i).getString("name");
			}
		}
		return cid;
	}

	/** The categories whose products are loved most. */
	private JSONArray topCategories(int n) throws Exception {
		final Map<String, Integer> love = new LinkedHashMap<String, Integer>();
		for (JSONObject p : products) {
			love.merge(p.getString("cid"), p.getInt("love"), Integer::sum);
		}
		List<String> cids = new ArrayList<String>(love.keySet());
		cids.sort((a, b) -> love.get(b) - love.get(a));
		JSONArray result = new JSONArray();
		for (String cid : cids.subList(0, n)) {
			result.put(new JSONObject().put("name", categoryName(cid)).put("cid", cid)
					.put("pic_url", "http://img.backend.example/cat/" + cid + ".png"));
		}
		return result;
	}

	private JSONObject menu() throws Exception {
		JSONObject menu = catalogue.getJSONObject("menu");
		JSONObject result = new JSONObject();
		for (java.util.Iterator<String> keys = menu.keys(); keys.hasNext();) {
			String key = keys.next();
			JSONArray cats = new JSONArray();
			JSONArray cids = menu.getJSONArray(key);
			for (int i = 0; i < cids.length(); i++) {
				cats.put(new JSONObject().put("name", categoryName(cids.getString(i))).put("cid", cids.getString(i)));
			}
			result.put(key, cats);
		}
		return result;
	}

	/** A product under the field names one endpoint uses, in the order of the names. */
	private static JSONArray toArray(List<JSONObject> list, String names) throws Exception {
		String[] from = { "id", "title", "pic", "now_price", "origin_price", "discount", "start_discount",
				"is_onsale", "love" };
		JSONArray array = new JSONArray();
		for (JSONObject p : list) {
			JSONObject item = new JSONObject();
			String[] to = names.split(",");
			for (int i = 0; i < to.length; i++) {
				String value = "pic".equals(from[i]) ? "http://img.backend.example/pic/" + p.getString("id") + ".jpg"
						: p.getString(from[i]);
				item.put(to[i], "dayClicks".equals(to[i]) ? p.getString("love") : value);
			}
			array.put(item);
		}
		return array;
	}

	private static JSONArray rename(JSONArray items, String names) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			list.add(new JSONObject().put("id", item.getString("num_iid")).put("title", item.getString("title"))
					.put("pic", item.getString("pic_url")).put("now_price", item.getString("new_price"))
					.put("origin_price", item.getString("old_price")).put("discount", item.getString("discount")));
		}
		return toArray(list, names);
	}

	private JSONObject adInfo() throws Exception {
		JSONArray apps = ads.getJSONArray("apps");
		JSONArray data = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
			String pkg = app.getString("pkgName");
			byte[] apk = apk(pkg);
			app.remove("apkBytes");
			app.put("apkUrl", "http://ads.example/apk/" + pkg + ".apk");
			app.put("pkg_icon_url", "http://ads.example/icon/" + pkg + ".png");
			app.put("apkSize", String.valueOf(apk.length));
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
				md5.append(String.format("%02x", b));
			}
			app.put("md5", md5.toString());
			data.put(app);
		}
		return new JSONObject().put("errno", 0).put("errmsg", "").put("timestamp",
				String.valueOf(System.currentTimeMillis())).put("packageId", ads.getString("packageId")).put("data", data);
	}

	/** The bytes served as an app's APK: made from its package name, as long as apps.json says. */
	private byte[] apk(String pkg) throws Exception {
		JSONArray apps = ads.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("pkgName").equals(pkg)) {
				byte[] seed = ("PK" + pkg).getBytes(StandardCharsets.UTF_8);
				byte[] apk = new byte[apps.getJSONObject(i).getInt("apkBytes")];
				for (int j = 0; j < apk.length; j++) {
					apk[j] = (byte) (seed[j % seed.length] + j / seed.length);
				}
				return apk;
			}
		}
		return null;
	}

	private void sendApk(HttpExchange exchange, String pkg) throws Exception {
		byte[] apk = apk(pkg);
		if (apk == null) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("RANGE");
		if (range != null && range.startsWith("bytes=")) {
			// Only the start of a Range header is read: any end value is ignored and the bytes
			// from the start to the end of the file are sent. A server that follows HTTP range
			// rules sends just the requested span and answers 416 for a start beyond the file.
			int start = Integer.parseInt(range.substring(6).split("-")[0]);
			byte[] rest = new byte[Math.max(0, apk.length - start)];
			System.arraycopy(apk, Math.min(start, apk.length), rest, 0, rest.length);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
			send(exchange, 206, "application/vnd.android.package-archive", rest);
		} else {
			send(exchange, 200, "application/vnd.android.package-archive", apk);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
