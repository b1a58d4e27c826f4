// Stand-in for libpd's bound audio service (libpd is native, not served here): keeps the audio
// settings and hands start/stop on to the PdAudio stand-in.
package org.puredata.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.puredata.android.io.PdAudio;

import java.io.IOException;

public class PdService extends Service {

    private final PdBinder binder = new PdBinder();

    public int sampleRate;
    public int inChannels;
    public int outChannels;

    public class PdBinder extends Binder {

        public PdService getService() {
            return PdService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public synchronized void initAudio(int sampleRate, int inChannels, int outChannels, float bufferSizeMillis) throws IOException {
        if (sampleRate <= 0 || inChannels < 0 || outChannels < 0) {
            throw new IOException("bad audio parameters");
        }
        this.sampleRate = sampleRate;
        this.inChannels = inChannels;
        this.outChannels = outChannels;
    }

    public boolean isRunning() {
        return PdAudio.isRunning();
    }

    public void startAudio() {
        PdAudio.startAudio(this);
    }
}
