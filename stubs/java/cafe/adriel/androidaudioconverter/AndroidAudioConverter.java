// Stand-in for AndroidAudioConverter (not served by any registry reached here; MP3 encoding needs
// FFmpeg): convert() only logs what it was asked to convert and writes nothing.
package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.util.Log;

import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;

public class AndroidAudioConverter {

    private File file;
    private AudioFormat format;

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public void convert() {
        Log.w("AndroidAudioConverter", "no converter here: " + file + " is not converted to " + format);
    }
}
