// Stand-in for the Play billing client's purchase: a product of a type ("inapp", "subs"), a state (1 purchased), a token.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    final String type;
    private final String productId, token;
    private final int state;

    /**
     * The Play library's Purchase is built from the purchase JSON and its signature; this stub
     * takes product, type, token and state directly.
     */
    public Purchase(String productId, String type, String token, int state) {
        this.productId = productId;
        this.type = type;
        this.token = token;
        this.state = state;
    }

    public List<String> b() { return List.of(productId); }

    public int c() { return state; }

    public String d() { return token; }
}
