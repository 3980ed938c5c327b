/*
 * Feeds joystick motion events to the started GetDve activity and checks the direction keys that
 * reach native code, recorded as key(keyCode, isPress, deviceId, deviceType). It also checks how
 * GetDve classifies input devices. Every helper call clears received first, so each assertion sees
 * only what one stick movement caused.
 */
package org.cocos2dx.lib99;

import static com.tordedex.NativeGame.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tordedex.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetDveTest {

    GetDve game;

    @Before
    public void start() throws Exception {
        game = (GetDve) NativeGame.start().get();
    }

    /**
     * Uses joystick device id 7 unless another is given.
     */
    List<String> stick(float x, float y) {
        return stick(7, x, y);
    }

    /** Moves the stick of a joystick to (x, y); what reached native code. */
    List<String> stick(int device, float x, float y) {
        // Returns the live received list, so it is read before the next stick call clears it.
        received.clear();
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        // A single-pointer move with X and Y set. The device id and SOURCE_JOYSTICK are the parts
        // GetDve reads.
        game.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1, 1, device, 0, InputDevice.SOURCE_JOYSTICK, 0));
        return received;
    }

    @Test
    public void stickSendsDirectionKeys() {
        // 22, 20, 19 and 21 are Android's DPAD_RIGHT, DOWN, UP and LEFT keys, and a positive Y
        // counts as down.
        assertTrue(stick(0.9f, 0).contains("key(22, true, 7, 1)"));
        assertTrue(stick(0, 0).contains("key(22, false, 7, 1)"));
        assertTrue(stick(0, 0.9f).contains("key(20, true, 7, 1)"));
        assertTrue(stick(0, -0.9f).contains("key(19, true, 7, 1)"));
        assertTrue(stick(-0.9f, 0).contains("key(21, true, 7, 1)"));
    }

    @Test
    public void eachStickReleasesTheDirectionItHolds() {
        stick(0.9f, 0);
        // Going straight from right to left releases 22 and presses 21 in the same event.
        assertTrue(stick(-0.9f, 0).containsAll(List.of("key(22, false, 7, 1)", "key(21, true, 7, 1)")));
        stick(8, 0.9f, 0);
        // Device 8 holds its own direction, so centring device 7 releases only its 21, and
        // centring device 8 releases only its 22.
        assertEquals(List.of("key(21, false, 7, 1)"), stick(0, 0));
        assertEquals(List.of("key(22, false, 8, 1)"), stick(8, 0, 0));
    }

    @Test
    public void onlyChangesAreSentAndTheDeadZonePressesNothing() {
        stick(0.8f, 0);
        // 0.8 and 0.9 both mean right, so no message is sent.
        assertEquals(List.of(), stick(0.9f, 0));
        // Values of 0.3 lie in the dead zone. They may release the held right key, but they press
        // nothing.
        assertFalse(stick(0.3f, -0.3f).stream().anyMatch(key -> key.contains("true")));
    }

    @Test
    public void devicesAreClassified() {
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(3).setSources(InputDevice.SOURCE_GAMEPAD).build();
        assertTrue(GetDve.isGamePad(pad));
        assertFalse(GetDve.isDpadDevice(pad));
        assertFalse(game.isKeyboard(pad));
        assertEquals("isGamepad: true | isDpad: false | isKeyboard: false", game.getDeviceType(pad));
        assertEquals("isGamepad: false | isDpad: false | isKeyboard: false", game.getDeviceType(null));
        // An event with no device counts as type 1, and a key event from a gamepad counts as type
        // 2.
        assertEquals(1, GetDve.getDeviceTypeEx(null));
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        shadowOf(key).setDevice(pad);
        assertEquals(2, GetDve.getDeviceTypeEx(key));
    }
}
