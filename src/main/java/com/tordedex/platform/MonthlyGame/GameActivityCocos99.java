/*
 * Hands itself to MonthlyCall99 as the Context for its SDK and formatting calls, and forwards
 * resume, pause and new-intent events to the static hooks of TVSDKClient and TVSDKGlobe.
 */
package com.tordedex.platform.MonthlyGame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tordedex.callJava.MonthlyCall99;
import com.tordedex.tv.sdk.TVSDKClient;
import com.tordedex.tv.sdk.TVSDKGlobe;

import org.cocos2dx.lib99.Cocos2dxActivity;

public class GameActivityCocos99 extends ControllerActivity99 {
    /**
     * Logs under Cocos2dxActivity's simple name, not this class's.
     */
    private final static String TAG = Cocos2dxActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate; MonthlyCall99's init and memory query need it, so they must
        // not run before this.
        MonthlyCall99.activity = this;

        Log.d(TAG, " onCreate ok ");
    }


    @Override
    protected void onResume() {
        super.onResume();
        TVSDKClient.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TVSDKClient.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 新intent执行后回调
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TVSDKGlobe.onNewIntent(intent);
    }
}
