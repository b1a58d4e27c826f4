/*
 * Drives the note-name style dialog and checks how each chosen style relabels the four string
 * buttons and where the big note button sits. chooseStyle opens the dialog from the options menu
 * and checks that its picker offers exactly the tuneConfig's tuning names. It then sets a value,
 * confirms with the positive button and idles the host, so that assertStrings can read tuneButtons
 * in order.
 */
package renviza.tuner;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.NumberPicker;

import com.kme.renviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The note-name dialog renames the strings; MIDI numbers move the big note image right. */
@RunWith(RobolectricTestRunner.class)
public class NoteNamesTest {

    private MainActivity activity;

    private void chooseStyle(int style) {
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(R.id.note_name_style));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = dialog.findViewById(R.id.dialog_number_picker);
        assertArrayEquals(activity.tuneConfig.tuningNames, picker.getDisplayedValues());
        picker.setValue(style);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        Host.idle(10);
    }

    private void assertStrings(String... names) {
        for (int i = 0; i < names.length; i++) {
            // Only as many buttons as names given are checked. The letter styles pad a label with
            // a trailing space, while the MIDI labels carry none.
            assertEquals(names[i], activity.tuneButtons[i].getText().toString());
        }
    }

    @Test
    public void stylesRenameTheStringsAndPlaceTheBigNote() {
        activity = Host.start(true).get();
        // This starting x is the baseline. Styles 2 and 1 must leave the button there, and only
        // the MIDI mode may move it.
        float x = activity.noBigButton.getX();

        chooseStyle(3);
        assertStrings("So3 ", "Re4 ", "La4 ", "Mi5 ");
        chooseStyle(2);
        assertStrings("g ", "d1 ", "a1 ", "e2 ");
        assertEquals(x, activity.noBigButton.getX(), 0.01);

        // past the last style the picker holds 5, MIDI numbers
        chooseStyle(6);
        assertEquals(5, activity.tuneConfig.mode);
        assertStrings("55", "62", "69", "76");
        // The expected shift is styleOffsetX times scaleX, so it follows the screen's scale rather
        // than a fixed pixel count.
        assertEquals(x + activity.tuneConfig.styleOffsetX * activity.scaleX, activity.noBigButton.getX(), 0.01);

        // Returning to style 1 must put the button back at the baseline, so the MIDI shift does
        // not stay behind.
        chooseStyle(1);
        assertStrings("G3 ", "D4 ", "A4 ", "E5 ");
        assertEquals(x, activity.noBigButton.getX(), 0.01);
    }
}
