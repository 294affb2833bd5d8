/*
 * Full-screen popup that lets the user pick a photo or video upload, or cancel. Photo and video
 * start UploadFileActivity for a result, with extra_media_type_key 1 or 2 and request code 1000 or
 * 1001, then dismiss at once. Cancel and any press outside the main panel go through close(),
 * which hands the popup and its background and panel views to AppUtils.dismissPopup.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.myfile.UploadFileActivity;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.reflect.PopupWindowHelper;

public class MediaSelectBottomMenu extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mRootView;
    private View mPhotoLayout;
    private View mVideoLayout;
    private View mCancelLayout;

    private View mBg;
    private View mMain;

    /**
     * Takes an Activity because onClick casts mContext back to Activity to start activities for a
     * result.
     */
    public MediaSelectBottomMenu(Activity context) {
        super(context);
        this.mContext = context;
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.view_media_select_menu, null);

        mPhotoLayout = mRootView.findViewById(R.id.id_menu_photo);
        mPhotoLayout.setOnClickListener(this);
        
        mVideoLayout = mRootView.findViewById(R.id.id_menu_video);
        mVideoLayout.setOnClickListener(this);
        
        mCancelLayout = mRootView.findViewById(R.id.id_menu_cancel);
        mCancelLayout.setOnClickListener(this);

        mBg = mRootView.findViewById(R.id.popup_menu_bg);
        mMain = mRootView.findViewById(R.id.main_layout);

        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(false);

        // Passes the root, background and panel views to AppUtils.animateOnPreDraw; close() later
        // passes the same three views to the dismissal helper.
        AppUtils.animateOnPreDraw(mRootView, mBg, mMain);

        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Only ACTION_DOWN is checked. A press outside mMain's left, top, right and
                // bottom, which are in its parent's coordinates, closes the popup and consumes the
                // event; presses inside fall through to the panel.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect popupViewRect = new Rect(mMain.getLeft(), mMain.getTop(),
                            mMain.getRight(), mMain.getBottom());
                    if (!popupViewRect.contains((int) ev.getX(), (int) ev.getY())) {
                        close();
                        return true;
                    }
                }
                return false;
            }
        });
        
        if (DeviceInfo.isIceCreamSandwichOrLater()) {
        	PopupWindowHelper.applyWindowStyle(this);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_menu_photo: {
    		Intent intent = new Intent(mContext, UploadFileActivity.class);
    		intent.putExtra("extra_media_type_key", 1);
    		ActivityUtils.startActivityForResult((Activity) mContext, intent, 1000);
    		// Dismissed directly rather than through close(), so the dismissal helper is not used
    		// on this path.
    		dismiss();
    	}
			break;
		case R.id.id_menu_video: {
			Intent intent = new Intent(mContext, UploadFileActivity.class);
			intent.putExtra("extra_media_type_key", 2);
    		ActivityUtils.startActivityForResult((Activity) mContext, intent, 1001);
    		dismiss();
		}
			break;
		case R.id.id_menu_cancel:
        	close();
			break;
		default:
			break;
		}
		
	}
    

    public void close() {
        AppUtils.dismissPopup(this, mRootView, mBg, mMain);
    }
    
    
}
