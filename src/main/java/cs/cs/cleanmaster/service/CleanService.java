/*
 * A bound service whose binder hands clients this instance. Clients register listeners, then start
 * a process scan, a cache scan or a cache clean. Each start runs its own AsyncTask on the shared
 * thread pool, so tasks can overlap. The listener field is read again at each callback, so one
 * cleared mid-task is skipped. Sizes are in bytes, and process killing runs directly on the
 * caller's thread.
 */
package cs.cs.cleanmaster.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import cs.cs.cleanmaster.entity.AppProcessInfo;
import cs.cs.cleanmaster.entity.CacheListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描/清理后台进程与应用缓存。回调都在主线程（AsyncTask 的 onPreExecute/onProgressUpdate/onPostExecute）。
 */
public class CleanService extends Service {

    private OnProcessActionListener mOnActionListener;
    private OnCacheActionListener mOnCacheActionListener;
    /**
     * getService returns the enclosing service instance itself.
     */
    private final CleanServiceBinder mBinder = new CleanServiceBinder();

    public interface OnProcessActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<AppProcessInfo> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public interface OnCacheActionListener {
        void onCacheScanStarted(Context context);

        void onCacheScanProgressUpdated(Context context, int current, int max);

        void onCacheScanCompleted(Context context, List<CacheListItem> apps);

        void onCacheCleanStarted(Context context);

        void onCacheCleanCompleted(Context context, long cacheSize);
    }

    public class CleanServiceBinder extends Binder {
        public CleanService getService() {
            return CleanService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnProcessActionListener listener) {
        mOnActionListener = listener;
    }

    public void setOnCacheActionListener(OnCacheActionListener listener) {
        mOnCacheActionListener = listener;
    }

    public void scanRunProcess() {
        // Runs on the pool executor instead of the default serial one, so it doesn't wait behind
        // other AsyncTasks.
        new ProcessScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 进程名可能带 ":子进程" 后缀，结束的是它所属的包。
     */
    public void killBackgroundProcesses(String processName) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // E.g. "pkg:remote" becomes "pkg"; a name without a colon is used whole.
        am.killBackgroundProcesses(processName.split(":")[0]);
    }

    public void scanCache() {
        new CacheScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cleanCache() {
        new CacheCleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ProcessScanTask extends AsyncTask<Void, Integer, List<AppProcessInfo>> {

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) mOnActionListener.onScanStarted(CleanService.this);
        }

        @Override
        protected List<AppProcessInfo> doInBackground(Void... params) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<AppProcessInfo> list = new ArrayList<>();
            List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
            // getRunningAppProcesses may return null; the scan then completes with an empty list
            // and sends no progress.
            if (running == null) return list;
            for (int i = 0; i < running.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = running.get(i);
                // Progress is published for every entry, including this app's own skipped process,
                // so current reaches max.
                publishProgress(i + 1, running.size());
                // 自己的进程不算
                if (info.pid == Process.myPid()) continue;
                AppProcessInfo app = new AppProcessInfo();
                app.processName = info.processName;
                Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(new int[]{info.pid});
                if (mem != null && mem.length > 0) {
                    // Total PSS comes in kilobytes, so multiplying by 1024 gives bytes, e.g. 2048
                    // becomes 2097152. If no info comes back, memory stays 0 and the process is
                    // still listed.
                    app.memory = mem[0].getTotalPss() * 1024L;
                }
                list.add(app);
            }
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnActionListener != null) mOnActionListener.onScanProgressUpdated(CleanService.this, values[0], values[1]);
        }

        @Override
        protected void onPostExecute(List<AppProcessInfo> result) {
            if (mOnActionListener != null) mOnActionListener.onScanCompleted(CleanService.this, result);
        }
    }

    private class CacheScanTask extends AsyncTask<Void, Integer, List<CacheListItem>> {

        @Override
        protected void onPreExecute() {
            if (mOnCacheActionListener != null) mOnCacheActionListener.onCacheScanStarted(CleanService.this);
        }

        @Override
        protected List<CacheListItem> doInBackground(Void... params) {
            List<CacheListItem> list = new ArrayList<>();
            List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
            for (int i = 0; i < apps.size(); i++) {
                publishProgress(i + 1, apps.size());
                long size = 0;
                for (File dir : cacheDirs(apps.get(i))) {
                    size += sizeOf(dir);
                }
                // Apps with nothing to count are left out, so the result can be shorter than the
                // app count sent as progress max.
                if (size > 0) {
                    list.add(new CacheListItem(size));
                }
            }
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnCacheActionListener != null) mOnCacheActionListener.onCacheScanProgressUpdated(CleanService.this, values[0], values[1]);
        }

        @Override
        protected void onPostExecute(List<CacheListItem> result) {
            if (mOnCacheActionListener != null) mOnCacheActionListener.onCacheScanCompleted(CleanService.this, result);
        }
    }

    private class CacheCleanTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected void onPreExecute() {
            if (mOnCacheActionListener != null) mOnCacheActionListener.onCacheCleanStarted(CleanService.this);
        }

        @Override
        protected Long doInBackground(Void... params) {
            long freed = 0;
            for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
                for (File dir : cacheDirs(app)) {
                    // Only a directory's contents are deleted, not the cache directory itself; a
                    // null or unlistable directory is skipped.
                    File[] children = dir == null ? null : dir.listFiles();
                    if (children == null) continue;
                    for (File child : children) {
                        freed += delete(child);
                    }
                }
            }
            return freed;
        }

        @Override
        protected void onPostExecute(Long freed) {
            if (mOnCacheActionListener != null) mOnCacheActionListener.onCacheCleanCompleted(CleanService.this, freed);
        }
    }

    /**
     * 应用的内部与外部缓存目录；其他应用的目录只有在系统允许读写时才算得到、删得掉。
     */
    private File[] cacheDirs(ApplicationInfo app) {
        // This app uses the framework's own cache paths; getExternalCacheDir can be null, which
        // sizeOf and the clean loop both accept.
        if (getPackageName().equals(app.packageName)) {
            return new File[]{getCacheDir(), getExternalCacheDir()};
        }
        // Other apps' paths are built by convention: <dataDir>/cache and <external
        // storage>/Android/data/<package>/cache.
        return new File[]{new File(app.dataDir, "cache"),
                new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.packageName + "/cache")};
    }

    private static long sizeOf(File file) {
        if (file == null) return 0;
        File[] children = file.listFiles();
        // listFiles returns null both for a plain file and for a directory that can't be read; the
        // first counts its length, the second counts 0.
        if (children == null) return file.isFile() ? file.length() : 0;
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * 删除文件或目录，返回实际释放的字节数。
     */
    private static long delete(File file) {
        long freed = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                freed += delete(child);
            }
            // A directory adds no bytes of its own, and its delete result is not checked.
            file.delete();
        } else {
            // The length is read before deleting, since a deleted file reports 0; it counts only
            // if the delete succeeds.
            long length = file.length();
            if (file.delete()) freed = length;
        }
        return freed;
    }
}
