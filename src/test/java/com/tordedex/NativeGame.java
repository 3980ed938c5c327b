/*
 * Stand-in for the native cocos2d-x game, which is not rebuilt here. Robolectric shadows
 * (robolectric.properties names them) take the calls that reach native code,
 * MonthlyCall99.PayResult and Cocos2dxGLSurfaceView's key messages; each is printed and recorded
 * in received. start() does what the game's start does: it launches the app from its manifest's
 * launch intent, with TordedexInterface pointed at a game-server stand-in on this machine. The
 * start example and the tests use it alike.
 */
package com.tordedex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tordedex.callJava.MonthlyCall99;
import com.tordedex.connectserver.TordedexInterface;
import com.tordedex.gameserver.GameServer;

import org.cocos2dx.lib99.Cocos2dxGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public class NativeGame {

    /** What reached native code, in order: "PayResult(p1, unpaid)", "key(22, true, 7, 1)". */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    public static GameServer server;

    static void receive(String message) {
        System.out.println("native: " + message);
        received.add(message);
    }

    public static ActivityController<? extends Activity> start() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new GameServer();
        TordedexInterface.serverUrl = server.url();
        received.clear();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> activity =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(activity, launch).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to five seconds for what a worker thread does. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not done in time");
        }
    }

    @Implements(MonthlyCall99.class)
    public static class ShadowMonthlyCall99 {
        @Implementation
        protected static void PayResult(String productId, String ret) {
            receive("PayResult(" + productId + ", " + ret + ")");
        }
    }

    @Implements(Cocos2dxGLSurfaceView.class)
    public static class ShadowCocos2dxGLSurfaceView extends ShadowGLSurfaceView {
        @Implementation
        protected static void nativeKeyMsg(int keyCode, boolean isPress, int devid, int devtype) {
            receive("key(" + keyCode + ", " + isPress + ", " + devid + ", " + devtype + ")");
        }
    }
}
