/*
 * Click handler for the unknown exception button; it opens UnknownExceptionDetailActivity in a new
 * task with the owning ExceptionView's activity as context.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.UnknownExceptionDetailActivity;
import com.qihoo.srouter.util.ActivityUtils;

/**
 * 未知错误Listener
 */
class ExceptionUnknownClickListener implements View.OnClickListener {
    ExceptionUnknownClickListener(ExceptionView exceptionView) {
        this.owner = exceptionView;
    }
    final ExceptionView owner;

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(owner.activity,
                UnknownExceptionDetailActivity.class);
    }
}
