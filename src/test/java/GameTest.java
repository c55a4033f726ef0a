/*
 * Plays games on one started MIDlet. Each test begins on a fresh board opened through the menu,
 * and afterwards pauses back to the menu. The @After step waits until the bot's turn is over
 * before pressing the left soft key. Tests read BoardCanvas fields directly: a cell holds 0 for
 * water, 1..5 for a ship, ship * 10 once hit, and 100 for a miss.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A game: placing the fleet, the battle against the bot, pause and Continue. */
public class GameTest
{
  private static battleship game;
  private static BoardCanvas board;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Phone.start();
    board = game.gameBoard;
  }

  @Before
  public void newGame() throws Exception
  {
    Phone.newGame();
  }

  @After
  public void pauseToMenu() throws Exception
  {
    Phone.until("the player's turn", () -> !board.botTurn);
    Phone.press(Phone.LEFT_SOFT);
    Phone.until("the menu", () -> Phone.current() == game.menuScreen);
  }

  /**
   * Counts the cells of a grid equal to value, which gives ship-cell and water totals.
   */
  private static int cellsOf(byte[][] grid, int value)
  {
    int count = 0;
    for (byte[] row : grid)
      for (byte cell : row)
        if (cell == value)
          count++;
    return count;
  }

  @Test
  public void placementMovesRotatesRefusesOverlapAndStarts() throws Exception
  {
    // One right and five downs from the top-left corner give x = 16 + 21 and y = 51 + 5 * 21 =
    // 156.
    Phone.press(Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
    assertEquals(16 + 21, board.cursorX);
    assertEquals(51 + 5 * 21, board.cursorY);
    Phone.press('3');
    assertEquals("vertical", board.destroyerOrientation);
    assertEquals(51 + 21, board.cursorY);
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals("horizontal", board.destroyerOrientation);
    Phone.press(Phone.FIRE);
    assertEquals(5, cellsOf(board.playerGrid, 1));
    // Turned back to horizontal, the destroyer covers five cells of row 5, starting at column 1.
    assertEquals(1, board.playerGrid[5][1]);

    // the cruiser, turned horizontal, over the destroyer's row is refused
    Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT);
    if (board.cruiserOrientation.equals("vertical"))
      Phone.press('3');
    // Brings the cruiser's cursor onto row 5 from above or below.
    while (board.cursorY > 51 + 5 * 21)
      Phone.press(Phone.UP);
    while (board.cursorY < 51 + 5 * 21)
      Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    // The refused placement leaves the cruiser as the ship being placed, with no cells written.
    assertEquals(2, board.placingShip);
    assertEquals(0, cellsOf(board.playerGrid, 2));

    // One down moves to row 6; the four fires place the cruiser and the three remaining ships.
    Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE);
    assertTrue(board.allShipsPlaced);
    assertTrue(board.showStartPrompt);
    // The fleet has 5 + 4 + 3 + 2 + 2 = 16 cells, out of 10 * 12 = 120.
    assertEquals("16 ship cells, the rest empty", 120 - 16, cellsOf(board.playerGrid, 0));
    Phone.press(Phone.FIRE);
    assertTrue(board.battleStarted);
    assertFalse(board.placementMode);
  }

  @Test
  public void missHandsTurnToBotThenSinkingFleetWins() throws Exception
  {
    Phone.placeFleet();
    // Copies the player's grid before the bot fires, so the bot's shots can be found by
    // difference.
    byte[][] before = new byte[12][];
    for (int row = 0; row < 12; row++)
      before[row] = board.playerGrid[row].clone();
    // Takes the first water cell in row order, so the shot misses.
    int row = 0, col = 0;
    while (board.botGrid[row][col] != 0)
      if (++col == 10)
      {
        col = 0;
        row++;
      }
    Phone.aim(col, row);
    Phone.press(Phone.FIRE);
    assertEquals(100, board.botGrid[row][col]);
    assertTrue(board.botTurn);
    // Waits both for the turn to come back and for targetX to be non-negative again.
    Phone.until("the bot's turn to end", () -> !board.botTurn && board.targetX >= 0);
    assertFalse(board.placementMode);
    assertTrue(board.botMissed);
    // each bot shot turns an empty cell into a miss and a ship cell into its hit
    int shots = 0, misses = 0;
    for (int r = 0; r < 12; r++)
      for (int c = 0; c < 10; c++)
        if (board.playerGrid[r][c] != before[r][c])
        {
          shots++;
          assertEquals(before[r][c] == 0 ? 100 : before[r][c] * 10, board.playerGrid[r][c]);
          misses += before[r][c] == 0 ? 1 : 0;
        }
    // Exactly one miss: the bot's turn ends on its first miss, and every changed cell counts as
    // damage taken.
    assertEquals(1, misses);
    assertEquals(shots, board.damageTaken);

    Phone.sinkBotFleet();
    assertTrue(board.gameOver);
    assertEquals(5, board.botSunkCount);
    // Seventeen shots in total: the one miss plus the 16 hits.
    assertEquals(17, board.hitsToWin);
  }

  @Test
  public void pauseShowsContinueWhichResumesAndNewGameStartsAfresh() throws Exception
  {
    Phone.placeFleet();
    // Fires at the destroyer's origin, so the saved grids include a hit.
    Phone.aim(board.botDestroyerX, board.botDestroyerY);
    Phone.press(Phone.FIRE);
    // Both grids as one string, to compare them whole after Continue.
    String battle = Arrays.deepToString(board.botGrid) + Arrays.deepToString(board.playerGrid);
    Phone.press(Phone.LEFT_SOFT);
    Phone.until("the menu with Continue and the game loop paused",
        () -> Phone.current() == game.menuScreen && game.menuScreen.continueEnabled && !board.running);
    Phone.choose(Phone.CONTINUE);
    Phone.until("the board", () -> Phone.current() == board);
    assertTrue(board.running);
    assertEquals(battle, Arrays.deepToString(board.botGrid) + Arrays.deepToString(board.playerGrid));

    Phone.press(Phone.LEFT_SOFT);
    Phone.until("the menu", () -> Phone.current() == game.menuScreen);
    // Starting a new game after a paused one removes Continue and clears the player's grid.
    Phone.newGame();
    assertTrue(board.running);
    assertFalse(game.menuScreen.continueEnabled);
    assertEquals(120, cellsOf(board.playerGrid, 0));
  }
}
