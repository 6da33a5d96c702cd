// Stand-in for the Play billing client's purchases listener.
package j0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface o_2 {
    void onPurchasesUpdated(d_2 result, List<Purchase> purchases);
}
