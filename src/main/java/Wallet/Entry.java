/*
 * A named entry whose values live in EntryFields, serialized as the name followed by the fields.
 * clone copies the name and every field.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Entry implements Record {

    public String name;
    public EntryFields fields;

    public Entry() {
        name = "";
        fields = new EntryFields();
    }

    public Entry(String name) {
        this.name = name;
        fields = new EntryFields();
    }

    public void write(DataOutputStream os)
            throws IOException {
        os.writeUTF(name);
        fields.write(os);
    }

    public void read(DataInputStream is, Record pattern)
            throws IOException {
        name = is.readUTF();
        // Uses the one-argument EntryFields.read, because the values can be of mixed kinds, each
        // stored with its class name.
        fields.read(is);
    }

    public Record create() {return new Entry(); }

    public String Key() { return name; }

    public String toString() { return name; }

    public Object clone() {
        Entry e = new Entry(new String(this.name));
        e.fields = (EntryFields)this.fields.clone();
        return e;
    }
}
