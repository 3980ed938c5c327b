/*
 * Stand-in for the TV platform SDK's TVSDKGlobe, which is not rebuilt here: it only logs.
 */
package com.tordedex.tv.sdk;

import android.content.Intent;
import android.util.Log;

public class TVSDKGlobe {

    public static void onNewIntent(Intent intent) {
        Log.d("TVSDKGlobe", "onNewIntent " + intent);
    }
}
