/*
 * Drives the filter dialog, the font chooser and the help viewer directly on the event dispatch
 * thread, with synthetic mouse and key events and reflection on their fields. Modal dialogs are
 * answered by Answer subclasses that act only on the dialog under test and then stop their own
 * timer. The help viewer is reached through its static instance, which hideHelp disposes after
 * each test.
 */
package de.telrozo.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrozo.SwingTestSupport;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the filter dialog, the font chooser's size field and the help viewer's history.
 */
public class DialogsTest extends SwingTestSupport {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void hideHelp() throws Exception {
    edt(new Step() {
      public void run() throws Exception {
        if (help() != null) {
          help().dispose();
        }
      }
    });
  }

  /**
   * Reads the private static field by reflection; get(null) works because the field is static.
   */
  static HelpFrame help() throws Exception {
    Field instance = HelpFrame.class.getDeclaredField("instance");
    instance.setAccessible(true);
    return (HelpFrame)instance.get(null);
  }

  static void mouse(FilterDialog dlg, int id, int row) {
    Rectangle cell = dlg.jFilterTable.getCellRect(row, 0, true);
    // The event lands at the centre of the row's first cell, so the table's mouse handlers see a
    // press or a release on that row.
    dlg.jFilterTable.dispatchEvent(new MouseEvent(dlg.jFilterTable, id, System.currentTimeMillis(), 0,
        cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
  }

  static void releaseKey(FontChooser chooser) {
    chooser.jSizeTextField.dispatchEvent(new KeyEvent(chooser.jSizeTextField, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
        KeyEvent.VK_BACK_SPACE, '\b'));
  }

  static void insertKey(FilterDialog dlg) {
    dlg.jFilterTable.dispatchEvent(new KeyEvent(dlg.jFilterTable, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
        KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED));
  }

  @Test
  public void filterDialogAddsRowsWithInsertMovesThemByTheHandleAndSkipsEmptyOnes() throws Exception {
    edt(new Step() {
      public void run() {
        final FilterDialog dlg = new FilterDialog(null);
        dlg.setModal(true);
        // Answers only the filter dialog and stops its timer, so the steps run once.
        new Answer(null, null) {
          protected void handle(JDialog dialog) {
            if (dialog == dlg) {
              // As the next calls show, Insert adds a third row at index 2, which is then given a
              // name and a mask.
              insertKey(dlg);
              dlg.jFilterTable.setValueAt("Bilder", 2, 1);
              dlg.jFilterTable.setValueAt("*.gif", 2, 2);
              // Pressing on row 2 and releasing on row 0 moves that row to the top, giving the
              // order Bilder, Text, Rest.
              mouse(dlg, MouseEvent.MOUSE_PRESSED, 2);
              mouse(dlg, MouseEvent.MOUSE_RELEASED, 0);
              dlg.jFilterTable.setRowSelectionInterval(1, 1);
              // With row 1 selected, Insert adds a row at index 1, which gets a name but no mask.
              insertKey(dlg);
              dlg.jFilterTable.setValueAt("Ohne Filter", 1, 1);
              // laid out for all four rows, so that a release below them is outside the rows
              dlg.validate();
              dlg.jOkButton.doClick();
              stop();
            }
          }
        };
        // The rows are loaded from the string, the answer edits them and clicks OK, and showDialog
        // returns true.
        assertTrue(dlg.showDialog("Text|*.txt|Rest|*.*|"));
        // released below the last row, the row stays where it is
        mouse(dlg, MouseEvent.MOUSE_PRESSED, 0);
        mouse(dlg, MouseEvent.MOUSE_RELEASED, 4);
        // Four rows remain, counting the one without a mask, but that row is left out of the
        // filter string.
        assertEquals(4, dlg.jFilterTable.getRowCount());
        assertEquals("Bilder|*.gif|Text|*.txt|Rest|*.*|", dlg.getFilterString());
      }
    });
  }

  @Test
  public void fontSizeFieldTakesOnlyDigitsOfANumberAboveZero() throws Exception {
    edt(new Step() {
      public void run() throws Exception {
        Document size = new FontChooser(null).jSizeTextField.getDocument();
        // Traced: '0' is refused as not above zero, and 'x' and '-3' as not digits, so the field
        // stays empty. Then '12' goes in, 'a' at offset 1 is refused, and '0' at offset 2 gives
        // 120.
        size.remove(0, size.getLength());
        size.insertString(0, "0", null);
        size.insertString(0, "x", null);
        size.insertString(0, "-3", null);
        assertEquals("", size.getText(0, size.getLength()));
        size.insertString(0, "12", null);
        size.insertString(1, "a", null);
        size.insertString(2, "0", null);
        assertEquals("120", size.getText(0, size.getLength()));
        // an emptied field keeps the size of the font the chooser was opened with
        final FontChooser chooser = new FontChooser(null);
        // The answer stops itself first, and the finally disposes the chooser, so an exception in
        // these steps still closes the modal dialog and lets showDialog return.
        new Answer(null, null) {
          protected void handle(JDialog dialog) {
            if (dialog == chooser) {
              stop();
              try {
                chooser.jSizeTextField.setText("");
                releaseKey(chooser);
                chooser.jOkButton.doClick();
              } finally {
                chooser.dispose();
              }
            }
          }
        };
        assertTrue(chooser.showDialog(new Font("Serif", Font.PLAIN, 20)));
        assertEquals(20, chooser.getFont().getSize());
      }
    });
  }

  /**
   * Writes an HTML page into the temporary folder; its text names the page and its one link points
   * at the given target.
   */
  File page(String name, String link) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), ("<html><body><p>Seite " + name + " <a href=\"" + link + "\">weiter</a></p></body></html>").getBytes());
    return f;
  }

  @Test
  public void helpViewerStartedOnItsOwnShowsThePageOfItsArgument() throws Exception {
    final String url = page("a.html", "b.html").toURI().toURL().toString();
    // main is called from the test thread, so the window is polled for until it shows and its text
    // names the page.
    HelpFrame.main(new String[] {url});
    assertTrue(waitFor(new Check() {
      public boolean ok() throws Exception {
        Document doc = help().jHTMLEditorPane.getDocument();
        return help().isShowing() && doc.getText(0, doc.getLength()).contains("Seite a.html");
      }
    }));
  }

  @Test
  public void helpHistoryFollowsLinksBackForwardAndHome() throws Exception {
    final URL a = page("a.html", "b.html").toURI().toURL();
    final URL b = page("b.html", "c.html").toURI().toURL();
    final URL c = page("c.html", "a.html").toURI().toURL();
    edt(new Step() {
      public void run() throws Exception {
        // History traced: opening a and following links to b and c gives a, b, c. Back goes to b.
        // Home goes to a but keeps b and c, since Forward then returns to b. Following the link to
        // a from b drops c, leaving a, b, a with nothing forward.
        HelpFrame.showHTMLHelp(a.toString(), "Hilfe", null, null);
        HelpFrame help = help();
        assertFalse(help.mButtonBack.isEnabled());
        help.jHTMLEditorPane.fireHyperlinkUpdate(new HyperlinkEvent(help.jHTMLEditorPane, HyperlinkEvent.EventType.ACTIVATED, b));
        help.jHTMLEditorPane.fireHyperlinkUpdate(new HyperlinkEvent(help.jHTMLEditorPane, HyperlinkEvent.EventType.ACTIVATED, c));
        assertEquals(c, help.mUrlList.get(help.mCurrentIndex));
        help.mButtonBack.doClick();
        assertEquals(b, help.mUrlList.get(help.mCurrentIndex));
        assertTrue(help.mButtonForward.isEnabled());
        help.mButtonHome.doClick();
        assertEquals(a, help.mUrlList.get(help.mCurrentIndex));
        assertFalse(help.mButtonBack.isEnabled());
        help.mButtonForward.doClick();
        assertEquals(b, help.mUrlList.get(help.mCurrentIndex));
        help.jHTMLEditorPane.fireHyperlinkUpdate(new HyperlinkEvent(help.jHTMLEditorPane, HyperlinkEvent.EventType.ACTIVATED, a));
        assertFalse(help.mButtonForward.isEnabled());
        assertEquals(3, help.mUrlList.size());
      }
    });
  }
}
