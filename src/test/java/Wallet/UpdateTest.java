/*
 * Runs the update server as a separate Java process and routes the JVM's HTTP through it as a
 * proxy. It then checks what Update online does for several last-version files. Requests the
 * emulator logs are gathered through a Message listener, so the jar's URL can be checked.
 */
package Wallet;

import static Wallet.Phone.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.jar.Manifest;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;

/** Job 16 against stubs/UpdateServer.java, reached as the phone's HTTP proxy. */
public class UpdateTest
{
  @Test
  public void updateOnlineFollowsTheServersLastVersion() throws Exception
  {
    Path folder = Files.createTempDirectory("updates");
    Path lastVersion = Files.createDirectories(folder.resolve("jWallet")).resolve("last-version");
    int port;
    // Binds port 0 to get a free port, then releases it for the server to take.
    try (ServerSocket probe = new ServerSocket(0))
    {
      port = probe.getLocalPort();
    }
    Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "stubs/UpdateServer.java", "" + port, folder.toString()).start();
    new BufferedReader(new InputStreamReader(server.getInputStream())).readLine(); // it listens
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + port);
    Vector<String> requests = new Vector<>();
    Message.addListener((level, title, text, e) -> requests.add(text));
    try
    {
      // Equal to the suite's version, so nothing is offered.
      Files.write(lastVersion, "1.0.0\n".getBytes());
      press(loggedIn().mainForm, "Update online");
      alert("No new version found");

      Files.write(lastVersion, "1.0.1\n".getBytes());
      WalletMidlet asked = loggedIn();
      press(asked.mainForm, "Update online");
      // A newer version launches the jar, and the running MIDlet stops being the current one.
      waitFor(() -> MIDletBridge.getCurrentMIDlet() != asked);
      waitFor(() -> requests.toString().contains(
          "http://updates.example/jWallet/files/jWallet-1.0.1.jar"));

      Files.write(lastVersion, "1.0.10\n".getBytes());
      WalletMidlet later = loggedIn();
      Field jad = Common.class.getDeclaredField("jad");
      jad.setAccessible(true);
      ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes()
          .putValue("MIDlet-Version", "1.0.9"); // as a later suite has it, till the next start
      // With 1.0.9 installed, 1.0.10 must still be fetched, even though as plain strings 1.0.10
      // sorts before 1.0.9.
      press(later.mainForm, "Update online");
      waitFor(() -> requests.toString().contains("jWallet-1.0.10.jar"));

      server.destroy();
      server.waitFor();
      press(loggedIn().mainForm, "Update online");
      alert("Could not contact server");
      // A second alert, titled Error, follows the first; the pause lets it appear.
      Thread.sleep(500);
      assertEquals("Could not contact server", alert("Error").getString());
    }
    finally
    {
      // Runs again after a pass, when the server is already stopped.
      server.destroy();
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }
}
