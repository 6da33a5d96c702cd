// Stand-in for the Cocos2d-x JS bridge: no JS engine runs here, so it logs each script it is given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) { Log.d("JS", script); }
}
