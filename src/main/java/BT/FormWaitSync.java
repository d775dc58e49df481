/*
 * Shows a waiting alert while a BTServer thread serves the wallet data. When the transfer succeeds
 * the server calls okCommand, which shows a completion alert that leads back to the parent screen.
 * Cancel closes the server's connections and returns straight to the parent.
 */
package BT;

import Wallet.WalletMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class FormWaitSync extends Alert implements CommandListener {

    public Command cancelCommand, okCommand;
    public WalletMidlet midlet;
    public Displayable parent;
    public BTServer server;
    public Alert doneAlert;

    public FormWaitSync(WalletMidlet m, Displayable f) {
        super("Syncronization", "Please wait for connection", null, AlertType.INFO);
        this.setTimeout(Alert.FOREVER);
        midlet = m;
        parent = f;
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // Never added to the alert; it only marks the call that okCommand passes to commandAction.
        okCommand = new Command("OK", Command.OK, 1);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
        doneAlert = new Alert("Syncronization");
        doneAlert.setTimeout(Alert.FOREVER);
        doneAlert.setString("Syncronization complete");
        Display.getDisplay(midlet).setCurrent(this);
        server = new BTServer(midlet, this);
        server.start();
    }

    public void commandAction(Command c, Displayable disp) {
      if (c == cancelCommand) {
          server.interrupt();
          Display.getDisplay(midlet).setCurrent(parent);
      }
      if (c == okCommand) {
          Display.getDisplay(midlet).setCurrent(doneAlert, parent);
      }
    }

    /**
     * Called from the server thread, so the screen switch happens there and not in a user command
     * callback.
     */
    public void okCommand() {
        this.commandAction(okCommand, this);
    }
}
