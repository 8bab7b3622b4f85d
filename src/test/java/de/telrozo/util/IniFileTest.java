/*
 * Tests IniFile round trips. Each test writes a file into a JUnit temporary folder, parses it and
 * checks typed reads, defaults for missing keys or sections, and rejected lines. The last test
 * also reads back values that one instance wrote and flushed through a second instance.
 */
package de.telrozo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  File write(String text) throws Exception {
    File f = tmp.newFile("test.ini");
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  @Test
  public void readsKeysOfEachSectionTrimmedAndSkipsBlankLines() throws Exception {
    IniFile ini = new IniFile(write("[B]\n  breite = 12 \n\n[A]\nname=Serif\n\n"));
    // Sections come back as A, B even though B comes first in the file.
    assertEquals(Arrays.asList(new String[] {"A", "B"}), Arrays.asList(ini.getSections().toArray()));
    assertEquals(12, ini.readInteger("B", "breite", 0));
    assertEquals("Serif", ini.read("A", "name", "x"));
    // The key breite exists only under B, so reading it from section A yields the default.
    assertEquals("x", ini.read("A", "breite", "x"));
    assertEquals(7, ini.read("C", "breite", 7));
  }

  @Test(expected = IniFileException.class)
  public void aLineThatIsNeitherSectionNorKeyIsRejected() throws Exception {
    // The line has no brackets and no equals sign, so parsing throws.
    new IniFile(write("[A]\nkein Schluessel\n"));
  }

  @Test
  public void writtenValuesAndBooleansAsZeroOrOneAreReadBack() throws Exception {
    // The file does not exist yet, and it only exists on disk after flush.
    File f = new File(tmp.getRoot(), "neu.ini");
    IniFile ini = new IniFile(f);
    ini.writeBool("Font", "Bold", true);
    ini.write("Font", "Italic", false);
    ini.write("Printer", "Width", 612.5);
    ini.writeString("Files", "Filter", "Text|*.txt|");
    ini.flush();
    String text = new String(Files.readAllBytes(f.toPath()));
    // Both write(boolean) and writeBool store 1 or 0, not true or false.
    assertTrue(text, text.contains("Bold=1") && text.contains("Italic=0"));
    IniFile again = new IniFile(f);
    assertTrue(again.readBool("Font", "Bold", false));
    assertFalse(again.read("Font", "Italic", true));
    assertEquals(612.5, again.read("Printer", "Width", 0.0), 0.0);
    assertEquals("Text|*.txt|", again.readString("Files", "Filter", null));
  }
}
