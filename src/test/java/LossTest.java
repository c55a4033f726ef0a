import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The loss: the bot sinks the whole fleet while every shot of the player misses. */
public class LossTest
{
  @Test
  public void botSinksFleetThenFireGoesToMenuWithoutContinue() throws Exception
  {
    final battleship game = Phone.start();
    final BoardCanvas board = game.gameBoard;
    Phone.newGame();
    Phone.placeFleet();
    // the bot's pause between steps is only its pace; a shorter one keeps the test short
    board.moveDelay = 20;
    while (!board.gameOver)
    {
      int cell = 0;
      while (board.botGrid[cell / 10][cell % 10] != 0)
        cell++;
      Phone.aim(cell % 10, cell / 10);
      Phone.press(Phone.FIRE);
      Phone.until("the player's turn or the end", () -> board.gameOver || !board.botTurn && board.targetX >= 0);
    }
    assertEquals(5, board.playerSunkCount);
    assertEquals(0, board.botSunkCount);
    Phone.press(Phone.FIRE);
    Phone.until("the menu", () -> Phone.current() == game.menuScreen);
    assertFalse(game.menuScreen.continueEnabled);
  }
}
