/*
 * Shows Bluetooth devices in an implicit list and drives the client side of synchronization.
 * Creating the form displays it and starts a lookup through the BTManager held by a LookupBT; the
 * manager calls add for each device and finishLookup when the inquiry ends. Commands are swapped
 * so that Cancel is offered only while searching, and Back and Lookup only afterwards. Syncronize
 * searches the selected device for the wallet service.
 */
package BT;

import Wallet.MainForm;
import Wallet.WalletMidlet;

import java.io.IOException;
import java.util.Hashtable;

import javax.bluetooth.RemoteDevice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FormLookupBT extends List implements CommandListener {

    /**
     * Maps each friendly name shown in the list to its device, because the list holds only
     * strings.
     */
    public Hashtable devicesByName;
    public WalletMidlet midlet;
    public MainForm mainForm;
    public Command syncCommand, lookupCommand, cancelCommand, backCommand;
    public LookupBT lookup;

    public FormLookupBT(WalletMidlet m, MainForm f) {
        super("Lookup BT devices", List.IMPLICIT);
        midlet = m;
        mainForm = f;
        devicesByName = new Hashtable();

        syncCommand = new Command("Syncronize", Command.OK, 1);
        lookupCommand = new Command("Lookup Device", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);

        lookup = new LookupBT(midlet, mainForm, this);

        Display.getDisplay(midlet).setCurrent(this);
        startLookup();
    }

    /**
     * Clearing the list and the table together keeps each list name resolvable through
     * devicesByName.
     */
    public void startLookup() {
        this.removeCommand(backCommand);
        this.removeCommand(lookupCommand);
        this.addCommand(cancelCommand);
        this.deleteAll();
        devicesByName.clear();
        lookup.bt.deviceDiscovery();
    }

    public void finishLookup() {
        this.removeCommand(cancelCommand);
        this.addCommand(backCommand);
        this.addCommand(lookupCommand);
    }

    /**
     * Uses the friendly name without forcing a query to the device; a device whose name cannot be
     * read is skipped. Syncronize is added with the first device, and adding it again has no
     * effect.
     */
    public void add(RemoteDevice r) {
        try {
            String name = r.getFriendlyName(false);
            this.addCommand(syncCommand);
            // put returns the device previously stored under that name, so a name is appended only
            // the first time it appears; a later device with the same name only replaces the table
            // entry.
            if (devicesByName.put(name, r) == null) // a cached device is found again
                this.append(name, null);
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
    }

    public void commandAction(Command c, Displayable disp) {
      if (c == syncCommand) {
          // -1 means nothing is selected, as in an empty list, so no search starts.
          int selected = this.getSelectedIndex();
          if (selected != -1) {
              String deviceName = this.getString(selected);
              RemoteDevice device = (RemoteDevice)devicesByName.get(deviceName);
              lookup.bt.searchServices(device);
          }
      }
      else if (c == cancelCommand) {
          lookup.bt.cancelDiscovery();
      }
      else if (c == backCommand)  {
          mainForm.show();
      }
      else if (c == lookupCommand) {
          startLookup();
      }
      else if (c == backCommand)  {
          Display.getDisplay(midlet).setCurrent(mainForm);
      }
    }
}
