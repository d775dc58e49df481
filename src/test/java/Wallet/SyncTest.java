/*
 * Runs the two Bluetooth sync jobs on BlueCove's in-process emulator. The phone uses the test
 * thread's emulated device, and each peer runs on a new stack of its own. client plays a phone
 * that connects to the MIDlet's waiting service and reads the wallet handed over. phone plays one
 * that offers its wallet for the MIDlet to look up and read.
 */
package Wallet;

import static Wallet.Phone.*;
import static org.junit.Assert.*;

import java.io.DataOutputStream;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import BT.BTManager;
import BT.FormLookupBT;
import BT.FormWaitSync;

/** Jobs 17 and 18 on BlueCove's emulated radio; the phone and its peer each have a device. */
public class SyncTest
{
  @BeforeClass
  public static void radio() throws Exception
  {
    // The emulator server must run before any stack is made; the test thread then gets a device of
    // its own.
    EmulatorTestsHelper.startInProcessServer();
    EmulatorTestsHelper.useThreadLocalEmulator();
    // the phone's own threads, BTServer among them, share the phone's device
    BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
  }

  @AfterClass
  public static void radioOff()
  {
    EmulatorTestsHelper.stopInProcessServer();
  }

  /** Phone B's side, on a device of its own: connects to the service and reads what it hands over. */
  static WalletData client(String url) throws Exception
  {
    WalletData got = new WalletData();
    // Runs on a new emulated stack with its own device. The join below waits at most 30 s, after
    // which whatever was read so far is returned.
    EmulatorTestsHelper.runNewEmulatorStack(() -> {
      try
      {
        StreamConnection conn = (StreamConnection) Connector.open(url);
        DataOutputStream out = conn.openDataOutputStream();
        out.writeUTF("Hello jWallet");
        out.close();
        got.read(conn.openDataInputStream());
        conn.close();
      }
      catch (Exception refused)
      {
        // Any failure, such as a refused connection, leaves password null, which the cancel test
        // checks for.
        got.password = null;
      }
    }).join(30000);
    return got;
  }

  /** Where the service that Wait Sync offers can be reached, once it is up. */
  static String service(FormWaitSync waiting) throws Exception
  {
    waitFor(() -> waiting.server.bt.notifier != null);
    // The local device here is the test thread's, that is, the phone's, which holds the service
    // record.
    return LocalDevice.getLocalDevice().getRecord(waiting.server.bt.notifier)
        .getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
  }

  @Test
  public void waitSyncHandsTheWalletToAClientAndCancelClosesTheService() throws Exception
  {
    WalletMidlet a = loggedIn();
    JobsTest.addCards();
    press(a.mainForm, "Wait Sync");
    // The waiting screen is the alert itself; the client connects as soon as the service is
    // registered.
    WalletData got = client(service((FormWaitSync) alert("Please wait for connection")));
    assertEquals("pw", got.password);
    assertNotNull(got.categories.get("Cards"));
    dismiss(alert("Syncronization complete"));

    press(a.mainForm, "Wait Sync");
    FormWaitSync waiting = (FormWaitSync) alert("Please wait for connection");
    String url = service(waiting);
    press(waiting, "Cancel");
    // After Cancel, the service no longer takes connections, so the client fails.
    assertNull(client(url).password);
    waiting.server.join();
    assertSame(a.mainForm, current()); // nothing was synchronized, so no "Syncronization complete"
  }

  /** Another phone, on a device of its own, offering its wallet as its BTServer does; its name. */
  static String phone(WalletData wallet) throws Exception
  {
    String[] name = new String[1];
    // Made on the test thread but started on the new stack, so its service lives on that peer's
    // device.
    BTManager bt = new BTManager(null, null);
    EmulatorTestsHelper.runNewEmulatorStack(() -> {
      try
      {
        name[0] = LocalDevice.getLocalDevice().getFriendlyName();
      }
      catch (Exception e)
      {
        throw new AssertionError(e);
      }
      bt.startService("jWallet BT Service", wallet);
    });
    waitFor(() -> bt.notifier != null);
    // The name is set on the stack thread before the service starts, so it is there once notifier
    // is.
    return name[0];
  }

  @Test
  public void lookupBtListsPhoneAAndSyncronizeReadsItsWallet() throws Exception
  {
    WalletData walletA = new WalletData();
    walletA.password = "pa";
    walletA.categories.add(RulesTest.letters());
    String nameA = phone(walletA);
    WalletMidlet b = loggedIn();
    press(b.mainForm, "Lookup BT");
    FormLookupBT list = (FormLookupBT) current();
    // Discovery fills devicesByName as it goes; the row can be selected once the peer's name
    // appears in it.
    waitFor(() -> list.devicesByName.containsKey(nameA));
    JobsTest.select(list, nameA);
    press(list, "Syncronize");
    // Syncronize replaces B's wallet with A's, password included.
    waitFor(() -> b.data.password.equals("pa"));

    waitFor(() -> offers(list, "Lookup Device")); // the inquiry is over
    String nameC = phone(new WalletData()); // a phone new since the last lookup
    press(list, "Lookup Device");
    waitFor(() -> list.devicesByName.containsKey(nameC));
    waitFor(() -> offers(list, "Lookup Device"));
    assertEquals(list.devicesByName.size(), list.size()); // each device listed once
    press(list, "Back");
    assertSame(b.mainForm, current());
    assertEquals("Letters", b.mainForm.getString(0));
    // B's list shows just the category that came from A.
    assertEquals(1, b.mainForm.size());
  }
}
