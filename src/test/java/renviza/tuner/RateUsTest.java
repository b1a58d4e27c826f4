package renviza.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kme.renviza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The rate-us prompt every 23 resumes with the microphone, and the review flow. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @Before
    public void unpaid() {
        w0.d_2.setOwnedPurchaseForTest(null);  // premium users are never asked
    }

    @Test
    public void promptAfter23ResumesAndItsAnswers() {
        ActivityController<MainActivity> run = Host.start(true);  // its resume is the first
        MainActivity a = run.get();
        resume(run, 21);
        assertEquals("22", a.readStoredValue("rateus"));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        resume(run, 1);
        // Later: counting starts again
        answer(DialogInterface.BUTTON_NEUTRAL, 1);
        assertEquals("0", a.readStoredValue("rateus"));
        resume(run, 23);
        // Never: no prompt again, neither in this run nor at a new start
        answer(DialogInterface.BUTTON_NEGATIVE, 2);
        resume(run, 23);
        ActivityController<MainActivity> next = Host.start(true);
        resume(next, 23);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("never", a.readStoredValue("rateus"));

        // the menu's rate-us item runs the review flow
        MainActivity b = next.get();
        assertNull(b.reviewInfo);
        b.onOptionsItemSelected(b.optionsMenu.findItem(R.id.action_rate_us));
        Host.idle(200);
        assertNotNull(b.reviewInfo);

        // installed anew: Rate now runs the review flow too
        new File(a.getFilesDir(), "rateus").delete();
        ActivityController<MainActivity> fresh = Host.start(true);
        resume(fresh, 22);
        answer(DialogInterface.BUTTON_POSITIVE, 3);
        assertNotNull(fresh.get().reviewInfo);
        assertEquals("never", a.readStoredValue("rateus"));
    }

    private static void resume(ActivityController<MainActivity> run, int times) {
        for (int i = 0; i < times; i++) {
            run.pause().resume();
        }
    }

    // the prompt is the count-th dialog shown
    private static void answer(int button, int count) {
        assertEquals(count, ShadowDialog.getShownDialogs().size());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(button).performClick();
        Host.idle(200);
    }
}
