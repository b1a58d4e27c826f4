// Stand-in for the androidx.appcompat share provider (AAR not usable here): the framework one.
// The framework MenuInflater creates it from the menu XML through the (Context) constructor.
package androidx.appcompat.widget;

import android.content.Context;

public class ShareActionProvider extends android.widget.ShareActionProvider {

    public ShareActionProvider(Context context) {
        super(context);
    }
}
