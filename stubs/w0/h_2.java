// Stand-in for the billing library's product details (billing service not served here).
package w0;

public class h_2 {

    private final String productId;
    private final a_2 offer;

    public h_2(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new a_2(formattedPrice);
    }

    // one-time purchase offer
    public a_2 a() {
        return offer;
    }

    // product id
    public String b() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", price=" + offer.a() + "}";
    }

    public static class a_2 {

        private final String formattedPrice;

        public a_2(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        // formatted price text
        public String a() {
            return formattedPrice;
        }
    }
}
