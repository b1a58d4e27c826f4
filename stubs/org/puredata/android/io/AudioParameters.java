// Stand-in for libpd's audio parameters (libpd is not served here): the device's one microphone
// channel at 44100 Hz.
package org.puredata.android.io;

import android.content.Context;

public class AudioParameters {

    public static void init(Context context) {
    }

    public static int suggestInputChannels() {
        return 1;
    }

    public static int suggestSampleRate() {
        return 44100;
    }
}
