// Stand-in for the Play billing client's billing flow params: the products to buy, each its details and an offer token.
package com.android.billingclient.api;

import java.util.List;

public class c_2 {
    List<b_2> products;

    public static a_2 a() { return new a_2(); }

    public static class a_2 {
        private final c_2 params = new c_2();

        public a_2 b(List<b_2> products) { params.products = products; return this; }

        public c_2 a() { return params; }
    }

    public static class b_2 {
        f_2 details;
        String offerToken;

        public static a_2 a() { return new a_2(); }

        public static class a_2 {
            private final b_2 product = new b_2();

            public a_2 c(f_2 details) { product.details = details; return this; }

            public a_2 b(String offerToken) { product.offerToken = offerToken; return this; }

            public b_2 a() { return product; }
        }
    }
}
