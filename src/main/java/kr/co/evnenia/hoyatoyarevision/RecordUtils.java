/*
 * Records microphone audio to a WAV file through the omrecorder library and tracks whether
 * recording is active. start builds the recorder with setupRecorder, which takes the input format
 * from mic() and the output file from file(), then starts it. pause, resume, stop and cancel act
 * on that recorder and keep isRecord in step with it. filePath holds the current output path from
 * start until stop or cancel clears it.
 */
package kr.co.evnenia.hoyatoyarevision;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.util.Log;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.IOException;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;
import omrecorder.WriteAction;

public class RecordUtils {
    private static String TAG ="RecordUtils";

    private Context mContext;

    /**
     * Set by hand rather than read from the recorder; every state-changing method sets it before
     * touching mRecorder.
     */
    private boolean isRecord = false;
    /**
     * Sample rate in Hz used by mic(). It is read only when setupRecorder runs, so a change after
     * start applies to the next recording.
     */
    private int mFreQuency = 11025;
    private Recorder mRecorder;
    private String filePath = null;

    public RecordUtils(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isRecording()
    {
        return isRecord;
    }

    public void setFreQuency(int param) {
        mFreQuency = param;
    }

    /**
     * Unlike stop, also deletes the partly written file; file() here may recreate the parent
     * directory before the existence check.
     */
    public void cancel() {
        try {

            isRecord = false;
            mRecorder.stopRecording();

            if (filePath != null) {

                File file = file(filePath);

                if (file.exists()) {
                    file.delete();
                }

                filePath = null;
            }

        } catch (IOException e) {

            Log.d(TAG, "stop:" + e.toString());
        }
    }

    /**
     *
     * @param path : 파일을 저장할 경로+파일명(확장자포함)
     * @return 녹음기 설정 성공 여부
     */
    public boolean start(String path) {

        Log.d(TAG, "start path : " + path);

        // isRecord and filePath are set before setup, and if setup fails only isRecord is reset,
        // so filePath keeps the failed path.
        isRecord = true;
        filePath = path;
        boolean recordSetting = setupRecorder(path);

        if (recordSetting == true) {
            mRecorder.startRecording();
            return true;
        } else {

            isRecord = false;
            return false;
        }

    }

    public void pause() {

        isRecord = false;

        mRecorder.pauseRecording();

    }

    public void resume() {

        isRecord = true;

        mRecorder.resumeRecording();

    }

    public void stop() {
        Log.d("stop ","");

        try {

            isRecord = false;

            mRecorder.stopRecording();

            filePath = null;

        } catch (IOException e) {
            Log.d(TAG,"stop:" + e.toString());
        }
    }

    /**
     * Reads filePath, so it needs a path set by start that stop or cancel has not yet cleared.
     */
    private void convertAudioFile() {

        File file = new File(filePath);

        AndroidAudioConverter.with(mContext).setFile(file).setFormat(AudioFormat.MP3).convert();

    }

    /**
     * Any exception, including a bad path in file(), is logged and reported as false instead of
     * thrown.
     */
    private boolean setupRecorder(String path) {
        try {
            PullableSource mic = mic();

            mRecorder = OmRecorder.wav(
                    new PullTransport.Default(mic, new PullTransport.OnAudioChunkPulledListener() {
                        @Override
                        public void onAudioChunkPulled(AudioChunk audioChunk) {
                        }
                    }), file(path));

            return true;
        } catch(Exception e)
        {
            Log.d(TAG,e.toString());

            return false;
        }

    }

    //외부 소음 필터링..
    private void setupNoiseRecorder(String path) {
        // Builds the recorder on the Noise transport with a silence listener that logs the
        // reported silence time; it replaces mRecorder the same way setupRecorder does.
        mRecorder = OmRecorder.wav(new PullTransport.Noise(mic(),
                new PullTransport.OnAudioChunkPulledListener() {

                    @Override
                    public void onAudioChunkPulled(AudioChunk audioChunk) {
                    }
                }, new WriteAction.Default(),
                new Recorder.OnSilenceListener() {
                    @Override
                    public void onSilence(long silenceTime) {
                        Log.e("silenceTime", String.valueOf(silenceTime));

                    }
                }, 200), file(path));
    }

    /**
     * Mono 16-bit PCM from the microphone at mFreQuency, which defaults to 11025 samples per
     * second.
     */
    private PullableSource mic() {
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        MediaRecorder.AudioSource.MIC, android.media.AudioFormat.ENCODING_PCM_16BIT,
                        android.media.AudioFormat.CHANNEL_IN_MONO, mFreQuency/**sampe_rate*/
                )
        );
    }

    @NonNull
    private File file(String path) {

        // The directory is everything before the last slash: "/sdcard/rec/a.wav" gives
        // "/sdcard/rec". A path without a slash makes lastIndexOf return -1, and substring then
        // throws.
        String dirPath = path.substring(0,path.lastIndexOf('/'));

        File dir = new File(dirPath);

        if(dir.exists() == false) {
            dir.mkdirs();
            Log.d(TAG,"create directory");
        }

        return new File(path);
    }

}
