/*
 * File helpers: a directory-scan broadcast, plain deletion of listed files, and MediaScanner.
 * MediaScanner walks the given paths into a list of matching files and connects to the platform
 * media scanner. On connect it submits them all, then counts completions down to one callback
 * posted to the main thread. When nothing matches, or the connection isn't made on newer systems,
 * the callback is posted right away.
 */
package cs.cs.cleanmaster.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import cs.cs.cleanmaster.entity.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件与媒体库相关的工具方法
 */
public class FileUtil {

    /**
     * 通知媒体库扫描整个目录（KitKat 以前的系统支持这个广播）
     */
    public static void scanDirAsync(Context context, String dir) {
        // The action string comes from Constant; the directory travels as a file URI in the intent
        // data.
        Intent scanIntent = new Intent(Constant.ACTION_MEDIA_SCANNER_SCAN_DIR);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        context.sendBroadcast(scanIntent);
    }

    public static void delFiles(List<FileInfo> files) {
        for (FileInfo info : files) {
            // The delete result is ignored, so files that fail to delete are passed over silently.
            new File(info.path).delete();
        }
    }

    public static MediaScanner buildMediaScanner(Context context, MediaScanner.IMediaScannerCallback callback) {
        return new MediaScanner(context, callback);
    }

    /**
     * 把给定的文件（目录会展开成其中的文件）交给媒体库扫描，全部扫描完后在主线程回调一次。
     */
    public static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        public interface IMediaScannerCallback {
            void onScanCompleted();
        }

        private final MediaScannerConnection connection;
        private final IMediaScannerCallback callback;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * 每项为 {路径, MIME类型}
         */
        private final List<String[]> files = new ArrayList<>();
        /**
         * Count of files still waiting for a scan result; set in scanFiles and decremented in each
         * onScanCompleted.
         */
        private int remaining;

        MediaScanner(Context context, IMediaScannerCallback callback) {
            this.connection = new MediaScannerConnection(context, this);
            this.callback = callback;
        }

        public void scanFiles(String[] paths, String[] mimeTypes) {
            List<String> types = Arrays.asList(mimeTypes);
            for (String path : paths) {
                collect(new File(path), types);
            }
            // Set before connect so the count is ready before the first completion can arrive.
            remaining = files.size();
            if (remaining == 0) {
                finish();
                return;
            }
            connection.connect();
            // Android 10 起 connect() 立即连上媒体库；连不上（没有媒体库，例如 Robolectric 中）就不会有任何回调
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !connection.isConnected()) {
                finish();
            }
        }

        private void collect(File file, List<String> types) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, types);
                }
            } else if (file.isFile()) {
                String name = file.getName();
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                if (types.contains(type)) {
                    files.add(new String[]{file.getPath(), type});
                }
            }
        }

        @Override
        public void onMediaScannerConnected() {
            for (String[] file : files) {
                connection.scanFile(file[0], file[1]);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Completions may arrive on another thread, so the countdown is locked; only the call
            // that reaches 0 goes on.
            synchronized (this) {
                if (--remaining != 0) return;
            }
            // Disconnects after the last result, then notifies once.
            connection.disconnect();
            finish();
        }

        private void finish() {
            if (callback != null) {
                // Posted to a main-looper Handler, so the callback runs on the main thread
                // whichever thread finished the scan.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanCompleted();
                    }
                });
            }
        }
    }
}
