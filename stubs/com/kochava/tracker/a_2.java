// Stand-in for the Kochava attribution tracker: it starts and logs its app GUID; it sends nothing.
package com.kochava.tracker;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static final a_2 tracker = new a_2();

    public static a_2 h() { return tracker; }

    public void a(Context context, String appGuid) { Log.d("Kochava", "Tracker started, app GUID: " + appGuid); }
}
