/*
 * Draws an optional icon at the left edge and a line of text after it, both centred vertically,
 * with a paint whose shader is taken from the shader field on each draw. Sizes, colours, animation
 * range, duration, repeat count and font choice come from GradientView XML attributes, which are
 * read once in the constructor. start() builds a linear ValueAnimator from startValue to endValue
 * and feeds each value to a GradientUpdateListener bound to this view. That listener can reach the
 * package-visible shader and offset fields. stop() cancels the current animator.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import com.qihoo.srouter.R;

public class GradientView extends View {

	private String text;
	private int textSize;
	int textColor;
	private Drawable icon;
	private int iconWidth, iconHeight, iconPadding;
	private Paint paint;

	private float textAscent;
	private int viewWidth, viewHeight;

	int extraPadding, backgroundColor;
	/**
	 * Package-visible, like shader, so the update listener in this package can read and set it.
	 */
	float offset = 0;
	private int endValue = 600;
	private int startValue = 90;
	private ValueAnimator animator;
	long duration;
	/**
	 * -1 is ValueAnimator.INFINITE, so the animation repeats until stop() by default.
	 */
	private int repeatCount = -1;
	private AnimatorListener animatorListener;
	Shader shader;

	private AnimatorUpdateListener updateListener = new GradientUpdateListener(this);
	private boolean useCustomFont;

	/**
	 * Takes effect only on the next start(), because the listener is attached when the animator is
	 * built. The same holds for setRepeatCount.
	 */
	public void setAnimatorListener(AnimatorListener listener) {
		this.animatorListener = listener;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}


	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults: 40 px text, 1000 ms duration, repeat count -1.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GradientView);
		text = a.getString(R.styleable.GradientView_gradientText);
		textSize = (int) a.getDimension(R.styleable.GradientView_gradientTextSize, 40);
		textColor = a.getColor(R.styleable.GradientView_gradientTextColor, Color.GRAY);
		backgroundColor = a.getColor(R.styleable.GradientView_gradientBackgroundColor, Color.WHITE);
		icon = a.getDrawable(R.styleable.GradientView_gradientIcon);
		duration = a.getInteger(R.styleable.GradientView_gradientDuration, 1000);
		endValue = (int) a.getDimension(R.styleable.GradientView_gradientEndValue, 600);
		startValue = (int) a.getDimension(R.styleable.GradientView_gradientStartValue, 90);
		iconPadding = (int) a.getDimension(R.styleable.GradientView_gradientIconPadding, 0);
		extraPadding = (int) a.getDimension(R.styleable.GradientView_gradientExtraPadding, 0);
		repeatCount  = a.getInteger(R.styleable.GradientView_gradientRepeatCount, -1);
		useCustomFont  = a.getBoolean(R.styleable.GradientView_gradientUseCustomFont, false);

		if (icon != null) {
			iconHeight = icon.getMinimumHeight();
			iconWidth = icon.getMinimumWidth();
		}
		a.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		if(useCustomFont){
			// 获得Typeface对象
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
			    "fonts/customfont.ttf");
			// 利用Paint或TextView对象的setTypeface()方法来设置特定的字体
			paint.setTypeface(tf);
		}
		// Measured once, after the typeface and size are set. Later changes to the paint's size or
		// font would not update the text position.
		textAscent = paint.ascent();

		setFocusable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A null shader draws plain textColor; otherwise the shader overrides the paint colour for
		// both the icon and the text.
		paint.setShader(shader);
		// 居中
		if (icon != null) {
			// The icon must be a BitmapDrawable, or this cast throws. Example: viewHeight 60 and
			// iconHeight 20 give a top of 30 - 10 + 2 = 22.
			canvas.drawBitmap(((BitmapDrawable) icon).getBitmap(),0f , viewHeight / 2 - iconHeight / 2 + 2, paint);
		}
		if (text != null){
			// textAscent is negative, so the baseline moves down. Example: viewHeight 60 and
			// ascent -30 give 30 + 15 - 2 = 43. The text starts just after the icon and its
			// padding.
			canvas.drawText(text, iconWidth + iconPadding, viewHeight / 2 - textAscent / 2 - 2, paint);
		}
		//end of icon and text

	}

	public void stop() {
		// Cancels only the most recent animator; one left running by an earlier start() is not
		// reached.
		if (animator != null) {
			animator.cancel();
		}
	}

	public void start() {

		// Each call creates a new animator with the current duration, repeat count and listener.
		animator = ValueAnimator.ofFloat(new float[] { startValue, endValue });
		animator.setDuration(duration);
		animator.addUpdateListener(updateListener);
		animator.setRepeatCount(repeatCount);
		animator.setInterpolator(new LinearInterpolator());
		if (animatorListener != null) {
			animator.addListener(animatorListener);
		}
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes rather than the measured size, so under AT_MOST these are the upper
		// bounds given by the parent.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	/**
	 * This constructor applies the default attributes and sets up the paint that onDraw needs.
	 */
	public GradientView(Context context) {
		this(context, null);
	}

}
