/*
 * Checks the main menu on one started game. It covers the screen order Phone.start recorded, the
 * highlight wrapping in both layouts, the exit prompt, and the About, Instructions, Sound and High
 * Scores items. Each item that opens a screen is left with the right soft key, and backToMenu
 * waits for the menu, so every test starts from there. Tests rely on the state at start: sound on
 * and an empty score table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the main menu reaches. */
public class MenuTest
{
  private static battleship game;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Phone.start();
  }

  private static void backToMenu() throws InterruptedException
  {
    Phone.press(Phone.RIGHT_SOFT);
    Phone.until("the menu", () -> Phone.current() == game.menuScreen);
  }

  @Test
  public void startShowsLogoSplashThenMenu()
  {
    // seen skips consecutive repeats, so each screen appears once in the order shown.
    assertEquals(Arrays.asList(LogoCanvas.class, SplashCanvas.class, MenuCanvas.class), Phone.seen);
  }

  @Test
  public void menuWrapsInBothLayoutsAndExitPromptNoGoesBack() throws Exception
  {
    MenuCanvas menu = game.menuScreen;
    Phone.highlight(Phone.NEW_GAME);
    // UP from item 0 wraps to 5, the last of six items.
    Phone.press(Phone.UP);
    assertEquals(5, menu.selected);
    Phone.press(Phone.DOWN);
    assertEquals(0, menu.selected);

    Phone.press(Phone.RIGHT_SOFT);
    assertTrue(menu.confirmExit);
    // A second right soft key answers No, and the menu stays shown.
    Phone.press(Phone.RIGHT_SOFT);
    assertFalse(menu.confirmExit);
    assertSame(menu, Phone.current());

    Phone.newGame();
    Phone.press(Phone.LEFT_SOFT);
    // After a game is paused the menu has seven items, so the wrap goes to 6.
    Phone.until("the menu with Continue", () -> Phone.current() == menu && menu.continueEnabled);
    Phone.highlight(Phone.CONTINUE);
    Phone.press(Phone.UP);
    assertEquals(6, menu.selected);
    Phone.press(Phone.DOWN);
    assertEquals(0, menu.selected);
  }

  @Test
  public void aboutShowsItsTextAndBackReturns() throws Exception
  {
    Phone.choose(Phone.ABOUT);
    Phone.until("the about screen", () -> Phone.current() == game.aboutScreen);
    // The first wrapped line keeps its trailing space, so it is trimmed before comparing.
    assertEquals("Copyright:", ((String) game.aboutScreen.lines.firstElement()).trim());
    backToMenu();
  }

  @Test
  public void instructionsPageDownAndUpThenBack() throws Exception
  {
    HelpScreen help = game.instructionsScreen;
    Phone.choose(Phone.INSTRUCTIONS);
    Phone.until("the instructions", () -> Phone.current() == help);
    Phone.press(Phone.DOWN);
    assertEquals(help.linesPerPage, help.scrollIndex);
    Phone.press(Phone.UP);
    assertEquals(0, help.scrollIndex);
    backToMenu();
  }

  @Test
  public void soundItemSwitchesSoundOffAndOn() throws Exception
  {
    assertTrue(game.soundEnabled);
    Phone.choose(Phone.SOUND);
    assertFalse(game.soundEnabled);
    // Sound off drops the MIDI player and stores soundSetting 1; sound on creates a player again
    // and stores 0.
    assertNull(game.midiPlayer);
    assertEquals(1, game.scoreStore.soundSetting);
    Phone.choose(Phone.SOUND);
    assertTrue(game.soundEnabled);
    assertNotNull(game.midiPlayer);
    assertEquals(0, game.scoreStore.soundSetting);
  }

  @Test
  public void highScoresShowTheEmptyListAndBackReturns() throws Exception
  {
    Phone.choose(Phone.HIGH_SCORES);
    Phone.until("the high scores", () -> Phone.current() == game.highScoreScreen);
    assertEquals(Arrays.asList(new String[5]), Arrays.asList(game.scoreStore.names));
    backToMenu();
  }
}
