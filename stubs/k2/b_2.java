// Stand-in for the Play in-app review manager (Play Store service not served here): the request
// succeeds with a ReviewInfo and the review flow completes at once (no review page is shown).
package k2;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

import n2.e_2;

public class b_2 {

    // launch the review flow
    public e_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        return new e_2<>(null, null);
    }

    // request a review
    public e_2<ReviewInfo> b() {
        return new e_2<>(new ReviewInfo(), null);
    }
}
