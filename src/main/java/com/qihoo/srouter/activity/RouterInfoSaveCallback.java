/*
 * Result handler for saving router info. It casts the result to RouterInfo. If the activity is not
 * finishing and the call succeeded, it copies the returned hardware and encryption fields onto the
 * current router info and refreshes the screen.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;

class RouterInfoSaveCallback extends ResultCallback {
    final RouterInfoActivity activity;

    RouterInfoSaveCallback(RouterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(final int resultCode, final String message, Object result) {
        // The cast expects a RouterInfo or null; a null result is ignored below.
        RouterInfo savedRouterInfo = (RouterInfo) result;
        handleRouterInfo(resultCode, message, savedRouterInfo);
    }

    public void handleRouterInfo(final int resultCode, final String message, final RouterInfo saved) {
        // A finishing activity drops the result, so no view work runs on a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        // On success, the profile the screen lists is copied into the current router info before
        // the view refreshes.
        if (resultCode == 0 && saved != null) {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
            routerInfo.setIpAddress(saved.getIpAddress());
            routerInfo.setCpuModel(saved.getCpuModel());
            routerInfo.setCpuBrand(saved.getCpuBrand());
            routerInfo.setCpuLevel(saved.getCpuLevel());
            routerInfo.setCpuFreq(saved.getCpuFreq());
            routerInfo.setCpuArch(saved.getCpuArch());
            routerInfo.setChip5g(saved.getChip5g());
            routerInfo.setRam(saved.getRam());
            routerInfo.setFlash(saved.getFlash());
            routerInfo.setAntenna(saved.getAntenna());
            routerInfo.setEncryptMethod(saved.getEncryptMethod());
            routerInfo.setEncryptStandard(saved.getEncryptStandard());
            // The refresh runs only on success; a failure leaves the screen as it was.
            activity.refreshInfo();
        }
    }
}
