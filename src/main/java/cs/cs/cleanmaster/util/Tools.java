/*
 * Reads the system's total and available memory in bytes; each getter makes a fresh
 * ActivityManager query.
 */
package cs.cs.cleanmaster.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息，单位字节
 */
public class Tools {

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // ActivityManager.getMemoryInfo fills the passed object rather than returning one.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
