/*
 * Drives a screen's header bar, which has a title, a back button, a text button and an image
 * button. All of these are looked up once at construction, either inside a given root view or,
 * without one, in the activity's own layout. Setters change text, image and visibility afterwards.
 * The text button starts hidden, and turning the image button on hides it again. The back button
 * finishes the activity unless setBackOnClickListener replaces that handler.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class PluginHeaderView implements OnClickListener{

    private View mHearder;
    private TextView mTitleText;
    View mButtonLayout;
    private TextView mButton;
    private ImageView mImageButton;
    private View mImageButtonLayout;
    private Activity mActivity;
    private View mRootView;
    private View mBackButton;
    public PluginHeaderView(Activity activity, View rootView){
        mRootView = rootView;
        mActivity = activity;
        initialize();
    }

    public PluginHeaderView(Activity activity){
        mActivity = activity;
        initialize();
    }

    /**
     * With a root view the lookup stays inside it, so a header nested in an inflated view is found
     * there; otherwise the activity's content view is searched.
     */
    private View findViewById(int resid){
    	return mRootView != null ? mRootView.findViewById(resid) : mActivity.findViewById(resid);
    }
    private void initialize(){
        mHearder = findViewById(R.id.activity_hearder);
        mTitleText = (TextView)findViewById(R.id.id_plugin_header_title_text);
        mButtonLayout = findViewById(R.id.id_plugin_header_btn_layout);
        mButton = (TextView)findViewById(R.id.id_plugin_header_btn);
        mImageButton = (ImageView)findViewById(R.id.id_plugin_header_iv_btn);
        mImageButtonLayout = findViewById(R.id.id_plugin_header_iv_btn_layout);
        // The text button stays hidden until enableButton(true) is called.
        mButtonLayout.setVisibility(View.GONE);
        mBackButton = findViewById(R.id.id_plugin_header_back_btn);
        // This object is the back button's default handler; its onClick finishes the activity.
        mBackButton.setOnClickListener(this);
    }
    
    public void setHearderTransparent(){
    	mHearder.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTitleText(CharSequence text){
        mTitleText.setText(text);
    }
    public void setTitleText(int resId){
        mTitleText.setText(resId);
    }

    public void setButtonText(CharSequence text){
        mButton.setText(text);
    }
    public void setButtonText(int resId){
        mButton.setText(resId);
    }

    public void setImageButtonBackground(Drawable d){
        mImageButton.setImageDrawable(d);
    }


    public void enableButton(boolean b){
        if(b) {
            mButtonLayout.setVisibility(View.VISIBLE);
        }else{
            mButtonLayout.setVisibility(View.GONE);
        }
    }

    public void disableButton(){
        mButtonLayout.setVisibility(View.GONE);
    }

    public void enableImageButton(){
        setImageButtonEnable(true);
    }

    /**
     * Turning the image button on also hides the text button layout, so the two never show
     * together this way; turning it off leaves the text button as it was.
     */
    public void setImageButtonEnable(boolean b){
        if(b){
            mImageButtonLayout.setVisibility(View.VISIBLE);
            mImageButton.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.GONE);
        }else{
            mImageButtonLayout.setVisibility(View.GONE);
            mImageButton.setVisibility(View.GONE);
        }
    }

    public void enableBack(boolean enable){
        if(!enable){
            mBackButton.setVisibility(View.GONE);
        }else{
            mBackButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listeners go on the surrounding layouts rather than the inner views, so a tap anywhere in
     * the button's area counts.
     */
    public void setButtonOnClickListener(View.OnClickListener listener){
        mButtonLayout.setOnClickListener(listener);
    }

    public void setImageButtonOnClickListener(View.OnClickListener listener){
        mImageButtonLayout.setOnClickListener(listener);
    }
    /**
     * Returns the layout around the image, which is the view holding the click listener, not the
     * ImageView itself.
     */
    public View getImageButton(){
    	return mImageButtonLayout;
    }
	@Override
	public void onClick(View v) {
		mActivity.finish();
		
	}
	public void setBackOnClickListener(OnClickListener listener){
		mBackButton.setOnClickListener(listener);
	}
}
