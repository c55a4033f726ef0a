import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once a JVM in MicroEmulator's headless mode and presses the phone's keys, which
 * the emulator's event thread delivers as a phone would.
 */
public final class Phone
{
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
  /** Menu items as the six-item layout numbers them; CONTINUE is the seventh layout's first. */
  public static final int CONTINUE = -1, NEW_GAME = 0, ABOUT = 1, INSTRUCTIONS = 2, SOUND = 3, HIGH_SCORES = 4, EXIT = 5;

  public static battleship game;
  public static DisplayAccess display;
  /** The screens shown from the start until the menu, in order. */
  public static final List<Class<?>> seen = new ArrayList<Class<?>>();

  /** Once a JVM: one MIDlet runs in it. */
  public static battleship start(String... options) throws Exception
  {
    final List<String> args = new ArrayList<String>(Arrays.asList("--device", "org/microemu/device/large/device.xml"));
    args.addAll(Arrays.asList(options));
    args.addAll(Arrays.asList("--appclassloader", "system", "battleship"));
    Thread phone = new Thread(() -> Headless.main(args.toArray(new String[0])));
    phone.setDaemon(true);
    phone.start();
    until("the game's display", () -> MIDletBridge.getCurrentMIDlet() instanceof battleship
        && MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess() != null);
    game = (battleship) MIDletBridge.getCurrentMIDlet();
    display = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    until("the menu", () -> {
      Object shown = current();
      if (shown != null && (seen.isEmpty() || seen.get(seen.size() - 1) != shown.getClass()))
        seen.add(shown.getClass());
      return shown instanceof MenuCanvas;
    });
    settle();
    return game;
  }

  public static Displayable current()
  {
    return display.getCurrent();
  }

  /** Waits until the event thread has handled everything queued before this call. */
  public static void settle() throws InterruptedException
  {
    CountDownLatch done = new CountDownLatch(1);
    game.display.callSerially(done::countDown);
    if (!done.await(10, TimeUnit.SECONDS))
      fail("the event thread did not answer");
  }

  public static void press(int... keys) throws InterruptedException
  {
    for (int key : keys)
    {
      display.keyPressed(key);
      display.keyReleased(key);
      settle();
    }
  }

  public static void until(String what, BooleanSupplier condition) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what);
      Thread.sleep(20);
    }
  }

  /** Highlights a menu item, shifted by one when Continue is shown. */
  public static void highlight(int item) throws InterruptedException
  {
    int index = item + (game.menuScreen.continueEnabled ? 1 : 0);
    for (int i = 0; i < 7 && game.menuScreen.selected != index; i++)
      press(DOWN);
  }

  /** Fires on a menu item once a screen change in progress is over (select ignores it till then). */
  public static void choose(int item) throws InterruptedException
  {
    until("the screen change to end", () -> !game.busy);
    highlight(item);
    press(FIRE);
  }

  /** From a new board: each ship where the cursor offers it, then fire starts the battle. */
  public static void placeFleet() throws InterruptedException
  {
    press(FIRE, FIRE, FIRE, FIRE, FIRE, FIRE);
  }

  /** Moves the target frame over a cell of the bot's grid. */
  public static void aim(int col, int row) throws InterruptedException
  {
    BoardCanvas board = game.gameBoard;
    while ((board.targetX - 16) / 21 != col)
      press(RIGHT);
    while ((board.targetY - 51) / 21 != row)
      press(DOWN);
  }

  /** Fires at every intact cell of the bot's fleet, which wins without handing the turn over. */
  public static void sinkBotFleet() throws InterruptedException
  {
    for (int row = 0; row < 12; row++)
      for (int col = 0; col < 10; col++)
        if (game.gameBoard.botGrid[row][col] >= 1 && game.gameBoard.botGrid[row][col] <= 5)
        {
          aim(col, row);
          press(FIRE);
        }
  }

  /** New game from the menu, once the board shows and the screen change is over. */
  public static void newGame() throws InterruptedException
  {
    choose(NEW_GAME);
    until("a new board", () -> current() == game.gameBoard && !game.busy && !game.gameBoard.allShipsPlaced);
  }

  /** A new game from the menu, played to a win. */
  public static void winGame() throws InterruptedException
  {
    newGame();
    placeFleet();
    sinkBotFleet();
    until("the win", () -> game.gameBoard.gameOver);
  }

  /** Starts the game with these options and prints what it read from the record store. */
  public static void main(String[] options) throws Exception
  {
    start(options);
    System.out.println("sound " + game.soundEnabled + " soundSetting " + game.scoreStore.soundSetting + " first "
        + game.scoreStore.names[0] + " " + game.scoreStore.scores[0]);
    System.exit(0);
  }
}
