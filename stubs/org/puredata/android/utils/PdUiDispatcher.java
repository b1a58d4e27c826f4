// Stand-in for libpd's UI dispatcher (libpd is native, not served here): hands each message on to
// its source's listeners on the main thread (posted to the main looper).
package org.puredata.android.utils;

import android.os.Handler;
import android.os.Looper;

import org.puredata.core.utils.PdDispatcher;

public class PdUiDispatcher extends PdDispatcher {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void receiveFloat(final String source, final float x) {
        handler.post(() -> super.receiveFloat(source, x));
    }
}
