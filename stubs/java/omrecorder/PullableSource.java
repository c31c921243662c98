// Replacement for the omrecorder library (not served by any registry reached here), written from
// RecordUtils, its only caller: the microphone.
package omrecorder;

import android.media.AudioRecord;

public class PullableSource {
    final AudioRecordConfig config;

    PullableSource(AudioRecordConfig config) {
        this.config = config;
    }

    int bufferSize() {
        return AudioRecord.getMinBufferSize(config.frequency, config.channelMask, config.encoding);
    }

    /**
     * Opens the microphone with the config and starts it.
     */
    AudioRecord open() {
        AudioRecord record = new AudioRecord(config.audioSource, config.frequency, config.channelMask,
                config.encoding, bufferSize());
        record.startRecording();
        return record;
    }

    public static class Default extends PullableSource {
        public Default(AudioRecordConfig config) {
            super(config);
        }
    }
}
