/*
 * A category record: a name, a description, the field definitions that shape its entries, and the
 * entries themselves. It serializes in the order name, description, fields, entries, and read must
 * consume them in the same order. clone copies every part, so changes to the copy leave the
 * original untouched.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

public final class Category implements Record {

    public String name;
    public String description;
    public Fields fields;
    public Entries entries;

    public Category() {
        name = "";
        description = "";
        fields = new Fields();
        entries = new Entries();
    }

    /**
     * texts and types are parallel vectors: each TextField's text becomes a field name and its max
     * size the field size, with the type at the same index. types must hold at least as many
     * elements as texts, or elementAt throws.
     */
    public Category(String n, Vector texts, Vector types) {
        name = n;
        description = "";
        fields = new Fields();
        entries = new Entries();

        int i = 0;
        for (Enumeration set = texts.elements(); set.hasMoreElements(); i++) {
            TextField text = (TextField) set.nextElement();
            Integer type = (Integer) types.elementAt(i);
            Field f = new Field(text.getString(), text.getMaxSize(),
                                type.intValue());
            fields.add(f);
        }
    }

    public Record create() { return new Category(); }

    public void write(DataOutputStream os)
            throws IOException {
        os.writeUTF(name);
        os.writeUTF(description);
        fields.write(os);
        entries.write(os);
    }

    /**
     * pattern is ignored; fresh Field and Entry instances serve as the patterns for the collection
     * reads.
     */
    public void read(DataInputStream is, Record pattern)
            throws IOException {
        name = is.readUTF();
        description = is.readUTF();
        fields.read(is, new Field());
        entries.read(is, new Entry());
    }

    public String Key() {
        return name;
    }

    public String toString() { return name; }

    public Object clone() {
        Category c = new Category();
        c.name = new String(this.name);
        c.description = new String(this.description);
        c.fields = (Fields)this.fields.clone();
        c.entries = (Entries)this.entries.clone();
        return c;
    }
}
