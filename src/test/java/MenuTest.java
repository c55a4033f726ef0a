import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs reached from the main menu. */
public class MenuTest
{
  private static battleship game;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Phone.start();
  }

  @Test
  public void startShowsLogoSplashThenMenu()
  {
    assertEquals(Arrays.asList(LogoCanvas.class, SplashCanvas.class, MenuCanvas.class), Phone.seen);
    assertFalse(game.menuScreen.continueEnabled);
  }
}
