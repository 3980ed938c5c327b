/*
 * Starts the app from its launch intent and checks the wiring. MonthlyCall99.activity must be the
 * started activity, the content view must hold the game surface, and GetDve must have recorded the
 * SDK level. It also checks, through the SDK's log lines, that resume, pause and new intents reach
 * the TV SDK.
 */
package org.cocos2dx.lib99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.tordedex.NativeGame;
import com.tordedex.callJava.MonthlyCall99;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchIntentStartsTheGame() throws Exception {
        Activity activity = NativeGame.start().get();
        assertSame(activity, MonthlyCall99.activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertEquals(35, GetDve.g_and_sdkversion);
    }

    @Test
    public void lifecycleReachesTheSdk() throws Exception {
        ActivityController<? extends Activity> game = NativeGame.start();
        // setup() has already resumed the activity, so onResume is logged before this pause.
        game.pause();
        game.newIntent(new Intent("open"));
        assertTrue(logged("TVSDKClient", "onResume"));
        assertTrue(logged("TVSDKClient", "onPause"));
        // Matches the start of Intent.toString for an intent with action "open".
        assertTrue(logged("TVSDKGlobe", "onNewIntent Intent { act=open"));
    }

    static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }
}
