/*
 * The field definitions of a category; clone copies each Field, so the copy shares none with the
 * original.
 */
package Wallet;

import java.util.Enumeration;

public final class Fields extends RecordableVector {

    public Fields() {
        super();
    }

    public Object clone() {
        Fields f = new Fields();
        for (Enumeration set = this.elements(); set.hasMoreElements(); ) {
            f.add((Record)((Record)set.nextElement()).clone());
        }
        return f;
    }
}
