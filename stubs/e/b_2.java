// Stand-in for the androidx.appcompat activity base (AAR not usable here): a framework Activity.
package e;

import android.app.Activity;

public class b_2 extends Activity {

    private a_2 actionBar;

    // the support action bar; it hands on to the framework ActionBar
    public a_2 I() {
        if (actionBar == null) {
            actionBar = new a_2(this);
        }
        return actionBar;
    }
}
