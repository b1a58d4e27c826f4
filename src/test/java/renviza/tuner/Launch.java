package renviza.tuner;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity in Robolectric, its host here. The user grants the microphone; the
 * screen's title and the four string buttons are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        MainActivity activity = Host.start(true).get();
        System.out.println(activity.getActionBar().getTitle());
        for (Button button : activity.tuneButtons) {
            System.out.println(button.getText());
        }
    }
}
