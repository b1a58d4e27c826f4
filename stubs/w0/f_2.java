// Stand-in for the billing client's connection listener (billing service not served here).
package w0;

import com.android.billingclient.api.BillingResult;

public interface f_2 {

    // set up finished
    void a(BillingResult billingResult);

    // service disconnected
    void b();
}
