package com.unicom.woopenoneway.utiltools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.HostApp;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import paymentplatform.PaymentPlatformServer;

public class UtilToolsTest {
	static final String CODE_SERVER_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB";

	/**
	 * Runs after every test, so a setting left by one test or by the platform cannot redirect the
	 * next test's requests or keys.
	 */
	@After
	public void clearSettings() {
		System.clearProperty("payment.server");
		System.clearProperty("payment.server.key");
	}

	@Test
	public void rsaCoderEncryptsRequestsLongerThanOneBlockAndChecksSignatures() throws Exception {
		Map<String, Object> keys = RSACoder.initKey(2048);
		StringBuilder request = new StringBuilder();
		// Each append adds 37 characters, so the loop stops at 28 copies, 1036 bytes, more than
		// one 2048-bit RSA block holds.
		while (request.length() < 1000) {
			request.append("{\"appFingerprint\":\"0123456789abcdef\"}");
		}
		byte[] plain = request.toString().getBytes("UTF-8");
		byte[] encrypted = RSACoder.encryptByPublicKey(plain, RSACoder.getPublicKey(keys));
		// 1036 bytes split into 245-byte pieces (256 minus 11 bytes of PKCS#1 v1.5 padding) gives
		// five pieces, each 256 bytes once encrypted.
		assertEquals(5 * 256, encrypted.length);
		String sent = new String(Base64.encode(encrypted));
		assertArrayEquals(plain, RSACoder.decryptByPrivateKey(Base64.decode(sent), RSACoder.getPrivateKey(keys)));

		String signature = RSACoder.sign(plain, RSACoder.getPrivateKey(keys));
		assertTrue(RSACoder.verify(plain, RSACoder.getPublicKey(keys), signature));
		// One changed byte must make the same signature fail; a fresh pair's public key must
		// reject it too.
		plain[0] = '[';
		assertFalse(RSACoder.verify(plain, RSACoder.getPublicKey(keys), signature));
		assertFalse(RSACoder.verify(plain, RSACoder.getPublicKey(RSACoder.initKey(2048)), signature));
	}

	@Test
	public void serverKeySettingReplacesOnlyTheKeyTheCodeNames() throws Exception {
		Map<String, Object> server = RSACoder.initKey(1024);
		Map<String, Object> player = RSACoder.initKey(1024);
		// Only the setting changes, and the test expects encryption to CODE_SERVER_KEY to be
		// decryptable by the server's private key.
		System.setProperty("payment.server.key", RSACoder.getPublicKey(server));
		byte[] plain = "{\"imsi\":\"460010123456789\"}".getBytes();
		assertArrayEquals(plain, RSACoder.decryptByPrivateKey(
				RSACoder.encryptByPublicKey(plain, CODE_SERVER_KEY), RSACoder.getPrivateKey(server)));
		// A key other than CODE_SERVER_KEY is used as given, so the player's own pair still
		// round-trips.
		assertArrayEquals(plain, RSACoder.decryptByPrivateKey(
				RSACoder.encryptByPublicKey(plain, RSACoder.getPublicKey(player)), RSACoder.getPrivateKey(player)));
		assertTrue(RSACoder.verify(plain, CODE_SERVER_KEY, RSACoder.sign(plain, RSACoder.getPrivateKey(server))));
	}

	@Test
	public void httpUtilGoesToTheServerSettingAndReportsAnUnreachableServer() throws Exception {
		PaymentPlatformServer server = HostApp.startPlatform();
		try {
			assertEquals(HostApp.PHONE, HttpUtil.getUnicomNum(null, "http://203.0.113.10:11220/woPlatformPaySDKT/netNumber.jsp"));
		} finally {
			server.stop();
		}
		// Nothing listens on port 1 of the loopback, so the connection fails.
		System.setProperty("payment.server", "http://127.0.0.1:1");
		Map<String, Object> reply = HttpUtil.SendHttpPost("http://203.0.113.10:11220/paySDK/payment.do", "1003", "e30=", null, "", "");
		// The test expects "0001" and an empty reply text when the server is unreachable, and an
		// empty number from getUnicomNum.
		assertEquals("0001", reply.get("responseCode"));
		assertEquals("", reply.get("responseStr"));
		assertEquals("", HttpUtil.getUnicomNum(null, "http://203.0.113.10:11220/woPlatformPaySDKT/netNumber.jsp"));
	}

	@Test
	public void jsonListAndMd5() throws Exception {
		// The second object has no price key.
		List<Map<String, Object>> list = JsonUtil.getList("[{\"tradeId\":\"1\",\"price\":\"2.00\"},{\"tradeId\":\"2\"}]");
		assertEquals(2, list.size());
		assertEquals("2.00", list.get(0).get("price"));
		assertEquals("2", list.get(1).get("tradeId"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5Encode("abc"));
	}
}
