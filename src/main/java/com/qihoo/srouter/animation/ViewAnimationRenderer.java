/*
 * Renderer for SceneView: instead of drawing to a surface, each frame invalidates the view so that
 * its draw paints the scene.
 */
package com.qihoo.srouter.animation;

import android.view.View;

public class ViewAnimationRenderer extends AnimatedSurfaceRenderer {
	private View view2;
	public ViewAnimationRenderer(View view) {
		// No holder is needed here because drawFrame is overridden.
		super(view,null);
		view2 = view;
	}
	@Override
	protected synchronized void drawFrame() { 
		view2.invalidate(); 
	}
	
}
