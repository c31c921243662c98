// Replacement for the omrecorder library (not served by any registry reached here), written from
// RecordUtils, its only caller: how the microphone is opened.
package omrecorder;

import android.media.AudioFormat;

/**
 * Audio source, PCM encoding, channel mask and sample rate in Hz, as AudioRecord takes them.
 */
public class AudioRecordConfig {
    final int audioSource;
    final int encoding;
    final int channelMask;
    final int frequency;

    AudioRecordConfig(int audioSource, int encoding, int channelMask, int frequency) {
        this.audioSource = audioSource;
        this.encoding = encoding;
        this.channelMask = channelMask;
        this.frequency = frequency;
    }

    int channels() {
        return channelMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    int bitsPerSample() {
        return encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    int bytesPerSecond() {
        return frequency * channels() * bitsPerSample() / 8;
    }

    public static class Default extends AudioRecordConfig {
        public Default(int audioSource, int encoding, int channelMask, int frequency) {
            super(audioSource, encoding, channelMask, frequency);
        }
    }
}
