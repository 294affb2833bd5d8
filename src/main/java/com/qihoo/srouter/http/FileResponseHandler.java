/*
 * Handles an HTTP response by storing its body at a file path. Only status 200 counts: the
 * entity's stream is copied into the file, creating missing parent folders first. "success" comes
 * back only after the copy finishes, and the stream is closed on every path.
 */
package com.qihoo.srouter.http;

import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.IoUtils;
import com.qihoo.srouter.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Writes the body of a 200 answer to a file and gives "success"; any other answer, or a failed
 * write, gives null.
 */
final class FileResponseHandler implements ResponseHandler2 {

    /**
     * The target file; an existing file there is handed to FileUtil.writeToFile as is.
     */
    private final String path;

    FileResponseHandler(String path) {
        this.path = path;
    }

    @Override
    public String parseResponse(HttpResponse response, int httpStatusCode) {
        if (response == null || httpStatusCode != 200) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // When HttpHelper.getContent gives null, the method reports failure and writes no
            // file.
            inputStream = HttpHelper.getContent(response.getEntity());
            if (inputStream == null) {
                return null;
            }
            File file = new File(path);
            File parent = file.getParentFile();
            // A bare name such as "a.bin" has no parent, so no folder is created and the file is
            // resolved against the working directory.
            if (parent != null) {
                FileUtil.ensureDirectory(parent.getPath());
            }
            FileUtil.writeToFile(inputStream, file);
            return "success";
        } catch (IOException e) {
            Logger.error("FileResponseHandler", "download to " + path + " failed", e);
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }
}
