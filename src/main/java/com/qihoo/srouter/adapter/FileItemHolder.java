/*
 * Binds one row of MyFileListAdapter's file list to a FileItem and keeps that row's views. Items
 * whose hasName() is false get a static row with modification time and size; the rest get an
 * upload row whose progress bar, state text and delete button follow the item's UploadStatus.
 * refreshUploadState picks one of four styles by status, and a done upload switches to the
 * finished style 200 ms later through UploadFinishTask. currentItem, set on each bind, is what
 * DeleteClickListener3 deletes when tapped.
 */
package com.qihoo.srouter.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.upload.UploadStatus;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileItemHolder {
    final MyFileListAdapter adapter;
    private ImageView iconView;
    private CheckBox checkBox;
    private TextView fileNameView;
    private ProgressBar progressBar;
    private TextView descView;
    private TextView stateView;
    private View deleteView;
    public View itemView;
    /**
     * Package-visible so DeleteClickListener3 reads it at click time, deleting whatever this row
     * shows then rather than what it showed when the listener was made.
     */
    FileItem currentItem;

    /**
     * Tagging the row view with this holder lets a recycled view give its holder back, so the
     * views below are looked up only once per row.
     */
    public FileItemHolder(MyFileListAdapter adapter, View v) {
        this.adapter = adapter;
        this.itemView = v;
        //Tag
        itemView.setTag(this);

        //Init Views
        iconView = (ImageView) v.findViewById(R.id.icon);
        checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        fileNameView = (TextView) v.findViewById(R.id.download_file_name);
        progressBar = (ProgressBar) v.findViewById(R.id.download_progressbar);
        descView = (TextView) v.findViewById(R.id.myfile_file_desc);
        stateView = (TextView) v.findViewById(R.id.download_state);
        deleteView = v.findViewById(R.id.btn_delete);
    }

    /**
     * Binds the item at position into this row. It records currentItem and points item.tag at
     * this row. Every branch sets each view's visibility again, because a reused row may still
     * show an earlier item's state.
     */
    public void toggleSelected(int position) {
        final FileItem fileItem = (FileItem) adapter.getItem(position);
        currentItem = fileItem;
        fileItem.tag = itemView;
        fileNameView.setText(fileItem.getName());
        iconView.setImageResource(fileItem.getIcon());

        // Static layout: the description takes the place of the progress bar.
        if (!fileItem.hasName()) {
            descView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            if (fileItem.isFolder()) {
                descView.setText(formatTime(fileItem.getModified()));
            } else {
                // Unavailable files hide the description; otherwise it is the time, two spaces,
                // then FileSize's value and unit with no space between.
                if (adapter.isUnavailable(fileItem)) {
                    descView.setVisibility(View.GONE);
                }else {
                    FileSize fileSize = new FileSize(fileItem.getSize());
                    descView.setText(formatTime(fileItem.getModified()) + "  " + fileSize.formatValue() + fileSize.getUnit());
                }
            }

            descView.setTextColor(adapter.context.getResources().getColor(R.color.common_text_color_gray));
            stateView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);

            if (adapter.selectMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(adapter.isSelected(fileItem));
            } else {
                // INVISIBLE still takes layout space, unlike the GONE used for upload rows.
                checkBox.setVisibility(View.INVISIBLE);
            }
        } else {
            descView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Sets the status style first; the select-mode lines below then hide the state and
            // delete views over whatever it chose, so this order matters.
            refreshUploadState(fileItem, null);
            if (adapter.selectMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(adapter.isSelected(fileItem));
                stateView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // A new listener on every bind; because it reads currentItem on click, a recycled row
            // deletes the item it shows now.
            deleteView.setOnClickListener(new DeleteClickListener3(this));
        }
    }

    public void refreshUploadState(FileItem item, Runnable finishCallback) {
        // updateProgress receives the bar and returns an int that becomes the percent text for
        // running or merging uploads.
        refreshUploadState(item, item.updateProgress(progressBar), finishCallback);
    }

    private void refreshUploadState(final FileItem item, int progress, final Runnable finishCallback) {
        Logger.debug("MyFileListAdapter", "refreshUploadState progress = " + progress);
        // Checks run in this order, so an error status wins over any later match; a status
        // matching none leaves every view unchanged.
        int status = item.getStatus();
        if (UploadStatus.isErrorStatus(status)) {
            getItems();
        } else if (UploadStatus.isPendingStatus(status)) {
            clearItems();
            stateView.setText(R.string.upload_state_pending);
        } else if (UploadStatus.isPausedStatus(status)) {
            clearItems();
            stateView.setText(R.string.upload_state_pause);
        } else if (UploadStatus.isDoneStatus(status)) {
            getSelectedItems();
            stateView.setText("100%");
            // After 200 ms UploadFinishTask applies the finished style and then runs
            // finishCallback; posting on progressBar runs it through this row's view.
            progressBar.postDelayed(new UploadFinishTask(this, finishCallback), 200);
        } else if (UploadStatus.isRunningOrMergingStatus(status)) {
            getSelectedItems();
            stateView.setText(progress + "%");
        }
    }

    /**
     * Style for running, merging and done uploads: 12-size state text in the normal color, with
     * description and delete hidden.
     */
    private void getSelectedItems() {
        progressBar.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                adapter.context.getResources().getDimensionPixelSize(R.dimen.download_item_text_size_12));
        stateView.setTextColor(adapter.context.getResources().getColor(R.color.common_text_color));
        deleteView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
    }

    /**
     * Style for pending and paused uploads: the same layout but 14-size gray state text.
     */
    private void clearItems() {
        progressBar.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                adapter.context.getResources().getDimensionPixelSize(R.dimen.download_item_text_size_14));
        stateView.setTextColor(adapter.context.getResources().getColor(R.color.common_text_color_gray));
        deleteView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
    }

    /**
     * Finished style, run by UploadFinishTask: the pending/paused look with the finish string as
     * state text.
     */
    final void getComparator() {
        progressBar.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                adapter.context.getResources().getDimensionPixelSize(R.dimen.download_item_text_size_14));
        stateView.setTextColor(adapter.context.getResources().getColor(R.color.common_text_color_gray));
        stateView.setText(R.string.download_state_finish);
        deleteView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
    }

    /**
     * timeSec is in seconds; multiplying in long gives milliseconds, e.g. 90 becomes 90000, which
     * is 1970-01-01 00:01 in UTC, printed in the device's zone. A new formatter per call shares no
     * state between calls.
     */
    private String formatTime(long timeSec) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date(timeSec * 1000));
    }

    /**
     * Error style: hides progress and state, and shows the delete button and the error text in the
     * failure color.
     */
    private void getItems() {
        progressBar.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        descView.setTextColor(adapter.context.getResources().getColor(R.color.download_faild_text_color));
        descView.setText(adapter.context.getString(R.string.upload_state_err));
    }

    /**
     * Running or merging tasks are deleted; paused, pending and HTTP-error tasks are cancelled;
     * other statuses do nothing. Tasks are found by the item's key.
     */
    public void handleAction(int position) {
        final FileItem item = (FileItem) adapter.getItem(position);
        final int status = item.getStatus();
        if (UploadStatus.isRunningOrMergingStatus(status)) {
            UploadManager.deleteTask(adapter.context, item.getKey());
        } else if (UploadStatus.isPausedStatus(status) || UploadStatus.isPendingStatus(status)
                || UploadStatus.isHttpErrorStatus(status)) {
            UploadManager.cancelTask(adapter.context, item.getKey());
        }
    }

}
