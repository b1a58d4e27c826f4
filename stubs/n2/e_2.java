// Stand-in for the Play task (Play Store service not served here): an already finished task,
// successful or failed; its listeners are called later, posted to the main thread.
package n2;

import android.os.Handler;
import android.os.Looper;

public class e_2<T> {

    private final T result;
    private final Exception failure;

    // failure null: successful with result
    public e_2(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    // on complete
    public e_2<T> a(a_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    // on failure
    public e_2<T> c(b_2 listener) {
        if (failure != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.b(failure));
        }
        return this;
    }

    // result
    public T f() {
        if (failure != null) {
            throw new IllegalStateException(failure);
        }
        return result;
    }

    // successful
    public boolean h() {
        return failure == null;
    }
}
