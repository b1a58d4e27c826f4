// Stand-in for the billing client (billing service not served here): it answers UNPAID. It
// connects, offers the one product "com.kme.renviza.allfunction" at "US$2.99", holds no purchase,
// and a purchase flow ends with USER_CANCELED. Only a test's own setOwnedPurchaseForTest call
// gives it a purchase. Every answer comes later (50 ms), posted to the main thread, as the service's do.
package w0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d_2 {

    public static final String PRODUCT_ID = "com.kme.renviza.allfunction";
    public static final String PRICE = "US$2.99";

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    // the service's record of the user's purchase; null: none (unpaid)
    private static Purchase ownedPurchase;

    private final k_2 purchasesListener;

    private d_2(k_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder d(Context context) {
        return new Builder();
    }

    // test hook: the purchase the service holds from now on (null: none)
    public static synchronized void setOwnedPurchaseForTest(Purchase purchase) {
        ownedPurchase = purchase;
    }

    // test hook: the purchase the service holds (acknowledging replaces it)
    public static synchronized Purchase getOwnedPurchaseForTest() {
        return ownedPurchase;
    }

    // acknowledge a purchase
    public void a(a_2 params, b_2 listener) {
        int code = ITEM_NOT_OWNED;
        synchronized (d_2.class) {
            Purchase owned = ownedPurchase;
            if (owned != null && owned.d() != null && owned.d().equals(params.getPurchaseToken())) {
                ownedPurchase = new Purchase(owned.b().get(0), owned.c(), owned.d(), true);
                code = OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        post(() -> listener.a(result));
    }

    // end connection
    public void b() {
    }

    // launch the purchase flow: the user cancels, unless a test gave the service the purchase
    public BillingResult c(Activity activity, g_2 params) {
        Purchase owned = getOwnedPurchaseForTest();
        boolean asksOwned = false;
        for (g_2.b_2 product : params.getProducts()) {
            if (owned != null && product.getProductDetails() != null
                    && owned.b().contains(product.getProductDetails().b())) {
                asksOwned = true;
            }
        }
        final BillingResult result = new BillingResult(asksOwned ? OK : USER_CANCELED);
        final List<Purchase> purchases = asksOwned ? Collections.singletonList(owned) : null;
        if (purchasesListener != null) {
            post(() -> purchasesListener.a(result, purchases));
        }
        return new BillingResult(OK);
    }

    // query product details
    public void e(l_2 params, i_2 listener) {
        final List<h_2> details = new ArrayList<>();
        for (l_2.b_2 product : params.getProducts()) {
            if (PRODUCT_ID.equals(product.getProductId()) && "inapp".equals(product.getProductType())) {
                details.add(new h_2(PRODUCT_ID, PRICE));
            }
        }
        post(() -> listener.a(new BillingResult(OK), details));
    }

    // query purchases
    public void f(m_2 params, j_2 listener) {
        Purchase owned = getOwnedPurchaseForTest();
        final List<Purchase> purchases = new ArrayList<>();
        if (owned != null && "inapp".equals(params.getProductType())) {
            purchases.add(owned);
        }
        post(() -> listener.a(new BillingResult(OK), purchases));
    }

    // start connection
    public void g(f_2 listener) {
        post(() -> listener.a(new BillingResult(OK)));
    }

    // the service answers over IPC, a little after the call
    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, 50L);
    }

    public static class Builder {

        private k_2 purchasesListener;

        public d_2 a() {
            return new d_2(purchasesListener);
        }

        // enable pending purchases
        public Builder b() {
            return this;
        }

        // purchases-updated listener
        public Builder c(k_2 listener) {
            purchasesListener = listener;
            return this;
        }
    }
}
