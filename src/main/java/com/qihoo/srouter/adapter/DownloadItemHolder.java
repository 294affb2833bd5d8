/*
 * Row holder for one download task, which also runs the row's delete and selection flows. bind
 * attaches a DownloadInfo and records this row's view on the task, so the adapter can reach the
 * row from the task. It then draws one of four looks from the task status: failed, pending or
 * paused, finished, or running. Taps and long presses go to listener classes that toggle selection
 * or call performAction. Deletes first pass a confirm dialog, whose callback is
 * RemoveResultCallback for one task or DeleteConfirmCallback for the selection.
 */
package com.qihoo.srouter.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.FileTopMenuPopup;
import com.qihoo.srouter.activity.view.MyFileBottomMenu;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.download2.DownloadInfo;
import com.qihoo.srouter.download2.DownloadManager;
import com.qihoo.srouter.download2.DownloadStatus;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.FileOpener;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DownloadItemHolder {
    final DownloadFileListAdapter adapter;
    /**
     * The task last bound to this row; it stays null until bind runs, which DeleteClickListener
     * checks.
     */
    DownloadInfo task;

    private View itemView;
    private ImageView iconView;
    CheckBox checkBox;
    private TextView nameView;
    private ProgressBar progressBar;
    private TextView stateView;
    private View deleteButton;
    private TextView descView;

    public DownloadItemHolder(DownloadFileListAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
        // The holder stores itself as the view's tag, which getView and the item click listener
        // read back.
        this.itemView.setTag(this);

        iconView = (ImageView)itemView.findViewById(R.id.icon);
        checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
        nameView = (TextView)itemView.findViewById(R.id.download_file_name);
        progressBar = (ProgressBar)itemView.findViewById(R.id.download_progressbar);
        stateView = (TextView)itemView.findViewById(R.id.download_state);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        descView = (TextView)itemView.findViewById(R.id.myfile_file_desc);

        this.itemView.setOnClickListener(new ItemClickListener(this, adapter));
        this.itemView.setOnLongClickListener(new ItemLongClickListener(this, adapter));
        deleteButton.setOnClickListener(new DeleteClickListener(this, adapter));
    }

    /**
     * Builds the delete confirmation with a checkbox notice and shows it. Only the confirm button
     * has a listener, and through ConfirmClickListener it gets the checkbox state as showToast.
     */
    private void showDeleteDialog(OnConfirmListener listener) {
        AlertDialogHelper helper = AlertDialogHelper.create(adapter.context);
        helper.setTitleRes(R.string.download_delete_dialog_title);
        helper.setContentRes(R.string.download_delete_dialog_content);
        helper.setCheckBox(adapter.context.getString(R.string.download_delete_dialog_checkbox_notice), null);
        helper.setPositiveButtonRes(R.string.confirm_label, new ConfirmClickListener(this, helper, listener));
        helper.setNegativeButtonRes(R.string.cancel_label, null);
        helper.showAsSystemAlert();
        helper.show();
    }

    /**
     * Entry point for deleting the current selection; the deletion itself waits for the dialog's
     * confirm, which leads to deleteFiles.
     */
    final void deleteChecked() {
        Logger.debug("DownloadFileListAdapter", "deleteCheckedDownload mCheckedItemList = " + adapter.selectedItems.size());
        showDeleteDialog(new DeleteConfirmCallback(this));
    }

    /**
     * The loading dialog is shown before the FileRemoveThread starts, and the thread receives both
     * that dialog and the showToast flag.
     */
    void deleteFiles(boolean showToast) {
        ImageLoadingDialog loading = ImageLoadingDialog.create(adapter.context);

        loading.show();
        (new FileRemoveThread(this, showToast, loading)).start();
    }

    final void deleteTask(DownloadInfo task) {
        showDeleteDialog(new RemoveResultCallback(this, task));
    }

    /**
     * Stops the task through DownloadManager.pauseTask, with a flag telling it whether to drop the
     * file; for a finished task the flag is exactly forceRemove.
     */
    void deleteFile(DownloadInfo info, boolean forceRemove) {
        boolean removeFile = forceRemove;
        // unfinished downloads always lose their file
        if (!DownloadStatus.isDone(info.getStatus())) {
            removeFile = true;
        }
        DownloadManager.pauseTask(adapter.context, info.getKey(), removeFile);
    }

    /**
     * The title shows the selected count, and select-all is marked when the counts match, e.g. 3
     * selected of 3 items. selectionMenu must already exist, so this can only run after showMenu.
     */
    public void updateHeader() {
        adapter.selectionMenu.setTitle(adapter.context.getString(R.string.myfile_list_top_menu_title, String.valueOf(adapter.selectedItems.size())));
        adapter.selectionMenu.setSelectAllState(adapter.selectedItems.size() == adapter.getItems().size());
    }

    public void showMenu(View view) {
        Logger.debug("DownloadFileListAdapter", "showMenu");
        // Each call creates new popups and overwrites the adapter's references, so dismissMenus
        // reaches only the newest pair.
        adapter.menu = new MyFileBottomMenu((Activity) adapter.context);
        adapter.menu.hideDownloadButton();
        adapter.menu.setDeleteListener(new MenuClickListener(this));
        adapter.menu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        adapter.menu.setOnDismissListener(new MenuDismissListener(this));

        adapter.selectionMenu = new FileTopMenuPopup((Activity) adapter.context);
        adapter.selectionMenu.setSelectAllListener(new SelectAllClickListener(this));
        adapter.selectionMenu.setCancelListener(new DismissMenuClickListener(this));
        // The header popup is shifted down by the status bar height.
        int statusBarHeight = AppUtils.getStatusBarHeight((Activity) adapter.context);
        adapter.selectionMenu.showAtLocation(view, Gravity.TOP, 0, statusBarHeight);
        updateHeader();
    }

    public void bind(DownloadInfo task) {
        this.task = task;
        // Recording the view on the task is what lets refreshItem reach this row from a
        // DownloadInfo.
        this.task.view = itemView;

        iconView.setImageResource(FileItem.iconForFileName(task.getName()));
        nameView.setText(task.getName());

        // Progress and status are drawn first; selection mode then hides the state text and the
        // delete button over that drawing.
        updateProgress(task);

        // The checkbox is set from membership in selectedItems each time, because recycled rows
        // would otherwise keep an older check.
        if (adapter.selectionMode) {
            checkBox.setChecked(adapter.selectedItems.contains(this.task));
            checkBox.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    public void updateProgress(DownloadInfo info) {
        // The task sets the bar itself and returns the percentage used for the running label.
        int progress = info.updateProgress(progressBar);
        updateState(info, progress);
    }

    private void updateState(DownloadInfo info, int progress) {
        // The checks run in this order and the first match wins; a status that matches none leaves
        // the row's views as they were.
        int status = info.getStatus();
        if (DownloadStatus.isError(status)) {
            showFailedState();
        } else if (DownloadStatus.isPending(status)) {
            showPendingState();
            stateView.setText(R.string.download_state_pending);
        } else if (DownloadStatus.isPaused(status)) {
            showPendingState();
            stateView.setText(R.string.download_state_pause);
        } else if (DownloadStatus.isDone(status)) {
            showFinishedState();
        } else if (DownloadStatus.isRunningOrMerging(status)) {
            showDownloadingState();
            // The running label is the bare percentage; for example, progress 42 shows "42%".
            stateView.setText(progress + "%");
        }
    }

    /**
     * The running and pending looks use the same visibility but differ in text size dimension and
     * text color.
     */
    private void showDownloadingState() {
        progressBar.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.context.getResources().getDimensionPixelSize(R.dimen.download_item_text_size_12));
        stateView.setTextColor(adapter.context.getResources().getColor(R.color.common_text_color));

        deleteButton.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
    }

    private void showPendingState() {
        progressBar.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.context.getResources().getDimensionPixelSize(R.dimen.download_item_text_size_14));
        stateView.setTextColor(adapter.context.getResources().getColor(R.color.common_text_color_gray));

        deleteButton.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
    }

    /**
     * Finished rows hide the bar and show a date and size line read from the bound task, not from
     * the info passed to updateProgress.
     */
    private void showFinishedState() {
        progressBar.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.context.getResources().getDimensionPixelSize(R.dimen.download_item_text_size_14));
        stateView.setTextColor(adapter.context.getResources().getColor(R.color.common_text_color_gray));
        stateView.setText(R.string.download_state_finish);

        deleteButton.setVisibility(View.GONE);
        descView.setVisibility(View.VISIBLE);
        descView.setTextColor(adapter.context.getResources().getColor(R.color.common_text_color_gray));
        FileSize readableSize = new FileSize(task.getTotalBytes());
        // The formatted date and the size are joined by two spaces, while the size value and its
        // unit are joined directly.
        descView.setText(formatDate(task.getLastModifTime()) + "  " + readableSize.formatValue() + readableSize.getUnit());
    }

    private String formatDate(long time) {
        // A new formatter is made on each call, using the default locale and minute precision.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(time));
    }

    /**
     * Failed rows show only the error text and the delete button, which is the row's way to remove
     * the task.
     */
    private void showFailedState() {
        progressBar.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);

        deleteButton.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        descView.setTextColor(adapter.context.getResources().getColor(R.color.download_faild_text_color));
        descView.setText(adapter.context.getString(R.string.download_state_err));
    }

    /**
     * The tap action depends on status. Done opens the file, running or merging cancels it,
     * and paused, pending or failed removes the task. Any other status does nothing.
     */
    public void performAction() {
        // The status is read when tapped, not taken from the last bind.
        int riceType = task.getStatus();
        if (DownloadStatus.isDone(riceType)) {
            FileOpener.open(adapter.context, task.getSavedPath());
        } else if (DownloadStatus.isRunningOrMerging(riceType)) {
            DownloadManager.cancelTask(adapter.context, task.getKey());
        } else if (DownloadStatus.isPaused(riceType) ||
                DownloadStatus.isPending(riceType) ||
                DownloadStatus.isFailed(riceType)) {
            DownloadManager.removeTask(adapter.context, task.getKey());
        }
    }
}
