import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the board: placement, the target frame, shots and the bot's fleet. */
public class BoardCanvasTest
{
  private static BoardCanvas board;

  @BeforeClass
  public static void startGame() throws Exception
  {
    board = Phone.start().gameBoard;
  }

  @Before
  public void freshBoard()
  {
    board.resetGame();
  }

  /** A Random that hands out the given values first (randomBelow keeps them), then its own. */
  private static Random scripted(final int... values)
  {
    return new Random()
    {
      private int next;

      public int nextInt()
      {
        return this.next < values.length ? values[this.next++] : super.nextInt();
      }
    };
  }

  @Test
  public void botSubmarineMayLieTwoCellsBeforeAnotherShip()
  {
    // destroyer row 0, cols 0-4; cruiser col 4, rows 2-5; submarine row 5, cols 0-2
    board.random = scripted(0, 0, 0, 1, 4, 2, 0, 0, 5);
    board.resetGame();
    assertEquals("horizontal", board.botSubmarineOrientation);
    assertEquals(0, board.botSubmarineX);
    assertEquals(5, board.botSubmarineY);
  }

  @Test
  public void horizontalUBootIsOfferedTheLastRow()
  {
    // cruiser, submarine and patrol go to rows 1, 2 and 3; the U-boat is offered row 11
    board.random = scripted(0, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0, 11);
    for (int ship = 1; ship <= 4; ship++)
      board.keyPressed(Phone.FIRE);
    assertEquals(5, board.placingShip);
    assertEquals(51 + 11 * 21, board.cursorY);
  }
}
