/*
 * Keeps the seven option values of FindOptions in plain fields with getters and setters, and
 * leaves findNext, replaceNext and replaceAll to subclasses.
 */
package de.telrozo.find;

/**
 * Defines base functionality for FindOption implementations.
 */
public abstract class FindOptionsAbstract implements FindOptions
{
  /**
   * The flags start false, so a new instance searches forwards and case-insensitively, without
   * whole-word matching.
   */
  private boolean mBackwards;
  private boolean mSearchAllFiles;
  private boolean mWholeWord;
  private boolean mSearchFromStart;
  private boolean mCaseSensitive;
  /**
   * Both texts stay null until set. FindText.findNext calls length on the search text, so it must
   * be set before a search runs.
   */
  private String mReplaceText;
  private String mSearchText;

  public String getSearchText()
  {
    return mSearchText;
  }

  public void setSearchText(String aText)
  {
    mSearchText = aText;
  }

  public String getReplaceText()
  {
    return mReplaceText;
  }

  public void setReplaceText(String aText)
  {
    mReplaceText = aText;
  }

  public boolean isBackwards()
  {
    return mBackwards;
  }

  public void setBackwards(boolean aBack)
  {
    mBackwards = aBack;
  }

  public boolean isWholeWord()
  {
    return mWholeWord;
  }

  public void setWholeWord(boolean aValue)
  {
    mWholeWord = aValue;
  }

  public boolean isSearchAllFiles()
  {
    return mSearchAllFiles;
  }

  public void setSearchAllFiles(boolean aValue)
  {
    mSearchAllFiles = aValue;
  }

  public boolean isCaseSensitive()
  {
    return mCaseSensitive;
  }

  public void setCaseSensitive(boolean aValue)
  {
    mCaseSensitive = aValue;
  }

  public boolean isSearchFromStart()
  {
    return mSearchFromStart;
  }

  public void setSearchFromStart(boolean aValue)
  {
    mSearchFromStart = aValue;
  }
}
