// Stand-in for the billing client's acknowledge listener (billing service not served here).
package w0;

import com.android.billingclient.api.BillingResult;

public interface b_2 {

    void a(BillingResult billingResult);
}
