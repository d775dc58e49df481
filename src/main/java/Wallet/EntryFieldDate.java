/*
 * An entry value holding a date, stored as the name followed by milliseconds since the epoch.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Item;

public final class EntryFieldDate extends EntryField {

    public Date date;

    /**
     * Starts with the current time; it must stay public and take no arguments, because
     * EntryFields.read creates instances by class name.
     */
    public EntryFieldDate() {
        date = new Date();
    }

    public EntryFieldDate(String name, Date date) {
        super(name);
        this.date = date;
    }

    public void write(DataOutputStream d)
            throws IOException {
        d.writeUTF(this.Key());
        d.writeLong(date.getTime());
    }

    public void read(DataInputStream d, Record pattern)
            throws IOException {
        this.name = d.readUTF();
        date = new Date(d.readLong());
    }

    public Record create() { return new EntryFieldDate();        }

    public Item getItem(Field f) {
        // The stored type is the DateField mode offset by 1000.
        DateField item = new DateField(f.name, f.type - 1000);
        item.setDate(date);
        return item;
    }

    public String toString() { return date.toString(); }

    public Object clone() {
        // A new Date is made so the copy's time can change without affecting the original.
        EntryFieldDate e = new EntryFieldDate(new String(this.Key()),
                new Date(this.date.getTime()));
        return e;
    }
}
