package renviza.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.kme.renviza.R;

/** The start: the tuner screen, the microphone request and both answers to it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheTunerAndAsksForTheMicrophone() {
        ActivityController<MainActivity> deniedRun = Host.start(false);
        MainActivity denied = deniedRun.get();
        assertArrayEquals(new String[]{"G3 ", "D4 ", "A4 ", "E5 "}, ResetTest.strings(denied));
        assertEquals("A4=440", denied.getActionBar().getTitle().toString());
        PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // denied: three toasts tell where to allow it, and no audio service is bound
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(denied.getString(R.string.audio_permission) + "\n"
                + denied.getString(R.string.set_microphone_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(denied.getApplication()).getBoundServiceConnections().size());
        assertNull(denied.pdService);
        // closed: no unbind of the service it never bound (Android throws there)
        deniedRun.pause().stop().destroy();
        assertEquals(0, shadowOf(denied.getApplication()).getUnboundServiceConnections().size());

        // granted: the service is bound and nothing more is toasted
        ActivityController<MainActivity> grantedRun = Host.start(true);
        MainActivity granted = grantedRun.get();
        assertNotNull(granted.pdService);
        assertEquals(3, ShadowToast.shownToastCount());
        grantedRun.pause().stop().destroy();
        assertEquals(List.of(granted.pdServiceConnection), shadowOf(granted.getApplication()).getUnboundServiceConnections());
    }
}
