/*
 * Controller for the router file browser: it inflates the list layout, owns the adapter, the path
 * bar, the status view and the empty view, and loads folder listings through FileListTask.
 * loadPath is the central entry point, reached from item taps, handleLoadResult, refresh and
 * reloads after a failed delete, and it merges cached listings with in-progress uploads for the
 * current folder. A long press enters selection mode and shows two popups whose buttons route
 * through small listener classes that reach back into package-private fields such as adapter,
 * pathNavigator and pendingFile. Deleting a selection that contains a running upload first deletes
 * that upload task and waits for UploadCallback before issuing DeleteFileTask.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.FileItemHolder;
import com.qihoo.srouter.adapter.MyFileListAdapter;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.PTR.external.RefreshableListView;
import com.qihoo.srouter.download2.DownloadInfo;
import com.qihoo.srouter.download2.DownloadManager;
import com.qihoo.srouter.download2.DownloadStatus;
import com.qihoo.srouter.download2.DownloadResource;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.task.DeleteFileTask;
import com.qihoo.srouter.task.FileListTask;
import com.qihoo.srouter.upload.TaskInfo;
import com.qihoo.srouter.upload.UploadListListener;
import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.upload.UploadStatus;
import com.qihoo.srouter.upload.UploadTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.StorageVolumes;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.reflect.PopupWindowHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFileListView implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	Activity activity;
	private LayoutInflater inflater;
	/**
	 * Static and overwritten by every constructor; toDisplayPath reads it, so a MyFileListView
	 * must have been constructed before that method is used.
	 */
	private static String rootPath;

	private View rootView;

	RefreshableListView pullListView;
	ListView listView;
	MyFileListAdapter adapter;
	FileNavigationBar pathNavigator;
	FileLoadingView statusView;
	/**
	 * Folder listings keyed by display path; loadPath reads it to fill the adapter at once, before
	 * the network load returns. No method in this class writes to it.
	 */
	Map listCache = new HashMap<String, List>();
	private View emptyLayout;

	/**
	 * topMenu is shown at gravity 80 (bottom) and carries download and delete; bottomMenu is shown
	 * at gravity 48 (top) and carries the title, cancel and select-all.
	 */
	private MyFileBottomMenu topMenu;
	private FileTopMenuPopup bottomMenu;

	ImageLoadingDialog loadingDialog;
	FileListTask loadTask;
	private DeleteFileTask deleteTask;
	private UploadCallback uploadCallback;
	/**
	 * The running upload whose task deletion is awaited before the file deletion goes ahead;
	 * uploadNextPending sets it and UploadCallback clears it.
	 */
	FileItem pendingFile;

	public MyFileListView(Activity activity, LayoutInflater inflater,
			ViewGroup parent) {
		this.activity = activity;
		this.inflater = inflater;
		rootPath = parent.getResources()
				.getString(R.string.myfile_root_path);
		setupViews(parent);
	}

	private void setupViews(ViewGroup parent) {
		rootView = inflater.inflate(R.layout.view_myfile_list, parent, false);
		initList();
		initStatusViews();
		initPathNavigator();
		bindEmptyView();
		// Registers a new upload listener on every construction, holding a reference to this
		// instance until onDestroy removes it.
		UploadManager.addListener(uploadCallback = new UploadCallback(this));
	}

	public void onDestroy() {
		UploadManager.removeListener(uploadCallback);
	}

	private void bindEmptyView() {
		emptyLayout = rootView.findViewById(R.id.id_view_my_file_load_empty);
		emptyLayout.setVisibility(View.GONE);
	}

	private void initPathNavigator() {
		pathNavigator = new FileNavigationBar(activity, rootView, new PathSelectCallback(this));
		// Navigation starts at rootPath, which toDisplayPath turns into "/".
		pathNavigator.setPath(rootPath);
	}

	/**
	 * Converts a full navigator path into one relative to rootPath, ending in a slash. The root
	 * itself maps to "/"; if rootPath were /usb, then /usb/docs would become /docs/. rootPath is
	 * passed to replaceFirst as a regular expression, and a path that does not start with it still
	 * gets the trailing slash.
	 */
	public static String toDisplayPath(String p) {
		if (p.equals(rootPath)) {
			return "/";
		} else {
			return p.replaceFirst(rootPath, "") + "/";
		}
	}

	private void initStatusViews() {
		statusView = new FileLoadingView(activity, rootView);
		loadingDialog = ImageLoadingDialog.create(activity);
	}

	/**
	 * Unlike showFileListContent, this also shows the path bar again.
	 */
	private void showListView() {
		pathNavigator.show();
		statusView.hide();
		pullListView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears the path bar and hides both the list and the empty view; callers then choose a state
	 * on statusView.
	 */
	final void showStatusView() {
		pathNavigator.clear();
		statusView.show();
		pullListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
	}

	final void showFileListContent() {
		emptyLayout.setVisibility(View.GONE);
		pullListView.setVisibility(View.VISIBLE);
		statusView.hide();
	}

	final void showFileNotFound() {
		emptyLayout.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
		statusView.hide();
		TextView textView = (TextView) emptyLayout.findViewById(R.id.id_view_my_file_load_empty_txt);
		textView.setText(R.string.myfile_loading_view_file_not_found);
		Drawable drawableTop = activity.getResources().getDrawable(R.drawable.usb_loading_finished);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
	}

	/**
	 * Logged-out state: closes any menus and clears the path bar, then shows the offline text and
	 * icon in the shared empty layout.
	 */
	private void showOffline() {
		dismissMenus();
		emptyLayout.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
		statusView.hide();
		pathNavigator.clear();
		TextView textView = (TextView) emptyLayout.findViewById(R.id.id_view_my_file_load_empty_txt);
		textView.setText(R.string.myfile_loading_view_file_off_line_tip);
		Drawable drawableTop = activity.getResources().getDrawable(R.drawable.ic_usb_router_offline);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
	}

	/**
	 * Logged out shows the offline view, and a missing router state goes to handleLoadResult(0).
	 * Otherwise the adapter is refilled from the cache, merged with uploads, and a FileListTask
	 * runs behind a cancelable dialog unless experience mode is on; the callback gets fromCache,
	 * the dialog and the path.
	 */
	public void loadPath(String path) {
		if (!RouterUtils.isLoggedIn(activity)) {
			showOffline();
			return;
		} else if (OnlineManager.getRouterState(activity) == null) {
			handleLoadResult(0);
			return;
		}
		boolean fromCache = listCache.containsKey(path);
		// Cleared even on a cache miss, so the list stays empty until the load task responds.
		adapter.clearItems();
		if (fromCache) {
			List lists = (List) listCache.get(path);
			List uploadingList = getUploadList();
			List list = mergeFileLists(lists, uploadingList);
			adapter.addAll(list);
		}
		// In experience mode no network load starts; only cached items, if any, remain shown,
		// along with a tip.
		if (RouterPrefs.loadFlagBoolean(activity,
				"is_experience_mode")) {
			ToastHelper.showBottomToast(this.activity,
					R.string.experience_mode_tip);
		} else {
			ImageLoadingDialog loadingDialog = ImageLoadingDialog
					.createWithCancelable(activity, true);
			loadingDialog.setCancelListener(new DialogCancelListener(this));
			loadTask = new FileListTask(activity);
			loadTask.execute(new FileListCallback(this, fromCache,
					loadingDialog, path), path);
		}
	}

	/**
	 * Puts uploads in the current folder first, then appends each listed file whose full path
	 * matches no such upload's upload URL, so a file being uploaded appears only once. Example: an
	 * upload with URL /docs/a and a listing of /docs/a and /docs/b give [upload a, listed b].
	 */
	List mergeFileLists(List fileLists, List uploadingList) {
		List list = new ArrayList();
		List uploadingListTemp = filterUploadsInPath(uploadingList);
		list.addAll(uploadingListTemp);
		// With no uploads in this folder, the listing is copied as it is and the comparison loop
		// is skipped.
		if (list.isEmpty()) {
			list.addAll(fileLists);
		} else {
			for (int j = 0; j < fileLists.size(); j++) {
				FileItem fileItem = (FileItem) fileLists.get(j);
				boolean isSame = false;
				for (int m = 0; m < uploadingListTemp.size(); m++) {
					FileItem fileItem2 = (FileItem) uploadingListTemp.get(m);
					if (fileItem2.getUploadUrl().equals(
							fileItem.getFullPath())) {
						isSame = true;
					}
				}
				if (!isSame) {
					list.add(fileItem);
				}
			}
		}
		return list;
	}

	/**
	 * Clears loadTask after asking it to cancel, so a second call does nothing.
	 */
	final void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
	}

	private void initList() {
		pullListView = (RefreshableListView) findViewInRoot(R.id.id_myfile_list);
		// setSelectionMode switches pull-to-refresh off while items are being selected.
		pullListView.setPullToRefreshEnabled(true);
		pullListView.setDisableScrollingWhileRefreshing(false);
		pullListView.setOnRefreshListener(new PullRefreshListener2(this));
		listView = (ListView) pullListView.getRefreshableView();
		adapter = new MyFileListAdapter(activity, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	private View findViewInRoot(int id) {
		return rootView.findViewById(id);
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Confirmation used by onItemClick for plain files; the positive-button listener receives the
	 * item to download.
	 */
	private void confirmDownload(FileItem item) {
		AlertDialogHelper.showConfirm(
				this.activity,
				this.activity.getString(R.string.myfile_list_confirm_title),
				this.activity
						.getString(R.string.myfile_list_download_confirm_content),
				new DownloadClickListener2(this, item),
				new PlaceholderClickListener2(this));
	}

	/**
	 * Returns false after a toast when no storage volume is found or the adapter reports too
	 * little space; otherwise returns true.
	 */
	final boolean checkDownloadAllowed() {
		List usbPaths = StorageVolumes.listStorageVolumes(this.activity);
		boolean usbOK = usbPaths.size() != 0;

		if (!usbOK) {
			ToastHelper.showBottomToast(this.activity,
					R.string.setting_usb_storage_no_sdcard);
			return false;
		}
		usbOK = this.adapter.hasSpaceForDownload();
		if (!usbOK) {
			ToastHelper.showBottomToast(this.activity,
					R.string.myfile_loading_download_no_space);
			return false;
		}
		return true;
	}

	/**
	 * Returns true and shows the too-large toast when the adapter marks the item unavailable;
	 * downloadSelected skips such items.
	 */
	boolean rejectIfTooLarge(FileItem item) {
		boolean rejected = this.adapter.isUnavailable(item);
		if (rejected) {
			ToastHelper.showBottomToast(this.activity,
					R.string.myfile_loading_download_file_too_large);
		}
		return rejected;
	}

	final void confirmDelete() {
		AlertDialogHelper.showConfirm(this.activity,
				this.activity.getString(R.string.myfile_list_confirm_title),
				this.activity.getString(R.string.myfile_list_confirm_content),
				new ReloadClickListener(this), new IdleClickListener(this));
	}

	/**
	 * The dialog is neither cancelable nor auto-dismissing, so a short or wrong password leaves it
	 * open; PasswordConfirmListener checks the input and then calls uploadNextPending.
	 */
	public void showPasswordDialog() {
		// 输入路由登陆密码
		AlertDialogHelper dialog = AlertDialogHelper.createWithOption(
				this.activity, true);
		dialog.setTitle(this.activity
				.getString(R.string.myfile_list_pwd_confirm_title));
		dialog.setCancelable(false);
		dialog.setAutoDismiss(false);
		final EditText passwordInput = dialog.getEditText();
		passwordInput.setHint(R.string.myfile_list_pwd_confirm_hint);
		dialog.setPositiveButtonRes(R.string.confirm_label,
				new PasswordConfirmListener(this, dialog, passwordInput));
		dialog.setNegativeButtonRes(R.string.cancel_label,
				new PasswordCancelListener(this, dialog));
		dialog.show();
		showSoftInput(passwordInput);
	}

	/**
	 * Both calls force the keyboard up for the input field of the dialog just shown.
	 */
	private void showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Builds the semicolon-separated list sent to DeleteFileTask: upload items give their upload
	 * URL and listed files their full path. Example: selecting upload a and file b gives
	 * "urlA;pathB", with no trailing separator.
	 */
	private String joinSelectedPaths() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.adapter.getSelectedItems().size(); i++) {
			if (((FileItem) this.adapter.getSelectedItems().get(i)).hasName())
				sb.append(((FileItem) this.adapter.getSelectedItems().get(i))
						.getUploadUrl());
			else {
				sb.append(((FileItem) this.adapter.getSelectedItems().get(i))
						.getFullPath());
			}
			if (i != this.adapter.getSelectedItems().size() - 1)
				sb.append(";");
		}
		return sb.toString();
	}

	/**
	 * Shows the shared loading dialog, then either deletes one running upload's task and stores it
	 * in pendingFile, so UploadCallback starts the file deletion once that task reports running or
	 * merging, or deletes the files at once. DeleteCallback later dismisses the dialog.
	 */
	final void uploadNextPending() {
		FileItem pending = findUploadingFile();
		loadingDialog.show();
		if (pending != null) {
			this.pendingFile = pending;
			UploadManager.deleteTask(this.activity, pending.getKey());
		} else {
			deleteSelectedFiles();
		}
	}

	/**
	 * Returns the last selected hasName item in running or merging status, or null when there is none.
	 */
	private FileItem findUploadingFile() {
		FileItem uploadingFile = null;
		for (int i = 0; i < this.adapter.getSelectedItems().size(); i++) {
			FileItem file = (FileItem) this.adapter.getSelectedItems().get(i);

			if ((file.hasName())
					&& (UploadStatus
							.isRunningOrMergingStatus(((FileItem) this.adapter
									.getSelectedItems().get(i))
									.getStatus()))) {
				uploadingFile = file;
			}
		}
		return uploadingFile;
	}

	/**
	 * Each call replaces deleteTask; the result is delivered to a new DeleteCallback.
	 */
	final void deleteSelectedFiles() {
		this.deleteTask = new DeleteFileTask(this.activity);
		String delPath = joinSelectedPaths();
		Logger.debug("MyFileListView", "all delete path = " + delPath);
		this.deleteTask.execute(new DeleteCallback(this), delPath);
	}

	void cancelUploads(List itemList) {
		for (int i = 0; i < itemList.size(); i++) {
			FileItem item = (FileItem) itemList.get(i);
			// Only upload items (hasName) have a task to stop; the other items are skipped.
			if (item.hasName()) {
				UploadManager.stopTask(this.activity, item.getKey(), true);
			}
		}
	}

	/**
	 * Up to five selected items are queued one by one, skipping any that are too large, and then
	 * the menus close. More than five go to a BatchDownloadThread at the minimum thread priority
	 * (1), behind a cancelable dialog whose cancel stops the thread through
	 * ProgressCancelListener.
	 */
	final void downloadSelected() {
		if (checkDownloadAllowed()) {
			int c = this.adapter.getSelectedItems().size();
			if (c <= 5) {
				for (int i = 0; i < c; i++) {
					FileItem item = (FileItem) this.adapter.getSelectedItems()
							.get(i);
					if (!rejectIfTooLarge(item)) {
						downloadFile(item);
					}
				}
				ToastHelper
						.showBottomToast(
								this.activity,
								this.activity
										.getString(R.string.myfile_loading_download_add_to_download_list));
				dismissMenus();
			} else {
				ImageLoadingDialog loadingDialog = ImageLoadingDialog
						.createWithCancelable(this.activity, true);
				BatchDownloadThread thread = new BatchDownloadThread(this,
						loadingDialog);
				loadingDialog.setCancelListener(new ProgressCancelListener(this,
						thread));
				loadingDialog.show();
				thread.setPriority(1);
				thread.start();
			}
		}
	}

	/**
	 * Creates new popups on every call. refreshMenuState runs only after both popups exist,
	 * because it uses both of them.
	 */
	public void showMenu(View parent) {
		this.topMenu = new MyFileBottomMenu(this.activity);
		this.topMenu.showAtLocation(parent, 80, 0, 0);
		this.topMenu.setDownloadListener(new DownloadClickListener(this));
		this.topMenu.setDeleteListener(new DeleteClickListener(this));
		this.bottomMenu = new FileTopMenuPopup(this.activity);
		this.bottomMenu.showAtLocation(parent, 48, 0,
				AppUtils.getStatusBarHeight(this.activity));
		refreshMenuState();
		this.bottomMenu.setCancelListener(new MenuCloseListener(this));
		this.bottomMenu.setSelectAllListener(new ClearSelectionListener(this));
		this.topMenu.setOnDismissListener(new MenuDismissListener(this));
		// applyWindowStyle is applied only on Ice Cream Sandwich or later.
		if (DeviceInfo.isIceCreamSandwichOrLater()) {
			PopupWindowHelper.applyWindowStyle(this.bottomMenu);
			PopupWindowHelper.applyWindowStyle(this.topMenu);
		}
	}

	/**
	 * The null checks let this run before any menu has been created; selection mode is turned off
	 * in either case.
	 */
	public void dismissMenus() {
		if ((this.topMenu != null) && (this.topMenu.isShowing())) {
			this.topMenu.dismiss();
		}
		if ((this.bottomMenu != null) && (this.bottomMenu.isShowing())) {
			this.bottomMenu.dismiss();
		}
		setSelectionMode(false);
	}

	public void setSelectionMode(boolean isSelecting) {
		this.pullListView.setPullToRefreshEnabled(!isSelecting);
		this.adapter.setSelectMode(isSelecting);
	}

	/**
	 * Needs both popups created by showMenu. Select-all shows checked when the selected count
	 * equals the item count: 4 of 4 checks it, and so does 0 of 0 on an empty list. Delete is
	 * enabled only while no selected upload is running or merging.
	 */
	public void refreshMenuState() {
		this.bottomMenu
				.setTitle(this.activity.getString(
						R.string.myfile_list_top_menu_title,
						new Object[] { String.valueOf(this.adapter
								.getSelectedItems().size()) }));
		this.bottomMenu.setSelectAllState(this.adapter.getSelectedItems()
				.size() == this.adapter.getItems().size());
		this.topMenu.setDownloadEnabled(this.adapter.allDownloaded());
		this.topMenu.setDeleteEnabled(findUploadingFile() == null);
	}

	/**
	 * Returns whether the menu popup was open and has now been closed.
	 */
	public boolean closeMenuIfShowing() {
		if ((this.topMenu != null) && (this.topMenu.isShowing())) {
			dismissMenus();
			return true;
		}
		return false;
	}

	/**
	 * Rechecks login first. 0 closes the menus and puts the status view in state 0, 1 restores the
	 * list and reloads the current folder, 2 puts the status view in state 1, and any other value
	 * does nothing. Case 1 calls loadPath, which calls back here with 0 when the router state is
	 * missing.
	 */
	public void handleLoadResult(int loadResult) {
		if (!RouterUtils.isLoggedIn(activity)) {
			showOffline();
			return;
		}
		switch (loadResult) {
		case 0:
			dismissMenus();
			showStatusView();
			this.statusView.setState(0);
			break;
		case 1:
			showListView();
			loadPath(toDisplayPath(this.pathNavigator.getPath()));
			break;
		case 2:
			showStatusView();
			this.statusView.setState(1);
			break;
		}
	}

	public void refresh(boolean loadAfterRefresh) {
		String currentPath = toDisplayPath(this.pathNavigator.getPath());
		loadPath(currentPath);
	}

	public void onClick(View v) {
	}

	/**
	 * In selection mode a tap toggles the row. Otherwise an upload row hands the tap to its view
	 * holder, a folder is entered and loaded, and any other file asks to confirm a download.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.debug("MyFileListView", "click position = " + position);
		if (this.adapter.isSelectMode()) {
			this.adapter.toggleSelected(position);
			refreshMenuState();
		} else {
			FileItem item = (FileItem) this.adapter.getItem(position);
			if (item.hasName()) {
				FileItemHolder holder = (FileItemHolder) view.getTag();
				holder.handleAction(position);
			} else if (item.isFolder()) {
				this.pathNavigator.navigateTo(item.getName());
				String path = toDisplayPath(this.pathNavigator.getPath());
				Logger.debug("MyFileListView", "onItemClick, currentPath = " + path);
				loadPath(path);
			} else {
				confirmDownload(item);
			}
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returns false, leaving the press unconsumed, while the menu is already open.
		if ((this.topMenu != null) && (this.topMenu.isShowing())) {
			return false;
		}
		showMenu(this.rootView);
		setSelectionMode(true);
		return true;
	}

	/**
	 * Keeps the upload tasks whose upload directory equals the current display path exactly and
	 * wraps each in a FileItem; at /docs/, only tasks with directory /docs/ are kept.
	 */
	public List filterUploadsInPath(List uploadingList) {
		String path = toDisplayPath(this.pathNavigator.getPath());
		String basePath = null;
		UploadTask info = null;
		List list = new ArrayList();
		for (int i = 0; i < uploadingList.size(); i++) {
			info = (UploadTask) uploadingList.get(i);
			basePath = info.getUploadDirUrl();
			if (basePath.equals(path))
				list.add(new FileItem(this.activity, info.info));
		}
		return list;
	}

	public void uploadFiles(UploadListListener listener) {
		TransferRecord record = OnlineManager.getRouterState(activity);
		// With no router state, no query is made and the listener is never called.
		if (record != null) {
			UploadManager.queryTasks(record.getKey(), record.getSecret(), listener);
		}
	}

	/**
	 * Returns null when there is no router state; otherwise returns UploadManager.getTasks() as it
	 * is, with no filtering.
	 */
	public List getUploadList() {
		TransferRecord record = OnlineManager.getRouterState(activity);
		if (record != null) {
			String uid = record.getKey() + record.getSecret();
			return UploadManager.getTasks();
		}
		return null;
	}

	public void onListChanged(List list) {
	}

	/**
	 * True while a download task for the item's remote path is running or merging.
	 */
	boolean isDownloading(FileItem item) {
		List tasks = DownloadManager.getAllTasks();
		// A null task list counts as not downloading.
		if (tasks == null) {
			return false;
		}
		String url = item.getFullPath();
		for (int i = 0; i < tasks.size(); i++) {
			DownloadInfo task = (DownloadInfo) tasks.get(i);
			if (url.equals(task.getDownloadPath()) && DownloadStatus.isRunningOrMerging(task.getStatus())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The remote full path goes into the resource's package name, and the saved dir is that path
	 * plus the current time in milliseconds, so repeated downloads of one file get different
	 * values.
	 */
	public void downloadFile(FileItem item) {
		DownloadResource resource = new DownloadResource();
		String url = item.getFullPath();
		resource.setPackageName(url);
		resource.setSavedDir(url + System.currentTimeMillis());
		resource.setName(activity, item.getName());
		DownloadManager.startTask(activity, resource, true, false);
	}

	/**
	 * Builds an upload FileItem for each local path and compares its name, ignoring case, with the
	 * current rows. A matching upload row shows an already-uploading toast and skips the file; a
	 * matching listed file opens a repeat-name dialog whose confirm goes to
	 * UploadFileClickListener. Unmatched files start uploading at once.
	 */
	public void uploadLocalFiles(ArrayList<String> paths, boolean fixPos) {
		String path = this.pathNavigator.getPath();
		List uploadItems = new ArrayList();
		if ((paths != null) && (!paths.isEmpty())) {
			Iterator iterator = paths.iterator();
			while (iterator
					.hasNext()) {
				String localPath = (String) iterator.next();
				FileItem uploadingFile = null;
				File file = new File(localPath);
				uploadingFile = new FileItem(this.activity, 
						file.getName(), file.length(), 
						file.lastModified(),file.getAbsolutePath());
				boolean isRemoved = false;
				List items = this.adapter.getItems();

				if ((items != null) && (items.size() > 0)) {
					for (int j = 0; j < items.size(); j++) {
						FileItem item = (FileItem) items.get(j);
						if (item.hasName()) {
							if (item.getName().equalsIgnoreCase(uploadingFile.getName())) {
								isRemoved = true;
								ToastHelper.showBottomToast(
										this.activity,
										this.activity.getString(
												R.string.upload_file_uploading_dialog_content,
												new Object[] { uploadingFile.getName() }));
								break;
							} else {
								continue;
							}
						} else if (item.getName().equalsIgnoreCase(uploadingFile.getName())) {
							isRemoved = true;
							AlertDialogHelper dlg = AlertDialogHelper.create(this.activity);
							dlg.setTitleRes(R.string.download_delete_dialog_title);
							dlg.setContent(this.activity.getString(
											R.string.upload_file_repeat_dialog_content,
											new Object[] { uploadingFile.getName() }));
							dlg.setPositiveButtonRes(R.string.confirm_label,
									new UploadFileClickListener(this,
											uploadingFile, path, file));
							dlg.setNegativeButtonRes(R.string.cancel_label, null);
							dlg.showAsSystemAlert();
							dlg.show();
						} 
					}
				}

				if (!isRemoved) {
					TaskInfo uploadTaskInfo = uploadingFile.info;
					// Target example: at display path /docs/, uploading a.txt gives /docs/a.txt.
					String targetPath = toDisplayPath(path) + file.getName();
					uploadTaskInfo.setLocalPath(targetPath);
					uploadTaskInfo.remoteHost = targetPath;
					uploadTaskInfo.remoteName = file.getAbsolutePath();
					uploadItems.add(uploadingFile);
					UploadManager.startUpload(this.activity, uploadTaskInfo, false, false);
				}
			}
		}

		// If the adapter is still empty after the new uploads are added, the not-found view is
		// shown; otherwise the list is.
		this.adapter.addAll(uploadItems);
		if (this.adapter.isEmpty()){
			this.showFileNotFound();
		}else{
			this.showFileListContent();
		}
	}
}
