// Stand-in for the androidx.appcompat AlertDialog (AAR not usable here): its Builder wraps the
// framework android.app.AlertDialog.Builder and creates a framework AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

    private AlertDialog() {
    }

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        // create
        public android.app.AlertDialog a() {
            return builder.create();
        }

        // cancelable
        public Builder d(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        // message
        public Builder g(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        // negative button
        public Builder h(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        // neutral button
        public Builder i(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        // positive button
        public Builder k(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        // title
        public Builder m(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        // view
        public Builder n(View view) {
            builder.setView(view);
            return this;
        }
    }
}
