// Stand-in for the billing library's purchase flow parameters (billing service not served here).
package w0;

import java.util.List;

/**
 * Purchase-flow parameters whose builders accept unset values, unlike the billing library, which
 * throws on missing products or details.
 */
public class g_2 {

    private final List<b_2> products;

    private g_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public List<b_2> getProducts() {
        return products;
    }

    public static class Builder {

        private List<b_2> products;

        public g_2 a() {
            return new g_2(products);
        }

        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }
    }

    // one product to buy
    public static class b_2 {

        private final h_2 details;

        private b_2(h_2 details) {
            this.details = details;
        }

        public static Builder a() {
            return new Builder();
        }

        public h_2 getProductDetails() {
            return details;
        }

        public static class Builder {

            private h_2 details;

            public b_2 a() {
                return new b_2(details);
            }

            // product details
            public Builder b(h_2 details) {
                this.details = details;
                return this;
            }
        }
    }
}
