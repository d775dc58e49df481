/*
 * Whole wallet state, a password and the categories, serialized in that fixed order, so read()
 * must mirror write().
 */
package Wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class WalletData
{
  public String password = "";
  public Categories categories;
  
  public WalletData()
  {
    categories = new Categories();
  }

  public final void write( DataOutputStream d ) throws IOException
  {
    d.writeUTF( password );
    categories.write( d );
  }
  
  public final void read( DataInputStream d ) throws IOException
  {
    password = d.readUTF();
    // A new Category is the pattern whose create() supplies each stored category.
    categories.read( d, new Category() );
  }
}
