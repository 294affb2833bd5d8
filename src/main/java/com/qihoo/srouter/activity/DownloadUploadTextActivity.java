/*
 * Shows editable upload and download chunk sizes, prefilled from PageStore with 4.0F passed as the
 * second argument. The OK button's ChunkSizeSaveListener is given both fields, so saving reads
 * whatever text they hold when it is clicked.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.PageStore;

public class DownloadUploadTextActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_upload_text);

        final EditText upchunk = (EditText)findViewById(R.id.upload_size);
        final EditText dnchunk = (EditText)findViewById(R.id.download_size);
        upchunk.setText(String.valueOf(PageStore.getUploadSizeTest(DownloadUploadTextActivity.this, 4.0F)));
        dnchunk.setText(String.valueOf(PageStore.getDownloadSizeTest(DownloadUploadTextActivity.this, 4.0F)));

        findViewById(R.id.ok).setOnClickListener(new ChunkSizeSaveListener(this,upchunk,dnchunk));
    }

}
