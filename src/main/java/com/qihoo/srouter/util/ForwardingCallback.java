/*
 * Wraps a ResultCallback so that a loading dialog is shown when the request starts and is
 * dismissed before the response reaches the wrapped callback.
 */
package com.qihoo.srouter.util;

import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;

final class ForwardingCallback extends ResultCallback
{
    final LoadingDialog worker;
    final ResultCallback delegate;

    ForwardingCallback(final ResultCallback delegate, final LoadingDialog worker)
    {
        super();
        this.delegate = delegate;
        this.worker = worker;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        delegate.onStart();
        // The delegate's onStart runs before the dialog appears.
        worker.show();
    }

    @Override
    public void parseResponse(int respCode, String respMsg, Object result)
    {
        worker.dismiss();
        delegate.parseResponse(respCode, respMsg, result);
    }
}
