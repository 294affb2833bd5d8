package com.qihoo.srouter.activity;

import android.view.View;
import android.widget.EditText;

import com.qihoo.srouter.ex.cache.PageStore;
import com.qihoo.srouter.util.ToastHelper;

class ChunkSizeSaveListener implements View.OnClickListener
{
    final DownloadUploadTextActivity activity;
    final EditText sizeEdit;
	final EditText delayEdit;

    ChunkSizeSaveListener(DownloadUploadTextActivity activity, EditText sizeEdit, EditText delayEdit)
    {
        this.activity = activity;
        this.sizeEdit = sizeEdit;
        this.delayEdit = delayEdit;
    }

	@Override
	public void onClick(View v) {
		// Float.parseFloat throws on empty or non-numeric text. If the second field fails, the
		// first value is already stored. The delay field feeds the download size.
		PageStore.setUploadSizeTest(activity,
                Float.parseFloat(sizeEdit.getText().toString()));
        PageStore.setDownloadSizeTest(activity,
                Float.parseFloat(delayEdit.getText().toString()));
        ToastHelper.showBottomToast(activity,"分块大小已设置");
        activity.finish();
		
	}
}
