// Stand-in for the androidx.appcompat action bar: hands the title on to the framework ActionBar.
package e;

import android.app.ActionBar;
import android.app.Activity;

public class a_2 {

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    // sets the title; does nothing when the activity shows no action bar
    public void s(CharSequence title) {
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }
}
