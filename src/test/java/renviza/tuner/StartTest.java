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
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import com.kme.renviza.R;

/** The start: the tuner screen, the microphone request and both answers to it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheTunerAndAsksForTheMicrophone() {
        MainActivity denied = Host.start(false).get();
        assertArrayEquals(new String[]{"G3 ", "D4 ", "A4 ", "E5 "}, ResetTest.strings(denied));
        assertEquals("A4=442", denied.getActionBar().getTitle().toString());
        PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // denied: three toasts tell where to allow it, and no audio service is bound
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(denied.getString(R.string.audio_permission) + "\n"
                + denied.getString(R.string.set_microphone_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(denied.getApplication()).getBoundServiceConnections().size());
        assertNull(denied.pdService);

        // granted: the service is bound and nothing more is toasted
        MainActivity granted = Host.start(true).get();
        assertNotNull(granted.pdService);
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
