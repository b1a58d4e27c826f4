// Stand-in for androidx.core MenuItemCompat (AAR not usable here): the item's framework action provider.
package androidx.core.view;

import android.view.ActionProvider;
import android.view.MenuItem;

public class MenuItemCompat {

    public static ActionProvider getActionProvider(MenuItem item) {
        return item.getActionProvider();
    }
}
