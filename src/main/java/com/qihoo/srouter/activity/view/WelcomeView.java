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

/**
 * Drives the launch splash. It fades and slides the logo in, then tells the finish listener once
 * the gradient view's animator ends.
 */
public class WelcomeView {
	protected Activity activity;
	private View welcomeLayout;
	private ImageView logoView;
	GradientView gradientView;
	WelcomeFinishListener finishListener;
	
	boolean firstShow = true;
	public WelcomeView(Activity activity){
		this.activity = activity;
		initViews();
	}

	/**
	 * Views are looked up in the activity, so its layout must be set before construction. The
	 * gradient listener is attached here, before any animation can start.
	 */
	public void initViews(){
		welcomeLayout = findView(R.id.id_view_app_welcome);
		logoView = (ImageView) findView(R.id.id_welcome_logo);
		
		gradientView = (GradientView) findView(R.id.id_welcome_gradientView);
		gradientView.setAnimatorListener(new WelcomeAnimationListener(this));
	}
	
	public void startWelcome(){
		playLogoAnimation();
	}
    protected View findView(int id) {
        return activity.findViewById(id);
    }	
    private void playLogoAnimation() {
		Animation logoAnimation = createLogoAnimation();
		logoAnimation.setAnimationListener(new LogoAnimationListener(this));
		logoView.setImageResource(R.drawable.ic_wel_logo);
		logoView.startAnimation(logoAnimation);
	}    
    /**
     * Alpha goes from 0 to 1 over 1000 ms. The logo rises from one own-height below into place in
     * 500 ms. Fill-after holds the final frame.
     */
    private Animation createLogoAnimation() {
		AnimationSet set = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		set.addAnimation(alphaAnimation);

		Animation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(500);
		set.addAnimation(translateAnimation);
		set.setInterpolator(AnimationUtils.loadInterpolator(activity,
				android.R.anim.accelerate_interpolator));
		set.setFillAfter(true);
		return set;
	}

	public void showWelcome(){
		this.welcomeLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Besides hiding the layout, this clears both running animations and stops the gradient view.
	 */
	public void hideWelcome(){
		this.welcomeLayout.setVisibility(View.GONE);
		logoView.clearAnimation();
        gradientView.clearAnimation();
        gradientView.stop();
	}
	public void setFinishListener(WelcomeFinishListener finishListener) {
		this.finishListener = finishListener;
	}
	/**
	 * Stays true until the gradient animator's end callback clears it.
	 */
	public boolean isFirstShow(){
		return firstShow;
	}
}
