/*
 * Sets A4 to 436 through the settings dialog, then taps two string buttons. Each tap must play
 * that string's own raw sound through the activity's MediaPlayer, while 436 stays in both the
 * action-bar title and tuneConfig. source builds the android.resource URI that Robolectric's
 * ShadowMediaPlayer records as the data source, so sounds are compared by resource id.
 */
package renviza.tuner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import com.kme.renviza.R;

/** A string's button plays its reference note and keeps the user's A4. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceNoteTest {

    @Test
    public void stringButtonPlaysItsNoteAndKeepsA4() {
        MainActivity a = Host.start(true).get();
        SettingsTest.pick(a, R.id.action_a4_setting, 436);
        assertEquals("A4=436", a.getActionBar().getTitle().toString());

        a.tuneButtons[0].performClick();
        // The first player is kept so that its state can be checked after the second tap replaces
        // a.mediaPlayer.
        MediaPlayer g = a.mediaPlayer;
        assertEquals(source(a, R.raw.p55), shadowOf(g).getDataSource());
        // a second string tapped while the first still sounds: the first is released, the second plays
        a.tuneButtons[2].performClick();
        assertEquals(State.END, shadowOf(g).getState());
        ShadowMediaPlayer player = shadowOf(a.mediaPlayer);
        assertEquals(source(a, R.raw.p69), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        assertEquals("A4=436", a.getActionBar().getTitle().toString());
        assertEquals(436.0, a.tuneConfig.referenceFreq, 0.0);
    }

    static DataSource source(MainActivity a, int rawId) {
        return DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + rawId);
    }
}
