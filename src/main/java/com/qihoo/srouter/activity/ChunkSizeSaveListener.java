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
		// Float.parseFloat throws on empty or non-numeric text, so both fields are parsed
		// before either value is stored. The delay field feeds the download size.
		float uploadSize;
		float downloadSize;
		try {
			uploadSize = Float.parseFloat(sizeEdit.getText().toString());
			downloadSize = Float.parseFloat(delayEdit.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		PageStore.setUploadSizeTest(activity, uploadSize);
        PageStore.setDownloadSizeTest(activity, downloadSize);
        ToastHelper.showBottomToast(activity,"分块大小已设置");
        activity.finish();
		
	}
}
