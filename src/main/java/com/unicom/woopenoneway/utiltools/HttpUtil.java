/*
 * Sends form posts and plain reads to the platform server through HttpURLConnection. Both paths
 * share open, which may swap the server prefix and sets 30-second timeouts, and read, which
 * accepts only HTTP 200. Failures are caught and reported as return values, never thrown to
 * callers.
 */
package com.unicom.woopenoneway.utiltools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 与平台服务器的HTTP通讯
 */
public class HttpUtil {
	/**代码中的平台地址；设置 payment.server 时以其代替*/
	private static final String SERVER = "http://203.0.113.10:11220";
	private static final int TIMEOUT = 30000;

	/**
	 * 向平台发送请求
	 * @param url 请求地址
	 * @param code 请求代码
	 * @param data 请求报文
	 * @param signature 报文签名，可为空
	 * @param extra 拓展参数
	 * @param accessToken 开发者令牌
	 * @return responseCode：0000成功，0001无法连接；responseStr：返回内容
	 */
	public static Map<String, Object> SendHttpPost(String url, String code, String data,
			String signature, String extra, String accessToken) {
		// responseCode 0000 only means HTTP 200 and a read body; the platform's own result is
		// inside responseStr.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String body = "code=" + encode(code) + "&data=" + encode(data)
					+ "&signature=" + encode(signature) + "&extra=" + encode(extra)
					+ "&access_token=" + encode(accessToken);
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			map.put("responseStr", read(conn));
			map.put("responseCode", "0000");
		} catch (Exception e) {
			e.printStackTrace();
			map.put("responseStr", "");
			map.put("responseCode", "0001");
		}
		return map;
	}

	/**通过网络获取本机号码，失败返回空串*/
	public static String getUnicomNum(Context context, String url) {
		try {
			return read(open(url)).trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		String server = System.getProperty("payment.server");
		if (server != null && url.startsWith(SERVER)) {
			url = server + url.substring(SERVER.length());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// Non-200 statuses become IOExceptions so both callers fall into their failure branches.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static String encode(String value) throws Exception {
		// Null parameters, such as an absent signature, are sent as empty values.
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
