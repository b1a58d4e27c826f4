package renviza.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.kme.renviza.R;

/** Note style, tuning group and A4 are kept in "UserInfo" when the app closes and read at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // the menu item's number dialog: pick value, press Set
    static void pick(MainActivity a, int menuItem, int value) {
        a.onOptionsItemSelected(a.optionsMenu.findItem(menuItem));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.dialog_number_picker)).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(10);
    }

    @Test
    public void settingsSurviveANewStart() {
        ActivityController<MainActivity> first = Host.start(true);
        MainActivity a = first.get();
        assertEquals(440.0, a.stringConfig.referenceFrequency, 0.0); // nothing saved yet: the default
        pick(a, R.id.note_name_style, 3); // Do Re Mi
        ResetTest.pickHigherTuning(a);
        pick(a, R.id.action_a4_setting, 436);
        first.pause().stop().destroy();

        MainActivity.settings = new Instrument(); // a new process
        MainActivity b = Host.start(true).get();
        assertEquals(3, b.tuneConfig.mode);
        assertEquals(3, MainActivity.settings.tuneMode);
        assertArrayEquals(new String[]{"So3#", "Re4#", "La4#", "Fa5 "}, ResetTest.strings(b));
        assertEquals("436.0", b.getSharedPreferences("UserInfo", 0).getString("A4", ""));
        assertEquals(436.0, b.stringConfig.referenceFrequency, 0.0);
        // the start's reference note keeps it on the tuner itself
        assertEquals(436.0, b.tuneConfig.referenceFreq, 0.0);
        assertEquals("A4=436", b.getActionBar().getTitle().toString());
    }
}
