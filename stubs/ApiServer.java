/*
 * Stand-in for the app's web API (http://api.example/api/), which can't be had here. A small working replacement,
 * not the real service: the app reaches it through the JVM's proxy settings and it routes on the request's path.
 * It checks each request's signature, keeps what it is sent in memory while it runs, and answers in the XML the
 * app's parsers read.
 *
 * Run from the project's root:  java stubs/ApiServer.java PORT [LATEST_VERSION] [WHATS_NEW] [MAIL_DIR]
 * LATEST_VERSION and WHATS_NEW are what the update check offers (default: 1.0, the app's own version, so none);
 * MAIL_DIR is the local mailbox, a file per recipient (default: mailbox). Coupons come from stubs/coupons.txt.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiServer {
	static final String SECRET = "YOUR_APP_SECRET";
	static final String BASE = "http://api.example/api/";
	static String latestVersion, whatsNew;
	static Path mailDir;

	static final Map<String, String> pids = new HashMap<>(); // sys_UDID -> pid
	static final Map<String, Integer> lookups = new HashMap<>(); // code -> times looked up
	static final Map<String, String[]> products = new HashMap<>(); // code -> {name, price}
	static final Map<String, String[]> coupons = new HashMap<>(); // code -> {title, key, value, url}
	static final Map<String, Map<String, Integer>> scannedBy = new HashMap<>(); // pid -> code -> times looked up
	static final Map<String, Map<String, Integer>> madeBy = new HashMap<>(); // pid -> code -> times made
	static final Map<String, Integer> made = new LinkedHashMap<>(); // made code -> times made

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		latestVersion = args.length > 1 ? args[1] : "1.0";
		whatsNew = args.length > 2 ? args[2] : "";
		mailDir = Paths.get(args.length > 3 ? args[3] : "mailbox");
		Files.createDirectories(mailDir);
		for (String line : Files.readAllLines(Paths.get("stubs", "coupons.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f.length == 5 && !line.startsWith("#")) {
				coupons.put(f[0], new String[] { f[1], f[2], f[3], f[4] });
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ApiServer::handle);
		server.start();
		System.out.println("API stand-in on 127.0.0.1:" + port + ", mailbox " + mailDir.toAbsolutePath());
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "");
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String query = exchange.getRequestURI().getQuery();
		String reply;
		if (!signed(form)) {
			reply = null;
		} else if (path.equals("system/deviceRegister.php")) {
			String pid = pids.computeIfAbsent(form.get("sys_UDID"), udid -> String.valueOf(10000 + pids.size() + 1));
			reply = "<status>200</status><pid>" + pid + "</pid>";
		} else if (path.equals("system/versionCheck.php")) {
			reply = "<latestVersion>" + esc(latestVersion) + "</latestVersion><whattsNew>" + esc(whatsNew)
					+ "</whattsNew><alertUser>1</alertUser><url>" + BASE + "download/qr_codescand-"
					+ esc(latestVersion) + ".apk</url>";
		} else if (path.equals("scan/codeInfo.php")) {
			reply = codeInfo(form.get("code"), form.get("sys_user_pid"));
		} else if (path.equals("scan/codeInfoSubmit.php")) {
			products.put(form.get("code"), new String[] { form.get("name"), form.get("price") });
			reply = "<status>200</status>";
		} else if (path.equals("app/userInfo.php")) {
			reply = userInfo(form.get("sys_user_pid"));
		} else if (path.equals("app/rankList.php")) {
			reply = query == null ? ranks() : list(query.replace("list=", ""));
		} else if (path.equals("system/QRGenerator.php")) {
			String text = form.get("text");
			made.merge(text, 1, Integer::sum);
			madeBy.computeIfAbsent(form.get("sys_user_pid"), p -> new LinkedHashMap<>()).merge(text, 1, Integer::sum);
			reply = "<image>" + BASE + "code/" + URLEncoder.encode(text, StandardCharsets.UTF_8) + "</image>";
		} else if (path.equals("system/mail.php")) {
			String mail = "Subject: " + form.get("subject") + "\n\n" + form.get("msg") + "\n----\n";
			Files.write(mailDir.resolve(form.get("to").replaceAll("[^\\w@.-]", "_")), mail.getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			reply = "<status>200</status>";
		} else {
			reply = "";
		}
		System.out.println(path + (query == null ? "" : "?" + query) + " " + form.get("sys_user_pid")
				+ (reply == null ? " refused: bad signature" : ""));
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><body>" + reply + "</body>").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 403 : 200, reply == null ? -1 : body.length);
		if (reply != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	static Map<String, String> parse(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}

	/** Every field but the signature, keys ascending, key then value, then the secret: MD5, upper case. */
	static boolean signed(Map<String, String> form) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
			if (!e.getKey().equals("sys_signature")) {
				sb.append(e.getKey()).append(e.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((sb + SECRET).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString().equals(form.get("sys_signature"));
		} catch (Exception e) {
			return false;
		}
	}

	static String codeInfo(String code, String pid) {
		int count = lookups.merge(code, 1, Integer::sum);
		scannedBy.computeIfAbsent(pid, p -> new LinkedHashMap<>()).merge(code, 1, Integer::sum);
		StringBuilder sb = new StringBuilder("<section title=\"安全检测\">");
		if (code.startsWith("https://")) {
			sb.append(info("安全提示", "加密连接，可以放心访问", null));
		} else if (code.startsWith("http://")) {
			sb.append(info("安全提示", "未加密连接，请勿输入密码", null));
		}
		sb.append(info("扫描次数", String.valueOf(count), null)).append("</section>");
		String[] product = products.get(code);
		if (product != null) {
			String[] coupon = coupons.get(code);
			if (coupon != null) {
				sb.append("<section title=\"").append(esc(coupon[0])).append("\">")
						.append(info(coupon[1], coupon[2], coupon[3])).append("</section>");
			}
			sb.append("<section title=\"商品信息\">").append(info("名称", product[0], null))
					.append(info("价格", product[1], null)).append("</section>");
		}
		sb.append("<infoSubmit title=\"商品信息纠错\" footer=\"提交的名称和价格会显示给扫描此码的用户\"/>");
		if (product != null) {
			sb.append("<defaultName>").append(esc(product[0])).append("</defaultName><defaultPrice>")
					.append(esc(product[1])).append("</defaultPrice>");
		}
		return sb.toString();
	}

	static String userInfo(String pid) {
		StringBuilder list = new StringBuilder();
		int[] totals = new int[2];
		String[] verbs = { "扫描", "生成" };
		List<Map<String, Integer>> both = List.of(scannedBy.getOrDefault(pid, Map.of()), madeBy.getOrDefault(pid, Map.of()));
		for (int i = 0; i < 2; i++) {
			for (Map.Entry<String, Integer> e : both.get(i).entrySet()) {
				totals[i] += e.getValue();
				list.append(info(e.getKey(), verbs[i] + " " + e.getValue() + " 次", null));
			}
		}
		return "<section title=\"ID\">" + info("ID", pid, null) + "</section><section title=\"我的统计\">"
				+ info("扫描次数", String.valueOf(totals[0]), null) + info("生成次数", String.valueOf(totals[1]), null)
				+ "</section><section title=\"我的二维码\">" + list + "</section>";
	}

	static final String[][] RANKS = { { "扫描排行", "scan" }, { "生成排行", "make" } };
	static final String[][] KINDS = { { "网址", "url" }, { "条形码", "barcode" }, { "文本", "text" } };

	static String ranks() {
		StringBuilder sb = new StringBuilder();
		for (String[] rank : RANKS) {
			sb.append("<section title=\"").append(rank[0]).append("\">");
			for (String[] kind : KINDS) {
				sb.append(info(kind[0], null, "app/rankList.php?list=" + rank[1] + "-" + kind[1]));
			}
			sb.append("</section>");
		}
		return sb.toString();
	}

	/** The codes of one ranking entry (scan-url, make-text, …) with their counts, most first. */
	static String list(String name) {
		Map<String, Integer> counts = name.startsWith("scan") ? lookups : made;
		String kind = name.substring(name.indexOf('-') + 1);
		List<Map.Entry<String, Integer>> entries = new ArrayList<>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (kind(e.getKey()).equals(kind)) {
				entries.add(e);
			}
		}
		entries.sort((a, b) -> b.getValue() - a.getValue());
		StringBuilder sb = new StringBuilder("<section title=\"" + name + "\">");
		for (Map.Entry<String, Integer> e : entries) {
			sb.append(info(e.getKey(), String.valueOf(e.getValue()), null));
		}
		return sb.append("</section>").toString();
	}

	static String kind(String code) {
		if (code.contains("http") || code.contains("www")) {
			return "url";
		}
		return code.matches("\\d{8}|\\d{12,13}") ? "barcode" : "text";
	}

	static String info(String key, String value, String url) {
		return "<info><key>" + esc(key) + "</key>" + (value == null ? "" : "<value>" + esc(value) + "</value>")
				+ (url == null ? "" : "<url>" + esc(url) + "</url>") + "</info>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
