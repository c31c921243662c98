// Replacement for the omrecorder library (not served by any registry reached here), written from
// RecordUtils, its only caller: pulls chunks from the source and decides which reach the file.
package omrecorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class PullTransport {
    private final PullableSource source;
    private final OnAudioChunkPulledListener listener;
    volatile boolean pulling;
    volatile boolean paused;

    PullTransport(PullableSource source, OnAudioChunkPulledListener listener) {
        this.source = source;
        this.listener = listener;
    }

    AudioRecordConfig config() {
        return source.config;
    }

    /**
     * Reads the microphone until pulling is cleared. Every chunk goes to the listener; while not
     * paused it is also handed to write.
     */
    void pull(OutputStream out) throws IOException {
        AudioRecord record = source.open();
        byte[] buffer = new byte[source.bufferSize()];
        try {
            while (pulling) {
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IOException("AudioRecord.read failed: " + read);
                }
                AudioChunk chunk = new AudioChunk(Arrays.copyOf(buffer, read));
                if (listener != null) {
                    listener.onAudioChunkPulled(chunk);
                }
                if (!paused) {
                    write(chunk, out);
                }
            }
        } finally {
            record.stop();
            record.release();
        }
    }

    abstract void write(AudioChunk chunk, OutputStream out) throws IOException;

    public interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    /**
     * Writes every chunk.
     */
    public static class Default extends PullTransport {
        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            super(source, listener);
        }

        @Override
        void write(AudioChunk chunk, OutputStream out) throws IOException {
            out.write(chunk.bytes);
        }
    }

    /**
     * Writes only chunks with sound in them, and tells the silence listener once a silent stretch
     * lasts longer than silenceTime milliseconds of audio.
     */
    public static class Noise extends PullTransport {
        static final int SILENCE_LEVEL = 1500;
        private final WriteAction writeAction;
        private final Recorder.OnSilenceListener silenceListener;
        private final long silenceTime;
        private long silentMillis = 0;
        private boolean told = false;

        public Noise(PullableSource source, OnAudioChunkPulledListener listener, WriteAction writeAction,
                     Recorder.OnSilenceListener silenceListener, long silenceTime) {
            super(source, listener);
            this.writeAction = writeAction;
            this.silenceListener = silenceListener;
            this.silenceTime = silenceTime;
        }

        @Override
        void write(AudioChunk chunk, OutputStream out) throws IOException {
            if (chunk.maxAmplitude() >= SILENCE_LEVEL) {
                silentMillis = 0;
                told = false;
                writeAction.execute(chunk.bytes, out);
                return;
            }
            silentMillis += chunk.bytes.length * 1000L / config().bytesPerSecond();
            if (!told && silentMillis > silenceTime && silenceListener != null) {
                told = true;
                silenceListener.onSilence(silentMillis);
            }
        }
    }
}
