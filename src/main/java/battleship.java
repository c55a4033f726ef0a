/*
 * MIDlet holding the shared state of the game: the screens, the score store, sound and the flags
 * the screens consult. VSERV_BCI_orgApp_Start_000 sets defaults, loads settings and scores, fills
 * the help screens, shows the logo and then builds the remaining screens. select routes menu
 * choices and switches displays. showBoard, showMenu and showNameEntry perform guarded screen
 * changes. All sound goes through one Player field, which each load replaces and stopSound
 * releases.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class battleship extends MIDlet
{
  public Display display;
  public HelpScreen aboutScreen;
  public HelpScreen instructionsScreen;
  public BoardCanvas gameBoard;
  public MenuCanvas menuScreen;
  public HighScoreCanvas highScoreScreen;
  public HighScores scoreStore;
  /**
   * Guards the screen-change methods against re-entry while one is running, and blocks menu and
   * cancel input meanwhile.
   */
  public boolean busy;
  /**
   * Set before a deliberate screen change so the outgoing screen's hideNotify leaves the music
   * running; that hideNotify then clears it.
   */
  public boolean navigating;
  public NameEntryCanvas nameScreen;
  public SplashCanvas splashScreen;
  public LogoCanvas logoScreen;
  public int loadTotal;
  public int loadProgress;
  public Timer transitionTimer;
  /**
   * The only player: every load closes the previous one, so at most one sound exists at a time.
   */
  public Player midiPlayer;
  public InputStream midiStream;
  public boolean wonGame;
  public boolean lostGame;
  public boolean soundEnabled;
  public boolean paused;
  public boolean visible;
  public boolean helpShown;
  /**
   * Read before the hit (1) or miss (2) clip is reloaded; createPlayer closes the old player itself.
   */
  public boolean hitSoundActive;
  public boolean missSoundActive;
  /**
   * "canvas" while the board is the current screen, so that leaving it pauses the game loop.
   */
  public String screenName = "";
  static Hashtable vservConfigHashTable;

  public void initiate()
  {
    this.splashScreen = new SplashCanvas(this.display, this);
    this.menuScreen = new MenuCanvas(this);
    this.gameBoard = new BoardCanvas(this);
    this.highScoreScreen = new HighScoreCanvas(this);
    // NameEntryCanvas starts its thread here, during startup.
    this.nameScreen = new NameEntryCanvas(this);
  }

 
  public void VSERV_BCI_orgApp_Start_001() throws MIDletStateChangeException
	{  }

 
  public void pauseApp()
  {
    
  }

  public void destroyApp(boolean unconditional)
  {
    // If save throws, stopSound is skipped. The running flags below are cleared either way.
    try
    {
      this.scoreStore.save();
      stopSound();
    }
    catch (Exception e)
    {
    }
    if (this.gameBoard != null)
      this.gameBoard.running = false;
    if (this.nameScreen != null)
      this.nameScreen.running = false;
  }

  public void loadsound()
  {
    
  }

  /**
   * Sounds 1 and 2 are loaded here with a single loop before startSound plays them. startSound's
   * cases 1 and 2 only start whatever player is current. Any other value loads nothing here and
   * relies on startSound.
   */
  public void playShotSound(int sound)
  {
    try
    { 
      switch (sound)
      {
      case 1:
        createPlayer("small_explosion.mid", (byte) 1);
        this.midiPlayer.setLoopCount(1);
        break;
      case 2:
        createPlayer("shell_waste.mid", (byte) 2);
        this.midiPlayer.setLoopCount(1);
        break;
      default:
     }
      startSound((byte)sound);
    }
    catch (Exception e)
    {}
  }

  
  public void createPlayer(String fileName, byte soundId)
  {
    try
    {
      // The existing player is stopped, deallocated and closed before the new one is created, so
      // its resources are freed first. Exceptions are swallowed and can leave midiPlayer null.
      this.midiStream = getClass().getResourceAsStream(fileName);
      // The guessed content type is only logged; the player is always created as MIDI.
      String contentType = contentTypeFor(fileName);
      if (this.midiPlayer != null)
      {
        this.midiPlayer.stop();
        this.midiPlayer.deallocate();
        this.midiPlayer.close();
        this.midiPlayer = null;
      }
      System.out.println("Creating Player" + "  : " + contentType);
      this.midiPlayer = Manager.createPlayer(this.midiStream, "audio/midi");
      System.out.println("Created Player");
      this.midiPlayer.realize();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Picks a MIME type from the file extension, for example "menu.mid" gives "audio/midi". Unknown
   * extensions return null.
   */
  private static String contentTypeFor(String fileName)
  {
    String type = null;
    if (fileName.endsWith("wav"))
      type = "audio/x-wav";
    else if (fileName.endsWith("jts"))
      type = "audio/x-tone-seq";
    else if (fileName.endsWith("mid"))
      type = "audio/midi";
    else {
      System.out.println("Cannot guess content type from URL: " + fileName);
    }
    return type;
  }

  public void setLoopCount(int count)
  {
    try
    {
      // Exceptions are swallowed, so a null player is tolerated. A count of -1 loops until
      // stopped.
      this.midiPlayer.setLoopCount(count);
    }
    catch (Exception e)
    {
    }
  }

  public void startSound(byte sound)
  { 
    System.out.println("In sound start "+sound); 
    try
    {
      // Nothing plays while sound is off. Case 0 loops the menu music indefinitely; 4, 5 and 6
      // load their file and play once at the default loop count. Other values do nothing.
      if (this.soundEnabled)
      {   System.out.println("In  Starrrrrrrrrt "+sound);
        switch (sound)
        {
        case 0:
          createPlayer("menu.mid",(byte) 0);
          setLoopCount(-1);
          System.out.println("SSSSSSSSSSSS");
          this.midiPlayer.start();
          System.out.println("I have started the Player "+sound);
          break; 
        case 1:
          this.midiPlayer.start();
          break;
        case 2:
          this.midiPlayer.start();
          break;
        case 4:
          createPlayer("aakraman_victory.mid",(byte) 4);
          this.midiPlayer.start();
          break;
        case 5:
          createPlayer("aakraman_lose.mid",(byte) 5);
          this.midiPlayer.start();
          break;
        case 6:
          createPlayer("multiple_explosion.mid",(byte) 6);
          this.midiPlayer.start();
       }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void stopSound()
  {
    System.out.println("In stop sound");
    try
    {
      // Nulling the player is what lets the showNotify methods detect that music must be
      // restarted.
      if (this.midiPlayer != null)
      {
        this.midiPlayer.stop();
        this.midiPlayer.deallocate();
        this.midiPlayer.close();
        this.midiPlayer = null;
      }
      System.out.println("stop sound Complete");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void select(int item, boolean canContinue)
  {
    if (!this.busy)
    {
      // menu without a "continue" entry
      if (!canContinue)
      {
        if (item == 5)
        {
          this.menuScreen.confirmExit = true;
          this.menuScreen.repaint();
        }
        else if (item == 1)
        {
          this.navigating = true;
          this.display.setCurrent(this.aboutScreen);
        }
        else if (item == 2)
        {
          this.navigating = true;
          this.display.setCurrent(this.instructionsScreen);
        }
        else if (item == 3)
        {
          // soundSetting is the stored sound setting: 0 on, 1 off
          if (this.soundEnabled)
          {
            // Turning sound off stops the player at once; turning it on starts the menu loop
            // straight away.
            this.scoreStore.soundSetting = 1;
            this.soundEnabled = false;
            stopSound();
          }
          else
          {
            this.scoreStore.soundSetting = 0;
            this.soundEnabled = true;
            startSound((byte) 0);
          }
          this.menuScreen.repaint();
        }
        else if (item == 4)
        {
          this.navigating = true;
          // The list is reloaded from the score store before it is shown.
          this.highScoreScreen.reload();
          this.display.setCurrent(this.highScoreScreen);
        }
        else if (item == 0)
        {
          // Dropping the splash screens lets their memory be collected once play starts.
          this.splashScreen = null;
          this.logoScreen = null;
          this.menuScreen.continueEnabled = false;
	      this.navigating = false;
          stopSound();
          // Reset before resume starts a fresh game; item 0 of the other layout only resumes.
          this.gameBoard.resetGame();
          this.gameBoard.resumeGame();
          this.display.setCurrent(this.gameBoard);
          this.gameBoard.repaint();
          this.gameBoard.serviceRepaints();
        }
      }
      // menu with a "continue" entry at the top
      else
      {
        if (item == 6)
        {
          this.menuScreen.confirmExit = true;
          this.menuScreen.repaint();
	}
        else if (item == 2)
        {
          this.navigating = true;
          this.display.setCurrent(this.aboutScreen);
        }
        else if (item == 3)
        {
          this.navigating = true;
          this.display.setCurrent(this.instructionsScreen);
        }
        else if (item == 4)
        {
          if (this.soundEnabled)
          {
            this.scoreStore.soundSetting = 1;
            this.soundEnabled = false;
            stopSound();
          }
          else
          {
            this.scoreStore.soundSetting = 0;
            this.soundEnabled = true;
            startSound((byte) 0);
          }
          this.menuScreen.repaint();
        }
        else if (item == 5)
        {
          this.navigating = true;
          this.highScoreScreen.reload();
          this.display.setCurrent(this.highScoreScreen);
        }
        else if (item == 1)
        {
          this.navigating = false;
          this.menuScreen.continueEnabled = false;
          stopSound();
          // The new game is reset here, while the display change is left to the DelayedAction with
          // code 1 scheduled 25 ms later. showBoard expects transitionTimer set, since it cancels
          // it.
          this.transitionTimer = new Timer();
          this.transitionTimer.schedule(new DelayedAction(1, this), 25L);
          this.gameBoard.resetGame();
          this.gameBoard.resumeGame();
        }
        else if (item == 0)
        {    this.navigating = false;
          this.menuScreen.continueEnabled = false;
          stopSound();
          this.gameBoard.resumeGame();
          this.display.setCurrent(this.gameBoard);
          this.gameBoard.repaint();
          this.gameBoard.serviceRepaints();
        }
      }
    }
  }

  public void submit(String name)
  {
    // An empty name adds nothing. The stored score is gameBoard.hitsToWin, and checkHighScore then
    // decides whether the list or the board is shown.
    if (!name.equals(""))
    {
      this.menuScreen.continueEnabled = false;
      this.scoreStore.addScore(name, this.gameBoard.hitsToWin);
      this.highScoreScreen.checkHighScore(this.gameBoard, name);
    }
  }
  
  public void add_start_mission()
  {
    
  }
  
  public final void showBoard()
  {
    if (!this.busy)
    {
      // Menu images are released and collected before the board's are loaded, so both sets are not
      // held together. transitionTimer must be non-null here, as it is cancelled unconditionally.
      this.busy = true;
      this.menuScreen.releaseImages();
      this.menuScreen.runtime.gc();
      this.gameBoard.loadImages();
      this.gameBoard.repaint();
      this.gameBoard.serviceRepaints();
      this.display.setCurrent(this.gameBoard);
      this.transitionTimer.cancel();
      this.transitionTimer = null;
      this.gameBoard.runtime.gc();
      this.busy = false;
    }
  }

  public final void showMenu()
  {
    if (!this.busy)
    {
      // Like showBoard, this needs transitionTimer to have been set by the caller that scheduled
      // it.
      this.busy = true;
      this.gameBoard.runtime.gc();
      this.menuScreen.loadImages();
      this.display.setCurrent(this.menuScreen);
      this.menuScreen.repaint();
      this.transitionTimer.cancel();
      this.transitionTimer = null;
      this.gameBoard.runtime.gc();
      this.busy = false;
    } 
    
  }
  
  public final void showNameEntry()
  { 
    if (!this.busy)
    {
      this.busy = true;
      this.gameBoard.runtime.gc();
      // Blinking must be on before the image is loaded, or the name screen's thread could release
      // the image straight away.
      this.nameScreen.startBlink();
      this.nameScreen.loadKeyboardImage();
      this.display.setCurrent(this.nameScreen);
      this.busy = false;
    }
  } 
  
  
  public void exitMIDlet() {
	  // A new configuration table replaces the static one, with the exit-time keys, and is passed
	  // to VSERV_BCI_CLASS_000.
	  vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("showAt", "both");
		// vserv App id for the view shown at exit of the application
		vservConfigHashTable.put("appId_end", "YOUR_VSERV_APP_ID");
		// vserv full screen ad view category
		vservConfigHashTable.put("categoryId", "23");
		// If view at exit time is mandatory set the value to "true" else set
		// "false"
		vservConfigHashTable.put("viewMandatory_end", "true");
	  VSERV_BCI_CLASS_000 vserv = new VSERV_BCI_CLASS_000(this,
				vservConfigHashTable);
			vserv.showAtEnd();
  }
  
  
  
  public void VSERV_BCI_orgApp_Start_000()
  {
    // Startup defaults: four load steps for the logo to wait for, none done yet, and sound on until
    // the stored setting is read below.
    this.navigating = false;
    this.loadTotal = 4;
    this.loadProgress = 0;
    this.soundEnabled = true;
    loadsound();
    this.display = Display.getDisplay(this);
    try
    {
       // If the store cannot be created, scoreStore stays null. Reading soundSetting below then
       // throws, the exception is printed, and sound stays on.
       this.scoreStore = HighScores.getInstance(this);
    }
    catch (Exception e)
    { 
    }
    // Each setText call supplies one line of the about text.
    this.aboutScreen = new HelpScreen("ABOUT",this);
    this.aboutScreen.setText("Copyright:");
    this.aboutScreen.setText("Example Studio");
    this.aboutScreen.setText(" ");
    this.aboutScreen.setText("URL:");
    this.aboutScreen.setText("www.studio.example");
    this.aboutScreen.setText(" ");
    this.aboutScreen.setText("SUPPORT:");
    this.aboutScreen.setText("support@studio.example");
    this.aboutScreen.setText(" ");
    this.aboutScreen.setText("Aakraman 2:");
    this.aboutScreen.setText("Version 1.0");
    this.instructionsScreen = new HelpScreen("INSTRUCTIONS",this);
    this.instructionsScreen.setText("Aakraman 2 is a game where the player has to destroy the bots fleet before"+ " his fleet is sunk. The player takes turns with the Bot firing a shot. The first person to sink all 5 of his/her opponent's ships wins the game.");
    this.instructionsScreen.setText(" ");
    this.instructionsScreen.setText("---------Game Keys--------- ");
    this.instructionsScreen.setText("");
    this.instructionsScreen.setText("Placing Ships: Use arrow keys or 2(up), 4(left), 6(right), 8(down) to move the ships, " +
    		"Right Softkey or key 3 to rotate the ships and OK or 5(fire) to place the ships.");
    this.instructionsScreen.setText("Attacking: Use Arrow keys or 2(up), 4(left), 6(right), 8(down)"+
    		" to move the selection box and OK or  5(fire) to attack.");
    this.logoScreen = new LogoCanvas(this.display, this);
    try
    {
      if (this.scoreStore.soundSetting == 0)
        this.soundEnabled = true;
      else
        this.soundEnabled = false;
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    // The logo's start time is recorded before it is displayed; the other screens are built only
    // after it is showing.
    this.logoScreen.logoStartTime = System.currentTimeMillis();
    this.display.setCurrent(this.logoScreen);
    this.logoScreen.logoState = "logo";
    this.logoScreen.repaint();
    initiate();
  }

	/**
	 * Shows the vserv full screen ad at start time of the application.
	 */
	protected void startApp()
	{
		    // A new configuration table with the start-time keys is passed to VSERV_BCI_CLASS_000
		    // each time startApp runs.
		    vservConfigHashTable = new Hashtable();
		    vservConfigHashTable.put("showAt", "both");
			// vserv App id for the view shown at start of the application
			vservConfigHashTable.put("appId_start", "YOUR_VSERV_APP_ID");
			// vserv full screen ad view category
			vservConfigHashTable.put("categoryId", "23");
			// If view at start time is mandatory set the value to "true" else set
			// "false"
			vservConfigHashTable.put("viewMandatory_start", "true");
			VSERV_BCI_CLASS_000 vserv = new VSERV_BCI_CLASS_000(this,
					vservConfigHashTable);
			vserv.showAtStart();
	   }
}
