// Stand-in for libpd's dispatcher (libpd is native, not served here): hands each message it
// receives to the listeners of the message's source.
package org.puredata.core.utils;

import org.puredata.core.PdListener;
import org.puredata.core.PdReceiver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PdDispatcher implements PdReceiver {

    private final Map<String, List<PdListener>> listeners = new ConcurrentHashMap<>();

    public void addListener(String source, PdListener listener) {
        listeners.computeIfAbsent(source, s -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public void receiveFloat(String source, float x) {
        List<PdListener> list = listeners.get(source);
        if (list != null) {
            for (PdListener listener : list) {
                listener.receiveFloat(source, x);
            }
        }
    }
}
