// Stand-in for the Play in-app review token (Play Store service not served here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
