/*
 * Runs a two-grid naval battle on a full-screen Nokia canvas. The player steers a cursor to lay
 * five ships on a 12-row by 10-column grid, a random bot fleet is laid out at construction and on
 * reset, and the two sides then take turns shooting until one fleet is fully hit. Key presses
 * arrive through keyPressed and handleKey on the system event thread. Meanwhile run loops on its
 * own thread and, whenever botTurn is set, walks the bot through showing the player's grid,
 * choosing a cell with botChooseMove and firing; it keeps the turn after a hit and hands it back
 * after a miss. Both threads share the grids, the turn and mode flags and the score counters, and
 * paint renders whichever grid placementMode selects into an offscreen image before copying it to
 * the screen. Cells map to pixels as x = 16 + 21 * col and y = 51 + 21 * row, and the cursor,
 * aiming and bounds checks are written in those pixel terms, while the bot's logic works in grid
 * cells.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Grid cells: 0 empty, 1..5 ship type, ship type * 10 once hit, 100 a miss.
public final class BoardCanvas extends FullCanvas implements Runnable {
   /**
    * Captured once at construction; the offscreen board, the clip resets and the centring offsets
    * in paint all use these copies, so the offsets stay zero unless the canvas size later differs
    * from them.
    */
   public final int width = this.getWidth();
   public final int height = this.getHeight();
   /**
    * Bold medium system font that drawSunkBanner and the start prompt on the bot grid select
    * before drawing their text.
    */
   public Font font;
   /**
    * Offscreen buffer, two pixels taller than the screen, that paint draws everything into before
    * copying it to the real graphics in a single drawImage call.
    */
   public Image boardImage;
   public Image gridImage;
   public Image destroyerImage;
   public Image destroyerVerticalImage;
   public Image cruiserImage;
   public Image cruiserVerticalImage;
   public Image submarineImage;
   public Image submarineVerticalImage;
   public Image patrolImage;
   public Image patrolVerticalImage;
   public Image uBootImage;
   public Image uBootVerticalImage;
   public Image explosionImage;
   /**
    * Vertical strip of ship names in 11-pixel bands; paint clips to one band and shifts the image
    * up by the band index to show the name for the current headline.
    */
   public Image shipNameImage;
   /**
    * Width of one glyph in the points strip, taken as a tenth of the strip width because the strip
    * holds ten digit glyphs side by side; drawHitScore clips to this width.
    */
   public int digitWidth;
   public int digitHeight;
   /**
    * Strip with two 10-pixel bands; paint shows the upper band while the bot grid is up and the
    * lower band while the player's grid is up after the battle has begun.
    */
   public Image playerBotImage;
   public Image pointsImage;
   public Image hitBlockImage;
   public Image scorePanelImage;
   /**
    * Paint counter for the blinking aiming frame; it only advances on paints where that frame is
    * eligible to be drawn.
    */
   public byte blinkTick;
   /**
    * Each flag lets paint latch the pixel position of that player ship from the first cell it
    * finds holding the ship type, which is the top-left cell because the scan runs row by row;
    * once cleared, the position stays fixed even after the ship's cells turn into hit values.
    */
   public boolean destroyerPosPending = true;
   public boolean cruiserPosPending = true;
   public boolean submarinePosPending = true;
   public boolean patrolPosPending = true;
   public boolean uBootPosPending = true;
   /**
    * Set when the player confirms the start prompt; while placementMode is true, paint uses it to
    * swap the ship-name band for the score panel.
    */
   public boolean battleStarted = false;
   public boolean gameOver = false;
   /**
    * Raised after the fifth player ship is placed; while it is set, the fire key starts the battle
    * instead of doing anything else.
    */
   public boolean showStartPrompt;
   /**
    * Bot targeting mode: true means the next shot is picked at random, false means the bot is
    * working outward from huntCol and huntRow.
    */
   public boolean needNewTarget = true;
   /**
    * Result of the bot's latest shot; run ends the bot's turn after a miss and keeps it after a
    * hit.
    */
   public boolean botMissed;
   public Thread thread;
   /**
    * Gate for all work in run; hideNotify clears it when the board is the current screen and
    * resumeGame sets it again.
    */
   public boolean running;
   public Graphics boardGraphics;
   /**
    * True while the bot owns the turn; set in handleKey after a player miss, cleared by run after
    * a bot miss and when the player wins.
    */
   public boolean botTurn = false;
   /**
    * Selects which grid is shown and which input applies: true shows the player's grid, both
    * during placement and during the bot's turn, and false shows the bot's grid, where the player
    * aims. continueBotTurn sets it at the start of a bot turn and run clears it after a bot miss.
    */
   public boolean placementMode = true;
   /**
    * Set once the fifth ship is written into playerGrid; from then on the placement branches of
    * the keys are skipped and the aiming branches become possible.
    */
   public boolean allShipsPlaced = false;
   /**
    * Each bot ship stays undrawn until all its cells are hit; clearing the flag at that moment
    * also makes the reveal, sound and banner happen only once. resetGame sets them to true.
    */
   public boolean botDestroyerHidden;
   public boolean botCruiserHidden;
   public boolean botSubmarineHidden;
   public boolean botPatrolHidden;
   public boolean botUBootHidden;
   /**
    * Cleared when the last cell of that player ship is hit, so countPlayerHits raises the banner
    * and sound once per ship; resetGame sets them to true.
    */
   public boolean playerDestroyerAlive;
   public boolean playerCruiserAlive;
   public boolean playerSubmarineAlive;
   public boolean playerPatrolAlive;
   public boolean playerUBootAlive;
   /**
    * Asks paint to draw the sunk banner; run and the game-over paths clear it after a pause, so
    * the banner stays on screen about two seconds.
    */
   public boolean messagePending;
   /**
    * Pixel position of the top-left cell of each player ship, latched by paint; 0 means the ship
    * is not placed yet, since a placed ship has an x of at least 16.
    */
   public int destroyerX;
   public int destroyerY;
   public int cruiserX;
   public int cruiserY;
   public int submarineX;
   public int submarineY;
   public int patrolX;
   public int patrolY;
   public int uBootX;
   public int uBootY;
   /**
    * Top-left pixel of the ship being placed; it sits on a cell corner because it moves in steps
    * of 21 from (16, 51) and randomizeCursor sets it from cell numbers.
    */
   public int cursorX = 0;
   public int cursorY = 0;
   /**
    * Top-left pixel of the player's aiming frame on the bot grid; -100 parks it off screen and
    * also disables the aiming keys and the fire branch during the bot's turn, until seekTarget
    * moves it back.
    */
   public int targetX = 0;
   public int targetY = 0;
   /**
    * Grid cell of the player's most recent shot, hit or miss; seekTarget searches outward from it
    * to place the aiming frame again.
    */
   public int lastHitCol = 0;
   public int lastHitRow = 0;
   /**
    * Top-left pixel of the bot's target frame on the player grid; -100 hides it between shots.
    */
   public int highlightX = 0;
   public int highlightY = 0;
   /**
    * Cell the bot fires at next, set by botChooseMove and its helpers and read by run when the
    * shot lands.
    */
   public int targetCol = 0;
   public int targetRow = 0;
   /**
    * Ship type being placed, 1 to 5; it also selects the image drawn at the cursor and the ship
    * length used by the move, rotate and fire checks.
    */
   public int placingShip = 1;
   /**
    * Pause in milliseconds between the steps of a bot turn in run.
    */
   public int moveDelay = 500;
   /**
    * Anchor cell for hunt mode, a hit on a ship not yet sunk; walkHuntDirection moves it along a
    * line of hits as it searches.
    */
   public int huntCol = 0;
   public int huntRow = 0;
   /**
    * Direction the hunt tries first, in the coding used by walkHuntDirection; noUnsunkNeighbour
    * sets it to point away from a neighbouring live hit.
    */
   public int huntDirection = 0;
   /**
    * Bot's shot count on the player grid, hits and misses together, rebuilt by countPlayerHits and
    * shown as the bot's score.
    */
   public int damageTaken = 0;
   public int missesTaken = 0;
   public int playerSunkCount = 0;
   /**
    * Player's shot count on the bot grid: the recount in handleKey adds one for every hit and
    * every miss, so three hits and two misses give 5.
    */
   public int damageDealt = 0;
   public int extraDamage = 0;
   public int botSunkCount = 0;
   /**
    * Shots the player needed to win, fixed when the fifth bot ship sinks; scoreStore.qualifies
    * judges it to decide whether the win goes on to the name screen.
    */
   public int hitsToWin = 0;
   /**
    * Bot ship positions are grid units, the column and row of the top-left cell, not pixels; paint
    * converts them with the cell formula.
    */
   public int botDestroyerX;
   public int botDestroyerY;
   public int botCruiserX;
   public int botCruiserY;
   public int botSubmarineX;
   public int botSubmarineY;
   public int botPatrolX;
   public int botPatrolY;
   public int botUBootX;
   public int botUBootY;
   public String botDestroyerOrientation;
   public String botCruiserOrientation;
   public String botSubmarineOrientation;
   public String botPatrolOrientation;
   public String botUBootOrientation;
   /**
    * Orientation strings are compared with equals, so only these two exact values steer drawing,
    * moving and placing.
    */
   public String destroyerOrientation = "horizontal";
   public String cruiserOrientation = "horizontal";
   public String submarineOrientation = "horizontal";
   public String patrolOrientation = "horizontal";
   public String uBootOrientation = "horizontal";
   public String statusText = "";
   /**
    * Doubles as a state key: paint compares it with fixed strings to pick the ship-name band
    * during placement and to choose which side's shot and sunk counts the panel shows.
    */
   public String headline = "Place Destroyer";
   /**
    * Name of the ship just sunk, shown on the first line of the sunk banner.
    */
   public String eventText = "";
   /**
    * Indexed [row][col], 12 rows by 10 columns; cell (col, row) sits at pixel (16 + 21 * col, 51 +
    * 21 * row), so the grid spans x 16 to 226 and y 51 to 303, the limits used by the move checks.
    */
   public byte[][] playerGrid = new byte[12][10];
   /**
    * Same encoding for the bot's fleet; this is the grid the player fires into.
    */
   public byte[][] botGrid = new byte[12][10];
   /**
    * Shared game object that owns the screens, sounds, timers and score store this canvas drives.
    */
   public battleship game;
   public Runtime runtime;
   /**
    * Source for every random choice here: the bot fleet layout, the suggested spot for each next
    * player ship, and the bot's random shots.
    */
   public Random random = new Random();
   /**
    * Drawn at the bottom left of every frame, after and outside the offscreen board.
    */
   public Image downImage;

   /**
    * Builds the offscreen board, parks the cursors on the top-left cell and the bot highlight off
    * screen, lays out the bot fleet, starts the turn thread and loads the images.
    */
   public BoardCanvas(battleship game) {
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      this.game = game;
      this.boardImage = Image.createImage(this.width, this.height + 2);
      this.boardGraphics = this.boardImage.getGraphics();

      this.cursorX = 16;
      this.cursorY = 51;
      this.targetX = 16;
      this.targetY = 51;
      this.lastHitCol = 0;
      this.lastHitRow = 0;
      this.highlightX = -100;
      this.highlightY = -100;
      // Places ship 1, and placeBotShip chains on to ships 2 through 5, so this one call fills
      // botGrid with the whole bot fleet.
      this.placeBotShip(1);
      // The thread starts before the images load; run only sleeps in 300 ms steps until running is
      // set through resumeGame.
      this.thread = new Thread(this);
      this.thread.start();
      this.loadImages();
      this.runtime = Runtime.getRuntime();
   }

   /**
    * Called when the canvas leaves the screen; it stops the turn loop only if showNotify has
    * recorded the board as the current screen.
    */
   public final void hideNotify() {
      this.game.visible = false;
      if (this.game.screenName.equals("canvas")) {
         this.running = false;
      }

      // navigating is a one-shot flag: it lets the sound carry over exactly one hide, then normal
      // stopping resumes.
      if (this.game.navigating) {
         this.game.navigating = false;
      } else {
         this.game.stopSound();
      }

      // Debug output only; it changes no state.
      System.out.println("sdkfjbvsfjbv     " + this.game.visible);
      this.repaint();
      this.serviceRepaints();
   }

   /**
    * Records the board as the current screen, which hideNotify checks before stopping the turn
    * loop.
    */
   public final void showNotify() {
      this.game.screenName = "canvas";
      this.repaint();
      this.serviceRepaints();
   }

   /**
    * Loads every image from the jar in order, advancing game.loadProgress and repainting the logo
    * screen between groups. Any failure is swallowed and leaves that image and every later one
    * null; paint checks most of them for null before drawing.
    */
   public final void loadImages() {
      try {
         this.pointsImage = Image.createImage("/points.png");
         this.hitBlockImage = Image.createImage("/hit_block.png");
         ++this.game.loadProgress;
         this.game.logoScreen.repaint();
         this.scorePanelImage = Image.createImage("/score_panel.png");
         this.shipNameImage = Image.createImage("/shipsname.png");
         ++this.game.loadProgress;
         this.game.logoScreen.repaint();
         this.playerBotImage = Image.createImage("/player_bot.png");
         this.gridImage = Image.createImage("/grid.png");
         ++this.game.loadProgress;
         this.game.logoScreen.repaint();
         this.destroyerImage = Image.createImage("/ship1.png");
         this.destroyerVerticalImage = Image.createImage("/ship11.png");
         this.cruiserImage = Image.createImage("/ship2.png");
         this.cruiserVerticalImage = Image.createImage("/ship22.png");
         this.submarineImage = Image.createImage("/ship3.png");
         this.submarineVerticalImage = Image.createImage("/ship33.png");
         this.patrolImage = Image.createImage("/ship4.png");
         this.patrolVerticalImage = Image.createImage("/ship44.png");
         this.uBootImage = Image.createImage("/ship5.png");
         this.uBootVerticalImage = Image.createImage("/ship55.png");
         this.explosionImage = Image.createImage("/explode.png");
         this.game.logoScreen.repaint();
         this.downImage = Image.createImage("/down.png");
         // The points strip holds ten digit glyphs side by side, so one glyph is a tenth of its
         // width; a 130-pixel strip would give 13.
         this.digitWidth = this.pointsImage.getWidth() / 10;
         this.digitHeight = this.pointsImage.getHeight();
      } catch (Exception e) {
      }
   }

   /**
    * Re-enables the turn loop in run, which carries on from whatever flags are set at that moment.
    */
   public final void resumeGame() {
      this.running = true;
   }

   /**
    * Returns every flag, counter, position and string to its start value, empties both grids and
    * lays out a fresh bot fleet, leaving the board ready to place the destroyer.
    */
   public final void resetGame() {
      this.destroyerPosPending = true;
      this.cruiserPosPending = true;
      this.submarinePosPending = true;
      this.patrolPosPending = true;
      this.uBootPosPending = true;
      this.battleStarted = false;
      this.gameOver = false;
      this.showStartPrompt = false;
      this.needNewTarget = true;
      this.botTurn = false;
      this.placementMode = true;
      this.allShipsPlaced = false;
      // Hidden and alive flags start true so that each ship's first sinking is announced.
      this.botDestroyerHidden = true;
      this.botCruiserHidden = true;
      this.botSubmarineHidden = true;
      this.botPatrolHidden = true;
      this.botUBootHidden = true;
      this.playerDestroyerAlive = true;
      this.playerCruiserAlive = true;
      this.playerSubmarineAlive = true;
      this.playerPatrolAlive = true;
      this.playerUBootAlive = true;
      this.messagePending = false;
      this.destroyerX = 0;
      this.destroyerY = 0;
      this.cruiserX = 0;
      this.cruiserY = 0;
      this.submarineX = 0;
      this.submarineY = 0;
      this.patrolX = 0;
      this.patrolY = 0;
      this.uBootX = 0;
      this.uBootY = 0;
      this.cursorX = 16;
      this.cursorY = 51;
      this.targetX = 16;
      this.targetY = 51;
      this.lastHitCol = 0;
      this.lastHitRow = 0;
      this.highlightX = -100;
      this.highlightY = -100;
      this.targetCol = 0;
      this.targetRow = 0;
      this.placingShip = 1;
      this.moveDelay = 500;
      this.huntCol = 0;
      this.huntRow = 0;
      this.huntDirection = 0;
      this.damageTaken = 0;
      this.missesTaken = 0;
      this.playerSunkCount = 0;
      this.damageDealt = 0;
      this.extraDamage = 0;
      this.botSunkCount = 0;
      this.hitsToWin = 0;

      // Both grids must be all zero before placeBotShip runs, because its checks treat any
      // non-zero cell as taken.
      for (int row = 0; row < 12; ++row) {
         for (int col = 0; col < 10; ++col) {
            this.playerGrid[row][col] = 0;
            this.botGrid[row][col] = 0;
         }
      }

      this.destroyerOrientation = "horizontal";
      this.cruiserOrientation = "horizontal";
      this.submarineOrientation = "horizontal";
      this.patrolOrientation = "horizontal";
      this.uBootOrientation = "horizontal";
      this.statusText = "";
      this.headline = "Place Destroyer";
      this.eventText = "";
      this.placeBotShip(1);
   }

   /**
    * Draws a rounded panel 43 pixels tall whose top sits 51 pixels above the bottom edge, with
    * eventText and a fixed second line, each centred using the about screen's text measure.
    */
   private void drawSunkBanner(Graphics graphics) {
      int top = this.height - 51;
      graphics.setColor(105, 210, 255);
      graphics.fillRoundRect(16, top, this.width - 32, 43, 6, 6);
      graphics.setColor(0, 0, 0);
      graphics.drawRoundRect(16, top, this.width - 32, 43, 6, 6);
      graphics.drawRoundRect(17, top + 1, this.width - 32 - 2, 41, 6, 6);
      graphics.setFont(this.font);
      int nameX = (this.width - this.game.aboutScreen.measureWidth(this.eventText)) / 2;
      // The two lines start 5 and 23 pixels below the panel top.
      top += 5;
      this.drawText(graphics, false, this.eventText, nameX, top, Graphics.TOP | Graphics.LEFT);
      int lineX = (this.width - this.game.aboutScreen.measureWidth("has been destroyed")) / 2;
      top += 18;
      this.drawText(graphics, false, "has been destroyed", lineX, top, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Sends all board text through the about screen's renderer, so board text is drawn the same way
    * as that screen's text; the highlight flag is passed straight through.
    */
   private void drawText(Graphics graphics, boolean highlight, String text, int x, int y, int anchor) {
      this.game.aboutScreen.drawText(text, x, y, anchor, highlight, graphics);
   }

   /**
    * Switches to the bot grid for aiming and to the player's score pair; called when the start
    * prompt is confirmed.
    */
   private void beginBattle() {
      this.headline = "My Hits My Sunk";
      this.placementMode = false;
      this.repaint();
   }

   /**
    * Plays the hit sound for 1 or the miss sound for 2 when play is set. If that sound is already
    * active, the game's MIDI player is stopped, freed and closed first so the effect starts over.
    * An exception while releasing the player is swallowed and also skips the new sound.
    */
   private boolean restartShotSound(byte sound, boolean play) {
      if (play) {
         play = false;
         switch (sound) {
            case 1:
               if (this.game.hitSoundActive) {
                  try {
                     this.game.midiPlayer.stop();
                     this.game.midiPlayer.deallocate();
                     this.game.midiPlayer.close();
                     this.game.playShotSound(1);
                  } catch (Exception e) {
                  }
               } else {
                  this.game.playShotSound(1);
               }
               break;
            case 2:
               if (this.game.missSoundActive) {
                  try {
                     this.game.midiPlayer.stop();
                     this.game.midiPlayer.deallocate();
                     this.game.midiPlayer.close();
                     this.game.playShotSound(2);
                  } catch (Exception e) {
                  }
               } else {
                  this.game.playShotSound(2);
               }
               break;
            default:
               break;
         }
      }

      return play;
   }

   /**
    * Redraws the whole board into boardImage on every call, then copies it to the screen. The
    * first part draws the player grid when placementMode is true, the second the bot grid when it
    * is false; the sunk banner and the bottom-left image go on top of either.
    */
   public final void paint(Graphics graphics) {
      if (this.gridImage != null) {
         this.boardGraphics.drawImage(this.gridImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      }

      this.boardGraphics.setColor(0, 0, 0);
      if (this.placementMode) {
         // Before the battle the header shows the name band for the ship being placed; once the
         // battle has begun, this branch only runs during the bot's turn.
         if (!this.battleStarted) {
            int nameIndex = 0;
            // The index is the band number in the name strip for each headline; e.g. "Place
            // Cruiser" gives 3, so the strip is drawn 33 pixels higher and its fourth band fills
            // the 11-pixel clip at y 34.
            if (this.headline.equals("Place Destroyer")) {
               nameIndex = 4;
            } else if (this.headline.equals("Place Cruiser")) {
               nameIndex = 3;
            } else if (this.headline.equals("Place Submarine")) {
               nameIndex = 2;
            } else if (this.headline.equals("Place Patrol")) {
               nameIndex = 1;
            } else if (this.headline.equals("Place U-Boat")) {
               nameIndex = 0;
            }

            if (this.shipNameImage != null) {
               this.boardGraphics.setClip(45, 34, 149, 11);
               this.boardGraphics.drawImage(this.shipNameImage, 45, 34 - nameIndex * 11, Graphics.TOP | Graphics.LEFT);
            }
         } else {
            if (this.scorePanelImage != null) {
               this.boardGraphics.drawImage(this.scorePanelImage, 0, 1, Graphics.TOP | Graphics.LEFT);
            }

            if (!this.gameOver) {
               // Drawing the strip at y 25 behind a clip that starts at y 35 shows its lower
               // 10-pixel band, the one used while the bot plays.
               this.boardGraphics.setClip(72, 35, 94, 10);
               if (this.playerBotImage != null) {
                  this.boardGraphics.drawImage(this.playerBotImage, 72, 25, Graphics.TOP | Graphics.LEFT);
               }
            }
         }

         // The clip must be reset before the ships are drawn, or they would be cut to the header
         // window.
         this.boardGraphics.setClip(0, 0, this.width, this.height);
      }

      if (this.placementMode) {
         int destroyerDrawn = 0;
         int destroyerVerticalDrawn = 0;
         int cruiserDrawn = 0;
         int cruiserVerticalDrawn = 0;
         int submarineDrawn = 0;
         int submarineVerticalDrawn = 0;
         int patrolDrawn = 0;
         int patrolVerticalDrawn = 0;
         int uBootDrawn = 0;
         int uBootVerticalDrawn = 0;

         // Each of the five scans below handles one ship type: it latches the ship's position from
         // its first cell and draws its image at most once, because the counters skip the other
         // cells of the same ship.
         for (int row = 0; row < 12; ++row) {
            for (int col = 0; col < 10; ++col) {
               if (this.playerGrid[row][col] == 1) {
                  if (this.destroyerPosPending) {
                     this.destroyerX = 16 + 21 * col;
                     this.destroyerY = 51 + 21 * row;
                     this.destroyerPosPending = false;
                  }

                  if (this.destroyerOrientation.equals("horizontal")) {
                     ++destroyerDrawn;
                     if (destroyerDrawn <= 1 && this.destroyerImage != null) {
                        this.boardGraphics.drawImage(this.destroyerImage, this.destroyerX, this.destroyerY, Graphics.TOP | Graphics.LEFT);
                     }
                  } else if (this.destroyerOrientation.equals("vertical")) {
                     ++destroyerVerticalDrawn;
                     if (destroyerVerticalDrawn <= 1 && this.destroyerVerticalImage != null) {
                        this.boardGraphics.drawImage(this.destroyerVerticalImage, this.destroyerX, this.destroyerY, Graphics.TOP | Graphics.LEFT);
                     }
                  }
               }
            }
         }

         for (int row = 0; row < 12; ++row) {
            for (int col = 0; col < 10; ++col) {
               if (this.playerGrid[row][col] == 2) {
                  if (this.cruiserPosPending) {
                     this.cruiserX = 16 + 21 * col;
                     this.cruiserY = 51 + 21 * row;
                     this.cruiserPosPending = false;
                  }

                  if (this.cruiserOrientation.equals("horizontal")) {
                     ++cruiserDrawn;
                     if (cruiserDrawn <= 1 && this.cruiserImage != null) {
                        this.boardGraphics.drawImage(this.cruiserImage, this.cruiserX, this.cruiserY, Graphics.TOP | Graphics.LEFT);
                     }
                  } else if (this.cruiserOrientation.equals("vertical")) {
                     ++cruiserVerticalDrawn;
                     if (cruiserVerticalDrawn <= 1 && this.cruiserVerticalImage != null) {
                        this.boardGraphics.drawImage(this.cruiserVerticalImage, this.cruiserX, this.cruiserY, Graphics.TOP | Graphics.LEFT);
                     }
                  }
               }
            }
         }

         for (int row = 0; row < 12; ++row) {
            for (int col = 0; col < 10; ++col) {
               if (this.playerGrid[row][col] == 3) {
                  if (this.submarinePosPending) {
                     this.submarineX = 16 + 21 * col;
                     this.submarineY = 51 + 21 * row;
                     this.submarinePosPending = false;
                  }

                  if (this.submarineOrientation.equals("horizontal")) {
                     ++submarineDrawn;
                     if (submarineDrawn <= 1 && this.submarineImage != null) {
                        this.boardGraphics.drawImage(this.submarineImage, this.submarineX, this.submarineY, Graphics.TOP | Graphics.LEFT);
                     }
                  } else if (this.submarineOrientation.equals("vertical")) {
                     ++submarineVerticalDrawn;
                     if (submarineVerticalDrawn <= 1 && this.submarineVerticalImage != null) {
                        this.boardGraphics.drawImage(this.submarineVerticalImage, this.submarineX, this.submarineY, Graphics.TOP | Graphics.LEFT);
                     }
                  }
               }
            }
         }

         for (int row = 0; row < 12; ++row) {
            for (int col = 0; col < 10; ++col) {
               if (this.playerGrid[row][col] == 4) {
                  if (this.patrolPosPending) {
                     this.patrolX = 16 + 21 * col;
                     this.patrolY = 51 + 21 * row;
                     this.patrolPosPending = false;
                  }

                  if (this.patrolOrientation.equals("horizontal")) {
                     ++patrolDrawn;
                     if (patrolDrawn <= 1 && this.patrolImage != null) {
                        this.boardGraphics.drawImage(this.patrolImage, this.patrolX, this.patrolY, Graphics.TOP | Graphics.LEFT);
                     }
                  } else if (this.patrolOrientation.equals("vertical")) {
                     ++patrolVerticalDrawn;
                     if (patrolVerticalDrawn <= 1 && this.patrolVerticalImage != null) {
                        this.boardGraphics.drawImage(this.patrolVerticalImage, this.patrolX, this.patrolY, Graphics.TOP | Graphics.LEFT);
                     }
                  }
               }
            }
         }

         for (int row = 0; row < 12; ++row) {
            for (int col = 0; col < 10; ++col) {
               if (this.playerGrid[row][col] == 5) {
                  if (this.uBootPosPending) {
                     this.uBootX = 16 + 21 * col;
                     this.uBootY = 51 + 21 * row;
                     this.uBootPosPending = false;
                  }

                  if (this.uBootOrientation.equals("horizontal")) {
                     ++uBootDrawn;
                     if (uBootDrawn <= 1 && this.uBootImage != null) {
                        this.boardGraphics.drawImage(this.uBootImage, this.uBootX, this.uBootY, Graphics.TOP | Graphics.LEFT);
                     }
                  } else if (this.uBootOrientation.equals("vertical")) {
                     ++uBootVerticalDrawn;
                     if (uBootVerticalDrawn <= 1 && this.uBootVerticalImage != null) {
                        this.boardGraphics.drawImage(this.uBootVerticalImage, this.uBootX, this.uBootY, Graphics.TOP | Graphics.LEFT);
                     }
                  }
               }
            }
         }

         // Once all five ships have a latched position, every ship is drawn again from its stored
         // position; this keeps a ship visible after all its cells have turned into hit values and
         // no longer match the scans above.
         if (this.destroyerX != 0 && this.cruiserX != 0 && this.submarineX != 0 && this.patrolX != 0 && this.uBootX != 0) {
            if (this.destroyerOrientation.equals("horizontal")) {
               if (this.destroyerImage != null) {
                  this.boardGraphics.drawImage(this.destroyerImage, this.destroyerX, this.destroyerY, Graphics.TOP | Graphics.LEFT);
               }
            } else if (this.destroyerVerticalImage != null) {
               this.boardGraphics.drawImage(this.destroyerVerticalImage, this.destroyerX, this.destroyerY, Graphics.TOP | Graphics.LEFT);
            }

            if (this.cruiserOrientation.equals("horizontal")) {
               if (this.cruiserImage != null) {
                  // The horizontal cruiser is drawn one pixel further right here than in its scan
                  // above.
                  this.boardGraphics.drawImage(this.cruiserImage, this.cruiserX + 1, this.cruiserY, Graphics.TOP | Graphics.LEFT);
               }
            } else if (this.cruiserVerticalImage != null) {
               this.boardGraphics.drawImage(this.cruiserVerticalImage, this.cruiserX, this.cruiserY, Graphics.TOP | Graphics.LEFT);
            }

            if (this.submarineOrientation.equals("horizontal")) {
               if (this.submarineImage != null) {
                  this.boardGraphics.drawImage(this.submarineImage, this.submarineX, this.submarineY, Graphics.TOP | Graphics.LEFT);
               }
            } else if (this.submarineVerticalImage != null) {
               this.boardGraphics.drawImage(this.submarineVerticalImage, this.submarineX, this.submarineY, Graphics.TOP | Graphics.LEFT);
            }

            if (this.patrolOrientation.equals("horizontal")) {
               if (this.patrolImage != null) {
                  this.boardGraphics.drawImage(this.patrolImage, this.patrolX, this.patrolY, Graphics.TOP | Graphics.LEFT);
               }
            } else if (this.patrolVerticalImage != null) {
               this.boardGraphics.drawImage(this.patrolVerticalImage, this.patrolX, this.patrolY, Graphics.TOP | Graphics.LEFT);
            }

            if (this.uBootOrientation.equals("horizontal")) {
               if (this.uBootImage != null) {
                  this.boardGraphics.drawImage(this.uBootImage, this.uBootX, this.uBootY, Graphics.TOP | Graphics.LEFT);
               }
            } else if (this.uBootVerticalImage != null) {
               this.boardGraphics.drawImage(this.uBootVerticalImage, this.uBootX, this.uBootY, Graphics.TOP | Graphics.LEFT);
            }
         }

         // Marks go over the ships: any hit value from 10 to 50 gets the explosion image and a
         // miss, 100, gets hitBlockImage, both inset one pixel into the 21-pixel cell.
         for (int row = 0; row < 12; ++row) {
            for (int col = 0; col < 10; ++col) {
               if (this.playerGrid[row][col] != 10 && this.playerGrid[row][col] != 20 && this.playerGrid[row][col] != 30 && this.playerGrid[row][col] != 40 && this.playerGrid[row][col] != 50) {
                  if (this.playerGrid[row][col] == 100 && this.hitBlockImage != null) {
                     this.boardGraphics.drawImage(this.hitBlockImage, 16 + 21 * col + 1, 51 + 21 * row + 1, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.explosionImage != null) {
                  this.boardGraphics.drawImage(this.explosionImage, 16 + 21 * col + 1, 51 + 21 * row + 1, Graphics.TOP | Graphics.LEFT);
               }
            }
         }

         // The bot-win box is also drawn on this grid because after the bot's final hit the player
         // grid is still the one showing.
         if (this.gameOver && this.playerSunkCount == 5) {
            // The box width follows the longest line plus 10 pixels; with boxY at height / 2 - 4
            // the box runs from 30 pixels above boxY for 75 pixels, e.g. on a 320-pixel screen
            // from y 126 to 201.
            int boxX = this.width / 2 - this.game.aboutScreen.measureWidth("to continue.") / 2;
            int boxY = this.height / 2 - 7;
            boxY += 3;
            this.boardGraphics.setColor(105, 210, 255);
            this.boardGraphics.fillRoundRect(boxX - 5, boxY - 30, this.game.aboutScreen.measureWidth("to continue.") + 10, 75, 8, 8);
            this.boardGraphics.setColor(0, 0, 0);
            this.boardGraphics.drawRoundRect(boxX - 5, boxY - 30, this.game.aboutScreen.measureWidth("to continue.") + 10, 75, 8, 8);
            this.drawText(this.boardGraphics, false, "Bot Wins", this.width / 2 - this.game.aboutScreen.measureWidth("Bot Wins") / 2, boxY - 23, Graphics.TOP | Graphics.LEFT);
            this.drawText(this.boardGraphics, false, "press 5", this.width / 2 - this.game.aboutScreen.measureWidth("press 5") / 2, boxY, Graphics.TOP | Graphics.LEFT);
            this.drawText(this.boardGraphics, false, "to continue.", this.width / 2 - this.game.aboutScreen.measureWidth("to continue.") / 2, boxY + 23, Graphics.TOP | Graphics.LEFT);
         }

         // While placing, the current ship follows the cursor in its chosen orientation; it is not
         // in playerGrid yet, so the scans above do not draw it.
         if (!this.allShipsPlaced) {
            if (this.placingShip == 1) {
               if (this.destroyerOrientation.equals("horizontal")) {
                  if (this.destroyerImage != null) {
                     this.boardGraphics.drawImage(this.destroyerImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.destroyerVerticalImage != null) {
                  this.boardGraphics.drawImage(this.destroyerVerticalImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (this.placingShip == 2) {
               if (this.cruiserOrientation.equals("horizontal")) {
                  if (this.cruiserImage != null) {
                     this.boardGraphics.drawImage(this.cruiserImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.cruiserVerticalImage != null) {
                  this.boardGraphics.drawImage(this.cruiserVerticalImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (this.placingShip == 3) {
               if (this.submarineOrientation.equals("horizontal")) {
                  if (this.submarineImage != null) {
                     this.boardGraphics.drawImage(this.submarineImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.submarineVerticalImage != null) {
                  this.boardGraphics.drawImage(this.submarineVerticalImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (this.placingShip == 4) {
               if (this.patrolOrientation.equals("horizontal")) {
                  if (this.patrolImage != null) {
                     this.boardGraphics.drawImage(this.patrolImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.patrolVerticalImage != null) {
                  this.boardGraphics.drawImage(this.patrolVerticalImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (this.placingShip == 5) {
               if (this.uBootOrientation.equals("horizontal")) {
                  if (this.uBootImage != null) {
                     this.boardGraphics.drawImage(this.uBootImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.uBootVerticalImage != null) {
                  this.boardGraphics.drawImage(this.uBootVerticalImage, this.cursorX, this.cursorY, Graphics.TOP | Graphics.LEFT);
               }
            }
         }

         // Bot's target frame: two nested yellow outlines inside the 21-pixel cell at highlightX
         // and highlightY, off screen while those hold -100.
         if (!this.gameOver && !this.game.menuScreen.continueEnabled) {
            this.boardGraphics.setColor(255, 255, 0);
            this.boardGraphics.drawRect(this.highlightX + 1, this.highlightY + 1, 19, 19);
            this.boardGraphics.drawRect(this.highlightX + 2, this.highlightY + 2, 17, 17);
         }

         this.drawText(this.boardGraphics, false, this.statusText, 36, 36, Graphics.TOP | Graphics.LEFT);
         if (this.pointsImage != null) {
            // The score pair follows the headline: the player's shot and sunk counts, or the
            // bot's.
            if (this.headline.equals("My Hits My Sunk")) {
               this.drawHitScore(this.boardGraphics, this.damageDealt);
               this.drawSunkScore(this.boardGraphics, this.botSunkCount);
            } else if (this.headline.equals("Comp Hits Comp Sunk")) {
               this.drawHitScore(this.boardGraphics, this.damageTaken);
               this.drawSunkScore(this.boardGraphics, this.playerSunkCount);
            }
         }

         // Start prompt as drawn on the player grid after the fifth ship is placed, in a small
         // plain font.
         if (this.showStartPrompt) {
            Font promptFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.boardGraphics.setFont(promptFont);
            int promptX = this.width / 2 - this.game.aboutScreen.measureWidth("Press 5") / 2;
            int promptY = this.height / 2 + 10;
            this.boardGraphics.setColor(105, 210, 255);
            this.boardGraphics.fillRoundRect(promptX - 5, promptY - 30, this.game.aboutScreen.measureWidth("Press 5") + 15, 45, 8, 8);
            this.boardGraphics.setColor(0, 0, 0);
            this.boardGraphics.drawRoundRect(promptX - 5, promptY - 30, this.game.aboutScreen.measureWidth("Press 5") + 15, 45, 8, 8);
            this.boardGraphics.setColor(0, 0, 0);
            this.drawText(this.boardGraphics, false, "Press 5", this.width / 2 - this.game.aboutScreen.measureWidth("Press 5") / 2 + 1, promptY - 25, Graphics.TOP | Graphics.LEFT);
            this.drawText(this.boardGraphics, false, "to Start.", this.width / 2 - this.game.aboutScreen.measureWidth("to Start.") / 2 + 4, promptY - 3, Graphics.TOP | Graphics.LEFT);
         }
      }

      // Bot grid view, where the player aims.
      if (!this.placementMode) {
         if (this.scorePanelImage != null) {
            this.boardGraphics.drawImage(this.scorePanelImage, 0, 1, Graphics.TOP | Graphics.LEFT);
         }

         // Upper band of the turn strip, drawn at the top of its clip.
         if (this.playerBotImage != null && !this.gameOver) {
            this.boardGraphics.setClip(72, 35, 94, 10);
            this.boardGraphics.drawImage(this.playerBotImage, 72, 35, Graphics.TOP | Graphics.LEFT);
         }

         this.boardGraphics.setClip(0, 0, this.width, this.height);
      }

      if (!this.placementMode) {
         // Bot ship cells are converted to pixels with the same cell formula as the player grid.
         int destroyerPx = 16 + 21 * this.botDestroyerX;
         int destroyerPy = 51 + 21 * this.botDestroyerY;
         int cruiserPx = 16 + 21 * this.botCruiserX;
         int cruiserPy = 51 + 21 * this.botCruiserY;
         int submarinePx = 16 + 21 * this.botSubmarineX;
         int submarinePy = 51 + 21 * this.botSubmarineY;
         int patrolPx = 16 + 21 * this.botPatrolX;
         int patrolPy = 51 + 21 * this.botPatrolY;
         int uBootPx = 16 + 21 * this.botUBootX;
         int uBootPy = 51 + 21 * this.botUBootY;
         // Bot ships are drawn only after all player ships are placed, and each only once sinking
         // it has cleared its hidden flag.
         if (this.destroyerX != 0 && this.cruiserX != 0 && this.submarineX != 0 && this.patrolX != 0 && this.uBootX != 0) {
            if (!this.botDestroyerHidden) {
               if (this.botDestroyerOrientation.equals("horizontal")) {
                  if (this.destroyerImage != null) {
                     this.boardGraphics.drawImage(this.destroyerImage, destroyerPx, destroyerPy, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.destroyerVerticalImage != null) {
                  this.boardGraphics.drawImage(this.destroyerVerticalImage, destroyerPx, destroyerPy, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (!this.botCruiserHidden) {
               if (this.botCruiserOrientation.equals("horizontal")) {
                  if (this.cruiserImage != null) {
                     this.boardGraphics.drawImage(this.cruiserImage, cruiserPx, cruiserPy, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.cruiserVerticalImage != null) {
                  this.boardGraphics.drawImage(this.cruiserVerticalImage, cruiserPx, cruiserPy, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (!this.botSubmarineHidden) {
               if (this.botSubmarineOrientation.equals("horizontal")) {
                  if (this.submarineImage != null) {
                     this.boardGraphics.drawImage(this.submarineImage, submarinePx, submarinePy, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.submarineVerticalImage != null) {
                  this.boardGraphics.drawImage(this.submarineVerticalImage, submarinePx, submarinePy, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (!this.botPatrolHidden) {
               if (this.botPatrolOrientation.equals("horizontal")) {
                  if (this.patrolImage != null) {
                     this.boardGraphics.drawImage(this.patrolImage, patrolPx, patrolPy, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.patrolVerticalImage != null) {
                  this.boardGraphics.drawImage(this.patrolVerticalImage, patrolPx, patrolPy, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (!this.botUBootHidden) {
               if (this.botUBootOrientation.equals("horizontal")) {
                  if (this.uBootImage != null) {
                     this.boardGraphics.drawImage(this.uBootImage, uBootPx, uBootPy, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.uBootVerticalImage != null) {
                  this.boardGraphics.drawImage(this.uBootVerticalImage, uBootPx, uBootPy, Graphics.TOP | Graphics.LEFT);
               }
            }
         }

         // Marks on the bot grid follow the same value rules as on the player grid.
         for (int row = 0; row < 12; ++row) {
            for (int col = 0; col < 10; ++col) {
               if (this.botGrid[row][col] != 10 && this.botGrid[row][col] != 20 && this.botGrid[row][col] != 30 && this.botGrid[row][col] != 40 && this.botGrid[row][col] != 50) {
                  if (this.botGrid[row][col] == 100 && this.hitBlockImage != null) {
                     this.boardGraphics.drawImage(this.hitBlockImage, 16 + 21 * col + 1, 51 + 21 * row + 1, Graphics.TOP | Graphics.LEFT);
                  }
               } else if (this.explosionImage != null) {
                  this.boardGraphics.drawImage(this.explosionImage, 16 + 21 * col + 1, 51 + 21 * row + 1, Graphics.TOP | Graphics.LEFT);
               }
            }
         }

         // The target frame is drawn only on every other paint so that it blinks.
         if (!this.game.menuScreen.continueEnabled && !this.gameOver && this.blinkTick++ == 1) {
            this.blinkTick = 0;
            this.boardGraphics.setColor(255, 255, 0);
            this.boardGraphics.drawRect(this.targetX + 1, this.targetY + 1, 19, 19);
            this.boardGraphics.drawRect(this.targetX + 2, this.targetY + 2, 17, 17);
         }

         if (this.pointsImage != null) {
            if (this.headline.equals("My Hits My Sunk")) {
               this.drawHitScore(this.boardGraphics, this.damageDealt);
               this.drawSunkScore(this.boardGraphics, this.botSunkCount);
            } else if (this.headline.equals("Comp Hits Comp Sunk")) {
               this.drawHitScore(this.boardGraphics, this.damageTaken);
               this.drawSunkScore(this.boardGraphics, this.playerSunkCount);
            }
         }

         if (this.showStartPrompt) {
            int boxWidth = this.game.aboutScreen.measureWidth("to start") + 8;
            int boxX = (this.width - boxWidth) / 2;
            int boxY = (this.height - 30) / 2 - 5;
            this.boardGraphics.setColor(105, 210, 255);
            this.boardGraphics.fillRoundRect(boxX, boxY, boxWidth, 38, 6, 6);
            this.boardGraphics.setColor(0, 0, 0);
            this.boardGraphics.drawRoundRect(boxX, boxY, boxWidth, 38, 6, 6);
            this.boardGraphics.drawRoundRect(boxX + 1, boxY + 1, boxWidth - 2, 36, 6, 6);
            this.boardGraphics.setColor(0, 0, 0);
            this.boardGraphics.setFont(this.font);
            boxY += 4;
            this.drawText(this.boardGraphics, false, "Press 5", boxX + 5, boxY, Graphics.TOP | Graphics.LEFT);
            boxY += 17;
            this.drawText(this.boardGraphics, false, "to start", boxX + 4, boxY, Graphics.TOP | Graphics.LEFT);
         }

         // Game-over boxes: the bot-win box as on the player grid, or for a player win either a
         // three-line box when scoreStore accepts hitsToWin, matching the fire key's branch to the
         // name screen, or a small "You win" box when it does not.
         if (this.gameOver) {
            if (this.playerSunkCount == 5) {
               int boxX = this.width / 2 - this.game.aboutScreen.measureWidth("to continue.") / 2;
               int boxY = this.height / 2 - 7;
               boxY += 3;
               this.boardGraphics.setColor(105, 210, 255);
               this.boardGraphics.fillRoundRect(boxX - 5, boxY - 30, this.game.aboutScreen.measureWidth("to continue.") + 10, 75, 8, 8);
               this.boardGraphics.setColor(0, 0, 0);
               this.boardGraphics.drawRoundRect(boxX - 5, boxY - 30, this.game.aboutScreen.measureWidth("to continue.") + 10, 75, 8, 8);
               this.drawText(this.boardGraphics, false, "Bot Wins", this.width / 2 - this.game.aboutScreen.measureWidth("Bot Wins") / 2, boxY - 23, Graphics.TOP | Graphics.LEFT);
               this.drawText(this.boardGraphics, false, "press 5", this.width / 2 - this.game.aboutScreen.measureWidth("press 5") / 2, boxY, Graphics.TOP | Graphics.LEFT);
               this.drawText(this.boardGraphics, false, "to continue.", this.width / 2 - this.game.aboutScreen.measureWidth("to continue.") / 2, boxY + 23, Graphics.TOP | Graphics.LEFT);
            } else if (this.botSunkCount == 5) {
               if (this.game.scoreStore.qualifies(this.hitsToWin)) {
                  Font winFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                  this.boardGraphics.setFont(winFont);
                  int boxX = this.width / 2 - this.game.aboutScreen.measureWidth("to continue.") / 2;
                  int boxY = this.height / 2 - 7;
                  this.boardGraphics.setColor(105, 210, 255);
                  this.boardGraphics.fillRoundRect(boxX - 5, boxY - 30, this.game.aboutScreen.measureWidth("to continue.") + 10, 75, 8, 8);
                  this.boardGraphics.setColor(0, 0, 0);
                  this.boardGraphics.drawRoundRect(boxX - 5, boxY - 30, this.game.aboutScreen.measureWidth("to continue.") + 10, 75, 8, 8);
                  graphics.setColor(113, 195, 16);
                  this.drawText(this.boardGraphics, false, "You win", this.width / 2 - this.game.aboutScreen.measureWidth("You win") / 2, boxY - 22, Graphics.TOP | Graphics.LEFT);
                  this.drawText(this.boardGraphics, false, "press 5", this.width / 2 - this.game.aboutScreen.measureWidth("press 5") / 2, boxY, Graphics.TOP | Graphics.LEFT);
                  this.drawText(this.boardGraphics, false, "to continue.", this.width / 2 - this.game.aboutScreen.measureWidth("to continue.") / 2, boxY + 23, Graphics.TOP | Graphics.LEFT);
               } else {
                  int boxX = this.width / 2 - this.game.aboutScreen.measureWidth("Game over") / 2;
                  int boxY = this.height / 2 - 7;
                  boxY += 3;
                  this.boardGraphics.setColor(105, 210, 255);
                  this.boardGraphics.fillRoundRect(boxX - 3, boxY - 3, this.game.aboutScreen.measureWidth("You Win") + 6, 21, 6, 6);
                  this.boardGraphics.setColor(0, 0, 0);
                  this.boardGraphics.drawRoundRect(boxX - 3, boxY - 3, this.game.aboutScreen.measureWidth("You Win") + 6, 21, 6, 6);
                  this.drawText(this.boardGraphics, false, "You win", boxX + 1, boxY + 2, Graphics.TOP | Graphics.LEFT);
               }
            }
         }
      }

      // The banner goes over whichever grid is showing, so it appears for sinkings on both sides.
      if (this.messagePending) {
         this.drawSunkBanner(this.boardGraphics);
      }

      // Centres the board if the canvas is now a different size than at construction; with an
      // unchanged size both offsets are 0.
      int offsetX = (this.getWidth() - this.width) / 2;
      int offsetY = (this.getHeight() - this.height) / 2;
      graphics.setClip(0, 0, this.getWidth(), this.getHeight());
      graphics.drawImage(this.boardImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.downImage, 2, this.getHeight() - 8, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Returns a value from 0 to bound - 1: the remainder of nextInt lies between -(bound - 1) and
    * bound - 1 and abs folds the negative half over, e.g. -17 % 10 is -7, giving 7. Callers that
    * clamp the result to a smaller maximum pile every larger draw onto that maximum.
    */
   private int randomBelow(int bound) {
      return Math.abs(this.random.nextInt() % bound);
   }

   /**
    * Toggles the orientation of the ship being placed, pivoting on the cell at the horizontal
    * ship's left end, which becomes the vertical ship's bottom end: going vertical moves the
    * cursor up by the length less one cell, going back moves it down again. A turn that would
    * leave the grid is refused and nothing changes.
    */
   private void rotateShip() {
      if (!this.gameOver && !this.allShipsPlaced) {
         if (this.placingShip == 1) {
            if (this.destroyerOrientation.equals("horizontal")) {
               int newY;
               // E.g. a destroyer at row 5 (y 156) turns vertical with its top at y 72, row 1,
               // covering rows 1 to 5; at row 3 (y 114) newY would be 30, above the grid top of
               // 51, so it stays horizontal.
               if ((newY = this.cursorY - 84) >= 51) {
                  this.cursorY = newY;
                  this.destroyerOrientation = "vertical";
                  this.repaint();
               }
               return;
            }

            // Turning back needs room for five cells to the right: cursorX + 105 may not pass the
            // right edge at 226, so the left end may be at most column 5.
            if (this.destroyerOrientation.equals("vertical") && this.cursorX + 105 <= 226) {
               this.cursorY += 84;
               this.destroyerOrientation = "horizontal";
               this.repaint();
               return;
            }
         } else if (this.placingShip == 2) {
            if (this.cruiserOrientation.equals("horizontal")) {
               int newY;
               if ((newY = this.cursorY - 63) >= 51) {
                  this.cursorY = newY;
                  this.cruiserOrientation = "vertical";
                  this.repaint();
               }
               return;
            }

            // Shorter ships shift by (length - 1) * 21 and need length * 21 to the right: 63 and
            // 84 for the cruiser, 42 and 63 for the submarine, 21 and 42 for the two 2-cell ships.
            if (this.cruiserOrientation.equals("vertical") && this.cursorX + 84 <= 226) {
               this.cursorY += 63;
               this.cruiserOrientation = "horizontal";
               this.repaint();
               return;
            }
         } else if (this.placingShip == 3) {
            if (this.submarineOrientation.equals("horizontal")) {
               int newY;
               if ((newY = this.cursorY - 42) >= 51) {
                  this.cursorY = newY;
                  this.submarineOrientation = "vertical";
                  this.repaint();
               }
               return;
            }

            if (this.submarineOrientation.equals("vertical") && this.cursorX + 63 <= 226) {
               this.cursorY += 42;
               this.submarineOrientation = "horizontal";
               this.repaint();
               return;
            }
         } else if (this.placingShip == 4) {
            if (this.patrolOrientation.equals("horizontal")) {
               int newY;
               if ((newY = this.cursorY - 21) >= 51) {
                  this.cursorY = newY;
                  this.patrolOrientation = "vertical";
                  this.repaint();
               }
               return;
            }

            if (this.patrolOrientation.equals("vertical") && this.cursorX + 42 <= 226) {
               this.cursorY += 21;
               this.patrolOrientation = "horizontal";
               this.repaint();
               return;
            }
         } else if (this.placingShip == 5) {
            if (this.uBootOrientation.equals("horizontal")) {
               int newY;
               if ((newY = this.cursorY - 21) >= 51) {
                  this.cursorY = newY;
                  this.uBootOrientation = "vertical";
                  this.repaint();
               }
               return;
            }

            if (this.uBootOrientation.equals("vertical") && this.cursorX + 42 <= 226) {
               this.cursorY += 21;
               this.uBootOrientation = "horizontal";
               this.repaint();
            }
         }
      }
   }

   /**
    * Digit keys 2, 8, 4, 6 and 5 act like the game actions UP, DOWN, LEFT, RIGHT and FIRE; 3
    * rotates. The branches are ordered up, down, left, right, fire, rotate.
    */
   private void handleKey(int keyCode, int gameAction) {
      if (keyCode != KEY_NUM2 && gameAction != UP) {
         if (keyCode != KEY_NUM8 && gameAction != DOWN) {
            if (keyCode == KEY_NUM4 || gameAction == LEFT) {
               if (!this.gameOver) {
                  int newX;
                  // The placement cursor moves one cell left while it stays at or right of the
                  // left edge at 16; ship length never matters going left.
                  if (!this.allShipsPlaced && (newX = this.cursorX - 21) >= 16) {
                     this.cursorX = newX;
                     this.repaint();
                  }

                  // Aiming on the bot grid wraps: from column 0 the frame jumps to x 205, the last
                  // column (16 + 21 * 9).
                  if (this.allShipsPlaced && !this.placementMode && this.targetX >= 0 && this.targetY >= 0) {
                     int newTargetX;
                     if ((newTargetX = this.targetX - 21) >= 16) {
                        this.targetX = newTargetX;
                        this.repaint();
                        return;
                     }

                     this.targetX = 205;
                     this.repaint();
                  }
               }

               return;
            }

            if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
               if (!this.gameOver) {
                  if (!this.allShipsPlaced) {
                     int newX = this.cursorX + 21;
                     // The ship must still fit after the move: newX plus length * 21 may not pass
                     // 226. E.g. a horizontal destroyer, 105 pixels long, stops with its left end
                     // at x 121, column 5, while a vertical one may reach column 9.
                     if (this.placingShip == 1) {
                        if (this.destroyerOrientation.equals("horizontal")) {
                           if (newX + 105 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        } else {
                           if (newX + 21 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        }
                     }

                     if (this.placingShip == 2) {
                        if (this.cruiserOrientation.equals("horizontal")) {
                           if (newX + 84 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        } else {
                           if (newX + 21 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        }
                     }

                     if (this.placingShip == 3) {
                        if (this.submarineOrientation.equals("horizontal")) {
                           if (newX + 63 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        } else {
                           if (newX + 21 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        }
                     }

                     if (this.placingShip == 4) {
                        if (this.patrolOrientation.equals("horizontal")) {
                           if (newX + 42 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        } else {
                           if (newX + 21 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        }
                     }

                     if (this.placingShip == 5) {
                        if (this.uBootOrientation.equals("horizontal")) {
                           if (newX + 42 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        } else {
                           if (newX + 21 <= 226) {
                              this.cursorX = newX;
                           }

                           this.repaint();
                        }
                     }
                  }

                  if (this.allShipsPlaced && !this.placementMode && this.targetX >= 0 && this.targetY >= 0) {
                     int newTargetX;
                     // The frame's right edge must stay within 226; otherwise it wraps to column 0
                     // at x 16.
                     if ((newTargetX = this.targetX + 21) + 21 <= 226) {
                        this.targetX = newTargetX;
                        this.repaint();
                        return;
                     }

                     this.targetX = 16;
                     this.repaint();
                  }
               }

               return;
            }

            if (keyCode == KEY_NUM5 || gameAction == FIRE) {
               if (!this.gameOver) {
                  // Confirming the start prompt switches to the bot grid and asks for garbage
                  // collection before the first shot.
                  if (this.showStartPrompt) {
                     this.battleStarted = true;
                     this.showStartPrompt = false;
                     this.beginBattle();
                     this.runtime.gc();
                     this.repaint();
                     System.gc();
                     return;
                  }

                  if (!this.allShipsPlaced) {
                     // Each placing branch first walks the ship's cells from the cursor and stops
                     // at the first non-empty one; only when all are empty does a second walk
                     // write the ship type into them. The move and rotate limits keep every walked
                     // cell inside the grid.
                     if (this.placingShip == 1) {
                        int free = 1;
                        int shipX = this.cursorX;
                        int shipY = this.cursorY;

                        for (int cell = 1; cell <= 5 && free == 1; ++cell) {
                           // Pixel to cell: col = (x - 16) / 21 and row = (y - 51) / 21, e.g.
                           // (121, 114) is column 5, row 3.
                           int col = (shipX - 16) / 21;
                           int row = (shipY - 51) / 21;
                           if (this.playerGrid[row][col] > 0) {
                              free = 0;
                           }

                           if (free == 1) {
                              if (this.destroyerOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.destroyerOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }
                        }

                        if (free == 1) {
                           shipX = this.cursorX;
                           shipY = this.cursorY;

                           // The write walk takes the same steps as the test walk, so it covers
                           // exactly the cells just found empty.
                           for (int cell = 1; cell <= 5 && free == 1; ++cell) {
                              int col = (shipX - 16) / 21;
                              int row = (shipY - 51) / 21;
                              this.playerGrid[row][col] = 1;
                              if (this.destroyerOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.destroyerOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }

                           // Moving to the next ship also suggests a random free spot and
                           // orientation for it through randomizeCursor.
                           this.headline = "Place Cruiser";
                           this.placingShip = 2;
                           this.randomizeCursor();
                           this.repaint();
                        }
                     } else if (this.placingShip == 2) {
                        int free = 1;
                        int shipX = this.cursorX;
                        int shipY = this.cursorY;

                        for (int cell = 1; cell <= 4 && free == 1; ++cell) {
                           int col = (shipX - 16) / 21;
                           int row = (shipY - 51) / 21;
                           if (this.playerGrid[row][col] > 0) {
                              free = 0;
                           }

                           if (free == 1) {
                              if (this.cruiserOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.cruiserOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }
                        }

                        if (free == 1) {
                           shipX = this.cursorX;
                           shipY = this.cursorY;

                           for (int cell = 1; cell <= 4 && free == 1; ++cell) {
                              int col = (shipX - 16) / 21;
                              int row = (shipY - 51) / 21;
                              this.playerGrid[row][col] = 2;
                              if (this.cruiserOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.cruiserOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }

                           this.headline = "Place Submarine";
                           this.placingShip = 3;
                           this.randomizeCursor();
                           this.repaint();
                        }
                     } else if (this.placingShip == 3) {
                        int free = 1;
                        int shipX = this.cursorX;
                        int shipY = this.cursorY;

                        for (int cell = 1; cell <= 3 && free == 1; ++cell) {
                           int col = (shipX - 16) / 21;
                           int row = (shipY - 51) / 21;
                           if (this.playerGrid[row][col] > 0) {
                              free = 0;
                           }

                           if (free == 1) {
                              if (this.submarineOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.submarineOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }
                        }

                        if (free == 1) {
                           shipX = this.cursorX;
                           shipY = this.cursorY;

                           for (int cell = 1; cell <= 3 && free == 1; ++cell) {
                              int col = (shipX - 16) / 21;
                              int row = (shipY - 51) / 21;
                              this.playerGrid[row][col] = 3;
                              if (this.submarineOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.submarineOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }

                           this.headline = "Place Patrol";
                           this.placingShip = 4;
                           this.randomizeCursor();
                           this.repaint();
                        }
                     } else if (this.placingShip == 4) {
                        int free = 1;
                        int shipX = this.cursorX;
                        int shipY = this.cursorY;

                        for (int cell = 1; cell <= 2 && free == 1; ++cell) {
                           int col = (shipX - 16) / 21;
                           int row = (shipY - 51) / 21;
                           if (this.playerGrid[row][col] > 0) {
                              free = 0;
                           }

                           if (free == 1) {
                              if (this.patrolOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.patrolOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }
                        }

                        if (free == 1) {
                           shipX = this.cursorX;
                           shipY = this.cursorY;

                           for (int cell = 1; cell <= 2 && free == 1; ++cell) {
                              int col = (shipX - 16) / 21;
                              int row = (shipY - 51) / 21;
                              this.playerGrid[row][col] = 4;
                              if (this.patrolOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.patrolOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }

                           this.headline = "Place U-Boat";
                           this.placingShip = 5;
                           this.randomizeCursor();
                           this.repaint();
                        }
                     } else if (this.placingShip == 5) {
                        int free = 1;
                        int shipX = this.cursorX;
                        int shipY = this.cursorY;

                        for (int cell = 1; cell <= 2 && free == 1; ++cell) {
                           int col = (shipX - 16) / 21;
                           int row = (shipY - 51) / 21;
                           if (this.playerGrid[row][col] > 0) {
                              free = 0;
                           }

                           if (free == 1) {
                              if (this.uBootOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.uBootOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }
                        }

                        if (free == 1) {
                           shipX = this.cursorX;
                           shipY = this.cursorY;

                           for (int cell = 1; cell <= 2 && free == 1; ++cell) {
                              int col = (shipX - 16) / 21;
                              int row = (shipY - 51) / 21;
                              this.playerGrid[row][col] = 5;
                              if (this.uBootOrientation.equals("horizontal")) {
                                 shipX += 21;
                              } else if (this.uBootOrientation.equals("vertical")) {
                                 shipY += 21;
                              }
                           }

                           // After the fifth ship the headline is cleared and the start prompt
                           // appears; the next fire press starts the battle.
                           this.headline = "";
                           this.allShipsPlaced = true;
                           this.showStartPrompt = true;
                           this.repaint();
                        }
                     }
                  }

                  // A shot needs the bot grid showing and the frame not parked at -100, which
                  // keeps the fire key idle during the bot's turn.
                  if (this.allShipsPlaced && !this.placementMode && this.targetX >= 0 && this.targetY >= 0) {
                     int missed = 0;
                     int col = (this.targetX - 16) / 21;
                     int row = (this.targetY - 51) / 21;
                     // Only values 0 to 5 lead anywhere: 1 to 5 become a hit and 0 a miss, while a
                     // cell already hit or missed leaves missed at 0 and changes nothing, so the
                     // player keeps the turn.
                     if (this.botGrid[row][col] != 1 && this.botGrid[row][col] != 2 && this.botGrid[row][col] != 3 && this.botGrid[row][col] != 4 && this.botGrid[row][col] != 5) {
                        if (this.botGrid[row][col] == 0) {
                           this.botGrid[row][col] = 100;
                           this.restartShotSound((byte) 2, true);
                           missed = 1;
                        }
                     } else {
                        // A hit turns the ship type into its hit value, e.g. 3 becomes 30.
                        this.botGrid[row][col] = (byte) (this.botGrid[row][col] * 10);
                        this.restartShotSound((byte) 1, true);
                        this.lastHitCol = col;
                        this.lastHitRow = row;
                        // The scores are rebuilt from the whole grid after each shot rather than
                        // adjusted, so they match the cells.
                        this.damageDealt = 0;
                        this.extraDamage = 0;
                        this.botSunkCount = 0;
                        int destroyerHits = 0;
                        int cruiserHits = 0;
                        int submarineHits = 0;
                        int patrolHits = 0;
                        int uBootHits = 0;

                        // damageDealt counts every cell that has been shot, hit or miss, while the
                        // per-type counters count hits only.
                        for (int gridRow = 0; gridRow < 12; ++gridRow) {
                           for (int gridCol = 0; gridCol < 10; ++gridCol) {
                              if (this.botGrid[gridRow][gridCol] == 10) {
                                 ++this.damageDealt;
                                 ++destroyerHits;
                              } else if (this.botGrid[gridRow][gridCol] == 20) {
                                 ++this.damageDealt;
                                 ++cruiserHits;
                              } else if (this.botGrid[gridRow][gridCol] == 30) {
                                 ++this.damageDealt;
                                 ++submarineHits;
                              } else if (this.botGrid[gridRow][gridCol] == 40) {
                                 ++this.damageDealt;
                                 ++patrolHits;
                              } else if (this.botGrid[gridRow][gridCol] == 50) {
                                 ++this.damageDealt;
                                 ++uBootHits;
                              } else if (this.botGrid[gridRow][gridCol] == 100) {
                                 ++this.damageDealt;
                              }
                           }
                        }

                        // A type counts as sunk when all its cells carry the hit value: 5 for the
                        // destroyer, 4 for the cruiser, 3 for the submarine, 2 for each 2-cell
                        // ship. botSunkCount counts every sunk type on each recount, but the
                        // hidden flag lets the reveal, sound and banner happen only on the first.
                        if (destroyerHits == 5) {
                           ++this.botSunkCount;
                           if (this.botDestroyerHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botDestroyerHidden = false;
                              this.eventText = "Bot's Destroyer";
                              this.messagePending = true;
                           }
                        }

                        if (cruiserHits == 4) {
                           ++this.botSunkCount;
                           if (this.botCruiserHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botCruiserHidden = false;
                              this.eventText = "Bot's Cruiser";
                              this.messagePending = true;
                           }
                        }

                        if (submarineHits == 3) {
                           ++this.botSunkCount;
                           if (this.botSubmarineHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botSubmarineHidden = false;
                              this.eventText = "Bot's Submarine";
                              this.messagePending = true;
                           }
                        }

                        if (patrolHits == 2) {
                           ++this.botSunkCount;
                           if (this.botPatrolHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botPatrolHidden = false;
                              this.eventText = "Bot's Patrol";
                              this.messagePending = true;
                           }
                        }

                        if (uBootHits == 2) {
                           ++this.botSunkCount;
                           if (this.botUBootHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botUBootHidden = false;
                              this.eventText = "Bot's U-Boat";
                              this.messagePending = true;
                           }
                        }

                        this.headline = "My Hits My Sunk";
                        // On the fifth sinking the banner is painted at once, then this key
                        // handler sleeps two seconds before setting the game-over state and sound;
                        // clearing messagePending removes the banner on the next paint.
                        if (this.botSunkCount == 5) {
                           this.repaint();
                           this.serviceRepaints();

                           try {
                              Thread.sleep(2000L);
                           } catch (Exception e) {
                           }

                           this.messagePending = false;
                           this.gameOver = true;
                           this.botTurn = false;
                           // The shot count at this moment becomes the figure scoreStore judges.
                           this.hitsToWin = this.damageDealt + this.extraDamage;
                           this.game.stopSound();
                           this.game.startSound((byte) 4);
                           this.repaint();
                        }

                        this.repaint();
                     }

                     // A miss hands the turn over to the bot.
                     if (missed == 1) {
                        // The miss path repeats the full recount so the panel shows the new shot
                        // count; a miss cannot complete a ship, so the reveal branches find
                        // nothing new here.
                        this.lastHitCol = col;
                        this.lastHitRow = row;
                        this.damageDealt = 0;
                        this.extraDamage = 0;
                        this.botSunkCount = 0;
                        int destroyerHits = 0;
                        int cruiserHits = 0;
                        int submarineHits = 0;
                        int patrolHits = 0;
                        int uBootHits = 0;

                        for (int gridRow = 0; gridRow < 12; ++gridRow) {
                           for (int gridCol = 0; gridCol < 10; ++gridCol) {
                              if (this.botGrid[gridRow][gridCol] == 10) {
                                 ++this.damageDealt;
                                 ++destroyerHits;
                              } else if (this.botGrid[gridRow][gridCol] == 20) {
                                 ++this.damageDealt;
                                 ++cruiserHits;
                              } else if (this.botGrid[gridRow][gridCol] == 30) {
                                 ++this.damageDealt;
                                 ++submarineHits;
                              } else if (this.botGrid[gridRow][gridCol] == 40) {
                                 ++this.damageDealt;
                                 ++patrolHits;
                              } else if (this.botGrid[gridRow][gridCol] == 50) {
                                 ++this.damageDealt;
                                 ++uBootHits;
                              } else if (this.botGrid[gridRow][gridCol] == 100) {
                                 ++this.damageDealt;
                              }
                           }
                        }

                        if (destroyerHits == 5) {
                           ++this.botSunkCount;
                           if (this.botDestroyerHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botDestroyerHidden = false;
                              this.eventText = "Bot's Destroyer";
                              this.messagePending = true;
                           }
                        }

                        if (cruiserHits == 4) {
                           ++this.botSunkCount;
                           if (this.botCruiserHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botCruiserHidden = false;
                              this.eventText = "Bot's Cruiser";
                              this.messagePending = true;
                           }
                        }

                        if (submarineHits == 3) {
                           ++this.botSunkCount;
                           if (this.botSubmarineHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botSubmarineHidden = false;
                              this.eventText = "Bot's Submarine";
                              this.messagePending = true;
                           }
                        }

                        if (patrolHits == 2) {
                           ++this.botSunkCount;
                           if (this.botPatrolHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botPatrolHidden = false;
                              this.eventText = "Bot's Patrol";
                              this.messagePending = true;
                           }
                        }

                        if (uBootHits == 2) {
                           ++this.botSunkCount;
                           if (this.botUBootHidden) {
                              this.game.stopSound();
                              this.game.startSound((byte) 6);
                              this.botUBootHidden = false;
                              this.eventText = "Bot's U-Boat";
                              this.messagePending = true;
                           }
                        }

                        this.headline = "My Hits My Sunk";
                        // Parking the frame off screen hides it and blocks aiming until seekTarget
                        // brings it back during the bot's turn.
                        this.targetX = -100;
                        this.targetY = -100;
                        if (this.botSunkCount == 5) {
                           this.repaint();
                           this.serviceRepaints();

                           try {
                              Thread.sleep(2000L);
                           } catch (Exception e) {
                           }

                           this.messagePending = false;
                           this.gameOver = true;
                           this.botTurn = false;
                           this.hitsToWin = this.damageDealt + this.extraDamage;
                           this.game.stopSound();
                           this.game.startSound((byte) 4);
                           this.repaint();
                        }

                        if (!this.gameOver) {
                           this.botTurn = true;
                        }
                     }

                     return;
                  }
               } else if (this.botSunkCount == 5 && this.gameOver && this.game.scoreStore.qualifies(this.hitsToWin)) {
                  // navigating is set before the screen changes so that hideNotify lets the newly
                  // started sound keep playing.
                  this.game.navigating = true;
                  this.game.visible = false;
                  this.game.stopSound();
                  this.game.startSound((byte) 0);
                  // hitsToWin above zero and a game that is not busy are also needed; otherwise
                  // only the sound changes and the board stays.
                  if (this.hitsToWin > 0 && this.game.scoreStore.qualifies(this.hitsToWin) && !this.game.busy) {
                     this.game.transitionTimer = new Timer();
                     this.game.transitionTimer.schedule(new DelayedAction(3, this.game), 25L);
                     // The name screen receives the shot count to record with the entered name.
                     this.game.nameScreen.begin(this.hitsToWin);
                     return;
                  }
               } else if (this.playerSunkCount == 5 && this.gameOver) {
                  this.game.menuScreen.continueEnabled = false;
                  this.game.stopSound();
                  this.game.startSound((byte) 0);
                  this.game.navigating = true;
                  this.game.visible = false;
                  this.game.transitionTimer = new Timer();
                  this.game.transitionTimer.schedule(new DelayedAction(2, this.game), 50L);
               }

               return;
            }

            // The 3 key rotates only during placement, the same condition rotateShip itself
            // checks.
            if (keyCode == KEY_NUM3) {
               if (!this.gameOver && !this.allShipsPlaced) {
                  this.rotateShip();
               }

               return;
            }
         } else if (!this.gameOver) {
            if (!this.allShipsPlaced) {
               // During placement the down key moves the cursor one row while the ship's bottom
               // edge stays within 303; a vertical ship counts its full length, a horizontal one a
               // single cell. E.g. a vertical destroyer stops with its top at y 198, row 7,
               // covering rows 7 to 11.
               int newY = this.cursorY + 21;
               if (this.placingShip == 1) {
                  if (this.destroyerOrientation.equals("vertical")) {
                     if (newY + 105 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  } else {
                     if (newY + 21 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  }
               }

               if (this.placingShip == 2) {
                  if (this.cruiserOrientation.equals("vertical")) {
                     if (newY + 84 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  } else {
                     if (newY + 21 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  }
               }

               if (this.placingShip == 3) {
                  if (this.submarineOrientation.equals("vertical")) {
                     if (newY + 63 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  } else {
                     if (newY + 21 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  }
               }

               if (this.placingShip == 4) {
                  if (this.patrolOrientation.equals("vertical")) {
                     if (newY + 42 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  } else {
                     if (newY + 21 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  }
               }

               if (this.placingShip == 5) {
                  if (this.uBootOrientation.equals("vertical")) {
                     if (newY + 42 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  } else {
                     if (newY + 21 <= 303) {
                        this.cursorY = newY;
                     }

                     this.repaint();
                  }
               }
            }

            // Aiming down wraps from the last row back to y 51.
            if (this.allShipsPlaced && !this.placementMode && this.targetX >= 0 && this.targetY >= 0) {
               int newTargetY;
               if ((newTargetY = this.targetY + 21) + 21 <= 303) {
                  this.targetY = newTargetY;
                  this.repaint();
               } else {
                  this.targetY = 51;
                  this.repaint();
               }

               return;
            }
         }

         return;
      }

      // Up key: the placement cursor stops at the grid top, y 51, and the aiming frame wraps from
      // row 0 to y 282, the last row (51 + 21 * 11).
      if (!this.gameOver) {
         int newY;
         if (!this.allShipsPlaced && (newY = this.cursorY - 21) >= 51) {
            this.cursorY = newY;
            this.repaint();
         }

         if (this.allShipsPlaced && !this.placementMode && this.targetX >= 0 && this.targetY >= 0) {
            int newTargetY;
            if ((newTargetY = this.targetY - 21) >= 51) {
               this.targetY = newTargetY;
               this.repaint();
               return;
            }

            this.targetY = 282;
            this.repaint();
         }
      }
   }

   /**
    * Routes raw key codes: -10 is ignored, -6 leaves the board, -7 rotates like the 3 key, and
    * every other code goes to handleKey together with its game action.
    */
   public final void keyPressed(int keyCode) {
      if (keyCode != -10) {
         if (keyCode == -6) {
            if (!this.game.busy) {
               // The menu's continue option is offered unless the bot has already won; the screen
               // change happens on a 50 ms timer, with navigating set so the new sound survives
               // the hide.
               if (this.playerSunkCount != 5) {
                  this.game.menuScreen.continueEnabled = true;
               } else {
                  this.game.menuScreen.continueEnabled = false;
               }

               this.game.stopSound();
               this.game.startSound((byte) 0);
               this.game.navigating = true;
               this.game.transitionTimer = new Timer();
               this.game.transitionTimer.schedule(new DelayedAction(2, this.game), 50L);
               this.game.menuScreen.repaint();
            }

         } else if (keyCode == -7) {
            if (!this.gameOver && !this.allShipsPlaced) {
               this.rotateShip();
            }

         } else {
            this.handleKey(keyCode, this.getGameAction(keyCode));
         }
      }
   }

   /**
    * Draws value as three digits, hundreds first, at y 8 from x 63; each digit clips one glyph
    * window and slides the points strip left by digit * digitWidth. A digit above 9 is drawn as 9,
    * so 47 shows 0 4 7 while 1234 shows 9 9 9.
    */
   private void drawHitScore(Graphics graphics, int value) {
      int divisor = 100;
      int x = 63;
      int step = this.digitWidth + 2;

      for (int position = 0; position < 3; ++position) {
         int digit = value / divisor;
         if (digit > 9) {
            digit = 9;
         }

         // Subtracting the clamped digit leaves the remainder for the next place, e.g. 47 - 0 *
         // 100 stays 47, then 47 - 4 * 10 leaves 7.
         value -= digit * divisor;
         divisor /= 10;
         graphics.setClip(x, 8, this.digitWidth, this.digitHeight);
         graphics.drawImage(this.pointsImage, x - digit * this.digitWidth, 8, Graphics.TOP | Graphics.LEFT);
         graphics.setClip(0, 0, this.width, this.height);
         x += step;
      }
   }

   /**
    * Draws the sunk count in one 13-pixel window at x 178. Every digit lands in the same window,
    * so for 10 or more the most significant digit, drawn last, is what remains; the counts passed
    * here run from 0 to 5.
    */
   private void drawSunkScore(Graphics graphics, int value) {
      if (value > 0) {
         int rest = value;
         while (rest != 0) {
            int digit = rest % 10;
            rest /= 10;
            graphics.setClip(178, 8, 13, 15);
            graphics.drawImage(this.pointsImage, 178 - digit * 13, 8, Graphics.TOP | Graphics.LEFT);
         }
      } else {
         // Zero draws the strip unshifted, which puts its first glyph, the one drawHitScore uses
         // for 0, in the window.
         graphics.setClip(178, 8, 13, 15);
         graphics.drawImage(this.pointsImage, 178, 8, Graphics.TOP | Graphics.LEFT);
      }

      graphics.setClip(0, 0, this.width, this.height);
   }

   /**
    * Picks an orientation and a free starting cell to suggest for the next player ship by
    * rejection sampling: draw a start that keeps the ship on the grid, test each cell of the run
    * for zero, and retry until a run is clear. Only ships 2 to 5 reach it, since it runs after a
    * ship is placed.
    */
   private void randomizeCursor() {
      // Values 0 and 1 give horizontal and 2 gives vertical, so about two thirds of suggestions
      // are horizontal.
      int choice = this.randomBelow(3);
      if (this.placingShip == 2) {
         if (choice == 0 || choice == 1) {
            this.cruiserOrientation = "horizontal";
         } else if (choice == 2) {
            this.cruiserOrientation = "vertical";
         }
      }

      if (this.placingShip == 3) {
         if (choice == 0 || choice == 1) {
            this.submarineOrientation = "horizontal";
         } else if (choice == 2) {
            this.submarineOrientation = "vertical";
         }
      }

      if (this.placingShip == 4) {
         if (choice == 0 || choice == 1) {
            this.patrolOrientation = "horizontal";
         } else if (choice == 2) {
            this.patrolOrientation = "vertical";
         }
      }

      if (this.placingShip == 5) {
         if (choice == 0 || choice == 1) {
            this.uBootOrientation = "horizontal";
         } else if (choice == 2) {
            this.uBootOrientation = "vertical";
         }
      }

      if (this.placingShip == 2) {
         if (this.cruiserOrientation.equals("horizontal")) {
            int found = 0;
            // The loop has no attempt limit; it ends only when a clear run is drawn.
            while (found == 0) {
               int startCol;
               // The clamp keeps all four cells on the grid by limiting the start to column 6;
               // draws of 6 to 9 all become 6, so column 6 comes up four times as often as any
               // other. The row clamp never applies, since randomBelow(12) is at most 11.
               if ((startCol = this.randomBelow(10)) > 6) {
                  startCol = 6;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 4 && free == 1; ++cell) {
                  if (this.playerGrid[row][col] != 0) {
                     free = 0;
                  } else if (this.playerGrid[row][col] == 0) {
                     ++col;
                  }
               }

               if (free == 1) {
                  found = 1;
                  this.cursorX = 16 + startCol * 21;
                  this.cursorY = 51 + startRow * 21;
               }
            }
         } else if (this.cruiserOrientation.equals("vertical")) {
            int found = 0;
            while (found == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               // Vertical runs clamp the row instead: a start row of at most 8 keeps the four
               // cells within rows 8 to 11.
               if ((startRow = this.randomBelow(12)) > 8) {
                  startRow = 8;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 4 && free == 1; ++cell) {
                  if (this.playerGrid[row][col] != 0) {
                     free = 0;
                  } else if (this.playerGrid[row][col] == 0) {
                     ++row;
                  }
               }

               if (free == 1) {
                  found = 1;
                  this.cursorX = 16 + startCol * 21;
                  this.cursorY = 51 + startRow * 21;
               }
            }
         }
      }

      if (this.placingShip == 3) {
         if (this.submarineOrientation.equals("horizontal")) {
            int found = 0;
            while (found == 0) {
               int startCol;
               // Three cells: horizontal starts are limited to column 7 and vertical ones to row
               // 9.
               if ((startCol = this.randomBelow(10)) > 7) {
                  startCol = 7;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 3 && free == 1; ++cell) {
                  if (this.playerGrid[row][col] != 0) {
                     free = 0;
                  } else if (this.playerGrid[row][col] == 0) {
                     ++col;
                  }
               }

               if (free == 1) {
                  found = 1;
                  this.cursorX = 16 + startCol * 21;
                  this.cursorY = 51 + startRow * 21;
               }
            }
         } else if (this.submarineOrientation.equals("vertical")) {
            int found = 0;
            while (found == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 9) {
                  startRow = 9;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 3 && free == 1; ++cell) {
                  if (this.playerGrid[row][col] != 0) {
                     free = 0;
                  } else if (this.playerGrid[row][col] == 0) {
                     ++row;
                  }
               }

               if (free == 1) {
                  found = 1;
                  this.cursorX = 16 + startCol * 21;
                  this.cursorY = 51 + startRow * 21;
               }
            }
         }
      }

      if (this.placingShip == 4) {
         if (this.patrolOrientation.equals("horizontal")) {
            int found = 0;
            while (found == 0) {
               int startCol;
               // Two cells: horizontal starts are limited to column 8 and vertical ones to row 10.
               if ((startCol = this.randomBelow(10)) > 8) {
                  startCol = 8;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 2 && free == 1; ++cell) {
                  if (this.playerGrid[row][col] != 0) {
                     free = 0;
                  } else if (this.playerGrid[row][col] == 0) {
                     ++col;
                  }
               }

               if (free == 1) {
                  found = 1;
                  this.cursorX = 16 + startCol * 21;
                  this.cursorY = 51 + startRow * 21;
               }
            }
         } else if (this.patrolOrientation.equals("vertical")) {
            int found = 0;
            while (found == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 10) {
                  startRow = 10;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 2 && free == 1; ++cell) {
                  if (this.playerGrid[row][col] != 0) {
                     free = 0;
                  } else if (this.playerGrid[row][col] == 0) {
                     ++row;
                  }
               }

               if (free == 1) {
                  found = 1;
                  this.cursorX = 16 + startCol * 21;
                  this.cursorY = 51 + startRow * 21;
               }
            }
         }
      }

      if (this.placingShip == 5) {
         if (this.uBootOrientation.equals("horizontal")) {
            int found = 0;
            while (found == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 8) {
                  startCol = 8;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 2 && free == 1; ++cell) {
                  if (this.playerGrid[row][col] != 0) {
                     free = 0;
                  } else if (this.playerGrid[row][col] == 0) {
                     ++col;
                  }
               }

               if (free == 1) {
                  found = 1;
                  this.cursorX = 16 + startCol * 21;
                  this.cursorY = 51 + startRow * 21;
               }
            }
         } else if (this.uBootOrientation.equals("vertical")) {
            int found = 0;
            while (found == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 10) {
                  startRow = 10;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 2 && free == 1; ++cell) {
                  if (this.playerGrid[row][col] != 0) {
                     free = 0;
                  } else if (this.playerGrid[row][col] == 0) {
                     ++row;
                  }
               }

               if (free == 1) {
                  found = 1;
                  this.cursorX = 16 + startCol * 21;
                  this.cursorY = 51 + startRow * 21;
               }
            }
         }
      }
   }

   /**
    * Lays out bot ship number ship and then calls itself for the next number, so one call with 1
    * fills botGrid with all five ships in order, five calls deep. Each ship picks its orientation
    * once, then draws random fitting starts until one passes its checks, and writes its type into
    * the run.
    */
   private void placeBotShip(int ship) {
      int choice = this.randomBelow(3);
      String orientation = "";
      // Draws 0 and 2 give horizontal and 1 vertical, so about two thirds of bot ships lie
      // horizontally.
      if (choice % 2 == 0) {
         orientation = "horizontal";
      } else if (choice % 2 == 1) {
         orientation = "vertical";
      }

      if (ship == 1) {
         if (orientation.equals("horizontal")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               // A five-cell horizontal run must start at column 4 or less; draws 4 to 9 all clamp
               // to 4, so column 4 is picked six times in ten.
               if ((startCol = this.randomBelow(10)) > 4) {
                  startCol = 4;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               // The destroyer and cruiser only need empty cells, so they may touch each other;
               // the three later ships also call isAreaClear on every cell.
               for (int cell = 1; cell <= 5 && free == 1; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = 0;
                  }

                  if (free == 1) {
                     ++col;
                  }
               }

               if (free == 1) {
                  placed = 1;
                  this.botDestroyerX = startCol;
                  this.botDestroyerY = startRow;
                  this.botDestroyerOrientation = "horizontal";

                  // The write loop reuses startCol as its cursor, so botDestroyerX is stored above
                  // before it moves.
                  for (int cell = 1; cell <= 5; ++cell) {
                     this.botGrid[startRow][startCol] = 1;
                     ++startCol;
                  }

                  // Recursing inside the loop ends it cleanly because placed is already 1 when the
                  // chain below returns.
                  this.placeBotShip(2);
               }
            }
         } else if (orientation.equals("vertical")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               // Vertical runs clamp the start row instead: row 6 for five cells, covering rows 6
               // to 11.
               if ((startRow = this.randomBelow(12)) > 6) {
                  startRow = 6;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 5 && free == 1; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = 0;
                  }

                  if (free == 1) {
                     ++row;
                  }
               }

               if (free == 1) {
                  placed = 1;
                  this.botDestroyerX = startCol;
                  this.botDestroyerY = startRow;
                  this.botDestroyerOrientation = "vertical";

                  for (int cell = 1; cell <= 5; ++cell) {
                     this.botGrid[startRow][startCol] = 1;
                     ++startRow;
                  }

                  this.placeBotShip(2);
               }
            }
         }
      } else if (ship == 2) {
         if (orientation.equals("horizontal")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 5) {
                  startCol = 5;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 4 && free == 1; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = 0;
                  }

                  if (free == 1) {
                     ++col;
                  }
               }

               if (free == 1) {
                  placed = 1;
                  this.botCruiserX = startCol;
                  this.botCruiserY = startRow;
                  this.botCruiserOrientation = "horizontal";

                  for (int cell = 1; cell <= 4; ++cell) {
                     this.botGrid[startRow][startCol] = 2;
                     ++startCol;
                  }

                  this.placeBotShip(3);
               }
            }
         } else if (orientation.equals("vertical")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 7) {
                  startRow = 7;
               }

               int col = startCol;
               int row = startRow;
               int free = 1;

               for (int cell = 1; cell <= 4 && free == 1; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = 0;
                  }

                  if (free == 1) {
                     ++row;
                  }
               }

               if (free == 1) {
                  placed = 1;
                  this.botCruiserX = startCol;
                  this.botCruiserY = startRow;
                  this.botCruiserOrientation = "vertical";

                  for (int cell = 1; cell <= 4; ++cell) {
                     this.botGrid[startRow][startCol] = 2;
                     ++startRow;
                  }

                  this.placeBotShip(3);
               }
            }
         }
      } else if (ship == 3) {
         if (orientation.equals("horizontal")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 6) {
                  startCol = 6;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               boolean free = true;

               for (int cell = 1; cell <= 3 && free; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = false;
                  }

                  if (free) {
                     // Each cell of the run must also have no filled neighbour, so ships 3 to 5
                     // keep at least one empty cell, diagonals included, between themselves and
                     // every ship placed before them.
                     free = this.isAreaClear(col, row);
                  }

                  if (free) {
                     ++col;
                  }
               }

               if (free) {
                  placed = 1;
                  this.botSubmarineX = startCol;
                  this.botSubmarineY = startRow;
                  this.botSubmarineOrientation = "horizontal";

                  for (int cell = 1; cell <= 3; ++cell) {
                     this.botGrid[startRow][startCol] = 3;
                     ++startCol;
                  }

                  this.placeBotShip(4);
               }
            }
         } else if (orientation.equals("vertical")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 8) {
                  startRow = 8;
               }

               int col = startCol;
               int row = startRow;
               boolean free = true;

               for (int cell = 1; cell <= 3 && free; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = false;
                  }

                  if (free) {
                     free = this.isAreaClear(col, row);
                  }

                  if (free) {
                     ++row;
                  }
               }

               if (free) {
                  placed = 1;
                  this.botSubmarineX = startCol;
                  this.botSubmarineY = startRow;
                  this.botSubmarineOrientation = "vertical";

                  for (int cell = 1; cell <= 3; ++cell) {
                     this.botGrid[startRow][startCol] = 3;
                     ++startRow;
                  }

                  this.placeBotShip(4);
               }
            }
         }
      } else if (ship == 4) {
         if (orientation.equals("horizontal")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 7) {
                  startCol = 7;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               boolean free = true;

               for (int cell = 1; cell <= 2 && free; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = false;
                  }

                  if (free) {
                     free = this.isAreaClear(col, row);
                  }

                  if (free) {
                     ++col;
                  }
               }

               if (free) {
                  placed = 1;
                  this.botPatrolX = startCol;
                  this.botPatrolY = startRow;
                  this.botPatrolOrientation = "horizontal";

                  for (int cell = 1; cell <= 2; ++cell) {
                     this.botGrid[startRow][startCol] = 4;
                     ++startCol;
                  }

                  this.placeBotShip(5);
               }
            }
         } else if (orientation.equals("vertical")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 9) {
                  startRow = 9;
               }

               int col = startCol;
               int row = startRow;
               boolean free = true;

               for (int cell = 1; cell <= 2 && free; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = false;
                  }

                  if (free) {
                     free = this.isAreaClear(col, row);
                  }

                  if (free) {
                     ++row;
                  }
               }

               if (free) {
                  placed = 1;
                  this.botPatrolX = startCol;
                  this.botPatrolY = startRow;
                  this.botPatrolOrientation = "vertical";

                  for (int cell = 1; cell <= 2; ++cell) {
                     this.botGrid[startRow][startCol] = 4;
                     ++startRow;
                  }

                  this.placeBotShip(5);
               }
            }
         }
      } else if (ship == 5) {
         if (orientation.equals("horizontal")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 7) {
                  startCol = 7;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 11) {
                  startRow = 11;
               }

               int col = startCol;
               int row = startRow;
               boolean free = true;

               for (int cell = 1; cell <= 2 && free; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = false;
                  }

                  if (free) {
                     free = this.isAreaClear(col, row);
                  }

                  if (free) {
                     ++col;
                  }
               }

               // Ship 5 ends the chain without a further call.
               if (free) {
                  placed = 1;
                  this.botUBootX = startCol;
                  this.botUBootY = startRow;
                  this.botUBootOrientation = "horizontal";

                  for (int cell = 1; cell <= 2; ++cell) {
                     this.botGrid[startRow][startCol] = 5;
                     ++startCol;
                  }
               }
            }
         } else if (orientation.equals("vertical")) {
            int placed = 0;
            while (placed == 0) {
               int startCol;
               if ((startCol = this.randomBelow(10)) > 9) {
                  startCol = 9;
               }

               int startRow;
               if ((startRow = this.randomBelow(12)) > 9) {
                  startRow = 9;
               }

               int col = startCol;
               int row = startRow;
               boolean free = true;

               for (int cell = 1; cell <= 2 && free; ++cell) {
                  if (this.botGrid[row][col] != 0) {
                     free = false;
                  }

                  if (free) {
                     free = this.isAreaClear(col, row);
                  }

                  if (free) {
                     ++row;
                  }
               }

               if (free) {
                  placed = 1;
                  this.botUBootX = startCol;
                  this.botUBootY = startRow;
                  this.botUBootOrientation = "vertical";

                  for (int cell = 1; cell <= 2; ++cell) {
                     this.botGrid[startRow][startCol] = 5;
                     ++startRow;
                  }
               }
            }
         }
      }
   }

   /**
    * Returns true when every neighbour of (col, row) that lies on the grid, all eight including
    * diagonals, is zero in botGrid; neighbours beyond an edge are skipped and the cell itself is
    * not read. E.g. at column 0 only the column to the right and the cells straight above and
    * below are checked.
    */
   private boolean isAreaClear(int col, int row) {
      boolean clear = true;
      int leftCol;
      if ((leftCol = col - 1) >= 0) {
         int aboveRow;
         if ((aboveRow = row - 1) >= 0 && this.botGrid[aboveRow][leftCol] != 0) {
            clear = false;
         }

         if (this.botGrid[row][leftCol] != 0) {
            clear = false;
         }

         int belowRow;
         if ((belowRow = row + 1) <= 11 && this.botGrid[belowRow][leftCol] != 0) {
            clear = false;
         }
      }

      int rightCol;
      if ((rightCol = col + 1) <= 9) {
         int aboveRow;
         if ((aboveRow = row - 1) >= 0 && this.botGrid[aboveRow][rightCol] != 0) {
            clear = false;
         }

         if (this.botGrid[row][rightCol] != 0) {
            clear = false;
         }

         int belowRow;
         if ((belowRow = row + 1) <= 11 && this.botGrid[belowRow][rightCol] != 0) {
            clear = false;
         }
      }

      int aboveRow;
      if ((aboveRow = row - 1) >= 0 && this.botGrid[aboveRow][col] != 0) {
         clear = false;
      }

      int belowRow;
      if ((belowRow = row + 1) <= 11 && this.botGrid[belowRow][col] != 0) {
         clear = false;
      }

      return clear;
   }

   // Moves the player's target frame to the nearest unshot cell around the last shot.
   private void seekTarget() {
      // Searches in growing rings: for each radius it tries the column through the last shot, then
      // its row, then the column radius cells to the left and then to the right. E.g. after a shot
      // at column 3, row 4, radius 1 tries (3,3), (3,5), (2,4), (4,4), then (2,3), (2,5), (4,3),
      // (4,5), and takes the first one not yet shot.
      int radius = 1;
      boolean found = false;

      while (!found) {
         int col = this.lastHitCol;

         for (int offset = -radius; offset <= radius && !found; ++offset) {
            int row;
            // Values of 10 and up are hits or misses, so the < 10 test accepts only unshot cells,
            // whether water or ship.
            if ((row = this.lastHitRow + offset) >= 0 && row <= 11 && this.botGrid[row][col] >= 0 && this.botGrid[row][col] < 10) {
               found = true;
               this.targetX = 16 + col * 21;
               this.targetY = 51 + row * 21;
            }
         }

         if (!found) {
            int row = this.lastHitRow;

            for (int offset = -radius; offset <= radius && !found; ++offset) {
               int nextCol;
               if ((nextCol = this.lastHitCol + offset) >= 0 && nextCol <= 9 && this.botGrid[row][nextCol] >= 0 && this.botGrid[row][nextCol] < 10) {
                  found = true;
                  this.targetX = 16 + nextCol * 21;
                  this.targetY = 51 + row * 21;
               }
            }
         }

         int leftCol;
         if ((leftCol = this.lastHitCol - radius) >= 0 && !found) {
            for (int offset = -radius; offset <= radius && !found; ++offset) {
               int row;
               if ((row = this.lastHitRow + offset) >= 0 && row <= 11 && row != this.lastHitRow && this.botGrid[row][leftCol] >= 0 && this.botGrid[row][leftCol] < 10) {
                  found = true;
                  this.targetX = 16 + leftCol * 21;
                  this.targetY = 51 + row * 21;
               }
            }
         }

         int rightCol;
         if ((rightCol = this.lastHitCol + radius) <= 9 && !found) {
            for (int offset = -radius; offset <= radius && !found; ++offset) {
               int row;
               if ((row = this.lastHitRow + offset) >= 0 && row <= 11 && row != this.lastHitRow && this.botGrid[row][rightCol] >= 0 && this.botGrid[row][rightCol] < 10) {
                  found = true;
                  this.targetX = 16 + rightCol * 21;
                  this.targetY = 51 + row * 21;
               }
            }
         }

         ++radius;
      }
   }

   /**
    * Looks at the four cells next to the hunt anchor for a hit on a ship type that still has unhit
    * cells, checking up, down, left, right and stopping at the first; returns true only when there
    * is none. On a find it stores the direction away from that neighbour, e.g. a live hit above
    * sets 2, down, so the search first tries the far side of the anchor.
    */
   private boolean noUnsunkNeighbour() {
      boolean none = true;
      // Dividing a hit value by 10 gives back the ship type that isTypeSunk expects, e.g. 20 gives
      // 2.
      if (this.huntRow - 1 >= 0 && this.playerGrid[this.huntRow - 1][this.huntCol] >= 10 && this.playerGrid[this.huntRow - 1][this.huntCol] <= 50 && !this.isTypeSunk(this.playerGrid[this.huntRow - 1][this.huntCol] / 10)) {
         none = false;
         this.huntDirection = 2;
      }

      if (this.huntRow + 1 < 12 && none && this.playerGrid[this.huntRow + 1][this.huntCol] >= 10 && this.playerGrid[this.huntRow + 1][this.huntCol] <= 50 && !this.isTypeSunk(this.playerGrid[this.huntRow + 1][this.huntCol] / 10)) {
         none = false;
         this.huntDirection = 0;
      }

      if (this.huntCol - 1 >= 0 && none && this.playerGrid[this.huntRow][this.huntCol - 1] >= 10 && this.playerGrid[this.huntRow][this.huntCol - 1] <= 50 && !this.isTypeSunk(this.playerGrid[this.huntRow][this.huntCol - 1] / 10)) {
         none = false;
         this.huntDirection = 3;
      }

      if (this.huntCol + 1 < 10 && none && this.playerGrid[this.huntRow][this.huntCol + 1] >= 10 && this.playerGrid[this.huntRow][this.huntCol + 1] <= 50 && !this.isTypeSunk(this.playerGrid[this.huntRow][this.huntCol + 1] / 10)) {
         none = false;
         this.huntDirection = 1;
      }

      return none;
   }

   /**
    * Called after a bot hit with the new hit value. If the hit finished its ship, it looks row by
    * row for a hit on another ship still afloat and moves the anchor there, returning false so run
    * does not overwrite it; if none exists it sets needNewTarget. If the ship is still afloat it
    * returns true and run moves the anchor onto the cell just hit.
    */
   private boolean retargetHit(int cellValue) {
      boolean found = false;
      boolean keepCell = true;
      if (cellValue >= 10 && cellValue <= 50) {
         if (this.isTypeSunk(cellValue / 10)) {
            // E.g. sinking the patrol with its last 40 while a cruiser cell holds 20 and other
            // cruiser cells still hold 2 moves the anchor to that 20 cell.
            for (int row = 0; row < 12 && !found; ++row) {
               for (int col = 0; col < 10 && !found; ++col) {
                  if (this.playerGrid[row][col] >= 10 && this.playerGrid[row][col] <= 50 && this.playerGrid[row][col] != cellValue && !this.isTypeSunk(this.playerGrid[row][col] / 10)) {
                     found = true;
                     keepCell = false;
                     this.huntCol = col;
                     this.huntRow = row;
                  }
               }
            }
         } else {
            found = true;
         }

         if (!found) {
            this.needNewTarget = true;
         }
      }

      return keepCell;
   }

   /**
    * Used when the anchor has no live hit beside it: draws one of the four sides at random until
    * that neighbour is on the grid and unshot, below 10, then aims there. Sides are coded 0 up, 2
    * down, 1 left, 3 right; the loop has no limit, so at least one such neighbour must exist.
    */
   private void pickAdjacentTarget() {
      boolean picked = false;

      while (!picked) {
         int side = this.randomBelow(4);
         if (side == 0) {
            if (this.huntRow - 1 >= 0 && this.playerGrid[this.huntRow - 1][this.huntCol] < 10) {
               this.targetCol = this.huntCol;
               this.targetRow = this.huntRow - 1;
               this.highlightX = 16 + this.huntCol * 21;
               this.highlightY = 51 + (this.huntRow - 1) * 21;
               picked = true;
            }
         } else if (side == 2) {
            if (this.huntRow + 1 < 12 && this.playerGrid[this.huntRow + 1][this.huntCol] < 10) {
               this.targetCol = this.huntCol;
               this.targetRow = this.huntRow + 1;
               this.highlightX = 16 + this.huntCol * 21;
               this.highlightY = 51 + (this.huntRow + 1) * 21;
               picked = true;
            }
         } else if (side == 1) {
            if (this.huntCol - 1 >= 0 && this.playerGrid[this.huntRow][this.huntCol - 1] < 10) {
               this.targetCol = this.huntCol - 1;
               this.targetRow = this.huntRow;
               this.highlightX = 16 + (this.huntCol - 1) * 21;
               this.highlightY = 51 + this.huntRow * 21;
               picked = true;
            }
         } else if (side == 3 && this.huntCol + 1 < 10 && this.playerGrid[this.huntRow][this.huntCol + 1] < 10) {
            this.targetCol = this.huntCol + 1;
            this.targetRow = this.huntRow;
            this.highlightX = 16 + (this.huntCol + 1) * 21;
            this.highlightY = 51 + this.huntRow * 21;
            picked = true;
         }
      }
   }

   // Directions: 0 up, 2 down, 1 left, 3 right.
   private boolean walkHuntDirection(int direction) {
      // Walks from the anchor across hits on ships still afloat, moving huntRow or huntCol with
      // each step, until it meets an unshot cell, which becomes the target and gives true, or an
      // edge, a miss or a hit on a sunk ship, which gives false. The anchor keeps its moved
      // position even on failure, so a later walk the other way starts from the far end of the run
      // of hits.
      boolean done = false;
      boolean found = true;
      if (direction == 0) {
         while (!done) {
            if (this.huntRow == 0) {
               found = false;
               done = true;
            } else if (this.huntRow - 1 >= 0) {
               if (this.playerGrid[this.huntRow - 1][this.huntCol] == 100) {
                  found = false;
                  done = true;
               } else if (this.playerGrid[this.huntRow - 1][this.huntCol] >= 10 && this.playerGrid[this.huntRow - 1][this.huntCol] <= 50) {
                  boolean sunk;
                  // A hit on a ship still afloat extends the line, so the anchor steps onto it and
                  // the loop looks one cell further.
                  if (!(sunk = this.isTypeSunk(this.playerGrid[this.huntRow - 1][this.huntCol] / 10))) {
                     if (this.huntRow - 1 >= 0) {
                        --this.huntRow;
                        found = false;
                     } else {
                        found = false;
                        done = true;
                     }
                  } else if (sunk) {
                     found = false;
                     done = true;
                  }
               } else if (this.playerGrid[this.huntRow - 1][this.huntCol] >= 0 && this.playerGrid[this.huntRow - 1][this.huntCol] <= 5) {
                  found = true;
                  this.targetCol = this.huntCol;
                  this.targetRow = this.huntRow - 1;
                  this.highlightX = 16 + this.huntCol * 21;
                  this.highlightY = 51 + (this.huntRow - 1) * 21;
                  done = true;
               }
            }
         }
      } else if (direction == 2) {
         while (!done) {
            if (this.huntRow == 11) {
               found = false;
               done = true;
            } else if (this.huntRow + 1 <= 11) {
               if (this.playerGrid[this.huntRow + 1][this.huntCol] == 100) {
                  found = false;
                  done = true;
               } else if (this.playerGrid[this.huntRow + 1][this.huntCol] >= 10 && this.playerGrid[this.huntRow + 1][this.huntCol] <= 50) {
                  boolean sunk;
                  if (!(sunk = this.isTypeSunk(this.playerGrid[this.huntRow + 1][this.huntCol] / 10))) {
                     if (this.huntRow + 1 <= 11) {
                        ++this.huntRow;
                        found = false;
                     } else {
                        found = false;
                        done = true;
                     }
                  } else if (sunk) {
                     found = false;
                     done = true;
                  }
               } else if (this.playerGrid[this.huntRow + 1][this.huntCol] >= 0 && this.playerGrid[this.huntRow + 1][this.huntCol] <= 5) {
                  found = true;
                  this.targetCol = this.huntCol;
                  this.targetRow = this.huntRow + 1;
                  this.highlightX = 16 + this.huntCol * 21;
                  this.highlightY = 51 + (this.huntRow + 1) * 21;
                  done = true;
               }
            }
         }
      } else if (direction == 1) {
         while (!done) {
            if (this.huntCol == 0) {
               found = false;
               done = true;
            } else if (this.huntCol - 1 >= 0) {
               if (this.playerGrid[this.huntRow][this.huntCol - 1] == 100) {
                  found = false;
                  done = true;
               } else if (this.playerGrid[this.huntRow][this.huntCol - 1] >= 10 && this.playerGrid[this.huntRow][this.huntCol - 1] <= 50) {
                  boolean sunk;
                  if (!(sunk = this.isTypeSunk(this.playerGrid[this.huntRow][this.huntCol - 1] / 10))) {
                     if (this.huntCol - 1 >= 0) {
                        --this.huntCol;
                        found = false;
                     } else {
                        found = false;
                        done = true;
                     }
                  } else if (sunk) {
                     found = false;
                     done = true;
                  }
               } else if (this.playerGrid[this.huntRow][this.huntCol - 1] >= 0 && this.playerGrid[this.huntRow][this.huntCol - 1] <= 5) {
                  found = true;
                  this.targetCol = this.huntCol - 1;
                  this.targetRow = this.huntRow;
                  this.highlightX = 16 + (this.huntCol - 1) * 21;
                  this.highlightY = 51 + this.huntRow * 21;
                  done = true;
               }
            }
         }
      } else if (direction == 3) {
         while (!done) {
            if (this.huntCol == 9) {
               found = false;
               done = true;
            } else if (this.huntCol + 1 <= 9) {
               if (this.playerGrid[this.huntRow][this.huntCol + 1] == 100) {
                  found = false;
                  done = true;
               } else if (this.playerGrid[this.huntRow][this.huntCol + 1] >= 10 && this.playerGrid[this.huntRow][this.huntCol + 1] <= 50) {
                  boolean sunk;
                  if (!(sunk = this.isTypeSunk(this.playerGrid[this.huntRow][this.huntCol + 1] / 10))) {
                     if (this.huntCol + 1 <= 9) {
                        ++this.huntCol;
                        found = false;
                     } else {
                        found = false;
                        done = true;
                     }
                  } else if (sunk) {
                     found = false;
                     done = true;
                  }
               } else if (this.playerGrid[this.huntRow][this.huntCol + 1] >= 0 && this.playerGrid[this.huntRow][this.huntCol + 1] <= 5) {
                  found = true;
                  this.targetCol = this.huntCol + 1;
                  this.targetRow = this.huntRow;
                  this.highlightX = 16 + (this.huntCol + 1) * 21;
                  this.highlightY = 51 + this.huntRow * 21;
                  done = true;
               }
            }
         }
      }

      return found;
   }

   /**
    * Tries the stored direction first, then its opposite, then the other axis, right before left
    * after a vertical start and up before down after a horizontal one. huntDirection is left on
    * the last direction tried, and the first walk that succeeds sets the target.
    */
   private void chooseHuntDirection() {
      if (this.huntDirection == 0) {
         if (!this.walkHuntDirection(0)) {
            this.huntDirection = 2;
            if (!this.walkHuntDirection(2)) {
               this.huntDirection = 3;
               if (!this.walkHuntDirection(3)) {
                  this.huntDirection = 1;
                  this.walkHuntDirection(1);
               }
            }
         }
      } else if (this.huntDirection == 2) {
         if (!this.walkHuntDirection(2)) {
            this.huntDirection = 0;
            if (!this.walkHuntDirection(0)) {
               this.huntDirection = 3;
               if (!this.walkHuntDirection(3)) {
                  this.huntDirection = 1;
                  this.walkHuntDirection(1);
               }
            }
         }
      } else if (this.huntDirection == 1) {
         if (!this.walkHuntDirection(1)) {
            this.huntDirection = 3;
            if (!this.walkHuntDirection(3)) {
               this.huntDirection = 0;
               if (!this.walkHuntDirection(0)) {
                  this.huntDirection = 2;
                  this.walkHuntDirection(2);
               }
            }
         }
      } else if (this.huntDirection == 3 && !this.walkHuntDirection(3)) {
         this.huntDirection = 1;
         if (!this.walkHuntDirection(1)) {
            this.huntDirection = 0;
            if (!this.walkHuntDirection(0)) {
               this.huntDirection = 2;
               this.walkHuntDirection(2);
            }
         }
      }
   }

   /**
    * Sets the bot's next target and the highlight. In hunt mode it either probes a random side of
    * the anchor, when no live hit lies next to it, or follows the line of hits through
    * chooseHuntDirection; in random mode it draws cells until one is unshot and has an unshot
    * neighbour.
    */
   private void botChooseMove() {
      if (!this.needNewTarget) {
         if (this.noUnsunkNeighbour()) {
            this.pickAdjacentTarget();
            return;
         }

         if (!this.noUnsunkNeighbour()) {
            this.chooseHuntDirection();
            return;
         }
      } else if (this.needNewTarget) {
         int col = 0;
         int row = 0;
         boolean chosen = false;

         while (!chosen) {
            // These clamps never apply, since randomBelow(10) and randomBelow(12) stay within 9
            // and 11.
            if ((col = this.randomBelow(10)) > 9) {
               col = 9;
            }

            if ((row = this.randomBelow(12)) > 11) {
               row = 11;
            }

            // A cell below 10 is unshot, and hasAdjacentUnhit then rejects cells boxed in by
            // earlier shots or edges; the loop has no limit, so it relies on such a cell existing.
            if (this.playerGrid[row][col] < 10) {
               chosen = this.hasAdjacentUnhit(col, row);
            }
         }

         // Plain water is simply fired at and random mode continues.
         if (this.playerGrid[row][col] == 0) {
            this.targetCol = col;
            this.targetRow = row;
            this.highlightX = 16 + col * 21;
            this.highlightY = 51 + row * 21;
            return;
         }

         // A cell holding an unhit ship part switches to hunt mode with that cell as the anchor
         // before the shot is fired, so the hunt begins from the cell the coming shot will hit.
         this.huntCol = col;
         this.huntRow = row;
         this.targetCol = col;
         this.targetRow = row;
         this.highlightX = 16 + col * 21;
         this.highlightY = 51 + row * 21;
         this.needNewTarget = false;
      }
   }

   /**
    * True when any on-grid neighbour straight above, below, left or right of (col, row) is below
    * 10, meaning not yet shot; the offset-0 case is excluded by the != tests and diagonals are not
    * read.
    */
   private boolean hasAdjacentUnhit(int col, int row) {
      boolean found = false;

      for (int offset = -1; offset <= 1 && !found; ++offset) {
         int nextRow;
         if ((nextRow = row + offset) >= 0 && nextRow <= 11 && nextRow != row && this.playerGrid[nextRow][col] >= 0 && this.playerGrid[nextRow][col] < 10) {
            found = true;
         }
      }

      if (!found) {
         for (int offset = -1; offset <= 1 && !found; ++offset) {
            int nextCol;
            if ((nextCol = col + offset) >= 0 && nextCol <= 9 && nextCol != col && this.playerGrid[row][nextCol] >= 0 && this.playerGrid[row][nextCol] < 10) {
               found = true;
            }
         }
      }

      return found;
   }

   /**
    * Recounts the player grid after each bot shot, mirroring the player's recount in handleKey:
    * damageTaken counts every hit and miss, missesTaken only the misses, playerSunkCount the fully
    * hit ship types. A ship's first sinking clears its alive flag, names it on the banner and
    * plays sound 6. When the fifth sinks it paints the banner, sleeps two seconds on the calling
    * thread, then ends the game with sound 5.
    */
   private void countPlayerHits() {
      this.damageTaken = 0;
      this.missesTaken = 0;
      this.playerSunkCount = 0;
      int destroyerHits = 0;
      int cruiserHits = 0;
      int submarineHits = 0;
      int patrolHits = 0;
      int uBootHits = 0;

      for (int row = 0; row < 12; ++row) {
         for (int col = 0; col < 10; ++col) {
            if (this.playerGrid[row][col] == 10) {
               ++this.damageTaken;
               ++destroyerHits;
            } else if (this.playerGrid[row][col] == 20) {
               ++this.damageTaken;
               ++cruiserHits;
            } else if (this.playerGrid[row][col] == 30) {
               ++this.damageTaken;
               ++submarineHits;
            } else if (this.playerGrid[row][col] == 40) {
               ++this.damageTaken;
               ++patrolHits;
            } else if (this.playerGrid[row][col] == 50) {
               ++this.damageTaken;
               ++uBootHits;
            } else if (this.playerGrid[row][col] == 100) {
               // A miss adds to both counters, so damageTaken is the bot's total shots, e.g. 4
               // hits and 6 misses give 10.
               ++this.missesTaken;
               ++this.damageTaken;
            }
         }
      }

      if (destroyerHits == 5) {
         ++this.playerSunkCount;
         if (this.playerDestroyerAlive) {
            this.playerDestroyerAlive = false;
            this.eventText = "Your Destroyer";
            this.messagePending = true;
            this.game.stopSound();
            this.game.startSound((byte) 6);
         }
      }

      if (cruiserHits == 4) {
         ++this.playerSunkCount;
         if (this.playerCruiserAlive) {
            this.playerCruiserAlive = false;
            this.eventText = "Your Cruiser";
            this.messagePending = true;
            this.game.stopSound();
            this.game.startSound((byte) 6);
         }
      }

      if (submarineHits == 3) {
         ++this.playerSunkCount;
         if (this.playerSubmarineAlive) {
            this.playerSubmarineAlive = false;
            this.eventText = "Your Submarine";
            this.messagePending = true;
            this.game.stopSound();
            this.game.startSound((byte) 6);
         }
      }

      if (patrolHits == 2) {
         ++this.playerSunkCount;
         if (this.playerPatrolAlive) {
            this.playerPatrolAlive = false;
            this.eventText = "Your Patrol";
            this.messagePending = true;
            this.game.stopSound();
            this.game.startSound((byte) 6);
         }
      }

      if (uBootHits == 2) {
         ++this.playerSunkCount;
         if (this.playerUBootAlive) {
            this.playerUBootAlive = false;
            this.game.stopSound();
            this.game.startSound((byte) 6);
            this.eventText = "Your U-Boat";
            this.messagePending = true;
         }
      }

      // This headline makes paint show the bot's shot and sunk counts.
      this.headline = "Comp Hits Comp Sunk";
      if (this.playerSunkCount == 5) {
         this.repaint();
         this.serviceRepaints();

         try {
            Thread.sleep(2000L);
         } catch (Exception e) {
         }

         this.messagePending = false;
         this.gameOver = true;
         this.game.stopSound();
         this.game.startSound((byte) 5);
      }

      this.repaint();
   }

   /**
    * A type is sunk when no cell on the player grid still holds its raw, unhit value, since hit
    * cells hold type * 10; e.g. cruiser cells 20, 20, 20, 2 mean the cruiser is afloat. The scan
    * stops at the first match.
    */
   private boolean isTypeSunk(int shipType) {
      boolean sunk = true;
      for (int row = 0; row < 12 && sunk; ++row) {
         for (int col = 0; col < 10 && sunk; ++col) {
            if (this.playerGrid[row][col] == shipType) {
               sunk = false;
            }
         }
      }

      return sunk;
   }

   /**
    * Turn loop on its own thread. While running is false it polls every 300 ms; while running it
    * holds any pending banner, plays out a bot turn when botTurn is set, repaints the aiming cell
    * and sleeps 500 ms.
    */
   public final void run() {
      while (true) {
         if (this.running) {
            // Clearing the flag first and repainting after the pause leaves the banner on screen
            // for about two seconds, unless something else repaints sooner.
            if (this.messagePending) {
               this.messagePending = false;

               try {
                  Thread.sleep(2000L);
               } catch (Exception e) {
               }

               this.repaint();
            }

            // A bot turn runs as a fixed sequence of steps, each re-checking running and botTurn
            // so that hiding the canvas stops it part way: show the player grid, choose a target,
            // fire, then either hand the turn back or aim again.
            if (this.botTurn) {
               if (this.running && this.botTurn) {
                  this.repaint();
               }

               if (this.running && this.botTurn) {
                  try {
                     // Each step waits moveDelay and then, if a sinking banner was raised, two
                     // seconds more.
                     Thread.sleep(this.moveDelay);
                  } catch (Exception e) {
                  }

                  if (this.messagePending) {
                     this.messagePending = false;

                     try {
                        Thread.sleep(2000L);
                     } catch (Exception e) {
                     }
                  }
               }

               if (this.running && this.botTurn) {
                  // When the bot grid is showing, this first call swaps to the player grid and the
                  // bot's scores; on a pass where the player grid is already up, it chooses a
                  // target instead.
                  this.continueBotTurn();
               }

               if (this.running && this.botTurn) {
                  this.repaint();
               }

               if (this.running && this.botTurn) {
                  try {
                     Thread.sleep(this.moveDelay);
                  } catch (Exception e) {
                  }

                  if (this.messagePending) {
                     this.messagePending = false;

                     try {
                        Thread.sleep(2000L);
                     } catch (Exception e) {
                     }
                  }
               }

               if (this.running && this.botTurn) {
                  // With the player grid now showing, this call runs botChooseMove to set the
                  // target and highlight.
                  this.continueBotTurn();
               }

               if (this.running && this.botTurn) {
                  this.repaint();
               }

               if (this.running && this.botTurn) {
                  try {
                     Thread.sleep(this.moveDelay);
                  } catch (Exception e) {
                  }

                  if (this.messagePending) {
                     this.messagePending = false;

                     try {
                        Thread.sleep(500L);
                     } catch (Exception e) {
                     }
                  }

                  // Fires at targetCol and targetRow: 0 becomes a miss and 1 to 5 become hits,
                  // each with its sound and a recount; a cell that was already shot changes
                  // nothing.
                  if (this.playerGrid[this.targetRow][this.targetCol] == 0) {
                     this.playerGrid[this.targetRow][this.targetCol] = 100;
                     if (this.game.missSoundActive) {
                        try {
                           this.game.midiPlayer.stop();
                           this.game.midiPlayer.deallocate();
                           this.game.midiPlayer.close();
                           this.game.playShotSound(2);
                        } catch (Exception e) {
                        }
                     } else {
                        this.game.playShotSound(2);
                     }

                     this.countPlayerHits();
                     this.botMissed = true;
                  } else if (this.playerGrid[this.targetRow][this.targetCol] >= 1 && this.playerGrid[this.targetRow][this.targetCol] <= 5) {
                     // Multiplying by 10 turns the type into its hit value, e.g. 4 becomes 40, the
                     // form that isTypeSunk and the recount read.
                     this.playerGrid[this.targetRow][this.targetCol] *= 10;
                     if (this.game.hitSoundActive) {
                        try {
                           this.game.midiPlayer.stop();
                           this.game.midiPlayer.deallocate();
                           this.game.midiPlayer.close();
                           this.game.playShotSound(1);
                        } catch (Exception e) {
                        }
                     } else {
                        this.game.playShotSound(1);
                     }

                     this.countPlayerHits();
                     this.botMissed = false;
                     // On a hit the hunt state moves on: a finished ship may shift the anchor or
                     // drop back to random mode, and otherwise the anchor moves to the cell just
                     // hit.
                     boolean keepCell = this.retargetHit(this.playerGrid[this.targetRow][this.targetCol]);
                     if (!this.needNewTarget && keepCell) {
                        this.huntCol = this.targetCol;
                        this.huntRow = this.targetRow;
                     }
                  }

                  // The bot's frame is hidden once the shot has landed.
                  this.highlightX = -100;
                  this.highlightY = -100;
               }

               if (this.running && this.botTurn) {
                  this.repaint();
               }

               if (this.running && this.botTurn) {
                  try {
                     Thread.sleep(this.moveDelay);
                  } catch (Exception e) {
                  }

                  if (this.messagePending) {
                     this.messagePending = false;

                     try {
                        Thread.sleep(2000L);
                     } catch (Exception e) {
                     }
                  }
               }

               // After a miss the panel switches back to the player's scores.
               if (this.running && this.botTurn && this.botMissed) {
                  this.headline = "My Hits My Sunk";
               }

               // After a miss the bot grid returns; after a hit the next target is chosen here, as
               // long as the game is still on.
               if (this.running && this.botTurn) {
                  if (this.botMissed) {
                     this.placementMode = false;
                  } else if (!this.gameOver) {
                     this.botChooseMove();
                  }
               }

               if (this.running && this.botTurn) {
                  // Brings back the player's aiming frame, parked at -100 since their miss, next
                  // to their last shot.
                  this.seekTarget();
               }

               if (this.running && this.botTurn) {
                  this.repaint();
               }

               // Only a miss ends the turn. After a hit botTurn stays true and the next pass
               // repeats the sequence, with both continueBotTurn calls going straight to
               // botChooseMove because the player grid is already showing.
               if (this.botMissed) {
                  this.botTurn = false;
               }
            }

            // Repainting just the aiming cell every half second is what makes paint alternate the
            // blinking frame.
            if (!this.placementMode) {
               this.repaint(this.targetX, this.targetY, 21, 21);
            }

            try {
               Thread.sleep(500L);
               continue;
            } catch (Exception e) {
               continue;
            }
         }

         try {
            Thread.sleep(300L);
         } catch (Exception e) {
         }
      }
   }

   /**
    * First step of a bot turn while the bot grid is showing: switch to the player grid and the
    * bot's score headline, then return. Once the player grid is showing and the game is still on,
    * it chooses the bot's target instead.
    */
   private void continueBotTurn() {
      if (this.allShipsPlaced && !this.placementMode) {
         this.placementMode = true;
         this.headline = "Comp Hits Comp Sunk";
         return;
      }

      if (this.allShipsPlaced && this.placementMode && !this.gameOver) {
         this.botChooseMove();
      }
   }
}
