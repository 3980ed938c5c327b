/*
 * Game activity that, on creation, logs the device's build details and records itself and the
 * numeric API level in statics. Its static helpers classify an InputDevice as game pad, d-pad or
 * keyboard by testing its source bit masks, and any failure counts as false. Joystick motion
 * becomes direction key presses and releases: dispatchGenericMotionEvent hands each axis value to
 * onAxisEvent, which keeps per-device key state in m_Axis_stateMap so each change reaches
 * Cocos2dxGLSurfaceView only once.
 */
package org.cocos2dx.lib99;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@TargetApi(16)
public class GetDve extends Cocos2dxActivity
{
	/**
	 * g_GetDve is set at the start of onCreate; g_and_sdkversion holds the API level parsed there
	 * and stays 0 if that parse fails.
	 */
	static GetDve g_GetDve;
	static int g_and_sdkversion;
	public static void showMessage(String string) 
	{
		Log.d("showMessage", string);
	}
	
	private Handler handler = new Handler();    //创建Handler 
    int count;                 //计数变量
    public HashMap<Integer, Long> m_key_map = new HashMap<Integer, Long>();
    /**
     * A positive AXIS_Y, which Android reports for a stick pushed down, is sent as DOWN.
     */
    int  KEY_SHOUBING_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    int  KEY_SHOUBING_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    int  KEY_SHOUBING_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    int  KEY_SHOUBING_UP = KeyEvent.KEYCODE_DPAD_UP;
    int  Axis_x = MotionEvent.AXIS_X;
    int  Axis_y = MotionEvent.AXIS_Y;
    /**
     * Per device id, a map from direction key code to 1 (pressed) or 0 (released); a device's map
     * is added on its first stick event and kept.
     */
    public HashMap<Integer, HashMap<Integer,Integer>> m_Axis_stateMap = new HashMap<Integer, HashMap<Integer,Integer>>();
    //按设备保存摇杆方向的按下状态

    public GetDve()
    {
        count    = 0;
    }
    
	@SuppressLint("NewApi") @Override
    @TargetApi(16)
	protected void onCreate(Bundle savedInstanceState)
	{
	    g_GetDve = this;
		super.onCreate(savedInstanceState);
		// Any exception while building the log text or parsing the API level goes to showMessage,
		// and onCreate carries on.
		try
		{
			String phoneInfo = "Product: " + Build.PRODUCT;
	        phoneInfo += ", CPU_ABI: " + Build.CPU_ABI;
	        phoneInfo += ", TAGS: " + Build.TAGS;
	        phoneInfo += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
	        phoneInfo += ", MODEL: " + Build.MODEL;
	        phoneInfo += ", SDK: " + Build.VERSION.SDK;
	        phoneInfo += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
	        phoneInfo += ", DEVICE: " + Build.DEVICE;
	        phoneInfo += ", DISPLAY: " + Build.DISPLAY;
	        phoneInfo += ", BRAND: " + Build.BRAND;
	        phoneInfo += ", BOARD: " + Build.BOARD;
	        phoneInfo += ", FINGERPRINT: " + Build.FINGERPRINT;
	        phoneInfo += ", ID: " + Build.ID;
	        phoneInfo += ", MANUFACTURER: " + Build.MANUFACTURER;
	        phoneInfo += ", USER: " + Build.USER;

	        Log.d("phoneInfo", phoneInfo);

            // Build.VERSION.SDK is the API level as text, e.g. "16" becomes 16.
            g_and_sdkversion = Integer.parseInt(Build.VERSION.SDK);
        }catch (Exception ex)
        {
        	showMessage("error onCreate");
        }
	}

	public String getDeviceType(InputDevice device) {
		String s = "isDpad:1";
		    try {
	        	// Each check catches its own errors and answers false, so a null device gives
	        	// "isGamepad: false | isDpad: false | isKeyboard: false".
	        	s = "isGamepad: " + isGamePad(device) + " | isDpad: "+ isDpadDevice(device) + " | isKeyboard: " +isKeyboard(device);
	        }catch (Exception ex)
	        {
	        	showMessage("error getDeviceType");
	        }

	    return s;
	}
    
	public static boolean isGamePad(InputDevice device) {
		try{
        int source = device.getSources();
        // Each constant carries class bits too, so the whole mask must match: a keyboard's 0x101 &
        // 0x401 is 0x001, not SOURCE_GAMEPAD. A null device throws at getSources and counts as
        // false.
        if (((source &  InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ) ||
                ((source &  InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
            // The device is a game pad.
            return true;
        }
        }catch (Exception ex)
        {
        	showMessage("error isGamePad");
        }
        return false;
    }
	
	public static boolean isDpadDevice(InputDevice device) {
		try{
        int source = device.getSources();
        if ((source &  InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD ) {
            // The device is a d-pad.
            return true;
        }
		}catch (Exception ex)
        {
			showMessage("error isDpadDevice");
        }
        return false;
    }
	
	public static int getDeviceTypeEx(KeyEvent in_device)
    {
		// Returns 2 only when the event's device passes isGamePad, otherwise 1, including for a
		// null event or a failed check.
		int deviceType = 1;
		try{ 
		Log.d("getdve", "getDeviceTypeEx");
        if (in_device == null)
        {
        	Log.d("getdve", " getDeviceTypeEx in_device == null ");
            return deviceType;
            
        }
        InputDevice device = in_device.getDevice();
        boolean bisGamePad = isGamePad(device);
        boolean bisDpad = isDpadDevice(device);
        
        if (bisGamePad)
        {
            deviceType = 2;     //外接手柄
        }
        
		}catch (Exception ex)
        {
			showMessage("error getDeviceTypeEx");
        }

        return deviceType;
    }

	/**
	 * Same full-mask test with SOURCE_KEYBOARD, but as an instance method.
	 */
	public boolean isKeyboard(InputDevice device) {
		try{
        int source = device.getSources();
        if (((source &  InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) ) {
            // The device is a keyboard.
            return true;
        }
        }catch (Exception ex)
        {
        	showMessage("error isKeyboard");
        }
        return false;
    }
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    // A joystick's stick movement is sent on as direction keys, one axis at a time.
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        // Only joystick-source motion is translated and consumed; other motion gets the default
        // handling.
        if (event.isFromSource(InputDevice.SOURCE_JOYSTICK))
        {
            // 2 when the device's sources pass isGamePad, which also accepts a joystick, else 1;
            // onAxisEvent passes it on to sendKeymsg.
            int devtype = isGamePad(event.getDevice()) ? 2 : 1;
            // X is handled before Y, each as its own key pair, so a diagonal stick can hold one
            // horizontal and one vertical direction together.
            onAxisEvent(event.getAxisValue(MotionEvent.AXIS_X), Axis_x, event.getDeviceId(), devtype);
            onAxisEvent(event.getAxisValue(MotionEvent.AXIS_Y), Axis_y, event.getDeviceId(), devtype);
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }


    /**
     * On entry keyCode is the axis id, AXIS_X 0 or AXIS_Y 1, and it is rewritten to a d-pad key
     * code. A reading above 0.5 presses RIGHT or DOWN, below -0.5 LEFT or UP, and one from -0.5 to
     * 0.5 inclusive releases whichever direction on that axis is held.
     */
    void onAxisEvent(float axisValue, int keyCode, int devid, int devtype)
    {
        int ispress = 1;
        // A stick that crosses from one side to the other between two readings releases the
        // direction it held before the new one is pressed.
        HashMap<Integer,Integer> held = this.m_Axis_stateMap.get(devid);
        // Used only outside the dead zone: for X above 0.5 the key to check is LEFT, otherwise
        // RIGHT; Y works likewise with UP and DOWN.
        int opposite = keyCode == Axis_x ? (axisValue > 0.5 ? KEY_SHOUBING_LEFT : KEY_SHOUBING_RIGHT)
                                          : (axisValue > 0.5 ? KEY_SHOUBING_UP : KEY_SHOUBING_DOWN);
        // Example: LEFT is held from -0.9 and the next X reading is 0.8; the recursive call with 0
        // sends LEFT's release, then this call goes on to press RIGHT. Integer.valueOf(1).equals
        // tolerates a missing entry.
        if ((axisValue > 0.5 || axisValue < -0.5) && held != null && Integer.valueOf(1).equals(held.get(opposite)))
        {
            onAxisEvent(0, keyCode, devid, devtype);
        }
        if (axisValue > 0.5)
        {
            if (keyCode == Axis_x)
            {
                keyCode = KEY_SHOUBING_RIGHT;
            }
            else if (keyCode == Axis_y)
            {
                keyCode = KEY_SHOUBING_DOWN;
            }
        }
        else if (axisValue < -0.5)  // Negative direction
        {
            if (keyCode == Axis_x)  //x
            {
                keyCode = KEY_SHOUBING_LEFT;
            }
            else  if (keyCode == Axis_y)
            {
                keyCode = KEY_SHOUBING_UP;
            }
        }
        else if (axisValue >= -0.5 && axisValue <= 0.5)      //摇杆回中,视为释放
        {
           
            ispress = 0;
            if (keyCode == Axis_x)  //x 向左向右只能同时存在一个方向
            {
                // Scans devid's map, held. If none is pressed, keyCode stays the axis number (0 or
                // 1) and nothing is sent.
                if (held != null)
                {
                    Iterator<Map.Entry<Integer, Integer>> entriesex = held.entrySet().iterator();
                    while (entriesex.hasNext())
                    {
                        Map.Entry<Integer, Integer> entryex = entriesex.next();
                        // Values are only 0 or 1, so this finds a direction still marked pressed;
                        // its release is sent below.
                        if (entryex.getValue() == 1)
                        {
                            if (entryex.getKey() == KEY_SHOUBING_RIGHT)
                            {
                                keyCode = KEY_SHOUBING_RIGHT;
                            }
                            else if (entryex.getKey() == KEY_SHOUBING_LEFT)
                            {
                                keyCode = KEY_SHOUBING_LEFT;
                            }
                        }
                        
                    }
                }

            }
            else if (keyCode == Axis_y)  //y 向上向下只能同时存在一个方向
            {
                if (held != null)
                {
                    Iterator<Map.Entry<Integer, Integer>> entriesex = held.entrySet().iterator();
                    while (entriesex.hasNext())
                    {
                        Map.Entry<Integer, Integer> entryex = entriesex.next();
                        if (entryex.getValue() == 1)
                        {
                            if (entryex.getKey()==KEY_SHOUBING_UP)
                            {
                                keyCode = KEY_SHOUBING_UP;
                            }
                            else if (entryex.getKey()==KEY_SHOUBING_DOWN)
                            {
                                keyCode = KEY_SHOUBING_DOWN;
                            }
                        }
                        
                    }
                }
            }
            // The axis ids 0 and 1 never equal a d-pad key code, so this means no pressed
            // direction was found.
            if (keyCode == Axis_x || keyCode == Axis_y)
            {
                return;
            }
        }
        // Only a change is sent: a stick held at 0.9 over many events stores 1 once and sends one
        // press.
        HashMap<Integer,Integer>  buff = this.m_Axis_stateMap.get(devid);
        if(buff != null)
        {
            
            Integer itt = buff.get(keyCode);
            if ( itt !=  null)
            {
                // 数值相同 不再做处理
                if (itt == ispress)
                {
                    return;
                }
                buff.put(keyCode, ispress);
            }
            else
            {
                buff.put(keyCode, ispress);
            }
        }
        else
        {
            // A device's first event creates its map and is always sent.
            HashMap<Integer,Integer> buffex =
            new HashMap<Integer, Integer>();
            buffex.put(keyCode, ispress);
            this.m_Axis_stateMap.put(devid, buffex);
            
        }

        // Sends ispress as a boolean with the device id and the type worked out in
        // dispatchGenericMotionEvent.
        Cocos2dxGLSurfaceView.getInstance().sendKeymsg(keyCode, ispress >= 1, devid, devtype);
       
        return;
    }
    
    public void printData(String data)
    {
    	Log.d("printData", "printData:"+data);
    }
}
