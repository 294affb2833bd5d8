/*
 * Wraps a SlidingDrawer found in the activity layout by id, with setters for the handle text and
 * for the drawer body. The body can take a view, an inflated layout resource, or text placed in
 * one simple item that is inflated on first use. close() animates the drawer shut only if it is
 * open and reports whether it did.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.qihoo.srouter.R;

/**
 * 类名称：BottomDrawerView<p>
 * 类描述：底部弹出拉环封装<p>
 */
public class BottomDrawerView implements View.OnClickListener,
		 SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {
	private Activity mActivity;
	private SlidingDrawer mSlidingDrawer;
	private TextView mDrawerHandler;
	private LayoutInflater mInflater;
	private TextView mSimpleItem;
	private LinearLayout mDrawerContent;

	public BottomDrawerView(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		initialize();
	}

	private void initialize(){
		mSlidingDrawer = (SlidingDrawer)mActivity.findViewById(R.id.id_bottom_drawer);
		mSlidingDrawer.setOnDrawerCloseListener(this);
		mSlidingDrawer.setOnDrawerOpenListener(this);
		mDrawerHandler = (TextView)mSlidingDrawer.findViewById(R.id.id_drawer_handler_text);
		mDrawerContent = (LinearLayout)mSlidingDrawer.findViewById(R.id.id_drawer_content);
	}

	/**
	 * Inflates and appends the simple item only once; later calls return the same view, so
	 * repeated setContentText calls replace its text rather than adding rows.
	 */
	private TextView generateSimpleItem(){
		if(mSimpleItem == null){
			mSimpleItem = (TextView)mInflater.inflate(R.layout.view_simple_drawer_item, null);
			mDrawerContent.addView(mSimpleItem);
		}
		return mSimpleItem;
	}

	public void setContentView(View v){
		mDrawerContent.addView(v);
	}

	public void setContentView(int viewRes){
		// Passing mDrawerContent as the root attaches the inflated layout to it directly.
		mInflater.inflate(viewRes, mDrawerContent);
	}

	public void setContentText(CharSequence text){
		if(mSimpleItem == null) {
			mSimpleItem = generateSimpleItem();
		}
		mSimpleItem.setText(text);
	}

	/**
	 * Resolves the string first so resource text takes the same lazy-item path as plain text.
	 */
	public void setContentText(int stringRes){
		setContentText(mActivity.getResources().getString(stringRes));
	}

	public void setHanderText(CharSequence text){
		mDrawerHandler.setText(text);
	}

	public void setHanderText(int stringRes){
		mDrawerHandler.setText(stringRes);
	}

	@Override
	public void onDrawerOpened() {
	}

	@Override
	public void onDrawerClosed() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns true only when the drawer was open and the close animation started, so a caller can
	 * treat the back press as used.
	 */
	public boolean close(){
		boolean result = false;
		if(mSlidingDrawer.isOpened()){
			mSlidingDrawer.animateClose();
			result =  true;
		}
		return result;
	}


}
