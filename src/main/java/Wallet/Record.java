/*
 * A Recordable item that supplies its own collection key and can create a blank instance for
 * read() to fill.
 */
package Wallet;

public interface Record extends Recordable
{
    String Key();
    Record create();
}
