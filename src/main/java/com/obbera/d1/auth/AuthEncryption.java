/*
 * Hashes passwords with a chosen digest, creates random salts, converts between bytes, Base64 and
 * hex, and encrypts text with AES under a string key. The getHash overloads all end in the
 * byte-array form, which returns Base64 text.
 */
package com.obbera.d1.auth;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AuthEncryption {

	private static final String SHA1PRNG = "SHA1PRNG";
	private static final int ITERATION_NUMBER = 1000;
	private static final String UTF8 = "UTF-8";

	public static enum ALGORITHM {MD5, SHA1, SHA256};
	
	/**
	 * Returns the JCA digest name for each constant; the null fallback is not reached from
	 * getHash, which rejects a null algorithm first.
	 */
	private static String getAlgorithm(Enum<ALGORITHM> algorithm){
		if (ALGORITHM.MD5 == algorithm) {
			return "MD5";
		}else if (ALGORITHM.SHA1 == algorithm) {
			return "SHA-1";
		}else if (ALGORITHM.SHA256 == algorithm) {
			return "SHA-256";
		}
		
		return null;
	}
	
	/**
	 * Digests the salt and then the password once, rehashes the result ITERATION_NUMBER more times
	 * (1001 digest calls in all), and Base64-encodes the final bytes.
	 */
	public static String getHash(Enum<ALGORITHM> algorithm, String password, byte[] salt) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		if (algorithm == null || password == null) {	
			return null;
		}
		
		MessageDigest digest = MessageDigest.getInstance(getAlgorithm(algorithm));
		digest.reset();
		
		// An empty salt makes the first round a plain hash of the password's UTF-8 bytes.
		if ( salt.length > 0 ) {
			digest.update(salt);
		}
		
		byte[] input = digest.digest(password.getBytes(UTF8));
		for (int i = 0; i < ITERATION_NUMBER; i++) {
			digest.reset();
			input = digest.digest(input);
		}

		return byteToBase64(input);
	}
	
	/**
	 * The salt is Base64 text and is decoded before hashing.
	 */
	public static String getHash(Enum<ALGORITHM> algorithm, String password, String salt) throws NoSuchAlgorithmException, IOException {
		if (algorithm == null || password == null) {	
			return null;
		}
		
		return getHash(algorithm, password, base64ToByte(salt));
	}

	public static String getHash(Enum<ALGORITHM> algorithm, String password) throws NoSuchAlgorithmException, IOException {
		if (algorithm == null || password == null) {
			return null;
		}
		
		return getHash(algorithm, password, "");
	}

	/**
	 * Returns 8 bytes from a new SHA1PRNG generator.
	 */
	public static byte[] getSalt() throws NoSuchAlgorithmException {
		SecureRandom sr = SecureRandom.getInstance(SHA1PRNG);
		byte[] salt = new byte[8];
		sr.nextBytes(salt);
		
		return salt;
	}
	
	public static byte[] base64ToByte(String data) throws IOException {
		return Base64Coder.decode(data);
	}
	
	public static String byteToBase64(byte[] data) {
		return Base64Coder.encodeString(data);
	}

	public static byte[] convHexstringToBytearray(String hexstring) {
		// BigInteger keeps only the minimal two's-complement bytes: "ff" gives {0x00, 0xFF} and
		// "0001" gives {0x01}.
		BigInteger bi = new BigInteger(hexstring, 16);
		return bi.toByteArray();
	}
	
	/**
	 * Appends str once per missing character, so ("abc", 5, "0") gives "abc00"; an org at least
	 * size long is returned unchanged.
	 */
	public static String rightPadd(String org, int size, String str) {
		if(org.length() < size){
			for(int i = org.length(); i < size; i++){
				org += str;
			}
			return org;
		}else{
			return org;
		}
	}
	
	public static String convBytearrayToHexstring(byte[] data) {
		return ByteUtils.toHexString(data);
	}
	
	public static String getAESEncrypt(String key, String text) throws NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, UnsupportedEncodingException {

		// The key's default-charset bytes must number 16, 24 or 32, or init throws
		// InvalidKeyException.
		SecretKeySpec k = new SecretKeySpec(key.getBytes(), "AES");
		
		// Only "AES" is named, so the mode and padding are the provider's defaults.
		Cipher c = Cipher.getInstance("AES");  
		c.init(Cipher.ENCRYPT_MODE, k);   

		return ByteUtils.toHexString(c.doFinal(text.getBytes(Charset.forName("UTF-8"))));
	}

	public static String getAESDecrypt(String key, String data) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

		SecretKeySpec k = new SecretKeySpec(key.getBytes(), "AES");

		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, k);

		// The plaintext is read back as UTF-8, the charset used when encrypting.
		return new String(c.doFinal(ByteUtils.toBytes(data, 16)), Charset.forName("UTF-8"));
	}
}
