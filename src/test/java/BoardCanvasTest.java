/*
 * Tests BoardCanvas rules against one board that all tests share and that is reset before each
 * one. Keys go through Phone, so they arrive on the emulator's event thread as in play. Bot and
 * offered positions are steered by replacing board.random with a scripted Random before the reset
 * or placement that draws from it. Positions are pixels on a 10-column, 12-row grid: column c lies
 * at x = 16 + 21c and row r at y = 51 + 21r, as Phone.aim reads them back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the board: placement, the target frame, shots and the bot's fleet. */
public class BoardCanvasTest
{
  private static BoardCanvas board;

  private static final int[] LENGTHS = { 5, 4, 3, 2, 2 };

  @BeforeClass
  public static void startGame() throws Exception
  {
    board = Phone.start().gameBoard;
    // Opens the board through the menu once; after that, each test relies on resetGame alone.
    Phone.newGame();
  }

  @Before
  public void freshBoard()
  {
    board.resetGame();
  }

  /**
   * Maps ship number 1..5 to its current orientation field, in the same order as LENGTHS.
   */
  private static String orientation(int ship)
  {
    String[] orientations = { board.destroyerOrientation, board.cruiserOrientation, board.submarineOrientation,
        board.patrolOrientation, board.uBootOrientation };
    return orientations[ship - 1];
  }

  private static void press(int key, int times) throws InterruptedException
  {
    for (int i = 0; i < times; i++)
      Phone.press(key);
  }

  /** A Random that hands out the given values first (randomBelow keeps them), then its own. */
  private static Random scripted(final int... values)
  {
    return new Random()
    {
      // Index of the next scripted value; once all are used, nextInt falls through to Random's own
      // sequence.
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
    // The bot fleet is drawn here, so the scripted values must be in place before this call.
    board.resetGame();
    assertEquals("horizontal", board.botSubmarineOrientation);
    assertEquals(0, board.botSubmarineX);
    assertEquals(5, board.botSubmarineY);
  }

  @Test
  public void horizontalUBootIsOfferedTheLastRow() throws Exception
  {
    // cruiser, submarine and patrol go to rows 1, 2 and 3; the U-boat is offered row 11
    board.random = scripted(0, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0, 11);
    // Four placements leave the fifth ship being placed, and its offered row 11 gives y = 51 + 11
    // * 21 = 282.
    press(Phone.FIRE, 4);
    assertEquals(5, board.placingShip);
    assertEquals(51 + 11 * 21, board.cursorY);
  }

  @Test
  public void eachShipMovesAndRotatesOnlyWithinTheGrid() throws Exception
  {
    for (int ship = 1; ship <= 5; ship++)
    {
      // Ship length in pixels, e.g. 5 * 21 = 105 for the destroyer.
      int span = LENGTHS[ship - 1] * 21;
      // Nine lefts reach column 0 from any start, and the ship is made horizontal so that turning
      // it on row 0 can be tested.
      press(Phone.LEFT, 9);
      if (orientation(ship).equals("vertical"))
        Phone.press('3');
      press(Phone.UP, 11);
      Phone.press('3');
      assertEquals("no room above row 0", "horizontal", orientation(ship));
      press(Phone.RIGHT, 9);
      // The rightmost horizontal start puts the ship's end on the grid's right edge, 16 + 10 * 21
      // = 226; for the destroyer that is 226 - 105 = 121.
      assertEquals(226 - span, board.cursorX);
      press(Phone.DOWN, 11);
      // Eleven downs reach row 11 from any row, y = 282.
      assertEquals(282, board.cursorY);
      Phone.press('3');
      assertEquals("vertical", orientation(ship));
      // Turned at the bottom, the ship is lifted so that its end stays on the grid's bottom edge,
      // 51 + 12 * 21 = 303; for the destroyer that is 303 - 105 = 198.
      assertEquals(303 - span, board.cursorY);
      Phone.press(Phone.DOWN);
      // A vertical ship whose end is already on the bottom edge cannot move down.
      assertEquals(303 - span, board.cursorY);
      press(Phone.RIGHT, 9);
      // A vertical ship can reach column 9, x = 16 + 9 * 21 = 205.
      assertEquals(205, board.cursorX);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals("no room right of column 9", "vertical", orientation(ship));
      // placed horizontally at the start of row ship - 1
      press(Phone.LEFT, 9);
      Phone.press('3');
      press(Phone.UP, 11);
      press(Phone.DOWN, ship - 1);
      Phone.press(Phone.FIRE);
      // A placed ship writes its own number into each cell of playerGrid that it covers.
      assertEquals(ship, board.playerGrid[ship - 1][0]);
    }
  }

  @Test
  public void targetFrameWrapsAtAllFourEdges() throws Exception
  {
    Phone.placeFleet();
    Phone.press(Phone.LEFT);
    // From the top-left start, LEFT wraps to column 9 (x 205) and RIGHT wraps back to column 0 (x
    // 16); UP wraps to row 11 and DOWN back to row 0.
    assertEquals(205, board.targetX);
    Phone.press(Phone.RIGHT);
    assertEquals(16, board.targetX);
    Phone.press(Phone.UP);
    assertEquals(282, board.targetY);
    Phone.press(Phone.DOWN);
    assertEquals(51, board.targetY);
  }

  @Test
  public void cellShotAgainKeepsTheTurnAndEachTypeSinksWithItsLastCell() throws Exception
  {
    Phone.placeFleet();
    for (int type = 1; type <= 5; type++)
      for (int hit = 1; hit <= LENGTHS[type - 1]; hit++)
      {
        // Scans row by row with cell = row * 10 + col for the first intact cell of this type.
        int cell = 0;
        while (board.botGrid[cell / 10][cell % 10] != type)
          cell++;
        Phone.aim(cell % 10, cell / 10);
        Phone.press(Phone.FIRE);
        // A hit turns a cell's value from type into type * 10.
        assertEquals(type * 10, board.botGrid[cell / 10][cell % 10]);
        // Ships are sunk in order 1..5, so botSunkCount reaches type only on that ship's last
        // cell.
        assertEquals(hit == LENGTHS[type - 1] ? type : type - 1, board.botSunkCount);
        if (type == 1 && hit == 1)
        {
          // Firing again on the cell just hit leaves damageDealt at 1 and keeps the player's turn.
          Phone.press(Phone.FIRE);
          assertEquals(1, board.damageDealt);
          assertFalse(board.botTurn);
        }
      }
    assertTrue(board.gameOver);
  }

  @Test
  public void botFleetIsFiveLinesInsideTheGridWithTheSmallShipsApart()
  {
    // 200 random layouts, to reach placements that are only rarely drawn.
    for (int round = 0; round < 200; round++)
    {
      board.resetGame();
      int[][] origins = { { board.botDestroyerX, board.botDestroyerY }, { board.botCruiserX, board.botCruiserY },
          { board.botSubmarineX, board.botSubmarineY }, { board.botPatrolX, board.botPatrolY }, { board.botUBootX, board.botUBootY } };
      String[] orientations = { board.botDestroyerOrientation, board.botCruiserOrientation, board.botSubmarineOrientation,
          board.botPatrolOrientation, board.botUBootOrientation };
      for (int type = 1; type <= 5; type++)
      {
        int cells = 0;
        for (int row = 0; row < 12; row++)
          for (int col = 0; col < 10; col++)
            if (board.botGrid[row][col] == type)
            {
              cells++;
              // Each cell's offset along the ship's line and across it, measured from the ship's
              // origin; across must be 0 and along must stay within the length.
              int along = orientations[type - 1].equals("horizontal") ? col - origins[type - 1][0] : row - origins[type - 1][1];
              int across = orientations[type - 1].equals("horizontal") ? row - origins[type - 1][1] : col - origins[type - 1][0];
              assertTrue(across == 0 && along >= 0 && along < LENGTHS[type - 1]);
              // The type >= 3 test ends this loop at once for types 1 and 2; for the others, the
              // clamped 3x3 block around each cell may hold only water or the same ship.
              for (int r = Math.max(0, row - 1); type >= 3 && r <= Math.min(11, row + 1); r++)
                for (int c = Math.max(0, col - 1); c <= Math.min(9, col + 1); c++)
                  assertTrue("ship " + type + " touches another", board.botGrid[r][c] == 0 || board.botGrid[r][c] == type);
            }
        // Exactly LENGTHS cells per type means no ship overwrote another.
        assertEquals(LENGTHS[type - 1], cells);
      }
    }
  }
}
