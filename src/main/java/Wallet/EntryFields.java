/*
 * Holds the values of one entry, which can be of different EntryField kinds. write stores the
 * count and then, for each value, its class name before its data. read uses the name to create the
 * right kind through its public no-argument constructor and lets it read its own data.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class EntryFields
        extends RecordableVector {

    public EntryFields() {
        super();
    }

    public void write(DataOutputStream os)
            throws IOException {
        os.writeInt(this.size());
        for (Enumeration set = this.elements(); set.hasMoreElements(); ) {
            Record f = (Record)set.nextElement();
            os.writeUTF(f.getClass().getName());
            f.write(os);
        }
    }

    public void read(DataInputStream is)
            throws IOException {
        // Clearing first makes a read replace the contents instead of appending to them.
        removeAllElements();
        int size = is.readInt();
        while (size > 0) {
            String className = is.readUTF();
            try {
                Class cls = Class.forName(className);
                // The new record serves as its own pattern.
                Record f = (Record) cls.newInstance();
                f.read(is, f);
                this.add(f);
                size--;
            }
            catch (ClassNotFoundException cnf) {}
            catch (InstantiationException ie) {}
            catch (IllegalAccessException iae) {}
        }
    }

    public Object clone() {
        EntryFields e = new EntryFields();
        for (Enumeration set = this.elements(); set.hasMoreElements(); ) {
            e.add((Record)((Record)set.nextElement()).clone());
        }
        return e;
    }
}
