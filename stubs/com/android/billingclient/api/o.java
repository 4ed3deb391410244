// Stand-in for the Play billing library's purchase class, under the obfuscated name the app uses.
package com.android.billingclient.api;

/**
 * A store purchase: a() order id, b() product id, c() purchase token.
 */
public final class o {
    private final String orderId;
    private final String productId;
    private final String token;

    public o(String orderId, String productId, String token) {
        this.orderId = orderId;
        this.productId = productId;
        this.token = token;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return productId;
    }

    public String c() {
        return token;
    }
}
