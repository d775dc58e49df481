/*
 * Thread holding the BTManager that FormLookupBT uses; run starts device discovery, and the
 * manager reports each device back to that form.
 */
package BT;

import Wallet.MainForm;
import Wallet.WalletMidlet;

public final class LookupBT extends Thread {

    public WalletMidlet midlet;
    public FormLookupBT lookupForm;
    public BTManager bt;

    public LookupBT(WalletMidlet m, MainForm f, FormLookupBT form) {
        midlet = m;
        lookupForm = form;
        bt = new BTManager(lookupForm, midlet);
    }

    public void run() {
        bt.deviceDiscovery();
    }
}
