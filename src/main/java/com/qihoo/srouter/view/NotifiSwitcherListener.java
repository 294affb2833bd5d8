/*
 * TextView subclass that adds no behaviour. It only offers the two constructors that take
 * attributes, as used when inflating from XML.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NotifiSwitcherListener extends TextView{

    public NotifiSwitcherListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    public NotifiSwitcherListener(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

   

}
