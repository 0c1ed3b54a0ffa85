/*
 * Encodes with the basic java.util encoder, no line breaks; decodes with the MIME decoder, which
 * skips line breaks in input.
 */
package com.unicom.woopenoneway.utiltools;

/**
 * Base64编解码，不换行
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
