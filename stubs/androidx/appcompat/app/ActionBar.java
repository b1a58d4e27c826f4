// Stand-in for the androidx.appcompat action bar: hands the title on to the framework ActionBar.
package androidx.appcompat.app;

import android.app.Activity;

public class ActionBar {

    private final Activity activity;

    public ActionBar(Activity activity) {
        this.activity = activity;
    }

    // does nothing when the activity shows no action bar
    public void setTitle(CharSequence title) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }
}
