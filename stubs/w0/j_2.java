// Stand-in for the billing client's purchases query listener (billing service not served here).
package w0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j_2 {

    void a(BillingResult billingResult, List<Purchase> purchases);
}
