package net.norvoza.ninjaJamm;

import android.app.Activity;

import org.puredata.core.PdBase;

/**
 * The main screen. On a device the openFrameworks engine draws it and the Pd patch plays in it; the
 * engine calls compressRecording.
 */
public class OFActivity extends Activity {

    public static void sendToPd(String receiver, String message, Object... args) {
        PdBase.sendMessage(receiver, message, args);
    }

    public void compressRecording(String wavFile, String m4aFile) {
        new WavToM4Aasync(this, wavFile, m4aFile).execute();
    }
}
