/*
 * Downloads one URL into a target file on a background thread and reports each stage to a Handler
 * as an MSG_* code. run() loops over requests: it checks the DownloadTask's finished, retry,
 * redirect and cancel state, gets the next HttpGet from the DownloadRequestStrategy, sorts the
 * response by status code, then reads the headers and streams the body to disk. Failures return to
 * run() as DownloadException reasons. A reason either ends the download with an error message or
 * advances the retry or redirect counter for another pass. The DownloadTask holds all state shared
 * between passes, such as the redirect URL, the sizes and the open file stream.
 */
package com.qihoo.srouter.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Runs one download on its own thread and reports each state change to the handler as an MSG_*
 * code. Each pass of the loop in run() sends one request, and retry and redirect limits are kept
 * in DownloadTask.
 */
public class DownloadThread extends Thread {

    private static final boolean SLOW_DOWNLOAD_DEBUG = false;

    /**
     * Bundle key under which sendErrorMsg stores a DownloadException reason for
     * MSG_DOWNLOAD_ERROR.
     */
    static final String ERROR_CODE_KEY = "errorNo";

    /**
     * Message codes sent on mStatusChangeMessageSender. MSG_DISMISS_DIALOG is sent on every exit
     * from run()'s main try block.
     */
    static final int MSG_DOWNLOAD_BEGIN = 1;

    static final int MSG_DOWNLOAD_PROGRESS_CHANGE = 2;

    static final int MSG_DOWNLOAD_COMPLETE = 3;

    static final int MSG_DOWNLOAD_ERROR = 4;

    static final int MSG_DISMISS_DIALOG = 5;

    static final int MSG_DOWNLOAD_CANCEL = 6;

    /**
     * Bytes read from the response body on each pass of the copy loop in handleSaveToFile.
     */
    private static final int BUFFER_SIZE = 2048;

    private DownloadRequestStrategy mDownloadRequestStrategy = null;

    private Handler mStatusChangeMessageSender = null;

    private Context mContext = null;

    private DownloadTask mDownloadInfo = null;

    /**
     * Set by cancelDownload, usually from another thread. It is polled at the top of each request
     * pass and before each buffer read.
     */
    private boolean isCancelFlag = false;

    /**
     * Only stores its arguments in a new DownloadTask, and nothing touches the disk or network
     * until run(). A null sha1 turns off every checksum check below.
     */
    public DownloadThread(Context context, File targetFile, String resourceUrl, String sha1, Handler mSender, DownloadRequestStrategy downloadStrategy) {
        this.mContext = context;
        this.mDownloadRequestStrategy = downloadStrategy;
        this.mStatusChangeMessageSender = mSender;
        this.mDownloadInfo = new DownloadTask();
        mDownloadInfo.mTargetFile = targetFile;
        mDownloadInfo.resourceUrl = resourceUrl;
        mDownloadInfo.mTargetFileChecksum = sha1;
    }

    @Override
    public void run() {

        PowerManager.WakeLock wakeLock = null;
        boolean hasWakeLock = false;

        // This return comes before the try block, so this path sends no MSG_DISMISS_DIALOG.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            sendErrorMsg(DownloadException.CONNECTION_ERROR);
            return;
        }

        mStatusChangeMessageSender.sendEmptyMessage(MSG_DOWNLOAD_BEGIN);

        try {
            // A file that already matches the checksum counts as done, so no wake lock or HTTP
            // client is created for it.
            if (mDownloadInfo.mTargetFile.exists() && mDownloadInfo.mTargetFileChecksum != null
                    && AppUtils.verifyChecksum(mDownloadInfo.mTargetFile, mDownloadInfo.mTargetFileChecksum)) {
                mDownloadInfo.setFinished();
                mStatusChangeMessageSender.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
                return;
            }

            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running during the transfer. hasWakeLock makes
            // sure the finally block releases it only when it was acquired.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Download");
            wakeLock.acquire();
            hasWakeLock = true;

            HttpClient client = null;
            client = NetworkUtils.createHttpClient();

            while (true) {

                // Order matters: a finished download wins over the retry and redirect limits, and
                // all three win over cancellation.
                if (mDownloadInfo.downloadFinished()) {
                    mStatusChangeMessageSender.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
                    return;
                } else if (mDownloadInfo.retryTooMuch()) {
                    sendErrorMsg(DownloadException.CONNECTION_ERROR);
                    return;
                } else if (mDownloadInfo.redirectTooMuch()) {
                    sendErrorMsg(DownloadException.CONNECTION_ERROR);
                    return;
                } else if (isCancelDownload()) {
                    mStatusChangeMessageSender.sendEmptyMessage(MSG_DOWNLOAD_CANCEL);
                    return;
                }

                try {

                    HttpGet request;

                    // state 2: a redirect is pending, follow the stored redirect url
                    if (mDownloadInfo.state == 2) {
                        request = mDownloadRequestStrategy.getDownloadRequest(mContext, mDownloadInfo, mDownloadInfo.redirectUrl);
                    } else {
                        request = mDownloadRequestStrategy.getNextDownloadRequest(mContext, mDownloadInfo);
                    }

                    // A null request is treated as success. SimpleRequestStrategy returns null
                    // once the task is finished.
                    if (request == null) {
                        mStatusChangeMessageSender.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
                        return;
                    }


                    HttpResponse response = getFileContentResponse(client, request);
                    // getFileContentResponse returns null after handling a 416 itself, so the loop
                    // goes round again without advancing any counter.
                    if (response != null) {
                        handleFileContentResponse(response);
                    }

                } catch (DownloadException e) {

                    // Reasons that stop the download are file creation, file saving, unknown size
                    // and content mismatch. The other reasons fall through to a counter update or
                    // to another plain pass.
                    if (e.stopDownload()) {
                        sendErrorMsg(e.getReason());
                        return;
                    } else if (e.getReason() == DownloadException.CONNECTION_ERROR
                            || e.getReason() == DownloadException.CLIENT_PROTOCAL_ERROR) {
                        // Only CONNECTION_ERROR, CLIENT_PROTOCAL_ERROR and REDIRECT_ONCE advance the
                        // counters checked at the top of the loop.
                        mDownloadInfo.retryOnce();
                    } else if (e.getReason() == DownloadException.REDIRECT_ONCE) {
                        mDownloadInfo.redirectOnce();
                    }

                } catch (Exception e) {
                    sendErrorMsg(DownloadException.CONNECTION_ERROR);
                    return;
                }
            }

        } finally {
            mStatusChangeMessageSender.sendEmptyMessage(MSG_DISMISS_DIALOG);
            if (hasWakeLock) {
                wakeLock.release();
            }
            // The task may have opened a stream while writing. It is closed here on every exit
            // path, and a close failure is ignored.
            if (mDownloadInfo.mTargetFileStream != null) {
                try {
                    mDownloadInfo.closeFileStream();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the response only for 200 or 206. A redirect always ends in a thrown REDIRECT_ONCE.
     * A 416 returns null after marking the task finished or deleting the file. Any other status
     * throws CONNECTION_ERROR, which counts as a retry.
     */
    private HttpResponse getFileContentResponse(HttpClient client, HttpGet request) throws DownloadException {

        HttpResponse response = execute(client, request);

        final int statusCode = response.getStatusLine().getStatusCode();
        if (isResponseWithFileContent(response)) {

        } else if (301 == statusCode || 302 == statusCode) {

            handleRedirectResponse(client, response);
            return null;

        } else if (416 == statusCode) {

            // For 416 (range not satisfiable), a file with no checksum to test, or one that passes
            // it, is taken as complete. Otherwise the bad file is deleted so the next pass can
            // start over.
            if (mDownloadInfo.mTargetFileChecksum == null
                    || ((mDownloadInfo.mTargetFileChecksum != null && AppUtils.verifyChecksum(mDownloadInfo.mTargetFile, mDownloadInfo.mTargetFileChecksum)))) {
                mDownloadInfo.setFinished();
                return null;
            }
            FileUtil.deleteFile(mDownloadInfo.mTargetFile);
            return null;
        } else {
            throw new DownloadException(DownloadException.CONNECTION_ERROR);
        }

        return response;
    }

    private void handleRedirectResponse(HttpClient client, HttpResponse response) throws DownloadException {
        final Header headerLocation = response.getFirstHeader("Location");
        if (headerLocation == null) {
            throw new DownloadException(DownloadException.CONNECTION_ERROR);
        }

        String redirectUrl = null;
        try {
            final URI current = new URI(mDownloadRequestStrategy.getCurrentRequestUrl());
            final URI relative = new URI(headerLocation.getValue());
            final URI next = current.resolve(relative);
            redirectUrl = next.toString();
            mDownloadInfo.redirectUrl = redirectUrl;
            throw new DownloadException(DownloadException.REDIRECT_ONCE);

        } catch (URISyntaxException ex) {
            // A malformed URL is still reported as REDIRECT_ONCE, and redirectUrl keeps its old
            // value.
            throw new DownloadException(DownloadException.REDIRECT_ONCE);
        }

    }

    private boolean isResponseWithFileContent(HttpResponse response) {
        if (response != null) {
            final int statusCode = response.getStatusLine().getStatusCode();
            return 200 == statusCode || 206 == statusCode;
        }
        return false;
    }

    /**
     * ClientProtocolException is a subclass of IOException, so it has to be caught first to keep
     * its own reason.
     */
    private HttpResponse execute(HttpClient client, HttpGet request) throws DownloadException {
        HttpResponse response;
        try {
            response = client.execute(request);
        } catch (ClientProtocolException e) {
            throw new DownloadException(DownloadException.CLIENT_PROTOCAL_ERROR);
        } catch (IOException e) {
            throw new DownloadException(DownloadException.CONNECTION_ERROR);
        }
        return response;
    }

    private void handleFileContentResponse(HttpResponse response) throws DownloadException {

        readResponseHeadersAndPrepare(response);

        // start streaming data, handle data saving
        handleSaveToFile(response);

    }

    /**
     * Copies the useful headers into the task's mResponseHeader. The MIME type is kept from the
     * first response that carries one. A length stored on an earlier pass still counts in the size
     * check at the end.
     */
    private void readResponseHeadersAndPrepare(HttpResponse response) throws DownloadException {

        Header header;
        header = response.getFirstHeader("Content-Disposition");
        if (header != null) {
            mDownloadInfo.mResponseHeader.mHeaderContentDisposition = header.getValue();
        }

        header = response.getFirstHeader("Content-Location");
        if (header != null) {
            mDownloadInfo.mResponseHeader.mHeaderContentLocation = header.getValue();
        }

        if (mDownloadInfo.mResponseHeader.mMimeType == null) {
            header = response.getFirstHeader("Content-Type");
            if (header != null) {
                mDownloadInfo.mResponseHeader.mMimeType = sanitizeMimeType(header.getValue());
            }
        }

        header = response.getFirstHeader("ETag");
        if (header != null) {
            mDownloadInfo.mResponseHeader.mHeaderETag = header.getValue();
        }

        String transferEncoding = null;
        header = response.getFirstHeader("Transfer-Encoding");
        if (header != null) {
            transferEncoding = header.getValue();
        }

        // The length is read only when no Transfer-Encoding header is present. A chunked response
        // has no usable Content-Length.
        if (transferEncoding == null) {
            handleFileLength(response);
        }

        boolean noSizeInfo = mDownloadInfo.mResponseHeader.mHeaderContentLength == null
                && !"chunked".equalsIgnoreCase(transferEncoding);
        if (noSizeInfo) {
            throw new DownloadException(DownloadException.UNKNOW_FILE_SIZE_ERROR);
        }

    }

    /**
     * With 200, the whole file is coming again, so any partial file is deleted and the total
     * equals Content-Length. With 206, Content-Length covers only the remaining range. For
     * example, 400 remaining plus 600 bytes already on disk gives a total of 1000.
     */
    private void handleFileLength(HttpResponse response) {
        Header header;
        header = response.getFirstHeader("Content-Length");
        if (header != null) {
            mDownloadInfo.mResponseHeader.mHeaderContentLength = header.getValue();
            final int code = response.getStatusLine().getStatusCode();
            if (code == 200) {// server not support resume download feature
                FileUtil.deleteFile(mDownloadInfo.mTargetFile);
                mDownloadInfo.mTargetFileSize = Long.parseLong(mDownloadInfo.mResponseHeader.mHeaderContentLength);

            } else if (code == 206) {// resume download feature works
                mDownloadInfo.mTargetFileSize = Long.parseLong(mDownloadInfo.mResponseHeader.mHeaderContentLength)
                        + mDownloadInfo.mTargetFileBytesSoFar;
            }

        }
    }

    /**
     * Normalizes a Content-Type value. For example, " Text/HTML; charset=UTF-8" becomes
     * "text/html". A null value gives null through the caught NullPointerException.
     */
    private static String sanitizeMimeType(String value) {
        try {
            value = value.trim().toLowerCase(Locale.ENGLISH);

            final int semi = value.indexOf(';');
            if (semi != -1) {
                return value.substring(0, semi);
            } else {
                return value;
            }
        } catch (final NullPointerException e) {
            return null;
        }
    }

    /**
     * Creates the file and any missing parent directories, then copies the body in BUFFER_SIZE
     * chunks. On cancellation it returns early without marking the task finished, and run() then
     * sends MSG_DOWNLOAD_CANCEL.
     */
    private void handleSaveToFile(HttpResponse response) throws DownloadException {

        if (!mDownloadInfo.mTargetFile.exists()) {
            try {
                if (!mDownloadInfo.mTargetFile.getParentFile().exists()) {
                    mDownloadInfo.mTargetFile.getParentFile().mkdirs();
                }
                mDownloadInfo.mTargetFile.createNewFile();
            } catch (IOException e) {
                throw new DownloadException(DownloadException.CREATE_FILE_ERROR);
            }
        }


        InputStream is = null;

        try {
            is = response.getEntity().getContent();
        } catch (IOException e) {
            throw new DownloadException(DownloadException.CONNECTION_ERROR);
        }

        byte[] buf = new byte[BUFFER_SIZE];
        int readlen = 0;

        while (true) {

            if (isCancelDownload()) {
                return;
            }

            try {
                readlen = is.read(buf);
            } catch (IOException e) {
                throw new DownloadException(DownloadException.CONNECTION_ERROR);
            }

            if (readlen == -1) {
                // The task is marked finished before verification. If verification fails, the
                // thrown DIFFERENT_FILE_ERROR still stops the download with an error.
                mDownloadInfo.setFinished();
                updateProgress();
                handleEndOfStream();
                return;
            }

            saveByteToFile(buf, readlen);

            updateProgress();
        }
    }

    /**
     * The size is compared only when a Content-Length was received, and the checksum is checked
     * only when the size matched. Either failure deletes the file.
     */
    private void handleEndOfStream() throws DownloadException {
        boolean lengthMismatched = (!TextUtils.isEmpty(mDownloadInfo.mResponseHeader.mHeaderContentLength))
                && (mDownloadInfo.mTargetFile.length() != mDownloadInfo.mTargetFileSize);
        boolean checksumPass = true;

        if (!lengthMismatched && mDownloadInfo.mTargetFileChecksum != null && !AppUtils.verifyChecksum(mDownloadInfo.mTargetFile, mDownloadInfo.mTargetFileChecksum)) {
            checksumPass = false;
        }
        if ((lengthMismatched || !checksumPass)) {
            FileUtil.deleteFile(mDownloadInfo.mTargetFile);
            throw new DownloadException(DownloadException.DIFFERENT_FILE_ERROR);
        }
    }

    private void updateProgress() {
    }

    private void saveByteToFile(byte[] buf, int readlen) throws DownloadException {

        try {
            mDownloadInfo.writeToFile(buf, 0, readlen);
        } catch (IOException e) {
            throw new DownloadException(DownloadException.SAVE_FILE_ERROR);
        }

    }

    public DownloadTask getDownloadInfo() {
        return mDownloadInfo;
    }

    /**
     * Packs the reason under ERROR_CODE_KEY into the message's Bundle.
     */
    private void sendErrorMsg(int errorNo) {
        Bundle bundle = new Bundle();
        bundle.putInt(ERROR_CODE_KEY, errorNo);
        Message m = AppUtils.obtainMessage(mStatusChangeMessageSender, MSG_DOWNLOAD_ERROR, bundle, null);
        mStatusChangeMessageSender.sendMessage(m);
    }


    /**
     * Returns a percentage from the bytes on disk against the expected total. For example, 250 of
     * 1000 bytes gives 25, and a file longer than the total is capped at 100. A total of 0 (still
     * unknown) gives 0, which avoids dividing by zero.
     */
    public int getDownloadProgress() {

        if (mDownloadInfo.mTargetFile != null && mDownloadInfo.mTargetFile.exists() && mDownloadInfo.mTargetFileSize != 0) {
            return (mDownloadInfo.mTargetFile.length() > mDownloadInfo.mTargetFileSize) ? 100 : (int) ((mDownloadInfo.mTargetFile.length() * 100) / mDownloadInfo.mTargetFileSize);
        }
        return 0;
    }


    public void cancelDownload() {
        isCancelFlag = true;
    }

    public boolean isCancelDownload() {
        return isCancelFlag;
    }

    /**
     * Carries one reason code from the helper methods back to run(). The default reason, 0,
     * matches no constant.
     */
    public static class DownloadException extends Exception {

        private static final long serialVersionUID = 7338130325360887614L;

        public static final int CREATE_FILE_ERROR = 1;

        public static final int CLIENT_PROTOCAL_ERROR = 2;
        // retry
        public static final int CONNECTION_ERROR = 3;

        public static final int REDIRECT_ONCE = 4;

        public static final int SAVE_FILE_ERROR = 5;

        public static final int UNKNOW_FILE_SIZE_ERROR = 6;

        public static final int DIFFERENT_FILE_ERROR = 7;

        private int reason = 0;

        public DownloadException(int reason) {
            this.reason = reason;
        }

        public int getReason() {
            return reason;
        }

        /**
         * Returns true for reasons where another request would not help. CLIENT_PROTOCAL_ERROR,
         * CONNECTION_ERROR and REDIRECT_ONCE return false, and run() retries those.
         */
        public boolean stopDownload() {
            switch (reason) {
                case CREATE_FILE_ERROR:
                case SAVE_FILE_ERROR:
                case UNKNOW_FILE_SIZE_ERROR:
                case DIFFERENT_FILE_ERROR:
                    return true;
                default:
                    return false;
            }
        }
    }
}
