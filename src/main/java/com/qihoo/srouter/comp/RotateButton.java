/*
 * A view the user turns by dragging around its centre. draw rotates the whole canvas by angle
 * about that centre. onSizeChanged places a zero-radius Circle at the centre, used to turn touch
 * points into angles. Each move adds the change in touch angle, wrapped into ±180 degrees and
 * clamped to minAngle..maxAngle. The change goes to the OnCheckedChangeListener and the
 * OnRotateButtonListener; the second gets one start, each real change, then a fling or a click at
 * the end. A layout pass must come before touches or drawing, because circle is set only in
 * onSizeChanged.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RotateButton extends View {

	/**
	 * Follows a drag of the button: its start, each step, and its end, which is a fling after a
	 * turn and a click otherwise.
	 */
	public interface OnRotateButtonListener {
		/**
		 * @param deltaAngle degrees turned by this step
		 * @param totalAngle the button's angle after it
		 * @param direction 1 for clockwise, -1 for counterclockwise
		 */
		void onRotate(float deltaAngle, float totalAngle, int direction);

		void onButtonRotateStart();

		void onButtonRotateFling();

		void onButtonClick();
	}

	private Circle circle;
	/**
	 * Current rotation in degrees; positive turns clockwise on the canvas.
	 */
	private int angle = 0;

	/**
	 * Touch angle at the last processed event, moved forward on every non-zero move, not only on
	 * ACTION_DOWN.
	 */
	private int downAngle;
	private int touchAngle;
	private int minAngle = -90;
	private int maxAngle = 90;
	private OnCheckedChangeListener listener;
	private OnRotateButtonListener rotateListener;
	/**
	 * True once any move in this gesture changed angle; chooses fling over click at the end.
	 */
	private boolean rotated;

	public RotateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RotateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateButton(Context context) {
		super(context);
	}

	/**
	 * Same method name as the next setter; the argument's type picks which listener is stored.
	 */
	public void setOnRotateButtonListener(OnCheckedChangeListener l) {
		listener = l;
	}

	public void setOnRotateButtonListener(OnRotateButtonListener l) {
		rotateListener = l;
	}

	public void setMinAngle(int angle) {
		minAngle = angle;
	}

	public void setMaxAngle(int angle) {
		maxAngle = angle;
	}

	public void setAngle(int angle) {
		// Stores the value as given, without the minAngle..maxAngle clamp applied during a drag.
		this.angle = angle;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();

		// Anti-aliasing and bitmap filtering smooth the jagged edges that rotation would otherwise
		// leave.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// Everything super.draw paints, background included, is rotated about the centre.
		canvas.rotate(angle, circle.centerX, circle.centerY);
		super.draw(canvas);
		canvas.restore();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// angleTo returns roughly 0 to 360 degrees around the centre, truncated to whole
			// degrees.
			downAngle = circle.angleTo((int) event.getX(), (int) event.getY());
			rotated = false;

			setPressed(true);
			break;

		case MotionEvent.ACTION_MOVE:
			touchAngle = circle.angleTo((int) event.getX(), (int) event.getY());
			int delta = touchAngle - downAngle;

			if (delta != 0) {
				// A touch crossing the 0/360 seam would otherwise look like a near-full turn.
				int rotateAngle = normalizeDelta(delta);
				int oldAngle = angle;

				angle += rotateAngle;
				// Clamping happens after adding, so a fast drag past a limit stops exactly at it.
				if (angle > maxAngle) {
					angle = maxAngle;
				} else if (angle < minAngle) {
					angle = minAngle;
				}

				invalidate();
				// The next delta is measured from this event, so each move adds only its own step.
				downAngle = touchAngle;

				if (listener != null) {
					// Sent for every non-zero delta, even when the clamp left angle unchanged;
					// false means the drag is still going.
					listener.onCheckedChanged(angle, false);
				}
				// Only real changes reach onRotate, so pushing against a limit reports nothing.
				if (rotateListener != null && angle != oldAngle) {
					if (!rotated) {
						rotateListener.onButtonRotateStart();
					}
					// For example, old 10 and new 25 gives onRotate(15, 25, 1).
					rotateListener.onRotate(angle - oldAngle, angle, angle > oldAngle ? 1 : -1);
				}
				rotated |= angle != oldAngle;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				// true marks the end of the gesture, including a cancelled one.
				listener.onCheckedChanged(angle, true);
			}
			if (rotateListener != null) {
				if (rotated) {
					rotateListener.onButtonRotateFling();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					rotateListener.onButtonClick();
				}
			}
			setPressed(false);
			break;
		}
		super.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * Wraps a step into -180..180: a move from 355 to 5 gives delta -350, which becomes +10.
	 */
	private int normalizeDelta(int delta) {
		int rotateAngle = delta;
		if (Math.abs(delta) > 180) {
			rotateAngle = delta > 0 ? delta - 360 : delta + 360;
		}
		return rotateAngle;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int centerX = w / 2;
		int centerY = h / 2;

		// The radius stays 0 because only the centre is used.
		circle = new Circle(centerX, centerY, 0);
	}

}
