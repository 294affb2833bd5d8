/*
 * Builds a horizontal breadcrumb bar of clickable text items from a slash-separated path. The
 * first item sits directly in outsideLayout, and every later item goes into layout, which lives
 * inside a HorizontalScrollView that is inserted into outsideLayout ahead of that first item once
 * a second item exists. Items are always inserted at child index 0, so child 0 of a container is
 * its newest item, and each view's NavItemTag links it to its neighbours. Positions are absolute
 * left margins computed from measured widths. Clicks rebuild the path by walking prevItem links
 * back to the root, and collapseTo trims the chain from its tail.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.R;

public class FileNavigationBar implements View.OnClickListener {

    /**
     * Horizontal gap in pixels between neighbouring items, read from a dimension resource; it is
     * also the left offset of the root item.
     */
    private int itemMarginLeft = 0;
    private View rootView;
    private ViewGroup layout;
    HorizontalScrollView scrollView;
    private ViewGroup outsideLayout;
    private View hostView;
    /**
     * Optional label used as the root item: when non-empty, appendItem places it in outsideLayout
     * before any named item, and getPath returns it when the bar has no items.
     */
    private String path;
    private Activity activity;
    private NavigationItemListener listener;

    public FileNavigationBar(Activity act, View view, NavigationItemListener listener) {
        activity = act;
        hostView = view;
        this.listener = listener;
        itemMarginLeft = activity.getResources().getDimensionPixelSize(R.dimen.file_navigation_item_marginLeft);
        initViews();
    }

    /**
     * Looks views up under hostView when one was given, otherwise in the activity, so the bar
     * works both in an activity layout and inside an inflated view.
     */
    private View findView(int id) {
        View v;
        if (hostView != null) {
            v = hostView.findViewById(id);
        } else {
            v = activity.findViewById(id);
        }
        return v;
    }

    public void setPath(String p) {
        path = p;
    }

    /**
     * All four views must exist under the lookup root; clear() then empties both containers and
     * hides the bar until show() or navigateTo() is called.
     */
    private void initViews() {
        rootView = findView(R.id.file_navigation_root);
        layout = (ViewGroup) findView(R.id.file_navigation_layout);
        this.scrollView = (HorizontalScrollView) findView(R.id.file_navigation_scroll_view);
        outsideLayout = (ViewGroup) findView(R.id.file_navigation_outside_layout);
        clear();
    }

    /**
     * Maps null to empty and strips at most one leading and one trailing slash, so "/music/pop/"
     * becomes "music/pop".
     */
    private String normalizePath(String p) {
        if (p == null) {
            p = "";
        }
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * Rebuilds the whole bar from p: "music/pop" empties both containers, appends "music" and
     * "pop" without scrolling per item, then scrolls once to the end. It does not make the bar
     * visible, and an empty or null p leaves the bar empty.
     */
    public void showPath(String p) {
        p = normalizePath(p);
        if (outsideLayout.getChildCount() > 0) {
            outsideLayout.removeAllViews();
        }
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        if (!TextUtils.isEmpty(p)) {
            // Empty segments inside the path, as in "a//b", survive split and become an item with
            // empty text.
            String[] pathArray = p.split("/");
            for (int i = 0; i <= pathArray.length - 1; i++) {
                appendItem(pathArray[i], false);
            }
            scrollToEnd();
        }
    }

    /**
     * Targets the scroll offset that puts the right edge of the newest item (child 0) at the
     * viewport's right edge: an item at leftMargin 400 with width 120 in a 300 pixel wide scroll
     * view gives 220. The scroll is animated over 200 ms and skipped when the view is already
     * there.
     */
    private void scrollToEnd() {
        if (layout.getChildCount() > 0) {
            int scrollX = layout.getChildAt(0).getMeasuredWidth()
                    + ((RelativeLayout.LayoutParams) layout.getChildAt(0).getLayoutParams()).leftMargin
                    - scrollView.getWidth();
            if (scrollX != scrollView.getScrollX()) {
                final ValueAnimator progressEvent = new ValueAnimator();
                progressEvent.setDuration(200L);
                progressEvent.setIntValues(new int[] {
                        scrollView.getScrollX(), scrollX
                });
                progressEvent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator e) {
                        int px = (Integer) e.getAnimatedValue();
                        scrollView.scrollTo(px, 0);
                    }
                });
                progressEvent.start();
            }
        }
    }

    /**
     * Steps back one level: with items in the scroll area it collapses to the newest item's
     * predecessor, otherwise to the root item, which clears the bar.
     */
    public void goBack() {
        if (layout.getChildCount() > 0) {
            View child = layout.getChildAt(0);
            NavItemTag tag = (NavItemTag) child.getTag();
            collapseTo(tag.prevItem);
        } else if (outsideLayout.getChildCount() > 0) {
            View child = outsideLayout.getChildAt(0);
            collapseTo(child);
        }
    }

    /**
     * The scroll view is inserted at index 0, so the last child of outsideLayout is the root item;
     * the result is true for the root and when the bar is empty.
     */
    public boolean isLastItem(View item) {
        if (outsideLayout.getChildCount() <= 0) {
            return true;
        }
        return outsideLayout.getChildAt(outsideLayout.getChildCount() - 1).equals(item);
    }

    public void clear() {
        outsideLayout.removeAllViews();
        layout.removeAllViews();
        rootView.setVisibility(View.GONE);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Drops every item after item. Collapsing to the root clears the whole bar, and collapsing to
     * the newest item does nothing. Otherwise removal happens at once, or after an animated scroll
     * back when the bar is scrolled.
     */
    public void collapseTo(final View item) {
        if (isLastItem(item)) {
            clear();
        } else {
            final NavItemTag tag = (NavItemTag) item.getTag();
            if (tag.nextItem != null) {
                if (scrollView.getScrollX() > 0) {
                    // nextItem's left margin minus the gap is item's right edge, and the target
                    // scroll puts that edge at the viewport's right edge, clamped at 0: a 300 wide
                    // viewport, scrollX 500 and an edge at 600 give hiddenWidth 200 and endScrollX
                    // 300.
                    int width = ((RelativeLayout.LayoutParams) tag.nextItem.getLayoutParams()).leftMargin
                            - itemMarginLeft;
                    int hiddenWidth = scrollView.getWidth() - (width - scrollView.getScrollX());
                    int endScrollX = scrollView.getScrollX() - hiddenWidth;
                    endScrollX = endScrollX < 0 ? 0 : endScrollX;
                    final ValueAnimator progressEvent = new ValueAnimator();
                    progressEvent.setIntValues(new int[] {
                            scrollView.getScrollX(), endScrollX
                    });
                    progressEvent.setDuration(200L);
                    progressEvent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator e) {
                            int px = (Integer) e.getAnimatedValue();
                            scrollView.scrollTo(px, 0);
                        }
                    });
                    progressEvent.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            removeItemsAfter(item);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    progressEvent.start();
                    // The following items become INVISIBLE rather than removed, so the content
                    // keeps its width while the scroll animates; onAnimationEnd then removes them.
                    hideItemsAfter(item);
                } else {
                    removeItemsAfter(item);
                }
            }
        }
    }

    /**
     * Recurses to the tail first, so views are removed from the newest backwards. When layout ends
     * up empty, the scroll view is also detached from outsideLayout, and appendItem inserts it
     * again later.
     */
    private void removeItemsAfter(View item) {
        NavItemTag tag = (NavItemTag) item.getTag();
        if (tag.nextItem != null) {
            removeItemsAfter(tag.nextItem);
            layout.removeView(tag.nextItem);
        }
        if (layout.getChildCount() <= 0) {
            outsideLayout.removeView(scrollView);
        }
    }

    private void hideItemsAfter(View item) {
        NavItemTag tag = (NavItemTag) item.getTag();
        if (tag.nextItem != null) {
            hideItemsAfter(tag.nextItem);
            tag.nextItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the bar visible and appends one item, scrolling so the item is in view.
     */
    public void navigateTo(String name) {
        show();
        appendItem(name, true);
    }

    /**
     * The first item goes into outsideLayout: the path label if set, else name. Every later item
     * goes into layout, with prevItem pointing at the current newest item.
     */
    private void appendItem(String name, boolean doScroll) {
        View prevItem = null;
        if (!TextUtils.isEmpty(path) && outsideLayout.getChildCount() < 1) {
            addItem(outsideLayout, path, null);
        }
        if (outsideLayout.getChildCount() < 1) {
            if (outsideLayout.getChildCount() > 0) {
                prevItem = outsideLayout.getChildAt(0);
            }
            addItem(outsideLayout, name, prevItem);
        } else {
            if (layout.getChildCount() <= 0) {
                View outsideItem = outsideLayout.getChildAt(0);
                prevItem = outsideItem;
                // Places the scroll view just right of the root item: its left margin is the
                // root's left margin plus its width plus the gap.
                int left = ((RelativeLayout.LayoutParams) outsideItem.getLayoutParams()).leftMargin
                        + outsideItem.getMeasuredWidth();
                left = left + itemMarginLeft;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                params.leftMargin = left;
                outsideLayout.addView(scrollView, 0, params);
            } else {
                prevItem = layout.getChildAt(0);
            }
            addItem(layout, name, prevItem);
            if (doScroll) {
                scrollToEnd();
            }
        }
    }

    /**
     * Walks back from the newest item, so with path "sd" and items "a" and "b" the result is
     * "sd/a/b"; with no items it returns the path field, which may be null.
     */
    public String getPath() {
        if (layout.getChildCount() > 0) {
            return buildPath(layout.getChildAt(0));
        } else if (outsideLayout.getChildCount() > 0) {
            return buildPath(outsideLayout.getChildAt(0));
        }
        return path;
    }

    /**
     * Places the new item one gap to the right of the container's newest item. An empty
     * outsideLayout starts at the gap and an empty layout at 0, because the scroll view itself is
     * already offset.
     */
    private void addItem(ViewGroup container, String name, View prevItem) {
        int posX = 0;
        if (container.equals(outsideLayout)) {
            posX = itemMarginLeft;
        }
        if (container.getChildCount() > 0) {
            View item = container.getChildAt(0);
            posX = ((RelativeLayout.LayoutParams) item.getLayoutParams()).leftMargin + item.getMeasuredWidth()
                    + itemMarginLeft;
        }
        addItemView(container, name, posX, prevItem);
    }

    /**
     * Measuring with UNSPECIFIED specs before adding gives a measured width at once, which
     * addItem, appendItem and scrollToEnd read to position views before any layout pass; the
     * layout params fix the item to that size.
     */
    private void addItemView(ViewGroup container, String name, int posX, View prevItem) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        TextView itemView = (TextView) inflater.inflate(R.layout.file_navigation_item, null, false);
        itemView.setText(name);
        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemView.getMeasuredWidth(),
                itemView.getMeasuredHeight());
        params.leftMargin = posX;
        container.addView(itemView, 0, params);
        itemView.setOnClickListener(this);
        // Keep the parent from intercepting touches while an item is pressed
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (scrollView.getParent() != null) {
                        scrollView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (scrollView.getParent() != null) {
                        scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
        // Links the new item after prevItem in both directions through their tags.
        if (prevItem != null) {
            NavItemTag prevTag = (NavItemTag) prevItem.getTag();
            prevTag.nextItem = itemView;
        }
        NavItemTag tag = new NavItemTag(this);
        tag.prevItem = (TextView) prevItem;
        itemView.setTag(tag);
    }

    /**
     * Only reports the clicked item and its path; trimming the bar, for example through
     * collapseTo, is left to the listener.
     */
    @Override
    public void onClick(View v) {
        String path = null;
        if (listener != null) {
            NavigationItemListener l = listener;
            path = buildPath(v);
            l.onItemClick(v, path);
        }
    }

    /**
     * Recursive walk along prevItem links to the root, joining the item texts with "/".
     */
    private String buildPath(View v) {
        TextView textView = (TextView) v;
        NavItemTag tag = (NavItemTag) v.getTag();
        if (tag.prevItem != null) {
            return buildPath(tag.prevItem) + "/" + textView.getText().toString();
        } else {
            return textView.getText().toString();
        }
    }

}
