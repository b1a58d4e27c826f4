/*
 * Pushes pitch values into the Pd receiver's "pitch" channel and checks what the tuner screen
 * shows: the frequency, cents, each string's offset, colours, arrows, the hint text and the green
 * light. pitch sends one reading and idles the host, and hear sends the same reading twice. With
 * A4 set to 442, the test goes from a centred A4 through sharp and flat readings, then selects
 * single strings through the mode group.
 */
package renviza.tuner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;

import com.kme.renviza.R;

/** Pitches from the engine, through PitchDetector, onto the tuner screen (A4 set to 442). */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {

    private MainActivity a;

    private void pitch(float midi) {
        PdBase.getReceiver().receiveFloat("pitch", midi);
        Host.idle(10);
    }

    // a pitch that lasts: its second reading shows it whatever the detector held before
    private void hear(float midi) {
        pitch(midi);
        pitch(midi);
    }

    private String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void pitchesShowOnThePanelAndTheStrings() {
        a = Host.start(true).get();
        SettingsTest.pick(a, R.id.action_a4_setting, 442);
        hear(69f);
        // MIDI 69 reads as 440 Hz, but cents are measured against 442. 1200 log2(440 / 442) is
        // about -7.85, shown truncated as -7.
        assertEquals("440.00 Hz", text(a.hzText));
        assertEquals("-7 flat", text(a.centsText));
        // The strings sit at 55, 62, 69 and 76. For G, 1400 - 7.85 truncates to +1392, and for E,
        // -700 - 7.85 truncates to -707.
        String[] cents = {"+1392", "+692", "-7", "-707"}; // each string's cents, on A4 = 442 too
        for (int i = 0; i < 4; i++) {
            assertEquals(cents[i], text(a.noteHzTexts[i]));
        }
        assertEquals(0xFF00FF00, a.tuneButtons[2].getCurrentTextColor());
        assertEquals(View.VISIBLE, a.greenLightIndicator.getVisibility());
        assertEquals("", text(a.hintText));

        pitch(75f); // a lone jump is held back
        assertEquals("440.00 Hz", text(a.hzText));

        hear(69.5f);
        // 69.5 is 50 cents above 440, less 7.85 for the 442 reference, which gives +42.
        assertEquals("+42 sharp", text(a.centsText));
        assertEquals("◀", text(a.pitchIndicatorTexts[2]));
        assertEquals(0xFFFF0000, a.pitchIndicatorTexts[2].getCurrentTextColor());
        assertEquals(a.getString(R.string.high), text(a.hintText));
        assertEquals(0xFFFFFFFF, a.tuneButtons[2].getCurrentTextColor());
        assertEquals(View.GONE, a.greenLightIndicator.getVisibility());

        hear(68.6535f);
        // 68.6535 is about -34.65 cents from 440, and -34.65 - 7.85 = -42.5, truncated toward zero
        // to -42.
        assertEquals("-42 flat", text(a.centsText));
        assertEquals(0xFFFF0000, a.pitchIndicatorTexts[2].getCurrentTextColor());
        assertEquals(a.getString(R.string.low), text(a.hintText));

        // one string picked: far from it says "too high"/"too low"; the others show hollow arrows
        a.tuneModeGroup.check(0);
        hear(69f);
        assertEquals(a.getString(R.string.too_high), text(a.hintText));
        assertEquals("▷", text(a.pitchIndicatorTexts[0]));
        assertEquals("◁", text(a.pitchIndicatorTexts[2]));
        assertEquals(" ", text(a.noteHzTexts[2]));
        assertEquals(0xFFFFFFFF, a.tuneButtons[2].getCurrentTextColor());
        a.tuneModeGroup.check(3);
        hear(69f);
        assertEquals(a.getString(R.string.too_low), text(a.hintText));
        a.tuneModeGroup.check(4);
        hear(69f);
        assertEquals("", text(a.hintText));
        assertEquals(View.VISIBLE, a.greenLightIndicator.getVisibility());
    }
}
