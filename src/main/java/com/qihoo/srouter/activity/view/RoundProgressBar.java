/*
 * Draws a circular progress indicator: a background ring, an optional percentage label with a
 * unit, a progress arc or filled sector starting at 12 o'clock, and an optional centre image.
 * Colors, sizes, maximum, style and initial progress come from XML attributes with defaults.
 * Setters change them later; only some setters redraw. max and progress are accessed under the
 * instance lock, and setProgress redraws with postInvalidate.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.qihoo.srouter.R;

public class RoundProgressBar extends View {

	/**
	 * One Paint is reused for every draw step, so each step sets the stroke, color and style it
	 * needs before drawing.
	 */
	private Paint paint = new Paint();


	private int circleColor;
	private int circleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
    private int unitX;
    private int unitY;
    private String unit;
    private int unitTextSize;

	/**
	 * Denominator for both the percentage and the sweep; setMax rejects negative values.
	 */
	private int max;
    private boolean textVisible;
    /**
     * When set, the arc is drawn from a fixed value of 100 instead of the current progress.
     */
    private boolean fullProgress;
	private int progress;
	// 0 draws a stroked arc, 1 a filled sector
	private int style;
    private Drawable centerDrawable;


    /**
     * false makes the sweep negative, so the arc grows counterclockwise from the top.
     */
    private boolean clockwise = true;
	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Missing attributes fall back to a red ring, green progress and text, a 15 px text size, a 5
	 * px ring width, max 100, style 0 and progress 0. Unit position and size default to 0.
	 */
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
		circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundTextColor, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundTextSize, 15);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_roundMax, 100);
		textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_roundTextVisible, true);

		style = mTypedArray.getInt(R.styleable.RoundProgressBar_roundStyle, 0);
        unitX = mTypedArray.getDimensionPixelSize(R.styleable.RoundProgressBar_roundUnitX, 0);
        unitY = mTypedArray.getDimensionPixelSize(R.styleable.RoundProgressBar_roundUnitY, 0);

        unitTextSize = mTypedArray.getDimensionPixelSize(R.styleable.RoundProgressBar_roundUnitTextSize, 0);

        unit = mTypedArray.getString(R.styleable.RoundProgressBar_roundUnit);
        int centerImgId = mTypedArray.getResourceId(R.styleable.RoundProgressBar_roundCenterImage, 0);
        // A resource id of 0 means no centre image, so centreDrawable stays null.
        if (centerImgId > 0) {
            centerDrawable = getContext().getResources().getDrawable(centerImgId);
        }

        fullProgress = mTypedArray.getBoolean(R.styleable.RoundProgressBar_roundFullProgress, false);

		progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_roundProgress, 0);
		// The TypedArray is recycled once all values are copied into fields.
		mTypedArray.recycle();
	}

    public void setIsCW(boolean isCW) {
        this.clockwise = isCW;
    }

	@Override
	protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

		// Both centre coordinates use half the width, so the circle sits in the top square of the
		// view.
		int centre = getWidth()/2;
		// Half the stroke is subtracted so the stroke stays inside the view. Example: width 200,
		// stroke 10 and left padding 0 give centre 100 and radius 95, so the stroke covers 90 to
		// 100.
		int radius = (int) (centre - roundWidth/2 )- getPaddingLeft();
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);
        Log.e("log",""+centre);

		// Stroke width 0 keeps the text at its normal weight; the stroke is restored before the
		// arc.
		paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(Typeface.DEFAULT);
        // Example: progress 30 with max 60 gives 50. Float division means max 0 does not throw.
        int percent = (int)(((float)progress / (float)max) * 100);
		// The label appears only in stroke style 0; the filled sector of style 1 has no text.
		if(textVisible && style == 0){

            float fBaseX = getWidth() / 2;
            Paint.FontMetrics mFontMetrics = paint.getFontMetrics();
            float fTextHeigh = mFontMetrics.bottom - mFontMetrics.top;
            // Centres the text block vertically. Example: height 100, font top -28 and bottom 7
            // give height 35 and baseline 100 - 32.5 - 7 = 60.5.
            float fBaseY = getHeight() - (getHeight() - fTextHeigh) / 2 - mFontMetrics.bottom;


            canvas.drawText(String.valueOf(percent), fBaseX, fBaseY, paint);
            if (!TextUtils.isEmpty(unit)) {
                Paint unitPaint = new Paint();
                unitPaint.setAntiAlias(true);
                unitPaint.setTextAlign(Paint.Align.LEFT);
                unitPaint.setStrokeWidth(0);
                unitPaint.setColor(textColor);
                unitPaint.setTextSize(unitTextSize);
                unitPaint.setTypeface(Typeface.DEFAULT);
                // The unit uses its own paint and is placed at the absolute unitX and unitY, not
                // relative to the percentage text.
                canvas.drawText(unit, unitX, unitY, unitPaint);
            }
		} 
		    // The progress arc is drawn whether or not the label is shown.
		    paint.setStrokeWidth(roundWidth);
			paint.setColor(circleProgressColor);

			RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
            float realProgress = fullProgress ? 100 : progress;
            // Example: progress 25 with max 100 sweeps 90 degrees from -90, the 12 o'clock
            // position, ending at 3 o'clock. With fullProgress and max 100 the sweep is 360.
            float sweepAngle = realProgress * 360 / max;
            if (!clockwise) {
                sweepAngle = -sweepAngle;
            }

			switch (style) {
				case 0:{
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawArc(oval, -90, sweepAngle, false, paint);
					break;
				}
				case 1:{
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					// The filled sector is skipped at zero progress; style 0 still calls drawArc
					// with a zero sweep.
					if(progress !=0)
						canvas.drawArc(oval, -90, sweepAngle, true, paint);
					break;
				}
			}
        if (centerDrawable != null) {
            // Drawn at its intrinsic size, centred in the view.
            int dw = centerDrawable.getIntrinsicWidth();
            int dh = centerDrawable.getIntrinsicHeight();
            int left = (getWidth() - dw) / 2;
            int top = (getHeight() - dh) / 2;
            centerDrawable.setBounds(left, top, left + dw, top + dh);
            centerDrawable.draw(canvas);
        }
	}


	/**
	 * Synchronized together with setMax, getProgress and setProgress, so max and progress are read
	 * and written under the same lock.
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * Only stores the value; the ring changes on the next draw.
	 */
	public synchronized void setMax(int max) {
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Negative values throw. Values above max are clamped, so 150 with max 100 stores 100.
	 * postInvalidate lets this run from a non-UI thread.
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
		
	}
	
	public int getCricleColor() {
		return circleColor;
	}

	/**
	 * No redraw is requested; the new color shows on the next draw.
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	/**
	 * Redraws only when the color actually changes.
	 */
	public void setCricleProgressColor(int cricleProgressColor) {
        if (this.circleProgressColor != cricleProgressColor) {
            this.circleProgressColor = cricleProgressColor;
            invalidate();
        }
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Takes a color resource id and resolves it, unlike setCricleColor, which takes a color value.
	 */
	public void setTextColor(int textColor) {
        int resolveColor = getResources().getColor(textColor);
        this.textColor = resolveColor;
        invalidate();
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Only stores the size; it is used on the next draw.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * Only stores the width; it affects both the radius and the stroke on the next draw.
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

    /**
     * An empty or null unit hides the unit label in onDraw.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }
}
