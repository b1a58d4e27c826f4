package renviza.tuner;

import static org.junit.Assert.assertEquals;

import com.kme.renviza.R;

import org.junit.Test;

/** Note names in the five styles, and the panel's Hz, cents and indicator from a pitch. */
public class TunerViewTest {

    private final TunerView view = new TunerView();

    private String name(int mode, double midi) {
        view.setMode(mode);
        return view.formatNote(midi);
    }

    @Test
    public void formatNoteInTheFiveStyles() {
        assertEquals("G3 ", name(1, 55));
        assertEquals("A4#", name(1, 70.9)); // truncated, not rounded
        assertEquals("a1 ", name(2, 69));
        assertEquals("a ", name(2, 57));
        assertEquals("B ", name(2, 47));    // below C3: upper case
        assertEquals("B1 ", name(2, 35));
        assertEquals("So4 ", name(3, 67));
        assertEquals("H4 ", name(4, 71));
        assertEquals("69", name(5, 69.9));
    }

    @Test
    public void helmholtzNoteImagesFollowTheirText() {
        view.setMode(2);
        view.updatePitch(45);                 // A2: upper case, text and image
        assertEquals("A", view.display.noteText);
        assertEquals(R.drawable.w_big_a, view.getNoteImage(false));
        assertEquals(R.drawable.g_big_a, view.getNoteImage(true));
        view.updatePitch(57);                 // A3: lower case
        assertEquals(R.drawable.w_small_a, view.getNoteImage(false));
    }

    @Test
    public void updatePitchShowsCentsTruncatedAndTheirBand() {
        view.setMode(1);
        view.referenceFreq = 442;
        view.updatePitch(69);
        assertEquals("440.00", view.display.frequencyText);
        assertEquals("-7 flat", view.display.centsText);
        assertEquals("A", view.display.noteText);
        assertEquals("4", view.display.octaveText);
        assertEquals(0xff00ff00, view.display.colorValue);
        assertEquals(340f, view.display.indicatorBounds.x, 0f);

        view.referenceFreq = 440;
        view.updatePitch(69.004);             // +0.4 cents and -0.4 show 0: no sign, no word
        assertEquals("0", view.display.centsText);
        view.updatePitch(68.996);
        assertEquals("0", view.display.centsText);
        assertEquals(0xff00ff00, view.display.colorValue);

        view.updatePitch(69.235);             // 2 ticks sharp: red, right of centre
        assertEquals("+23 sharp", view.display.centsText);
        assertEquals(0xffff0000, view.display.colorValue);
        assertEquals(440f, view.display.indicatorBounds.x, 0f);
        view.updatePitch(68.765);             // 2 ticks flat: left of centre
        assertEquals("-23 flat", view.display.centsText);
        assertEquals(240f, view.display.indicatorBounds.x, 0f);
    }
}
