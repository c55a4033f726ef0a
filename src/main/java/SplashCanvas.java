import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends FullCanvas
{
  public Image pxLogoImage;
  public Image copyrightImage;
  private Display display;
  public battleship game;
  public BoardCanvas resumeScreen;
  private Timer timer = new Timer();

  public boolean fromGame;

  public SplashCanvas(Display display, battleship game)
  {
    this.display = display;
    this.game = game;
    try
    {
      this.pxLogoImage = Image.createImage("/pxlogo.png");
      this.copyrightImage = Image.createImage("/copyright.png");
    }
    catch (IOException ignored)
    {
    }
  }

  public final void keyPressed(int keyCode)
  {
  }

  public final void paint(Graphics g)
  {
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, getWidth(), getHeight());

    int x = getWidth() / 2 - this.pxLogoImage.getWidth() / 2;
    int y = getHeight() / 2 - this.pxLogoImage.getHeight() / 2;

    g.drawImage(this.pxLogoImage, x, y, Graphics.TOP | Graphics.LEFT);

    g.setColor(0, 0, 0);
    g.fillRect(0, getHeight() - 16, getWidth(), 16);

    x = getWidth() / 2 - this.copyrightImage.getWidth() / 2;

    g.drawImage(this.copyrightImage, x, getHeight() - 13, Graphics.TOP | Graphics.LEFT);
  }

  public final void pointerPressed(int x, int y)
  {
  }

  public final void showNotify()
  {
    // Each show schedules one advance, which runs on the timer thread rather than the UI thread.
    this.timer.schedule(new TimerTask()
    {
      public void run()
      {
        advance();
      }
    }, 1000L);
  }

  private void advance()
  {
    // Cancelling ends the timer after its only task, and the logo image is released once the next
    // screen is set.
    this.timer.cancel();
    System.gc();

    if (!this.fromGame)
    {
      this.display.setCurrent(this.game.menuScreen);
      this.pxLogoImage = null;
    }
    else
    {
      this.display.setCurrent(this.resumeScreen);
      this.pxLogoImage = null;
    }
  }
}
