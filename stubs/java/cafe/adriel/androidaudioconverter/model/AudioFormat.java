// Stand-in for AndroidAudioConverter's AudioFormat (not served by any registry reached here).
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    MP3
}
