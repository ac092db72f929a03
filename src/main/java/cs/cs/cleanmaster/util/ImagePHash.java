/*
 * Turns image files into 64-character bit-string hashes and groups near-duplicates. calculatePHash
 * decodes each path and stores the hash, path and modification time in a FileInfo, and
 * comparePHash clusters those results. The cosine table is computed once when the class loads and
 * shared by every hash.
 */
package cs.cs.cleanmaster.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cs.cs.cleanmaster.entity.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 感知哈希（DCT pHash）：缩成 32x32 灰度图，做二维 DCT，取左上 8x8 低频系数，
 * 与其均值（不含直流分量）比较得到 64 位的 0/1 串；两串不同的位数即汉明距离。
 */
public class ImagePHash {

    private static final int SIZE = 32;
    private static final int SMALL = 8;
    private static final double[][] COS = new double[SMALL][SIZE];

    static {
        for (int u = 0; u < SMALL; u++) {
            for (int x = 0; x < SIZE; x++) {
                // DCT-II basis cos((2x+1)uπ/64), with row 0 scaled by √0.5. The common constant
                // factor is left out because the hash only compares coefficients with their own
                // mean.
                COS[u][x] = Math.cos((2 * x + 1) * u * Math.PI / (2 * SIZE)) * (u == 0 ? Math.sqrt(0.5) : 1);
            }
        }
    }

    public interface ICalculatePHash {
        void onProgress(int index);
    }

    /**
     * 计算每张图片的哈希，index 从 1 开始逐个回报；解不出来的图片不返回。
     */
    public static List<FileInfo> calculatePHash(ICalculatePHash callback, List<String> paths) {
        List<FileInfo> result = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            String hash = getHash(path);
            if (hash != null) {
                FileInfo info = new FileInfo();
                info.path = path;
                info.time = new File(path).lastModified();
                info.hashCode = hash;
                result.add(info);
            }
            // Reported for every path, decoded or not, so the last call equals paths.size(); the
            // callback must not be null.
            callback.onProgress(i + 1);
        }
        return result;
    }

    /**
     * 按汉明距离分组：与组内第一张相差不超过 maxDistance 位的归入该组，只返回至少两张的组。
     */
    public static List<List<FileInfo>> comparePHash(List<FileInfo> fileInfos, int maxDistance) {
        List<List<FileInfo>> groups = new ArrayList<>();
        boolean[] used = new boolean[fileInfos.size()];
        for (int i = 0; i < fileInfos.size(); i++) {
            if (used[i]) continue;
            List<FileInfo> group = new ArrayList<>();
            group.add(fileInfos.get(i));
            for (int j = i + 1; j < fileInfos.size(); j++) {
                // Each candidate is compared with the group's first image only. E.g. with
                // maxDistance 5, B at 4 and C at 5 from A both join A's group even if B and C
                // differ by 9. Grouping is greedy in list order.
                if (!used[j] && distance(fileInfos.get(i).hashCode, fileInfos.get(j).hashCode) <= maxDistance) {
                    used[j] = true;
                    group.add(fileInfos.get(j));
                }
            }
            if (group.size() >= 2) groups.add(group);
        }
        return groups;
    }

    private static int distance(String hash1, String hash2) {
        int count = 0;
        // Assumes both strings have the same length; every hash from getHash has 64 characters.
        for (int i = 0; i < hash1.length(); i++) {
            if (hash1.charAt(i) != hash2.charAt(i)) count++;
        }
        return count;
    }

    private static String getHash(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 大图先按比例缩小解码，省内存
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) return null;
        Bitmap bitmap = Bitmap.createScaledBitmap(source, SIZE, SIZE, true);
        double[][] gray = new double[SIZE][SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int c = bitmap.getPixel(x, y);
                gray[y][x] = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
            }
        }
        if (bitmap != source) bitmap.recycle();
        source.recycle();
        // 可分离的二维 DCT，只算需要的 8x8 低频部分
        double[][] rows = new double[SMALL][SIZE];
        for (int v = 0; v < SMALL; v++) {
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    // The first pass transforms each column along y, keeping only 8 of 32
                    // frequencies, so rows is 8×32.
                    rows[v][x] += COS[v][y] * gray[y][x];
                }
            }
        }
        double[] dct = new double[SMALL * SMALL];
        double total = 0;
        for (int v = 0; v < SMALL; v++) {
            for (int u = 0; u < SMALL; u++) {
                double sum = 0;
                for (int x = 0; x < SIZE; x++) {
                    sum += COS[u][x] * rows[v][x];
                }
                dct[v * SMALL + u] = sum;
                // The DC term (v = u = 0) tracks overall brightness and is usually far larger than
                // the rest, so it is kept out of the mean but still gets a bit.
                if (v + u > 0) total += sum;
            }
        }
        // Mean of the 63 non-DC coefficients.
        double avg = total / (SMALL * SMALL - 1);
        StringBuilder hash = new StringBuilder();
        for (double value : dct) {
            hash.append(value > avg ? '1' : '0');
        }
        return hash.toString();
    }
}
