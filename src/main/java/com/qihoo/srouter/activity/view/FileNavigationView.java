/*
 * Builds a breadcrumb bar of folder names for a file path and reports taps on it as path
 * callbacks. The first item is pinned in an outer container; it is the root label from
 * setRootPath, or the first folder if there is no label. Each later folder goes into a container
 * inside a horizontal scroll view, and that scroll view is inserted into the outer container when
 * its first item arrives. Items are placed by absolute left margins and added at index 0, so child
 * 0 is always the newest one; they are chained through ItemLink tags that getPath walks to rebuild
 * the full path. back and backTo trim the chain with an animated scroll, and hide clears
 * everything.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.qihoo.srouter.R;

public class FileNavigationView implements OnClickListener{

	private static final long ANIMATION_DURATION = 200;
	/**
	 * Number of items kept outside the scroll view; addFolder fills the outer container up to this
	 * count before it uses the scroll view.
	 */
	private static final int PIN_ITEM_COUNT = 1;
	private static final String SPLIT = "/";

	private View mFileNavigationRoot;
	private ViewGroup mContainer;
	private HorizontalScrollView mScrollView;
	private ViewGroup mOutsideContainer;
	private String mRootViewText;
	
	private IFileNavigationListener mListener;
	
	/**
	 * Gap in pixels between items, added after the previous item's right edge to form each item's
	 * left margin.
	 */
	private int mItemMarginLeft = 0;
	private Activity mActivity;
	
	public FileNavigationView(Activity activity, View rootView, IFileNavigationListener listener) {
		mActivity = activity;
		mRootView = rootView;
		mListener = listener;
		mItemMarginLeft = mActivity.getResources().getDimensionPixelSize(R.dimen.file_navigation_item_marginLeft);
		buidView();
	}
	
	private View mRootView;
	/**
	 * Looks views up in the given root view, or in the activity's content when no root view was
	 * given.
	 */
	private View findViewById(int id) {
		if (mRootView != null) {
			return mRootView.findViewById(id);
		} else {
			return mActivity.findViewById(id);
		}
	}
	
	public void setRootPath(String rootPath) {
		mRootViewText = rootPath;
	}
	
	private void buidView() {
		mFileNavigationRoot = findViewById(R.id.file_navigation_root);
		mContainer = (ViewGroup) findViewById(R.id.file_navigation_layout);
		mScrollView = (HorizontalScrollView) findViewById(R.id.file_navigation_scroll_view);
		mOutsideContainer = (ViewGroup) findViewById(R.id.file_navigation_outside_layout);
		
		// Called at construction so the bar starts empty and gone until the public addFolder shows
		// it.
		hide();
	}
	
	/**
	 * One slash is stripped at each end, so "/a/b/" becomes "a/b", and null becomes "".
	 */
	private String adjustPath(String pathOrg) {
		String path = pathOrg;
		if (path == null) {
			path = "";
		}
		if (path.startsWith(SPLIT)) {
			path = path.substring(1);
		}
		if (path.endsWith(SPLIT)) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	public void setPath(String pathOrg) {
		String path = adjustPath(pathOrg);
		
		if (mOutsideContainer.getChildCount() > 0) {
			mOutsideContainer.removeAllViews();
		}
		if (mContainer.getChildCount() > 0) {
			mContainer.removeAllViews();
		}
		// Each segment is added without its own animation, and a single scroll runs once all of
		// them are in place.
		if (!TextUtils.isEmpty(path)) {
			String[] subPath = path.split(SPLIT);
			for (int i = 0; i <= subPath.length - 1; i++) {
				addFolder(subPath[i], false);
			}
			startAddFolderAnimation();
		}
	}
	
	private void startAddFolderAnimation() {
		if (mContainer.getChildCount() > 0) {
			int measuredWidth = mContainer.getChildAt(0).getMeasuredWidth();
			// Target scroll puts the newest item's right edge at the viewport's right edge; for
			// example, margin 300, width 80 and viewport 250 give 130.
			int endScrollX = ((LayoutParams) mContainer.getChildAt(0).getLayoutParams()).leftMargin + measuredWidth - mScrollView.getWidth();
			if (endScrollX != mScrollView.getScrollX()) {
				ValueAnimator animation = new ValueAnimator();
				animation.setDuration(ANIMATION_DURATION);
				animation.setIntValues(mScrollView.getScrollX(), endScrollX);
				animation.addUpdateListener(new AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						int scrollX = (Integer) animator.getAnimatedValue();
						mScrollView.scrollTo(scrollX, 0);
					}
				});
				animation.start();
			}
		}
	}
	
	public void back() {
		if (mContainer.getChildCount() > 0) {
			// Child 0 is the newest item, so going back means returning to the item linked before
			// it.
			ItemLink itemLink = (ItemLink) mContainer.getChildAt(0).getTag();
			backTo(itemLink.prevItem);
		} else if (mOutsideContainer.getChildCount() > 0) {
			backTo(mOutsideContainer.getChildAt(0));
		}
	}

	public boolean isRootView(View v) {
		// The pinned item was added first, and the scroll view was later inserted before it at
		// index 0, so the pinned item is the outer container's last child.
		return mOutsideContainer.getChildCount() <= 0
				|| mOutsideContainer.getChildAt(mOutsideContainer.getChildCount() - 1).equals(v);
	}

	public void hide() {
		mOutsideContainer.removeAllViews();
		mContainer.removeAllViews();
		mFileNavigationRoot.setVisibility(View.GONE);
	}
	
	public void show() {
		mFileNavigationRoot.setVisibility(View.VISIBLE);
	}
	
	public void backTo(final View v) {
		
		if (isRootView(v)) {
			hide();
		} else {
			ItemLink itemLink = (ItemLink) v.getTag();
			if (itemLink.nextItem != null) {
				if (mScrollView.getScrollX() > 0) {
					// The next item's margin minus the gap equals v's right edge in content
					// coordinates.
					int nextLeft = ((LayoutParams) itemLink.nextItem.getLayoutParams()).leftMargin - mItemMarginLeft;
					// offsetX is the empty width right of v inside the viewport; with viewport
					// 250, scrollX 200 and edge 300 it is 150, giving endScrollX 50, which moves
					// v's right edge to the viewport's right edge.
					int offsetX = mScrollView.getWidth() - (nextLeft - mScrollView.getScrollX());
					int endScrollX = mScrollView.getScrollX() - offsetX;
					if (endScrollX < 0) {
						endScrollX = 0;
					}
					ValueAnimator animation = new ValueAnimator();
					animation.setIntValues(mScrollView.getScrollX(), endScrollX);
					animation.setDuration(ANIMATION_DURATION); 
					animation.addUpdateListener(new AnimatorUpdateListener() {
						
						@Override
						public void onAnimationUpdate(ValueAnimator animator) {
							int scrollX = (Integer) animator.getAnimatedValue();
							mScrollView.scrollTo(scrollX, 0);
						}
					});
					animation.addListener(new AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animator) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animator animator) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator animator) {
							removeItemAfter(v);
						}
						
						@Override
						public void onAnimationCancel(Animator animator) {
							
						}
					});
			        animation.start();
			        // Items after v are made invisible at once but removed only when the animation
			        // ends; invisible views keep their space, so the content width stays put while
			        // scrolling.
			        hideItemAfter(v);
				} else {
					// With no scroll offset there is nothing to animate, so the trailing items are
					// removed immediately.
					removeItemAfter(v);
				}
		        
		        
			}
		}
	}
	
	
	/**
	 * Recursion removes items from the tail backwards; once the inner container is empty the
	 * scroll view leaves the outer container, and the next addFolder inserts it again.
	 */
	private void removeItemAfter(View v) {
		ItemLink itemLink = (ItemLink) v.getTag();
		if (itemLink.nextItem != null) {
			removeItemAfter(itemLink.nextItem);
			mContainer.removeView(itemLink.nextItem);
		}
		
		if (mContainer.getChildCount() <= 0) {
			mOutsideContainer.removeView(mScrollView);
		}
	}
	
	private void hideItemAfter(View v) {
		ItemLink itemLink = (ItemLink) v.getTag();
		if (itemLink.nextItem != null) {
			hideItemAfter(itemLink.nextItem);
	        itemLink.nextItem.setVisibility(View.INVISIBLE);
		}
	}
	
	public void addFolder(String folder) {
		show();
		addFolder(folder, true);
	}
	
	private void addFolder(String folder, boolean isAnimation) {
		// A non-empty root label takes the pinned slot before any folder.
		if (!TextUtils.isEmpty(mRootViewText)) {
			if (mOutsideContainer.getChildCount() < PIN_ITEM_COUNT) {
				addFolder(mOutsideContainer, mRootViewText, null);
			}
		}
		
		// Without a root label, the folder itself becomes the pinned item.
		if (mOutsideContainer.getChildCount() < PIN_ITEM_COUNT) {
			View prevItem = null;
			if (mOutsideContainer.getChildCount() > 0) {
				prevItem = mOutsideContainer.getChildAt(0);
			}
			addFolder(mOutsideContainer, folder, prevItem);
		} else {
			View prevItem = null;
			// For the first scrolled item, the scroll view is placed just right of the pinned
			// item, and the new item links back to the pinned item.
			if (mContainer.getChildCount() <= 0) {
				prevItem = mOutsideContainer.getChildAt(0);
				int scrollViewMarginLeft = ((LayoutParams) prevItem.getLayoutParams()).leftMargin;
				scrollViewMarginLeft += prevItem.getMeasuredWidth();
				scrollViewMarginLeft += mItemMarginLeft;
				LayoutParams params = (LayoutParams) mScrollView.getLayoutParams();
				params.leftMargin = scrollViewMarginLeft;
				mOutsideContainer.addView(mScrollView, 0, params);
			} else {
				prevItem = mContainer.getChildAt(0);
			}
			addFolder(mContainer, folder, prevItem);
			
			if (isAnimation) {
				startAddFolderAnimation();
			}
		}
	}
	
	public String getCurrentPath() {
		if (mContainer.getChildCount() > 0) {
			return getPath(mContainer.getChildAt(0));
		} else if (mOutsideContainer.getChildCount() > 0){
			return getPath(mOutsideContainer.getChildAt(0));
		}
		// When no item exists this falls back to the root label, which may be null.
		return mRootViewText;
	}
	
	
	private void addFolder(ViewGroup container, String folder, View prevItem) {
		int marginLeft = 0;
		// Outer items start one gap in from the left, while the first scrolled item starts at 0
		// because the scroll view itself is already offset.
		if (container.equals(mOutsideContainer)) {
			marginLeft = mItemMarginLeft;
		}
		if (container.getChildCount() > 0) {
			View lastItem = container.getChildAt(0);
			marginLeft = ((LayoutParams) lastItem.getLayoutParams()).leftMargin;
			marginLeft += lastItem.getMeasuredWidth();
			marginLeft += mItemMarginLeft;
		}
		
		addItem(container, folder, marginLeft, prevItem);
	}
	
	private void addItem(ViewGroup container, String name, int marginLeft, View prevItem) {
		TextView item = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.file_navigation_item, null, false);
		item.setText(name);
        // Measuring with unspecified specs makes width and height known before layout, which the
        // margin sums and scroll targets rely on.
        int w =MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);    
        int h =MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);    
        item.measure(w, h);  
		LayoutParams params = new LayoutParams(item.getMeasuredWidth(), item.getMeasuredHeight());
		params.leftMargin = marginLeft;
		// Inserting at index 0 keeps the newest item as child 0.
		container.addView(item, 0, params);
		item.setOnClickListener(this);
		
		item.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// On touch down, ancestors of the scroll view are told not to intercept the
				// gesture; returning false still lets the click fire.
				case MotionEvent.ACTION_DOWN:
					if (mScrollView.getParent() != null) {
						mScrollView.getParent().requestDisallowInterceptTouchEvent(true);
					}
					break;

				case MotionEvent.ACTION_UP:
					if (mScrollView.getParent() != null) {
						mScrollView.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				return false;
			}
		});
		
		// Links the new item after its predecessor in both directions.
		if (prevItem != null) {
			((ItemLink) prevItem.getTag()).nextItem = item;
		}
		ItemLink currentItemLink = new ItemLink();
		currentItemLink.prevItem = (TextView) prevItem;
		item.setTag(currentItemLink);
	}
	
	
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onItemClick(v, getPath(v));
		}
	}

	/**
	 * Recursively prefixes the texts of earlier items joined by "/"; a root "sd" followed by "a"
	 * and "b" gives "sd/a/b".
	 */
	private String getPath(View v) {
		TextView textView = (TextView) v;
		ItemLink itemLink = (ItemLink) textView.getTag();
		String result;
		if (itemLink.prevItem != null) {
			result = getPath(itemLink.prevItem) + SPLIT + textView.getText().toString();
		} else {
			result = textView.getText().toString();
		}
		return result;
	}
	
	/**
	 * Doubly linked chain of breadcrumb items, stored as each item's tag.
	 */
	class ItemLink {
		TextView prevItem;
		TextView nextItem;
	}
	
	public interface IFileNavigationListener {
		/**
		 * 文件导航Item的事件回调函数<br>
		 * 
		 * @param v 触发事件的View
		 * @param path 文件路径
		 */
		void onItemClick(View v, String path);
	}
}
