// Stand-in for androidx.core ActivityCompat (AAR not usable here): hands on to the framework Activity.
package q;

import android.app.Activity;

public class b_2 {

    public static void k(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean l(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
