/*
 * Pairs two long amounts, free and total, with no unit given.
 */
package cs.cs.cleanmaster.entity;

public class StorageInfo {
    public long free;
    public long total;
}
