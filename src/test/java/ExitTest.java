/*
 * Runs a session with a file-backed record store under a temporary home directory, switches sound
 * off, adds a score and then exits through the confirm prompt. A second JVM then runs Phone.main
 * against the same home and prints what it read back, and the test matches that line. The separate
 * process is needed because Phone.start runs only one MIDlet in a JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit saves, and the next start reads the scores and the sound setting back from files. */
public class ExitTest
{
  @Test
  public void yesEndsTheGameAndTheNextStartReadsTheStoreBack() throws Exception
  {
    File home = Files.createTempDirectory("phone").toFile();
    // Set before start so that the file store lands in the temporary directory; the child JVM gets
    // the same directory through -D.
    System.setProperty("user.home", home.getPath());
    final battleship game = Phone.start("--rms", "file");
    Phone.choose(Phone.SOUND);
    game.scoreStore.addScore("Kim", 23);
    // The right soft key on the menu opens the exit prompt.
    Phone.press(Phone.RIGHT_SOFT);
    // Yes ends the MIDlet, whose event thread then answers no more
    Phone.display.keyPressed(Phone.LEFT_SOFT);
    Phone.until("the game to end", () -> MIDletBridge.getCurrentMIDlet() != game);
    assertFalse(game.gameBoard.running);

    Process next = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
        "Phone", "--rms", "file").redirectErrorStream(true).start();
    String read = null;
    BufferedReader out = new BufferedReader(new InputStreamReader(next.getInputStream()));
    // Keeps the last line starting with "sound ", skipping the emulator output merged in from
    // stderr.
    for (String line; (line = out.readLine()) != null;)
      if (line.startsWith("sound "))
        read = line;
    assertEquals(0, next.waitFor());
    // Sound off is stored as soundSetting 1, the same mapping MenuTest checks.
    assertEquals("sound false soundSetting 1 first Kim 23", read);
  }
}
