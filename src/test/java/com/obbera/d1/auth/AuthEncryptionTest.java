/*
 * Checks AuthEncryption's helpers: the digest length for each algorithm and salted hashing, Base64
 * and hex conversions, right padding, and an AES round trip with a 16-character key.
 */
package com.obbera.d1.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.obbera.d1.auth.AuthEncryption.ALGORITHM;

import org.junit.Test;

public class AuthEncryptionTest {

	@Test
	public void hashesHaveTheirAlgorithmsLengthAndTakeTheSalt() throws Exception {
		// Decoded digests are 16, 20 and 32 bytes for MD5, SHA-1 and SHA-256.
		assertEquals(16, AuthEncryption.base64ToByte(AuthEncryption.getHash(ALGORITHM.MD5, "pw")).length);
		assertEquals(20, AuthEncryption.base64ToByte(AuthEncryption.getHash(ALGORITHM.SHA1, "pw")).length);
		assertEquals(32, AuthEncryption.base64ToByte(AuthEncryption.getHash(ALGORITHM.SHA256, "pw")).length);

		byte[] salt = AuthEncryption.getSalt();
		String salted = AuthEncryption.getHash(ALGORITHM.SHA256, "pw", salt);
		assertEquals(8, salt.length);
		// Passing the salt as bytes or as its Base64 text must give the same hash.
		assertEquals(salted, AuthEncryption.getHash(ALGORITHM.SHA256, "pw", AuthEncryption.byteToBase64(salt)));
		assertNotEquals(AuthEncryption.getHash(ALGORITHM.SHA256, "pw"), salted);
	}

	@Test
	public void conversionsAndAesRoundTrip() throws Exception {
		assertEquals("U1BLQlM=", AuthEncryption.byteToBase64("SPKBS".getBytes()));
		assertArrayEquals("SPKBS".getBytes(), AuthEncryption.base64ToByte("U1BLQlM="));
		assertEquals("1234", AuthEncryption.convBytearrayToHexstring(new byte[] {0x12, 0x34}));
		assertArrayEquals(new byte[] {0x12, 0x34}, AuthEncryption.convHexstringToBytearray("1234"));
		assertEquals("ab000", AuthEncryption.rightPadd("ab", 5, "0"));
		// A string already longer than the target length comes back unchanged, not cut.
		assertEquals("abcdef", AuthEncryption.rightPadd("abcdef", 5, "0"));

		String key = AuthEncryption.rightPadd("SPKBS", 16, "0");
		// The timestamp makes the plaintext differ on each run, and the Korean word checks that
		// non-ASCII text survives the round trip.
		String text = "student01 학생 " + System.currentTimeMillis();
		assertEquals(text, AuthEncryption.getAESDecrypt(key, AuthEncryption.getAESEncrypt(key, text)));
	}
}
