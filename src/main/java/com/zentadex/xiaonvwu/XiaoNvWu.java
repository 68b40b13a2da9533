/*
 * Starts the Cocos2d-x game activity. It loads the cocos2dlua native library when the class loads,
 * sets up payment after the base onCreate, and supplies LuaGLSurfaceView as its surface.
 */
package com.zentadex.xiaonvwu;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class XiaoNvWu extends Cocos2dxActivity{
	
	static {
		System.loadLibrary("cocos2dlua");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new payInit(this);
	}
	
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView(){  
        return new LuaGLSurfaceView(this);             
    }
}
