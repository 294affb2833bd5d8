/*
 * Fetches the device list with an OfflineCheckTask and shows it in a drag-sort list, moving the
 * chosen device to the top and marking it as accelerating. The device whose isBlocked() is true is
 * the one treated as accelerating: it is kept at index 0, acceleratingIndex remembers where it
 * came from, and showDeviceState drives the header icon, name, spinner and progress circle.
 * scanTimeoutTask is posted on the handler in two ways: right away when the screen resumes with no
 * scan task, or 10 seconds later through scheduleScanTimeout. cancelScan removes it and cancels
 * the task on both pause and destroy.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.dslv.DragSortListView;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.reflect.PopupWindowHelper;
import com.qihoo.srouter.task.OfflineCheckTask;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.view.ProgressCircle;

import java.util.List;

public class DeviceAccelerateActivity extends Activity {

    DragSortListView deviceList;
    AccelerateDeviceAdapter deviceAdapter;
    private LinearLayout emptyLayout;
    OfflineCheckTask scanTask;
    boolean scanning;

    private TextView titleText;
    private ImageView deviceIcon;
    private TextView deviceNameText;
    private View animationLayout;
    private ImageView animationImage;

    private View acceleratingLayout;
    private ImageView acceleratingIcon;
    private ImageView rotateImage;
    private View loadingView;
    private ImageView loadingIcon;
    ProgressCircle progressCircle;

    /**
     * Adapter position of the first visible row and that row's top offset in pixels, captured by
     * saveScrollPosition.
     */
    private int savedScrollPosition;
    private int savedScrollOffset;
    /**
     * Index the accelerating device held before it was moved to position 0, or -1 when no device
     * has been moved.
     */
    private  int acceleratingIndex = -1;
    Handler handler = new Handler();
    private Runnable scanTimeoutTask = new AccelerateRefreshTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window style is applied before setContentView.
        PopupWindowHelper.applyWindowStyle(getWindow());
        setContentView(R.layout.activity_device_accelerate);
        initViews();

        startScan(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing cancels the scan and nulls scanTask, so the next onResume posts scanTimeoutTask
        // immediately. Right after onCreate, scanTask is set (outside experience mode), so the
        // first onResume posts nothing.
        cancelScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanTask == null) {
            // Clears any pending copy of scanTimeoutTask first, so only one copy is queued.
            cancelScan();
            postScanTask();
        }
    }

    private void initViews() {
        new HeaderView(this).setTitle(getString(R.string.device_accelerate_title));

        deviceIcon = (ImageView) findViewById(R.id.device_accelerate_icon);
        deviceNameText =(TextView) findViewById(R.id.device_accelerate_name);
        titleText = (TextView) findViewById(R.id.device_accelerate_title);
        animationLayout = findViewById(R.id.id_animation_layout);
        animationImage = (ImageView) findViewById(R.id.id_animation_img);

        acceleratingLayout = findViewById(R.id.accelerate_device_layout);
        acceleratingIcon = (ImageView) findViewById(R.id.accelerate_icon);
        rotateImage = (ImageView) findViewById(R.id.accelerate_rotate);

        deviceList = (DragSortListView) findViewById(R.id.id_device_list);
        deviceAdapter = new AccelerateDeviceAdapter(this, this);
        deviceList.setAdapter(deviceAdapter);
        emptyLayout = (LinearLayout) findViewById(R.id.id_device_list_empty_layout);

        loadingView = findViewById(R.id.device_loading);
        loadingIcon = (ImageView) findViewById(R.id.id_image_loading_icon);

        progressCircle = (ProgressCircle) findViewById(R.id.accelerate_progress);
    }

    public void startScan(final boolean refresh) {

        // In experience mode no fetch runs; scanTask stays null, so every onResume posts
        // scanTimeoutTask again.
        if (RouterPrefs.loadFlagBoolean(this, "is_experience_mode")) {
            ToastHelper.showBottomToast(this, R.string.experience_mode_tip);
            updateEmptyView();
        } else {
            scanTask = new OfflineCheckTask(this);

            // The refresh flag is passed through to AccelerateListCallback with this activity.
            scanTask.execute(new AccelerateListCallback(this,refresh), new String[0]);
        }
    }

    /**
     * 显示loading
     */
    final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotate.setInterpolator(linearInterpolator);
        loadingIcon.startAnimation(rotate);
    }

    final void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
    }

    final void updateEmptyView() {
        // Only the empty layout's visibility changes; the list itself is left as it is.
        if (deviceAdapter.getItems().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    final void scheduleScanTimeout() {
        handler.postDelayed(scanTimeoutTask, 10 * 1000);
    }

    private void postScanTask() {
        handler.post(scanTimeoutTask);
    }

    final void cancelScan() {
        handler.removeCallbacks(scanTimeoutTask);
        if (null != scanTask) {
            scanTask.cancel(false);
            scanTask = null;
        }
    }

     final void saveScrollPosition(){
        savedScrollPosition = deviceList.getFirstVisiblePosition();
        // Relies on at least one visible row; getChildAt(0) has no child on an empty list.
        savedScrollOffset = deviceList.getChildAt(0).getTop();
    }

    final void restoreScrollPosition(){
        // Resetting the adapter rebuilds the rows, and setSelectionFromTop puts the scroll back.
        // For example, position 3 with offset -20 places row 3 twenty pixels above the top.
        deviceList.setAdapter(deviceAdapter);
        deviceList.setSelectionFromTop(savedScrollPosition, savedScrollOffset);
    }

    final void moveDeviceToTop(final int position, int deltaY, final String accelerateMac){
        saveScrollPosition();

        // The device is already first, so there is no drag animation: the list is reordered in
        // place and the timeout is rescheduled.
        if (position == 0) {
            markAccelerating(accelerateMac);
            restoreScrollPosition();
            scheduleScanTimeout();
        } else {
            // The drop listener is handed the MAC of the device being moved.
            deviceList.setDropListener(new AccelerateMoveListener(this,accelerateMac));

            int firstVisibleItem = deviceList.getFirstVisiblePosition();
            // Child views are indexed from the first visible row; for position 7 with first
            // visible 4, the row is child 3.
            int positionTop = deviceList.getChildAt(position - firstVisibleItem).getTop();
            int y1 = 0;
            // Target y: the first child's top when the list is scrolled to its start; otherwise
            // that top shifted up by deltaY.
            if (firstVisibleItem == 0) {
                y1 = deviceList.getChildAt(0).getTop();
            } else {
                y1 = deviceList.getChildAt(0).getTop() - deltaY;
            }

            // Animates from the row's current top to the target, taking 500 ms when the list is at
            // its start and 700 ms when it is scrolled.
            com.nineoldandroids.animation.ValueAnimator progress = com.nineoldandroids.animation.ValueAnimator.ofInt(new int[]{positionTop, y1});
            if (firstVisibleItem == 0) {
                progress.setDuration(500L);
            } else {
                progress.setDuration(700L);
            }

            progress.addListener(new AccelerateAnimatorListener(this));
            progress.addUpdateListener(new AccelerateProgressListener(this));

            // The drag starts at the row's current top before the animator begins producing values
            // for AccelerateProgressListener.
            deviceList.startDrag(position, 0, positionTop);

            progress.start();
        }
    }



    boolean isAccelerating(DeviceInfo deviceInfo) {
        return deviceInfo.getOnline() == 1;
    }



    /**
     * Walking from the end, the first flagged device found (the highest index) is moved to index 0
     * and its old index is saved. For example, [A, B*, C] becomes [B, A, C] with acceleratingIndex
     * 1. If nothing is flagged, the header is reset.
     */
    void sortAcceleratingFirst(List<DeviceInfo> fetchedItems) {

        if (fetchedItems != null) {
            for (int i=fetchedItems.size()-1; i>=0; i--) {
                DeviceInfo deviceInfo = fetchedItems.get(i);
                if (deviceInfo.isBlocked()) {
                    acceleratingIndex = i;
                    fetchedItems.remove(acceleratingIndex);
                    fetchedItems.add(0, deviceInfo);
                    showDeviceState(deviceInfo);
                    return;
                }
            }
        }
        showDeviceState(null);
    }


    /**
     * The first pass returns a previously moved device to its saved index and clears every flag;
     * the second moves the device with the given MAC to the front. For example, [B*, A, C] with
     * index 1 becomes [A, B, C]; then MAC of C gives [C, A, B] with index 2.
     */
    void markAccelerating(String deviceMac) {
        List<DeviceInfo> fetchedItems = deviceAdapter.getItems();
        if (fetchedItems != null) {
            for (int i=fetchedItems.size()-1; i>=0; i--) {
                DeviceInfo deviceInfo = fetchedItems.get(i);
                if (deviceInfo.isBlocked()) {
                    if (acceleratingIndex != -1) {
                        fetchedItems.remove(i);
                        // After the removal the list is one shorter, so an index past its end
                        // falls back to appending.
                        if (acceleratingIndex < fetchedItems.size()) {
                            fetchedItems.add(acceleratingIndex, deviceInfo);
                        } else {
                            fetchedItems.add(deviceInfo);
                        }
                    }
                }
                // Every device's flag is cleared here, whether it was flagged or not.
                deviceInfo.setBlocked(false);
            }
            acceleratingIndex = -1;

            // A null MAC only restores the order and resets the header.
            if (deviceMac != null) {
                for (int i=fetchedItems.size()-1; i>=0; i--) {
                    DeviceInfo deviceInfo = fetchedItems.get(i);
                    // equals is called on each stored MAC, so every device must have a non-null
                    // MAC.
                    if (deviceInfo.getDeviceMac().equals(deviceMac)) {
                        deviceInfo.setBlocked(true);
                        acceleratingIndex = i;
                        fetchedItems.remove(i);
                        fetchedItems.add(0, deviceInfo);
                        showDeviceState(deviceInfo);
                        return;
                    }
                }
            }
        }
        showDeviceState(null);
    }

    private void showDeviceState(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            stopRotation();
            acceleratingLayout.setVisibility(View.INVISIBLE);
            acceleratingIcon.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.device_accelerate_desc));
        } else {
            // A wifiFlag of 0 uses the PC icon; any other value uses getTypeLabel as a drawable
            // resource id.
            if (deviceInfo.getWifiFlag() == 0) {
                deviceIcon.setBackgroundResource(R.drawable.ic_device_pc);
            } else {
                deviceIcon.setBackgroundResource(deviceInfo.getTypeLabel());
            }
            deviceNameText.setText(deviceInfo.getDisplayName());

            acceleratingIcon.setVisibility(View.GONE);
            acceleratingLayout.setVisibility(View.VISIBLE);

            // The spinner starts only while the progress circle is hidden, so repeated calls
            // during acceleration neither restart it nor reset the progress.
            if (progressCircle.getVisibility() == View.GONE) {
                startRotation();
            }

            titleText.setText(getString(R.string.device_accelerate_desc_accelerate));
        }
    }

    private void startRotation() {
        // One full turn around the view's centre every 4000 ms, repeating without end.
        Animation rotateAnim = new SpinnerRotateAnimation(this, 0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(4000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateImage.setVisibility(View.VISIBLE);
        rotateImage.startAnimation(rotateAnim);
        ((AnimationDrawable)rotateImage.getDrawable()).start();

        progressCircle.setVisibility(View.VISIBLE);
        progressCircle.setProgress(0);
    }

    private void stopRotation() {
        rotateImage.clearAnimation();
        rotateImage.setVisibility(View.GONE);
        ((AnimationDrawable) rotateImage.getDrawable()).stop();

        progressCircle.setVisibility(View.GONE);
        // The progress circle is reset to 0 as well as hidden, so the next startRotation begins
        // from an empty circle.
        progressCircle.setProgress(0);
    }
}
