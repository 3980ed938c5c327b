/*
 * Stand-in for the TV platform SDK's sign-in and billing client, which is not rebuilt here. It
 * signs in one local player and answers every payment unpaid, unless a test sets acceptPay.
 */
package com.tordedex.tv.sdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TVSDKClient {

    private static final String TAG = "TVSDKClient";

    /** The signed-in player. */
    public static String userId = "player1";
    public static String bossId = "local";
    public static String maxPrice = "";
    /** Only a test sets this: pay then accepts. */
    public static boolean acceptPay = false;

    /** orderCode of each order that pay accepted. */
    private static final List<String> orders = new CopyOnWriteArrayList<>();

    public String init(HashMap<String, String> info, Activity activity) {
        Log.d(TAG, "init " + info + " " + activity);
        Map<String, String> player = new HashMap<>();
        player.put("bossId", bossId);
        player.put("userId", userId);
        player.put("maxPrice", maxPrice);
        return new JSONObject(player).toString();
    }

    public void login() {
        Log.d(TAG, "login " + userId);
    }

    public String getUnfinshOrders() {
        return new JSONArray(orders).toString();
    }

    public String pay(HashMap<String, String> order) {
        Log.d(TAG, "pay " + order);
        if (!acceptPay) {
            return "{\"payResult\":\"false\",\"payResultInfo\":\"unpaid\"}";
        }
        orders.add(order.get("orderCode"));
        return "{\"payResult\":\"true\"}";
    }

    public void close() {
        Log.d(TAG, "close");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }
}
