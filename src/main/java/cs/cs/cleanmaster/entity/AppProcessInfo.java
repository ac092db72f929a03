package cs.cs.cleanmaster.entity;

/**
 * A running process; memory is in bytes.
 */
public class AppProcessInfo {

    public String processName;
    public long memory;
}
