import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    assertTrue("a better game than the worst", store.qualifies(45));
    assertFalse("as good as the worst", store.qualifies(50));
    assertFalse("worse than the worst", store.qualifies(60));
  }
}
