// Stand-in for the Play in-app review factory (Play Store service not served here).
package k2;

import android.content.Context;

public class c_2 {

    public static b_2 a(Context context) {
        return new b_2();
    }
}
