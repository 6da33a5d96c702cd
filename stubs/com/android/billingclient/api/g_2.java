// Stand-in for the Play billing client's product details query: the products asked for, each an id and a type.
package com.android.billingclient.api;

import java.util.List;

public class g_2 {
    List<b_2> products;

    public static a_2 a() { return new a_2(); }

    public static class a_2 {
        private final g_2 params = new g_2();

        public a_2 b(List<b_2> products) { params.products = products; return this; }

        public g_2 a() { return params; }
    }

    public static class b_2 {
        String id, type;

        public static a_2 a() { return new a_2(); }

        public static class a_2 {
            private final b_2 product = new b_2();

            public a_2 b(String id) { product.id = id; return this; }

            public a_2 c(String type) { product.type = type; return this; }

            public b_2 a() { return product; }
        }
    }
}
