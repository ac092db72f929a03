/*
 * Holds one file's path, a long time value and a hash string.
 */
package cs.cs.cleanmaster.entity;

public class FileInfo {

    public String path;
    public long time;
    public String hashCode;
}
