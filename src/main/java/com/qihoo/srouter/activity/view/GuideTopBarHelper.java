/*
 * Finds the user-guide top bar, hides it at construction and recolours the number and label of one
 * guide step. Both constructors end in the same state; the second one searches a given root view
 * instead of the activity's content.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class GuideTopBarHelper {
	private Activity activity;
	private View topBar;
	
	public GuideTopBarHelper(Activity activity){
		this.activity = activity;
		topBar = activity.findViewById(R.id.id_user_guide_topbar);
		hideTopBar();
	}
	
	public GuideTopBarHelper(Activity activity, View rootView){
		this.activity = activity;
		topBar = rootView.findViewById(R.id.id_user_guide_topbar);
		hideTopBar();
	}
	
	private void hideTopBar(){
		topBar.setVisibility(View.GONE);
	}
	
	/**
	 * Only steps 1 to 4 map to a number-label id, and the lookup is limited to the top bar.
	 */
	private TextView serialTextView(int idx){
		int resId = 0;
		switch (idx) {
		case 1:
			resId = R.id.id_guide_serial_1;
			break;
		case 2:
			resId = R.id.id_guide_serial_2;
			break;
		case 3:
			resId = R.id.id_guide_serial_3;
			break;
		case 4:
			resId = R.id.id_guide_serial_4;
			break;
		}
		return (TextView) topBar.findViewById(resId);
	}
	
	private TextView guideTextView(int idx){
		int resId = 0;
		switch (idx) {
		case 1:
			resId = R.id.id_guide_text_1;
			break;
		case 2:
			resId = R.id.id_guide_text_2;
			break;
		case 3:
			resId = R.id.id_guide_text_3;
			break;
		case 4:
			resId = R.id.id_guide_text_4;
			break;
		}
		return (TextView) topBar.findViewById(resId);
	}
	
	/**
	 * Colours both views of the step with the same fixed colour; nothing here resets earlier
	 * steps, so highlighting 1 and then 2 leaves both coloured.
	 */
	public void highlightStep(int step){
		serialTextView(step).setTextColor(0xff60bc64);
		guideTextView(step).setTextColor(0xff60bc64);
	}

}
