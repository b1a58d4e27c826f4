package app.stick;

/**
 * Filters the raw MIDI pitches that the Pd patch reports. A reading within a semitone of the note
 * shown last continues it (state 1, show midi). A jump is held back (state 0) until the next
 * reading confirms it (state 2, show lastMidi, the held reading, then midi). No pitch shows
 * nothing (state 0).
 */
public class PitchDetector {

    public static int state;
    public static double midi;
    public static double lastMidi;

    // semitones a reading may move and still belong to the same note
    public double window = 1.0;
    public boolean holding = false;

    public void receivePitch(float pitch) {
        if (!(pitch > 0.0F)) {
            state = 0;
            holding = false;
        } else if (holding && Math.abs(pitch - lastMidi) < window) {
            holding = false;
            state = 2;
            midi = pitch;
        } else if (midi > 0.0 && Math.abs(pitch - midi) < window) {
            holding = false;
            state = 1;
            midi = pitch;
        } else {
            holding = true;
            state = 0;
            lastMidi = pitch;
        }
    }
}
