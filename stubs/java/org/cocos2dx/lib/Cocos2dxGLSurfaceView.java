/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (the engine is not rebuilt here): a
 * GLSurfaceView with no renderer. The back key goes to the listener; as there is no GL thread, a
 * queued event runs at once on the caller's thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public interface onKeyBackTapInterface {
        void onKeyBackTap();
    }

    private static Cocos2dxGLSurfaceView sInstance;

    private onKeyBackTapInterface mKeyBackTapListener;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void addKeyBackTapEventListener(onKeyBackTapInterface listener) {
        mKeyBackTapListener = listener;
    }

    @Override
    public void queueEvent(Runnable event) {
        event.run();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mKeyBackTapListener != null) {
            mKeyBackTapListener.onKeyBackTap();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
