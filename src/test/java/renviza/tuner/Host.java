package renviza.tuner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.puredata.android.service.PdService;
import org.puredata.core.PdBase;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The host's part in a run, what Android itself does around MainActivity: it knows how long a
 * sound lasts, hands the bound PdService's binder to the app's connection, and delivers the
 * user's answer to the microphone request.
 */
public final class Host {

    private Host() {
    }

    public static ActivityController<MainActivity> start(boolean grantMicrophone) {
        Application app = RuntimeEnvironment.getApplication();
        PdBase.sentMessages.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        PdService service = Robolectric.setupService(PdService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PdService.class),
                service.onBind(new Intent(app, PdService.class)));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (grantMicrophone) {
            shadowOf(app).grantPermissions(permissions);
        }
        // the permission dialog pauses the activity; its answer comes before the activity resumes
        controller.pause();
        controller.get().onRequestPermissionsResult(1, permissions, new int[]{grantMicrophone
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        controller.resume();
        if (grantMicrophone) {
            // bindService runs on the app's own threads: wait until both binds reached the host
            long end = System.currentTimeMillis() + 5000;
            while (shadowOf(app).getBoundServiceConnections().size() < 2 && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            // a bind is counted just before it posts its connection: let the connection arrive
            while (controller.get().pdService == null && System.currentTimeMillis() < end) {
                idle(10);
                Thread.yield();
            }
        }
        idle(200);
        return controller;
    }

    // lets the main thread run what is due within ms milliseconds
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
