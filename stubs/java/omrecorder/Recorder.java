// Replacement for the omrecorder library (not served by any registry reached here), written from
// RecordUtils, its only caller: what OmRecorder.wav hands back.
package omrecorder;

import java.io.IOException;

public interface Recorder {

    void startRecording();

    void pauseRecording();

    void resumeRecording();

    /**
     * Ends the recording and completes the file. Throws when it could not be written.
     */
    void stopRecording() throws IOException;

    interface OnSilenceListener {
        void onSilence(long silenceTime);
    }
}
