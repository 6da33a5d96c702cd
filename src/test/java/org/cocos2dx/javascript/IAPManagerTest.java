/*
 * Drives the in-app purchase manager end to end under Robolectric, with the billing client a_2,
 * the tracker and the JS bridge. Before each test, the static owned-purchase list is emptied, the
 * manager singleton is reset by reflection, AppActivity is built and started, and an item config
 * is installed. Purchases a test adds to a_2.owned are what the client reports as owned, lets be
 * acknowledged, and removes when consumed. Results are read back from ShadowLog by tag: JS holds
 * every script given to the bridge, Billing holds each billing flow, and IAP and Kochava hold the
 * managers' own messages.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest {
    /**
     * Response code 0 is the success code the a_2 client also returns; tests pass it with purchase
     * updates that should count as successful.
     */
    static final d_2 OK = new d_2(0, "");
    AppActivity activity;
    IAPManager iap;

    @Before
    public void setUp() throws Exception {
        // owned is static and outlives each test, and launching delivers purchases already owned,
        // so it is emptied before launch, not after.
        a_2.owned.clear();
        launch();
        // gold has no type and behaves as a consumable in these tests; noads is non_consumable, so
        // it is acknowledged and kept rather than consumed.
        IAPManager.setItemsConfig("{\"a\": {\"id\": \"gold\"}, \"b\": {\"id\": \"noads\", \"type\": \"non_consumable\"}}");
    }

    void launch() throws Exception {
        // The private static instance is nulled by reflection so that the manager the test holds
        // is the one getInstance returns for the activity built below, not one from an earlier
        // test or launch.
        Field instance = IAPManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Cleared here so that when a test launches a second time, as the setup test does, the
        // logs hold only that launch's output.
        ShadowLog.clear();
        // setup() drives the activity through onCreate to resume, which starts the tracker and
        // calls IAPManager.getInstance with this activity.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        iap = IAPManager.getInstance(activity);
    }

    /**
     * Returns the messages logged under a tag, oldest first; for example, log("JS") lists each
     * script in the order the bridge received it.
     */
    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Registers a purchase whose token is id + "-token", so gold gives gold-token; state 1 is
     * purchased, and the failure test uses 2 for one still pending. Being in owned lets a_2 return
     * it from queries, acknowledge it and consume it.
     */
    static Purchase own(String id, String type, int state) {
        Purchase purchase = new Purchase(id, type, id + "-token", state);
        a_2.owned.add(purchase);
        return purchase;
    }

    @Test
    public void startLaunchesTrackerAndBilling() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.cocos2dx.javascript");
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        assertSame(activity, KochavaManager.getInstance().context);
        assertEquals(List.of("Tracker started, app GUID: YOUR_KOCHAVA_APP_GUID"), log("Kochava"));
        assertTrue(log("IAP").contains("Billing setup finished"));
    }

    @Test
    public void paidConsumableIsSavedDeliveredAndConsumed() {
        // A malformed config must not throw out of setItemsConfig; the valid config after it still
        // takes effect, as gem is then consumed.
        IAPManager.setItemsConfig("not json");
        IAPManager.setItemsConfig("{\"c\": {\"id\": \"gem\"}}");
        // Order matters: the token is saved before success is reported, and by the end the consume
        // has removed gem from owned.
        iap.onPurchasesUpdated(OK, List.of(own("gem", "inapp", 1)));
        assertEquals(List.of("InAppManager.savePurchaseToken('gem', 'gem-token');", "InAppManager.onSuccess('gem')"), log("JS"));
        assertTrue(a_2.owned.isEmpty());
    }

    @Test
    public void paidNonConsumableIsAcknowledgedThenDelivered() {
        // noads is acknowledged, which a_2 accepts because its token is owned, and then delivered;
        // it stays owned, so the size is still 1.
        iap.onPurchasesUpdated(OK, List.of(own("noads", "inapp", 1)));
        assertTrue(log("JS").contains("InAppManager.onSuccess('noads')"));
        assertEquals(1, a_2.owned.size());
    }

    @Test
    public void unpaidPurchaseLaunchesFlowAndDeliversNothing() {
        // a_2 logs each flow and answers code 1, user canceled, with no purchases, so nothing
        // reaches JS. The in-app product gets no offer token, while vip, though absent from the
        // config, gets a_2's subscription offer offer-vip.
        IAPManager.purchase("gold", "inapp");
        IAPManager.purchase("vip", "subs");
        assertEquals(List.of("Billing flow: gold, offer: null", "Billing flow: vip, offer: offer-vip"), log("Billing"));
        assertTrue(log("JS").isEmpty());
    }

    @Test
    public void restoreDeliversOwnedPurchases() {
        // With nothing owned, a restore delivers nothing; once vip is owned as a subscription, the
        // second restore saves its token, reports success and then calls restoreCallback, in that
        // order.
        IAPManager.restorePurchases();
        assertTrue(log("JS").isEmpty());
        own("vip", "subs", 1);
        IAPManager.restorePurchases();
        assertEquals(List.of("InAppManager.savePurchaseToken('vip', 'vip-token');", "InAppManager.onSuccess('vip')",
                "InAppManager.restoreCallback('vip')"), log("JS"));
    }

    @Test
    public void setupDeliversOwnedConsumablesAndSubscriptions() throws Exception {
        // All three are owned before the relaunch, so the manager finds them during billing setup:
        // the consumable gold and the subscription vip are delivered, and the non-consumable noads
        // is not.
        own("gold", "inapp", 1);
        own("noads", "inapp", 1);
        own("vip", "subs", 1);
        launch();
        List<String> js = log("JS");
        assertTrue(js.contains("InAppManager.onSuccess('gold')") && js.contains("InAppManager.onSuccess('vip')"));
        assertTrue(!js.contains("InAppManager.onSuccess('noads')"));
    }

    @Test
    public void failuresDeliverNothing() {
        // Each of these must deliver nothing: an error result, an OK result for a purchase still
        // in state 2, and a noads purchase whose token a_2 does not own, so its acknowledge gets
        // code 8.
        Purchase pending = own("gold", "inapp", 2);
        iap.onPurchasesUpdated(new d_2(6, "Error"), List.of(pending));
        iap.onPurchasesUpdated(OK, List.of(pending));
        iap.onPurchasesUpdated(OK, List.of(new Purchase("noads", "inapp", "unowned", 1)));
        assertTrue(log("JS").isEmpty());
        // A gold purchase with an unowned token fails to consume; a_2 answers code 8, Item not
        // owned, and the manager logs that code.
        iap.onPurchasesUpdated(OK, List.of(new Purchase("gold", "inapp", "unowned", 1)));
        assertTrue(log("IAP").contains("Failed to consume: gold, code: 8"));
    }
}
