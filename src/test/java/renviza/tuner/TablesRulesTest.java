package renviza.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tables the app rests on: the metronome's tempo rows and the tuning groups. */
@RunWith(RobolectricTestRunner.class)
public class TablesRulesTest {

    @Test
    public void tempoRowsLightTheirOwnLedAndMarkEveryBpm() {
        Layout layout = new Layout();
        int rows = layout.lowFreqs.length;
        assertEquals(18, rows); // one per tempo-row button
        for (double[][] table : new double[][][]{layout.noteRects, layout.labelRects, layout.pitchHitRects}) {
            assertEquals(rows, table.length);
        }
        assertEquals(rows, layout.highFreqs.length);
        for (int i = 0; i < rows; i++) {
            // a row's own bpm lights its LED alone and shows its own mark
            for (int j = 0; j < rows; j++) {
                assertTrue(i == j || layout.lowFreqs[i] != layout.lowFreqs[j]);
            }
            assertTrue(layout.lowFreqs[i] <= layout.highFreqs[i]);
            assertTrue(layout.lowFreqs[i] >= layout.minDial && layout.lowFreqs[i] <= layout.maxDial);
        }
        // every bpm the controls reach shows at least one mark
        for (int bpm = layout.minDial; bpm <= layout.maxDial; bpm++) {
            boolean marked = false;
            for (int i = 0; i < rows; i++) {
                marked |= bpm >= layout.lowFreqs[i] && bpm <= layout.highFreqs[i];
            }
            assertTrue("no mark for " + bpm, marked);
        }
    }

    @Test
    public void tuningGroupsHaveTheShapeLoadTuneModelReads() {
        Instrument instrument = new Instrument();
        TunerView names = new TunerView();
        names.setMode(1);
        int groups = Instrument.midiTable.length;
        assertEquals(groups, instrument.groupLabels.length);
        assertEquals(groups, instrument.noteLabels.length);
        // padding groups at both ends: the list's middle row can only be a real group
        assertEquals(" ", instrument.groupLabels[0]);
        assertEquals(" ", instrument.groupLabels[groups - 1]);
        for (int g = 1; g < groups - 1; g++) {
            double[][] rows = Instrument.midiTable[g];
            instrument.loadTuneModel(g);
            assertEquals(instrument.groupLabels[g], instrument.tuneModel.title);
            assertArrayEquals(instrument.noteLabels[g], instrument.tuneModel.noteNames);
            assertEquals(" ", instrument.noteLabels[g][0]);
            assertEquals(" ", instrument.noteLabels[g][rows.length - 1]);
            for (int r = 1; r < rows.length - 1; r++) {
                assertArrayEquals(rows[r], instrument.tuneModel.midiValues[r], 0);
                List<String> shown = new ArrayList<>();
                for (int s = 0; s < instrument.columnCount; s++) {
                    assertTrue(rows[r][s] >= 48 && rows[r][s] <= 95); // a reference tone exists
                    assertTrue(s == 0 || rows[r][s] - rows[r][s - 1] == 7); // strings a fifth apart
                    shown.add(names.formatNote(rows[r][s]).trim());
                }
                assertEquals(instrument.noteLabels[g][r].trim(), String.join(" ", shown));
            }
        }
        instrument.loadTuneModel(groups); // past the last group: Lower Tuning
        assertEquals("Lower Tuning", instrument.tuneModel.title);
    }

    @Test
    public void namesTheStandardTuningCannotShow() {
        TunerView names = new TunerView();
        names.setMode(4);
        assertEquals("H3 ", names.formatNote(59));
        assertEquals("A4#", names.formatNote(70));
        names.setMode(2); // Helmholtz: capitals up to B below the small octave
        assertEquals("C ", names.formatNote(36));
        assertEquals("B1 ", names.formatNote(35));
        assertEquals("c ", names.formatNote(48));
        assertEquals("c1 ", names.formatNote(60));
    }
}
