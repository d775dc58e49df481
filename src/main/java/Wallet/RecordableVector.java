/*
 * Vector form of the same count-then-records format, keeping records in insertion order and
 * allowing duplicates.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class RecordableVector extends Vector implements Recordable
{
    public void write( DataOutputStream d ) throws IOException
    {
            Record r;
            Enumeration en;
            // The count goes first so read() knows how many records follow. A count of zero or
            // less reads nothing.
            d.writeInt( size() );
            for( en=elements(); en.hasMoreElements(); )
            {
                r = (Record)en.nextElement();
        r.write( d );
            }
    }

    public final void read( DataInputStream d, Record pattern ) throws IOException
    {
            removeAllElements();

            Record r;
            for( int count=d.readInt(); count>0; count-- )
            {
                // Each element is a fresh object from pattern.create(), and the same pattern is
                // passed down for any records nested inside it.
                r = pattern.create();
                r.read( d, pattern );
                add( r );
            }
    }

    public final void add( Record r )
    {
        addElement( r );
    }

    public Object clone()
    {
        RecordableVector r;
        Enumeration en;
        r = new RecordableVector();
        // Elements are not cloned; the copy holds the same Record objects.
        for( en=elements(); en.hasMoreElements(); ) r.add( (Record)en.nextElement() );
        return r;
    }
}
