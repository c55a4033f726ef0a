/*
 * Stand-in for the Nokia UI API's full-screen Canvas, which no registry serves. The game calls
 * nothing of it beyond Canvas: it only puts the canvas in full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }
}
