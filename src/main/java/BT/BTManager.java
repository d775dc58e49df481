/*
 * Carries the Bluetooth side of wallet synchronization in both roles. As a client, deviceDiscovery
 * lists cached and newly found devices in the lookup form, searchServices looks for the wallet
 * UUID on a chosen device, and a record whose name matches the server's service is connected to so
 * the wallet data can be read from it. As a server, startService publishes the service, blocks for
 * one client and sends the data. Both sides keep a fixed order: the client writes a greeting
 * string first, then the server reads it and writes the wallet data.
 */
package BT;

import Wallet.WalletData;
import Wallet.WalletMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public final class BTManager implements DiscoveryListener {

    /**
     * Devices reported by the running inquiry; a new Vector replaces it at the start of each
     * deviceDiscovery.
     */
    public Vector devices;
    /**
     * Service records from the last search; searchServices replaces it, so servicesDiscovered
     * relies on searchServices having run first.
     */
    public Vector services;
    /**
     * Server-side notifier and accepted connection are kept as fields so that close, called from
     * another thread, can end a blocking acceptAndOpen.
     */
    public StreamConnectionNotifier notifier;
    public StreamConnection connection;
    public FormLookupBT lookupForm;
    /**
     * Both roles use this UUID: the server publishes it in its URL and the client searches for it.
     */
    public static final UUID uuid = new UUID("27012f0c68af4fbf8dbe6bbaf7ab651b", false);
    public WalletMidlet midlet;

    public BTManager(FormLookupBT form, WalletMidlet m) {
        midlet = m;
        notifier = null;
        connection = null;
        lookupForm = form;
    }

    public synchronized void deviceDiscovery() {
        devices = new Vector();
        RemoteDevice[] remoteDevices;
        try {
            // Cached devices are listed before the inquiry reports anything; a null array means
            // the cache is empty, and the inquiry still starts.
            if ((remoteDevices = LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(DiscoveryAgent.CACHED)) != null) {
                // Put all device names in the form.
                if (lookupForm != null) {
                    for (int i = 0; i < remoteDevices.length; i++) {
                        lookupForm.add(remoteDevices[i]);
                    }
                }
            }
            // Known devices are listed at once; the inquiry still looks for new ones.
            LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC, this);
        }
           catch (BluetoothStateException e) { e.printStackTrace(); }
           catch (IOException e) { e.printStackTrace(); }
    }

    public void cancelDiscovery() {
        try
        {
            LocalDevice.getLocalDevice().getDiscoveryAgent().cancelInquiry(this);
        }
        catch (BluetoothStateException e) { e.printStackTrace(); }
    }

    /**
     * The stack calls this for each device the inquiry finds, so the form may receive a device it
     * already got from the cache.
     */
    public void deviceDiscovered(final RemoteDevice btDevice,
            DeviceClass cod) {
        devices.addElement(btDevice);
        if (lookupForm != null) {
            lookupForm.add(btDevice);
        }
    }

    /**
     * discType is not checked, so the form finishes its lookup whether the inquiry completed, was
     * cancelled or failed.
     */
    public synchronized void inquiryCompleted(int discType) {
        if (lookupForm != null) {
            lookupForm.finishLookup();
        }
    }

    /**
     * Every record is kept, but a connection is made only for a service-name attribute that equals
     * the name BTServer publishes. connectToService runs inline, so this callback returns only
     * after the whole exchange.
     */
    public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
        for (int i = 0; i < servRecord.length; i++) {
            services.addElement(servRecord[i]);
            DataElement serviceName = servRecord[i].getAttributeValue(0x0100);
            if (serviceName.getValue().equals("jWallet BT Service")) {
                connectToService(servRecord[i]);
            }
        }
    }

    public synchronized void serviceSearchCompleted(int transID, int respCode) {}

    public void searchServices(RemoteDevice device) {
       services = new Vector();
        try
        {
            // Attribute 0x0100 is requested so that servicesDiscovered can read the service name
            // from each record.
            int attrId[] = {0x0100,0x0101}; // Service Name
            UUID uuidSet[] = {uuid};
            LocalDevice.getLocalDevice().getDiscoveryAgent()
                           .searchServices(attrId, uuidSet, device, this);
        }
        catch (BluetoothStateException e) { e.printStackTrace(); }
    }

    /**
     * Asks the stack for a URL that requires authentication and encryption; false means this side
     * need not be master. exchangeData catches its own errors, so the close is reached once the
     * open succeeds.
     */
    public void connectToService(ServiceRecord record) {
        try {
            StreamConnection conn = (StreamConnection)Connector.open(record.getConnectionURL(
            ServiceRecord.AUTHENTICATE_ENCRYPT, false));

            exchangeData(conn);
            conn.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the greeting before reading, matching startService, which reads first; if both sides
     * read first, each would wait for the other. The reply is read into midlet.data by its read
     * method.
     */
    public void exchangeData(StreamConnection conn) {
        DataOutputStream os;
        try {
            os = new DataOutputStream(
                    conn.openOutputStream());

            String sendData = "Hello jWallet";
            os.writeUTF(sendData);
            os.close();
            DataInputStream is = new DataInputStream(conn.openInputStream());
            midlet.data.read(is);
            System.out.println(midlet.data);
            is.close();
        }
        catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Server role: opens the notifier under the given name, waits in acceptAndOpen for a client,
     * reads its greeting, writes data and closes everything. Returns the greeting, or null when
     * any step throws, including when close from another thread ends the wait; BTServer treats
     * only a non-null result as success.
     */
    public String startService(String serviceName, WalletData data) {
        String stringFromClient = "";
        try {
            notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost"
                    + ":" + uuid
                    + ";name=" + serviceName
                    + ";authorize=false;authenticate=true;encrypt=true");
            connection
                    = notifier.acceptAndOpen();
            DataInputStream is = new DataInputStream(
                    connection.openInputStream());
            stringFromClient = is.readUTF();
            System.out.println(stringFromClient);
            is.close();
            DataOutputStream os = new DataOutputStream(
              connection.openOutputStream());
            data.write(os);
            os.close();
            connection.close();
            this.close();
        } catch (IOException ioe) {
            this.close();
            stringFromClient = null; // cancelled or failed: nothing was synchronized
        }
        return stringFromClient;
    }

    /**
     * Used both at the end of startService and from BTServer.interrupt, where closing the notifier
     * makes a pending acceptAndOpen throw.
     */
    public void close() {
        try {
           if (connection != null) connection.close();
           if (notifier != null) notifier.close();
        }
        catch (IOException e) { e.printStackTrace(); }
    }
}
