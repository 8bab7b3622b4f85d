package de.telrozo.find;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Finds a substring in a text.
 */
public class FindText
{
  /**
   * Characters that count as word boundaries, built on first use.
   */
  private static Collection noLetters = null;

  /**
   * Finds a text according to the given parameters.
   *
   * @param srcText  Text to search in.
   * @param startPos Position to start at. The position is included.
   * @param opt      Flags that describe the search.
   * @return -1 if not found, else the position of the found string.
   */
  public static int findNext(String srcText, int startPos, FindOptions opt)
  {
    boolean again;
    // An empty search text is never found: a whole-word search for it would not move on.
    if (opt.getSearchText().length() == 0)
    {
      return -1;
    }
    if (noLetters == null)
    {
      noLetters = new HashSet();
      noLetters.add(" ");
      noLetters.add("\n");
      noLetters.add("\t");
      // A word also ends at a line's carriage return and at punctuation.
      noLetters.addAll(Arrays.asList(new String[] {"\r", ",", ".", ";", ":", "!", "?", "(", ")", "\""}));
    }
    String searchText;
    // Both texts are upper-cased one character at a time, so they keep their lengths and the
    // returned index refers to the caller's text.
    if (!opt.isCaseSensitive())
    {
      srcText = toUpperCase(srcText);
      searchText = toUpperCase(opt.getSearchText());
    } else
    {
      searchText = opt.getSearchText();
    }
    int result;
    do
    {
      if (opt.isBackwards())
      {
        result = srcText.lastIndexOf(searchText, startPos);
      } else
      {
        result = srcText.indexOf(searchText, startPos);
      }
      // A whole-word match needs a boundary or text edge on both sides. On rejection the search
      // resumes past the match. Example: "in" in "begin in" first hits 3, is rejected, and is then
      // found at 6.
      if ((result >= 0) && opt.isWholeWord())
      {
        again = ((result != 0) &&
          !noLetters.contains(srcText.substring(result - 1, result)));
        if (!again)
        {
          int afterPos = result + searchText.length();
          again = (afterPos < srcText.length() &&
            !noLetters.contains(srcText.substring(afterPos, afterPos + 1)));
        }
        if (opt.isBackwards())
        {
          // At -1, lastIndexOf returns -1 and the loop ends.
          startPos = result - 1;
        } else
        {
          startPos = result + searchText.length();
        }
      } else
      {
        again = false;
      }
    } while (again);
    return result;
  }

  /**
   * Upper-cases each character on its own; String.toUpperCase would turn one "\u00DF" into "SS".
   */
  private static String toUpperCase(String text)
  {
    char[] chars = text.toCharArray();
    for (int ii = 0; ii < chars.length; ii++)
    {
      chars[ii] = Character.toUpperCase(chars[ii]);
    }
    return new String(chars);
  }
}
