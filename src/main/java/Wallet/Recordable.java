/*
 * Binary save and load contract: read() must consume exactly what write() produced, in the same
 * order, and uses a pattern Record to create the items.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Recordable
{
    void write( DataOutputStream d ) throws IOException;
    void read( DataInputStream d, Record pattern ) throws IOException;
    Object clone();
}
