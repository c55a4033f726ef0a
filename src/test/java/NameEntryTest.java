/*
 * Before each test, wins a game through Phone's helpers and opens the name entry, then clears the
 * name left from the last entry by pressing keys through the event thread as in play. One test
 * checks that the left soft key refuses an empty name and that the right soft key cancels to the
 * menu without storing anything. The other submits "Aa" and finds it in the table with hitsToWin
 * as its score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Name entry after a win that makes the table, and the submitted score on the list. */
public class NameEntryTest
{
  private static battleship game;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Phone.start();
  }

  /** Wins, goes to the name entry and clears the name it keeps from the last time. */
  @Before
  public void winToNameEntry() throws Exception
  {
    Phone.winGame();
    Phone.press(Phone.FIRE);
    Phone.until("the name entry", () -> Phone.current() == game.nameScreen);
    // Two downs and a left reach clear; firing empties the name, and the remaining keys bring the
    // cursor back to "a".
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.FIRE, Phone.UP, Phone.UP, Phone.RIGHT, Phone.RIGHT);
    assertEquals("", game.nameScreen.name);
  }

  @Test
  public void typingRefusesAnEmptyNameAndCancelStoresNothing() throws Exception
  {
    // The left soft key submits, so with an empty name the screen stays.
    Phone.press(Phone.LEFT_SOFT);
    assertSame(game.nameScreen, Phone.current());
    // The shift from begin makes only the first letter a capital: "Ab".
    Phone.press(Phone.FIRE, Phone.RIGHT, Phone.FIRE);
    assertEquals("Ab", game.nameScreen.name);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.until("the menu", () -> Phone.current() == game.menuScreen);
    assertFalse(game.menuScreen.continueEnabled);
    assertFalse(Arrays.asList(game.scoreStore.names).contains("Ab"));
  }

  @Test
  public void submittedScoreIsStoredAndListed() throws Exception
  {
    // Types "Aa" and submits; the high score screen follows.
    Phone.press(Phone.FIRE, Phone.FIRE, Phone.LEFT_SOFT);
    Phone.until("the high scores", () -> Phone.current() == game.highScoreScreen);
    assertTrue(game.highScoreScreen.newScoreFound);
    int slot = Arrays.asList(game.scoreStore.names).indexOf("Aa");
    // The stored score is the board's hitsToWin for the game just won.
    assertEquals(game.gameBoard.hitsToWin, game.scoreStore.scores[slot]);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.until("the menu", () -> Phone.current() == game.menuScreen);
  }
}
