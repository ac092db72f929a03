/*
 * Formats byte counts and reads total and free space, through StatFs, for the data partition and
 * for external storage when it is a separate volume.
 */
package cs.cs.cleanmaster.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import cs.cs.cleanmaster.entity.StorageInfo;

/**
 * 存储空间工具
 */
public class StorageUtil {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * 字节数转成可读文字，例如 12897484 得 "12.3MB"。
     */
    public static String convertStorage(long size) {
        if (size >= GB) {
            // Uses the largest unit not above the size, with one decimal: 1536 gives "1.5KB".
            return String.format("%.1fGB", (float) size / GB);
        } else if (size >= MB) {
            return String.format("%.1fMB", (float) size / MB);
        } else if (size >= KB) {
            return String.format("%.1fKB", (float) size / KB);
        }
        // Below 1024 the raw count is shown, e.g. 1023 gives "1023B".
        return size + "B";
    }

    /**
     * 内部存储（data 分区）
     */
    public static StorageInfo getSystemSpaceInfo(Context context) {
        return getInfo(Environment.getDataDirectory().getPath());
    }

    /**
     * 外置存储；未挂载或与 data 分区共用（模拟存储）时为 null，免得重复计算。
     */
    public static StorageInfo getSDCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || Environment.isExternalStorageEmulated()) {
            return null;
        }
        return getInfo(Environment.getExternalStorageDirectory().getPath());
    }

    private static StorageInfo getInfo(String path) {
        StatFs statFs = new StatFs(path);
        StorageInfo info = new StorageInfo();
        // Block counts are cast to long before multiplying so large volumes don't overflow int;
        // free counts only blocks available to apps.
        info.total = (long) statFs.getBlockCount() * statFs.getBlockSize();
        info.free = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        return info;
    }
}
