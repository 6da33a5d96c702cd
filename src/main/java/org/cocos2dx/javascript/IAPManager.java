/*
 * Bridges a Cocos2d-x JavaScript game to in-app purchasing through one shared instance that
 * getInstance creates. The script side registers products with setItemsConfig, starts buys with
 * purchase and asks for restores with restorePurchases. Results arrive asynchronously in callbacks
 * and onPurchasesUpdated, and every accepted purchase ends in onPurchaseSuccess, which posts the
 * product id and token to InAppManager and, for consumable ids, requests consumption.
 * isBillingReady gates buying and restoring, and inappConfig decides what is consumable, so ids
 * not yet configured are treated as non-consumable.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;

import j0.h_2;
import j0.j_2;
import j0.o_2;
import j0.p_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPManager implements o_2 {
    /**
     * The static purchase and restorePurchases entry points do nothing until getInstance has set
     * this.
     */
    private static IAPManager instance;
    /**
     * Written only by the connection listener: true after a setup result of 0, false again after
     * its disconnect callback.
     */
    private boolean isBillingReady = false;
    /**
     * Cast to Activity to launch the flow and to AppActivity in sendToJS, so it must be an
     * AppActivity.
     */
    private Context context;
    private a_2 billingClient;
    /**
     * Static and keyed by product id; a later config entry with the same id replaces the earlier
     * one.
     */
    private static HashMap<String, ProductConfig> inappConfig = new HashMap<>();

    private IAPManager(Context context) {
        this.context = context;
        billingClient = a_2.d(context)
                .d(this)
                .b() 
                .a();

        // A setup result of 0 marks billing ready and at once replays purchases still owned from
        // earlier sessions; any other code is only logged.
        billingClient.g(new h_2() {
            @Override
            public void a(d_2 result) {
                if (result.b() == 0) {
                    Log.d("IAP", "Billing setup finished");
                    isBillingReady = true;
                    checkUnconsumedPurchases();
                } else {
                    Log.e("IAP", "Billing setup failed: " + result.a());
                }
            }

            @Override
            public void b() {
                Log.w("IAP", "Billing disconnected. Will retry if needed.");
                isBillingReady = false;
            }
        });
    }

    /**
     * Fetches product details first and launches the flow with the first details returned; any
     * type other than "subs" is queried as "inapp".
     */
    private void buyProduct(String productId, String type) {
        if (!isBillingReady) {
            Log.e("IAP", "BillingClient not ready");
            return;
        }

        List<g_2.b_2> products = new ArrayList<>();
        products.add(
                g_2.b_2.a()
                        .b(productId)
                        .c(type.equals("subs") ? "subs" : "inapp")
                        .a()
        );

        g_2 params = g_2.a()
                .b(products)
                .a();

        billingClient.e(params, (result, productDetailsList) -> {
            // Ends with only a log, so the script side receives no callback for an unknown
            // product.
            if (result.b() != 0 || productDetailsList.isEmpty()) {
                Log.e("IAP", "Product not found: " + productId);
                return;
            }

            f_2 productDetails = productDetailsList.get(0);
            c_2.b_2.a_2 paramBuilder = c_2.b_2.a()
                    .c(productDetails);

            // Subscriptions take the first entry of d(); with none, no flow is launched.
            if (type.equals("subs")) {
                List<f_2.e_2> offers = productDetails.d();
                if (offers != null && !offers.isEmpty()) {
                    paramBuilder.b(offers.get(0).a());
                } else {
                    Log.e("IAP", "No offer details found for subscription: " + productId);
                    return;
                }
            }

            c_2 billingFlow = c_2.a()
                    .b(Collections.singletonList(paramBuilder.a()))
                    .a();

            ((Activity) context).runOnUiThread(() -> {
                billingClient.c((Activity) context, billingFlow);
            });
        });
    }

    /**
     * For "inapp" only ids configured as consumable are replayed; for "subs" every purchase is, so
     * owned subscriptions reach the script again on each setup.
     */
    private void checkUnconsumedForType(String type) {
        p_2 params = p_2.a()
                .b(type)
                .a();

        billingClient.f(params, (result, purchases) -> {
            if (result.b() != 0 || purchases.isEmpty()) return;

            for (Purchase purchase : purchases) {
                // Only the first product id of a purchase is looked at, here and in the other
                // handlers.
                String productId = purchase.b().get(0);

                if (type.equals("inapp") && isConsumable(productId)) {
                    onPurchaseSuccess(purchase);
                } else if (type.equals("subs")) {
                    onPurchaseSuccess(purchase);
                }
            }
        });
    }

    /**
     * Keeps the first context it is given; later calls return the existing instance and ignore
     * their argument.
     */
    public static IAPManager getInstance(Context context) {
        if (instance == null) {
            instance = new IAPManager(context);
        }
        return instance;
    }

    /**
     * Only purchases whose c() is 1 are handled; others are dropped without a log.
     */
    private void handlePurchase(Purchase purchase) {
        // 1 = purchased state
        if (purchase.c() == 1) {
            String productId = purchase.b().get(0);

            if (isConsumable(productId)) {
                onPurchaseSuccess(purchase);
                Log.d("IAP", "Checking if " + productId + " is consumable");
            } else {
                // Non-consumables are acknowledged with the d() token, and the script is told of
                // success only when that call returns 0.
                j0.a_2 ack = j0.a_2.b()
                        .b(purchase.d())
                        .a();
                billingClient.a(ack, billingResult -> {
                    if (billingResult.b() == 0) { 
                        onPurchaseSuccess(purchase);
                    }
                });
            }
        }
    }

    /**
     * Unknown ids are non-consumable; a null type or any casing of "consumable" counts, so
     * "Consumable" is true and "durable" false.
     */
    private boolean isConsumable(String productId) {
        if (!inappConfig.containsKey(productId)) return false;
        String type = inappConfig.get(productId).getType();
        return type == null || type.equalsIgnoreCase("consumable");
    }

    /**
     * Notifies the script before consumption finishes, and the consume result is only logged. For
     * id "gem_100" and token "t", the first script is InAppManager.savePurchaseToken('gem_100',
     * 't');.
     */
    private void onPurchaseSuccess(Purchase purchase) {
        String productId = purchase.b().get(0);
        String token = purchase.d();
        
        Log.d("IAP", "Purchase Success: productId = " + productId);

        String saveTokenScript = String.format("InAppManager.savePurchaseToken('%s', '%s');", productId, token);
        sendToJS(saveTokenScript);

        String js = "InAppManager.onSuccess('" + productId + "')";
        sendToJS(js);

        if (isConsumable(productId)) {
            j_2 consumeParams = j_2.b()
                    .b(token)
                    .a();

            billingClient.b(consumeParams, (result, outToken) -> {
                if (result.b() == 0) {
                    Log.d("IAP", "Consumed: " + productId);
                } else {
                    Log.w("IAP", "Failed to consume: " + productId + ", code: " + result.b());
                }
            });
        } else {
            Log.d("IAP", "Product is not consumable: " + productId);
        }
    }

    public static void purchase(String productId, String type) {
        if (instance != null) {
            instance.buyProduct(productId, type);
        }
    }

    /**
     * Every owned purchase first goes through onPurchaseSuccess, so the script gets onSuccess (and
     * consumable ids are consumed) before restoreCallback with the same id.
     */
    private void queryAndRestore(String type) {
        p_2 params = p_2.a()
                .b(type)
                .a();

        billingClient.f(params, (result, purchases) -> {
            if (result.b() == 0 && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    onPurchaseSuccess(purchase);
                    String productId = purchase.b().get(0);
                    String js = "InAppManager.restoreCallback('" + productId + "')";
                    sendToJS(js);
                }
            } else {
                Log.w("IAP", "No purchases to restore for type: " + type);
            }
        });
    }

    /**
     * Returns without any script callback while billing is not ready; both purchase types are
     * queried independently.
     */
    private void restore() {
        if (!isBillingReady) {
            return;
        }
        queryAndRestore("inapp");
        queryAndRestore("subs");
    }

    public static void restorePurchases() {
        if (instance != null) {
            instance.restore();
        }
    }

    /**
     * Scripts run on the GL thread; ids and tokens are pasted inside single quotes in the script
     * text.
     */
    private void sendToJS(final String script) {
        ((AppActivity) context).runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }

    /**
     * Expects an object of objects: the outer keys are ignored and each inner "id" becomes the
     * key, so {"a":{"id":"gem"}} registers "gem" as consumable by default. A parse error prints
     * the stack trace and keeps the entries already stored.
     */
    public static void setItemsConfig(String jsonString) {
        Log.d("IAP", "setConfig " + jsonString);
        try {
            JSONObject root = new JSONObject(jsonString);
            Iterator<String> keys = root.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject obj = root.getJSONObject(key);
                String id = obj.getString("id");
                String type = obj.has("type") ? obj.getString("type") : "consumable";

                inappConfig.put(id, new ProductConfig(type, id));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void checkUnconsumedPurchases() {
        checkUnconsumedForType("inapp");
        checkUnconsumedForType("subs");
    }

    /**
     * A result of 0 with a list hands each purchase to handlePurchase; a code of 1 is passed over
     * silently and other codes are logged.
     */
    @Override
    public void onPurchasesUpdated(d_2 billingResult, List<Purchase> purchases) {
        if (billingResult.b() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.b() != 1) {
            Log.w("IAP", "Purchase error: " + billingResult.a());
        }
    }

    /**
     * Only the type is ever read; the id is stored but unused by isConsumable.
     */
    static class ProductConfig {
        private String type;
        private String id;

        ProductConfig(String type, String id) {
            this.type = type;
            this.id = id;
        }

        public String getType() {
            return type;
        }
    }
}
