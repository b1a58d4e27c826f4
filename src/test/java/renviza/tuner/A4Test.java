/*
 * Drives the A4 dialog from the options menu of a started MainActivity. It checks the picker's
 * range and start value, then checks that OK applies the chosen value to the title and to both
 * configs, and that Cancel after moving the picker leaves all three unchanged.
 */
package renviza.tuner;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.NumberPicker;

import com.kme.renviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The A4 dialog (428–452 Hz) sets the title and the tuner's reference; Cancel keeps them. */
@RunWith(RobolectricTestRunner.class)
public class A4Test {

    @Test
    public void a4DialogSetsTheReferenceWithinItsLimits() {
        // Host.start(true) returns only after the microphone answer, the bound PdService and an
        // idle main looper, so the menu is ready.
        MainActivity activity = Host.start(true).get();

        activity.onOptionsItemSelected(activity.optionsMenu.findItem(R.id.action_a4_setting));
        // Robolectric keeps the most recently built dialog, so it is read straight after the menu
        // call that opens it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = dialog.findViewById(R.id.dialog_number_picker);
        assertEquals(428, picker.getMinValue());
        assertEquals(452, picker.getMaxValue());
        assertEquals(440, picker.getValue());
        picker.setValue(430);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // The OK result is applied through the main looper; idling lets it land before the
        // asserts.
        Host.idle(10);
        assertEquals("A4=430", activity.getActionBar().getTitle().toString());
        // Both tuneConfig and displayConfig must take the new reference, not only the title.
        assertEquals(430, activity.tuneConfig.referenceFreq, 0);
        assertEquals(430, activity.displayConfig.referenceFreq, 0);

        // past the top the picker holds 452; Cancel then changes nothing
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(R.id.action_a4_setting));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        picker = dialog.findViewById(R.id.dialog_number_picker);
        // NumberPicker clamps a value above its maximum, so 453 becomes 452.
        picker.setValue(453);
        assertEquals(452, picker.getValue());
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        Host.idle(10);
        assertEquals("A4=430", activity.getActionBar().getTitle().toString());
        assertEquals(430, activity.tuneConfig.referenceFreq, 0);
        assertEquals(430, activity.displayConfig.referenceFreq, 0);
    }
}
