// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * usb/*: the disk's status and its files (fields as task/UsbStatusTask, GetUsbInfoTask and
 * FileListTask read them). Used and free space come from the files on the disk; sizes of the disk
 * are in KB.
 */
final class UsbApi {
    /** status in usb/getStatus: no disk, or a mounted disk. */
    static final int NO_DISK = 0;
    static final int MOUNTED = 1;

    private UsbApi() {
    }

    static void register(Api api) {
        api.router("usb/getStatus", UsbApi::status);
        api.router("usb/getFileList", UsbApi::fileList);
        api.router("usb/deleteFile", UsbApi::deleteFiles);
        api.router("usb/umountDisk", UsbApi::unmount);
    }

    private static Object status(Call call) throws Exception {
        RouterState r = call.router;
        JSONObject vdata = new JSONObject().put("status", r.usbMounted ? MOUNTED : NO_DISK);
        if (r.usbMounted) {
            long used = 0;
            for (RouterState.UsbFile file : r.usbFiles) {
                // The whole KB a file takes.
                used += (file.size + 1023) / 1024;
            }
            vdata.put("manufacturer", r.usbManufacturer);
            vdata.put("product", r.usbProduct);
            vdata.put("usb_path", r.usbPath);
            vdata.put("usb_total", r.usbTotal);
            vdata.put("usb_used", used);
            vdata.put("usb_free", Math.max(0, r.usbTotal - used));
        }
        return vdata;
    }

    private static void requireDisk(Call call) throws ApiException {
        if (!call.router.usbMounted) {
            throw call.fail(-2, "no disk");
        }
    }

    /**
     * The entries directly inside path ("/" when not given).
     */
    private static Object fileList(Call call) throws Exception {
        requireDisk(call);
        String path = folder(call.param("path"));
        JSONArray list = new JSONArray();
        for (RouterState.UsbFile file : call.router.usbFiles) {
            if (file.path.startsWith(path) && file.path.length() > path.length()
                    && file.path.indexOf('/', path.length()) < 0) {
                list.put(new JSONObject()
                        .put("name", file.path.substring(path.length()))
                        .put("date", file.date)
                        .put("type", file.folder ? "d" : "f")
                        .put("size", file.size));
            }
        }
        return new JSONObject().put("path", path).put("filelist", list);
    }

    private static String folder(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * filenames: absolute paths joined by ";" (MyFileListView.joinSelectedPaths); a folder goes with
     * everything in it. result 0: all deleted; 1: one of them was not on the disk (the others are
     * deleted).
     */
    private static Object deleteFiles(Call call) throws Exception {
        requireDisk(call);
        int result = 0;
        for (String name : call.required("filenames").split(";")) {
            String path = name.trim();
            if (!call.router.usbFiles.removeIf(file -> file.path.equals(path) || file.path.startsWith(folder(path)))) {
                result = 1;
            }
        }
        return new JSONObject().put("result", result);
    }

    private static Object unmount(Call call) throws Exception {
        requireDisk(call);
        call.router.usbMounted = false;
        // status 0: removed (the app reads it as UmountDiskTask's result).
        return new JSONObject().put("status", 0);
    }
}
