/*
 * Generates RSA key pairs, moves keys as Base64 text, encrypts and decrypts data of any length in
 * key-sized chunks with PKCS#1 v1.5 padding, and signs or checks signatures with SHA1withRSA. Keys
 * pass through publicKey and privateKey, which decode Base64 X.509 and PKCS#8 forms.
 */
package com.unicom.woopenoneway.utiltools;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA密钥生成、分段加解密与签名
 */
public class RSACoder {
	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";
	/**平台服务器公钥；设置 payment.server.key 时以其代替*/
	private static final String SERVER_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB";

	/**生成密钥对*/
	public static Map<String, Object> initKey(int keySize) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(keySize);
		KeyPair keyPair = generator.generateKeyPair();
		Map<String, Object> keyMap = new HashMap<String, Object>();
		// Callers must read the keys back through getPublicKey and getPrivateKey, which use these
		// two map names.
		keyMap.put(PUBLIC_KEY, keyPair.getPublic());
		keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
		return keyMap;
	}

	/**取得Base64编码的公钥*/
	public static String getPublicKey(Map<String, Object> keyMap) {
		// getEncoded gives X.509 for the public key and PKCS#8 for the private one, matching what
		// publicKey and privateKey parse.
		return new String(Base64.encode(((Key) keyMap.get(PUBLIC_KEY)).getEncoded()));
	}

	/**取得Base64编码的私钥*/
	public static String getPrivateKey(Map<String, Object> keyMap) {
		return new String(Base64.encode(((Key) keyMap.get(PRIVATE_KEY)).getEncoded()));
	}

	/**公钥分段加密*/
	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		PublicKey publicKey = publicKey(key);
		// PKCS#1 v1.5 padding needs 11 bytes, so a 2048-bit key takes 245-byte chunks; 500 bytes
		// become chunks of 245, 245 and 10 and 768 bytes of output.
		return doFinalByBlock(Cipher.ENCRYPT_MODE, publicKey, data, blockBytes(publicKey) - 11);
	}

	/**私钥分段解密*/
	public static byte[] decryptByPrivateKey(byte[] data, String key) throws Exception {
		PrivateKey privateKey = privateKey(key);
		// Each 256-byte block of a 2048-bit key is one cipher block, so the input length must be a
		// multiple of the key size or the last chunk fails.
		return doFinalByBlock(Cipher.DECRYPT_MODE, privateKey, data, blockBytes(privateKey));
	}

	/**私钥签名，返回Base64*/
	public static String sign(byte[] data, String privateKey) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(privateKey(privateKey));
		signature.update(data);
		return new String(Base64.encode(signature.sign()));
	}

	/**公钥验签*/
	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(publicKey(publicKey));
		signature.update(data);
		return signature.verify(Base64.decode(sign));
	}

	private static PublicKey publicKey(String key) throws Exception {
		String serverKey = System.getProperty("payment.server.key");
		// The override applies only when the exact built-in key is passed; any other key is used
		// unchanged.
		if (serverKey != null && SERVER_KEY.equals(key)) {
			key = serverKey;
		}
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decode(key)));
	}

	private static PrivateKey privateKey(String key) throws Exception {
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key)));
	}

	private static int blockBytes(Key key) {
		// Rounds bits up to whole bytes: 2048 bits give 256, 1025 bits give 129.
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	private static byte[] doFinalByBlock(int mode, Key key, byte[] data, int block) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// doFinal resets the cipher after each chunk, so one instance serves every chunk; empty
		// input returns an empty array without calling it.
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		return out.toByteArray();
	}
}
