// Replacement for the omrecorder library (not served by any registry reached here), written from
// RecordUtils, its only caller: records a PullTransport into a WAV file.
package omrecorder;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class OmRecorder {

    public static Recorder wav(PullTransport transport, File file) {
        return new Wav(transport, file);
    }

    /**
     * Records on its own thread after a 44-byte space for the header; stopRecording ends the thread
     * and writes the RIFF header for the PCM data that was kept.
     */
    private static final class Wav implements Recorder {
        private static final int HEADER_SIZE = 44;
        private final PullTransport transport;
        private final File file;
        private Thread thread;
        private volatile IOException failure;

        Wav(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public void startRecording() {
            transport.pulling = true;
            thread = new Thread(this::record, "OmRecorder");
            thread.start();
        }

        private void record() {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                out.write(new byte[HEADER_SIZE]);
                transport.pull(out);
            } catch (IOException e) {
                failure = e;
            } catch (RuntimeException e) {
                failure = new IOException(e);
            }
            if (failure != null) {
                Log.e("OmRecorder", "recording to " + file + " failed", failure);
            }
        }

        @Override
        public void pauseRecording() {
            transport.paused = true;
        }

        @Override
        public void resumeRecording() {
            transport.paused = false;
        }

        @Override
        public void stopRecording() throws IOException {
            transport.pulling = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new InterruptedIOException("stopped while waiting for the recording thread");
            }
            if (failure != null) {
                throw failure;
            }
            AudioRecordConfig config = transport.config();
            try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
                int dataSize = (int) (wav.length() - HEADER_SIZE);
                ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
                header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                        .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                        .putShort((short) 1).putShort((short) config.channels())
                        .putInt(config.frequency).putInt(config.bytesPerSecond())
                        .putShort((short) (config.channels() * config.bitsPerSample() / 8))
                        .putShort((short) config.bitsPerSample())
                        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
                wav.write(header.array());
            }
        }
    }
}
