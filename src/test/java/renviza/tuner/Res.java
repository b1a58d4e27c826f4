package renviza.tuner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Test help: which resource a view's background was made from. */
final class Res {

    private Res() {
    }

    static int id(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // 0: no background
    static int background(View view) {
        Drawable background = view.getBackground();
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }
}
