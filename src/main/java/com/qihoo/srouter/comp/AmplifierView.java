/*
 * Moves a bitmap back and forth along a circle inside a fixed 120 by 120 area. The area is fixed
 * by field values, not by layout. setImgRes must be called first: it decodes the bitmap and places
 * it at the starting spot, and onDraw draws nothing until then. run() is meant for a background
 * thread: every 200 ms it moves offsetX one step, works out offsetY on the circle, and asks for a
 * redraw with postInvalidate.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class AmplifierView extends View implements Runnable {

	// original bitmap
	private int imageRes;
	private int imageWidth;
	private int imageHeight;
	// view and bitmap
	private int viewWidth = 120;
	private int viewHeight = 120;
	private Bitmap bitmap = null;

	// 起始位置
	private int offsetX = 0;
	private int offsetY = 0;
	// 当前移动步长
	private int step = 5;
	// 标识从左至右（true顺时针），从右至左（false逆时针）流动
	private boolean forward;

	// 标记动画开启关闭
	private boolean running = true;
	private Context context;

	public AmplifierView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AmplifierView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * For a 120 area this gives 60 - 20 = 40 for both coordinates.
	 */
	private void resetOffset() {
		offsetX = viewWidth / 2 - 20;
		offsetY = viewHeight / 2 - 20;
	}

	/**
	 * Puts offsetY on a circle of radius viewHeight/2 centred in the area. Example for 120x120:
	 * offsetX 35 gives sqrt(3600 - 625) = 54, so offsetY = 60 - 54 = 6.
	 */
	private void updateOffset(int offsetX) {
		this.offsetX = offsetX;
			offsetY = viewHeight / 2 - (int) Math.sqrt(viewHeight * viewHeight / 4 - 
					(viewWidth/2 -offsetX) * (viewWidth/2 -offsetX));
			// On the return pass the point is mirrored to the lower half, so 6 becomes 114 and the
			// motion closes the circle.
			if(!forward)
				offsetY = viewHeight - offsetY;
	}

	public void setImgRes(int resId) {
		imageRes = resId;
		// Decodes synchronously and replaces any earlier bitmap.
		bitmap = BitmapFactory.decodeResource(context.getResources(), imageRes);
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		
		resetOffset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bitmap != null)
			canvas.drawBitmap(bitmap, offsetX, offsetY, null);
	}

	@Override
	public void run() {	
		while (running) {		
			if(forward){
				// offsetX stays within 1..119, so the value under the square root in updateOffset
				// never goes negative.
				if(offsetX + step < viewWidth){
					updateOffset(offsetX + step);	
				}
				else{
					// At an edge the direction flips and the point steps back instead of crossing
					// the edge.
					forward = !forward;
					updateOffset(offsetX - step);
				}
			}
			else{
				if(offsetX - step > 0){
					updateOffset(offsetX - step);	
				}
				else{
					forward = !forward;
					updateOffset(offsetX + step);
				}
			}
			postInvalidate();
			
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and ends the loop.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
}
