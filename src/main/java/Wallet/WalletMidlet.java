/*
 * Application entry point that owns the wallet data and its storage. On first start it opens the
 * record store, decrypts record 1 into data and shows the password form. Saving serializes data,
 * encrypts it and replaces the store with one record. loadFailed links the two: after a failed
 * load, exit does not overwrite the stored wallet until an explicit save succeeds.
 */
package Wallet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.bouncycastle.crypto.CryptoException;

public class WalletMidlet extends MIDlet
{
  private Encryptor encryptor;
  private Display display;
  private boolean loadFailed; // the stored wallet could not be read: exit leaves it as it is

  public RecordStore recordStore;
  public MainForm mainForm;
  public WalletData data;
  public FormPassword passform;
  
  
  public WalletMidlet()
  {
    data = new WalletData();

    mainForm = new MainForm( "jWallet", this );    
    passform = new FormPassword( this );

    encryptor = new Encryptor( "ENCRYPTION_KEY_PLACEHOLDER" );
  }
  
  public void startApp()
  {
    // startApp() is also called when the MIDlet resumes from pause, so setup runs only on the
    // first call.
    if( display == null )
    {
      initMIDlet();
    }
  }
  
  public void pauseApp()
  {
  }
  
  public void destroyApp( boolean unconditional )
  {
    exitMIDlet();
  }

  public void initMIDlet()
  {
    display = Display.getDisplay( this );

    try
    {
      recordStore = RecordStore.openRecordStore( "jWallet", true );
      loadRecordStore();
      // recordStore stays non-null after closing. exitMIDlet() takes this to mean the store could
      // be opened; it is null only if opening failed here.
      recordStore.closeRecordStore();
    }
    catch( RecordStoreException e )
    {
      displayException( e );
    }
    passform.show();
  }

  public void exitMIDlet()
  {
    if(recordStore != null && !loadFailed) saveRecordStore();
    notifyDestroyed();
  }
  

  public void loadRecordStore()
  {
    try
    {
      // getNextRecordID() is 1 only while no record has ever been added to this store, so a new
      // store starts with empty wallet data.
      if( recordStore.getNextRecordID() == 1 )
      {
        data = new WalletData();
      }
      else
      {
        // saveRecordStore() always recreates the store before adding, so the wallet is always
        // record 1.
        byte record[] = recordStore.getRecord( 1 );
        byte clearData[] = encryptor.decrypt( record );
        ByteArrayInputStream bais = new ByteArrayInputStream( clearData );
        DataInputStream dis = new DataInputStream( bais );
        // data is filled in place, so a read that fails midway can leave it partly loaded.
        data.read( dis );
      }
    }
    catch( RecordStoreException e )
    {
      loadFailed = true;
      displayException( e );
    }
    catch( CryptoException e )
    {
      loadFailed = true;
      displayException( e );
    }
    catch( IOException e )
    {
      loadFailed = true;
      displayException( e );
    }
  }
  
  public void saveRecordStore()
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream( baos );
      data.write( dos );
      byte clearData[] = baos.toByteArray();
      // Serializing and encrypting happen before the old store is deleted, so a failure up to here
      // leaves the stored wallet untouched.
      byte record[] = encryptor.encrypt( clearData );

      // recreate the store so it holds a single record, once that record is made
      RecordStore.deleteRecordStore( "jWallet" );
      recordStore = RecordStore.openRecordStore( "jWallet", true );
      recordStore.addRecord( record, 0, record.length );
      // A successful save clears the flag, so exit may save again.
      loadFailed = false;

      recordStore.closeRecordStore();
    }
    catch( RecordStoreException e )
    {
      displayException( e );
    }
    catch( CryptoException e )
    {
      displayException( e );
    }
    catch( IOException e )
    {
      displayException( e );
    }
  }
 
  public void displayException( Exception e )
  {
    Alert alert = new Alert( "Exception" );
    alert.setString( e.toString() );
    // The alert stays until the user dismisses it, after which mainForm is shown.
    alert.setTimeout( Alert.FOREVER );
    Display.getDisplay( this ).setCurrent( alert, mainForm );
  }
}
