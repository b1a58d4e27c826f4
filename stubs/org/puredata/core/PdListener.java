// Stand-in for libpd's listener of one source's messages (libpd is native, not served here).
package org.puredata.core;

public interface PdListener {

    void receiveFloat(String source, float x);

    // does nothing; subclasses override what they need
    class Adapter implements PdListener {

        @Override
        public void receiveFloat(String source, float x) {
        }
    }
}
