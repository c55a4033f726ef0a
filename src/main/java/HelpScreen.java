import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/*
This class handles and displays a scrollable text screen drawn with a bitmap font
*/
public final class HelpScreen extends FullCanvas 
{
    //Variable declarations
    public battleship game;	
    public Image upArrow, downArrow, fontImage;
    public Font smallFont, titleFont;
    public Vector lines = new Vector(1,1);
    public int penX, charSpacing, textLength,
			    textTop = 50, maxLineWidth = 220,
				screenWidth,  screenHeight, 
				linesPerPage = 6, scrollIndex = 0;

	/**
	 * Half the canvas width, taken when the field is initialized.
	 */
	public int halfWidth = (this.getWidth()/2);
	public String title="";
	public boolean isCenter = false;
	//Font Pixel Offsets
	public int[]glyphOffsets = new int[] {0,2,7,16,22,32,40,42,45,48,51,57,59,63,65,70,76,80,86,92,99,105,111,117,123,129,131,133,140,
    147,154,160,171,177,183,189,195,200,205,211,217,219,223,230,236,244,250,256,262,268,274,280,286,292,298,306,311,317,
    323,326,332,335,342,350,353,358,363,368,373,378,382,387,392,394,397,403,405,413,418,423,428,433,437,442,446,451,456,
    464,469,474,479,484,485,490};
	
	//Font Widths
    public int[]glyphWidths = new int[] {2,5,9,6,10,8,2,3,3,3,6,2,4,2,5,6,4,6,6,7,6,6,6,6,6,2,2,7,7,7,6,11,6,6,6,6,5,5,6,6,2,
    4,7,6,8,6,6,6,6,6,6,6,6,6,8,5,6,6,3,6,3,7,8,3,5,5,5,5,5,4,5,5,2,3,6,2,8,5,5,5,5,4,5,4,5,5,8,5,5,5,5,1,5,7};
  
   public HelpScreen(String aTitle,battleship midlet) 
	{		
   	   //Grab title & game reference	
   	   title=aTitle;
       game = midlet;	
       //Grab screen width/height
       screenWidth = this.getWidth();
       screenHeight = this.getHeight();

       //Create fonts
       smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
       titleFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_LARGE);  
   	   	
       //Calculate how many lines fit per screen
       linesPerPage = (screenHeight-textTop)/21;
       linesPerPage--;    
   	   try {
   		   upArrow = Image.createImage("/up.png");
   		   downArrow = Image.createImage("/down.png");
   		   fontImage = Image.createImage("/font.png");
   	   } catch (Exception ex) { }
   }
    
    // --- Page setup functions --- //
   	public final void showNotify()
   	{
   		System.out.println("1111111111111111111");
   		if( game.soundEnabled )
   		{
   			// Music is restarted only if the player is missing or not already started, so
   			// returning to this screen does not restart a tune that is playing.
   			if( game.midiPlayer != null && game.midiPlayer.getState() != Player.STARTED )
   				game.startSound((byte)0);
   			else if( game.midiPlayer == null )
   				game.startSound((byte)0);
   		}
         repaint();
         serviceRepaints();
    }
    
    public final void hideNotify()
    {
    	
    	System.out.println("222222222222222222");
    	if( game.navigating )
			game.navigating=false;
    	else if( game.soundEnabled )
    	{
    		game.stopSound();
    		// soundEnabled is restored after stopSound so that music resumes on the next
    		// showNotify.
    		game.soundEnabled = true;
    	}
    }
    
    // --- Text wrapping functions --- //
    private void wrapText( String textToWrap)
	{
		//Create a temporary string to store the text
		String line = "", word;
		
		//While we have text to process
		while( textToWrap.equals("") == false )
		{
			//Append a space on the end
			textToWrap += " ";
			
			//Read a single word from the text
			word = textToWrap.substring( 0, textToWrap.indexOf(" ") ).trim();
			
			//If the word can fit on a line itself
			if( measureWidth(word + " ") <= maxLineWidth )
			{
				//Check to see if the word, in addition with the line, will fit
				if( measureWidth(line + textToWrap.substring( 0, textToWrap.indexOf(" ") ) + " " ) <= maxLineWidth )
				{
					//Add the word to the line
					line += textToWrap.substring( 0, textToWrap.indexOf(" ") ) + " ";
					
					//Trim the string
					textToWrap = textToWrap.trim();
					// The trailing space guarantees indexOf(" ") finds a break even on the last
					// word, so the substring below removes exactly one word.
					textToWrap += " ";
				
					//Remove the word from the text
					textToWrap = textToWrap.substring( textToWrap.indexOf(" "), textToWrap.length() );
					textToWrap = textToWrap.trim();
				}
				else
				{
					//Add this line and clear the line
					lines.addElement( line );
					line="";
				}

				//Trim the text
				textToWrap = textToWrap.trim();
			}
			else
			{
				//If we are not on a new line, add a line
				if( line.equals("") == false )
					lines.addElement( line );
				
				//Clear the line
				line="";
				
				//While we are still reading this word
				while( word.equals("") == false )
				{
					//If this character will fit in the line, add it
					if( measureWidth(line + word.substring(0,1) ) <= maxLineWidth )
					{
						line += word.substring(0,1);
						word = word.substring( 1, word.length() );
						// Keeps textToWrap in step with word. Because the text was trimmed
						// earlier, its first character is the one just moved onto the line.
						textToWrap = textToWrap.substring( 1, textToWrap.length() );					
					}
					else
					{
						//Add the line and clear it
						lines.addElement( line );
						line="";
						
						//If this word will now fit the line, add it and break out of the loop
						if( measureWidth( word ) <= maxLineWidth )
							break;
					}
				}
			}
		}
		
		//Add the line if needed
		if( line.equals("") == false )
			lines.addElement( line );
	}

    public final int measureWidth( String textToMeasure )
	{
		//Store the width of the string
		int textWidth = 0;
		char c;
		
		//For every character in the string
		for( int i=0; i<textToMeasure.length(); i++ )
		{
			//Grab a character
			c = textToMeasure.charAt(i);
			
			//If the character is not a space
			if( c != ' ' )
			{
				//Find the character in the font
				try {
					// Characters outside the glyph tables throw here and are swallowed, so they
					// add only the one spacing pixel below.
					textWidth += glyphWidths[ glyphIndex(c) ];
				} catch (Exception e) {}
				
				//One space pixel
				textWidth +=1;
			}
			//Else add a space width
			else
				textWidth += 5;
		}
		
		// The extra pixel is the trailing edge. For example "Hi" is 6+1+2+1+1 = 11.
		return textWidth+1;
	}
	
    /**
     * Maps a character to its glyph slot: the font image starts at '!' (code 33), so '!' is 0 and
     * 'A' (65) is 32. Characters below '!' give a negative index and ones past the table give an
     * index out of range.
     */
    private static int glyphIndex(char c)
    {	
		return c-33;
	}

    /**
     * Wrapped lines are appended to lines, so calling this again adds to the existing text instead
     * of replacing it.
     */
    public final void setText(String textToSet)
    {
    	//Wrap the text
    	wrapText( textToSet );
    	repaint();
    }
    // --- Text wrapping functions --- //

    // --- Paint functions --- //
    public final void paint( Graphics g)
    {
    	//Draw the background
    	g.setColor(0,115,188);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0,0, 65);
        g.fillRect(0, 0, screenWidth, 25);
        
        //Set font
        smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        g.setColor(255,255,255);
         
        //Draw back button 
    	drawText("Back", screenWidth, (screenHeight-2), Graphics.BOTTOM|Graphics.RIGHT, true, g);
    	
        //Draw titles
        g.setFont(titleFont);
        // Centers the title by its bitmap-font width rather than by titleFont, which is not used
        // to draw it.
        int titleX = (screenWidth/2) - (measureWidth(title)/2);
	    if(isCenter == true)
        drawText(title, halfWidth, 7, Graphics.TOP|Graphics.LEFT, true, g);
	    else
	    	drawText(title, titleX, 7, Graphics.TOP|Graphics.LEFT, true, g);
        
        //Draw the text lines
        g.setFont(smallFont);
        g.setColor(0,0,0);
        int i=0;
       // i counts rows on screen and j is the index in lines. Only linesPerPage lines starting at
       // scrollIndex are drawn.
       for( int j=scrollIndex; j<lines.size() && j<=scrollIndex+(linesPerPage-1);j++,i++ )
        {
            //Initialize
            penX = 10;

            //Grab a string
            String str = (String)lines.elementAt(j);

            //Paint the string
            charSpacing = 1;
            textLength = str.length();
            char c;

            //Draw each character
            for( int n=0; n<textLength; n++ )
            {
                //Grab a character
                c = str.charAt(n);

                //If the character is not a space
                if( c != ' ' )
                {
                    //Find the character in the font
                    int glyphIndex = glyphIndex( c );

                    //Draw font character
                    g.setClip( penX, textTop+(i*20), glyphWidths[glyphIndex], 14 );
                    g.drawImage(fontImage, penX - glyphOffsets[glyphIndex] , (textTop-14)+(i*20), Graphics.TOP|Graphics.LEFT);
                    // The clip is reset after each glyph so that later fills and images are not
                    // cut to the last glyph's rectangle.
                    g.setClip(0,0,screenWidth, screenHeight);

                    //Move in pen position
                    penX += glyphWidths[glyphIndex] + charSpacing;
                }
                //Else add a space width
                else
                    penX += 5;
            }
			
        }
		if( upArrow != null && scrollIndex>0 )
		g.drawImage(upArrow, (screenWidth>>1), 30, Graphics.TOP|Graphics.LEFT);
		// The down arrow shows only while lines remain below the current page.
		if( downArrow != null && (scrollIndex+linesPerPage)<lines.size() )
		g.drawImage(downArrow, (screenWidth>>1), 305, Graphics.TOP|Graphics.LEFT);        
    }
    
    public final void drawText( String text, int x, int y, int anchor, boolean big, Graphics g )
    {
        //Set up initial pen position
        charSpacing = 1;
        textLength = text.length();
        // When big is false the strip is drawn 14 pixels higher, which selects the second row of
        // the font image.
        int textWidth = measureWidth(text), height = big ? 0: 14;
        
        //Align horizontal
        switch( anchor )
        {
        //Center
        case (Graphics.TOP|Graphics.HCENTER):
        case (Graphics.BOTTOM|Graphics.HCENTER):
            x -= textWidth>>1;
            break;
            
            //Right side
        case (Graphics.TOP|Graphics.RIGHT):
        case (Graphics.BOTTOM|Graphics.RIGHT):
            x -= textWidth;
            break;
        }
        
        //Align vertical
        switch( anchor )
        {
        //Bottom
        case (Graphics.BOTTOM|Graphics.HCENTER):
        case (Graphics.BOTTOM|Graphics.LEFT):
        case (Graphics.BOTTOM|Graphics.RIGHT):
            // Bottom anchors lift the text by 15 so that its 14-pixel glyphs end just above y.
            y -= 15;
            break;
        }
        
        //Paint the string
        char c;
        for( int i=0; i<textLength; i++ )
        {
            //Grab a character
            c = text.charAt(i);
            
            //If the character is not a space
            if( c != ' ' )
            {
                //Find the character in the font
                int glyphIndex = glyphIndex( c );
                
                //Draw font character
                g.setClip( x, y, glyphWidths[glyphIndex], 14 );
                g.drawImage(fontImage, x - glyphOffsets[glyphIndex] , y - height, Graphics.TOP|Graphics.LEFT);
                g.setClip(0,0,screenWidth, screenHeight);
                
                //Move in pen position
                x += glyphWidths[glyphIndex] + charSpacing;
            }
            //Else add a space width
            else
                x += 5;
        }
    }
    // --- Paint functions --//

    
    // --- Key functions --- //
    public final void keyPressed( int keyCode )
    {
    	switch(keyCode)
    	{
    		// Key -10 is ignored entirely, and the game-action handling below is skipped.
    		case -10: return;
    		// Soft key -7 returns to the menu. navigating is set first so that hideNotify does not
    		// stop the music during the switch.
    		case -7:
    			
    			game.navigating = true;
                game.helpShown = false;
                scrollIndex=0;
                game.display.setCurrent(game.menuScreen);
    	        this.repaint();
    	        
    	}
        switch( this.getGameAction( keyCode ) )
        {
        //Scroll up
            case UP:	
            {
                // Scrolling up moves back one page, stopping at the first line.
                if( scrollIndex>0 && scrollIndex<=lines.size()-1 )
                {
                	if( scrollIndex-linesPerPage>0 )
                		scrollIndex -= linesPerPage; 
                	else
                		scrollIndex =0;
	            }
                
                    this.repaint();
                break;
            }

        //Scroll down
            case DOWN:
            {
            	// Scrolling down advances one page only while a line exists past the current page.
            	// scrollIndex therefore always points to an existing line.
            	if(scrollIndex+linesPerPage+linesPerPage < lines.size())
            		scrollIndex +=linesPerPage;
                else if(scrollIndex+linesPerPage < lines.size())
                {
                		scrollIndex +=linesPerPage;
                }
                this.repaint();
                break;
            }

        default:

            this.repaint();
            break;
        }
    }

    // --- Key functions --- //
}
