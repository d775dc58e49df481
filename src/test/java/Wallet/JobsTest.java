/*
 * Drives the wallet through Phone's helpers, one test per user job. Each test starts a new or kept
 * wallet, presses commands by label on the current screen, and checks both the next screen and the
 * data in midlet.data. addCards lays out a category with a text field followed by a date field,
 * and addEntry and the entry tests rely on that item order. All tests share the one emulated
 * phone.
 */
package Wallet;

import static Wallet.Phone.*;
import static org.junit.Assert.*;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** One test a job of ../shared/JOBS.md, pressing the suite's own commands on the phone. */
public class JobsTest
{
  /**
   * A fixed instant, so a date set on a DateField and later read back from an entry compares equal
   * with assertEquals.
   */
  static final Date EXPIRY = new Date(1700000000000L);

  /** From the category list: "Cards" with fields Number (text) and Expiry (date). */
  static void addCards() throws Exception
  {
    // Leaves the new category form showing; fill then types the name into its first text field
    // before any fields are appended.
    press(midlet.mainForm, "New Category");
    Form form = (Form) current();
    fill(form, "Cards");
    addField(form, "Number", 0);
    addField(form, "Expiry", 4);
    press(form, "OK");
  }

  /**
   * Marks every row whose text equals row. When no row matches, the selection stays as it was, so
   * a later command acts on the row already selected.
   */
  static void select(List list, String row)
  {
    for (int i = 0; i < list.size(); i++)
    {
      if (list.getString(i).equals(row))
      {
        list.setSelectedIndex(i, true);
      }
    }
  }

  /**
   * Goes through the Select Category command; the cast fails if any other screen, such as an
   * alert, shows instead.
   */
  static FormCatEntries open(String category) throws Exception
  {
    select(midlet.mainForm, category);
    press(midlet.mainForm, "Select Category");
    return (FormCatEntries) current();
  }

  static void addEntry(FormCatEntries entries, String number, Date expiry) throws Exception
  {
    press(entries, "New Entry");
    Form form = (Form) current();
    // Types the number into item 0. Item 1 must be the DateField, which holds for the addCards
    // layout of a text field followed by a date field.
    fill(form, number);
    ((DateField) form.get(1)).setDate(expiry);
    press(form, "OK");
  }

  @Test
  public void startAsksForANewPasswordTwiceAndAStoredOneOnce() throws Exception
  {
    start(true);
    // A new wallet asks for the password and its confirmation, two items; a stored wallet asks
    // only once.
    assertEquals(2, ((Form) current()).size());
    // Set directly and saved, so the restart below, which keeps the record stores, reads this
    // password back.
    midlet.data.password = "pw";
    midlet.saveRecordStore();
    start(false);
    assertEquals("pw", midlet.data.password);
    assertEquals(1, ((Form) current()).size());
  }

  @Test
  public void firstPasswordIsKeptOnlyWhenBothFieldsMatch() throws Exception
  {
    start(true);
    Form form = (Form) current();
    fill(form, "pw", "px");
    press(form, "OK");
    // A mismatch shows the alert and, once it is dismissed, returns to the same form rather than a
    // new one.
    dismiss(alert("Password do not Match"));
    assertSame(form, current());
    fill(form, "pw", "pw");
    press(form, "OK");
    assertSame(midlet.mainForm, current());
    assertEquals("pw", midlet.data.password);
  }

  @Test
  public void logInTakesOnlyTheStoredPassword() throws Exception
  {
    loggedIn().saveRecordStore();
    start(false);
    Form form = (Form) current();
    fill(form, "px");
    press(form, "OK");
    dismiss(alert("Wrong password"));
    assertSame(form, current());
    fill(form, "pw");
    press(form, "OK");
    assertSame(midlet.mainForm, current());
  }

  @Test
  public void categoryListIsSortedWithIconsAndOffersRowCommandsOnlyWithRows() throws Exception
  {
    MainForm list = loggedIn().mainForm;
    assertFalse(offers(list, "Select Category") || offers(list, "Change Category")
        || offers(list, "Delete Category"));
    addCards();
    press(list, "New Category");
    Form form = (Form) current();
    fill(form, "Bank");
    addField(form, "Login", 0);
    press(form, "OK");
    // Bank comes first although it was added after Cards: the list is kept sorted, not in
    // insertion order.
    assertEquals("Bank", list.getString(0));
    assertEquals("Cards", list.getString(1));
    assertNotNull(list.getImage(1));
    assertTrue(offers(list, "Select Category") && offers(list, "Change Category")
        && offers(list, "Delete Category"));
  }

  @Test
  public void newCategoryEditsFieldsFromBothItemsAndStoresOnlyANamedOne() throws Exception
  {
    loggedIn();
    press(midlet.mainForm, "New Category");
    FormNewCategory form = (FormNewCategory) current();
    // OK is missing while the form has no fields; after the three fields below are added, press
    // finds it.
    assertFalse(offers(form, "OK"));
    addField(form, "A", 0);
    addField(form, "B", 4);
    addField(form, "C", 0);
    // Items 0 and 1 lead the form, and each field then takes three items: name, type and one more.
    // So field k's name is at 3k-1 and its type at 3k, and a command on either item moves the
    // whole field.
    press(form.get(3), "Move down"); // A's type: B, A, C
    press(form.get(8), "Move up");   // C's name: B, C, A
    press(form.get(3), "Delete Field"); // B's type: C, A
    // After the delete, the items are relabeled by position: the second field's name item is now
    // Field2 and holds A.
    assertEquals("Field2", form.get(5).getLabel());
    assertEquals("A", ((TextField) form.get(5)).getString());
    // With the name still empty, OK keeps the form and stores nothing.
    press(form, "OK");
    assertSame(form, current());
    assertTrue(midlet.data.categories.isEmpty());
    form.nameField.setString("Letters");
    press(form, "OK");
    assertSame(midlet.mainForm, current());
    // Categories are looked up by name, and their fields keep the order set on the form, C then A.
    Fields fields = ((Category) midlet.data.categories.get("Letters")).fields;
    assertEquals("C", ((Field) fields.elementAt(0)).name);
    assertEquals("A", ((Field) fields.elementAt(1)).name);

    press(midlet.mainForm, "New Category");
    form = (FormNewCategory) current();
    form.nameField.setString("Dropped");
    press(form, "Cancel");
    assertSame(midlet.mainForm, current());
    assertEquals(1, midlet.data.categories.size());
  }

  @Test
  public void changeCategoryKeepsEntryValuesThroughEveryFieldChange() throws Exception
  {
    loggedIn();
    addCards();
    addEntry(open("Cards"), "1234", EXPIRY);
    press(midlet.mainForm, "Change Category");
    FormNewCategory form = (FormNewCategory) current();
    assertEquals("Expiry", ((TextField) form.get(5)).getString());
    form.nameField.setString("Card");
    press(form.get(5), "Move up");      // Expiry, Number
    // PIN goes in after Number. Deleting through item 5, the second field's name, therefore
    // removes Number and leaves Expiry then PIN.
    addField(form, "PIN", 2);           // Expiry, Number, PIN
    press(form.get(5), "Delete Field"); // Expiry, PIN
    ((ChoiceGroup) form.get(3)).setSelectedIndex(6, true); // Date/Time
    press(form, "OK");

    assertNull(midlet.data.categories.get("Cards"));
    Category card = (Category) midlet.data.categories.get("Card");
    assertEquals("PIN", ((Field) card.fields.elementAt(1)).name);
    assertEquals(FormNewCategory.DATETIMEFIELDID, ((Field) card.fields.elementAt(0)).type);
    Entry entry = (Entry) card.entries.get("1234");
    // The entry's date survives both the move from slot 1 to slot 0 and the type change to
    // date/time, and the new PIN field gets an empty text value.
    assertEquals(EXPIRY, ((EntryFieldDate) entry.fields.elementAt(0)).date);
    assertEquals("", ((EntryFieldString) entry.fields.elementAt(1)).value);
  }

  @Test
  public void deleteCategoryRemovesTheSelectedOne() throws Exception
  {
    loggedIn();
    addCards();
    select(midlet.mainForm, "Cards");
    press(midlet.mainForm, "Delete Category");
    assertTrue(midlet.data.categories.isEmpty());
    assertEquals(0, midlet.mainForm.size());
  }

  @Test
  public void openCategoryListsItsEntriesSortedWithIcons() throws Exception
  {
    loggedIn();
    addCards();
    FormCatEntries entries = open("Cards");
    addEntry(entries, "9", EXPIRY);
    // Entries added as 9 then 1 must come back sorted as 1 then 9.
    addEntry(entries, "1", EXPIRY);
    press(entries, "Cancel");
    assertSame(midlet.mainForm, current());
    select(midlet.mainForm, "Cards");
    // Calls the list's select action directly, as the phone's select key does; this opens the
    // selected category just as Select Category does.
    midlet.mainForm.commandAction(List.SELECT_COMMAND, midlet.mainForm);
    entries = (FormCatEntries) current();
    assertEquals("1", entries.getString(0));
    assertEquals("9", entries.getString(1));
    assertNotNull(entries.getImage(0));
  }

  @Test
  public void newEntryNeedsEveryFieldAndIsNamedByTheFirst() throws Exception
  {
    loggedIn();
    addCards();
    FormCatEntries entries = open("Cards");
    press(entries, "New Entry");
    Form form = (Form) current();
    // Neither this OK nor the OK with only the number leaves the form: every field needs a value,
    // the date included.
    press(form, "OK");
    fill(form, "1234");
    press(form, "OK");
    assertSame(form, current());
    ((DateField) form.get(1)).setDate(EXPIRY);
    press(form, "OK");
    assertSame(entries, current());
    // The entry is keyed by its first field's value, and each stored value carries its field's
    // name.
    Entry entry = (Entry) ((Category) midlet.data.categories.get("Cards")).entries.get("1234");
    assertEquals("Expiry", ((EntryField) entry.fields.elementAt(1)).name);
    assertEquals(EXPIRY, ((EntryFieldDate) entry.fields.elementAt(1)).date);
    assertEquals(1, entries.size());
  }

  @Test
  public void editEntryShowsItsValuesAndARenameReplacesIt() throws Exception
  {
    loggedIn();
    addCards();
    FormCatEntries entries = open("Cards");
    addEntry(entries, "1234", EXPIRY);
    press(entries, "Select Entry");
    Form form = (Form) current();
    assertEquals(EXPIRY, ((DateField) form.get(1)).getDate());
    assertEquals("1234", ((TextField) form.get(0)).getString());
    fill(form, "5678");
    press(form, "OK");
    assertEquals("5678", entries.getString(0));
    // Changing the first field renames the entry, replacing the old one rather than adding a
    // second.
    assertEquals(1, ((Category) midlet.data.categories.get("Cards")).entries.size());
  }

  @Test
  public void deleteEntryRemovesTheSelectedOne() throws Exception
  {
    loggedIn();
    addCards();
    FormCatEntries entries = open("Cards");
    addEntry(entries, "1234", EXPIRY);
    press(entries, "Delete Entry");
    assertTrue(((Category) midlet.data.categories.get("Cards")).entries.isEmpty());
    // With no entries left, the Delete Entry command is withdrawn.
    assertFalse(offers(entries, "Delete Entry"));
  }

  @Test
  public void changePasswordKeepsANewOneOnlyWhenBothFieldsMatch() throws Exception
  {
    loggedIn();
    press(midlet.mainForm, "Change Password");
    Form form = (Form) current();
    // Only the first field is filled, so the second, left as the form opened it, does not match.
    fill(form, "new");
    press(form, "OK");
    dismiss(alert("Passwords do not match"));
    assertSame(form, current());
    press(form, "Cancel");
    assertEquals("pw", midlet.data.password);
    press(midlet.mainForm, "Change Password");
    form = (Form) current();
    fill(form, "new", "new");
    press(form, "OK");
    assertSame(midlet.mainForm, current());
    assertEquals("new", midlet.data.password);
  }

  @Test
  public void aboutShowsTheSuitesVersionAndInfoUrl() throws Exception
  {
    press(loggedIn().mainForm, "About");
    Alert about = alert("jWallet 1.0.0");
    assertTrue(about.getString().contains("http://www.jwallet-home.example/jWallet"));
  }

  @Test
  public void saveWritesTheWalletEncryptedForTheNextStart() throws Exception
  {
    loggedIn();
    addCards();
    press(midlet.mainForm, "Save");
    RecordStore store = RecordStore.openRecordStore("jWallet", false);
    assertEquals(1, store.getNumRecords());
    // ISO-8859-1 maps each byte to one character, so any record decodes; the category name must
    // not appear in it in clear.
    assertFalse(new String(store.getRecord(1), "ISO-8859-1").contains("Cards"));
    store.closeRecordStore();
    start(false);
    assertNotNull(midlet.data.categories.get("Cards"));
  }

  @Test
  public void exitSavesAndEndsTheMidletFromTheListAndThePasswordForm() throws Exception
  {
    loggedIn();
    addCards();
    press(midlet.mainForm, "Exit");
    // Exit ends the MIDlet and the emulator returns to its launcher. The restart without wiping
    // must still find Cards, which shows that Exit saved.
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher); // the phone's own screen
    assertNotNull(start(false).data.categories.get("Cards"));
    // current() is the restarted MIDlet's password form, so this Exit comes before logging in.
    press(current(), "Exit");
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    assertNotNull(start(false).data.categories.get("Cards"));

    RecordStore store = RecordStore.openRecordStore("jWallet", false);
    store.setRecord(1, new byte[8], 0, 8); // a record this start can't read
    store.closeRecordStore();
    // The start still reaches the password form with the unreadable record in place.
    press(start(false).passform, "Exit");
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    store = RecordStore.openRecordStore("jWallet", false);
    assertArrayEquals(new byte[8], store.getRecord(1)); // left as it was, not saved over
    store.closeRecordStore();
  }

  @Test
  public void genericListIsEmptyAndBackReturns() throws Exception
  {
    press(loggedIn().mainForm, "Generic List");
    List list = (List) current();
    assertEquals(0, list.size());
    press(list, "Back");
    assertSame(midlet.mainForm, current());
  }
}
