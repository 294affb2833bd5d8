/*
 * RelativeLayout that shows a countdown number in a text view. setCountDown writes the number and
 * clears the text view's animation at zero or below. setContentDescription also copies the
 * description into that text view when it is set.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NotifiSwitcherGuestModeView extends android.widget.RelativeLayout{

	private TextView countDownView;
	
    public NotifiSwitcherGuestModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    
    public NotifiSwitcherGuestModeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
    }

    public void setCountDown(int count) {
    	countDownView.setText(String.valueOf(count));
        // A count of zero or below stops any animation on the number, while the number itself is
        // still shown.
        if (count <= 0) {
            countDownView.clearAnimation();
        }
    }

	@Override
	public void setLabelFor(int id) {
		super.setLabelFor(id);
	}

	@Override
	public void setContentDescription(CharSequence contentDescription) {
		super.setContentDescription(contentDescription);
		// The text view may be unset here, so the copy is skipped until it exists.
		if (countDownView != null) {
			countDownView.setText(contentDescription);
		}
	}
    
    
}
