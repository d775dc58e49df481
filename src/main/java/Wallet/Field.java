/*
 * Defines one field of a category: its name, maximum size and a type that entry values interpret.
 * String values use the type as TextField constraints, and date values treat it as the DateField
 * mode plus 1000. It serializes as name, maxSize, type, in that order.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Field implements Record {

    public String name;
    public int maxSize;
    public int type;

    public Field() {
        name = "";
        maxSize = 0;
        type = 0;
    }

    public Field(String name, int maxSize, int type) {
        this.name = name;
        this.maxSize = maxSize;
        this.type = type;
    }

    public void write(DataOutputStream os)
            throws IOException {
        os.writeUTF(name);
        os.writeInt(maxSize);
        os.writeInt(type);
    }

    public void read(DataInputStream is, Record pattern)
            throws IOException {
        name = is.readUTF();
        maxSize = is.readInt();
        type = is.readInt();
    }

    public Record create() {
        return new Field();
    }

    public String Key() {
        return name;
    }

    public Object clone() {
        Field f = new Field(new String(name), maxSize, type);
        return f;
    }

}
