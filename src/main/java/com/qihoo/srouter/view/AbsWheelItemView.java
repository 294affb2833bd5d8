/*
 * Base for wheel-list items that shrink with distance from the wheel's center and hide once too
 * far from it. setWheelView attaches the item and registers it with the wheel, and setPosition
 * gives its index in the list. Each layout and each refresh asks the wheel for the item's offset
 * and turns it into a scale factor, which a subclass turns into an animation. The wheel view must
 * be set before the first layout or refresh, since both read it.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.qihoo.srouter.comp.wheelView.WheelItem;
import com.qihoo.srouter.comp.wheelView.WheelView;

/**
 * Wheel view item  populating the wheel list.
 * 
 */
public abstract class AbsWheelItemView extends LinearLayout implements WheelItem {
	
	protected WheelView wheelView;
	protected int position;
	/**
	 * Last scale factor applied. Subclasses use it as the start of the next animation, and
	 * updateVisibility overwrites it after building each one.
	 */
	protected float scale = 1.0f;
	
	/**
	 * Parent-based geometry, refreshed only when onLayout reports a change. For example, a parent
	 * 400 high and an item 60 high give center 200, maxOffset 760 and threshold 230.
	 */
	private int maxOffset;
	private int parentCenterLine;
	private int visibleThreshold;
	
    public AbsWheelItemView(Context context) {
        super(context);
    }

    public AbsWheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
    	return position;
    }
    
    /**
     * Offset, as a fraction of the parent height, at which the item's
     * scale factor reaches zero.
     */
    protected float getAnimationMaxOffsetScale() {
    	// maxOffset is this fraction times the parent height, so 1.9 lets items well outside the
    	// parent keep a positive scale.
    	return 1.9f;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	
    	if (changed) {
    		View parent = (View) getParent();
    		parentCenterLine = parent.getHeight() / 2;
    		maxOffset = (int)(parent.getHeight() * getAnimationMaxOffsetScale());
    		visibleThreshold = parentCenterLine + getHeight() / 2;
    	}
    	// Runs on every layout, not only changed ones, so the item's look follows the wheel's
    	// current offsets.
    	updateVisibility();
    }

    /**
     * Attaches this item to the wheel view and registers it there.
     */
    public void setWheelView(WheelView wheelView) {
    	this.wheelView = wheelView;
    	this.wheelView.registerItem(this);
    }
    
    public void setPosition(int position) {
    	this.position = position;
    }
    
    protected int getParentCenterLine() {
        return parentCenterLine;
    }
    
    @SuppressWarnings("unused")
	private int getCenterLine() {
    	return getHeight()/2 + getTop();
    }

    public abstract Animation createAnimation(float scaleFactor, int lineCenterY);

    private void updateVisibility() {
    	// The signed offset goes to the subclass, while only its absolute value decides visibility
    	// and scale.
    	int itemOffset =  wheelView.getItemOffset(position);
    	int offset = Math.abs(itemOffset);
    	if (offset > visibleThreshold) {
    		setVisibility(INVISIBLE);
    		return;
    	}
    	
    	// Falls linearly from 1 at the center to 0 at maxOffset. With maxOffset 760 and offset
    	// 190, (760 - 190) / 760 = 0.75.
    	float scaleFactor = 1f * (maxOffset - offset) / maxOffset;
    	setVisibility(VISIBLE);
    	Animation anim = createAnimation(scaleFactor, itemOffset);
    	if (anim != null) {
    		startAnimation(anim);
    	}
    	// Stored only after the animation is built, so createAnimation still sees the previous
    	// scale as its starting point.
    	scale = scaleFactor;
    }

	@Override
	public void refresh() {
		updateVisibility();
	}
    
	public void invalidateWheel() {
		wheelView.invalidate();
	}
	
	public void reset() {
		// The view's tag must be a Resettable, because the cast fails otherwise.
		clearAnimation();
		((Resettable) getTag()).reset();
	}
	
}
