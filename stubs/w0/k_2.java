// Stand-in for the billing client's purchases-updated listener (billing service not served here).
package w0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface k_2 {

    // purchases is null when the flow brought none
    void a(BillingResult billingResult, List<Purchase> purchases);
}
