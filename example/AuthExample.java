/*
 * Runs the KWC sign-in flow end to end under Robolectric. It starts the local AuthServer on a free
 * port, points url_R at it, and builds an activity from a launcher-style intent with Wi-Fi shown
 * as connected, then calls doKwcAuth. The answer arrives through onResult, so run idles the main
 * looper until the field is set. It then prints the result, and a getAuthData token decrypted with
 * the padded company-and-app key.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obbera.d1.auth.AuthEncryption;
import com.obbera.d1.auth.AuthListner;
import com.obbera.d1.auth.AuthManager;
import com.obbera.d1.auth.AuthProperties;
import com.obbera.d1.auth.AuthResultVO;
import com.sun.net.httpserver.HttpServer;

import kwc.AuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The KWC auth library as a screen calls it, against the stand-in auth server.
 * Run: mvn -q test -Dtest=AuthExample
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample implements AuthListner {
    /**
     * Null until onResult runs; the wait loop in run stops as soon as it is set.
     */
    private AuthResultVO result;

    @Override
    public void onResult(AuthResultVO result) {
        this.result = result;
    }

    @Test
    public void run() throws Exception {
        HttpServer server = AuthServer.start(0);
        // Port 0 lets the system choose, so the URL is built from the port the server actually
        // bound.
        AuthProperties.getInstance().put("url_R", "http://127.0.0.1:" + server.getAddress().getPort());

        // The launcher starts the screen with the session it holds.
        Intent launch = new Intent().putExtra("session", "S-1001").putExtra("sType", "student")
                .putExtra("urlType", "url_R").putExtra("companyCode", "SPKBS");
        Activity screen = Robolectric.buildActivity(Activity.class, launch).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as connected; AuthManagerTest shows doKwcAuth gives
        // ERROR_INVALID_NETWORK when it is not.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        AuthManager authManager = AuthManager.getInstance(screen, screen.getIntent(), this);
        authManager.doKwcAuth();
        // Idling the main looper lets posted callbacks deliver the result; up to 1000 rounds of 10
        // ms, about ten seconds.
        for (int i = 0; result == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("resultCode: " + result.getResultCode() + " (VALID_USER is " + AuthManager.VALID_USER + ")");
        System.out.println("UserCode: " + result.getUserCode() + ", UserId: " + result.getUserId()
                + ", ExpiredDate: " + result.getExpiredDate() + ", UserPassword: " + result.getUserPw());

        String authData = AuthManager.getAuthData(result.getUserId(), "SPKBS", "HoyaToya");
        System.out.println("getAuthData: " + authData);
        // The key is the company code plus app name right-padded with zeros to 16 characters:
        // "SPKBS" + "HoyaToya" is 13 characters, so three zeros are added.
        System.out.println("decrypted: " + AuthEncryption.getAESDecrypt(
                AuthEncryption.rightPadd("SPKBS" + "HoyaToya", 16, "0"), authData));

        authManager.complete();
        server.stop(0);
    }
}
