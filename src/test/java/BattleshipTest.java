/*
 * Drives battleship.select directly for every menu item in both layouts: once without Continue,
 * and once with it, where each item's index moves up by one. Each screen item is checked by
 * waiting for its screen and then pressing back. Sound is checked by toggling it twice, and Exit
 * by its confirm prompt. All steps share one started game and first wait for busy to clear,
 * because select ignores input while a screen change is in progress.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** battleship.select: where each item of both menu layouts leads. */
public class BattleshipTest
{
  private static battleship game;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Phone.start();
  }

  /**
   * Waits for busy to clear both before and after the selection, so the back key reaches the new
   * screen and not one still changing.
   */
  private static void select(int item, boolean canContinue, Displayable screen, int back) throws Exception
  {
    Phone.until("the menu to settle", () -> !game.busy);
    game.select(item, canContinue);
    Phone.until("item " + item + "'s screen", () -> Phone.current() == screen && !game.busy);
    Phone.press(back);
    Phone.until("the menu", () -> Phone.current() == game.menuScreen);
  }

  @Test
  public void bothLayoutsSendEachItemToItsScreen() throws Exception
  {
    // shift 0 is the six-item layout and shift 1 the seven-item one, where New Game is item 1
    // instead of 0.
    for (int shift = 0; shift <= 1; shift++)
    {
      boolean canContinue = shift == 1;
      select(Phone.NEW_GAME + shift, canContinue, game.gameBoard, Phone.LEFT_SOFT);
      select(Phone.ABOUT + shift, canContinue, game.aboutScreen, Phone.RIGHT_SOFT);
      select(Phone.INSTRUCTIONS + shift, canContinue, game.instructionsScreen, Phone.RIGHT_SOFT);
      select(Phone.HIGH_SCORES + shift, canContinue, game.highScoreScreen, Phone.RIGHT_SOFT);
      boolean sound = game.soundEnabled;
      Phone.until("the menu to settle", () -> !game.busy);
      game.select(Phone.SOUND + shift, canContinue);
      assertEquals(!sound, game.soundEnabled);
      game.select(Phone.SOUND + shift, canContinue);
      assertEquals(sound, game.soundEnabled);
      // Exit only raises the prompt; the right soft key answers No, so the MIDlet keeps running
      // for the next round.
      game.select(Phone.EXIT + shift, canContinue);
      assertTrue(game.menuScreen.confirmExit);
      Phone.press(Phone.RIGHT_SOFT);
    }
    // Item 0 with Continue shown is Continue itself, which leads back to the board.
    select(0, true, game.gameBoard, Phone.LEFT_SOFT);
  }
}
