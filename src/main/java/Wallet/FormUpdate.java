package Wallet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

public final class FormUpdate implements Runnable {
  public WalletMidlet midlet;
 
  public FormUpdate( WalletMidlet m ) {
    midlet = m;
  }
  
  public final String checkNewVersion() {
    String vnew,vold,vstr;
    StringBuffer c;
    (c = new StringBuffer()).append("http://updates.example/jWallet/last-version");
    vold = ((MIDlet)midlet).getAppProperty( "MIDlet-Version" );
    vnew = null;
    try {
      HttpConnection    hc;
      hc = (HttpConnection) Connector.open( c.toString() );
      InputStream is = hc.openInputStream();
      vstr = "";
      long len = hc.getLength();
      if( len != -1 ) {		 // good, got a Content-Length header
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
    
      if( vstr.compareTo( vold ) > 0 ) vnew = vstr;       
      else (new Alerts( midlet, midlet.mainForm, AlertType.INFO)).display("Update jWallet","No new version found");
    }
    catch (IOException io)     { 
      (new Alerts( midlet, midlet.mainForm, AlertType.ERROR)).display("Error","Could not contact server"); 
    }
    
    return vnew;
  }
      
  public final void run() {
    String v = checkNewVersion();
    if( v != null ) {
      try
      {
        StringBuffer c;
        (c = new StringBuffer()).
            append("http://updates.example/jWallet/files/jWallet-");
        c.append(v);
        c.append(".jar");
        
        ((MIDlet)midlet).platformRequest( c.toString() );
        midlet.destroyApp( true );
      }
      catch( ConnectionNotFoundException e )
      {
        (new Alerts( midlet, midlet.mainForm, AlertType.ERROR)).display("Not Found","Application not found"); 
      }
    }
  }
}
