package net.norvoza.ninjaJamm;

import android.app.Activity;
import android.content.Intent;

import org.puredata.core.PdBase;

/**
 * The main screen. On a device the openFrameworks engine draws it and the Pd patch plays in it; the
 * engine calls compressRecording and shareOnSoundCloud.
 */
public class OFActivity extends Activity {

    public static void sendToPd(String receiver, String message, Object... args) {
        PdBase.sendMessage(receiver, message, args);
    }

    public void compressRecording(String wavFile, String m4aFile) {
        new WavToM4Aasync(this, wavFile, m4aFile).execute();
    }

    public void shareOnSoundCloud(String file) {
        startActivity(new Intent(this, SoundCloudUploader.class).putExtra("file", file));
    }
}
