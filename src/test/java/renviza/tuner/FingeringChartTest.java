package renviza.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kme.renviza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import app.stick.StickLayout;

/** The fingering chart behind the play button. */
@RunWith(RobolectricTestRunner.class)
public class FingeringChartTest {

    @Before
    public void unpaid() {
        w0.d_2.setOwnedPurchaseForTest(null);
    }

    @Test
    public void chartShowsTheKeyPlaysNotesAndPlacesThePitch() {
        MainActivity a = Host.start(true).get();
        StickLayout chart = a.stringConfig;

        a.playButton.performClick();
        assertChart(a, true);
        // key 0, C major: a button in the scale shows note_N (N = MIDI - 53), the others nothing
        int[] cMajor = {1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1};  // by pitch class, C = 0
        for (int i = 0; i < 76; i++) {
            int midi = 54 + 7 * (i / 19) + i % 19;  // button 0 F#3 (not in C), button 1 G3 (in C)
            int expected = cMajor[midi % 12] == 1 ? Res.id(a, "drawable", "note_" + (midi - 53)) : 0;
            assertEquals("note button " + i, expected, Res.background(a.noteButtons[i]));
        }

        // an unpaid user taps D major: asked to buy, the chart stays on C
        a.tuneSelectButtons[2].performClick();
        Host.idle(200);
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(buy.isShowing());
        assertEquals(a.getString(R.string.buy_full_function) + ":" + w0.d_2.PRICE + "?", shadowOf(buy).getTitle());
        assertEquals(0, chart.selectedIndex);
        buy.dismiss();

        // a note button plays its note: G3 on the G string, F#4 on the D string
        a.noteButtons[1].performClick();
        assertEquals(sound(a, R.raw.p55), shadowOf(a.mediaPlayer).getDataSource());
        a.noteButtons[19 + 5].performClick();
        assertEquals(sound(a, R.raw.p66), shadowOf(a.mediaPlayer).getDataSource());

        // reset in the chart: A4 = 442 Hz, also the chart's basis (the A4 dialog set 440 before)
        a.onOptionsItemSelected(a.optionsMenu.findItem(R.id.action_a4_setting));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(200);
        assertEquals("A4=440", a.getActionBar().getTitle().toString());
        a.onOptionsItemSelected(a.optionsMenu.findItem(R.id.action_reset));
        assertEquals("A4=442", a.getActionBar().getTitle().toString());
        assertEquals(442.0, chart.referenceFrequency, 0.0);

        // an exact A4 (442 Hz) sits on a whole row of the G, D and A strings; the E string starts
        // higher (D#5), so it shows the out-of-range arrow at the top
        double shift = 12 * Math.log(442 / 440.0) / Math.log(2);  // the engine reports on A4 = 440
        pitch(69 + shift);
        assertArrow(a, 0, "▶", 15);
        assertArrow(a, 1, "▶", 8);
        assertArrow(a, 2, "◀", 1);
        assertOutOfRange(a, 3, "▲", chart.lowY);
        // E6 is above the G string's column and on the E string's row 13
        pitch(88 + shift);
        assertOutOfRange(a, 0, "▼", chart.highY);
        assertArrow(a, 3, "◀", 13);

        a.playButton.performClick();
        assertChart(a, false);
    }

    private static void assertChart(MainActivity a, boolean on) {
        int chart = on ? View.VISIBLE : View.GONE;
        int tuner = on ? View.GONE : View.VISIBLE;
        assertEquals(on, a.folkMode);
        for (View v : a.noteButtons) assertEquals(chart, v.getVisibility());
        for (View v : a.tuneSelectButtons) assertEquals(chart, v.getVisibility());
        assertEquals(chart, a.tuneSymbolView.getVisibility());
        for (View v : a.tuneButtons) assertEquals(tuner, v.getVisibility());
        assertEquals(tuner, a.hzText.getVisibility());
        assertEquals(tuner, a.tuneModeGroup.getVisibility());
        ViewGroup layout = a.findViewById(R.id.relativelayoutID);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ListView) {  // every tune list on the screen
                assertEquals(tuner, layout.getChildAt(i).getVisibility());
            }
        }
        assertEquals(View.VISIBLE, a.playButton.getVisibility());
        assertEquals(Res.id(a, "drawable", on ? "bg_stick" : "bg_no_buy"), Res.background(layout));
    }

    // the engine's reading twice: a lone jump is held back
    private static void pitch(double midi) {
        PdBase.getReceiver().receiveFloat("pitch", (float) midi);
        PdBase.getReceiver().receiveFloat("pitch", (float) midi);
        Host.idle(100);
    }

    private static void assertArrow(MainActivity a, int string, String arrow, int row) {
        StickLayout chart = a.stringConfig;
        TextView text = a.pitchIndicatorTexts[string];
        assertEquals(arrow, text.getText().toString());
        assertEquals((float) ((chart.originY + row * chart.rowSpacing) * a.scaleY - a.textHeight / 2),
                text.getY(), 0.01f);
        assertEquals(0xFF00FF00, text.getCurrentTextColor());  // in tune
    }

    private static void assertOutOfRange(MainActivity a, int string, String arrow, double edgeY) {
        TextView text = a.pitchIndicatorTexts[string];
        assertEquals(arrow, text.getText().toString());
        assertEquals((float) (edgeY * a.scaleY - a.textHeight / 2), text.getY(), 0.01f);
    }

    private static Object sound(MainActivity a, int raw) {
        return DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + raw);
    }
}
