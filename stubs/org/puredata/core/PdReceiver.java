// Stand-in for libpd's receiver of the engine's messages (libpd is native, not served here).
package org.puredata.core;

public interface PdReceiver {

    void receiveFloat(String source, float x);
}
