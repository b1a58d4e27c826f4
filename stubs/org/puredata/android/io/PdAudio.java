// Stand-in for libpd's audio driver (native, not served here): no sound or microphone, only
// whether audio would be running.
package org.puredata.android.io;

import android.content.Context;

public class PdAudio {

    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    public static void release() {
        running = false;
    }

    public static void startAudio(Context context) {
        running = true;
    }

    public static void stopAudio() {
        running = false;
    }
}
