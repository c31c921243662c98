/*
 * Tests AuthManager against the local AuthServer, which is started once per class on a free port;
 * url_R is pointed at it before each test. Each test gets a fresh activity with Wi-Fi connected
 * and mobile disconnected. check builds a launcher intent, starts doKwcAuth and idles the main
 * looper until onResult stores an answer. The tests cover a valid session, each session-check
 * error code, the getAuthData token format, and NetworkUtility's network and MAC-address reads.
 */
package com.obbera.d1.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.obbera.d1.auth.network.NetworkUtility;
import com.sun.net.httpserver.HttpServer;

import kwc.AuthServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest implements AuthListner {
	private static HttpServer server;
	private Activity activity;
	private ConnectivityManager connectivity;
	/**
	 * Written by onResult; check resets it to null so an earlier answer is never read as the new
	 * one.
	 */
	private AuthResultVO result;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AuthServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		// Set again before each test, since the port is only known once the server is running.
		AuthProperties.getInstance().put("url_R", "http://127.0.0.1:" + server.getAddress().getPort());
		activity = Robolectric.setupActivity(Activity.class);
		connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		setNetwork(ConnectivityManager.TYPE_WIFI, true);
		setNetwork(ConnectivityManager.TYPE_MOBILE, false);
	}

	@Override
	public void onResult(AuthResultVO result) {
		this.result = result;
	}

	private void setNetwork(int type, boolean connected) {
		// Both the available and the connected flags follow connected, so a disconnected network
		// also reads as unavailable.
		shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, connected, connected));
	}

	private AuthResultVO check(String session) throws InterruptedException {
		result = null;
		Intent intent = new Intent().putExtra("session", session).putExtra("companyCode", "SPKBS");
		AuthManager.getInstance(activity, intent, this).doKwcAuth();
		// Up to 1000 rounds of idling the main looper plus 10 ms sleeps, about ten seconds;
		// returns null if no answer came.
		for (int i = 0; result == null && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}

	@Test
	public void knownSessionIsValidUser() throws Exception {
		AuthResultVO r = check("S-1001");

		assertEquals(AuthManager.VALID_USER, r.getResultCode());
		assertEquals("U1001", r.getUserCode());
		assertEquals("student01", r.getUserId());
		assertEquals("20271231", r.getExpiredDate());
		assertEquals("pw1001", r.getUserPw());
	}

	@Test
	public void sessionCheckErrors() throws Exception {
		// A blank " | " session is expected to give ERROR_INVALID_PARAMETER, and an unknown
		// session ERROR_INVALID_USER.
		assertEquals(AuthManager.ERROR_INVALID_PARAMETER, check(" | ").getResultCode());
		assertEquals(AuthManager.ERROR_INVALID_USER, check("S-9999").getResultCode());
		// No companyCode extra is given, and the result is read without any looper wait, so this
		// parameter error is expected to be delivered during doKwcAuth itself.
		AuthManager.getInstance(activity, new Intent().putExtra("session", "S-1001"), this).doKwcAuth();
		assertEquals(AuthManager.ERROR_INVALID_PARAMETER, result.getResultCode());

		// The server answers only the path under /appif/, so a wrong context value is expected to
		// give ERROR_INVALID_URL; the finally restores appif for later tests.
		AuthProperties.getInstance().put("context", "wrong");
		try {
			assertEquals(AuthManager.ERROR_INVALID_URL, check("S-1001").getResultCode());
		} finally {
			AuthProperties.getInstance().put("context", "appif");
		}

		setNetwork(ConnectivityManager.TYPE_WIFI, false);
		assertEquals(AuthManager.ERROR_INVALID_NETWORK, check("S-1001").getResultCode());
	}

	@Test
	public void authDataIsTokenOfIdAndTimeForListedCompanies() throws Exception {
		long before = System.currentTimeMillis();
		// The token is expected to decrypt to the user id followed by the current time in
		// milliseconds.
		String token = AuthManager.getAuthData("student01", "SPKBS", "HoyaToya");
		// SPKBS plus HoyaToya is 13 characters, padded with three zeros to 16.
		String plain = AuthEncryption.getAESDecrypt("SPKBSHoyaToya000", token);

		assertTrue(plain.startsWith("student01"));
		// substring(9) skips the nine characters of student01 and leaves the timestamp.
		assertTrue(Long.parseLong(plain.substring(9)) >= before);
		String longName = AuthManager.getAuthData("student01", "SPKBS", "HoyaToyaRevision");
		// SPKBS plus HoyaToyaRevision is 21 characters; the expected key is its first 16, so a
		// longer name is cut to SPKBSHoyaToyaRev.
		assertTrue(AuthEncryption.getAESDecrypt("SPKBSHoyaToyaRev", longName).startsWith("student01"));
		// A company code outside the accepted list is expected to throw.
		assertThrows(Exception.class, () -> AuthManager.getAuthData("student01", "OTHER", "HoyaToya"));
	}

	@Test
	public void networkChecks() throws Exception {
		assertEquals(NetworkUtility.NETWORK_WIFI, NetworkUtility.checkConnectionStatus(activity));
		assertEquals(NetworkUtility.NETWORK_WIFI, NetworkUtility.checkNetworkStatus(activity));

		setNetwork(ConnectivityManager.TYPE_WIFI, false);
		setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		assertEquals(NetworkUtility.NETWORK_MOBILE, NetworkUtility.checkConnectionStatus(activity));
		assertEquals(NetworkUtility.NETWORK_MOBILE, NetworkUtility.checkNetworkStatus(activity));

		setNetwork(ConnectivityManager.TYPE_MOBILE, false);
		assertEquals(NetworkUtility.NETWORK_NONE, NetworkUtility.checkConnectionStatus(activity));

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is disabled first; reading the MAC address is expected to turn it back on, as the
		// last assertion checks.
		wifi.setWifiEnabled(false);
		assertEquals(wifi.getConnectionInfo().getMacAddress(), NetworkUtility.getMacAddress(activity));
		assertTrue(wifi.isWifiEnabled());
	}
}
