/*
 * Unity host activity that gives the game access to device services: status bar control, audio
 * recording, store and Wi-Fi screens, free storage, package versions and the MAC address. onCreate
 * stores the activity in the static instance, which getInstance returns and getMacAddress relies
 * on, so both work only after onCreate has run. Recording calls go to one lazily created
 * RecordUtils, and several methods report back to Unity objects through
 * UnityPlayer.UnitySendMessage.
 */
package kr.co.evnenia.hoyatoyarevision;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

    private static final String TAG = "MainActivity";

    /**
     * Static flag read by isSupportedConverMp3; it is false by default unless other code assigns
     * it.
     */
    public static boolean IsAudioConvertDevice;

    final String EVNENIA_LAUNCHER = "kr.co.evnenia.launcher";
    final String EVNENIA_WIFISETTING = "com.evnenia.apps.wifimanager.WifiActivity";
    final String ANDROID_WIFISETTING = "android.net.wifi.PICK_WIFI_NETWORK";

    final String GOOGLE_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=";
	final String GOOGLE_PLAYSTORE_MARKET_URL =  "market://details?id=";

    /**
     * Set in onCreate and not cleared in onDestroy, so it keeps pointing at the last created
     * activity.
     */
    public static MainActivity instance;
    private RecordUtils mRecordUtils;
    private Context context;

    public MainActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;

        hideNavigationBar();

        setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The status bar is hidden in onCreate and onResume and shown again in onPause and
        // onDestroy, so it reappears whenever the activity leaves the foreground.
        showNaviagtionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        showNaviagtionBar();
    }

    public void showNaviagtionBar() {

        // Only the model matched by isALL_N_G_PAD gets the broadcast; on other devices both status
        // bar methods do nothing.
        if (Device.isALL_N_G_PAD(Build.MODEL)) {
            Intent intent = new Intent("com.thinkware.intent.action.STATUS_BAR.SHOW");
            sendBroadcast(intent);
        }
    }

    public void hideNavigationBar() {
        if (Device.isALL_N_G_PAD(Build.MODEL)) {
            Intent intent = new Intent("com.thinkware.intent.action.STATUS_BAR.HIDE");
            sendBroadcast(intent);
        }
    }

    /**
     * 일반 메소드
     */
    public static MainActivity getInstance() {
        return instance;
    }

    public boolean isSupportedConverMp3() {
        return IsAudioConvertDevice;
    }

    public boolean isRecording() {
        Log.d("isRecording","");

        // mRecordUtils is created only by startRecording or setFreQuency, so one of them must run
        // before this method or the stop, cancel, pause and resume calls.
        return mRecordUtils.isRecording();
    }

    /**
     *
     * @param path : 음성파일 경로 ( 확장자 포함 )
     * @return true : 녹음 시작 성공 / false : 녹음기 설정 실패
     */
    public boolean startRecording(String path) {
        Log.d("startRecording", "path : " + path);
        // Lazy creation keeps a RecordUtils made earlier by setFreQuency, so a sample rate set
        // before recording carries over.
        if (mRecordUtils == null) {
            mRecordUtils = new RecordUtils(this);
        }

        boolean result = mRecordUtils.start(path);

        Log.d("startRecording","result:" + String.valueOf(result));

        return result;

    }

    public void stopRecording() {

        Log.d("stopRecording","");

        mRecordUtils.stop();
    }

    public void cancelRecording() {
        Log.d("cancelRecording","");

        mRecordUtils.cancel();
    }

    public void pauseRecording() {
        Log.d("pauseRecording","");

        mRecordUtils.pause();
    }

    public void resumeRecording() {
        Log.d("resumeRecording","");

        mRecordUtils.resume();
    }

    /**
     * Must be called before startRecording to affect a recording, because the rate is read only
     * when the recorder is set up.
     */
    public void setFreQuency(int param) {
        Log.d("setFreQuency", "setFreQuency : " + param);

        if (mRecordUtils == null) {
            mRecordUtils = new RecordUtils(this);
        }

        mRecordUtils.setFreQuency(param);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void launchWiFiSetting(Context context) {
        Log.d("launchWiFiSetting","");

        Intent intent = new Intent(ANDROID_WIFISETTING);
        // NEW_TASK is needed because the given context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Asks the Unity SceneManager object to restart right after the settings screen is
        // launched.
        UnityPlayer.UnitySendMessage("SceneManager", "restartApp", "");
    }

    /**
     * True only if the launcher package is installed. Any lookup failure gives false.
     */
    public boolean isEvneniaDevice(Context context) {

        boolean result = false;

        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getApplicationInfo(EVNENIA_LAUNCHER, PackageManager.GET_META_DATA);
            result = true;
        } catch (Exception e1) {
            result = false;
        }

        return result;
    }

    public void launchAppStore(final String storeURL) {

        Log.d("launchAppStore", "storeURL : " + storeURL);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        // A storeURL equal to this app's own package name is treated as a package id: the market
        // URI is tried first, and the https store page is the fallback when no app handles it. Any
        // other value is opened as a URI as given.
        if(storeURL.equals(context.getPackageName()) == true)
        {
            //packagename 을 받은경우
            try
            {
                intent.setData(Uri.parse(GOOGLE_PLAYSTORE_MARKET_URL + storeURL));

                Log.d("launchAppStore", GOOGLE_PLAYSTORE_MARKET_URL + storeURL);

                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                intent.setData(Uri.parse(GOOGLE_PLAYSTORE_URL + storeURL));

                Log.d("launchAppStore", GOOGLE_PLAYSTORE_URL + storeURL);
                context.startActivity(intent);
            }
        }
        else
        {
            Log.d("launchAppStore", "get packageName is false");

            intent.setData(Uri.parse(storeURL));
            context.startActivity(intent);
        }

        // After handing off to the store, Unity is told the app is quitting and the process is
        // killed, so nothing after this call runs.
        UnityPlayer.UnitySendMessage("NetworkingManager", "OnApplicationQuit", "");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public long isExternalMemoryAvailableSpace() {
        // use the most basic SDK routines to check for usage

        Log.d(TAG,"isExternalMemoryAvailableSpace");

        long blockSize = 0;
        long availableBlocks = 0;
        // The result is free bytes, available blocks times block size: 1000 blocks of 4096 bytes
        // give 4096000. When external storage is not mounted both values stay 0 and the result is
        // 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();

        }
        return availableBlocks * blockSize;
    }

    public String getAppVersionName(String packageName) {

        Log.d(TAG, "getAppVersionName - package : " + packageName);

        String versionName = null;

        try {
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            versionName = "0.0.0";
        }

        // A missing package, or a null or empty version name, both come back as "0.0.0".
        if (versionName == null || versionName.isEmpty()) {
            versionName = "0.0.0";
        }

        return versionName;
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public int getAppVersionCode(String packageName) {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public String getMacAddress() {

        String strMacAddress = "Unknown";

        // On Android 11 and later the address comes from WifiManager connection info; older
        // versions read the wlan0 interface directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            // Android 버전 11 이상 Mac address

            WifiManager mWifiManager = (WifiManager) MainActivity.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = mWifiManager.getConnectionInfo();

            strMacAddress = wInfo.getMacAddress();

            Log.d("getMacAddress"," wInfo.getMacAddress() " + wInfo.getMacAddress());

        }
        else {

            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface
                        .getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // The interface name match ignores case; if no interface matches or listing
                    // throws, the result stays "Unknown".
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif
                                .getHardwareAddress();

                        if (macBytes == null)
                        {
                            Log.d("getMacAddress", "mac is null");
                        }


                        // A matching interface without a hardware address ends the method with an
                        // empty string.
                        if (macBytes == null)
                            return "";


                        StringBuilder macBuilder = new StringBuilder();
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is then removed, so six bytes give a 17-character string.
                        for (byte b : macBytes) {
                            macBuilder.append(String.format("%02X:", b));
                        }

                        if (macBuilder.length() > 0) {
                            macBuilder.deleteCharAt(macBuilder.length() - 1);
                        }
                        strMacAddress = macBuilder.toString();
                    }
                }
            } catch (Exception e) {
            }
        }

        Log.d("getMacAddress","strMacAddress " + strMacAddress);
        return strMacAddress;
    }
}
