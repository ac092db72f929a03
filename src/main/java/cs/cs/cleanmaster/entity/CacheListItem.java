package cs.cs.cleanmaster.entity;

/**
 * One installed app's cache; size in bytes.
 */
public class CacheListItem {

    private String packageName;
    private long cacheSize;

    public CacheListItem(String packageName, long cacheSize) {
        this.packageName = packageName;
        this.cacheSize = cacheSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }
}
