// Stand-in for the billing client's product details listener (billing service not served here).
package w0;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface i_2 {

    void a(BillingResult billingResult, List<h_2> productDetailsList);
}
