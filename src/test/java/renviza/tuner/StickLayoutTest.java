package renviza.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.stick.StickLayout;

/** The fingering chart's rules: the notes of each key, and where a pitch sits on each string. */
public class StickLayoutTest {

    private final StickLayout chart = new StickLayout();

    @Test
    public void eachKeyMarksItsScaleNotesWithTheirImageNumber() {
        // keys 0-11 major, 12-23 natural minor on C Db D Eb E F Gb G Ab A Bb B; pitch classes, C = 0
        assertKey(0, 0, 2, 4, 5, 7, 9, 11);    // C major
        assertKey(7, 7, 9, 11, 0, 2, 4, 6);    // G major
        assertKey(10, 10, 0, 2, 3, 5, 7, 9);   // Bb major
        assertKey(21, 9, 11, 0, 2, 4, 5, 7);   // A minor
        assertKey(14, 2, 4, 5, 7, 9, 10, 0);   // D minor
        assertKey(18, 6, 8, 9, 11, 1, 2, 4);   // Gb (F#) minor
        // a minor key shows the notes of its relative major: E minor as G major
        assertArrayEquals(chart.fingeringTable[7], chart.fingeringTable[16]);
    }

    private void assertKey(int key, int... scale) {
        for (int i = 0; i < 76; i++) {
            int midi = 54 + 7 * (i / 19) + i % 19;  // string i / 19, from F#3 C#4 G#4 D#5 up
            int expected = 0;
            for (int pitchClass : scale) {
                if (midi % 12 == pitchClass) {
                    expected = midi - 53;
                }
            }
            assertEquals("key " + key + ", button " + i, expected, chart.fingeringTable[key][i]);
        }
    }

    @Test
    public void aPitchSitsOnEachStringAgainstTheChartsA4() {
        chart.referenceFrequency = 442.0;
        double shift = 0.07851415;  // 12 log2(442 / 440): the pitches come on A4 = 440

        chart.updatePitch(69 + shift);  // A4 at 442 Hz
        assertEquals(442.0, chart.frequency, 1e-3);
        assertRows(15, 8, 1, -6);
        assertEquals("▲", chart.outOfRangeArrows[3]);  // below the E string's first note

        // 440 Hz read on the 442 chart: just under the A4 rows
        chart.updatePitch(69);
        assertRows(15 - shift, 8 - shift, 1 - shift, -6 - shift);

        chart.updatePitch(88 + shift);  // E6: above the G, D and A strings' columns
        assertRows(34, 27, 20, 13);
        assertEquals("▼▼▼", chart.outOfRangeArrows[0] + chart.outOfRangeArrows[1] + chart.outOfRangeArrows[2]);
    }

    private void assertRows(double... rows) {
        for (int i = 0; i < 4; i++) {
            assertEquals("string " + i, rows[i] * chart.rowSpacing, chart.offsets[i], 1e-3);
        }
    }
}
