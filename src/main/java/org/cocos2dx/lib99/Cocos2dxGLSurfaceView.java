package org.cocos2dx.lib99;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface the native game draws on, and the way key messages reach it.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    // Handed straight to native code, since GLSurfaceView.queueEvent needs a renderer.
    public void sendKeymsg(int keyCode, boolean isPress, int devid, int devtype) {
        nativeKeyMsg(keyCode, isPress, devid, devtype);
    }

    private static native void nativeKeyMsg(int keyCode, boolean isPress, int devid, int devtype);
}
