/*
 * Resumes a partly downloaded file: each request first measures the target file on disk, and when
 * bytes exist it asks the server only for the rest via a Range header, plus If-Match with the
 * saved ETag when present.
 */
package com.qihoo.srouter.download;

import android.content.Context;

import com.qihoo.srouter.util.NetworkUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * 这种策略在已经下载一部分的情况下，可以继续从未下部分继续
 * */
public class ContinueRequestStrategy extends BaseRequestStrategy {

    /**
     * Shadows the base field, so getCurrentRequestUrl here returns only URLs set by this class.
     */
    private String currentUrl = null;

    public ContinueRequestStrategy() {
    }

    @Override
    public HttpGet getNextDownloadRequest(Context mContext, DownloadTask downloadInfo) {
        // 先获取已经下载的文件大小
        downloadInfo.mTargetFileBytesSoFar = downloadInfo.mTargetFile.length();

        if (downloadInfo.downloadFinished()) {
            return null;
        }
        currentUrl = downloadInfo.getResourceUrl();
        return getDownloadRequest(mContext, downloadInfo, currentUrl);
    }

    @Override
    public HttpGet getDownloadRequest(Context mContext, DownloadTask downloadInfo, String url) {

        HttpGet ret = (HttpGet) NetworkUtils.createHttpRequest(mContext, url, true, false);

        // A 1000-byte file yields Range bytes=1000-, fetching from offset 1000 onward.
        if (downloadInfo.mTargetFileBytesSoFar > 0) {
            ret.addHeader("Range", "bytes=" + downloadInfo.mTargetFile.length() + "-");

            if (downloadInfo.mResponseHeader.mHeaderETag != null) {
                ret.addHeader("If-Match", downloadInfo.mResponseHeader.mHeaderETag);
            }
        }

        return ret;
    }

    @Override
    public String getCurrentRequestUrl() {
        return currentUrl;
    }

}
