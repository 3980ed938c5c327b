/*
 * Serves as the bridge native game code calls through callJava. The JSON request's
 * JavaInterfaceFunc picks a handler, each handler writes its reply into the static returnCString
 * and sets isEnd, and returnC then lets callJava return that string. init must come first: it
 * creates the tvsdk that login, Pay and Exit use, fills account and platformId, and loads the
 * saved slots. Pay, SaveGameData and SaveConsumeProp hand their work to new threads and reply at
 * once, and a payment's outcome comes back later through the native PayResult.
 */
package com.tordedex.callJava;

import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import com.tordedex.connectserver.TordedexInterface;
import com.tordedex.platform.MonthlyGame.GameActivityCocos99;
import com.tordedex.tv.sdk.TVSDKClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyCall99 {

    /**
     * Values of the latest Pay request; the payment thread uses its own copies, so a later request
     * can't change a payment in progress.
     */
    public static String productId = "";
    public static String orderCode = "";
    /**
     * Replaced in init by the reply's userId; it is sent to the SDK as userId and starts every
     * generated order id.
     */
    public static String account = "";
    public static String platformId = "";   //bossId
    /**
     * Copied from the init request and passed into tvsdk.init.
     */
    public static String cpId = "";
    public static String gameId = "";
    public static String key = "";

    /**
     * Set by GameActivityCocos99.onCreate and used as the Context for tvsdk.init and
     * formateFileSize.
     */
    public static GameActivityCocos99 activity;
    public static TVSDKClient tvsdk;

    /**
     * Kept at 1000 unless init's reply has a non-empty maxPrice, e.g. "500" gives 500.
     */
    public static int maxPrice=1000;                           //扣费上限

    private static boolean isEnd = false;

    //c调用java
    public static String callJava(final String szJsContext)
    {
        Log.d("callJava", szJsContext);
        System.out.println("call:"+szJsContext);
        // Cleared per call so no reply leaks into the next; tvsdkLogin appends to returnCString
        // and relies on this.
        returnCString = "";
        isEnd = false;

        try {
            // Malformed JSON or a missing JavaInterfaceFunc throws here, and the catch ends the
            // call with an empty reply.
            JSONObject jsCallin = new JSONObject(szJsContext);
            String szCallFuncName = jsCallin.getString("JavaInterfaceFunc");
            if (szCallFuncName.equals("init")) {
                //SDK接口初始化
                cpId = jsCallin.getString("cpId");
                gameId = jsCallin.getString("gameId");
                key = jsCallin.getString("key");

                // Sizes the saved-slot array; tvsdkInit loads this count minus two slots.
                serverLoadParamTypeNums = jsCallin.getInt("ServerLoadParamNums");

                tvsdkInit();
            } else if (szCallFuncName.equals("SaveGameData")) {
                //保存游戏数据到服务器
                saveGameDateType = -1;
                //SaveDateType           (存档位置 n)
                saveGameDateType = jsCallin.getInt("SaveDateType");
                //SaveDate               (存档字符串 )
                saveGameDate = jsCallin.getString("SaveDate");

                // Nothing is uploaded for empty data or slot -1; a missing field throws at getInt
                // or getString before this check.
                if(!saveGameDate.equals("") && saveGameDateType != -1) {
                    // The upload runs on its own thread and isEnd is set at once, so the game gets
                    // an empty reply without waiting for the server. The thread keeps this call's
                    // slot and data, which the next save overwrites.
                    final int slot = saveGameDateType;
                    final String data = saveGameDate;
                    new Thread(){
                        public void run() {
                            TordedexInterface.SaveGameData("",slot,data,"");
                        }
                    }.start();
                }
                isEnd = true;
            } else if (szCallFuncName.equals("login")) {
                tvsdkLogin();
            } else if (szCallFuncName.equals("GetAndVersion")) {
                GetAndVersion();
            } else if (szCallFuncName.equals("getSystemMemorySize")) {
                getSystemMemorySize();
            } else if (szCallFuncName.equals("Pay")) {
                //ProductId
                productId = jsCallin.getString("ProductId");
                //OrderCode
                orderCode = jsCallin.getString("OrderCode");
                // Payment runs off this thread and isEnd is set immediately. callJava therefore
                // returns "" and the outcome reaches native code later through PayResult. The
                // thread keeps this call's product and order, which the next Pay overwrites.
                final String payProductId = productId, payOrderCode = orderCode;
                new Thread(){
                    public void run() {
                        tvsdkPay(payProductId, payOrderCode);
                    }
                }.start();
                isEnd = true;
            }else if (szCallFuncName.equals("SaveConsumeProp")) {
                //Data
                saveConsumeProp = jsCallin.getString("Data");
                SaveConsumeProp();
            }else if (szCallFuncName.equals("Exit")) {
                tvsdkExit();
            }else {
                // An empty or unknown name has no handler.
                return "No Func To Call";
            }

        } catch (JSONException jex) {
            // A bad request or a missing field still ends the call, with what was set so far.
            jex.printStackTrace();
            isEnd = true;
        }

        // Every handler shown sets isEnd before returning, so returnC normally returns at once.
        returnC();
        return returnCString;
    }

    /**
     * Static and shared, so a returned reply holds only until the next call clears it.
     */
    public static String returnCString = "";
    public static int serverLoadParamTypeNums = 0;
    public static int saveGameDateType = -1;
    public static String saveGameDate  = "";
    public static String saveConsumeProp = "";
    //等待处理结束后返回C
    public static void returnC(){
        // Polls every 50 ms on the caller's thread; an interrupt is printed and the waiting goes
        // on.
        while(!isEnd){
            try{Thread.sleep(50);}catch (InterruptedException e){e.printStackTrace();}
        }
    }


    public static void tvsdkLogin() {

        tvsdk.login();
        String szUnfinishedOrders  = tvsdk.getUnfinshOrders();

        returnCString += szUnfinishedOrders;
        Log.d("tvsdkLogin", "tvsdkLogin:"+returnCString);

        isEnd = true;
    }

    /**
     * 格式化文件大小
     */
    public static String formateFileSize(long size){
        return Formatter.formatFileSize(activity, size);
    }

    //取设备总内存: MemTotal in /proc/meminfo, in kB
    public static void getSystemMemorySize(){
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("MemTotal:")) {
                    // Example: "MemTotal:  2048000 kB" keeps the digits 2048000, and times 1024
                    // gives 2097152000 bytes to format. With no MemTotal line or a read error the
                    // reply stays empty.
                    returnCString = formateFileSize(Long.parseLong(line.replaceAll("\\D+", "")) * 1024);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isEnd = true;
    }

    //取安卓系统版本号
    public static void GetAndVersion(){
        returnCString = Build.VERSION.SDK;
        Log.d("GetAndVersion", "GetAndVersion:"+returnCString);
        isEnd = true;
    }

    public static void SaveConsumeProp(){
        if(!saveConsumeProp.equals("")){
            // The thread keeps this call's record, which the next call overwrites.
            final String prop = saveConsumeProp;
            new Thread() {
                public void run() {
                    TordedexInterface.SavePropConsume(prop);
                }
            }.start();
        }
        isEnd = true;
    }

    //订单ID
    public static String getOnlyID(){
        long time=System.currentTimeMillis();
        // Concatenated without separators: account "u1", time 5000 and random 42 give "u1500042".
        return account+time+getRandom(1000);
    }

    public static int getRandom(int n){
        Random random = new Random();
        // Moves the signed remainder into 0..n-1 for positive n: -1234567 % 1000 is -567, plus
        // 1000 is 433, and % 1000 leaves 433.
        return (random.nextInt()%n+n)%n;
    }

    /**
     * Runs on Pay's worker thread, and tvsdk.pay returns its result directly. PayResult then gets
     * "success", the payResultInfo text on failure, "pay fail" for a null result, or "" if the
     * result can't be parsed.
     */
    public static void tvsdkPay(String productId, String orderCode) {
        HashMap<String,String> pay = new HashMap<String,String>();
        pay.put("productId", productId);
        pay.put("notifyUrl", "http://pay.example/notify/tvsdk_notify.ashx");
        pay.put("gameExtend", "");
        // E.g. "u1500042_A9" for game order "A9"; PayResult reports only productId.
        pay.put("orderCode", getOnlyID()+"_"+orderCode);
        pay.put("userId", account);
        String result = tvsdk.pay(pay);
        String szPayRet = "";
        if (result != null)
        {
            try {
                JSONObject jo = new JSONObject(result);
                if(jo.getString("payResult").equals("true"))
                {
                    System.out.println("pay success");
                    szPayRet = "success";
                }
                else
                {
                    System.out.println("pay fail");
                    szPayRet = jo.getString("payResultInfo");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            System.out.println("pay fail");
            szPayRet = "pay fail";
        }

        // The native callback runs on this worker thread, not on callJava's caller.
        PayResult(productId, szPayRet);

    }

    public static void tvsdkInit() {
        // Each init makes a new client and drops any earlier one.
        tvsdk = new TVSDKClient();

        HashMap<String,String> info =new HashMap<String,String>();
        info.put("key", key);
        info.put("cpId", cpId);
        info.put("gameId", gameId);
        info.put("deviceId", "");
        info.put("userId", account);
        info.put("isNetGame", "false");
        // bossId, userId and maxPrice are read in that order; a missing field skips the rest,
        // leaving the later fields at their old values.
        String userInfo = tvsdk.init(info, activity);
        System.out.println("userInfo::::"+userInfo);

        try {
            JSONObject jo = new JSONObject(userInfo);
            platformId = jo.getString("bossId");
            account = jo.getString("userId");
            String max=jo.getString("maxPrice");
            if(max!=null){
                if(!max.equals("")) maxPrice = Integer.parseInt(max) ;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("NetHander.account ::::"+ account +"gameId"+gameId);

        //首次登录上传到服务器
        TordedexInterface.initSDK(platformId, gameId, account);

        //返回游戏
        m_szServeGameData = new String[serverLoadParamTypeNums];

        // Reply: {"ReturnData":[account, maxPrice, platformId, slot 0, slot 1, ...]}.
        JSONObject jsReturn = new JSONObject();
        JSONArray jaReturnCString = new JSONArray();
        //ReturnData

        //账号
        jaReturnCString.put(account);
        //最高金额
        jaReturnCString.put(""+maxPrice);
        //平台id
        jaReturnCString.put(platformId);

        //服务器数据
        for(int nBegin=0; nBegin<serverLoadParamTypeNums-2; nBegin++){
            //从服务器取存档
            m_szServeGameData[nBegin] = ifNullReturnZero(TordedexInterface.LoadGameData(nBegin));
            // Example: ServerLoadParamNums 5 loads slots 0 to 2, giving six entries; a count of 0
            // to 2 loads none.
            jaReturnCString.put(m_szServeGameData[nBegin]);
        }

        try{
            jsReturn.put("ReturnData", jaReturnCString);
        }catch (JSONException jex){
            jex.printStackTrace();
        }
        returnCString = jsReturn.toString();
        isEnd = true;
    }


    private static String m_szServeGameData[];
    //判断是否为空,为空则返回"0"
    private static String ifNullReturnZero(String szInput){
        // null and "" both give "0"; "abc" stays "abc".
        return (szInput == null || "".equals(szInput))?"0":szInput;
    }


    //java回调C
    public static native void PayResult(String productId,String ret);


    public static void tvsdkExit() {
        // Needs init to have created tvsdk.
        tvsdk.close();
        isEnd = true;
    }

}
