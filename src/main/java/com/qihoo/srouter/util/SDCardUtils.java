/*
 * Reports the state, size and layout of the device's external storage volumes, built mostly on
 * Environment and StatFs. getSDCardStats is the main path: it makes sure a fingerprint file exists
 * under the default storage root, runs the shell "mount" command, parses each likely storage line
 * into an SDCardStat, adds the default root if no line matched it, reorders the list and then
 * drops volumes that hold the fingerprint file. A second, separate path runs "ls -l" on a few
 * directories to fill two static symlink maps, which the path-conversion methods read. Both maps
 * and SDCARD_PATH are shared static state computed once.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Provide functions about SDCard.
 */
public class SDCardUtils {
    public static final int EXTERNAL_STORAGE_PUBLIC_DIRECTOR_SDK_VERSION = 8;
    public static final int EXTERNAL_STORAGE_EMULATED_SDK_VERSION = 11;
    public static String DIRECTORY_MUSIC = "Music";
    public static String DIRECTORY_PICTURES = "Pictures";
    public static String DIRECTORY_BOOKS = "ebook";
    public static String DIRECTORY_MOVIES = "Movies";
    public static String DIRECTORY_DCIM = "DCIM";

    /**
     * Always reports false, whatever the device actually uses.
     */
    public static boolean isEmulatedExternalStorage() {
        return false;
    }
    public static boolean isSDCardReadOnly() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    public static boolean checkSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * An empty or null type yields the storage root itself; otherwise the type is joined as a
     * child folder of that root.
     */
    public static File getExternalStoragePublicDirectory(String type) {
        if (TextUtils.isEmpty(type)) {
            return Environment.getExternalStorageDirectory();
        }
        return new File(Environment.getExternalStorageDirectory(), type);
    }

    public static File getSDCardRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardUnmounted() {
        return Environment.MEDIA_UNMOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardShared() {
        return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
    }


    /**
     * Returns bytes, not megabytes: available blocks times block size, so space reserved from apps
     * is not counted as free.
     */
    public static long getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        // 获取单个数据块的大小（byte）
        long blocSize = statfs.getBlockSize();
        // 空闲的数据块的数量
        long availaBlocks = statfs.getAvailableBlocks();

        return availaBlocks * blocSize;
    }

    //获取SD卡上的总空间
    public static long getSDAllSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        // The product is divided by 1024 twice, giving whole megabytes. For example, 1,000,000
        // blocks of 4096 bytes make 4,096,000,000 bytes, which becomes 3906 after integer
        // division.
        long blocSize = statFs.getBlockSize();
        // 获取所有数据块数
        long allBlocks = statFs.getBlockCount();
        // 返回SD卡大小
        return (allBlocks * blocSize / 1024 / 1024); //M
    }

    public final String TAG = "SDCardUtils";

    /**
     * 外置内存目录.
     */
    private static final String SDCARD_PATH = SDCardUtils.getSDCardRootPath();

    private static final double SD_LOGIC_DIFF = 1.073741824;

    private static final long SD_PHY_SIZE_1G = 1000000000;

    private static final long SD_LOGIC_SIZE_1G = 1073741824;

    private static final String SP_DEFAULT_SD_FINGERPRINT = "sp_default_sd_fingerprint";

    public SDCardUtils() {
    }

    /**
     * 判断sd卡已挂载
     * 
     * @return <code>true<code> | <code>false<code>
     */
    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取sd卡根目录
     * 
     * @return String
     */
    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.getAbsolutePath() + File.separator;
    }

    /**
     * Expects an already lower-cased line and returns true if any key appears anywhere in it. This
     * is only a coarse first filter; findSDCardPath and findSDCardFormat decide whether the line
     * really yields a volume.
     */
    private static boolean testBasicFilter(final String content) {
        final String[] basicKeys = new String[] { "sd", "emmc", "hwuserdata",
                "udisk", "ext_card", "external", "usbotg", "disk1", "disk2",
                "disk3", "disk4", "usbdrivea", "usbdriveb", "usbdrivec",
                "usbdrived", "storage" };
        for (final String key : basicKeys) {
            if (content.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fingerprint check runs first so that the fingerprint file exists before the final step
     * looks for it on the other volumes. IO failures while reading the mount output return
     * whatever was parsed so far and skip the fallback, sort and fingerprint steps.
     */
    public static ArrayList<SDCardStat> getSDCardStats(Context context) {
        checkDefaultSDCardFingerprint(context);
        ArrayList<SDCardStat> sdCardList = new ArrayList<SDCardStat>();
        try {
            final Process process = Runtime.getRuntime().exec("mount");
            final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String content = null;
            while ((content = bufferedReader.readLine()) != null) { // /dev/block/mmcblk0p1
                // Only the keyword test uses the lower-cased copy; the split below uses the
                // original line so the path keeps its real case.
                final String testBasicFilterString = content.toLowerCase();
                if (testBasicFilter(testBasicFilterString)) {
                    SDCardStat sdCardStat = null;
                    // A typical mount line has the device first, then the mount point, then the
                    // filesystem type, e.g. "/dev/block/vold/179:33 /mnt/media_rw/sdcard1 vfat
                    // rw,...", so each helper scans these whitespace-separated tokens.
                    final String[] info = content.split("\\s+");
                    if (info != null) {
                        String sdCardPath = findSDCardPath(info);

                        if (!TextUtils.isEmpty(sdCardPath)) {
                            SDCardStat.Format sdCardFormat = findSDCardFormat(info);
                            if (sdCardFormat != null) {
                                // -100 marks a volume with no vold minor number; only the
                                // FAT-family formats below have their minor parsed from the device
                                // token.
                                int sdCardVoldMinorIndex = -100;

                                if (SDCardStat.Format.vfat == sdCardFormat
                                        || SDCardStat.Format.exfat == sdCardFormat
                                        || SDCardStat.Format.texfat == sdCardFormat) {
                                    sdCardVoldMinorIndex = findVoldDevNodeMinorIndex(info);
                                }

                                // The constructor calls StatFs on the path right away, so each
                                // accepted line costs a filesystem query.
                                sdCardStat = new SDCardStat(sdCardPath,
                                        sdCardFormat, sdCardVoldMinorIndex);
                                sdCardList.add(sdCardStat);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return sdCardList;
        }
        // 系统设置SD卡根目录路径在Sdcard列表中没有显示，将系统设置的SD卡加入列表
        if (Build.VERSION.SDK_INT >= 17) {
            // On API 17 and above, the default root is added as a fuse volume when no mount line
            // produced it. It is kept only if StatFs reported a positive total, which a missing
            // path never does because its sizes stay 0.
            if (!checkSDCardExistByRootPath(SDCARD_PATH, sdCardList)) {
                SDCardUtils.SDCardStat stat = new SDCardUtils.SDCardStat(
                        SDCARD_PATH, SDCardUtils.SDCardStat.Format.fuse,
                        -100);
                if (stat != null && stat.totalSize > 0) {
                    sdCardList.add(stat);
                }
            }
        }

        // 根据挂载的逻辑分区信息，对sd卡进行列表重排
        sdCardList = sortSDCardList(sdCardList);
        // 检查缓存SD卡根目录的存在情况，如果已存在则移除sd卡列表
        checkSDCardExistByFingerprint(context, sdCardList);
        return sdCardList;
    }

    /**
     * 判断系统设置的SD卡根目录是否已在sd卡列表中
     * 
     * @param systemSDCardRootPaht
     *            系统设置内置SD卡根目录
     * @param list
     * @return
     */
    private static boolean checkSDCardExistByRootPath(String systemSDCardRootPaht,
                                                      ArrayList<SDCardStat> list) {
        // Compares each entry with SDCARD_PATH directly; the first argument is not read.
        boolean existFlag = false;
        for (SDCardStat stat : list) {
            if (SDCARD_PATH.equals(stat.rootPath)) {
                existFlag = true;
                break;
            }
        }

        return existFlag;
    }

    /**
     * 检查缓存SDcard指纹文件，如果存在则删除指纹路径SDcard
     * 
     * @param context
     * @param list
     */
    private static void checkSDCardExistByFingerprint(Context context,
                                                      ArrayList<SDCardStat> list) {
        // Nothing is removed until a fingerprint name has been saved, because an empty name would
        // point the check at the cache directory itself.
        String sp_sdcard_fingerprint = SuperRouterPrefs.optString(context,
                SP_DEFAULT_SD_FINGERPRINT);

        if (TextUtils.isEmpty(sp_sdcard_fingerprint)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            SDCardStat stat = list.get(i);
            // The default root is skipped because it is where the fingerprint file was created, so
            // it would always match.
            if (stat.rootPath.equals(SDCARD_PATH)) {
                continue;
            }

            // Another mount point that shows the same file is a second view of the default
            // storage, so it is dropped to avoid listing one volume twice.
            File f = new File(stat.rootPath + "/360SuperRouter/.storage_cache"
                    + File.separator + sp_sdcard_fingerprint);
            if (f.exists()) {
                // The post-decrement steps i back so the element shifted into slot i after removal
                // is still examined.
                list.remove(i--);
            }
        }
    }

    /**
     * 检查默认sdcard目录下的指纹文件，如果不存在则创建sdcard指纹文件
     * 
     * @param context
     */
    public static void checkDefaultSDCardFingerprint(Context context) {
        // 1.检查指纹文件是否存在
        String sp_sdcard_fingerprint = SuperRouterPrefs.optString(context,
                SP_DEFAULT_SD_FINGERPRINT);
        File fingerFile = new File(SDCARD_PATH + "/360SuperRouter/.storage_cache"
                + File.separator + sp_sdcard_fingerprint);

        // A new fingerprint is made when none is saved or when the saved file has vanished, e.g.
        // after the storage was wiped. The current time in milliseconds serves as the file name.
        if (TextUtils.isEmpty(sp_sdcard_fingerprint) || !fingerFile.exists()) {
            // 2.1生成指纹文件
            String fingerPrint = String.valueOf(System.currentTimeMillis());
            try {
                fingerFile = new File(SDCARD_PATH
                        + "/360SuperRouter/.storage_cache" + File.separator
                        + fingerPrint);

                File parentFile = fingerFile.getParentFile();

                // A plain file sitting where the cache directory should be is deleted so mkdirs
                // can create the directory.
                if (parentFile.exists() && !parentFile.isDirectory()) {
                    parentFile.delete();
                }
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                // The name is saved to preferences only if no IOException occurs. A createNewFile
                // that returns false without throwing still saves the name.
                fingerFile.createNewFile();
                // 2.2保存指纹到SharedPreferences
                SuperRouterPrefs.putString(context, SP_DEFAULT_SD_FINGERPRINT,
                        fingerPrint);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new list rather than sorting in place. The first entry is appended and its minor
     * becomes the reference. Later entries are appended if their minor is at least the reference
     * and they are not the default root; otherwise they go to the front and become the new
     * reference. For example, [B(33), A(-100, default root)] becomes [A, B]: B is added, then A's
     * -100 is below 33, so A is put first. An entry whose minor is 0 resets the reference, so the
     * next entry is handled like the first.
     */
    private static ArrayList<SDCardStat> sortSDCardList(
            ArrayList<SDCardStat> sdCardList) {
        ArrayList<SDCardStat> sortList = new ArrayList<SDCardStat>();

        int previousVoldMinorIdx = 0;

        for (SDCardStat stat : sdCardList) {
            if (previousVoldMinorIdx == 0) {
                sortList.add(stat);
                previousVoldMinorIdx = stat.voldMinorIdx;
            } else if (stat.voldMinorIdx >= previousVoldMinorIdx && !isInnerSdcard(stat.rootPath)) {
                sortList.add(stat);
            } else {
                sortList.add(0, stat);
                previousVoldMinorIdx = stat.voldMinorIdx;
            }
        }

        return sortList;
    }

    /**
     * 判断Int型变量是否为2的幂次
     * 
     * @param n
     * @return
     */
    static boolean isPowerOfTwo(final int n) {
        // Checks that every binary digit after the leading one is '0'. So 8 ("1000") passes and 14
        // ("1110") fails. 0 ("0") passes, because the loop never runs.
        final String numBinary = Integer.toBinaryString(n);
        final byte[] nodes = numBinary.getBytes();

        for (int i = 1; i < nodes.length; i++) {
            if ('0' != nodes[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * SDcard是否是物理存储
     * 
     * @param sdCardLogicSize
     * @return
     */
    private static boolean isPhySize(final long sdCardLogicSize) {
        boolean isPhysize = false;
        // Counts whole decimal gigabytes and rounds odd counts up, since real card sizes are even.
        long rem = sdCardLogicSize / SD_PHY_SIZE_1G;
        long phySize = (rem % 2 == 0) ? rem : rem + 1; // 奇数向上取为偶数

        if (isPowerOfTwo((int) phySize) && 0 < sdCardLogicSize) {
            // Multiplies the rounded count by a binary gigabyte and compares the result with the
            // reported size. For example, 7,950,000,000 bytes gives rem 7, which rounds to 8. Then
            // 8,589,934,592 / 7,950,000,000 is about 1.080, inside the accepted band, so the
            // result is true.
            double diff = (double) (phySize * SD_LOGIC_SIZE_1G)
                    / sdCardLogicSize;

            isPhysize = (diff >= 1.063741824) && (diff <= 1.098741824);
        } else {
            return false;
        }

        return isPhysize;
    }

    /**
     * 判断是否是系统默认sd卡
     * 
     * @param rootPath
     * @return
     */
    public static boolean isInnerSdcard(String rootPath) {
        // Reads the default root on every call rather than using the cached SDCARD_PATH, and
        // compares it as an exact string, with no trailing separator.
        String systemSDCardRootPaht = Environment
                .getExternalStorageDirectory().getAbsolutePath();

        boolean isInnerSdCard = systemSDCardRootPaht.equals(rootPath);
        return isInnerSdCard;
    }

    /**
     * Describes one storage volume: its root path, filesystem format, byte sizes and vold minor
     * number. Several constructors read sizes from disk, while others take them as arguments.
     */
    public static class SDCardStat {

        public SDCardStat(String rootPath, final Format format,
                          int voldMinorIdx) {
            this(rootPath, format, voldMinorIdx, "");
        }

        /**
         * If rootPath does not exist, getDiskCapacity returns null and both sizes stay at 0.
         * Callers rely on that to reject the volume.
         */
        public SDCardStat(String rootPath, Format format, int voldMinorIdx, String excludePath) {
            final DiskStat diskStat = getDiskCapacity(rootPath);
            if (null != diskStat) {
                usedSize = diskStat.used;
                totalSize = diskStat.total;
            }
            this.rootPath = rootPath;
            this.format = format;
            this.isCaseSensitive = checkCaseSensitive(format);
            this.voldMinorIdx = voldMinorIdx;

            this.excludePath = excludePath;
        }

        /**
         * Only vfat and exfat count as case-insensitive; every other format, including texfat,
         * returns true.
         */
        public boolean checkCaseSensitive(Format format) {
            if (format == Format.vfat ||
                    format == Format.exfat) {
                return false;
            }

            return true;
        }

        public SDCardStat(String rootPath, long used, long total, int voldMinorIdx) {
            this(rootPath, used, total, Format.vfat, voldMinorIdx, "");
        }

        /**
         * Stores the given sizes without touching the disk. The excludePath field is set to the
         * empty string whatever value is passed.
         */
        public SDCardStat(String rootPath, long used, long total, Format format,
                          int voldMinorIdx, String excludePath) {
            this.rootPath = rootPath;
            this.usedSize = used;
            this.totalSize = total;
            this.format = format;
            this.isCaseSensitive = checkCaseSensitive(format);
            this.voldMinorIdx = voldMinorIdx;

            this.excludePath = "";
        }

        /**
         * sdcard根目录，如/storage/emulated/legacy
         */
        public String rootPath;
        public long totalSize;
        public long usedSize;
        // 文件系统类型
        public Format format;

        // 区分大小写
        public boolean isCaseSensitive;

        // 系统vold设备节点次序
        public int voldMinorIdx;

        public String name;

        public String excludePath;

        public static int SDCARD_MAX_COUNT = 1024;

        public enum Format {
            vfat, exfat, ext4, fuse, sdcardfs, texfat
        }

        /**
         * Subtracts the used and total bytes that StatFs reports for the filesystem holding
         * excludePath. Each call subtracts again, so calling it twice lowers the sizes twice. If
         * the path does not exist, only the path is stored.
         */
        public void setExcludePath(String excludePath) {
            DiskStat stat = getDiskCapacity(excludePath);

            if (null != stat) {
                this.usedSize -= stat.used;
                this.totalSize -= stat.total;
            }

            this.excludePath = excludePath;
        }

        /**
         * Replaces both sizes with fresh StatFs values. If the root has disappeared, the old
         * values are kept.
         */
        public void refreshDiskCapacity() {
            DiskStat stat = getDiskCapacity(this.rootPath);

            if (null != stat) {
                this.usedSize = stat.used;
                this.totalSize = stat.total;
            }
        }
    }

    /**
     * A token is taken only when its parent directory, from FileUtil.getParentDir, is the default
     * root's parent, the default root itself, "/storage/" or "/storage/removable/". Tokens
     * containing "extrasd_bind" are excluded. The three literal paths in the second check are
     * accepted as they are, whatever their parent. Returns null when no token qualifies.
     */
    private static String findSDCardPath(final String[] info) {
        String sdCardPath = null;
        for (final String temStr : info) {
            final String tempString = temStr.toLowerCase();
            if ((tempString.contains("sd") && !tempString
                    .contains("extrasd_bind"))
                    || (tempString.contains("emmc"))
                    || (tempString.contains("ext_card"))
                    || (tempString.contains("external"))) {

                String mountDirPath = FileUtil.getParentDir(temStr);
                if (mountDirPath.equals(FileUtil.getParentDir(SDCARD_PATH))
                        || mountDirPath.equals(SDCARD_PATH)
                        || mountDirPath.equals("/storage/")
                        || mountDirPath.equals("/storage/removable/")) {
                    sdCardPath = temStr;
                    break;
                }
            }
            if (temStr.equals("/mnt/ext_sdcard")
                    || temStr.equals("/udisk") || temStr.equals("/HWUserData")) {
                sdCardPath = temStr;
                break;
            }
        }

        return sdCardPath;
    }

    @SuppressWarnings("unused")
    private static String findUDiskPath(final String[] info) {
        // Returns the first token, in line order, whose lower-cased form contains any key, or null
        // if none does.
        final String[] basicKeys = new String[] { "udisk", "usbotg", "disk1",
                "disk2", "disk3", "disk4", "usbdrivea", "usbdriveb",
                "usbdrivec", "usbdrived" };
        final int basicKeyLength = basicKeys.length;
        for (final String j : info) {
            final String mountString = j.toLowerCase();
 
            for (int i = 0; i < basicKeyLength; ++i) {
                if (mountString.contains(basicKeys[i])) {
                    return j;
                }
            }
        }

        return null;
    }

    private static SDCardStat.Format findSDCardFormat(final String[] info) {
        int minStrLen = 0;
        int maxStrLen = 0;

        // minStrLen starts at 0 and no name is shorter, so it stays 0; only the longest name
        // length limits which tokens are compared.
        for (SDCardStat.Format format : SDCardStat.Format.values()) {
            int len = format.toString().length();
            if (len > maxStrLen) {
                maxStrLen = len;
            } else if (len < minStrLen) {
                minStrLen = len;
            }
        }

        for (final String j : info) {
            if (j.length() >= minStrLen && j.length() <= maxStrLen) {
                for (SDCardStat.Format format : SDCardStat.Format.values()) {
                    // The match is exact and case-sensitive, so a token such as "fuseblk" maps to
                    // no format and the whole mount line is skipped.
                    if (format.toString().equals(j)) {
                        return format;
                    }
                }
            }
        }

        return null;
    }

    private static String findVoldDevNodeIndex(final String[] info) {
        String devNode = null;

        if (info != null && info.length > 0) {
            String mountInfo = info[0];
            if (!TextUtils.isEmpty(mountInfo)) {
                // Removes the vold prefix from the first token, which is the device. A device
                // without that prefix is returned unchanged.
                devNode = mountInfo.replaceFirst("/dev/block/vold/", "");
            }
        }

        return devNode;
    }

    /**
     * Parses the minor from a device such as "/dev/block/vold/179:33": the prefix is removed and
     * the rest split on ':', giving 33. Without a colon, or with a non-numeric part after it, the
     * result is -1.
     */
    private static int findVoldDevNodeMinorIndex(final String[] info) {
        int minorIndex = -1;

        final String finalMountInfo = findVoldDevNodeIndex(info);
        if (!TextUtils.isEmpty(finalMountInfo)) {
            String[] splitString = finalMountInfo.split(":");
            // Uses the second field only, so in a token with more colons anything after the minor
            // is ignored.
            if (splitString != null && splitString.length >= 2) {
                try {
                    minorIndex = Integer.valueOf(splitString[1]);
                } catch (NumberFormatException e) {
                    minorIndex = -1;
                }
            }
        }

        return minorIndex;
    }

    public static class DiskStat {
        public DiskStat(long used, long total) {
            this.used = used;
            this.total = total;
        }

        public long used;
        public long total;
    }

    /**
     * Returns null for a path that does not exist. Used space is total blocks minus blocks
     * available to apps. For example, with 4096-byte blocks, 1000 total and 250 available, the
     * result is total 4,096,000 and used 3,072,000.
     */
    private static DiskStat getDiskCapacity(String rootPath) {
        final File path = new File(rootPath);

        if (!path.exists()) {
            return null;
        }

        StatFs statFs = new StatFs(rootPath);
        final long blockSize = statFs.getBlockSize();
        final long totalBlocks = statFs.getBlockCount();
        final long freeBlocks = statFs.getAvailableBlocks();

        long totalSize = blockSize * totalBlocks;
        long usedSize = blockSize * (totalBlocks - freeBlocks);

        return new DiskStat(usedSize, totalSize);
    }

    /**
     * Maps a link path to its target, and the next map the reverse. Both keys and values end with
     * the separator, so a bare path like "/sdcard" matches no key.
     */
    public static HashMap<String, String> sysLinkToReal = new HashMap<String, String>();

    public static HashMap<String, String> sysRealToLink = new HashMap<String, String>();

    public static void getSystemLinks()
    {
        // The maps are filled only while empty. When none of the scanned directories holds a link,
        // the shell commands run again on each call.
        if (sysLinkToReal.isEmpty()) {
            initSysLinkMapByPath("/");
            initSysLinkMapByPath("/mnt/");
            initSysLinkMapByPath("/storage/");
        }
    }

    public static void initSysLinkMapByPath(String path) {
        try {
            final Process process = Runtime.getRuntime().exec("ls -l " + path);
            final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String content = null;
            while ((content = bufferedReader.readLine()) != null) {
                // "ls -l" marks symbolic links with a leading 'l'. The link name is the third
                // token from the end, just before "->", and the target is the last token. So "...
                // sdcard -> /storage/emulated/legacy" read under "/" maps "/sdcard/" to
                // "/storage/emulated/legacy/".
                String str = content.substring(0, 1);
                if ("l".equals(str)) {
                    String[] info = content.split("\\s+");
                    if (info != null) {
                        String linkPath = path + info[info.length - 3] + File.separator;
                        String realPath = info[info.length - 1] + File.separator;
                        sysLinkToReal.put(linkPath, realPath);
                        sysRealToLink.put(realPath, linkPath);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 将挂载路径/storage/*转化为/mnt/runtime/*
    public static String convertLinkToRealPath(String path) {
        getSystemLinks();
        String maxKey = "";
        Set<String> keys = sysLinkToReal.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            // Picks the longest matching link prefix, so a nested link overrides its parent. For
            // example, "/sdcard/DCIM/a.jpg" becomes "/storage/emulated/legacy/DCIM/a.jpg" with the
            // mapping above. A path with no matching prefix is returned unchanged.
            if (path.startsWith(key) && key.length() > maxKey.length()) {
                maxKey = key;
            }
        }
        if (!TextUtils.isEmpty(maxKey)) {
            path = path.replaceFirst(maxKey, sysLinkToReal.get(maxKey));
        }

        return path;
    }

    public static String convertRealPathToLink(String path) {
        getSystemLinks();
        String maxKey = "";
        Set<String> keys = sysRealToLink.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            // Same longest-prefix rule as convertLinkToRealPath, applied in the other direction: a
            // target prefix is replaced by its link path.
            if (path.startsWith(key) && key.length() > maxKey.length()) {
                maxKey = key;
            }
        }
        if (!TextUtils.isEmpty(maxKey)) {
            path = path.replaceFirst(maxKey, sysRealToLink.get(maxKey));
        }

        return path;
    }

    /**
     * Returns only the mapped target of the longest matching link prefix, not the converted full
     * path, or null when no link prefix matches.
     */
    public static String getRealRootPathFromLink(String path) {
        getSystemLinks();
        String maxKey = "";
        Set<String> keys = sysLinkToReal.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (path.startsWith(key) && key.length() > maxKey.length()) {
                maxKey = key;
            }
        }
        if (!TextUtils.isEmpty(maxKey)) {
            return sysLinkToReal.get(maxKey);
        }
        return null;
    }

    /**
     * 获取可用空间大小
     * 
     * @param rootPath
     * @return long 单位B
     */
    public static long getAvailableSize(String rootPath) {
        // Returns 0 for an empty or null path without calling StatFs. Otherwise the result is in
        // bytes and counts only blocks available to apps.
        if (TextUtils.isEmpty(rootPath)) {
            return 0;
        }
        if (TextUtils.isEmpty(rootPath)) {
            return 0;
        }
        StatFs statFs = new StatFs(rootPath);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    public static SDCardStat getSDCardStat(ArrayList<SDCardStat> sdCardList,
                                           String rootPath) {
        // Scans in list order and stops at the first matching root. If none matches, the last
        // element examined is returned; an empty list gives null.
        SDCardStat sdStat = null;
        int count = sdCardList.size();
        for (int i = 0; i < count; i ++) {
            sdStat = sdCardList.get(i);
            if (rootPath.equals(sdStat.rootPath)) {
                break;
            }
        }
        return sdStat;
    }

}
