/*
 * Bundles two lists of ContactInfo, one split into inner groups and one flat, both starting empty.
 */
package cs.cs.cleanmaster.entity;

import java.util.ArrayList;
import java.util.List;

public class ContactWarp {

    public List<List<ContactInfo>> outAllContactsList = new ArrayList<>();
    public List<ContactInfo> outIncompleteContactList = new ArrayList<>();

}
