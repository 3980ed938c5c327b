package org.cocos2dx.lib99;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that hosts the native game: it shows the game's Cocos2dxGLSurfaceView.
 */
public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
