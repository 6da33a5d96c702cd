// Stand-in for the Play billing client's setup listener.
package j0;

import com.android.billingclient.api.d_2;

public interface h_2 {
    void a(d_2 result);

    void b();
}
