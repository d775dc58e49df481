/*
 * Checks the wallet's building blocks directly, without pressing through screens. It covers the
 * Encryptor round trip, the WalletData stream format, and how FormNewCategory keeps its items,
 * field list, types and each entry's values in step while fields move. letters builds the shared
 * fixture, which SyncTest also uses.
 */
package Wallet;

import static Wallet.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.bouncycastle.crypto.CryptoException;
import org.junit.Test;

/** The rules the jobs rest on, where a fault would hide. */
public class RulesTest
{
  /**
   * A fixed instant, so dates read back compare equal.
   */
  static final Date DAY = new Date(1700000000000L);

  /** Fields A (text), B (date), C (text) and entries "a1" and "a2" holding a value in each. */
  static Category letters()
  {
    // Each entry's A value equals its name, and its C value differs per entry, so a test can see
    // which slot moved where.
    Category c = new Category();
    c.name = "Letters";
    c.fields.add(new Field("A", 50, 0));
    c.fields.add(new Field("B", 50, FormNewCategory.DATEFIELDID));
    c.fields.add(new Field("C", 50, 0));
    for (int i = 1; i <= 2; i++)
    {
      Entry e = new Entry("a" + i);
      e.fields.add(new EntryFieldString("A", "a" + i));
      e.fields.add(new EntryFieldDate("B", DAY));
      e.fields.add(new EntryFieldString("C", "c" + i));
      c.entries.add(e);
    }
    return c;
  }

  static String value(Category c, String entry, int field)
  {
    // Relies on the entry field's toString giving its value.
    return ((Entry) c.entries.get(entry)).fields.elementAt(field).toString();
  }

  @Test
  public void encryptorTurnsBackWhatItEncryptsButNotUnderAnotherKey() throws Exception
  {
    byte[] clear = "a wallet of several blocks".getBytes();
    byte[] secret = new Encryptor("a-key-of-twenty-six-bytes!").encrypt(clear);
    // Compares only the first clear.length bytes of the secret, since the two lengths may differ.
    assertFalse(Arrays.equals(clear, Arrays.copyOf(secret, clear.length)));
    assertArrayEquals(clear, new Encryptor("a-key-of-twenty-six-bytes!").decrypt(secret));
    try
    {
      // Under the wrong key, decryption either throws CryptoException or gives a different result;
      // both cases pass.
      assertFalse(Arrays.equals(clear, new Encryptor("another-key-of-26-bytes!!!").decrypt(secret)));
    }
    catch (CryptoException refused)
    {
      // bad padding under the wrong key
    }
  }

  @Test
  public void walletDataComesBackWholeWithTextAndDateValues() throws Exception
  {
    WalletData data = new WalletData();
    data.password = "pw";
    data.categories.add(letters());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Written out and read back into a fresh object, so nothing is shared between the two.
    data.write(new DataOutputStream(bytes));

    WalletData read = new WalletData();
    read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals("pw", read.password);
    Category c = (Category) read.categories.get("Letters");
    assertEquals(FormNewCategory.DATEFIELDID, ((Field) c.fields.elementAt(1)).type);
    assertEquals("C", ((Field) c.fields.elementAt(2)).name);
    assertEquals(2, c.entries.size());
    Entry e = (Entry) c.entries.get("a2");
    assertEquals(DAY, ((EntryFieldDate) e.fields.elementAt(1)).date);
    assertEquals("c2", ((EntryFieldString) e.fields.elementAt(2)).value);
  }

  @Test
  public void changeCategoryKeepsLabelsFieldsTypesAndEntriesAligned() throws Exception
  {
    WalletMidlet midlet = loggedIn();
    Category original = letters();
    midlet.data.categories.add(original);
    // Built directly, so its methods can be called without item commands.
    FormNewCategory form = new FormNewCategory("Change Category", midlet, midlet.mainForm,
        original);
    form.moveFieldDown(form.get(3)); // A's type: B, A, C
    form.moveFieldUp(form.get(8));   // C's name: B, C, A
    form.removeField(form.get(2));   // B's name: C, A
    // Two fields are left, and two leading items plus three per field gives 8.
    assertEquals(8, form.size());
    assertEquals("Field2", form.get(5).getLabel());
    assertEquals("Type2", form.get(6).getLabel());
    assertEquals("A", ((TextField) form.fieldItems.elementAt(1)).getString());
    assertSame(form.get(5), form.fieldItems.elementAt(1));
    // The form's working copy of the category follows each move: a1's first value is now c1, and
    // a2's second value is a2.
    assertEquals("c1", value(form.originalCategory, "a1", 0));
    assertEquals("a2", value(form.originalCategory, "a2", 1));
    // A type id the form doesn't know maps to choice 0.
    assertEquals(0, form.findTypesIndex(12345));

    // the original stays as it was until OK
    assertEquals(3, original.fields.size());
    assertEquals("a1", value(original, "a1", 0));

    ((ChoiceGroup) form.get(6)).setSelectedIndex(4, true); // A becomes a date
    // Only OK writes the working copy over the stored category. The entries' A slot then turns
    // into date values, and C stays first.
    form.commandAction(form.okCommand, form);
    Category changed = (Category) midlet.data.categories.get("Letters");
    assertEquals(FormNewCategory.DATEFIELDID, ((Integer) form.fieldTypes.elementAt(1)).intValue());
    assertEquals(FormNewCategory.DATEFIELDID, ((Field) changed.fields.elementAt(1)).type);
    for (int i = 1; i <= 2; i++)
    {
      assertTrue(((Entry) changed.entries.get("a" + i)).fields.elementAt(1) instanceof EntryFieldDate);
      assertEquals("c" + i, value(changed, "a" + i, 0));
    }
  }
}
