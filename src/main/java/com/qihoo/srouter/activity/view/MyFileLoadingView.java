/*
 * Drives a loading panel that holds a status animation and a status text, looked up once under a
 * given root view or in the activity. Callers toggle the whole panel with show and hide. changeTo,
 * the OnUiStateChanged callback, moves both the animation and the message to one of three states.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.listener.OnUiStateChanged;

public class MyFileLoadingView implements View.OnClickListener , OnUiStateChanged {
    private Activity mActivity;
    private View mRootView;

    private View mLoadingView;
    private UsbLoadingView mUsbLoadingView;

    private TextView mUsbStatusText;



    /**
     * Values expected by changeTo; the same number is also passed on to UsbLoadingView.setState.
     */
    public final static int STATE_WAITING       = 0;
    public final static int STATE_LOADING       = 1;
    public final static int STATE_FINISHED      = 2;


    

    public MyFileLoadingView(Activity activity, View view) {
        mActivity = activity;
        mRootView = view;
        initialize();
    }

    public MyFileLoadingView(Activity activity) {
        mActivity = activity;
        initialize();
    }

    private void initialize() {
        // Without a root view, look the loading view up in the activity
        mLoadingView = mRootView != null ? mRootView.findViewById(R.id.id_view_my_file_loading_root)
                : mActivity.findViewById(R.id.id_view_my_file_loading_root);
        // Both children are searched inside the loading root, so that root must be found or these
        // lookups throw a NullPointerException.
        mUsbLoadingView = (UsbLoadingView)mLoadingView.findViewById(R.id.id_myfile_usb_loading);
        mUsbStatusText = (TextView)mLoadingView.findViewById(R.id.id_myfile_usb_loading_txt);

    }

    public void hide() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void show() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void changeTo(int state) {
        mUsbLoadingView.setState(state);
        // A state other than the three constants still reaches setState but leaves the text as it
        // was.
        switch (state) {
            case STATE_WAITING:
                mUsbStatusText.setText(mActivity.getString(R.string.myfile_loading_view_usb_not_found));
                break;
            case STATE_LOADING:
                mUsbStatusText.setText(mActivity.getString(R.string.myfile_loading_view_loading));
                break;
            case STATE_FINISHED:
                mUsbStatusText.setText(mActivity.getString(R.string.myfile_loading_view_file_not_found));
                break;
        }
    }
}
