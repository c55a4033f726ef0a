/*
 * Builds a new HelpScreen before each test, on a game started once, and checks its text layout.
 * measureWidth gives pixel widths, setText wraps text into the lines Vector within maxLineWidth,
 * and the keys page through it by moving scrollIndex by linesPerPage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the bitmap-font text screen: measuring, wrapping and paging. */
public class HelpScreenTest
{
  private HelpScreen help;

  @BeforeClass
  public static void startGame() throws Exception
  {
    Phone.start();
  }

  @Before
  public void newScreen()
  {
    this.help = new HelpScreen("TEST", Phone.game);
  }

  @Test
  public void measureWidthCountsGlyphsSpacesAndOnePixelForUnknownCharacters()
  {
    // The space between the glyphs adds 16 - 11 = 5 pixels.
    assertEquals(11, this.help.measureWidth("Hi"));
    assertEquals(16, this.help.measureWidth("H i"));
    assertEquals(2, this.help.measureWidth("\u00e9"));
    assertEquals(2, this.help.measureWidth("\t"));
  }

  @Test
  public void wrapFillsEachLineUpToTheMaximumWidth()
  {
    String text = "the quick brown fox jumps over the lazy dog and keeps running far away";
    this.help.setText(text);
    assertTrue(this.help.lines.size() > 1);
    StringBuilder joined = new StringBuilder();
    for (int i = 0; i < this.help.lines.size(); i++)
    {
      String line = (String) this.help.lines.elementAt(i);
      // No line is wider than the limit, and each line would overflow if the next line's first
      // word and its space were added, so no line breaks early.
      assertTrue(line, this.help.measureWidth(line) <= this.help.maxLineWidth);
      if (i + 1 < this.help.lines.size())
      {
        String next = ((String) this.help.lines.elementAt(i + 1)).split(" ")[0];
        assertTrue(line, this.help.measureWidth(line + next + " ") > this.help.maxLineWidth);
      }
      joined.append(line);
    }
    // The lines, joined and trimmed, give back the whole text, so wrapping drops no word or space.
    assertEquals(text, joined.toString().trim());
  }

  @Test
  public void wordLongerThanALineIsSplitAcrossLines()
  {
    String word = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
    this.help.setText(word);
    // Forty W's split into a first line of 24 characters and a second line with the rest.
    assertEquals(2, this.help.lines.size());
    assertEquals(24, ((String) this.help.lines.elementAt(0)).length());
    assertEquals(word, (this.help.lines.elementAt(0) + "" + this.help.lines.elementAt(1)).trim());
  }

  /**
   * The timeout fails the test if setText does not return.
   */
  @Test(timeout = 10000)
  public void wordThatFitsALineOnlyWithoutItsSpaceTakesALineOfItsOwn()
  {
    String word = "WWWWWWWWWWWWWWWWWWWWWWWW";
    assertEquals(217, this.help.measureWidth(word));
    this.help.setText("a " + word + " b");
    // The word fits a line only without its trailing space, so it stands alone with no space,
    // while "a " and "b " keep theirs.
    assertEquals(Arrays.asList("a ", word, "b "), this.help.lines);
  }

  @Test
  public void pagingStopsAtBothEnds()
  {
    // Twenty calls leave twenty lines, so setText adds to the lines already there.
    for (int i = 0; i < 20; i++)
      this.help.setText("line" + i);
    int page = this.help.linesPerPage;
    // One press down moves by a page; a second press stays where it is, and up behaves the same at
    // the top.
    this.help.keyPressed(Phone.DOWN);
    assertEquals(page, this.help.scrollIndex);
    this.help.keyPressed(Phone.DOWN);
    assertEquals(page, this.help.scrollIndex);
    this.help.keyPressed(Phone.UP);
    assertEquals(0, this.help.scrollIndex);
    this.help.keyPressed(Phone.UP);
    assertEquals(0, this.help.scrollIndex);
  }
}
