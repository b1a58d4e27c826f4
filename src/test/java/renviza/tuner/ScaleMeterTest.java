package renviza.tuner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each string's needle and cents for a pitch (ScaleMeter logs through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class ScaleMeterTest {

    @Test
    public void needleInsideTheWindowAndPinnedBeyondIt() {
        ScaleMeter meter = new ScaleMeter();
        meter.state = new Instrument();
        meter.state.loadTuneModel(2);          // G3 D4 A4 E5: 55 62 69 76
        meter.referenceFreq = 442;
        double[] midi = {69.255, 68.745, 69, 60.005, 80.005};
        int[] string = {2, 2, 2, 2, 0};
        String[] cents = {"+25", "-25", "0", "-899", "+2500"}; // truncated toward zero
        double[] needle = {251, 149, 200, -20, 420}; // target at 200 in 0..400; beyond: 20 px out
        for (int i = 0; i < midi.length; i++) {
            meter.updateStringNeedle(midi[i], string[i]);
            assertEquals(cents[i], meter.centDisplay[string[i]]);
            assertEquals(needle[i], meter.needleOffsets[string[i]], 1e-6);
        }
    }
}
