// Stand-in for the Pd audio engine (libpd), which no registry serves: each message is only logged.
package org.puredata.core;

import android.util.Log;

public class PdBase {

    public static int sendMessage(String receiver, String message, Object... args) {
        StringBuilder line = new StringBuilder(receiver).append(' ').append(message);
        for (Object arg : args) line.append(' ').append(arg);
        Log.i("Pd", line.toString());
        return 0;
    }
}
