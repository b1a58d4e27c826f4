// Stand-in for the androidx.appcompat activity base (AAR not usable here): a framework Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private ActionBar actionBar;

    // the support action bar; it hands on to the framework ActionBar
    public ActionBar getSupportActionBar() {
        if (actionBar == null) {
            actionBar = new ActionBar(this);
        }
        return actionBar;
    }
}
