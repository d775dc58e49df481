/*
 * Runs the Bluetooth server on its own thread so the wait screen stays responsive; a non-null
 * result from startService means the data was sent, and only then is the wait form told to finish.
 */
package BT;

import Wallet.WalletMidlet;

public final class BTServer extends Thread {

    public FormWaitSync waitForm;
    public BTManager bt;
    public WalletMidlet midlet;

    public BTServer(WalletMidlet m, FormWaitSync f) {
        bt = new BTManager(null, midlet);
        midlet = m;
        waitForm = f;
    }

    /**
     * Replaces Thread.interrupt with closing the manager's notifier and connection, which makes
     * the blocked startService throw and return null.
     */
    public void interrupt() {
        bt.close();
    }

    public void run() {
        if (bt.startService("jWallet BT Service", midlet.data) != null)
            waitForm.okCommand();
    }
}
