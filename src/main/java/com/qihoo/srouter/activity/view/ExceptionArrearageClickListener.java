/*
 * Click handler for the arrearage exception button; it opens ArrearageExceptionDetailActivity in a
 * new task with the owning ExceptionView's activity as context.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.ArrearageExceptionDetailActivity;
import com.qihoo.srouter.util.ActivityUtils;

/**
 * 网费异常Listener
 */
class ExceptionArrearageClickListener implements View.OnClickListener {
    ExceptionArrearageClickListener(ExceptionView exceptionView) {
        this.owner = exceptionView;
    }
    final ExceptionView owner;

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(owner.activity,
                ArrearageExceptionDetailActivity.class);
    }
}
