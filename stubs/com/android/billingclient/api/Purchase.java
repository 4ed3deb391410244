// Stand-in for the Play billing library's purchase class.
package com.android.billingclient.api;

/**
 * A store purchase: its order id, product id (sku) and purchase token.
 */
public final class Purchase {
    private final String orderId;
    private final String productId;
    private final String token;

    public Purchase(String orderId, String productId, String token) {
        this.orderId = orderId;
        this.productId = productId;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return productId;
    }

    public String getPurchaseToken() {
        return token;
    }
}
