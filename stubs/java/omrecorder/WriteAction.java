// Replacement for the omrecorder library (not served by any registry reached here), written from
// RecordUtils, its only caller: how a chunk that is kept reaches the file.
package omrecorder;

import java.io.IOException;
import java.io.OutputStream;

public interface WriteAction {

    void execute(byte[] data, OutputStream out) throws IOException;

    class Default implements WriteAction {
        @Override
        public void execute(byte[] data, OutputStream out) throws IOException {
            out.write(data);
        }
    }
}
