/*
 * Checks a server for a newer release of the application and, if one exists, hands the download to
 * the platform and ends the MIDlet. run() is meant to be started on its own thread. It calls
 * checkNewVersion(), which reads one line of text over HTTP and compares it with the
 * MIDlet-Version property through isNewer(). checkNewVersion() also reports "no new version" or a
 * connection error itself, through Alerts on the main form.
 */
package Wallet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;

public final class FormUpdate implements Runnable {
  public WalletMidlet midlet;
 
  public FormUpdate( WalletMidlet m ) {
    midlet = m;
  }
  
  public final String checkNewVersion() {
    String vnew,vold,vstr;
    vold = midlet.getAppProperty( "MIDlet-Version" );
    vnew = null;
    try {
      HttpConnection    hc;
      hc = (HttpConnection) Connector.open( "http://updates.example/jWallet/last-version" );
      InputStream is = hc.openInputStream();
      vstr = "";
      // getLength() returns -1 when the server sends no Content-Length. The second branch then
      // reads until end of stream or the first newline.
      long len = hc.getLength();
      if( len != -1 ) {		 // good, got a Content-Length header
        // In this branch exactly len bytes are read. Newline bytes are dropped, but any byte after
        // one is still appended.
        for( int i=0; i<len; i++ ) {
          int ch;
          if( (ch = is.read()) != -1 
          &&  ch != 0xa ) vstr += new Character((char)ch).toString();
        }
      }
      else {				 	 // no Content-Length
        int ch;
        while( (ch = is.read()) != -1
        &&      ch != 0xa ) vstr += new Character((char)ch).toString();
      }
      is.close();
      hc.close();
      // vstr has version from server
    
      if( isNewer( vstr, vold ) ) vnew = vstr;       
      else (new Alerts( midlet, midlet.mainForm, AlertType.INFO)).display("Update jWallet","No new version found");
    }
    catch (IOException io)     { 
      (new Alerts( midlet, midlet.mainForm, AlertType.ERROR)).display("Error","Could not contact server"); 
    }
    
    return vnew;
  }
      
  // Compares the dot-separated numbers one by one, so 1.10 is newer than 1.9.
  private static boolean isNewer( String vnew, String vold ) {
    // i and j walk the two strings independently, and i++ and j++ step over each dot. Running past
    // the end is harmless because the loop tests length. Non-digit characters inside a part are
    // ignored, and a missing part counts as 0, so "1.2" against "1.2.0" gives false.
    int i = 0, j = 0;
    while( i < vnew.length() || j < vold.length() ) {
      int n = 0, o = 0;
      for( ; i < vnew.length() && vnew.charAt(i) != '.'; i++ )
        if( Character.isDigit( vnew.charAt(i) ) ) n = n*10 + vnew.charAt(i) - '0';
      for( ; j < vold.length() && vold.charAt(j) != '.'; j++ )
        if( Character.isDigit( vold.charAt(j) ) ) o = o*10 + vold.charAt(j) - '0';
      if( n != o ) return n > o;
      i++; j++;
    }
    return false;
  }

  public final void run() {
    String v = checkNewVersion();
    if( v != null ) {
      try
      {
        midlet.platformRequest( "http://updates.example/jWallet/files/jWallet-" + v + ".jar" );
        midlet.destroyApp( true );
      }
      catch( ConnectionNotFoundException e )
      {
        (new Alerts( midlet, midlet.mainForm, AlertType.ERROR)).display("Not Found","Application not found"); 
      }
    }
  }
}
