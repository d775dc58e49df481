/*
 * An entry value holding text, stored as the name followed by the text.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class EntryFieldString extends EntryField {

    public String value;

    /**
     * Must stay public and take no arguments, because EntryFields.read creates instances by class
     * name.
     */
    public EntryFieldString() {
        value = "";
    }

    public EntryFieldString(String name, String value) {
        super(name);
        this.value = value;
    }

    public void write(DataOutputStream d)
            throws IOException {
        d.writeUTF(this.Key());
        d.writeUTF(value);
    }

    public void read(DataInputStream d, Record pattern)
            throws IOException {
        this.name = d.readUTF();
        value = d.readUTF();
    }

    public Record create() {
        return new EntryFieldString();
    }

    /**
     * The Field supplies the label, maximum size and TextField constraints; the TextField
     * constructor throws if the value is longer than maxSize.
     */
    public Item getItem(Field f) {
        return new TextField(f.name, value, f.maxSize, f.type);
    }

    public String toString() { return value; }

    public Object clone() {
        EntryFieldString e = new EntryFieldString(new String(this.Key()),
                new String(this.value));
        return e;
    }
}
