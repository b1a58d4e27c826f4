package renviza.tuner;

import static org.junit.Assert.assertEquals;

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
    public void updatePitchShowsCentsFlooredAndTheirBand() {
        view.setMode(1);
        view.referenceFreq = 442;
        view.updatePitch(69);
        assertEquals("440.00", view.display.frequencyText);
        assertEquals("-8 flat", view.display.centsText);
        assertEquals("A", view.display.noteText);
        assertEquals("4", view.display.octaveText);
        assertEquals(0xff00ff00, view.display.colorValue);
        assertEquals(340f, view.display.indicatorBounds.x, 0f);

        view.referenceFreq = 440;
        view.updatePitch(69.004);             // +0.4 cents floors to 0: no sign, no word
        assertEquals("0", view.display.centsText);
        view.updatePitch(68.996);             // -0.4 floors to -1
        assertEquals("-1 flat", view.display.centsText);
        assertEquals(0xff00ff00, view.display.colorValue);

        view.updatePitch(69.235);             // 2 ticks sharp: red, right of centre
        assertEquals("+23 sharp", view.display.centsText);
        assertEquals(0xffff0000, view.display.colorValue);
        assertEquals(440f, view.display.indicatorBounds.x, 0f);
        view.updatePitch(68.765);             // 2 ticks flat: left of centre
        assertEquals("-24 flat", view.display.centsText);
        assertEquals(240f, view.display.indicatorBounds.x, 0f);
    }
}
