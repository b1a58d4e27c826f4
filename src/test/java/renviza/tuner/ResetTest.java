/*
 * Puts the tuner into a non-default tuning and mode, then fires the Reset menu item. After that,
 * the string labels, tuning index, checked mode button, A4 title and start sound must all be at
 * their reset values. pickHigherTuning and strings are static so that other tests reuse them to
 * change the tuning and read the four labels.
 */
package renviza.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import com.kme.renviza.R;

/** Reset in the tuner: back to the standard tuning, Auto, and the violin start sound. */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {

    // the user scrolls the tuning list to its third row, "Higher Tuning"
    static void pickHigherTuning(MainActivity a) {
        AbsListView list = a.tuneLists[0];
        // The list's scroll listener is a private field of AbsListView, so it is read by
        // reflection and called directly to act out a scroll.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScroll(list, 2, 3, 6);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static String[] strings(MainActivity a) {
        String[] texts = new String[4];
        // Always four labels, one per tuneButtons entry, text as shown including any trailing
        // space.
        for (int i = 0; i < 4; i++) {
            texts[i] = a.tuneButtons[i].getText().toString();
        }
        return texts;
    }

    @Test
    public void resetRestoresTheStandardTuningAndAuto() {
        MainActivity a = Host.start(true).get();
        pickHigherTuning(a);
        // The mode group is driven by raw view ids. 1 is checked here, and 4 is the id that reset
        // must restore.
        a.tuneModeGroup.check(1);
        assertArrayEquals(new String[]{"G3#", "D4#", "A4#", "F5 "}, strings(a));

        assertEquals("A4=440", a.getActionBar().getTitle().toString());
        a.onOptionsItemSelected(a.optionsMenu.findItem(R.id.action_reset));
        assertEquals("A4=442", a.getActionBar().getTitle().toString()); // reset sets A4 = 442
        assertArrayEquals(new String[]{"G3 ", "D4 ", "A4 ", "E5 "}, strings(a));
        // settings is static on MainActivity, so the tuning index is read from the class, not from
        // the activity.
        assertEquals(2, MainActivity.settings.tuneModel.index);
        assertEquals(4, a.tuneModeGroup.getCheckedRadioButtonId());
        assertEquals(ReferenceNoteTest.source(a, R.raw.violin_start), shadowOf(a.mediaPlayer).getDataSource());
        assertEquals(State.STARTED, shadowOf(a.mediaPlayer).getState());
    }
}
