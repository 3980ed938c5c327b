/*
 * Drives MonthlyCall99.callJava with JSON requests that name a function in JavaInterfaceFunc. It
 * checks the string replies, the PayResult calls recorded in received and what arrives at the
 * local GameServer. Each test starts the app afresh through NativeGame.start, which replaces the
 * server and clears received. Pay and the uploads finish on worker threads, so their effects are
 * polled with await instead of being read right after the call.
 */
package com.tordedex;

import static com.tordedex.NativeGame.await;
import static com.tordedex.NativeGame.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.Formatter;

import com.tordedex.callJava.MonthlyCall99;
import com.tordedex.tv.sdk.TVSDKClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallJavaTest {

    /**
     * The init request that most tests begin with, so that the player is signed in first.
     */
    static final String INIT =
            "{\"JavaInterfaceFunc\":\"init\",\"cpId\":\"c1\",\"gameId\":\"g1\",\"key\":\"k1\",\"ServerLoadParamNums\":5}";

    @Before
    public void start() throws Exception {
        NativeGame.start();
    }

    /**
     * These statics outlive a test in the same JVM. Left as they are, an acceptPay of true would
     * make later payments succeed.
     */
    @After
    public void reset() {
        TVSDKClient.acceptPay = false;
        TVSDKClient.maxPrice = "";
        MonthlyCall99.maxPrice = 1000;
    }

    static String call(String json) {
        return MonthlyCall99.callJava(json);
    }

    static String pay(String product) {
        return call("{\"JavaInterfaceFunc\":\"Pay\",\"ProductId\":\"" + product + "\",\"OrderCode\":\"o1\"}");
    }

    static String save(String slot, String data) {
        // The slot is written unquoted, so it reaches callJava as a JSON number such as -1.
        return call("{\"JavaInterfaceFunc\":\"SaveGameData\",\"SaveDateType\":" + slot + ",\"SaveDate\":\"" + data + "\"}");
    }

    @Test
    public void initSignsInAndUploadsTheFirstLogin() {
        // The reply lists the SDK's userId, the price limit and the SDK's bossId, then three "0"
        // entries. With the SDK maxPrice empty, the price is the 1000 that reset puts in
        // MonthlyCall99.maxPrice.
        assertEquals("{\"ReturnData\":[\"player1\",\"1000\",\"local\",\"0\",\"0\",\"0\"]}", call(INIT));
        assertTrue(NativeGame.server.logins.contains("local/g1/player1"));
        TVSDKClient.maxPrice = "500";
        // A non-empty SDK maxPrice takes the place of 1000.
        assertEquals("{\"ReturnData\":[\"player1\",\"500\",\"local\",\"0\",\"0\",\"0\"]}", call(INIT));
    }

    @Test
    public void payIsUnpaidUnlessTheSdkAccepts() throws Exception {
        call(INIT);
        // Pay replies "" at once, and its outcome arrives later through PayResult.
        assertEquals("", pay("p1"));
        await(() -> received.contains("PayResult(p1, unpaid)"));
    }

    @Test
    public void requestsInQuickSuccessionKeepTheirOwnValues() throws Exception {
        call(INIT);
        // Twenty rounds of pay, save to slots 3 to 22, and prop, sent back to back. Each request
        // has to arrive with its own product, slot and data, with none lost.
        for (int i = 0; i < 20; i++) {
            pay("q" + i);
            save("" + (i + 3), "lvl=" + i);
            call("{\"JavaInterfaceFunc\":\"SaveConsumeProp\",\"Data\":\"potion:" + i + "\"}");
        }
        // received holds only PayResult messages here, since no stick is moved.
        await(() -> received.size() == 20 && NativeGame.server.saves.size() == 20 && NativeGame.server.props.size() == 20);
        for (int i = 0; i < 20; i++) {
            assertTrue(received.toString(), received.contains("PayResult(q" + i + ", unpaid)"));
            assertEquals("lvl=" + i, NativeGame.server.saves.get("g1/player1/" + (i + 3)));
            assertTrue(NativeGame.server.props.contains("g1/player1/potion:" + i));
        }
    }

    @Test
    public void acceptedPayIsAnUnfinishedOrderAtLogin() throws Exception {
        call(INIT);
        TVSDKClient.acceptPay = true;
        assertEquals("", pay("p1"));
        await(() -> received.contains("PayResult(p1, success)"));
        // The login reply is a JSON array of unfinished orders. The test accepts any entry that
        // starts with the player and ends with the pay request's order code o1.
        JSONArray orders = new JSONArray(call("{\"JavaInterfaceFunc\":\"login\"}"));
        boolean found = false;
        for (int i = 0; i < orders.length(); i++) {
            found |= orders.getString(i).startsWith("player1") && orders.getString(i).endsWith("_o1");
        }
        assertTrue(orders.toString(), found);
    }

    @Test
    public void exitClosesTheSdk() {
        call(INIT);
        assertEquals("", call("{\"JavaInterfaceFunc\":\"Exit\"}"));
        // Exit shows up only as the SDK's "close" log line.
        assertTrue(ShadowLog.getLogsForTag("TVSDKClient").stream().anyMatch(log -> log.msg.equals("close")));
    }

    @Test
    public void saveReachesTheServerAndComesBackAtInit() throws Exception {
        call(INIT);
        assertEquals("", save("1", "lvl=3"));
        await(() -> NativeGame.server.saves.containsKey("g1/player1/1"));
        // A new init loads what was saved to slot 1, and it appears as the fifth entry.
        assertEquals("{\"ReturnData\":[\"player1\",\"1000\",\"local\",\"0\",\"lvl=3\",\"0\"]}", call(INIT));
    }

    @Test
    public void emptySaveOrNoSlotUploadsNothing() throws Exception {
        call(INIT);
        // Empty data and slot -1 still reply "", but they must upload nothing. The exact-map check
        // at the end proves that only slot 2 was stored.
        assertEquals("", save("0", ""));
        assertEquals("", save("-1", "lvl=4"));
        save("2", "lvl=5");
        await(() -> NativeGame.server.saves.containsKey("g1/player1/2"));
        assertEquals(Map.of("g1/player1/2", "lvl=5"), NativeGame.server.saves);
    }

    @Test
    public void consumedPropReachesTheServer() throws Exception {
        call(INIT);
        assertEquals("", call("{\"JavaInterfaceFunc\":\"SaveConsumeProp\",\"Data\":\"potion:2\"}"));
        await(() -> NativeGame.server.props.contains("g1/player1/potion:2"));
    }

    @Test(timeout = 20000)
    public void systemMemorySizeIsTheDevicesTotal() throws Exception {
        // The first line reads like "MemTotal: 16384000 kB". Stripping the non-digits leaves
        // 16384000, and times 1024 that gives the byte count to format.
        String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        long bytes = Long.parseLong(total.replaceAll("\\D+", "")) * 1024;
        assertEquals(Formatter.formatFileSize(MonthlyCall99.activity, bytes),
                call("{\"JavaInterfaceFunc\":\"getSystemMemorySize\"}"));
    }

    @Test(timeout = 20000)
    public void unknownOrBadRequestsStillReturn() {
        // An empty or unknown function name gets "No Func To Call". An init without
        // ServerLoadParamNums, or JSON that does not parse, gets "". The timeout catches a call
        // that never returns.
        assertEquals("No Func To Call", call("{\"JavaInterfaceFunc\":\"\"}"));
        assertEquals("No Func To Call", call("{\"JavaInterfaceFunc\":\"Fly\"}"));
        assertEquals("", call("{\"JavaInterfaceFunc\":\"init\",\"cpId\":\"c1\",\"gameId\":\"g1\",\"key\":\"k1\"}"));
        assertEquals("", call("{JavaInterfaceFunc"));
    }

    @Test
    public void androidVersionIsTheSdks() {
        // The SDK level these tests run at, the same 35 that AppStartTest expects in
        // GetDve.g_and_sdkversion.
        assertEquals("35", call("{\"JavaInterfaceFunc\":\"GetAndVersion\"}"));
    }
}
