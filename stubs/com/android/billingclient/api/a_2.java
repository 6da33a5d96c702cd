// Stand-in for the Play billing client: a store on this device that answers unpaid and owns no purchase
// unless a test adds one; no network. The client is its own builder.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import j0.h_2;
import j0.j_2;
import j0.o_2;
import j0.p_2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class a_2 {
    public static final List<Purchase> owned = new ArrayList<>();
    private static final d_2 OK = new d_2(0, "OK"), NOT_OWNED = new d_2(8, "Item not owned");
    private o_2 listener;

    public static a_2 d(Context context) { return new a_2(); }

    public a_2 d(o_2 listener) { this.listener = listener; return this; }

    /** Enables pending purchases. */
    public a_2 b() { return this; }

    public a_2 a() { return this; }

    public void g(h_2 listener) { listener.a(OK); }

    public void e(g_2 params, BiConsumer<d_2, List<f_2>> callback) {
        List<f_2> details = new ArrayList<>();
        for (g_2.b_2 product : params.products) details.add(new f_2(product.id, product.type));
        callback.accept(OK, details);
    }

    /**
     * The Play client's launchBillingFlow opens the purchase screen; this stub only logs each
     * product, always reports code 1, user canceled, with null purchases to the listener, and
     * returns that result.
     */
    public d_2 c(Activity activity, c_2 params) {
        for (c_2.b_2 product : params.products) Log.d("Billing", "Billing flow: " + product.details.id + ", offer: " + product.offerToken);
        d_2 result = new d_2(1, "User canceled");
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public void f(p_2 params, BiConsumer<d_2, List<Purchase>> callback) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) if (purchase.type.equals(params.type)) purchases.add(purchase);
        callback.accept(OK, purchases);
    }

    public void a(j0.a_2 params, Consumer<d_2> callback) {
        callback.accept(owned.stream().anyMatch(p -> p.d().equals(params.token)) ? OK : NOT_OWNED);
    }

    public void b(j_2 params, BiConsumer<d_2, String> callback) {
        callback.accept(owned.removeIf(p -> p.d().equals(params.token)) ? OK : NOT_OWNED, params.token);
    }
}
