package renviza.tuner;

import static org.junit.Assert.assertEquals;

import android.view.MenuItem;
import android.view.View;

import com.kme.renviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help tips of the menu's help item. */
@RunWith(RobolectricTestRunner.class)
public class HelpTipsTest {

    private static final int SHOWN = View.VISIBLE;
    private static final int HIDDEN = View.INVISIBLE;

    @Test
    public void tipsToggleFromTheMenuAndHideByThemselves() {
        MainActivity a = Host.start(true).get();
        MenuItem help = a.optionsMenu.findItem(R.id.action_help_info);

        a.onOptionsItemSelected(help);
        assertTips(a, SHOWN, SHOWN, SHOWN, SHOWN, SHOWN);
        a.onOptionsItemSelected(help);
        assertTips(a, HIDDEN, HIDDEN, HIDDEN, HIDDEN, HIDDEN);

        // a tap elsewhere (a string button) puts the shown tips away
        a.onOptionsItemSelected(help);
        a.tuneButtons[0].performClick();
        assertTips(a, HIDDEN, HIDDEN, HIDDEN, HIDDEN, HIDDEN);

        // in the fingering chart the tip on the play button stays hidden
        a.playButton.performClick();
        a.onOptionsItemSelected(help);
        assertTips(a, SHOWN, SHOWN, SHOWN, SHOWN, HIDDEN);
        // six seconds of the app's timer
        for (int i = 0; i < 6; i++) {
            a.tickTask.run();
        }
        Host.idle(100);
        assertTips(a, HIDDEN, HIDDEN, HIDDEN, HIDDEN, HIDDEN);
    }

    private static void assertTips(MainActivity a, int... visibility) {
        int[] ids = {R.id.helpTip1, R.id.helpTip2, R.id.helpTip3, R.id.helpTip4, R.id.helpTip5};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("helpTip" + (i + 1), visibility[i], a.findViewById(ids[i]).getVisibility());
        }
    }
}
