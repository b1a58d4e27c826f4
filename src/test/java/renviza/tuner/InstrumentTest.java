/*
 * Checks Instrument.loadTuneModel, which copies one tuning group out of the static tables into
 * tuneModel and falls back to group 1 when the mode is out of range.
 */
package renviza.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** loadTuneModel copies a tuning group out of the tables (Instrument logs through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class InstrumentTest {

    @Test
    public void loadTuneModelCopiesAGroupAndFallsBackToGroupOne() {
        Instrument instrument = new Instrument();
        instrument.loadTuneModel(3);
        assertEquals(3, instrument.tuneMode);
        assertEquals("Higher Tuning", instrument.tuneModel.title);
        assertEquals("G3# D4# A4# F5", instrument.tuneModel.noteNames[1]);
        assertArrayEquals(new double[]{56, 63, 70, 77}, instrument.tuneModel.midiValues[1], 0);
        // Writing into the loaded model and reading midiTable afterwards proves that the group was
        // copied and not shared.
        instrument.tuneModel.midiValues[1][0] = 0;
        assertEquals(56, Instrument.midiTable[3][1][0], 0); // a copy: the table stays

        // modeCount itself counts as out of range, so mode 1 and its values come back.
        instrument.loadTuneModel(instrument.modeCount);   // out of range
        assertEquals(1, instrument.tuneMode);
        assertEquals("Lower Tuning", instrument.tuneModel.title);
        assertArrayEquals(new double[]{54, 61, 68, 75}, instrument.tuneModel.midiValues[1], 0);
    }
}
