// Stand-in for the billing library's purchase (billing service not served here). Only a test
// makes one (the stand-in service holds none by itself): see w0.d_2.setOwnedPurchaseForTest.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    private final String productId;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;

    // purchaseState: 1 purchased, 2 pending, 0 unspecified
    public Purchase(String productId, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    // product ids
    public List<String> b() {
        return Collections.singletonList(productId);
    }

    // purchase state
    public int c() {
        return purchaseState;
    }

    // purchase token
    public String d() {
        return purchaseToken;
    }

    // acknowledged
    public boolean f() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{productId=" + productId + ", state=" + purchaseState
                + ", token=" + purchaseToken + ", acknowledged=" + acknowledged + "}";
    }
}
