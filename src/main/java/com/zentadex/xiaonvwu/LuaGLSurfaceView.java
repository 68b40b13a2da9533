/*
 * Provides the game's Cocos2d-x GL surface, which ends the whole app process when the back key is
 * pressed.
 */
package com.zentadex.xiaonvwu;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView 
{
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Killing this process ends the app right away, so the base handler is normally not
			// reached for the back key.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
}
