// Stand-in for the billing library's purchases query parameters (billing service not served here).
package w0;

public class m_2 {

    private final String productType;

    private m_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static class Builder {

        private String productType;

        public m_2 a() {
            return new m_2(productType);
        }

        // product type, e.g. "inapp"
        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }
    }
}
