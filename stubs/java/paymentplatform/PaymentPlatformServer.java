/*
 * Stand-in for the payment platform server that the payment screens talk to (payment.do with a
 * request code, netNumber.jsp), and for the operator's SMS gateway and a player's SMS inbox.
 * It is not the real platform: it runs on this machine only, keeps its state in memory, and
 * answers from the subscribers and apps in stubs/platform-data.json.
 * Its own RSA key pair stands in for the platform's; start() points the settings payment.server and
 * payment.server.key at it. Billing refuses every charge (and records it unpaid) unless a test's own
 * call to acceptCharges(true) says otherwise.
 */
package paymentplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unicom.woopenoneway.utiltools.Base64;
import com.unicom.woopenoneway.utiltools.RSACoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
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

public class PaymentPlatformServer {
	/** Result codes; the client shows their texts through ResourceTool.getErrorStr. */
	static final String OK = "0000", SIGNATURE_ERROR = "1010", PRODUCT_SIGNATURE_ERROR = "1012",
			PAY_SIGNATURE_ERROR = "1101",
			NO_USER = "2001", NO_APP = "2002", NO_PRODUCT = "2003", WRONG_PRICE = "2004",
			NOT_ACTIVATED = "2005", CHARGE_REFUSED = "3001", BAD_REQUEST = "9999";

	private final JSONObject data;
	private final String publicKey;
	private final String privateKey;
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private boolean acceptCharges;
	/** Keys the players sent in 1001, by number; activated numbers. */
	private final Map<String, String> playerKeys = new HashMap<String, String>();
	private final List<String> activated = new ArrayList<String>();
	/** Upstream SMS received by the gateway: text to sender. */
	private final Map<String, String> upstreamSms = new HashMap<String, String>();
	/** Each number's SMS inbox, and the verification code and random number last given out. */
	private final Map<String, List<String>> inboxes = new HashMap<String, List<String>>();
	private final Map<String, String> verifyCodes = new HashMap<String, String>();
	private final Map<String, String> randomNumbers = new HashMap<String, String>();
	private final List<JSONObject> payments = new ArrayList<JSONObject>();

	public PaymentPlatformServer(String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
		Map<String, Object> keys = RSACoder.initKey(2048);
		publicKey = RSACoder.getPublicKey(keys);
		privateKey = RSACoder.getPrivateKey(keys);
	}

	/** Listens on 127.0.0.1 and points the client's settings at this server. */
	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				respond(exchange, 500, "");
			}
		});
		http.start();
		System.setProperty("payment.server", "http://127.0.0.1:" + http.getAddress().getPort());
		System.setProperty("payment.server.key", publicKey);
	}

	public synchronized void stop() {
		http.stop(0);
		System.clearProperty("payment.server");
		System.clearProperty("payment.server.key");
	}

	/** For a test only: whether 1008 charges succeed. */
	public synchronized void acceptCharges(boolean accept) {
		acceptCharges = accept;
	}

	/** The operator's SMS gateway receives an upstream SMS from a number. */
	public synchronized void receiveSms(String sender, String text) {
		upstreamSms.put(text, sender);
	}

	/** The SMS that reached a number, oldest first. */
	public synchronized List<String> inbox(String cellphone) {
		List<String> inbox = inboxes.get(cellphone);
		return inbox == null ? new ArrayList<String>() : new ArrayList<String>(inbox);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/netNumber.jsp")) {
			String address = exchange.getRemoteAddress().getAddress().getHostAddress();
			JSONObject subscriber = find("subscribers", "address", address);
			respond(exchange, 200, subscriber == null ? "0" : subscriber.getString("cellphone"));
		} else if (path.equals("/woPlatformPaySDKT/payment.do") || path.equals("/paySDK/payment.do")) {
			Map<String, String> form = form(exchange.getRequestBody());
			String reply;
			synchronized (this) {
				reply = request(form.get("code"), form.get("data"), form.get("signature"), form.get("extra"));
			}
			respond(exchange, 200, reply);
		} else {
			respond(exchange, 404, "");
		}
	}

	private String request(String code, String payload, String signature, String extra) throws Exception {
		if ("1001".equals(code)) {
			JSONObject request = new JSONObject(payload);
			String cellphone = request.getString("cellphone");
			if (find("subscribers", "cellphone", cellphone) == null) {
				return plain(result(NO_USER));
			}
			playerKeys.put(cellphone, request.getString("userPublicKey"));
			return plain(result(OK).put("cellphone", cellphone));
		}
		byte[] plainRequest = RSACoder.decryptByPrivateKey(Base64.decode(payload), privateKey);
		JSONObject request = new JSONObject(new String(plainRequest, "UTF-8"));
		String cellphone = request.optString("cellphone", request.optString("cph"));
		if ("1002".equals(code)) {
			String sender = upstreamSms.get("12" + request.getString("resourceCode"));
			return plain(sender == null ? result(NO_USER) : result(OK).put("cellphone", sender));
		} else if ("1009".equals(code)) {
			JSONObject subscriber = find("subscribers", "imsi", request.getString("imsi"));
			return plain(subscriber == null ? result(NO_USER) : result(OK).put("cellphone", subscriber.getString("cellphone")));
		} else if ("1003".equals(code)) {
			if (find("subscribers", "cellphone", cellphone) == null) {
				return plain(result(NO_USER));
			}
			String verifyCode = String.format("%06d", random.nextInt(1000000));
			verifyCodes.put(cellphone, verifyCode);
			if (!inboxes.containsKey(cellphone)) {
				inboxes.put(cellphone, new ArrayList<String>());
			}
			inboxes.get(cellphone).add("您的验证码是" + verifyCode);
			return plain(result(OK));
		} else if ("1004".equals(code)) {
			boolean right = request.getString("verifyCode").equals(verifyCodes.get(cellphone));
			if (right) {
				verifyCodes.remove(cellphone);
			}
			return new JSONObject().put("code", OK).put("desc", right ? "" : "验证码错误")
					.put("data", result(OK).put("verifyResult", right ? "1" : "0").toString()).toString();
		}
		String playerKey = playerKeys.get(cellphone);
		boolean signed = playerKey != null && signature != null && !signature.isEmpty()
				&& RSACoder.verify(plainRequest, playerKey, signature);
		if ("1006".equals(code)) {
			if (!signed) {
				return plain(result(SIGNATURE_ERROR));
			}
			JSONArray list = new JSONArray();
			for (JSONObject payment : payments) {
				if (payment.getString("cellphone").equals(cellphone)
						&& ("null".equals(request.optString("appId")) || payment.getString("appId").equals(request.optString("appId")))) {
					list.put(payment);
				}
			}
			return plain(result(OK).put("list", list.toString()));
		}
		if (!signed) {
			return refuse(code, "1011".equals(code) ? PRODUCT_SIGNATURE_ERROR
					: "1008".equals(code) ? PAY_SIGNATURE_ERROR : SIGNATURE_ERROR, playerKey);
		}
		if ("1005".equals(code)) {
			if (find("apps", "appId", request.optString("appId")) == null) {
				return refuse(code, NO_APP, playerKey);
			}
			if (!activated.contains(cellphone)) {
				activated.add(cellphone);
			}
			return encrypted(result(OK).put("verifyResult", "1"), playerKey);
		}
		if (!activated.contains(cellphone)) {
			return refuse(code, NOT_ACTIVATED, playerKey);
		}
		if ("1007".equals(code)) {
			String randomNumber = Long.toString(Math.abs(random.nextLong()));
			randomNumbers.put(cellphone, randomNumber);
			return encrypted(result(OK).put("randomNumber", randomNumber), playerKey);
		}
		if (!"1008".equals(code) && !"1011".equals(code)) {
			return plain(result(BAD_REQUEST));
		}
		boolean payment = "1008".equals(code);
		JSONObject app = find("apps", "appId", request.optString(payment ? "aid" : "appId"));
		if (app == null) {
			return refuse(code, NO_APP, playerKey);
		}
		JSONObject product = null;
		for (int i = 0; i < app.getJSONArray("products").length(); i++) {
			JSONObject each = app.getJSONArray("products").getJSONObject(i);
			if (each.getString("productId").equals(request.optString(payment ? "pid" : "productId"))) {
				product = each;
			}
		}
		if (product == null) {
			return refuse(code, NO_PRODUCT, playerKey);
		}
		BigDecimal price = new BigDecimal(product.getString("price"));
		try {
			if (price.compareTo(new BigDecimal(request.getString(payment ? "pri" : "price"))) != 0
					|| price.multiply(new BigDecimal(request.getString(payment ? "amt" : "amount")))
							.compareTo(new BigDecimal(request.getString(payment ? "mon" : "money"))) != 0) {
				return refuse(code, WRONG_PRICE, playerKey);
			}
		} catch (NumberFormatException e) {
			return refuse(code, BAD_REQUEST, playerKey);
		}
		if (!payment) {
			return encrypted(result(OK).put("cellphone", cellphone).put("appName", app.getString("appName"))
					.put("productName", product.getString("productName")).put("corpName", app.getString("corpName"))
					.put("serviceTel", app.getString("serviceTel"))
					.put("serviceTelChinaunicom", app.getString("serviceTelChinaunicom")), playerKey);
		}
		if (!request.optString("rdn").equals(randomNumbers.remove(cellphone))) {
			return encrypted(result(BAD_REQUEST).put("resultDescription", "请求已过期"), playerKey);
		}
		String tradeId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", payments.size() + 1);
		payments.add(new JSONObject().put("cellphone", cellphone).put("appId", app.getString("appId"))
				.put("tradeId", tradeId).put("developerPayId", new String(Base64.decode(extra), "UTF-8"))
				.put("productName", product.getString("productName")).put("price", request.getString("mon"))
				.put("payWay", "话费支付").put("payResult", acceptCharges ? "成功" : "失败")
				.put("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return encrypted(acceptCharges ? result(OK).put("tradeId", tradeId).put("resultDescription", "支付成功")
				: result(CHARGE_REFUSED).put("resultDescription", "扣费失败，话费余额不足"), playerKey);
	}

	/** An error: 1005 and 1011 tell it by the reply's code, 1007 and 1008 inside the encrypted reply. */
	private String refuse(String code, String resultCode, String playerKey) throws Exception {
		if ("1005".equals(code) || "1011".equals(code) || playerKey == null) {
			return new JSONObject().put("code", resultCode).put("data", "").put("signature", "").toString();
		}
		return encrypted(result(resultCode), playerKey);
	}

	private static JSONObject result(String resultCode) throws JSONException {
		return new JSONObject().put("resultCode", resultCode);
	}

	/** A reply whose data is readable by anyone. */
	private static String plain(JSONObject reply) throws JSONException {
		return new JSONObject().put("code", OK).put("data", reply.toString()).toString();
	}

	/** A reply encrypted to the player's key and signed with the platform's. */
	private String encrypted(JSONObject reply, String playerKey) throws Exception {
		byte[] plain = reply.toString().getBytes("UTF-8");
		return new JSONObject().put("code", OK)
				.put("data", new String(Base64.encode(RSACoder.encryptByPublicKey(plain, playerKey))))
				.put("signature", RSACoder.sign(plain, privateKey)).toString();
	}

	private JSONObject find(String table, String field, String value) throws JSONException {
		JSONArray rows = data.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(field).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static Map<String, String> form(InputStream body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = body.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : out.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
