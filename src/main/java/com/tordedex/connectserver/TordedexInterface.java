/*
 * Sends the game's first login, slot saves, save loads and prop consumptions to the game server as
 * form-encoded HTTP POSTs, all through the one private post helper. initSDK keeps gameId and
 * account in static fields that every later call sends again, so it has to run before the others.
 * Each call blocks its thread until the reply, allowing up to five seconds to connect and five
 * more to read. A failure is logged and comes back as null.
 */
package com.tordedex.connectserver;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The game's client of its server: first login, saves by slot and prop consumption, over HTTP
 * with form-encoded parameters.
 */
public class TordedexInterface {

    /** The game server's base address. */
    public static String serverUrl = "http://pay.example";

    /**
     * Set only by initSDK and read by every later request.
     */
    private static String gameId = "";
    private static String account = "";

    //首次登录上传到服务器
    public static void initSDK(String platformId, String gameId, String account) {
        TordedexInterface.gameId = gameId;
        TordedexInterface.account = account;
        post("/login", "platformId", platformId, "gameId", gameId, "account", account);
    }

    //保存游戏数据到服务器
    public static void SaveGameData(String ext1, int slot, String data, String ext2) {
        // The slot goes out as decimal text, so slot 3 is sent as "3". The extras are sent after
        // the data, in a different order from the parameter list.
        post("/save", "gameId", gameId, "account", account, "slot", "" + slot, "data", data,
                "ext1", ext1, "ext2", ext2);
    }

    //从服务器取存档, "" when there is none, null when the server can't be reached
    public static String LoadGameData(int slot) {
        // A reply that is not HTTP 200 also gives null.
        return post("/load", "gameId", gameId, "account", account, "slot", "" + slot);
    }

    public static void SavePropConsume(String data) {
        post("/prop", "gameId", gameId, "account", account, "data", data);
    }

    /** Posts name/value pairs to the server; the reply's text, or null on failure. */
    private static String post(String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            // params alternate name and value, so ("slot", "3", "data", "a b") becomes
            // "slot=3&data=a+b". Only the values are URL-encoded.
            for (int i = 0; i < params.length; i += 2) {
                if (i > 0) form.append('&');
                form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the request body before the response code is asked for.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For example, the local GameServer answers 404 for a path it does not know.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("TordedexInterface", path + " answered " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads 4096-byte chunks until read returns no more bytes. Decoding all the bytes
                // at once afterwards keeps a UTF-8 character that is split across two chunks
                // intact.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            // Catches timeouts, refused connections and encoding errors alike.
            Log.e("TordedexInterface", path + " failed: " + e);
            return null;
        }
    }
}
