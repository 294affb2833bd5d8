/*
 * Draws one labelled ray out from a centre point. The params hold an angle, a fraction of a
 * maximum radius and a tag, and init turns them into absolute start, end and label positions.
 * drawSelf then strokes the line and draws the tag rotated at its end. init must run before the
 * first draw, because the positions stay zero until it does.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.Circle;
import com.qihoo.srouter.util.AppUtils;

public class StraightLineActor extends Actor{
	private Paint mLinePaint;
	private Paint mTextPaint;
	private StraightLineActorParams mParams;
	
	public static class StraightLineActorParams{
		public int mAngle;
		public float mRelativeRadius;
		public String mTag;
		private float mStartX;
		private float mStartY;
		private float mStopX;
		private float mStopY;
		private float mTextX;
		private float mTextY;
		private float mTextAngle;
		
		public StraightLineActorParams(int angle, float relativeRadius, String tag){
			
			//Y increases from top to bottom
			mAngle=-angle;
			
			mRelativeRadius=relativeRadius;
			mTag=tag;
		}
		
		public void init(Context c, float cX, float cY, float maxRadius){
			//absolute point X, Y, start point
			mStartX=cX;
			mStartY=cY;
			
			//absolute stop point coordinate
			final Circle stopCircle = new Circle((int)cX, (int)cY, (int)(mRelativeRadius*maxRadius));
			//Y increases from top, not bottom, ex 0 angle Y is cY 
			mStopX=(float) stopCircle.pointXAt(mAngle);
			mStopY=(float) stopCircle.pointYAt(mAngle);
			mTextX=mStopX;
			// Lifts the label 3 dp above the line's end so the text baseline sits clear of the
			// stroke.
			mTextY=mStopY-AppUtils.dpToPx(c, 3);
			
			//transform the coordinate
			mTextAngle=90-(-mAngle);
		}
	}
	
	public StraightLineActor(Context c, StraightLineActorParams params, int priority) {
		super(priority);
		mParams=params;
		initPaint(c);
	}
	
	private void initPaint(Context c){
		//line paint
		mLinePaint=new Paint();
		mLinePaint.setColor(Color.parseColor("#626871"));
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(c.getResources().getDimensionPixelSize(R.dimen.halo_stroke_width));
		mLinePaint.setAntiAlias(true);
		
		//text paint
    	Typeface typeface = Typeface.createFromAsset(c.getAssets(), "fonts/AkzidenzGrotesk-LightCond.ttf");
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.parseColor("#626871"));
		mTextPaint.setTypeface(typeface);
		mTextPaint.setTextSize(c.getResources().getDimensionPixelSize(R.dimen.distance_text_size));
		// Centre alignment places the middle of the tag over the end point.
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setAntiAlias(true);
	}
	
	@Override
	public void drawSelf(Canvas c, Paint p) {
		c.drawLine(mParams.mStartX, mParams.mStartY, mParams.mStopX, mParams.mStopY, mLinePaint);
		drawText(c, mParams.mTag, mParams.mTextX, mParams.mTextY, mTextPaint, mParams.mTextAngle);
	}
	
	//draw text rotated by angle around (x, y)
	private void drawText(Canvas canvas, String text, float x, float y, Paint paint,float angle) {
		if (angle != 0) {
			canvas.rotate(angle, x, y);
		}
		canvas.drawText(text, x, y, paint);
		// Rotating back by the same angle about the same point restores the canvas for whatever
		// draws next, and the zero check skips both rotations when no turn is needed.
		if (angle != 0) {
			canvas.rotate(-angle, x, y);
		}
	}
}
