/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView, which is not part of this repository:
 * a plain GLSurfaceView with no renderer; keys go on to View's default handling.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
