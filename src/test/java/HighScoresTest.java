/*
 * Works on the shared HighScores instance of a started game, which is emptied before each test by
 * clearing all five name and score slots. Lower scores rank first, and free slots hold a null name
 * and a score of 0. The save test swaps the private singleton field by reflection, so that
 * getInstance builds a new table loaded from the store; it then puts the shared one back for the
 * other tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the high score table (lower is better). */
public class HighScoresTest
{
  private static HighScores store;

  @BeforeClass
  public static void startGame() throws Exception
  {
    store = Phone.start().scoreStore;
  }

  @Before
  public void emptyTable()
  {
    Arrays.fill(store.names, null);
    Arrays.fill(store.scores, 0);
  }

  @Test
  public void qualifiesWhileRoomIsLeftThenOnlyBelowTheWorst()
  {
    assertTrue(store.qualifies(99));
    store.addScore("Ann", 10);
    store.addScore("Bob", 20);
    assertTrue(store.qualifies(99));
    store.addScore("Cy", 30);
    store.addScore("Di", 40);
    store.addScore("Ed", 50);
    // With all five slots full, only a score strictly below the worst, 50, qualifies.
    assertTrue("a better game than the worst", store.qualifies(45));
    assertFalse("as good as the worst", store.qualifies(50));
    assertFalse("worse than the worst", store.qualifies(60));
  }

  @Test
  public void addKeepsAscendingOrderAndSkipsAnIdenticalPair()
  {
    store.addScore("Ann", 30);
    store.addScore("Bob", 10);
    store.addScore("Cy", 20);
    // The same name with the same score is not added a second time.
    store.addScore("Bob", 10);
    assertArrayEquals(new String[] { "Bob", "Cy", "Ann", null, null }, store.names);
    assertArrayEquals(new int[] { 10, 20, 30, 0, 0 }, store.scores);
  }

  @Test
  public void fullTableTakesOnlyALowerScoreInTheWorstSlot()
  {
    for (int i = 1; i <= 5; i++)
      store.addScore("P" + i, i * 10);
    // 60 is worse than the worst and is dropped; 45 takes P5's slot with its 50.
    store.addScore("Late", 60);
    store.addScore("Good", 45);
    assertArrayEquals(new String[] { "P1", "P2", "P3", "P4", "Good" }, store.names);
    assertEquals(45, store.scores[4]);
  }

  @Test
  public void saveThenLoadGivesTheSameTableAndSoundSetting() throws Exception
  {
    store.addScore("Ann", 30);
    store.addScore("Bob", 10);
    store.addScore("Cy", 20);
    store.soundSetting = 1;
    store.save();
    Field instance = HighScores.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Clearing the singleton makes getInstance build and load a fresh table.
    instance.set(null, null);
    HighScores loaded = HighScores.getInstance(Phone.game);
    // Put back before the assertions, so later tests keep the same store even if an assertion
    // fails.
    instance.set(null, store);
    assertArrayEquals(new String[] { "Bob", "Cy", "Ann", null, null }, loaded.names);
    assertArrayEquals(new int[] { 10, 20, 30, 0, 0 }, loaded.scores);
    assertEquals(1, loaded.soundSetting);
  }
}
