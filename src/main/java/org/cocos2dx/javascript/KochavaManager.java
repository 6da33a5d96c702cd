/*
 * Keeps one lazily created shared instance that stores an Android context and hands it, with an
 * app GUID string, to the Kochava tracker on init.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.kochava.tracker.a_2;

public class KochavaManager {
	
     public Context context;
    public static KochavaManager _instance = null;

    public KochavaManager() {}
    
    public static KochavaManager getInstance() {
        if (_instance == null) {
          _instance = new KochavaManager();
        }
        return _instance;
      }
 
    public void init(Context context){
		Log.d("AdMob","init");
		// Kept on the shared instance, so later callers can reach the context after init has run.
		this.context=context;
        a_2.h()
        	.a(context, "YOUR_KOCHAVA_APP_GUID");
	}

}
