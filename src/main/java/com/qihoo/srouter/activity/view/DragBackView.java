/*
 * Fades a drag-back text layout in and out while starting and stopping a GradientView. show stops
 * the gradient and fades the text in. hideDelayed makes the text visible at once, starts the
 * gradient, and after 3000 ms calls hide. hide stops the gradient and fades the text out to GONE.
 * onDestory only stops the gradient.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.GradientView;

public class DragBackView {
    private View mRootView;

    private View mDragBackTextLayout;
    private GradientView mGridientView;

    /**
     * Used as the length of both the fade-in and the fade-out.
     */
    private static final long SHOW_ANIMATION_DURATION = 1000L;

    public DragBackView(final View rootView) {
        mRootView = rootView;
        initViews();
    }

    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    private void initViews() {
        mDragBackTextLayout = findViewById(R.id.drag_back_text_layout);
        mGridientView = (GradientView) findViewById(R.id.gradientView);
    }

    public void show() {
        // immediately stop
        mGridientView.stop();

        // Clearing ends any fade still held, and a held fade-out's end listener sets GONE. VISIBLE
        // therefore comes after the clear, and before the start so the fade is drawn.
        mDragBackTextLayout.clearAnimation();
        mDragBackTextLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(SHOW_ANIMATION_DURATION);
        // Fill-after holds full alpha until the end listener clears the animation and leaves the
        // view plainly VISIBLE with no animation attached.
        alphaAnimation.setFillAfter(true);
        mDragBackTextLayout.startAnimation(alphaAnimation);
        // The listener is attached after startAnimation. This still works because the animation
        // only begins running on the next draw pass.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                mDragBackTextLayout.clearAnimation();
                mDragBackTextLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideDelayed() {
        mGridientView.start();

        mDragBackTextLayout.clearAnimation();
        mDragBackTextLayout.setVisibility(View.VISIBLE);
        // The hide is posted on the text layout itself and runs 3000 ms after this call, while the
        // gradient keeps animating.
        mDragBackTextLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 3000);
    }

    private void hide() {
        // Mirrors show: the fade runs from alpha 1 to 0, and the end listener sets GONE so the
        // layout stops taking space.
        mGridientView.stop();

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(SHOW_ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);
        mDragBackTextLayout.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                mDragBackTextLayout.clearAnimation();
                mDragBackTextLayout.setVisibility(View.GONE);
            }
        });
    }

    public void onDestory() {
        mGridientView.stop();
    }
}
