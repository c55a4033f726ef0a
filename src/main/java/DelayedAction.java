import java.util.TimerTask;

/**
 * Screen change run on battleship.transitionTimer: code 1 shows the board, 2 the menu and 3 the
 * name entry.
 */
public final class DelayedAction extends TimerTask
{
  private int code;
  private battleship game;

  public DelayedAction(int code, battleship game)
  {
    this.code = code;
    this.game = game;
  }

  public final void run()
  {
    switch (this.code)
    {
    case 1:
      this.game.showBoard();
      break;
    case 2:
      this.game.showMenu();
      break;
    case 3:
      this.game.showNameEntry();
      break;
    }
  }
}
