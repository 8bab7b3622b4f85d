/*
 * Checks how a filter string is split into named filters and how masks match whole file names.
 */
package de.telrozo.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.NoSuchElementException;

import javax.swing.filechooser.FileFilter;

import org.junit.Test;

public class DefaultFileFilterTest {

  @Test
  public void theFilterStringGivesOneFilterForEachPairOfNameAndMasks() {
    // Names and masks alternate between bars, and masks are split at semicolons, so this string
    // gives two filters; the closing bar adds none.
    FileFilter[] filters = DefaultFileFilter.parseFileFilterString("Text (*.txt)|*.txt|Quellen|*.java;*.c|");
    assertEquals(2, filters.length);
    assertEquals("Text (*.txt)", filters[0].getDescription());
    assertEquals("Quellen", filters[1].getDescription());
    assertTrue(filters[1].accept(new File("A.java")));
    assertTrue(filters[1].accept(new File("b.c")));
    assertFalse(filters[1].accept(new File("a.txt")));
  }

  @Test(expected = NoSuchElementException.class)
  public void aNameWithoutMasksIsRejected() {
    DefaultFileFilter.parseFileFilterString("Nur ein Name|");
  }

  @Test
  public void masksMatchTheWholeNameWithStarAndQuestionMark() {
    FileFilter filter = new DefaultFileFilter("?.t*t", "Test", true);
    assertTrue(filter.accept(new File("a.txt")));
    assertTrue(filter.accept(new File("b.tt")));
    // Traced: '?' takes c, '.t' matches, '*' takes 'at.tx', and the mask's final 't' matches the
    // last letter.
    assertTrue(filter.accept(new File("c.tat.txt")));
    assertFalse(filter.accept(new File("ab.txt")));
    assertFalse(filter.accept(new File("a.txt2")));
    assertFalse(filter.accept(new File(".txt")));
    // A directory is accepted, whatever its name.
    assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
  }
}
