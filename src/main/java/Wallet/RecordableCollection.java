/*
 * Hashtable of Records keyed by Key() that saves itself as a count followed by each record, and
 * reloads from the same shape.
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class RecordableCollection extends Hashtable implements Recordable
{
  public final void write( DataOutputStream d ) throws IOException
  {
    Record r;
    Enumeration en;
    // Records come out in Hashtable enumeration order, so their order in the stream is not fixed;
    // read() does not depend on it.
    d.writeInt( size() );
    for( en=elements(); en.hasMoreElements(); )
    {
      r = (Record)en.nextElement();
      r.write( d );
    }
  }

  public final void read( DataInputStream d, Record pattern ) throws IOException
  {    
    clear();
    
    Record r;
    for( int count=d.readInt(); count>0; count-- )
    {
        r = pattern.create();
        r.read( d, pattern );
        // add() uses put(), so a record whose key is already present replaces the earlier one, and
        // the table can end up smaller than count.
        add( r );
    }
  }

  public final Record add( Record r )
  {
     return (Record) put( r.Key(), r );
  }

  public Object clone()
  {
    RecordableCollection r;
    Enumeration en;
    r = new RecordableCollection();
    // Only the table is new; the copy shares the same Record objects with the original.
    for( en=elements(); en.hasMoreElements(); ) r.add( (Record)en.nextElement() );
    return r;
  }
}
