/*
 * Stand-in for the outside library com.ice.util, which no package registry serves here.
 * Only the member the editor calls is written: matchPattern for the file filters.
 */
package com.ice.util;

public class FileUtilities
{
  /**
   * Returns whether the whole name matches the pattern: '*' stands for any run of characters,
   * '?' for exactly one, every other character for itself.
   */
  public static boolean matchPattern(String name, String pattern)
  {
    int nn = 0;
    int pp = 0;
    int starP = -1;
    int starN = 0;
    while (nn < name.length())
    {
      if (pp < pattern.length() && pattern.charAt(pp) == '*')
      {
        starP = pp++;
        starN = nn;
      } else if (pp < pattern.length()
          && (pattern.charAt(pp) == '?' || pattern.charAt(pp) == name.charAt(nn)))
      {
        pp++;
        nn++;
      } else if (starP >= 0)
      {
        // let the last '*' take one more character and try again behind it
        pp = starP + 1;
        nn = ++starN;
      } else
      {
        return false;
      }
    }
    while (pp < pattern.length() && pattern.charAt(pp) == '*')
    {
      pp++;
    }
    return pp == pattern.length();
  }
}
