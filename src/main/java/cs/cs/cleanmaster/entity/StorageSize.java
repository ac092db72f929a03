/*
 * Pairs a float amount with a text suffix.
 */
package cs.cs.cleanmaster.entity;

public class StorageSize {
    public float value;
    public String suffix;
}
