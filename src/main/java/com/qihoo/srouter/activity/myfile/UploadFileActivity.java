/*
 * Picker screen that returns the keys of chosen photos or videos. onCreate picks a MediaStrategy
 * from the intent, builds the header, the shared image loader, the grid and the album panel, and
 * starts background loads. Their results return to UploadHandler as message 1 for the grid and
 * message 2 for the folder list. toggleSelection adds or removes keys. The confirm button returns
 * them under upload_file_list_key with RESULT_OK.
 */
package com.qihoo.srouter.activity.myfile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.PluginHeaderBar;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.ConnectionRecord;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.reflect.PopupWindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadFileActivity extends Activity implements View.OnClickListener {

    GridView photoGrid;

    ImageLoadingDialog progressDialog;

    PhotoGridAdapter gridAdapter;

    PluginHeaderBar folderMenu;

    /**
     * Has no duplicates, because toggleSelection removes a key that is already present instead of
     * adding it again.
     */
    ArrayList selectedFiles = new ArrayList();

    private TextView uploadButton;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    private View menuBackground;

    View albumLayout;

    String selectedAlbum = null;

    /**
     * Null until the first album load; after that every load reuses this list.
     */
    List mediaFolders = null;

    ListView albumList;

    /**
     * Set while an AlbumLoadThread is loading, so a second thread started meanwhile does nothing.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Created along with the activity on the main thread, so its messages run there and may touch
     * views.
     */
    Handler handler = new UploadHandler(this);

    /**
     * Passed to both PauseOnScrollListeners: loading continues during a slow scroll and pauses
     * during a fling.
     */
    private boolean pauseOnScroll = false;
    private boolean pauseOnFling = true;

    MediaStrategy mediaStrategy;

    /**
     * A new adapter is built on each opening before the panel, its background and the list are
     * animated in.
     */
    void showAlbums(List entryList) {
        AlbumListAdapter albumListAdapter = new AlbumListAdapter(this, this, entryList);
        albumList.setAdapter(albumListAdapter);
        AppUtils.showViewWithAnimation(albumLayout, menuBackground, albumList, null);
    }

    final void hideAlbums() {
        AppUtils.hideViewWithAnimation(albumLayout, menuBackground, albumList, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);

        // The order matters: the header reads the strategy's title, and the grid and album list
        // need imageLoader for their scroll listeners.
        initMediaStrategy();
        initFolderMenu();
        initImageLoader();
        initGrid();
        initAlbumViews();

        uploadButton = (TextView) findViewById(R.id.id_btn_confirm);
        uploadButton.setOnClickListener(this);
        updateUploadButton();

        progressDialog = ImageLoadingDialog.createWithCancelable(this, true);
        // The progress dialog is not showing yet, so this load only fills mediaFolders for a later
        // toggle.
        loadAlbums();

        if (DeviceInfo.isIceCreamSandwichOrLater()) {
            PopupWindowHelper.applyWindowStyle(getWindow());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The loader is a process-wide singleton; destroying it lets the next onCreate
            // initialize it again. Failures here are only logged.
            imageLoader.clearMemoryCache();
            imageLoader.destroy();
        } catch (Exception e) {
            Logger.error("UploadFileActivity", "onDestroy ", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album panel first, and finishes only when the panel is hidden.
        if (albumLayout.getVisibility() == View.VISIBLE) {
            hideAlbums();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_btn_confirm) {
            Intent data = new Intent();
            data.putStringArrayListExtra("upload_file_list_key", selectedFiles);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initAlbumViews() {
        this.menuBackground = findViewById(R.id.menu_background);

        this.albumLayout = findViewById(R.id.photo_album_layout);

        this.albumList = (ListView) findViewById(R.id.photo_album_view);
        albumList.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
        albumLayout.setOnTouchListener(new MenuTouchListener(this));
    }

    private void initMediaStrategy() {
        // The extra defaults to 1, the photo picker; any other value selects the video picker.
        int type = UploadFileActivity.this.getIntent().getIntExtra("extra_media_type_key", 1);
        if (type == 1) {
            mediaStrategy = new PhotoMediaStrategy();
        } else {
            mediaStrategy = new VideoMediaStrategy();
        }
    }

    private void initFolderMenu() {
        this.folderMenu = new PluginHeaderBar(this);
        this.folderMenu.hideSubTitle();
        this.folderMenu.showComboxFlag();

        this.folderMenu.setBackText(this.getString(R.string.cancel_label));
        this.folderMenu.setBackListener(new BackClickListener(this));
        this.folderMenu.setBackVisible(true);
        this.folderMenu.setHeaderBtnText(this.getString(R.string.myfile_media_all));
        this.folderMenu.setHeaderBtnListener(new AlbumToggleListener(this));
        this.folderMenu.setTitle(mediaStrategy.getPickerTitle(this));
    }

    final void loadAlbums() {
        new AlbumLoadThread(this).start();
    }

    private void initImageLoader() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float spacing = getResources().getDimensionPixelSize(R.dimen.upload_gridview_horizontal_spacing);
        // screenWidth holds the width of one grid column: the screen width minus three gaps,
        // divided by four. For example, 1080 pixels with 12-pixel spacing gives (1080 - 36) / 4 =
        // 261.
        int screenWidth = (int) ((dm.widthPixels - (spacing * 3f)) / 4);
        // The memory cache is capped at a quarter of the heap and keeps one size per image. Eight
        // loader threads serve requests first in, first out. Decoding goes through
        // FileImageDecoder, so video URIs yield thumbnails.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .threadPoolSize(8)
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .memoryCacheExtraOptions(screenWidth, screenWidth)
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 4))
                .imageDecoder(new FileImageDecoder(this, false))
                .denyCacheImageMultipleSizesInMemory()
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        // Images are cached in memory only and decoded as RGB_565, which uses two bytes per pixel
        // instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void initGrid() {
        photoGrid = (GridView) findViewById(R.id.photo_grid_view);
        // The wrapping listener pauses imageLoader on fling and still forwards scroll events to
        // PhotoScrollListener.
        photoGrid.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling, new PhotoScrollListener(this)));
        photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));

        new FileListLoadThread(this).start();
    }

    void toggleSelection(String key) {
        if (selectedFiles.contains(key)) {
            selectedFiles.remove(key);
        } else {
            selectedFiles.add(key);
        }
        updateUploadButton();
    }

    private void updateUploadButton() {
        int count = selectedFiles.size();
        // With nothing selected the button is disabled; the count is the format argument of its
        // label.
        uploadButton.setEnabled(count > 0);

        uploadButton.setText(UploadFileActivity.this.getString(R.string.myfile_upload_btn_text, count));
    }

    /**
     * Preloads items from start up to but not including end. Each item must be a ConnectionRecord,
     * and its key field is passed on as the path.
     */
    final void preloadImages(int start, int end, com.nostra13.universalimageloader.core.assist.ImageSize imageSize, final BaseAdapter adapter) {
        // Loads positions start through end - 1, so start 8 and end 12 preloads four items, and
        // end <= start preloads none. With a null listener, the loaded images only fill the memory
        // cache.
        for (int i = start; i < end; i++) {
            Logger.debug("UploadFileActivity", "Preload ImageSize" + " width : " + imageSize.getWidth() + " height : " + imageSize.getHeight());

            ConnectionRecord item = (ConnectionRecord) adapter.getItem(i);
            // Paths go through the strategy, so video items get UNKNOWN-scheme URIs and thumbnail
            // decoding.
            String imageUri = mediaStrategy.getDisplayPath(item.key);
            imageLoader.loadImage(imageUri, imageSize, displayOptions, null);
        }
    }

}
