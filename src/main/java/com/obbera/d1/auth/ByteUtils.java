package com.obbera.d1.auth;

/**
 * Byte arrays to and from digit strings, a fixed number of digits per byte.
 */
public class ByteUtils {

	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	public static byte[] toBytes(String digits, int radix) {
		// Digits per byte: 2 for hex, 3 for octal or decimal, 8 for binary.
		int width = Integer.toString(0xff, radix).length();
		byte[] data = new byte[digits.length() / width];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(digits.substring(i * width, (i + 1) * width), radix);
		}
		return data;
	}
}
