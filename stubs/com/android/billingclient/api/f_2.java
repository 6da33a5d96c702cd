// Stand-in for the Play billing client's product details: a subscription has one offer, with a token.
package com.android.billingclient.api;

import java.util.List;

public class f_2 {
    final String id;
    private final List<e_2> offers;

    f_2(String id, String type) {
        this.id = id;
        // Here a subscription always has exactly one offer, with token offer- plus its id; Play
        // product details list each offer the product has.
        offers = type.equals("subs") ? List.of(new e_2("offer-" + id)) : null;
    }

    public List<e_2> d() { return offers; }

    public static class e_2 {
        private final String token;

        e_2(String token) { this.token = token; }

        public String a() { return token; }
    }
}
