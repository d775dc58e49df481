/*
 * Runs the wallet MIDlet on MicroEmulator's headless phone inside the test JVM and acts as its
 * user. start launches or relaunches the MIDlet and sets the shared midlet field. current flushes
 * the phone's event queue before reading the screen. press finds a command by label and calls the
 * screen's own listener through reflection, on the test thread. Every other helper needs start or
 * loggedIn to have run first.
 */
package Wallet;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The suite on MicroEmulator's headless phone in the test JVM: starts it as the phone does and
 * presses the commands a screen offers, as its soft keys do.
 */
final class Phone
{
  /**
   * The running instance, set by start and read by every helper that needs its Display.
   */
  static WalletMidlet midlet;

  /** Starts the MIDlet, on record stores wiped first or kept from the last start. */
  static WalletMidlet start(boolean wipe) throws Exception
  {
    if (MIDletBridge.getMicroEmulator() == null)
    {
      // The first call boots the emulator with the suite's JAD properties; later calls reuse that
      // emulator.
      Headless.main(new String[] { "--appclassloader", "system", "Wallet.WalletMidlet",
          "--propertiesjad", "src/main/jad/Wallet.jad" });
    }
    else
    {
      if (MIDletBridge.getCurrentMIDlet() != null)
      {
        MIDletBridge.getCurrentMIDlet().notifyDestroyed(); // the phone is switched off, nothing saved
      }
      if (wipe)
      {
        // Deletes every record store, so the next start sees a new wallet.
        MIDletBridge.getRecordStoreManager().deleteStores();
      }
      ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }
    midlet = (WalletMidlet) MIDletBridge.getCurrentMIDlet();
    // Returns only once the password form shows, whether it asks for a new password or a stored
    // one.
    waitFor(() -> current() instanceof FormPassword);
    return midlet;
  }

  /** A new wallet with password "pw", at its category list. */
  static WalletMidlet loggedIn() throws Exception
  {
    start(true);
    Form form = (Form) current();
    // A new wallet's form holds the password and its confirmation; matching them logs in.
    fill(form, "pw", "pw");
    press(form, "OK");
    waitFor(() -> current() == midlet.mainForm);
    return midlet;
  }

  /** What the phone shows once the events queued so far have run. */
  static Displayable current()
  {
    CountDownLatch done = new CountDownLatch(1);
    // The runnable is queued behind the events already pending, so once it has run they have too.
    // After five seconds the screen is read anyway.
    Display.getDisplay(midlet).callSerially(done::countDown);
    try
    {
      done.await(5, TimeUnit.SECONDS);
    }
    catch (InterruptedException e)
    {
      throw new AssertionError(e);
    }
    return Display.getDisplay(midlet).getCurrent();
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    // up to 30 s: an emulated Bluetooth inquiry takes 11
    for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
    {
      Thread.sleep(50);
    }
    // The condition is tested once more after the loop, so success on the last try still passes.
    // On failure, the message reports what the phone shows instead.
    if (!condition.getAsBoolean())
    {
      Displayable d = current();
      throw new AssertionError("the phone never got there; it shows " + d.getTitle()
          + (d instanceof Alert ? ": " + ((Alert) d).getString() : ""));
    }
  }

  /** Waits for an alert with this title or text and returns it. */
  static Alert alert(String text) throws InterruptedException
  {
    waitFor(() -> current() instanceof Alert && (text.equals(((Alert) current()).getTitle())
        || text.equals(((Alert) current()).getString())));
    return (Alert) current();
  }

  static void dismiss(Alert alert) throws Exception
  {
    press(alert, Alert.DISMISS_COMMAND.getLabel());
  }

  static boolean offers(Displayable d, String label)
  {
    return command(d, label) != null;
  }

  /** Presses the command with this label, waiting while the screen does not offer it yet. */
  static void press(Displayable d, String label) throws Exception
  {
    current(); // a key is pressed only once what was queued is shown
    waitFor(() -> command(d, label) != null);
    // Reads the private listener that MicroEmulator keeps on Displayable and calls it on the test
    // thread, as a soft key would.
    CommandListener listener = (CommandListener) call(Displayable.class, "getCommandListener", d);
    listener.commandAction(command(d, label), d);
  }

  static void press(Item item, String label) throws Exception
  {
    // Unlike the screen version, this does not wait: the item must already hold the command, which
    // is read from Item's private commands vector.
    ItemCommandListener listener = (ItemCommandListener) call(Item.class,
        "getItemCommandListener", item);
    java.lang.reflect.Field commands = Item.class.getDeclaredField("commands");
    commands.setAccessible(true);
    for (Object c : (Vector) commands.get(item))
    {
      if (((Command) c).getLabel().equals(label))
      {
        listener.commandAction((Command) c, item);
        return;
      }
    }
    throw new AssertionError(item.getLabel() + " offers no " + label);
  }

  /** Types the texts into the form's first text fields. */
  static void fill(Form form, String... texts)
  {
    // Texts go into items 0, 1 and onward in order; an item that is not a TextField throws
    // ClassCastException.
    for (int i = 0; i < texts.length; i++)
    {
      ((TextField) form.get(i)).setString(texts[i]);
    }
  }

  /** On the New/Change Category form: adds a field with this name and type choice. */
  static void addField(Form form, String name, int typeChoice) throws Exception
  {
    // These indexes assume New Field appends the new field's name and type items just before the
    // form's last item.
    press(form, "New Field");
    ((TextField) form.get(form.size() - 3)).setString(name);
    ((ChoiceGroup) form.get(form.size() - 2)).setSelectedIndex(typeChoice, true);
  }

  private static Command command(Displayable d, String label)
  {
    // Returns the first command with this label, or null when the screen has none.
    for (Object c : (Vector) call(Displayable.class, "getCommands", d))
    {
      if (((Command) c).getLabel().equals(label))
      {
        return (Command) c;
      }
    }
    return null;
  }

  private static Object call(Class<?> type, String name, Object target)
  {
    try
    {
      // getDeclaredMethod finds only methods declared on that exact class, so callers pass
      // Displayable or Item, not a subclass.
      Method m = type.getDeclaredMethod(name);
      m.setAccessible(true);
      return m.invoke(target);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }
}
