// Replacement for the omrecorder library (not served by any registry reached here), written from
// RecordUtils, its only caller: one read of PCM from the microphone.
package omrecorder;

public class AudioChunk {
    final byte[] bytes;

    AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The largest magnitude among the chunk's 16-bit little-endian samples.
     */
    int maxAmplitude() {
        int max = 0;
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            max = Math.max(max, Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8))));
        }
        return max;
    }
}
