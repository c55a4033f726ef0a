import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash shown while the game loads; it stays until the load counter reaches its total and at
 * least 3 seconds have passed since logoStartTime.
 */
public final class LogoCanvas extends FullCanvas
  implements Runnable
{
  private Image logoImage;
  private Display display;
  public battleship game;
  public String logoState;
  public long logoStartTime = 0L;

  public Thread thread;

  public LogoCanvas(Display display, battleship game)
  {
    this.display = display;

    this.game = game;
    try
    {
      this.logoImage = Image.createImage("/logo.png");
    }
    catch (IOException ignored)
    {
    }

    // The thread exists only to repaint every 100 ms, so that paint re-checks the exit condition
    // even when nothing changes on screen. It ends once paint has left the logo and cleared thread.
    this.thread = new Thread(this);
    this.thread.start();
  }

  public final void run()
  {
    while (this.thread != null)
    {
      repaint();
      try
      {
        Thread.sleep(100L);
      }
      catch (Exception ignored)
      {
      }
    }
  }

  public final void showNotify()
  {
    repaint();
  }

  public final void paint(Graphics g)
  {
    // The image is drawn only while logoState holds "logo"; the exit check below runs on every
    // paint either way.
    if (this.logoState == "logo")
    {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());

      // Centres the image, e.g. a 176 wide screen and a 100 wide image give x = 88 - 50 = 38.
      int x = getWidth() / 2 - this.logoImage.getWidth() / 2;
      int y = getHeight() / 2 - this.logoImage.getHeight() / 2;

      g.drawImage(this.logoImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Leave the logo once loading is done and it has been shown for at least 3 seconds
    if (this.game.loadProgress >= this.game.loadTotal)
      if (System.currentTimeMillis() - this.logoStartTime >= 3000L)
      {
        this.display.setCurrent(this.game.splashScreen);
        this.thread = null;
      }
  }
}
