// Stand-in for the libpd engine (native, not served here). The engine is not rebuilt: what the app
// sends is kept in sentMessages ("bpm_a 60.0", "trigger bang"), opened patches in openedPatches,
// and what the engine would emit ("pitch", "heavy_a") a run or test hands to getReceiver().
package org.puredata.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PdBase {

    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> openedPatches = Collections.synchronizedList(new ArrayList<>());

    private static volatile PdReceiver receiver;
    private static int nextHandle = 1001;

    public static PdReceiver getReceiver() {
        return receiver;
    }

    public static synchronized int openPatch(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        openedPatches.add(file.getAbsolutePath());
        return nextHandle++;
    }

    public static void release() {
        receiver = null;
    }

    public static int sendBang(String recv) {
        sentMessages.add(recv + " bang");
        return 0;
    }

    public static int sendFloat(String recv, float x) {
        sentMessages.add(recv + " " + x);
        return 0;
    }

    public static void setReceiver(PdReceiver newReceiver) {
        receiver = newReceiver;
    }
}
