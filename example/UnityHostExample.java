/*
 * Drives MainActivity under Robolectric as a host script would and prints each answer. It records
 * from a simulated tone microphone to a WAV file, pausing and resuming, then reads back the
 * 44-byte header. It then cancels a second recording and calls the device, store, storage, version
 * and MAC-address helpers. ToneMicrophone is installed as the static audio source before any
 * recording starts. At the end it prints what was logged under the UnityPlayer tag and runs the
 * activity's remaining lifecycle.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import kr.co.evnenia.hoyatoyarevision.Device;
import kr.co.evnenia.hoyatoyarevision.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Unity's part: starts MainActivity as its activity and calls the plug-in's public methods the way
 * its scripts do. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** The device's microphone: a 440 Hz tone at the pace of real 16-bit mono audio. */
    private static final class ToneMicrophone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Sample rate in Hz; it sets both the tone's phase step and how long each read sleeps.
         */
        private final int rate;
        /**
         * Running sample index kept across reads, so the sine continues between buffers without a
         * jump.
         */
        private long sample;

        ToneMicrophone(int rate) {
            this.rate = rate;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            // Writes one 16-bit little-endian sample per two bytes. With an odd size the last byte
            // is left unwritten, yet the full size is still returned.
            for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                // Amplitude 8000 out of the 32767 range; at 22050 Hz one 440 Hz cycle spans about
                // 50 samples.
                short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / rate));
                data[i] = (byte) value;
                data[i + 1] = (byte) (value >> 8);
            }
            try {
                // Sleeps as long as the bytes would take to arrive at 2 bytes a sample: 4096 bytes
                // at 22050 Hz is 4096000 / 44100 = 92 ms.
                Thread.sleep(size * 1000L / (rate * 2));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the reading thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    @Test
    public void run() throws Exception {
        // The source is static, so every AudioRecord read in this run comes from this tone.
        ShadowAudioRecord.setSource(new ToneMicrophone(22050));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity plugin = MainActivity.getInstance();

        // MainActivityTest shows this value becomes the WAV header's sample rate; it is kept equal
        // to the microphone's pace.
        plugin.setFreQuency(22050);
        File wav = new File(plugin.getFilesDir(), "records/lesson1/answer.wav");
        System.out.println("startRecording: " + plugin.startRecording(wav.getPath()));
        // The sleeps give the recording thread real time to read, about one second before the
        // pause and half a second after the resume.
        Thread.sleep(1000);
        plugin.pauseRecording();
        System.out.println("isRecording after pause: " + plugin.isRecording());
        Thread.sleep(500);
        plugin.resumeRecording();
        System.out.println("isRecording after resume: " + plugin.isRecording());
        Thread.sleep(500);
        plugin.stopRecording();
        // Standard WAV header layout, all little-endian: channel count at byte 22, sample rate at
        // 24, bits per sample at 34, data length at 40.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            file.readFully(header.array());
        }
        System.out.println("recorded " + wav + ": " + wav.length() + " bytes, " + header.getInt(24) + " Hz, "
                + header.getShort(22) + " channel(s), " + header.getShort(34) + " bits, data " + header.getInt(40) + " bytes");

        File cancelled = new File(plugin.getFilesDir(), "records/lesson1/retry.wav");
        plugin.startRecording(cancelled.getPath());
        plugin.cancelRecording();
        // MainActivityTest expects false here, because cancelRecording deletes the file.
        System.out.println("after cancelRecording, file exists: " + cancelled.exists());

        System.out.println("isSupportedConverMp3: " + plugin.isSupportedConverMp3());

        plugin.launchWiFiSetting(plugin);
        System.out.println("launchWiFiSetting started: " + shadowOf(plugin).getNextStartedActivity());

        System.out.println("isEvneniaDevice: " + plugin.isEvneniaDevice(plugin));

        plugin.launchAppStore(plugin.getPackageName());
        // For its own package the plug-in opens a market details URI; any other string is opened
        // as given, and MainActivityTest shows that this also kills the process.
        System.out.println("launchAppStore(own package) opened: " + shadowOf(plugin).getNextStartedActivity().getDataString());
        plugin.launchAppStore("https://store.example/apps/hoyatoya");
        System.out.println("launchAppStore(url) opened: " + shadowOf(plugin).getNextStartedActivity().getDataString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 total, 600 free and 500 available blocks; MainActivityTest shows the
        // answer is the available blocks times the block size.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 500);
        System.out.println("isExternalMemoryAvailableSpace: " + plugin.isExternalMemoryAvailableSpace());

        System.out.println("getAppVersionName: " + plugin.getAppVersionName(plugin.getPackageName())
                + ", getAppVersionCode: " + plugin.getAppVersionCode(plugin.getPackageName()));
        // This package is not installed here; MainActivityTest expects "0.0.0" in that case.
        System.out.println("getAppVersionName(kr.co.evnenia.launcher): " + plugin.getAppVersionName("kr.co.evnenia.launcher"));
        System.out.println("getMacAddress: " + plugin.getMacAddress());

        // MainActivityTest expects isEvneniaDevice to accept the first five models; the last is a
        // model outside that list.
        for (String model : new String[] {"KA-E410W", "SM-T530", "SM-T583", "SM-T536", "SM-P580", "Pixel 8"}) {
            System.out.println("Device.isEvneniaDevice(" + model + "): " + Device.isEvneniaDevice(model));
        }

        // Calls toward the host appear as log entries under this tag, such as
        // SceneManager.restartApp() after launchWiFiSetting.
        for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("Unity received: " + message.msg);
        }
        // Finishes the lifecycle so the activity's pause, stop and destroy handlers run.
        controller.pause().stop().destroy();
    }
}
