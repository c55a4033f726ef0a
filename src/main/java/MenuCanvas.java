/*
 * Draws the main menu on a full-screen canvas and turns key presses into row moves, choices passed
 * to game.select, music resumes and an exit dialog. There are six rows, or seven when
 * continueEnabled adds a row on top, and the sound on/off image sits on row 3, or row 4 with
 * continue. Pause state lives in the shared game object: hideNotify sets game.paused when it cuts
 * the music, and the next select key or FIRE clears it and restarts the music instead of acting on
 * the menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class MenuCanvas extends FullCanvas
{
  private battleship game;
  public int selected = 0;
  public Image menuImage;
  public Image menuOverImage;
  public Image spareImage;
  public Image backgroundImage;
  /**
   * Size is taken once at construction and used for the clip and dialogs, while the soft key
   * labels call getWidth and getHeight on each paint.
   */
  public int width = getWidth();
  public int height = getHeight();
  /**
   * When true, selection wraps over 0 to 6 instead of 0 to 5, and the menu art moves one 21 pixel
   * row down.
   */
  public boolean continueEnabled = false;
  public Runtime runtime;
  /**
   * While true, the exit dialog and Yes/No labels are drawn, and UP, DOWN and menu selection are
   * ignored.
   */
  public boolean confirmExit;
  public Image onImage;
  public Image onOverImage;
  public Image offImage;
  public Image offOverImage;
  public Image borderWithoutContinue;
  public Image borderWithContinue;
  public Image continueNormalImage;
  static Hashtable vservConfigHashTable;

  public MenuCanvas(battleship game)
  {
    this.game = game;
    this.runtime = Runtime.getRuntime();

    loadImages();
  }

  /**
   * The callee takes the arguments in a different order: text, position, anchor, flag, then g.
   */
  private void drawText(Graphics g, boolean highlighted, String text, int x, int y, int anchor)
  {
    this.game.aboutScreen.drawText(text, x, y, anchor, highlighted, g);
  }

  /**
   * Each of the four progress steps adds one to game.loadProgress and repaints the logo screen,
   * whose paint leaves once loadProgress reaches loadTotal. Any exception skips every later load
   * and step and leaves those images null; paint checks only backgroundImage, menuImage and
   * menuOverImage for null.
   */
  public final void loadImages()
  {
    try
    {
      this.borderWithoutContinue = Image.createImage("/menu_border_without_cont.png");
      this.borderWithContinue = Image.createImage("/menu_border_with_cont.png");

      this.continueNormalImage = Image.createImage("/continue_normal.png");

      this.menuImage = Image.createImage("/menu.png");
      this.menuOverImage = Image.createImage("/menu_r_over.png");

      if (this.game.logoScreen != null)
      {
        this.game.loadProgress += 1;
        this.game.logoScreen.repaint();
      }

      // These two results are not stored, so the loads count only toward the second progress step.
      Image.createImage("/continue_patch.png");

      Image.createImage("/copyright.png");

      if (this.game.logoScreen != null)
      {
        this.game.loadProgress += 1;
        this.game.logoScreen.repaint();
      }

      this.backgroundImage = Image.createImage("/pxlogo.png");
      this.onImage = Image.createImage("/on_normal.png");

      if (this.game.logoScreen != null)
      {
        this.game.loadProgress += 1;
        this.game.logoScreen.repaint();
      }

      this.offImage = Image.createImage("/off_normal.png");
      this.onOverImage = Image.createImage("/on_over.png");
      this.offOverImage = Image.createImage("/off_over.png");

      if (this.game.logoScreen != null)
      {
        this.game.loadProgress += 1;
        this.game.logoScreen.repaint();
      }
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Drops the row art and the sound images but keeps the background, borders and continue image;
   * loadImages reassigns all of them.
   */
  public final void releaseImages()
  {
    this.spareImage = null;
    this.menuOverImage = null;
    this.menuImage = null;
    this.onImage = null;
    this.offImage = null;
    this.onOverImage = null;
    this.offOverImage = null;
  }

  public final void showNotify()
  {
    // Music restarts unless it is already playing. With no player, it starts only when the menu is
    // not paused.
    if ((this.game.midiPlayer != null) && (this.game.midiPlayer.getState() != Player.STARTED))
      this.game.startSound((byte)0);
    else if ((this.game.midiPlayer == null) && (!this.game.paused))
    {
      System.out.println("77777777777777777777");
      this.game.startSound((byte)0);
    }
    System.out.println("Show Notify      " + this.game.paused);
  }

  public final void hideNotify()
  {
    System.out.println("Menu Hide called");

    // navigating suppresses exactly one hide and is cleared here.
    if (this.game.navigating)
    {
      this.game.navigating = false;
      return;
    }

    // stopSound is followed by setting soundEnabled back to true, so the user's sound setting survives
    // the pause. paused makes the next select key resume the music instead of acting on the menu.
    if ((this.game.soundEnabled) && (this.game.midiPlayer != null))
    {
      this.game.paused = true;
      this.game.stopSound();
      this.game.soundEnabled = true;
      this.confirmExit = false;
    }
  }

  /**
   * A break leaves only the first switch, so unless a case returns, the same key then goes through
   * the game-action switch.
   */
  public final void keyPressed(int keyCode)
  {
    switch (keyCode)
    {
    // With the dialog open, -6 ends the app; otherwise it resumes paused music or acts on the
    // selected row, as FIRE does.
    case -6:
      if (this.confirmExit)
      {
        // The return keeps this key out of the game-action switch after the app is shut down.
        this.game.destroyApp(false);

        vservConfigHashTable = new Hashtable();
        vservConfigHashTable.put("showAt", "both");
        vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
        vservConfigHashTable.put("categoryId", "23");
        vservConfigHashTable.put("viewMandatory_end", "true");
        VSERV_BCI_CLASS_000 vserv = new VSERV_BCI_CLASS_000(this.game, vservConfigHashTable);
        vserv.showAtEnd();
        return;
      }
      if (this.game.paused)
      {
        this.game.startSound((byte)0);
        this.game.paused = false;
      }
      else
      {
        this.game.select(this.selected, this.continueEnabled);
      }

      repaint();

      break;
    // -10 is ignored, including any game action it maps to.
    case -10:
      return;
    // -7 closes an open dialog or opens one, and when paused it also restarts the music and clears
    // paused first.
    case -7:
      if (this.confirmExit)
      {
        this.confirmExit = false;
        repaint();
      }
      else if (this.game.paused)
      {
        this.game.startSound((byte)0);
        this.game.paused = false;
        this.confirmExit = true;
        repaint();
      }
      else
      {
        this.confirmExit = true;
        repaint();
      }

      break;
    }
    switch (getGameAction(keyCode))
    {
    // Wraps upward, e.g. row 0 goes to row 5, or to row 6 when continue shows. The repaint runs
    // even when the dialog blocks the move.
    case UP:
      if (!this.confirmExit)
      {
        if (!this.continueEnabled)
        {
          if (this.selected > 0)
            this.selected -= 1;
          else
            this.selected = 5;
        }
        else if (this.selected > 0)
          this.selected -= 1;
        else {
          this.selected = 6;
        }
      }
      repaint();
      break;
    // Wraps down to row 0; with the dialog open nothing changes and no repaint is made.
    case DOWN:
      if (!this.confirmExit)
      {
        if (!this.continueEnabled)
        {
          if (this.selected < 5)
            this.selected += 1;
          else {
            this.selected = 0;
          }
          repaint();
          break;
        }
        if (this.selected < 6)
          this.selected += 1;
        else {
          this.selected = 0;
        }
        repaint();
        break;
      }
      break;
    case LEFT:
      break;
    case RIGHT:
      break;
    // While paused, FIRE only resumes the music; with the dialog open it does nothing but repaint.
    case FIRE:
      if (this.game.paused)
      {
        System.out.println("65656565655656");
        this.game.startSound((byte)0);
        this.game.paused = false;
      }
      else if (!this.confirmExit)
      {
        this.game.select(this.selected, this.continueEnabled);
      }
      repaint();
    }
  }

  public final void paint(Graphics g)
  {
    // Resets the clip to the stored size because the menu steps below narrow it.
    g.setClip(0, 0, this.width, this.height);

    if (this.backgroundImage != null)
      g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(font);
    g.setColor(255, 255, 255);

    if (!this.confirmExit)
    {
      // The labels sit in the screen corners above the soft keys.
      drawText(g, true, "Select", 2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);

      drawText(g, true, "Exit", getWidth() - 2, getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }

    if (!this.continueEnabled)
    {
      if (this.menuImage != null)
      {
        g.setClip(46, 86, 147, 147);
        g.drawImage(this.borderWithoutContinue, 46, 86, Graphics.TOP | Graphics.LEFT);

        g.drawImage(this.menuImage, 60, 96, Graphics.TOP | Graphics.LEFT);
      }

      // Clips to one 21 pixel row at 96 + selected * 21, so only that band of the highlight image
      // shows. Because the image is drawn at y 75, one row higher, row 0 shows the image's band 21
      // to 42, not 0 to 21 as in the continue layout.
      g.setClip(60, 96 + this.selected * 21, 120, 21);

      if (this.menuOverImage != null) {
        g.drawImage(this.menuOverImage, 60, 75, Graphics.TOP | Graphics.LEFT);
      }
      // The toggle box sits 2 pixels below the top of row 3, since 96 + 3 * 21 + 2 = 161; the over
      // variants are used while that row is selected.
      g.setClip(132, 161, 26, 18);

      if ((this.game.soundEnabled) && (this.selected == 3))
        g.drawImage(this.onOverImage, 132, 161, Graphics.TOP | Graphics.LEFT);
      else if ((this.game.soundEnabled) && (this.selected != 3))
        g.drawImage(this.onImage, 132, 161, Graphics.TOP | Graphics.LEFT);
      else if ((!this.game.soundEnabled) && (this.selected == 3))
        g.drawImage(this.offOverImage, 132, 161, Graphics.TOP | Graphics.LEFT);
      else if ((!this.game.soundEnabled) && (this.selected != 3))
        g.drawImage(this.offImage, 132, 161, Graphics.TOP | Graphics.LEFT);
    }
    else
    {
      if (this.menuImage != null)
      {
        // One row taller than the plain clip (147 + 21 = 168), with the menu art a row lower at
        // 117, under the continue image at 96.
        g.setClip(46, 86, 147, 168);
        g.drawImage(this.borderWithContinue, 46, 86, Graphics.TOP | Graphics.LEFT);

        g.drawImage(this.continueNormalImage, 60, 96, Graphics.TOP | Graphics.LEFT);

        g.drawImage(this.menuImage, 60, 117, Graphics.TOP | Graphics.LEFT);
      }

      g.setClip(60, 96 + this.selected * 21, 120, 21);

      if (this.menuOverImage != null) {
        g.drawImage(this.menuOverImage, 60, 96, Graphics.TOP | Graphics.LEFT);
      }
      // Row 4 in this layout: 96 + 4 * 21 + 2 = 182.
      g.setClip(132, 182, 26, 18);

      if ((this.game.soundEnabled) && (this.selected == 4))
        g.drawImage(this.onOverImage, 132, 182, Graphics.TOP | Graphics.LEFT);
      else if ((this.game.soundEnabled) && (this.selected != 4))
        g.drawImage(this.onImage, 132, 182, Graphics.TOP | Graphics.LEFT);
      else if ((!this.game.soundEnabled) && (this.selected == 4))
        g.drawImage(this.offOverImage, 132, 182, Graphics.TOP | Graphics.LEFT);
      else if ((!this.game.soundEnabled) && (this.selected != 4)) {
        g.drawImage(this.offImage, 132, 182, Graphics.TOP | Graphics.LEFT);
      }
    }

    if (this.confirmExit)
    {
      g.setClip(0, 0, getWidth(), getHeight());

      g.setFont(font);
      // Centres the box on the text width; e.g. a width of 240 and a text width of 80 give boxX
      // 80, and the box spans 86 pixels from x 75.
      int boxX = this.width / 2 - this.game.aboutScreen.measureWidth(" Do you want ") / 2;
      int boxY = this.height / 2 - 30;

      g.setColor(0, 114, 188);
      g.fillRoundRect(boxX - 5, boxY, this.game.aboutScreen.measureWidth(" Do you want ") + 6, 60, 8, 8);

      g.setColor(0, 0, 65);
      g.drawRoundRect(boxX - 5, boxY, this.game.aboutScreen.measureWidth(" Do you want ") + 6, 60, 8, 8);

      // A second outline one pixel left and up thickens the border.
      g.drawRoundRect(boxX - 4, boxY - 1, this.game.aboutScreen.measureWidth(" Do you want ") + 6, 60, 8, 8);

      g.setColor(0, 0, 0);
      drawText(g, false, "  Do you want", this.width / 2 - this.game.aboutScreen.measureWidth(" Do you want ") / 2 - 4, boxY + 15 - 4, Graphics.LEFT | Graphics.TOP);

      drawText(g, false, " to exit? ", this.width / 2 - this.game.aboutScreen.measureWidth(" to exit? ") / 2 - 3, boxY + 30 + 4, Graphics.LEFT | Graphics.TOP);

      g.setColor(255, 255, 255);
      // Placed at the very corners, without the 2 pixel inset of Select and Exit.
      drawText(g, true, "Yes", 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);

      drawText(g, true, "No", getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    }

    // Drawn last, so it covers the exit dialog when both flags are set.
    if (this.game.paused)
    {
      g.setClip(0, 0, this.width, this.height);
      // The box is sized on "to Continue." plus 15 pixels, and its 45 pixel height starts 30 above
      // boxY, which is 10 below the screen centre.
      int boxX = this.width / 2 - this.game.aboutScreen.measureWidth("to Continue.") / 2;
      int boxY = this.height / 2 + 10;

      g.setColor(0, 114, 188);
      g.fillRoundRect(boxX - 5, boxY - 30, this.game.aboutScreen.measureWidth("to Continue.") + 15, 45, 8, 8);

      g.setColor(0, 0, 65);
      g.drawRoundRect(boxX - 5, boxY - 30, this.game.aboutScreen.measureWidth("to Continue.") + 15, 45, 8, 8);

      g.setColor(0, 0, 0);
      drawText(g, false, "Press 5", this.width / 2 - this.game.aboutScreen.measureWidth("Press 5") / 2 + 1, boxY - 25, Graphics.LEFT | Graphics.TOP);

      drawText(g, false, "to Continue.", this.width / 2 - this.game.aboutScreen.measureWidth("to Continue.") / 2 + 4, boxY - 3, Graphics.LEFT | Graphics.TOP);
    }
  }
}
