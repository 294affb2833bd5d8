/*
 * Places device icons in six fixed cells of a ring-shaped map and animates them in and out as the
 * device list changes. Each cell is a LinearLayout that sits in exactly one of two lists,
 * freeLayouts (ready for a new item) or removingLayouts (in use). Cells move between the two lists
 * as items are added, detached or cleared. addDevices reconciles deviceItems with a fresh list.
 * Missing devices get a hide animation and free their cell when it ends. New devices go to the
 * front of deviceItems, take a random cell and a random vertical offset in it, and pop in with an
 * overshooting scale-and-fade.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AnnularDeviceMapView {

    private Activity activity;
    private View rootView;
    View annularMap;
    /**
     * Devices currently on the map; the newest batch always sits at the front, which showNewItems
     * and animateShowItems rely on by indexing from 0.
     */
    private List deviceItems = new ArrayList();

    /**
     * Cells in use, in the order they were filled; obtainLayout takes index 0 from here when no
     * free cell is left.
     */
    private List removingLayouts = new ArrayList();
    /**
     * Cells ready for an item; it starts with all six cells added by initLayouts.
     */
    private List freeLayouts = new ArrayList();

    private int itemWidth;
    /**
     * Width of one of three columns, set by initColumnWidth and used both for every cell and for
     * every item view.
     */
    private int columnWidth;

    DeviceItemCallback listener;

    private SoundPlayer ringPlayer;

    public AnnularDeviceMapView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        // initLayouts must run before initColumnWidth, which reads annularMap's padding, and
        // initColumnWidth before layoutCells, which sizes each cell with columnWidth.
        initDimens();
        initLayouts();
        initColumnWidth();
        layoutCells();
    }

    public void setListener(DeviceItemCallback listener) {
        this.listener = listener;
    }

    private Context getContext() {
        return activity;
    }

    private void initDimens() {

        itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_device_list_item_width);

        ringPlayer = new SoundPlayer(getContext());
    }

    private View findChild(int id) {
        return rootView.findViewById(id);
    }

    private void initLayouts() {
        annularMap = findChild(R.id.view_annular_device_map);

        // Positions 0 to 5 here map to cells 1 to 6, and the tagging and sizing below address
        // cells by these positions before any cell has moved between lists.
        freeLayouts.add((LinearLayout) findChild(R.id.cell1));
        freeLayouts.add((LinearLayout) findChild(R.id.cell2));
        freeLayouts.add((LinearLayout) findChild(R.id.cell3));
        freeLayouts.add((LinearLayout) findChild(R.id.cell4));
        freeLayouts.add((LinearLayout) findChild(R.id.cell5));
        freeLayouts.add((LinearLayout) findChild(R.id.cell6));

        // Each cell's tag holds the top and bottom insets that randomTop keeps clear. Positions 0,
        // 2 and 4 use the up insets, 1 and 5 use the down insets, and 3 has its own top inset with
        // the down bottom inset.
        int up_paddingTop = getContext().getResources().getDimensionPixelSize(R.dimen.guest_annular_device_map_up_paddingTop);
        int up_paddingBottom = getContext().getResources().getDimensionPixelSize(R.dimen.guest_annular_device_map_up_paddingBottom);
        int down_paddingTop = getContext().getResources().getDimensionPixelSize(R.dimen.guest_annular_device_map_down_paddingTop);
        int down_paddingBottom = getContext().getResources().getDimensionPixelSize(R.dimen.guest_annular_device_map_down_paddingBottom);
        ((LinearLayout) freeLayouts.get(0)).setTag(new PageRange(this, up_paddingTop, up_paddingBottom));
        ((LinearLayout) freeLayouts.get(2)).setTag(new PageRange(this, up_paddingTop, up_paddingBottom));
        ((LinearLayout) freeLayouts.get(4)).setTag(new PageRange(this, up_paddingTop, up_paddingBottom));

        ((LinearLayout) freeLayouts.get(1)).setTag(new PageRange(this, down_paddingTop, down_paddingBottom));
        int cell3_down_paddingTop = getContext().getResources().getDimensionPixelSize(R.dimen.guest_annular_device_map_cell3_down_paddingTop);
        ((LinearLayout) freeLayouts.get(3)).setTag(new PageRange(this, cell3_down_paddingTop, down_paddingBottom));

        ((LinearLayout) freeLayouts.get(5)).setTag(new PageRange(this, down_paddingTop, down_paddingBottom));
    }

    /**
     * Picks a top margin inside the cell's free band: the cell height minus the tag's two insets
     * gives the band, and a random offset within it is added to the top inset. For a 400 px cell
     * with insets 40 and 60 the band is 300, so the result lies from 40 to 339.
     */
    private int randomTop(View parent) {
        PageRange range = (PageRange) parent.getTag();
        int realHeight = parent.getHeight() - range.startIndex - range.endIndex;
        int offest = (int) (Math.random() * realHeight);
        int pos = range.startIndex + offest;
        return pos;
    }

    /**
     * Gives all six cells one column width. Positions 2 and 3 take (rect[1] minus the onekeywifi
     * button size) / 2 as height, and the other four take rect[1] / 2. With rect[1] = 1920 and a
     * 400 px button, that is 760 and 960.
     */
    private void layoutCells() {
        int rect[] = AppUtils.getScreenSize(activity);
        int twoColumnWidth = rect[1] / 2;
        int screenHeight = rect[1];
        int threeColumnWidth = (screenHeight - getContext().getResources().getDimensionPixelSize(R.dimen.onekeywifi_btn_size)) / 2;
        setSize((View) freeLayouts.get(0), columnWidth, twoColumnWidth);
        setSize((View) freeLayouts.get(1), columnWidth, twoColumnWidth);
        setSize((View) freeLayouts.get(2), columnWidth, threeColumnWidth);
        setSize((View) freeLayouts.get(3), columnWidth, threeColumnWidth);
        setSize((View) freeLayouts.get(4), columnWidth, twoColumnWidth);
        setSize((View) freeLayouts.get(5), columnWidth, twoColumnWidth);
    }

    /**
     * Reuses the view's existing params when present; those must be LinearLayout.LayoutParams or
     * the cast fails.
     */
    private void setSize(View view, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }

    public void setVisibility(int visibility) {
        annularMap.setVisibility(visibility);
    }

    final void playRing() {
        if (ringPlayer != null) {
            ringPlayer.play(R.raw.new_guest_device_ring);
        }
    }

    public void stopRing() {
        ringPlayer.release();
    }


    /**
     * Empties every cell in use and moves it back to the free list; the list is cleared only after
     * the loop, since the iterator just reads it.
     */
    private void recycleLayouts() {
        ListIterator<LinearLayout> iterator = removingLayouts.listIterator();
        while (iterator.hasNext()) {
            LinearLayout layout = iterator.next();
            layout.removeAllViews();
            freeLayouts.add(layout);
        }
        removingLayouts.clear();
    }

    /**
     * Drops all devices and empties all cells at once, with no animation, so freeLayouts holds all
     * six cells again.
     */
    public void clearAll() {
        if (deviceItems != null) {
            deviceItems.clear();
        }
        recycleLayouts();
    }

    /**
     * Example: with A and B shown and devices B, C, D, A starts hiding and C and D are new.
     * deviceItems becomes C, D, B, so the new items sit at indices 0 and 1 for showNewItems and
     * animateShowItems.
     */
    public void addDevices(List devices, boolean randomAppear) {
        removeMissingDevices(devices);

        List newDevices = filterNewDevices(devices);
        if (newDevices.size() > 0) {
            deviceItems.addAll(0, newDevices);
            showNewItems(newDevices);
            animateShowItems(newDevices.size(), true, randomAppear);
        }
    }

    private void showNewItems(List newDevices) {
        if (newDevices != null && newDevices.size() > 0) {
            // After addAll(0, ...) the new devices occupy deviceItems indices 0 to size-1, so the
            // loop reads them there, from last to first.
            for (int i = newDevices.size() - 1; i >= 0; i--) {
                DeviceInfo deviceInfo = (DeviceInfo) deviceItems.get(i);
                addDeviceView(deviceInfo);
            }
        }
    }

    /**
     * Keeps each incoming device that matches no current item by isSameDevice, in incoming order.
     * A null or empty list gives an empty result. Each incoming device is checked against every
     * current item.
     */
    private List filterNewDevices(List devices) {
        List filtered = new ArrayList();

        if (devices != null && devices.size() > 0) {
            int oldSize = deviceItems == null ? 0 : deviceItems.size();
            int newSize = devices.size();

            DeviceInfo oldDeviceInfo;
            DeviceInfo newDeviceInfo;
            for (int i = 0; i < newSize; i++) {
                newDeviceInfo = (DeviceInfo) devices.get(i);
                boolean isNewDevice = true;
                for (int k = 0; k < oldSize; k++) {
                    oldDeviceInfo = (DeviceInfo) deviceItems.get(k);
                    if (oldDeviceInfo.isSameDevice(newDeviceInfo)) {
                        isNewDevice = false;
                        break;
                    }
                }
                if (isNewDevice) {
                    filtered.add(newDeviceInfo);
                }
            }
        }

        return filtered;
    }

    private void removeMissingDevices(List devices) {

        if (deviceItems != null && deviceItems.size() > 0) {
            int oldSize = deviceItems.size();
            int newSize = devices == null ? 0 : devices.size();

            DeviceInfo oldDeviceInfo;
            DeviceInfo newDeviceInfo;
            // Walks backwards because removeItem drops entries from deviceItems during the loop,
            // and this keeps the indices still to visit valid. A null device list makes newSize 0,
            // so every current item is removed.
            for (int i = oldSize - 1; i >= 0; i--) {
                oldDeviceInfo = (DeviceInfo) deviceItems.get(i);
                boolean isMissingDevice = true;
                for (int k = 0; k < newSize; k++) {
                    newDeviceInfo = (DeviceInfo) devices.get(k);
                    if (oldDeviceInfo.isSameDevice(newDeviceInfo)) {
                        isMissingDevice = false;
                        break;
                    }
                }
                if (isMissingDevice) {
                    removeItem(oldDeviceInfo);
                }
            }
        }
    }

    /**
     * Returns a random free cell without taking it off freeLayouts; addDeviceView moves it. When
     * none are free, the cell filled earliest is emptied, losing its item view, and reused.
     */
    private LinearLayout obtainLayout() {
        LinearLayout layout;
        if (freeLayouts.size() <= 0) {
            {
                layout = (LinearLayout) removingLayouts.remove(0);
                layout.removeAllViews();
                freeLayouts.add(layout);
            }
        } else {
            // The float cast can round a value just below 1 up to 1.0f. With 4 free cells that
            // gives index 4, which the check clamps to 3.
            int index = (int) ((float) Math.random() * freeLayouts.size());
            if (index > freeLayouts.size() - 1) {
                index = freeLayouts.size() - 1;
            }
            layout = (LinearLayout) freeLayouts.get(index);
        }
        return layout;
    }

    /**
     * The item is added to the cell before setItemLayout, so it already carries LinearLayout
     * params generated by the cell and only its width and top margin change. The DeviceInfo keeps
     * its cell and view so removeItem and detachView can find them later.
     */
    private void addDeviceView(DeviceInfo deviceInfo) {
        LinearLayout layout = obtainLayout();

        View itemView = inflateItem();
        layout.addView(itemView);
        bindDevice(itemView, deviceInfo);
        itemView.setTag(deviceInfo);

        setItemLayout(layout, itemView, columnWidth, true);
        // Marks the cell as in use; without this the next obtainLayout could pick the same cell
        // again.
        freeLayouts.remove(layout);
        removingLayouts.add(layout);

        deviceInfo.layout = layout;
        deviceInfo.view = itemView;

        itemView.setOnClickListener(new FileItemClickListener(this));
    }


    private void bindDevice(View root, DeviceInfo device) {
        View iconView = root.findViewById(R.id.device_icon);
        TextView nameText = (TextView) root.findViewById(R.id.device_name);
        // Wi-Fi devices take their icon from getTypeLabel as a drawable resource; all others show
        // the PC icon.
        iconView.setBackgroundResource(device.isWifi() ? device.getTypeLabel() : R.drawable.ic_device_pc);
        nameText.setText(device.getDisplayName());
    }

    private void setItemLayout(View parent, View view, int width, boolean randomTop) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = width;
        }
        if (randomTop) {
            int topPading = randomTop(parent);
            layoutParams.topMargin = topPading;
        }
        view.setLayoutParams(layoutParams);
    }

    private void initColumnWidth() {
        // Example: a 1080 px screen with 30 px padding on each side gives (1080 - 60) / 3 = 340 px
        // per column.
        int width = AppUtils.getScreenWidth(activity) - (annularMap.getPaddingLeft() + annularMap.getPaddingRight());
        columnWidth = width / 3;
    }

    private View inflateItem() {
        // Inflating with no parent leaves the item without layout params until it is added to a
        // cell.
        return LayoutInflater.from(annularMap.getContext()).inflate(R.layout.horizontal_device_list_item, null);
    }

    private void animateShowItems(final int newItemCount, boolean shouldShowDeviceSize, boolean randomAppear) {
        for (int i = 0; i < newItemCount; i++) {
            View itemView = getItemView(i);
            AnimationSet animationSet = createShowAnimation(500);
            // With randomAppear, each item waits a random 0 to 999 ms before its 500 ms pop-in, so
            // new items appear staggered.
            if (randomAppear) {
                long offest = (long) (Math.random() * 1000);
                animationSet.setStartOffset(offest);
            }
            AnimationStartListener l = new AnimationStartListener(this, shouldShowDeviceSize);
            animationSet.setAnimationListener(l);
            // setAnimation starts the animation when the item is next drawn; clearAnimation first
            // drops any animation still attached.
            itemView.clearAnimation();
            itemView.setAnimation(animationSet);

        }
    }

    private AnimationSet createShowAnimation(long duration) {
        ScaleAnimation scaleAnimation;
        AlphaAnimation alphaAnimation;
        alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(duration);

        // Scales from nothing to full size around the item's centre.
        scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);

        // true makes the set's OvershootInterpolator drive both children, so the item grows past
        // full size and settles back while it fades in.
        AnimationSet set = new AnimationSet(true);
        alphaAnimation.setFillAfter(true);
        // Fill-before holds alpha at 0 during any start offset, so a delayed item stays hidden
        // until its turn.
        alphaAnimation.setFillBefore(true);
        set.setInterpolator(new OvershootInterpolator(5));
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        return set;
    }

    /**
     * Requires i to be a valid index into deviceItems, for a device whose view is still set;
     * detachView clears the view to null.
     */
    private View getItemView(int i) {
        return ((DeviceInfo) deviceItems.get(i)).view;
    }

    /**
     * Unlike removeView, this leaves deviceItems and the cells as they are; each view only turns
     * invisible when its animation ends.
     */
    private void animateHideItems() {
        int count = deviceItems.size();
        for (int i = 0; i < count; ) {
            final View itemView = getItemView(i);
            AnimationSet animationSet = createHideAnimation(new HideAnimationListener(this, itemView));
            itemView.clearAnimation();
            itemView.setAnimation(animationSet);
            i += 1;
        }
    }

    private AnimationSet createHideAnimation(final Animation.AnimationListener animationListener) {
        ScaleAnimation scaleAnimation;
        AlphaAnimation alphaAnimation;
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);

        scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);

        AnimationSet set = new AnimationSet(true);
        alphaAnimation.setFillAfter(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        // Each hide waits a random 0 to 999 ms, so items vanish one by one, and the last can end
        // about 1500 ms after the call.
        set.setStartOffset((long) (Math.random() * 1000));

        // The listener sits on the scale animation, which lasts as long as the set, so it fires
        // once the item has fully shrunk.
        scaleAnimation.setAnimationListener(animationListener);
        return set;
    }

    private void removeItem(DeviceInfo deviceInfo) {
        removeView(deviceInfo.view);
    }

    /**
     * Takes the device off deviceItems at once, matched through the view's tag, so later
     * reconciles no longer see it. The view stays in its cell until the hide animation ends and
     * detachView frees the cell. A null view does nothing.
     */
    public void removeView(final View itemView) {
        if (itemView != null) {
            if (deviceItems != null) {
                deviceItems.remove(itemView.getTag());
            }
            final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detachView(itemView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            AnimationSet animationSet = createHideAnimation(animationListener);
            itemView.clearAnimation();
            itemView.setAnimation(animationSet);
        }
    }

    private void detachView(View itemView) {
        DeviceInfo info = (DeviceInfo) itemView.getTag();
        info.layout.removeView(info.view);
        removingLayouts.remove(info.layout);
        // Removing the cell from both lists before adding it to freeLayouts leaves it there
        // exactly once, even if clearAll already returned it.
        freeLayouts.remove(info.layout);
        freeLayouts.add(info.layout);
        info.layout = null;
        info.view = null;
    }

    public void dismissWithDelay() {
        animateHideItems();
        ShowDelayedRunnable delayedRunnable = new ShowDelayedRunnable(this);
        // 1500 ms covers the longest hide: up to 1000 ms of start offset plus the 500 ms duration.
        annularMap.postDelayed(delayedRunnable, 1500);
    }

    public boolean isHidden() {
        // True for INVISIBLE and GONE alike.
        return annularMap.getVisibility() != View.VISIBLE;
    }

    /**
     * Ends one item's hide animation in the annular map: the item stays in its cell, but no longer
     * shows, until the map clears all cells.
     */
    static class HideAnimationListener implements Animation.AnimationListener {
        final AnnularDeviceMapView owner;
        final View itemView;

        HideAnimationListener(AnnularDeviceMapView owner, View itemView) {
            this.owner = owner;
            this.itemView = itemView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            itemView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
