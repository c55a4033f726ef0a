/*
 * Full-screen name entry shown after a game: game keys move a cursor over a keyboard of four rows
 * by ten columns, and the fire key types the selected character into a name of up to eight
 * characters, which is handed to battleship.submit. begin must run first. It sets the score, the
 * starting cell and shift, and calls updateCursor so the cursor rectangle matches row and column.
 * A background thread repaints the keyboard area every 300 ms while blinking is on, and releases
 * the images once it is off. paint composes keyboard, cursor, shift marker and name in an
 * off-screen buffer, then draws it under the score and title.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class NameEntryCanvas extends FullCanvas
  implements Runnable
{
  public boolean running = true;
  public boolean blinking = false;
  public boolean shiftOn;
  /**
   * True only until the first character is typed after begin; it makes the shift that begin
   * switches on apply to that one character.
   */
  public boolean firstKey;
  public Image keyboardImage;
  public Image buffer;
  public Graphics offscreen;
  public Thread thread;
  public boolean active;
  /**
   * Centres the 146-pixel-wide keyboard buffer horizontally; on a 176-pixel screen this gives (176
   * - 146) / 2 = 15.
   */
  public int keyboardX = (getWidth() - 146) / 2;
  public int keyboardY = 75;
  public int maxNameLength = 8;
  public int cellGap = 1;
  public int rowGap = 5;
  public int cursorX;
  public int cursorY;
  public int cursorWidth;
  public int cursorHeight;
  public int cellWidth = 12;
  public int cellHeight = 12;
  public int marginX = 8;
  public int marginY = 5;
  public int frameTick;
  public int row;
  public int column;
  public int bufferWidth;
  public int bufferHeight;
  /**
   * Button rectangles are in buffer coordinates. They are the cursor targets for columns 6 to 9 of
   * row 3, and shiftButtonX/Y also places the shift arrow.
   */
  public int shiftButtonX = 86;
  public int shiftButtonY = 56;
  public int shiftButtonWidth = 12;
  public int shiftButtonHeight = 12;
  public int deleteButtonX = 99;
  public int deleteButtonY = 56;
  public int deleteButtonWidth = 12;
  public int deleteButtonHeight = 12;
  public int clearButtonX = 114;
  public int clearButtonY = 56;
  public int clearButtonWidth = 20;
  public int clearButtonHeight = 12;
  public int submitButtonX = 118;
  public int submitButtonY = 73;
  public int submitButtonWidth = 20;
  public int submitButtonHeight = 20;
  /**
   * Shown only in the "Score:" line; battleship.submit records gameBoard.hitsToWin, not this
   * value.
   */
  public int score;
  /**
   * Column to return to when the cursor leaves the submit button, which is reached only by moving
   * vertically.
   */
  public int savedColumn;
  public String name;
  public battleship game;
  /**
   * Row 3 holds only six typeable characters; columns 6 to 9 there are buttons, so pressKey and
   * updateCursor treat them separately.
   */
  public String[][] keys = { { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" }, { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j" }, { "k", "l", "m", "n", "o", "p", "q", "r", "s", "t" }, { "u", "v", "w", "x", "y", "z", "~", "@", "#", "$" } };

  public NameEntryCanvas(battleship game)
  {
    this.game = game;
    this.name = "";
    this.bufferWidth = 146;
    this.bufferHeight = 98;
    // The thread starts at construction and waits 500 ms before its loop. Until blinking is set it
    // only sleeps, or releases images.
    this.thread = new Thread(this);
    this.thread.start();
    this.active = true;
    this.blinking = false;
  }

  public final void startBlink()
  {
    this.blinking = true;
  }

  private void stopBlink()
  {
    this.blinking = false;
  }

  /**
   * Restarts the looping menu music when sound is on and no player is running: a player not in the
   * STARTED state, or a null one, both lead to startSound(0), which builds a new player.
   */
  public final void showNotify()
  {
    repaint();
    serviceRepaints();
    if (this.game.soundEnabled)
      if ((this.game.midiPlayer != null) && (this.game.midiPlayer.getState() != Player.STARTED))
      {
        this.game.startSound((byte) 0);
      } else if (this.game.midiPlayer == null)
          this.game.startSound((byte) 0);
  }

  /**
   * When the screen is hidden by a deliberate switch (navigating set), only the flag is cleared
   * and the music keeps playing. Otherwise the music is stopped while the sound setting stays on,
   * so showNotify can restart it.
   */
  public final void hideNotify()
  {
    if (this.game.navigating)
    {
      this.game.navigating = false;
    } else if (this.game.soundEnabled)
      {
        this.game.stopSound();
        this.game.soundEnabled = true;
      }
  }

  private void drawText(Graphics g, boolean highlighted, String text, int x, int y, int anchor)
  {
    this.game.aboutScreen.drawText(text, x, y, anchor, highlighted, g);
  }

  public final void begin(int score)
  {
    // The cursor starts on row 1, column 0 with shift on, so the first letter typed is upper case.
    this.score = score;
    this.shiftOn = true;
    this.firstKey = true;
    this.cursorX = this.marginX;
    this.cursorY = this.marginY;
    this.savedColumn = 0;
    this.column = 0;
    this.row = 1;
    this.cursorWidth = this.cellWidth;
    this.cursorHeight = this.cellHeight;
    // Must follow the row and column assignments; it overwrites the cursor position and size set
    // just above.
    updateCursor();
    // Turning blinking on lets the thread repaint and keeps it from releasing the keyboard image.
    startBlink();
  }

  public final void loadKeyboardImage()
  {
    try
    {
      // On an IOException the image stays null and paint simply draws no keyboard.
      this.keyboardImage = Image.createImage("/keyboard.png");
    }
    catch (IOException ignored)
    {
    }
  }

  private synchronized void releaseImages()
  {
    this.keyboardImage = null;
    this.offscreen = null;
    // Nulling offscreen makes the next paint allocate a new buffer.
    this.buffer = null;
  }

  private void pressKey()
  {
    // Typeable cells are rows 0 to 2 and row 3 up to column 5. Input beyond maxNameLength is
    // ignored. With shift on, "a" becomes "A"; digits and symbols are unchanged by toUpperCase.
    if (((this.row == 3) && (this.column <= 5)) || (this.row < 3))
    {
      if (this.name.length() < this.maxNameLength)
        if (!this.shiftOn)
        {
          this.name += this.keys[this.row][this.column];
        } else
        {
          this.name += this.keys[this.row][this.column].toUpperCase();
          // Shift from begin is one-shot and switches off after the first character. Shift toggled
          // with the button clears firstKey, so it stays on until toggled again.
          if (this.firstKey)
            this.shiftOn = false;
          this.firstKey = false;
        }
    }
    // columns 6 to 9 of the last row are the shift, delete, clear and submit buttons
    else if (this.row == 3)
      if (this.column == 6)
      {
        if (this.shiftOn == true)
          this.shiftOn = false;
        else
          this.shiftOn = true;
        this.firstKey = false;
      } else if (this.column == 7)
        {
          // Deleting from an empty name does nothing.
          if (this.name.length() > 0)
            this.name = this.name.substring(0, this.name.length() - 1);
        } else if (this.column == 8)
          {
            this.name = "";
          } else if ((this.column == 9) && (this.name.length() > 0))
          {
            stopBlink();
            this.game.menuScreen.continueEnabled = false;
            this.game.submit(this.name);
          }
  }

  private void updateCursor()
  {
    // Row 3, columns 6 to 9 take the fixed button rectangles. Every other cell takes a grid
    // position: for row 1, column 2 this is x = 8 + 12*2 + 2*1 = 34 and y = 5 + 12*1 + 1*5 = 22.
    if (this.row == 3)
      if (this.column == 6)
      {
        this.cursorX = this.shiftButtonX;
        this.cursorWidth = this.shiftButtonWidth;
        this.cursorY = this.shiftButtonY;
        this.cursorHeight = this.shiftButtonHeight;
      } else if (this.column == 7)
        {
          this.cursorX = this.deleteButtonX;
          this.cursorWidth = this.deleteButtonWidth;
          this.cursorY = this.deleteButtonY;
          this.cursorHeight = this.deleteButtonHeight;
        } else if (this.column == 8)
          {
            this.cursorX = this.clearButtonX;
            this.cursorWidth = this.clearButtonWidth;
            this.cursorY = this.clearButtonY;
            this.cursorHeight = this.clearButtonHeight;
          } else if (this.column == 9)
            {
              this.cursorX = this.submitButtonX;
              this.cursorWidth = this.submitButtonWidth;
              this.cursorY = this.submitButtonY;
              this.cursorHeight = this.submitButtonHeight;
            } else
            {
              this.cursorWidth = this.cellWidth;
              this.cursorHeight = this.cellHeight;
              this.cursorX = (this.marginX + this.cellWidth * this.column + this.column * this.cellGap);
              this.cursorY = (this.marginY + this.cellHeight * this.row + this.row * this.rowGap);
            }
      else
      {
        this.cursorWidth = this.cellWidth;
        this.cursorHeight = this.cellHeight;
        this.cursorX = (this.marginX + this.cellWidth * this.column + this.column * this.cellGap);
        this.cursorY = (this.marginY + this.cellHeight * this.row + this.row * this.rowGap);
      }
  }

  public final void keyPressed(int keyCode)
  {
    switch (keyCode)
    {
    // This code is ignored without calling updateCursor.
    case -10:
      return;
    // left softkey: submit
    case -6:
      if (this.name.length() > 0)
      {
        stopBlink();
        this.game.menuScreen.continueEnabled = false;
        this.game.submit(this.name);
        // Set after submit so the hideNotify caused by the screen change keeps the music playing.
        this.game.navigating = true;
      }
      break;
    // right softkey: cancel and go back to the menu
    case -7:
      // Ignored while a screen transition holds game.busy. Otherwise a DelayedAction with code 2
      // is scheduled on a new Timer after 25 ms.
      if (!this.game.busy)
      {
        stopBlink();
        this.game.menuScreen.continueEnabled = false;
        this.game.transitionTimer = new Timer();
        this.game.transitionTimer.schedule(new DelayedAction(2, this.game), 25L);
        this.game.navigating = true;
      }
      break;
    default:
      // The cursor is recomputed after any game action.
      switch (getGameAction(keyCode))
      {
      case UP:
        if (this.row > 0)
        {
          // Up from submit stays on row 3 and moves to savedColumn. If that column is 9 (submit
          // was entered from row 0, column 9), it lands on the clear button instead and remembers
          // 8.
          if ((this.row == 3) && (this.column == 9))
            if (this.savedColumn == 9)
            {
              this.column = 8;
              this.savedColumn = 8;
            } else
            {
              this.column = this.savedColumn;
            }
          else
            this.row -= 1;
        } else if (this.row == 0)
          {
            // Up from the top row wraps to the submit button and remembers the column for the way
            // back.
            this.savedColumn = this.column;
            this.column = 9;
            this.row = 3;
          }
        break;
      case DOWN:
        if (this.row < 3)
        {
          this.row += 1;
        } else if ((this.row == 3) && (this.column == 9))
          {
            this.row = 0;
            this.column = this.savedColumn;
          }
          else if ((this.row == 3) && (this.column <= 8))
          {
            this.savedColumn = this.column;
            this.column = 9;
          }
        break;
      case LEFT:
        if (this.column > 0)
        {
          this.column -= 1;
        } else
        {
          // Left from column 0 wraps to column 9, except on row 3, where it stops at clear (8) so
          // submit is never reached sideways.
          this.column = 9;
          if ((this.row == 3) && (this.column == 9))
            this.column = 8;
        }
        break;
      case RIGHT:
        if (this.column < 9)
        {
          this.column += 1;
          // Right on row 3 skips submit: stepping from clear (8) wraps to column 0.
          if ((this.row == 3) && (this.column == 9))
            this.column = 0;
        }
        else
        {
          this.column = 0;
        }
        break;
      case FIRE:
        pressKey();
      }
      updateCursor();
    }
  }

  public final void run()
  {
    try
    {
      Thread.sleep(500L);
    }
    catch (Exception ignored)
    {
    }
    // The outer loop ends only once running is false and the inner loop has left. Active is set in
    // the constructor and not cleared anywhere in this class.
    while (this.running)
      while (this.active)
        if (this.blinking)
        {
          // Repaints only the keyboard rectangle, a pixel larger than the 146 by 98 buffer. The
          // 300 ms sleep sets the blink rate.
          repaint(this.keyboardX, this.keyboardY, 148, 100);
          try
          {
            Thread.sleep(300L);
          }
          catch (Exception ignored)
          {
          }
        } else
        {
          // Once blinking stops, the keyboard image and buffer are dropped and a collection is
          // requested. showNameEntry therefore calls startBlink before loading the image again.
          if ((this.keyboardImage != null) && (!this.blinking))
          {
            releaseImages();
            Runtime runtime = Runtime.getRuntime();
            runtime.gc();
          }
          try
          {
            Thread.sleep(500L);
          }
          catch (Exception ignored)
          {
          }
        }
  }

  public final synchronized void paint(Graphics g)
  {
    // The buffer is created lazily and recreated after releaseImages, which waits for a paint in
    // progress.
    if (this.offscreen == null)
    {
      this.buffer = Image.createImage(this.bufferWidth, this.bufferHeight);
      this.offscreen = this.buffer.getGraphics();
    }
    // Redrawing the keyboard each frame wipes the previous cursor and name from the buffer.
    if (this.keyboardImage != null)
      this.offscreen.drawImage(this.keyboardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    // The cursor is drawn only on every third paint (frameTick 2, 4, then 6, which resets it to
    // 0). With the thread's 300 ms repaints this makes it flash.
    this.frameTick += 2;
    if (this.frameTick == 6)
    {
      this.offscreen.setColor(255, 0, 0);
      this.frameTick = 0;
      this.offscreen.drawRect(this.cursorX, this.cursorY, this.cursorWidth, this.cursorHeight);
    }
    if (this.shiftOn)
    {
      this.offscreen.setColor(255, 0, 0);
      // Three small red fills form an up-arrow on the shift button while shift is on.
      this.offscreen.fillRect(this.shiftButtonX + 6, this.shiftButtonY + 2, 1, 1);
      this.offscreen.fillRect(this.shiftButtonX + 4, this.shiftButtonY + 4, 5, 1);
      this.offscreen.fillRect(this.shiftButtonX + 5, this.shiftButtonY + 3, 3, 8);
    }
    this.offscreen.setColor(0, 0, 0);
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    this.offscreen.setFont(font);
    // The name sits on a baseline 90 pixels down the buffer, near its 98-pixel bottom.
    drawText(this.offscreen, false, this.name, 13, 90, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(2, 75, 155);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    g.setColor(255, 255, 255);
    // The score line is centred using the about screen's text measurement, matching the drawText
    // that renders it.
    int scoreX = (getWidth() - this.game.aboutScreen.measureWidth("Score: " + this.score)) / 2;
    drawText(g, true, "Score: " + this.score, scoreX, 15, Graphics.TOP | Graphics.LEFT);
    drawText(g, true, "Enter your name", (getWidth() - this.game.aboutScreen.measureWidth("Enter your name")) / 2, 35, Graphics.TOP | Graphics.LEFT);
    g.drawImage(this.buffer, this.keyboardX, this.keyboardY, Graphics.TOP | Graphics.LEFT);
    // Softkey labels go in the bottom corners.
    drawText(g, true, "Submit", 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    drawText(g, true, "Cancel", getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
  }
}
