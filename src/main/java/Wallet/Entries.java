/*
 * The entry collection of a category; clone copies each record, so the copy shares no entries with
 * the original.
 */
package Wallet;

import java.util.Enumeration;

final public class Entries
        extends RecordableCollection {

    public Entries() {
        super();
    }

    public Object clone() {
        Entries e = new Entries();
        for (Enumeration set = this.elements(); set.hasMoreElements(); ) {
            e.add((Record)((Record)set.nextElement()).clone());
        }
        return e;
    }
}
