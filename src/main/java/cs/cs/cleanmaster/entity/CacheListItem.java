package cs.cs.cleanmaster.entity;

/**
 * One installed app's cache; size in bytes.
 */
public class CacheListItem {

    private long cacheSize;

    public CacheListItem(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }
}
