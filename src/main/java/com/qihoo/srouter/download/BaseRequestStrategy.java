/*
 * Builds one plain HTTP GET per download through NetworkUtils, with no resume headers;
 * getNextDownloadRequest returns null once the task reports it is finished, and otherwise records
 * the task's resource URL so getCurrentRequestUrl can report it.
 */
package com.qihoo.srouter.download;

import android.content.Context;

import com.qihoo.srouter.util.NetworkUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * 此策略每次下载都新请求一次网络
 * */
public class BaseRequestStrategy implements DownloadRequestStrategy {

    /**
     * Holds the URL of the latest request; null until getNextDownloadRequest first builds one.
     */
    protected String currentUrl = null;

    @Override
    public HttpGet getNextDownloadRequest(Context mContext, DownloadTask downloadInfo) {
        if (downloadInfo.downloadFinished()) {
            return null;
        }
        currentUrl = downloadInfo.getResourceUrl();
        return getDownloadRequest(mContext, downloadInfo, currentUrl);
    }

    @Override
    public HttpGet getDownloadRequest(Context mContext, DownloadTask downloadInfo, String url) {
        HttpGet ret = (HttpGet) NetworkUtils.createHttpRequest(mContext, url, true, false);
        return ret;
    }

    @Override
    public String getCurrentRequestUrl() {
        return currentUrl;
    }

    @Override
    public void setRequestFinish(DownloadTask info) {
        info.setFinished();

    }
}
