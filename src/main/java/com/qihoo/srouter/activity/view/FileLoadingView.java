/*
 * Wraps the loading area inside a parent layout, made of a UsbLoadingView and a message text. show
 * and hide switch the area between visible and gone. setState forwards a state to the loading view
 * and picks the matching message string.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class FileLoadingView implements View.OnClickListener
{
    private Activity activity;
    private View parentView;
    private View rootView;
    private UsbLoadingView loadingView;
    private TextView messageView;

    public FileLoadingView( Activity activity , View parentView )
    {
        this.activity = activity;
        this.parentView = parentView;
        initViews();
    }

    /**
     * The parent view must already contain the loading root; otherwise rootView is null and the
     * next lookup throws.
     */
    private void initViews()
    {
        rootView = parentView.findViewById( R.id.id_view_my_file_loading_root );
        loadingView = (UsbLoadingView) rootView.findViewById( R.id.id_myfile_usb_loading );
        messageView = (TextView) rootView.findViewById( R.id.id_myfile_usb_loading_txt );
    }

    public void hide()
    {
        rootView.setVisibility( View.GONE );
    }

    public void show()
    {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick( View v )
    {

    }

    public void setState(int state)
    {
        loadingView.setState( state );
        // States 0, 1 and 2 each set a message; any other value updates only the loading view and
        // leaves the old text in place.
        switch ( state )
        {
            case 0:
            {
                messageView.setText(activity.getString(R.string.myfile_loading_view_usb_not_found));
                return;
            }
            case 1:
                messageView.setText(activity.getString(R.string.myfile_loading_view_loading));
                return;
            case 2:
                messageView.setText(activity.getString(R.string.myfile_loading_view_file_not_found));
                return;
        }
    }
}
