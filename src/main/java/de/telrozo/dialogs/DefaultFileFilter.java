/*
 * A Swing file filter that accepts every directory, and any file whose name matches at least one
 * of its patterns through FileUtilities.matchPattern, optionally ignoring case. The patterns come
 * from an array or from a ';'-separated string. parseFileFilterString turns a '|'-separated
 * "description|patterns|" string into filters, in the order they appear.
 */
package de.telrozo.dialogs;

import com.ice.util.FileUtilities;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

public class DefaultFileFilter
    extends FileFilter
{

  /**
   * Held as a set, so duplicate patterns collapse; iteration order is unspecified, which is
   * harmless because accept stops at the first match.
   */
  Set mFilterStrings;
  String mDescription;
  boolean mCaseSensitive = true;

  public static final char FILTERSTRING_DELIMITER = '|';

  public DefaultFileFilter(String[] exts, String aDescription,
                           boolean aCaseSensitive)
  {
    mFilterStrings = new HashSet();
    for (int ii = 0; ii < exts.length; ii++)
    {
      mFilterStrings.add(exts[ii]);
    }
    mDescription = aDescription;
    mCaseSensitive = aCaseSensitive;
  }

  public DefaultFileFilter(String exts, String aDescription,
                           boolean aCaseSensitive)
  {
    mFilterStrings = new HashSet();
    // For example, "*.txt;*.log" gives the two patterns "*.txt" and "*.log"; StringTokenizer skips
    // empty tokens such as those from ";;".
    StringTokenizer tok = new StringTokenizer(exts, ";");
    while (tok.hasMoreTokens())
    {
      mFilterStrings.add(tok.nextToken());
    }
    mDescription = aDescription;
    mCaseSensitive = aCaseSensitive;
  }

  public static FileFilter[] parseFileFilterString(String aValue)
  {
    Vector filters = new Vector();
    // Tokens are read in pairs, description first and then patterns, so the string needs an even
    // number of non-empty tokens; with an odd count the second nextToken throws
    // NoSuchElementException.
    StringTokenizer tok = new StringTokenizer(aValue, "" + FILTERSTRING_DELIMITER);
    while (tok.hasMoreTokens()) {
      String desc = tok.nextToken();
      String fil = tok.nextToken();
      // Filters built from the string always match case-sensitively.
      DefaultFileFilter filter = new DefaultFileFilter(fil, desc, true);
      filters.add(filter);
    }
    FileFilter[] filterArray = new FileFilter[filters.size()];
    filterArray = (FileFilter[]) filters.toArray(filterArray);
    return filterArray;
  }

  public String getDescription()
  {
    return mDescription;
  }

  public boolean accept(File f)
  {
    // Directories are always accepted so the user can still navigate in a file chooser.
    if (f.isDirectory())
    {
      return true;
    } else
    {
      Iterator iter = mFilterStrings.iterator();
      while (iter.hasNext())
      {
        String mask = (String) iter.next();
        String name = f.getName();
        // Both the name and each mask are lowercased, so "*.TXT" matches "a.txt" when case is
        // ignored.
        if (!mCaseSensitive)
        {
          name = name.toLowerCase();
          mask = mask.toLowerCase();
        }
        if (FileUtilities.matchPattern(name, mask))
        {
          return true;
        }
      }
      return false;
    }
  }

}
