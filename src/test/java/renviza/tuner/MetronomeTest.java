/*
 * Robolectric tests of the metronome mode. Each test starts the activity with the microphone
 * granted, stops its 1 s timer task and switches to the metronome from the options menu. Messages
 * sent to Pd are read from PdBase.sentMessages, and engine ticks are injected through the
 * "heavy_a" receiver. Grid cells are compared by colour, and digits and backgrounds by the
 * resource their drawable came from. The tests cover the mode switch with its info background,
 * start and stop with ticks and the timer, the limits of tempo, beat count, beat note and
 * subdivisions, and what reset restores.
 */
package renviza.tuner;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kme.renviza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The metronome mode, its play button and ticks, its timer, controls and reset. */
@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {

    /**
     * Grid cell colours: a lit beat, a lit subdivision, and the same two unlit.
     */
    private static final int BEAT = Color.rgb(0, 73, 255), SUB = Color.rgb(133, 206, 255);
    private static final int BEAT_OFF = Color.rgb(50, 55, 65), SUB_OFF = Color.rgb(103, 112, 134);

    private MainActivity activity;
    private Layout.Metronome metro;

    @Before
    public void startInMetronomeMode() {
        activity = Host.start(true).get();
        // Cancelling makes timer steps happen only when timerAfterTick runs the task by hand, so
        // the seconds are exact.
        activity.tickTask.cancel(); // the test plays the 1 s timer's ticks itself
        menu(R.id.action_metronome);
        metro = activity.layoutConfig.metronome;
        // Cleared after the mode switch, so each test sees only the messages its own actions send.
        PdBase.sentMessages.clear();
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(id));
    }

    private static int res(Drawable drawable) {
        // Compares drawables by the resource id they were inflated from, since drawable instances
        // differ.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int colour(View cell) {
        // The cast holds only while grid cells carry a plain ColorDrawable background.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    private static void click(View button, int times) {
        for (int i = 0; i < times; i++) {
            button.performClick();
        }
    }

    /**
     * Returns the indices of the visible views, e.g. [6, 7, 8] for the tempo marks around row 7.
     */
    private static List<Integer> shown(View[] views) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            if (views[i].getVisibility() == VISIBLE) rows.add(i);
        }
        return rows;
    }

    /**
     * In the trace below, 0 moves to the next beat and 1 lights that beat's subdivision; the idle
     * lets the posted UI update run.
     */
    private void tick(float value) {
        PdBase.getReceiver().receiveFloat("heavy_a", value);
        Host.idle(10);
    }

    private String timerAfterTick() {
        // One run of the task stands for one second of the app's timer.
        activity.tickTask.run();
        Host.idle(10);
        return activity.timerText.getText().toString();
    }

    private String lastSent() {
        return PdBase.sentMessages.get(PdBase.sentMessages.size() - 1);
    }

    @Test
    public void menuSwitchesTheModeAndTheInfoBackground() {
        ViewGroup layout = activity.findViewById(R.id.relativelayoutID);
        // In metronome mode the first menu item offers the way back, so it shows the tuning fork.
        assertEquals(R.drawable.ic_tuning_fork, res(activity.optionsMenu.getItem(0).getIcon()));
        assertEquals(R.drawable.bg_metronome, res(layout.getBackground()));
        for (View v : new View[]{activity.metronomeButton, activity.bpmUpButton, activity.beatCountDownButton,
                activity.subdivisionDigit, activity.timerText, activity.pitchHitButtons[17], activity.beatGridButtons[3][1]}) {
            assertEquals(VISIBLE, v.getVisibility());
        }
        assertTrue(activity.metronomeButton.isEnabled());
        for (View v : new View[]{activity.tuneButtons[0], activity.noBigButton, activity.playButton, activity.tuneModeGroup}) {
            assertEquals(GONE, v.getVisibility());
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ListView) {
                assertNotEquals("a tune list on the metronome", VISIBLE, layout.getChildAt(i).getVisibility());
            }
        }

        menu(R.id.action_help_info);
        assertTrue(activity.metronomeInfoMode);
        assertEquals(R.drawable.bg_metronome_info, res(layout.getBackground()));
        menu(R.id.action_help_info);
        assertEquals(R.drawable.bg_metronome, res(layout.getBackground()));

        // info left on, then back to the tuner: the info mode ends with the metronome mode
        menu(R.id.action_help_info);
        // Choosing the metronome item again returns to the tuner, ends the info mode and sends
        // onOff_a 0.
        menu(R.id.action_metronome);
        assertFalse(activity.metronomeInfoMode);
        assertEquals(R.drawable.ic_metronome, res(activity.optionsMenu.getItem(0).getIcon()));
        assertEquals(R.drawable.bg_no_buy, res(layout.getBackground()));
        assertEquals("onOff_a 0.0", lastSent());
        assertEquals(VISIBLE, activity.tuneButtons[0].getVisibility());
        assertEquals(VISIBLE, activity.tuneLists[1].getVisibility());
        assertEquals(GONE, activity.metronomeButton.getVisibility());
        assertFalse(activity.metronomeButton.isEnabled());
        // A null parent shows that the beat grid cells are removed from the layout, not only
        // hidden.
        assertNull(activity.beatGridButtons[0][0].getParent());
    }

    @Test
    public void playButtonTicksAndTimer() {
        String stopped = activity.timerText.getText().toString();
        assertEquals(stopped, timerAfterTick()); // stopped: the timer stands
        activity.metronomeButton.performClick();
        // Starting sends the defaults in this order: tempo, subdivisions, then on.
        assertEquals(List.of("bpm_a 60.0", "sub_a 2.0", "onOff_a 1.0"), PdBase.sentMessages);

        PdBase.sentMessages.clear();
        tick(0);
        tick(1);
        // Each tick plays a note in Pd: 81 for the beat tick and 69 for the subdivision tick, each
        // followed by a trigger bang.
        assertEquals(List.of("midinote 81.0", "trigger bang", "midinote 69.0", "trigger bang"), PdBase.sentMessages);
        assertEquals(BEAT, colour(activity.beatGridButtons[0][0]));
        assertEquals(SUB, colour(activity.beatGridButtons[0][1]));
        tick(0);
        assertEquals(BEAT_OFF, colour(activity.beatGridButtons[0][0]));
        assertEquals(SUB_OFF, colour(activity.beatGridButtons[0][1]));
        assertEquals(BEAT, colour(activity.beatGridButtons[1][0]));
        tick(0);
        tick(0);
        // With 4 beats the ticks run beat 0, 1, 2, 3, and this fifth beat tick wraps back to beat
        // 0.
        tick(0); // the fifth beat starts the bar again
        assertEquals(BEAT, colour(activity.beatGridButtons[0][0]));
        assertEquals(BEAT_OFF, colour(activity.beatGridButtons[3][0]));

        assertEquals("00:01", timerAfterTick());
        activity.bpmUpButton.performClick(); // a tempo change while it plays
        // A tempo change while playing keeps the timer counting.
        assertEquals("00:02", timerAfterTick());

        activity.metronomeButton.performClick();
        assertEquals("onOff_a 0.0", lastSent());
        // Stopping resets the timer to 00:00, unlights the grid and restores the button image.
        assertEquals("00:00", activity.timerText.getText().toString());
        assertEquals(BEAT_OFF, colour(activity.beatGridButtons[0][0]));
        assertEquals(R.drawable.metronome_center, res(activity.metronomeButton.getBackground()));
    }

    @Test
    public void controlsKeepTheirLimitsAndResetRestoresThem() throws InterruptedException {
        activity.bpmUpButton.performClick();
        assertEquals("bpm_a 61.0", lastSent());
        // 40 steps down from 61 would give 21, but the tempo stops at its floor of 25.
        click(activity.bpmDownButton, 40);
        assertEquals(25, metro.bpm);

        // held: the bpm climbs every 100 ms until let go
        activity.bpmUpButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The repeat runs on real time, so the test sleeps instead of idling the looper; after 350
        // ms at one step per 100 ms, at least 2 steps are expected.
        Thread.sleep(350);
        Host.idle(10);
        activity.bpmUpButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Thread.sleep(100);
        Host.idle(10);
        int held = metro.bpm;
        assertTrue("bpm after holding: " + held, held >= 27);
        assertEquals("bpm_a " + held + ".0", lastSent());
        Thread.sleep(250);
        Host.idle(10);
        // 250 ms after release the tempo has not moved, so letting go stops the repeat.
        assertEquals(held, metro.bpm);

        // a tempo row: its bpm, its LED, the marks whose range holds it
        activity.pitchHitButtons[7].performClick();
        // Tempo row 7 sets 83 bpm; its LED and the marks of rows 6 to 8, whose ranges hold 83,
        // show.
        assertEquals(83, metro.bpm);
        assertEquals("bpm_a 83.0", lastSent());
        assertEquals(List.of(7), shown(activity.ledButtons));
        assertEquals(List.of(6, 7, 8), shown(activity.tempoMarkButtons));
        activity.pitchHitButtons[17].performClick();
        click(activity.bpmUpButton, 101);
        // 101 steps up from row 17's tempo end at the ceiling of 300.
        assertEquals(300, metro.bpm);
        assertEquals(List.of(), shown(activity.ledButtons));
        assertEquals(List.of(17), shown(activity.tempoMarkButtons));
        // The first digit shows the hundreds, 3 for 300; at 60 it is blank (num_empty).
        assertEquals(R.drawable.num_3, res(activity.bpmDigitButtons[0].getBackground()));

        click(activity.beatCountUpButton, 13);
        // 13 steps up from 4 beats would give 17, capped at 16; the grid grows to row 15.
        assertEquals(16, metro.beats);
        assertEquals(R.drawable.num_1, res(activity.countDigitButtons[0].getBackground()));
        assertEquals(R.drawable.num_6, res(activity.countDigitButtons[1].getBackground()));
        assertNotNull(activity.beatGridButtons[15][1].getParent());
        click(activity.beatCountDownButton, 15);
        // 15 steps down from 16 stop at the floor of 2 beats, and row 2 leaves the layout.
        assertEquals(2, metro.beats);
        assertNull(activity.beatGridButtons[2][0].getParent());

        click(activity.beatNoteUpButton, 3);
        assertEquals(16, metro.beatNote);
        // The beat note doubles 4→8→16 and stays at 16; Pd gets bpm times beatNote/4, so 300 ×
        // 16/4 = 1200.
        assertEquals("bpm_a 1200.0", lastSent());
        assertEquals(R.drawable.beat_note_16, res(activity.beatNoteButton.getBackground()));
        click(activity.beatNoteDownButton, 4);
        assertEquals(2, metro.beatNote);
        // Four steps down halve it 16→8→4→2 and stop at 2; 300 × 2/4 = 150.
        assertEquals("bpm_a 150.0", lastSent());
        activity.pitchHitButtons[7].performClick(); // a tempo row on half notes
        // Row 7's 83 bpm on half notes is sent as 83 × 2/4 = 41.5.
        assertEquals("bpm_a 41.5", lastSent());

        click(activity.subdivisionUpButton, 3);
        // From the default of 2, three steps up stop at the ceiling of 4 subdivisions; four steps
        // down then stop at 1.
        assertEquals(4, metro.subdivisions);
        assertNotNull(activity.beatGridButtons[1][3].getParent());
        click(activity.subdivisionDownButton, 4);
        assertEquals(1, metro.subdivisions);
        assertEquals(R.drawable.num_1, res(activity.subdivisionDigit.getBackground()));

        menu(R.id.action_reset);
        // Reset restores the defaults: bpm 60, 2 subdivisions, 4 beats, quarter note. It also
        // restores their digits, LED row 3 and the grid.
        assertEquals(List.of(60, 2, 4, 4), List.of(metro.bpm, metro.subdivisions, metro.beats, metro.beatNote));
        assertEquals(R.drawable.num_empty, res(activity.bpmDigitButtons[0].getBackground()));
        assertEquals(R.drawable.beat_note_4, res(activity.beatNoteButton.getBackground()));
        assertEquals(List.of(3), shown(activity.ledButtons));
        assertNotNull(activity.beatGridButtons[3][1].getParent());
    }
}
