/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not part of this repository.
 * It only creates and shows the game's GL view; there is no renderer and no GL thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateGLSurfaceView());
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/** Runs the task at once, as there is no GL thread to queue it on. */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
