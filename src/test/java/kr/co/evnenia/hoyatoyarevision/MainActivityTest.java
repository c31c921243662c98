/*
 * Tests MainActivity's public plug-in methods under Robolectric. setUp installs a silent
 * microphone paced like 16 kHz audio and builds the activity, which getInstance must then return.
 * Helpers read the status-bar broadcasts sent on the application and the messages logged under the
 * UnityPlayer tag. The tests cover lifecycle broadcasts on one model and WAV recording with pause,
 * resume and cancel. They also cover package and version lookups, store and Wi-Fi launches,
 * external storage space, the MAC address and the Device model checks.
 */
package kr.co.evnenia.hoyatoyarevision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity unity;

    @Before
    public void setUp() {
        // A microphone that delivers silence as fast as 16 kHz mono 16-bit audio comes in.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                try {
                    // size / 32 ms matches 16 kHz mono 16-bit audio: 32000 bytes a second is 32
                    // bytes a millisecond, so a 3200-byte read sleeps 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports every requested byte as read without writing any.
                return size;
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        unity = MainActivity.getInstance();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(unity.getApplication()).getBroadcastIntents()) {
            // Strips the shared action prefix, so the list reads as plain HIDE and SHOW entries.
            actions.add(intent.getAction().replace("com.thinkware.intent.action.STATUS_BAR.", ""));
        }
        return actions;
    }

    private static String unityMessages() {
        // All entries under the tag are joined by List.toString, so tests can search them with
        // contains.
        return ShadowLog.getLogsForTag("UnityPlayer").toString();
    }

    @Test
    public void statusBarFollowsLifecycleOnlyOnAllNGPad() {
        // On the default model no broadcasts are expected from setup, pause or destroy.
        assertSame(controller.get(), unity);
        controller.pause().destroy();
        assertTrue(broadcasts().isEmpty());

        ShadowBuild.setModel("KA-E410W");
        // A new activity replaces the instance that getInstance returns.
        ActivityController<MainActivity> pad = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(pad.get(), MainActivity.getInstance());
        pad.pause().resume().pause().destroy();
        // Broadcasts build up on the application across both activities; the first one added none,
        // so all six come from this model's setup, two pauses, one resume and the destroy.
        assertEquals(List.of("HIDE", "HIDE", "SHOW", "HIDE", "SHOW", "SHOW"), broadcasts());
    }

    @Test
    public void recordingKeepsWavOfTheSetRate() throws Exception {
        File wav = new File(unity.getFilesDir(), "records/take.wav");
        // The header's sample-rate field is expected to equal this value.
        unity.setFreQuency(16000);

        assertTrue(unity.startRecording(wav.getPath()));
        assertTrue(unity.isRecording());
        unity.pauseRecording();
        assertFalse(unity.isRecording());
        unity.resumeRecording();
        assertTrue(unity.isRecording());
        // Gives the recording thread time to write audio, so the data length checked below is
        // above zero.
        Thread.sleep(300);
        unity.stopRecording();
        assertFalse(unity.isRecording());

        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            file.readFully(header.array());
        }
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        // The data-size field must equal the bytes that follow the 44-byte header.
        assertEquals(wav.length() - 44, header.getInt(40));
        assertTrue(header.getInt(40) > 0);
    }

    @Test
    public void failedStartIsNotRecording() {
        // A bare file name is expected to fail to start and leave nothing recording.
        assertFalse(unity.startRecording("take.wav"));
        assertFalse(unity.isRecording());
    }

    @Test
    public void cancelDeletesTheRecording() {
        File wav = new File(unity.getFilesDir(), "records/cancel.wav");

        unity.startRecording(wav.getPath());
        unity.cancelRecording();

        assertFalse(unity.isRecording());
        assertFalse(wav.exists());
    }

    @Test
    public void convertSupportIsTheStaticFlag() {
        assertFalse(unity.isSupportedConverMp3());
        // IsAudioConvertDevice is static and shared by all tests, so the finally restores false.
        MainActivity.IsAudioConvertDevice = true;
        try {
            assertTrue(unity.isSupportedConverMp3());
        } finally {
            MainActivity.IsAudioConvertDevice = false;
        }
    }

    @Test
    public void wifiSettingOpensPickerAndRestartsUnity() {
        unity.launchWiFiSetting(unity);

        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", started.getAction());
        // The picker must start as a new task, and a SceneManager.restartApp() message is expected
        // in the log.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(unityMessages().contains("SceneManager.restartApp()"));
    }

    @Test
    public void packagesInstalledAndMissing() {
        // isEvneniaDevice is expected to follow whether the launcher package is installed; while
        // it is missing, its version reads "0.0.0" and its code 0.
        assertFalse(unity.isEvneniaDevice(unity));
        assertEquals("0.0.0", unity.getAppVersionName("kr.co.evnenia.launcher"));
        assertEquals(0, unity.getAppVersionCode("kr.co.evnenia.launcher"));

        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "kr.co.evnenia.launcher";
        launcher.versionName = "2.1.0";
        launcher.versionCode = 21;
        // installPackage is also given an ApplicationInfo with the matching package name.
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        shadowOf(unity.getPackageManager()).installPackage(launcher);

        assertTrue(unity.isEvneniaDevice(unity));
        assertEquals("2.1.0", unity.getAppVersionName("kr.co.evnenia.launcher"));
        assertEquals(21, unity.getAppVersionCode("kr.co.evnenia.launcher"));
        assertEquals("1.0", unity.getAppVersionName(unity.getPackageName()));
        assertEquals(1, unity.getAppVersionCode(unity.getPackageName()));
    }

    @Test
    public void appStoreOpensMarketForOwnPackageElseTheUrl() {
        unity.launchAppStore(unity.getPackageName());
        // Its own package opens the market details page; any other string is opened as a URL, and
        // the process is then killed after NetworkingManager.OnApplicationQuit() is logged.
        assertEquals("market://details?id=kr.co.evnenia.hoyatoyarevision",
                shadowOf(unity).getNextStartedActivity().getDataString());

        unity.launchAppStore("https://store.example/apps/hoyatoya");
        assertEquals("https://store.example/apps/hoyatoya", shadowOf(unity).getNextStartedActivity().getDataString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(unityMessages().contains("NetworkingManager.OnApplicationQuit()"));
    }

    @Test
    public void externalSpaceOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1000 total, 300 free and 200 available blocks; the expected space is the 200 available
        // blocks times ShadowStatFs.BLOCK_SIZE, not the free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 200);
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, unity.isExternalMemoryAvailableSpace());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // When storage is not mounted, the space is expected to be 0 whatever stats are
        // registered.
        assertEquals(0, unity.isExternalMemoryAvailableSpace());
    }

    @Test
    public void macAddressIsWifiConnectionsAddress() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("0A:1B:2C:3D:4E:5F");
        // The address is read from the application context's WifiManager connection info.
        shadowOf((WifiManager) unity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        assertEquals("0A:1B:2C:3D:4E:5F", unity.getMacAddress());
    }

    @Test
    public void deviceModelChecks() {
        assertTrue(Device.isALL_N_G_PAD("KA-E410W"));
        assertTrue(Device.isGALAXY_TAB_4("SM-T530"));
        assertTrue(Device.isGALAXY_ADVANCED_2("SM-T583"));
        assertTrue(Device.isGALAXY_TAB_4_Advanced("SM-T536"));
        assertTrue(Device.isGALAXY_TAB_5("SM-P580"));
        for (String model : new String[] {"KA-E410W", "SM-T530", "SM-T583", "SM-T536", "SM-P580"}) {
            assertTrue(Device.isEvneniaDevice(model));
        }
        // Each model check rejects a model that belongs to another check.
        assertFalse(Device.isGALAXY_TAB_5("SM-T530"));
        // Model matching is case-sensitive, and a null model gives false instead of throwing.
        assertFalse(Device.isEvneniaDevice("sm-t530"));
        assertFalse(Device.isEvneniaDevice(null));
    }
}
