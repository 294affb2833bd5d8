/*
 * Draws a green outline arc that grows by 12 degrees on each frame while state is 1. It reaches a
 * full circle after 30 frames from zero, then sets state to 2. In state 2 it calls the listener's
 * onFinished once and draws no arc; in state 0 it draws nothing. Redraws drive the animation: each
 * processing frame calls invalidate, which schedules the next one.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.listener.OnCustomProgressListener;

public class CustomProgressCircle extends View {
	public int state;// 入口状态 0:waiting 1:processing 2:finish
	int centerX;// 中心X坐标
	int centerY;// 中心Y坐标
	private Paint paint;// 画笔
	private Rect imageRect;
	private Bitmap bitmap;
	private RectF arcBounds;
	private OnCustomProgressListener listener;
	float sweepAngle;
	/**
	 * Always true in this class, so the arc only grows here; the false branch would shrink it
	 * toward 0.
	 */
	private boolean rotating = true;
	/**
	 * Makes sure onFinished fires once per setState, even though state 2 can be drawn many times.
	 */
	private boolean finishNotified;
	
	public CustomProgressCircle(Context context) {
		this(context, null);
	}
	
	public CustomProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qihoo_accounts_dialog_logining );
		state = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(context.getResources().getColor(R.color.common_green));
		paint.setStrokeWidth(4.0f);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 清空画布
		canvas.drawColor(0);
		if (state != 0) {
			if (state == 2) {
				if(listener != null && !finishNotified){
					finishNotified = true;
					listener.onFinished();
				}
			} else {
				if(rotating){
					sweepAngle+=12;
					if(sweepAngle>=360){
						sweepAngle = 360;
						// Changes state during drawing; the invalidate below triggers the frame
						// that notifies the listener.
						state = 2;
					}
				}
				else{
					sweepAngle-=12;
					if(sweepAngle<=0){
						sweepAngle = 0;
						state = 2;
					}
				}
				// Needs arcBounds from onMeasure before a processing frame is drawn.
				canvas.drawArc(arcBounds, 0.0f, sweepAngle, false, paint);
				// 重绘界面.
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: a 200x200 view with a 64x64 bitmap gives bounds (68, 68, 132, 132).
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		// The arc takes the logo bitmap's size, centred in the view.
		imageRect = new Rect(centerX - bitmap.getWidth() / 2,
				centerY - bitmap.getHeight() / 2, centerX + bitmap.getWidth()
						/ 2, centerY + bitmap.getHeight() / 2);
		arcBounds = new RectF(imageRect);
	}

	/**
	 * 设置入口的状态
	 * 
	 * @param value
	 */
	public void setState(int value) {
		this.state = value;
		// Clearing the flag lets setState(2) notify again on the next draw.
		finishNotified = false;
		invalidate();// 当状态更新时，重绘界面
	}
	
	/**
	 * Call before setState(1) to restart. Otherwise sweepAngle stays at 360, the first frame
	 * clamps 372 back to 360, and the view finishes at once.
	 */
	public void resetSweep(){
		sweepAngle = 0;
	}

	public void setCustomProgressListener(OnCustomProgressListener listener) {
		this.listener = listener;
	}
}
