/*
 * Click handler that calls AppUtils.unbindRouter with the context, router info and callback
 * captured at construction; the clicked view itself is not used.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.view.View;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;

final class RouterClickListener implements View.OnClickListener {
  final Context context;
  final RouterInfo info;
  final ResultCallback callback;

  RouterClickListener(Context context, RouterInfo info, ResultCallback callback) {
    this.context = context;
    this.info = info;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    AppUtils.unbindRouter(context, info, callback);
  }
}
