// Stand-in for androidx.core ContextCompat (AAR not usable here): hands on to the framework Context.
package r;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int b(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable d(Context context, int id) {
        return context.getDrawable(id);
    }
}
