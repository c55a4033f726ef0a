/*
 * High score list. checkHighScore and reload point the canvas at the score store's name and score
 * arrays, which hold five entries. paint then sorts them by ascending score in place and draws
 * each named row. checkHighScore shows the list only when the just-submitted name and score appear
 * in it; otherwise the board is reset and shown. One of these two must run before the first paint,
 * since paint reads names unguarded.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class HighScoreCanvas extends FullCanvas
{
  private battleship midlet;
  private String[] names;
  private int[] scores;
  public boolean newScoreFound = false;

  public HighScoreCanvas(battleship midlet)
  {
    this.midlet = midlet;
    this.newScoreFound = false;
  }

  private void drawText(Graphics g, boolean highlighted, String text, int x, int y, int anchor)
  {
    this.midlet.aboutScreen.drawText(text, x, y, anchor, highlighted, g);
  }

  public final void checkHighScore(BoardCanvas board, String name)
  {
    // These are the store's own arrays, so the sorting in paint reorders the store's data.
    this.names = this.midlet.scoreStore.names;
    this.scores = this.midlet.scoreStore.scores;
    int score = board.hitsToWin;
    this.newScoreFound = false;
    // Looks for an entry matching both the name and the score just stored. Finding one means the
    // store kept it among its five.
    for (int i = 0; i < 5; i++)
      if ((this.names[i] != null) && (this.names[i].equals(name)) && (this.scores[i] == score))
      {
        this.newScoreFound = true;
        break;
      }
    if (this.newScoreFound)
    {
      repaint();
      this.midlet.display.setCurrent(this); 
    }
    else
    {
      board.resetGame();    
      this.midlet.display.setCurrent(board);
    }
  }

  public final void showNotify()
  { 
    // Restarts the looping menu music if sound is on and the player is missing or not in the
    // STARTED state.
    if (this.midlet.soundEnabled)
      if ((this.midlet.midiPlayer != null) && (this.midlet.midiPlayer.getState() != Player.STARTED))
      {
        this.midlet.startSound((byte) 0);
      } else if (this.midlet.midiPlayer == null)
          this.midlet.startSound((byte) 0);
    repaint();
    serviceRepaints();
  }
    

  public final void hideNotify()
  {
    if (this.midlet.navigating)
    {
      this.midlet.navigating = false;
    } else if (this.midlet.soundEnabled)
      {
        this.midlet.stopSound();
        this.midlet.soundEnabled = true;
      } 
  }

  
  public final void reload()
  {
    this.newScoreFound = false;
    this.names = this.midlet.scoreStore.names;
    this.scores = this.midlet.scoreStore.scores;
    repaint();
  }

  public final void keyPressed(int keyCode)
  {
    switch (keyCode)
    {
    case -10:
      return;
    // right softkey: back to the menu
    case -7:
      // navigating is set even when busy blocks the change. The menu is shown directly if its
      // spareImage is loaded; otherwise a DelayedAction with code 2 is scheduled on a new Timer.
      this.midlet.navigating = true;
      if (this.midlet.busy) break;
      if (this.midlet.menuScreen.spareImage == null)
      {
        this.midlet.transitionTimer = new Timer();
        this.midlet.transitionTimer.schedule(new DelayedAction(2, this.midlet), 25L);
      }
      else
      {
        this.midlet.display.setCurrent(this.midlet.menuScreen);
        this.midlet.menuScreen.repaint();
      }

      break;
    case -6:
      break;
    }
  }

  public final void paint(Graphics g)
  {
    // number of stored entries, then sort them by score ascending
    int count = 0;
    while ((this.names[count] != null) && (++count != 5));
    // Exchange sort putting the lowest score first; names are swapped alongside to keep the pairs
    // together.
    for (int j = 0; j < count - 1; j++)
      for (int k = j + 1; k < count; k++)
        if (this.scores[k] < this.scores[j])
        {
          int tmpScore = this.scores[j];
          this.scores[j] = this.scores[k];
          this.scores[k] = tmpScore;
          String tmpName = this.names[j];
          this.names[j] = this.names[k];
          this.names[k] = tmpName;
        }
    g.setColor(0, 115, 188);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0, 0, 65);
    g.fillRect(0, 0, getWidth(), 25);
    g.setColor(255, 255, 255);
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    int titleX = getWidth() / 2 - this.midlet.aboutScreen.measureWidth("High Score") / 2;
    g.setFont(font);
    drawText(g, true, "HIGH SCORE", titleX, 6, Graphics.TOP | Graphics.LEFT);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.setColor(255, 255, 255);
    drawText(g, true, "Back", getWidth() - 2, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);

    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    g.setColor(0, 0, 0);
    // With no stored entries a centred message replaces the list.
    if (count == 0)
      drawText(g, false, "No Score Exists.", getWidth() / 2 - (this.midlet.aboutScreen.measureWidth("No Score Exists.") >> 1), getHeight() / 2, Graphics.TOP | Graphics.LEFT);
    int y = 40;
    // Rows start 40 pixels down, 20 apart, with the score at two-thirds of the width; null entries
    // are skipped without leaving a gap.
    for (int idx = 0; idx < 5; idx++)
      if (this.names[idx] != null)
      {
        drawText(g, false, this.names[idx], 5, y, Graphics.TOP | Graphics.LEFT);
        drawText(g, false, ": " + this.scores[idx], getWidth() * 2 / 3 - 5, y, Graphics.TOP | Graphics.LEFT);
        y += 20;
      }
  }
}
