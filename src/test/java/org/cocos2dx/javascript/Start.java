/*
 * Runs the game scripts' calls once for a manual look, with no assertions: all logs go to standard
 * output, the activity starts, a consumable gold and a subscription vip are configured, each is
 * bought, and owned purchases are restored. Because a_2 cancels every flow and owns nothing, no
 * purchase is delivered.
 */
package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric and plays the game scripts' part once: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        IAPManager.setItemsConfig("{\"gold\": {\"id\": \"gold\"}, \"vip\": {\"id\": \"vip\", \"type\": \"subscription\"}}");
        IAPManager.purchase("gold", "inapp");
        IAPManager.purchase("vip", "subs");
        IAPManager.restorePurchases();
    }
}
