/*
 * Builds a full-width popup with a title, a cancel button and a select-all button. The select-all
 * label switches between the select-all and not-select-all texts. Callers attach click handlers
 * through the setters and update the title and the label themselves, because the popup keeps no
 * selection state.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class FileTopMenuPopup extends PopupWindow {
    private View contentView;
    private View cancelButton;
    private View selectAllButton;
    private TextView selectAllText;
    private TextView titleView;

    public FileTopMenuPopup(Activity activity) {
        super(activity);
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_myfile_list_top_menu, null);

        cancelButton = contentView.findViewById( R.id.id_myfile_list_top_menu_cancel_btn );
        selectAllButton = contentView.findViewById( R.id.id_myfile_list_top_menu_select_all_btn );
        selectAllText = (TextView) contentView.findViewById( R.id.id_myfile_list_top_menu_select_all_btn_textview );
        titleView = (TextView) contentView.findViewById( R.id.id_myfile_list_top_menu_title );

        // Setting contentView
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take focus from the window beneath it.
        setFocusable(false);

        // Setting animation
        setAnimationStyle(R.style.MyFileTopMenuPopupAnimation);
        // A background drawable is set so the popup draws a fill behind the inflated content.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void setTitle( String title ){
        titleView.setText( title );
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener( listener );
    }

    public void setSelectAllListener(View.OnClickListener listener) {
        selectAllButton.setOnClickListener( listener );
    }

    public void setSelectAllState( boolean selected ){
        // When selected is true, the not-select-all text is shown, so the button offers the
        // opposite of the current state.
        if ( selected )
            selectAllText.setText( R.string.myfile_list_top_menu_not_select_all  );
        else
            selectAllText.setText( R.string.myfile_list_top_menu_select_all  );
    }
}
