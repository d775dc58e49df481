/*
 * A RecordableCollection used for categories, adding nothing to it.
 */
package Wallet;

public final class Categories extends RecordableCollection {

    public Categories() {
        super();
    }
}
