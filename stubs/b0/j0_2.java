// Stand-in for androidx.core MenuItemCompat (AAR not usable here): the item's framework action provider.
package b0;

import android.view.ActionProvider;
import android.view.MenuItem;

public class j0_2 {

    public static ActionProvider a(MenuItem item) {
        return item.getActionProvider();
    }
}
