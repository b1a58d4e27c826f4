package renviza.tuner;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The group list picks the tuning; an unpaid user's tune list keeps the default tune. */
@RunWith(RobolectricTestRunner.class)
public class TuningsTest {

    private MainActivity activity;

    // as the framework does: the list stops with row `first` on top, the middle row is chosen
    private void scroll(ListView list, int first, int state) {
        MainActivity.TuneScrollListener listener = activity.new TuneScrollListener();
        listener.onScroll(list, first, 3, list.getCount());
        listener.onScrollStateChanged(list, state);
    }

    private void assertStrings(String... names) {
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], activity.tuneButtons[i].getText().toString());
        }
    }

    @Test
    public void groupListChangesTheStringsAndTheTuneListOffersThePurchase() {
        activity = Host.start(true).get();

        scroll(activity.tuneLists[0], 2, SCROLL_STATE_IDLE);
        assertEquals("Higher Tuning", MainActivity.settings.tuneModel.title);
        assertStrings("G3#", "D4#", "A4#", "F5 ");

        // a list still flinging chooses nothing yet
        scroll(activity.tuneLists[0], 3, SCROLL_STATE_FLING);
        assertStrings("G3#", "D4#", "A4#", "F5 ");

        scroll(activity.tuneLists[0], 3, SCROLL_STATE_IDLE);
        assertStrings("C3 ", "G3 ", "D4 ", "A4 ");

        scroll(activity.tuneLists[0], 0, SCROLL_STATE_IDLE);
        assertEquals("F3# C4# G4# D5#", activity.tuneAdapters[1].getItem(1));
        assertEquals(9, activity.tuneLists[1].getCount());
        assertStrings("F3#", "C4#", "G4#", "D5#");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // unpaid: the tune list scrolled to "D3# A3# F4 C5" stays on the first tune and offers the purchase
        scroll(activity.tuneLists[1], 3, SCROLL_STATE_IDLE);
        assertStrings("F3#", "C4#", "G4#", "D5#");
        assertEquals(activity.buyTitle + "?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        scroll(activity.tuneLists[0], 1, SCROLL_STATE_IDLE);
        assertStrings("G3 ", "D4 ", "A4 ", "E5 ");
    }
}
