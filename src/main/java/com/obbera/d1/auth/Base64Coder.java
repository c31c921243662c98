package com.obbera.d1.auth;

import java.util.Base64;

/**
 * Standard Base64 (with padding), as AuthProperties' companyCode list holds it.
 */
public class Base64Coder {

	public static String encodeString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return Base64.getDecoder().decode(data);
	}
}
