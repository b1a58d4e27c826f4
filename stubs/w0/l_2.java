// Stand-in for the billing library's product details query parameters (billing service not served here).
package w0;

import java.util.List;

/**
 * Product-query parameters whose builders accept unset values, unlike the billing library, which
 * throws on a missing product list, id or type.
 */
public class l_2 {

    private final List<b_2> products;

    private l_2(List<b_2> products) {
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

        public l_2 a() {
            return new l_2(products);
        }

        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }
    }

    // one product asked for
    public static class b_2 {

        private final String productId;
        private final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public static class Builder {

            private String productId;
            private String productType;

            public b_2 a() {
                return new b_2(productId, productType);
            }

            // product id
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            // product type, e.g. "inapp"
            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }
        }
    }
}
