// Stand-in for the billing library's result (billing service not served here): a response code.
// 0 OK, 1 USER_CANCELED, 8 ITEM_NOT_OWNED, ...
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    // response code
    public int b() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
