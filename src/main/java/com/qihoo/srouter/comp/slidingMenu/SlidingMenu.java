/*
 * Child order sets what covers what: the menu sits at index 0, the secondary menu above it and the
 * content always last, on top. Sliding only animates the content's translationX and hides the menu
 * on the other side; onLayout sets the translation again without animation when the size changes.
 */
package com.qihoo.srouter.comp.slidingMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A content view lying above a menu on the left and a secondary menu on the right: showMenu slides
 * the content right to uncover the menu, showSecondaryMenu slides it left, showContent slides it
 * back. The content keeps behindOffset pixels of itself in view while a menu shows.
 */
public class SlidingMenu extends FrameLayout {

    private static final long DURATION = 250;

    private View menu;
    private View secondaryMenu;
    private View content;
    private final int behindOffset;
    /** -1 while the menu shows, 1 while the secondary menu shows, 0 while the content shows. */
    private int showing;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels: density 2 gives 120.
        behindOffset = (int) (context.getResources().getDisplayMetrics().density * 60);
    }

    public void setMenu(View view) {
        menu = replace(menu, view, 0);
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = replace(secondaryMenu, view, menu != null ? 1 : 0);
    }

    public void setContent(View view) {
        // The old content is removed before adding, so its own slot is not counted: with both
        // menus and content present the index is 2, the top after removal.
        content = replace(content, view, getChildCount() - (content != null ? 1 : 0));
    }

    private View replace(View old, View view, int index) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            // Math.min keeps the index valid when fewer children exist than asked for.
            addView(view, Math.min(index, getChildCount()),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public boolean isMenuShowing() {
        return showing != 0;
    }

    public void showMenu() {
        slideTo(-1);
    }

    public void showSecondaryMenu() {
        slideTo(1);
    }

    public void showContent() {
        slideTo(0);
    }

    /**
     * Shows the content when a menu shows, and the menu otherwise.
     */
    public void toggle() {
        slideTo(showing != 0 ? 0 : -1);
    }

    private void slideTo(int side) {
        // Without content or without the menu for that side nothing happens and showing keeps its
        // old value.
        if (content == null || (side == -1 && menu == null) || (side == 1 && secondaryMenu == null)) {
            return;
        }
        showing = side;
        if (menu != null) {
            // Both menus fill the layout and overlap, so the one on the other side is hidden to
            // let the wanted one show.
            menu.setVisibility(side == 1 ? INVISIBLE : VISIBLE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(side == -1 ? INVISIBLE : VISIBLE);
        }
        // Width 1080 and offset 120: the menu side moves the content to 960, the secondary side to
        // -960, and 0 brings it back.
        float x = -side * (getWidth() - behindOffset);
        content.animate().translationX(x).setDuration(DURATION);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && content != null) {
            content.setTranslationX(-showing * (getWidth() - behindOffset));
        }
    }
}
