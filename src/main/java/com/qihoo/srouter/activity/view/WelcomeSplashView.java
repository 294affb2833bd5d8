/*
 * Plays a welcome splash on views the given activity already holds. The logo fades in and slides
 * up. When that ends, the gradient text block is shown and its animation starts. When the text
 * animator ends, the running flag is cleared and the registered observer is told. hide() hides the
 * root view and halts both animations.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.GradientView;
import com.nineoldandroids.animation.Animator;

public class WelcomeSplashView {
	
	private final static String TAG = "WelcomeMainView";
    public final static int CONNECT_WIFI_TIMEOUT = 20000;
    protected Activity mActivity;


	public interface OnAnimationFinishedObserver{
		void notifyAnimationFinished();
	} 

	private View mRootView;
	private ImageView mLogo;
	private GradientView mText;
	private OnAnimationFinishedObserver mListener;
    

	/**
	 * Views are looked up here, so the activity's content must already contain these ids; if the
	 * gradient view id is missing, mText is null and setting its listener throws.
	 */
	public WelcomeSplashView(Activity activity) {
		mActivity = activity;
		buidViews();			
	}
	
	public void buidViews() {
		mRootView = (View) findViewById(R.id.id_view_app_welcome);
		mLogo = (ImageView) findViewById(R.id.id_welcome_logo);
		mText = (GradientView) findViewById(R.id.id_welcome_gradientView);
		mText.setAnimatorListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The flag is cleared before notifying, so an observer that calls
				// isAnimationRunning sees false.
				bRunning = false;
				if (mListener != null) {
					mListener.notifyAnimationFinished();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	public void startAnimation() {
		startFirstAnimation();
	}

	protected View findViewById(int id) {
		return mActivity.findViewById(id);
	}

	/**
	 * Starts true at construction, before any animation runs, and only the text animator's end
	 * clears it.
	 */
	private boolean bRunning = true;
	private void startFirstAnimation() {
		Animation animation = getFirstSectionAnimation();
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Revealing the text block here makes the text appear only after the logo
				// animation ends.
				View view = findViewById(R.id.id_welcome_gradientView_layout);
				view.setVisibility(View.VISIBLE);
				mText.start();
			}
		});
		mLogo.setImageResource(R.drawable.ic_wel_logo);
		mLogo.startAnimation(animation);
	}

	private Animation getFirstSectionAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		animationSet.addAnimation(alphaAnimation);

		// Y goes from one full logo height below (1 × its own height) to 0 over 500 ms, while
		// alpha keeps running to 1000 ms.
		Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
	            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
	            Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);
		// AnimationSet(true) shares this interpolator with both children.
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(mActivity, android.R.anim.accelerate_interpolator));
		// Keeps the logo at full opacity and in its final place after the set ends.
		animationSet.setFillAfter(true);
		return animationSet;
	}
	
	public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

	public void hide() {
		mRootView.setVisibility(View.GONE);
		mLogo.clearAnimation();
		mText.clearAnimation();
		mText.stop();
	}
	
	public void setOnAnimationFinishedListener(OnAnimationFinishedObserver l){
		mListener = l;
	}
	public boolean isAnimationRunning(){
		return bRunning;
	}

}
