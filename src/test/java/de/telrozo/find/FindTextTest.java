/*
 * Checks FindText.findNext on fixed strings, building each call's settings with the options helper
 * and comparing the returned index, or -1 when there is no match. The cases cover case folding,
 * whole-word matching forwards and backwards, and an empty search text.
 */
package de.telrozo.find;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FindTextTest {

  /**
   * Only the four search settings reach findNext here, because the anonymous subclass stubs out
   * its find and replace methods.
   */
  static FindOptions options(String text, boolean caseSensitive, boolean wholeWord, boolean backwards) {
    FindOptions opt = new FindOptionsAbstract() {
      public boolean findNext() {
        return false;
      }

      public boolean replaceNext() {
        return false;
      }

      public int replaceAll() {
        return 0;
      }
    };
    opt.setSearchText(text);
    opt.setCaseSensitive(caseSensitive);
    opt.setWholeWord(wholeWord);
    opt.setBackwards(backwards);
    return opt;
  }

  @Test
  public void caseMattersOnlyWhenAsked() {
    assertEquals(0, FindText.findNext("Wort wort", 0, options("wort", false, false, false)));
    assertEquals(5, FindText.findNext("Wort wort", 0, options("wort", true, false, false)));
    assertEquals(-1, FindText.findNext("Wort", 0, options("WORT", true, false, false)));
    // "Straße" and the space fill indices 0 to 6, so the match is reported at 7 in the text as
    // given.
    assertEquals(7, FindText.findNext("Stra\u00DFe Wort", 0, options("wort", false, false, false)));
  }

  @Test
  public void wholeWordSkipsMatchesInsideWordsForwards() {
    assertEquals(3, FindText.findNext("Antwort Wort", 0, options("wort", false, false, false)));
    assertEquals(8, FindText.findNext("Antwort Wort", 0, options("wort", false, true, false)));
    // Both hits lie inside longer words, Antwort and Wortes, so whole-word mode finds none.
    assertEquals(-1, FindText.findNext("Antwort Wortes", 0, options("wort", false, true, false)));
    assertEquals(4, FindText.findNext("ein Wort, mehr", 0, options("wort", false, true, false)));
  }

  /**
   * The timeout makes a search that never advances over empty text fail instead of hanging.
   */
  @Test(timeout = 10000)
  public void anEmptySearchTextIsNotFound() {
    assertEquals(-1, FindText.findNext("ab", 1, options("", false, true, false)));
  }

  @Test
  public void wholeWordSkipsMatchesInsideWordsBackwards() {
    // Searching backwards from 12, the end of the text, the nearest hit is inside Antwort at 8.
    // Whole-word mode passes it and takes 0, with the tab as the boundary.
    assertEquals(8, FindText.findNext("Wort\tAntwort", 12, options("wort", false, false, true)));
    assertEquals(0, FindText.findNext("Wort\tAntwort", 12, options("wort", false, true, true)));
    assertEquals(-1, FindText.findNext("Antwort", 7, options("wort", false, true, true)));
  }
}
