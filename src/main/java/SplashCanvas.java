import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen shown for about one second. It goes to the menu, or to resumeScreen when fromGame
 * is set.
 */
public final class SplashCanvas extends FullCanvas
{
  public Image pxLogoImage;
  public Image copyrightImage;
  private Display display;
  public battleship game;
  public BoardCanvas resumeScreen;
  private Timer timer = new Timer();

  public boolean fromGame;

  public SplashCanvas(Display paramDisplay, battleship parambattleship)
  {
    this.display = paramDisplay;
    this.game = parambattleship;
    try
    {
      this.pxLogoImage = Image.createImage("/pxlogo.png");
      this.copyrightImage = Image.createImage("/copyright.png");
    }
    catch (IOException localIOException)
    {
    }
  }

  public final void keyPressed(int paramInt)
  {
  }

  public final void paint(Graphics paramGraphics)
  {
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.fillRect(0, 0, getWidth(), getHeight());

    int i = getWidth() / 2 - this.pxLogoImage.getWidth() / 2;
    int j = getHeight() / 2 - this.pxLogoImage.getHeight() / 2;

    paramGraphics.drawImage(this.pxLogoImage, i, j, Graphics.TOP | Graphics.LEFT);

    paramGraphics.setColor(0, 0, 0);
    paramGraphics.fillRect(0, getHeight() - 16, getWidth(), 16);

    i = getWidth() / 2 - this.copyrightImage.getWidth() / 2;

    paramGraphics.drawImage(this.copyrightImage, i, getHeight() - 13, Graphics.TOP | Graphics.LEFT);
  }

  public final void pointerPressed(int paramInt1, int paramInt2)
  {
  }

  /**
   * advance runs on the timer thread one second after the canvas becomes visible.
   */
  public final void showNotify()
  {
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
    // Cancels the timer before the screen switch, so a pending task cannot fire a second time.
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
