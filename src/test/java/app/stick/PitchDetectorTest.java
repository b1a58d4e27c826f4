package app.stick;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The filter between the engine's raw pitches and the display. */
public class PitchDetectorTest {

    private final PitchDetector detector = new PitchDetector();

    private void hear(float pitch, int state) {
        detector.receivePitch(pitch);
        assertEquals("state after " + pitch, state, PitchDetector.state);
    }

    @Test
    public void jumpsAreHeldUntilConfirmed() {
        PitchDetector.midi = 0.0; // statics: nothing shown yet
        hear(69f, 0);        // a new note alone shows nothing
        hear(69.25f, 2);     // confirmed: the held reading, then this one
        assertEquals(69.0, PitchDetector.lastMidi, 0);
        assertEquals(69.25, PitchDetector.midi, 0);
        hear(69.75f, 1);     // within a semitone: the note goes on
        assertEquals(69.75, PitchDetector.midi, 0);

        hear(76f, 0);        // a lone jump is held back ...
        hear(69.5f, 1);      // ... and dropped when the note goes on
        assertEquals(69.5, PitchDetector.midi, 0);

        hear(0f, 0);         // no pitch, and a reading that is none
        hear(Float.NaN, 0);
        assertEquals(69.5, PitchDetector.midi, 0);
    }
}
