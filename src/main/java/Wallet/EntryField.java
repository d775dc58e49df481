/*
 * Base for one value in an entry: subclasses keep the value, serialize it after the name, and
 * build an editing Item from the matching Field definition. Key returns the name.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Item;

abstract public class EntryField implements Record {

    public String name;

    public EntryField() {
        name = "";
    }

    public EntryField(String name) {
        this.name = name;
    }

    abstract public void write(DataOutputStream d) throws IOException;

    abstract public void read(DataInputStream d, Record pattern) throws IOException;

    abstract public Item getItem(Field f);

    public String Key() { return name; }

    public abstract Record create();

    public abstract Object clone();
}
