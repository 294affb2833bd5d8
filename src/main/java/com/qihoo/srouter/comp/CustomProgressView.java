/*
 * Shows a three-stage progress indicator: a waiting bitmap in state 0, and a finished bitmap in
 * state 2, where the listener's onFinished is called once. State 1 draws the processing bitmap and
 * a filled black wedge over it. The wedge grows by 6 degrees on each frame and sets state 2 once
 * it reaches 360, after 60 frames from zero. Each processing frame calls invalidate to schedule
 * the next one, and setState starts a new cycle.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.listener.OnCustomProgressListener;

public class CustomProgressView extends View {
	public int state;// 入口状态 0:waiting 1:processing 2:finish
	int centerX;// 中心X坐标
	int centerY;// 中心Y坐标
	private Paint paint;// 画笔
	private Rect imageRect;
	private Bitmap waitingBitmap;
	private Bitmap finishedBitmap;
	private Bitmap processingBitmap;
	private RectF arcBounds;
	private OnCustomProgressListener listener;
	private boolean finishNotified;
	/**
	 * Only ever increased here and never reset in this class. A second setState(1) finishes on its
	 * first frame unless this package-visible field is set back to 0.
	 */
	float sweepAngle;
	
	public CustomProgressView(Context context) {
		this(context, null);
	}
	
	public CustomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		waitingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.custom_progress_waiting);
		finishedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.custom_progress_finished);
		processingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.custom_progress_processing);
		state = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
		// FILL together with useCenter true in drawArc draws a pie wedge rather than an outline.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 清空画布
		canvas.drawColor(0);
		if (state == 0) {
			// The bitmaps are drawn at the top-left corner while the arc is centred on the view.
			// They line up only when the view is measured at the processing bitmap's size.
			canvas.drawBitmap(waitingBitmap, 0, 0, paint);
		} else {
			if (state == 2) {
				canvas.drawBitmap(finishedBitmap, 0, 0, paint);
				if(listener != null && !finishNotified){
					finishNotified = true;
					listener.onFinished();
				}
			} else {
				sweepAngle+=6;
				if(sweepAngle>=360){
					// sweepAngle is not clamped, so the wedge drawn on this frame may pass 360,
					// which draws as a full circle.
					state = 2;
				}
				canvas.drawBitmap(processingBitmap, 0, 0, paint);
				canvas.drawArc(arcBounds, 0.0f, sweepAngle, true, paint);
				// 重绘界面.
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		// The wedge bounds take the processing bitmap's size, centred on the view's measured
		// centre.
		imageRect = new Rect(centerX - processingBitmap.getWidth() / 2,
				centerY - processingBitmap.getHeight() / 2, centerX + processingBitmap.getWidth()
						/ 2, centerY + processingBitmap.getHeight() / 2);
		arcBounds = new RectF(imageRect);
	}

	/**
	 * 设置入口的状态
	 * 
	 * @param value
	 */
	public void setState(int value) {
		this.state = value;
		// Lets a new cycle call onFinished again.
		finishNotified = false;
		invalidate();// 当状态更新时，重绘界面
	}
	
	public void setCustomProgressListener(OnCustomProgressListener listener) {
		this.listener = listener;
	}
}
