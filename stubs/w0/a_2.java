// Stand-in for the billing library's acknowledge parameters (billing service not served here).
package w0;

public class a_2 {

    private final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {

        private String purchaseToken;

        /**
         * A missing token builds here; the billing library's builder throws instead.
         */
        public a_2 a() {
            return new a_2(purchaseToken);
        }

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }
}
