package de.telrozo.find;

/**
 * Interface that allows to define search functionality.
 */
public interface FindOptions
{
  /**
   * Returns the text to search.
   */
  String getSearchText();

  /**
   * Sets the text to search.
   */
  void setSearchText(String aText);

  /**
   * Returns the replace text.
   */
  String getReplaceText();

  /**
   * Set the replace text.
   */
  void setReplaceText(String aText);

  /**
   * Returns whether the search is to be conducted backwards.
   */
  boolean isBackwards();

  /**
   * Set to true if the search is to be conducted backwards.
   */
  void setBackwards(boolean backwards);

  /**
   * Returns whether the search text has to be a whole word.
   */
  boolean isWholeWord();

  /**
   * Set to true if the search text has to be a whole word.
   */
  void setWholeWord(boolean wholeWord);

  /**
   * Returns whether all files may be searched.
   */
  boolean isSearchAllFiles();

  /**
   * Set to true if all files may be searched.
   */
  void setSearchAllFiles(boolean searchAllFiles);

  /**
   * Search the next occurrence of the search text.
   *
   * @return True if a string has been found.
   */
  boolean findNext();

  /**
   * Replaces the next occurence.
   *
   * @return Returns whether a replacement was done.
   */
  boolean replaceNext();

  /**
   * Replaces all occurences.
   *
   * @return Number of replacements done.
   */
  int replaceAll();

  /**
   * Returns whether the search has to be case sensitive.
   */
  boolean isCaseSensitive();

  /**
   * Set to true when the search has to be case sensitive.
   */
  void setCaseSensitive(boolean caseSensitive);

  /**
   * Set to true if the search has to start from the beginning.
   */
  void setSearchFromStart(boolean searchFromStart);

  /**
   * Returns whether the search is only allowed to start from the beginning.
   * @return True if that should be the case.
   */
  boolean isSearchFromStart();
}
