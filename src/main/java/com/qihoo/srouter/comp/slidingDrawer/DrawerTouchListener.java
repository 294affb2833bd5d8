/*
 * Turns touches on the drawer panel into direct dragging and animated snapping between the Top and
 * Center positions. A down event records the start; move events re-lay the panel by each small
 * delta, clamped so its top stays between 0 and openTop; release either toggles position for a
 * quick tap or picks a target and duration from the total drag distance. Each snap animates
 * translationY, and this listener's animator callbacks hold drawer.animating true while it runs,
 * so touches are swallowed, then move the real bounds to the target and zero the translation.
 */
package com.qihoo.srouter.comp.slidingDrawer;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class DrawerTouchListener implements View.OnTouchListener, Animator.AnimatorListener{

	final SlidingDrawer drawer;
	/**
	 * The drawer's own size from onSizeChanged, used as the full travel height.
	 */
	int screenWidth;
	int screenHeight;

	/**
	 * Last raw pointer position, reset on every move so each step's moveY is a delta from the
	 * previous event.
	 */
	int downX;
	int downY;
	/**
	 * Raw Y at touch down, kept for the total drag distance measured on release.
	 */
	int startY;

	/**
	 * Set when any single move step goes more than 10 px downward; upward steps never set it.
	 */
	boolean moved;
	long downTime;
	boolean dragging;

	public DrawerTouchListener(SlidingDrawer drawer, int screenWidth, int screenHeight) {
		this.drawer = drawer;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning true while animating consumes the whole gesture, so a drag can't fight the
		// running animator.
		if (drawer.animating) {
			return true;
		}

		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			startY = downY;
			dragging = true;
			moved = false;
			downTime = System.currentTimeMillis();
			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				int moveY = (int) ev.getRawY() - downY;
				if (moveY > 10) {
					moved = true;
				}
				int oriTop = v.getTop();
				int toTop = oriTop + moveY;
				int height = screenHeight;
				// Clamping example with height 1200, barHeight 100, openTop 400: a toTop of 450
				// becomes 400 and -20 becomes 0, so a drag can't push the panel below its opened
				// place.
				if (toTop < 0) {
					toTop = 0;
				}
				if (toTop > (height - drawer.barHeight)) {
					toTop = height - drawer.barHeight;
				}
				if (toTop > drawer.openTop) {
					toTop = drawer.openTop;
				}
				// The bottom stays pinned to the screen height, so the panel stretches or shrinks
				// instead of sliding off-screen.
				v.layout(0, toTop, v.getWidth(), height);
				downX = (int) ev.getRawX();
				downY = (int) ev.getRawY();
				handled = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE: {
			long upTime = System.currentTimeMillis();
			long clickTime = upTime - downTime;
			// A tap is a release within 200 ms with no downward step over 10 px; anything else is
			// treated as a drag and snapped.
			if (clickTime < 200 && !moved) {
				toggle();
				handled = true;
			} else {
				int upY = (int) ev.getRawY();
				onDrag(startY, upY);
				dragging = false;
			}
		}
		break;
		}
		return handled;
	}

	/**
	 * With isUp the panel and content are first laid out a full screen height tall from their
	 * current top, so nothing is left uncovered while sliding up. Durations under 100 are raised
	 * to 100.
	 */
	private void moveToTop(int duration, boolean isUp) {
		if (isUp) {
			drawer.drawerLayout.layout(0, drawer.drawerLayout.getTop(), drawer.drawerLayout.getWidth(), drawer.drawerLayout.getTop() + screenHeight);
			drawer.contentLayout.layout(0, drawer.contentLayout.getTop(), drawer.drawerLayout.getWidth(), screenHeight);
		}
		if (duration < 100) {
			Log.e("", "move2Top(int duration, boolean isUp) pass the wrong duration");
			duration = 100;
		}
		// Set before the animation starts because onAnimationEnd reads it to pick the final
		// layout.
		drawer.position = DrawerPosition.Top;

		ObjectAnimator aniTransY;
		if (duration == drawer.defaultDuration || duration < 200) {
			aniTransY = ObjectAnimator.ofFloat(drawer.drawerLayout, "translationY", new float[]{0, -drawer.drawerLayout.getTop()}).setDuration(duration);
		} else {
			// The keyframes reach the top, drop back by bounceDistance, then return, giving a
			// small bounce on longer animations only.
			aniTransY = ObjectAnimator.ofFloat(drawer.drawerLayout, "translationY", new float[]{0, -drawer.drawerLayout.getTop(), -drawer.drawerLayout.getTop() + drawer.bounceDistance, -drawer.drawerLayout.getTop()}).setDuration(duration);
		}

		aniTransY.addListener(this);
		aniTransY.start();

		drawer.scheduleArrowDown();
	}

	/**
	 * The offset is openTop minus the current top, so its sign gives the direction. Example with
	 * top 0, openTop 400, bounceDistance 30: keyframes 0, 430, 370, 400, overshooting past center
	 * then settling.
	 */
	final void moveToCenter(int duration, boolean isUp) {
		if (isUp) {
			drawer.drawerLayout.layout(0, drawer.drawerLayout.getTop(), drawer.drawerLayout.getWidth(), drawer.drawerLayout.getTop() + screenHeight);
		}
		if (duration < 100) {
			Log.e("", "move2Top(int duration, boolean isUp) pass the wrong duration");
			duration = 100;
		}
		drawer.position = DrawerPosition.Center;

		ObjectAnimator aniTransY;
		if (duration == drawer.defaultDuration || duration < 200) {
			aniTransY = ObjectAnimator.ofFloat(drawer.drawerLayout, "translationY", new float[]{0, drawer.openTop - drawer.drawerLayout.getTop()}).setDuration(duration);
		} else {
			int distance = drawer.openTop - drawer.drawerLayout.getTop();
			if (distance > 0) {
				// smooth slide down from top to center
				aniTransY = ObjectAnimator.ofFloat(drawer.drawerLayout, "translationY", new float[]{0, distance + drawer.bounceDistance, distance - drawer.bounceDistance, distance}).setDuration(duration);
			} else  {
				// smooth slide up from buttom to center
				aniTransY = ObjectAnimator.ofFloat(drawer.drawerLayout, "translationY", new float[]{0, distance - drawer.bounceDistance, distance + drawer.bounceDistance, distance}).setDuration(duration);
			}
		}

		aniTransY.addListener(this);
		aniTransY.start();

		drawer.scheduleArrowUp();
	}

	private void onPeek(int duration) {
	}

	/**
	 * Top goes to Center, Center goes to Top, and any other position goes to Center.
	 */
	private void toggle() {
		if (drawer.position == DrawerPosition.Top) {
			moveToCenter(drawer.animDuration, true);
		} else if (drawer.position == DrawerPosition.Center) {
			moveToTop(drawer.animDuration, true);
		} else {
			moveToCenter(drawer.animDuration, true);
		}

	}

	/**
	 * Durations scale animDuration by the distance left to travel over half the screen height.
	 * Example with screenHeight 1200 and animDuration 600: in Center a 200 px upward drag gives
	 * (600-200)*600/600 = 400 ms to Top; a 550 px drag gives 50, which moveToTop raises to 100.
	 */
	private void onDrag(int startY, int upY) {
		float moveY = upY - startY;
		float duration = drawer.animDuration;
		int height = screenHeight;
		switch (drawer.position) {
		case Top:
			if (moveY > (screenHeight >> 1)) {// 从上往下滑动超过了一半
				onPeek((int) ((height - moveY) * duration / (screenHeight >> 1)));
			} else if (moveY > drawer.touchSlop) {
				moveToCenter((int) (((screenHeight >> 1) - moveY) * duration / (screenHeight >> 1)), false);
			} else {
				// A drag within touchSlop from Top just snaps back with the short default
				// duration.
				moveToTop(drawer.defaultDuration, true);
			}
			break;
		case Center:
			if (moveY > 0) {// 从上往下滑动
				if (moveY > drawer.touchSlop) {// 滑动超过了touchslop
					onPeek((int) (((screenHeight >> 1) - moveY) * duration / (screenHeight >> 1)));
				} else {
					moveToCenter(drawer.defaultDuration, true);
				}
			} else {// 从下往上滑动
				if (moveY < -drawer.touchSlop) {// 往上滑动超过了touchslop
					moveToTop((int) (((screenHeight >> 1) - -moveY)
							* duration / (screenHeight >> 1)), true);
				} else {
					// isUp is false here because the panel only moved a little, so it need not be
					// stretched first.
					moveToCenter(drawer.defaultDuration, false);
				}
			}
			break;
		case Bottom:
			if (moveY < (-(screenHeight/2 - drawer.barHeight))) {
				moveToTop((int) ((height - -moveY) * duration / (screenHeight >> 1)), true);
			} else if (moveY < -drawer.touchSlop) {
				moveToCenter(
						(int) (((screenHeight >> 1) - -moveY) * duration / (screenHeight >> 1)), true);
			} else {
				onPeek(drawer.defaultDuration);
			}
			break;
		}
	}

	// animation cancelled
	@Override
	public void onAnimationCancel(Animator animation) {
		// Only clears the flag; bounds are left as the cancelled animation left them.
		drawer.animating = false;
	}

	// animation ended: settle the layout at the new position
	@Override
	public void onAnimationEnd(Animator animation) {
		drawer.animating = false;
		int height = screenHeight;
		switch (drawer.position) {
			case Top:
				// Translation is zeroed right after the real layout moves, so the drawn position
				// doesn't jump.
				drawer.drawerLayout.layout(0, 0, drawer.drawerLayout.getWidth(), height);
				com.nineoldandroids.view.ViewHelper.setTranslationY(drawer.drawerLayout, 0);
				// After the line above getTop() is 0, so the content spans the full height.
				drawer.contentLayout.layoutChildren(0, drawer.contentLayout.getTop(), drawer.contentLayout.getWidth(), height - drawer.drawerLayout.getTop());
				break;
			case Center:
				drawer.drawerLayout.layout(0, drawer.openTop, drawer.drawerLayout.getWidth(), height);
				com.nineoldandroids.view.ViewHelper.setTranslationY(drawer.drawerLayout, 0);
				drawer.contentLayout.layoutChildren(0, drawer.barHeight, drawer.contentLayout.getWidth(), height - drawer.openTop);
				break;
			case Bottom:
				drawer.drawerLayout.layout(0, height - drawer.barHeight, drawer.drawerLayout.getWidth(), height);
				com.nineoldandroids.view.ViewHelper.setTranslationY(drawer.drawerLayout, 0);
				drawer.contentLayout.layoutChildren(0, drawer.barHeight, drawer.contentLayout.getWidth(), height - drawer.openTop);
				break;
		}
	}

	// animation repeated
	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	// animation started
	@Override
	public void onAnimationStart(Animator animation) {
		// Keeps onTouch ignoring events until end or cancel.
		drawer.animating = true;
	}
}
