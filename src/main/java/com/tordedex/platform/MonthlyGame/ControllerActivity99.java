package com.tordedex.platform.MonthlyGame;

import org.cocos2dx.lib99.GetDve;

/**
 * The game's controller activity: GetDve turns gamepad sticks into key presses.
 */
public class ControllerActivity99 extends GetDve {
}
