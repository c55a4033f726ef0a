/*
 * Tests the on-screen keyboard of NameEntryCanvas by calling its keyPressed directly, without
 * going through the event thread. Before each test, begin resets the keyboard and the name left
 * from an earlier entry is cleared. Results are read as row and column indices, as cursor pixels,
 * and from the typed name; submitting writes the name into the shared score table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the name entry keyboard: shift, editing, the length limit and the cursor. */
public class NameEntryCanvasTest
{
  private static battleship game;
  private static NameEntryCanvas entry;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Phone.start();
    entry = game.nameScreen;
  }

  /** The cursor starts on "a" (row 1, column 0) with shift on. */
  @Before
  public void begin()
  {
    entry.begin(7);
    // Clears the name kept from an earlier entry.
    entry.name = "";
  }

  private static void keys(int... codes)
  {
    for (int code : codes)
      entry.keyPressed(code);
  }

  @Test
  public void shiftFromBeginLastsOneLetterAndTheShiftButtonToggles()
  {
    assertEquals(8, entry.cursorX);
    assertEquals(22, entry.cursorY);
    // The shift from begin lasts one letter, so two fires on "a" give "A" and then "a".
    keys(Phone.FIRE, Phone.FIRE);
    assertEquals("Aa", entry.name);
    // row 3: "u" at column 0, the shift button at column 6
    keys(Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
    assertTrue(entry.shiftOn);
    // Turned on with its button, shift stays on for both letters ("UU"), and pressing the button
    // again turns it off.
    keys(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE, Phone.FIRE);
    assertEquals("AaUU", entry.name);
    keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
    assertFalse(entry.shiftOn);
  }

  @Test
  public void deleteClearAndTheEightCharacterLimit()
  {
    // left from column 0 of row 3 stops at clear (8); one more is delete (7)
    keys(Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.LEFT, Phone.FIRE);
    assertEquals("", entry.name);
    keys(Phone.UP);
    // Ten fires type only eight characters, because the name stops at eight.
    for (int i = 0; i < 10; i++)
      keys(Phone.FIRE);
    assertEquals("Rrrrrrrr", entry.name);
    // One delete removes the last character; clear then empties the name.
    keys(Phone.DOWN, Phone.FIRE);
    assertEquals("Rrrrrrr", entry.name);
    keys(Phone.RIGHT, Phone.FIRE);
    assertEquals("", entry.name);
  }

  @Test
  public void cursorWrapsAroundTheKeyboardAndTheSubmitButton()
  {
    // UP from row 0 wraps to row 3, where column 9 is the submit button.
    keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.UP);
    assertEquals(3, entry.row);
    assertEquals(9, entry.column);
    assertEquals(entry.submitButtonX, entry.cursorX);
    keys(Phone.FIRE);
    assertTrue("an empty name is not submitted", entry.blinking);
    // DOWN from submit wraps to row 0, column 3, and LEFT from column 0 wraps to 9.
    keys(Phone.DOWN);
    assertEquals(0, entry.row);
    assertEquals(3, entry.column);
    keys(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT);
    assertEquals(9, entry.column);
    keys(Phone.UP, Phone.UP);
    assertEquals(3, entry.row);
    assertEquals(8, entry.column);
    keys(Phone.RIGHT);
    assertEquals(0, entry.column);

    // Typing "U" and submitting stops the blinking and stores the name in the score table.
    keys(Phone.FIRE, Phone.DOWN, Phone.FIRE);
    assertFalse(entry.blinking);
    assertTrue(Arrays.asList(game.scoreStore.names).contains("U"));
  }
}
