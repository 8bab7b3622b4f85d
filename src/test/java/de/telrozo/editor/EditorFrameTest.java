/*
 * Runs the editor frame end to end through its buttons, menu items, key handlers and drop
 * handlers, on the event dispatch thread via edt. Before each test the IniFile property points
 * into a fresh temporary folder, so settings written on exit are read back by the next frame made
 * in the same test. After each test every window is disposed and Metal is set again, since the
 * look and feel is global. Dialogs that a click opens are answered by Answer and ChooserAnswer
 * objects created before the click and stopped after it. Their collected messages are compared
 * with the texts the editor is expected to show.
 */
package de.telrozo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telrozo.SwingTestSupport;
import de.telrozo.dialogs.FilterDialog;
import de.telrozo.dialogs.FontChooser;
import de.telrozo.dialogs.HelpFrame;
import de.telrozo.dialogs.Infodialog;
import de.telrozo.find.FindDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of the editor, run through its own menu items, buttons and handlers.
 */
public class EditorFrameTest extends SwingTestSupport {
  static final Integer OK = Integer.valueOf(JOptionPane.OK_OPTION);
  static final String MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  EditorFrame frame;
  File ini;

  @Before
  public void useTemporaryIniFile() {
    // The editor is expected to read and write its settings here: the start test writes a font
    // into this file, and the exit test reads WordWrap=1 back from it.
    ini = new File(tmp.getRoot(), "PeteEdit.ini");
    System.setProperty("IniFile", ini.getPath());
  }

  @After
  public void closeWindows() throws Exception {
    edt(new Step() {
      public void run() throws Exception {
        // Every window is disposed, dialogs and help frames included, so later tests find only
        // their own windows.
        Window[] windows = Window.getWindows();
        for (int ii = 0; ii < windows.length; ii++) {
          windows[ii].dispose();
        }
        // The look and feel is global, so a test that switched to Motif would otherwise change the
        // ones after it.
        UIManager.setLookAndFeel(new MetalLookAndFeel());
      }
    });
  }

  /**
   * Makes and shows a new frame, for tests that need focus or showing windows.
   */
  void open() throws Exception {
    edt(new Step() {
      public void run() {
        frame = new EditorFrame();
        frame.setVisible(true);
      }
    });
  }

  /** Starts the editor without showing it, so that no window system moves it. */
  void create() throws Exception {
    edt(new Step() {
      public void run() {
        frame = new EditorFrame();
      }
    });
  }

  File file(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  String title(int index) {
    return frame.jTabbedPane.getTitleAt(index);
  }

  JTextArea area(int index) {
    // Each tab holds a scroll pane whose view is that tab's text area.
    return (JTextArea)((JScrollPane)frame.jTabbedPane.getComponentAt(index)).getViewport().getView();
  }

  static FindDialog findDialog() {
    Window[] windows = Window.getWindows();
    for (int ii = 0; ii < windows.length; ii++) {
      // Returns the first showing find dialog, or null when none shows; the find-again test checks
      // for that null.
      if (windows[ii] instanceof FindDialog && windows[ii].isShowing()) {
        return (FindDialog)windows[ii];
      }
    }
    return null;
  }

  /** The search field (0) or the replace field (1) of the find dialog. */
  static JTextArea field(FindDialog dlg, int index) {
    // Relies on the dialog's layout: the content pane's first child holds the search panel at
    // index 0 and the replace panel at index 1, each holding one text area.
    Container panel = (Container)((Container)dlg.getContentPane().getComponent(0)).getComponent(index);
    return (JTextArea)find(panel, JTextArea.class, null);
  }

  /**
   * A missing button gives a NullPointerException, which fails the test.
   */
  static void click(Container root, String text) {
    ((AbstractButton)find(root, AbstractButton.class, text)).doClick();
  }

  static void key(Component c, int id, int code, char ch, int modifiers) {
    // dispatchEvent hands the event straight to the component's listeners, without going through
    // the focus system.
    c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch));
  }

  static void texts(Container root, List texts) {
    Component[] components = root.getComponents();
    // Labels and text areas are collected, and any other container is searched further; labels and
    // text areas are not searched into.
    for (int ii = 0; ii < components.length; ii++) {
      if (components[ii] instanceof JLabel) {
        texts.add(((JLabel)components[ii]).getText());
      } else if (components[ii] instanceof JTextArea) {
        texts.add(((JTextArea)components[ii]).getText());
      } else if (components[ii] instanceof Container) {
        texts(((Container)components[ii]), texts);
      }
    }
  }

  /** Beenden, up to System.exit, which a security manager turns into a SecurityException. */
  void exit() throws Exception {
    // checkPermission allows everything, including removing the manager again in the finally; only
    // checkExit refuses.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission perm) {}

      public void checkExit(int status) {
        // The SecurityException thrown inside the menu action is caught by edt and rethrown on
        // this thread, where the catch below takes it.
        throw new SecurityException("exit " + status);
      }
    });
    try {
      edt(new Step() {
        public void run() {
          frame.jMenuFileExit.doClick();
        }
      });
      // Reached only when the menu action returns without calling System.exit.
      fail("Beenden did not end the program");
    } catch (SecurityException expected) {
    } finally {
      // Removing the manager in the finally keeps it from outliving this call.
      System.setSecurityManager(null);
    }
  }

  /** A search that finds its own replacements again never ends: fail it after ten seconds. */
  static void failAfterTenSeconds(JTextArea area) {
    final long start = System.currentTimeMillis();
    area.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        // A failing assertion here is thrown out of the document insert that notified the
        // listener, so an endless replace loop stops with this message.
        assertTrue("Alles Ersetzen h\u00F6rt nicht auf", System.currentTimeMillis() - start < 10000);
      }

      public void removeUpdate(DocumentEvent e) {}

      public void changedUpdate(DocumentEvent e) {}
    });
  }

  /** Drops the data on the target's own drop target; true when the drop was completed with success. */
  boolean drop(Component target, final Transferable data, Point at) {
    final boolean[] completed = new boolean[1];
    // Calls the component's own drop handling with a hand-made event, so no real drag gesture is
    // needed.
    DropTarget dt = target.getDropTarget();
    dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), at, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      public Transferable getTransferable() {
        return data;
      }

      // Accepting the drop does nothing here; only the success flag passed to dropComplete is
      // kept.
      public void acceptDrop(int action) {}

      public void dropComplete(boolean success) {
        completed[0] = success;
      }
    });
    // False both when the handler reports failure and when it never calls dropComplete.
    return completed[0];
  }

  /** Text as another program offers it: first as a String, then as a text/plain Reader. */
  static Transferable text(final String text) {
    final DataFlavor reader = new DataFlavor("text/plain; class=java.io.Reader; charset=Unicode", null);
    return new StringSelection(text) {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.stringFlavor, reader};
      }

      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Each request for the Reader flavor gets a fresh StringReader, so the text can be read
        // more than once.
        return flavor.equals(reader) ? new StringReader(text) : super.getTransferData(flavor);
      }
    };
  }

  @Test
  public void startOpensTheMainWindowWithTheSettingsOfTheIniFile() throws Exception {
    // Name, Size and Bold=1 are expected to give a bold 17-point Serif font in the first text
    // area.
    file("PeteEdit.ini", "[Font]\nName=Serif\nSize=17\nBold=1\n");
    // main only queues the frame's creation, so the test polls from its own thread until a showing
    // EditorFrame exists and keeps it in frame.
    EditorApplication.main(new String[0]);
    assertTrue(waitFor(new Check() {
      public boolean ok() {
        Frame[] frames = Frame.getFrames();
        for (int ii = 0; ii < frames.length; ii++) {
          if (frames[ii] instanceof EditorFrame && frames[ii].isShowing()) {
            frame = (EditorFrame)frames[ii];
            return true;
          }
        }
        return false;
      }
    }));
    edt(new Step() {
      public void run() {
        assertEquals("Quill Multi-Editor", frame.getTitle());
        assertEquals(1, frame.jTabbedPane.getTabCount());
        assertEquals("<unbenannt>", title(0));
        assertEquals(15, frame.jToolBar.getComponentCount());
        assertEquals("<unbenannt>", frame.statusBar.getText());
        assertEquals("Einfg", frame.jInsLabel.getText());
        assertEquals("1", frame.jYPosLabel.getText());
        assertEquals("0", frame.jSizeLabel.getText());
        assertEquals(new Font("Serif", Font.BOLD, 17), frame.jCurrentTextArea.getFont());
      }
    });
  }

  @Test
  public void newAddsAnEmptyTab() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jCurrentTextArea.setText("eins");
        // The new tab becomes the selected one, so jCurrentTextArea now points at its empty area.
        frame.jNewButton.doClick();
        assertEquals(2, frame.jTabbedPane.getTabCount());
        assertEquals(1, frame.jTabbedPane.getSelectedIndex());
        assertEquals("<unbenannt>", title(1));
        assertEquals("", frame.jCurrentTextArea.getText());
      }
    });
  }

  @Test
  public void openLoadsEachChosenFileIntoATabOrSaysItCannot() throws Exception {
    final File a = file("a.txt", "Alpha");
    final File b = file("b.txt", "Beta");
    open();
    edt(new Step() {
      public void run() {
        // The answer must exist before the click, because the modal chooser blocks doClick until
        // it closes.
        ChooserAnswer answer = new ChooserAnswer(new File[] {a, b});
        frame.jOpenButton.doClick();
        answer.stop();
        assertEquals("Text-Dateien (*.txt)", answer.chooser.getFileFilter().getDescription());
        // Two tabs, not three: the empty unnamed start tab is reused for the first file.
        assertEquals(2, frame.jTabbedPane.getTabCount());
        assertEquals("a.txt", title(0));
        assertEquals("Alpha", area(0).getText());
        assertEquals("b.txt", title(1));
        assertEquals("Beta", frame.jCurrentTextArea.getText());
        // The status bar shows the full path of the file in the selected tab.
        assertEquals(b.getAbsolutePath(), frame.statusBar.getText());
        File missing = new File(tmp.getRoot(), "fehlt.txt");
        Answer failure = new Answer(OK, null);
        // openFile on a missing file shows one error pane naming the absolute path, which the
        // answer closes with OK.
        frame.openFile(missing);
        assertEquals(Arrays.asList(new String[] {"Fehler beim Laden der Datei\n" + missing.getAbsolutePath()}), failure.stop());
      }
    });
  }

  @Test
  public void saveWritesTheTextAndAnUnnamedTabGoesThroughTheChooser() throws Exception {
    final File f = new File(tmp.getRoot(), "neu.txt");
    open();
    edt(new Step() {
      public void run() throws Exception {
        frame.jCurrentTextArea.setText("erste Fassung");
        // The same answer stays active for both saves; shown being 1 afterwards shows the second
        // save wrote to the known file without a chooser.
        ChooserAnswer answer = new ChooserAnswer(new File[] {f});
        frame.jSaveButton.doClick();
        assertEquals("erste Fassung", read(f));
        assertEquals("neu.txt", title(0));
        assertEquals(f.getAbsolutePath(), frame.statusBar.getText());
        frame.jCurrentTextArea.append(" und zweite");
        frame.jSaveButton.doClick();
        answer.stop();
        assertEquals(1, answer.shown);
        assertEquals("erste Fassung und zweite", read(f));
      }
    });
  }

  @Test
  public void closeAsksToSaveAModifiedTabAndLeavesAnEmptyOne() throws Exception {
    final File f = file("c.txt", "alt");
    open();
    edt(new Step() {
      public void run() throws Exception {
        frame.openFile(f);
        frame.jCurrentTextArea.setText("neu");
        // Cancel on the question keeps the tab and its file name.
        Answer cancel = new Answer(Integer.valueOf(JOptionPane.CANCEL_OPTION), null);
        frame.jCloseButton.doClick();
        assertTrue(((String)cancel.stop().get(0)).contains("wurde ge\u00E4ndert"));
        assertEquals("c.txt", title(0));
        Answer yes = new Answer(Integer.valueOf(JOptionPane.YES_OPTION), null);
        // Yes saves to c.txt before closing, and closing the last tab leaves one new, empty,
        // unnamed tab.
        frame.jCloseButton.doClick();
        assertEquals(1, yes.stop().size());
        assertEquals("neu", read(f));
        assertEquals(1, frame.jTabbedPane.getTabCount());
        assertEquals("<unbenannt>", title(0));
        assertEquals("", frame.jCurrentTextArea.getText());
        // an unnamed tab stays when its Save As is cancelled, and so does any tab when the question is closed
        frame.jCurrentTextArea.setText("ungesichert");
        // Answers the question with Yes, set through value, and then cancels the Save As chooser,
        // so the tab and its text stay.
        ChooserAnswer yesThenCancel = new ChooserAnswer(null);
        yesThenCancel.value = Integer.valueOf(JOptionPane.YES_OPTION);
        frame.jCloseButton.doClick();
        yesThenCancel.stop();
        assertEquals(1, yesThenCancel.shown);
        assertEquals("ungesichert", frame.jCurrentTextArea.getText());
        // CLOSED_OPTION is what a pane returns when its window is closed; one question is asked
        // and the text stays.
        Answer closed = new Answer(Integer.valueOf(JOptionPane.CLOSED_OPTION), null);
        frame.jCloseButton.doClick();
        assertEquals(1, closed.stop().size());
        assertEquals("ungesichert", frame.jCurrentTextArea.getText());
      }
    });
  }

  @Test
  public void exitWritesTheSettingsThatTheNextStartRestores() throws Exception {
    create();
    edt(new Step() {
      public void run() {
        // Bounds, word wrap for all tabs and the Motif look are the settings the second frame has
        // to restore.
        frame.setBounds(30, 40, 520, 410);
        frame.jMenuAllWordWrap.doClick();
        frame.jMenuMotifLook.doClick();
        // Unsaved text makes exit ask about saving; answering No lets it go on to write the
        // settings and call System.exit.
        frame.jCurrentTextArea.setText("ungesichert");
      }
    });
    // Made on the test thread before exit, because the click inside edt blocks in the modal
    // question.
    Answer no = new Answer(Integer.valueOf(JOptionPane.NO_OPTION), null);
    exit();
    assertEquals(1, no.stop().size());
    assertTrue(read(ini).contains("WordWrap=1"));
    edt(new Step() {
      public void run() throws Exception {
        // With Metal set again, the Motif check below passes only if the new frame restores Motif
        // from the file.
        UIManager.setLookAndFeel(new MetalLookAndFeel());
      }
    });
    // The second frame reads the ini file that the first one wrote on exit.
    create();
    edt(new Step() {
      public void run() {
        assertEquals(new Rectangle(30, 40, 520, 410), frame.getBounds());
        assertTrue(frame.jCurrentTextArea.getLineWrap());
        assertEquals(MOTIF, UIManager.getLookAndFeel().getClass().getName());
      }
    });
  }

  @Test
  public void printablePrintsTheWholeTextOverAsManyPagesAsItNeeds() throws Exception {
    open();
    edt(new Step() {
      public void run() throws Exception {
        StringBuffer text = new StringBuffer("Zeile 1");
        for (int ii = 2; ii <= 200; ii++) {
          text.append("\nZeile ").append(ii);
        }
        frame.jCurrentTextArea.setText(text.toString());
        // The frame's private page format, read by reflection, gives the page size and the
        // imageable area.
        PageFormat pf = (PageFormat)field(frame, "defaultPageFormat");
        int lineHeight = frame.jCurrentTextArea.getFontMetrics(frame.jCurrentTextArea.getFont()).getHeight();
        // Whole lines that fit on a page, rounded down; for example, an imageable height of 648
        // and a line height of 15 give 43.
        int linesPerPage = (int)(pf.getImageableHeight() / lineHeight);
        Rectangle area = new Rectangle((int)pf.getImageableX(), (int)pf.getImageableY(), (int)pf.getImageableWidth(), (int)pf.getImageableHeight());
        EditorPrintable printable = new EditorPrintable(frame.jCurrentTextArea);
        int pages = 0;
        while (true) {
          // Each page is drawn on a fresh white image the size of the whole page, so any pixel
          // that is not white is ink from this page.
          BufferedImage page = new BufferedImage((int)pf.getWidth(), (int)pf.getHeight(), BufferedImage.TYPE_INT_RGB);
          java.awt.Graphics g = page.getGraphics();
          g.setColor(java.awt.Color.WHITE);
          g.fillRect(0, 0, page.getWidth(), page.getHeight());
          // Pages 0, 1, 2 and on are asked for until print reports a page that does not exist,
          // which counts the pages.
          if (printable.print(g, pf, pages) != Printable.PAGE_EXISTS) {
            break;
          }
          boolean inked = false;
          for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
              // The mask drops the alpha byte, so only the colour decides whether a pixel is
              // white.
              if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) {
                assertTrue("ink outside the imageable area at " + x + "," + y, area.contains(x, y));
                inked = true;
              }
            }
          }
          // Each page that exists must carry some text.
          assertTrue(inked);
          pages++;
        }
        // Rounded-up division: with 43 lines per page, (200 + 42) / 43 = 5 pages, since 4 pages
        // hold only 172 lines.
        assertEquals((200 + linesPerPage - 1) / linesPerPage, pages);
        // Without a default print service, the Print button is expected to show one error pane;
        // with a service this part is skipped, so nothing is printed.
        if (PrintServiceLookup.lookupDefaultPrintService() == null) {
          Answer failure = new Answer(OK, null);
          frame.jPrintButton.doClick();
          assertEquals(Arrays.asList(new String[] {"Fehler beim Ausdruck!"}), failure.stop());
        }
      }
    });
  }

  @Test
  public void aCancelledPageDialogKeepsThePageFormatAndTheFormatIsKeptInTheIniFile() throws Exception {
    create();
    edt(new Step() {
      public void run() throws Exception {
        PageFormat before = (PageFormat)field(frame, "defaultPageFormat");
        // Any dialog that is not an option pane, here the page dialog, is disposed, which cancels
        // it; option panes still get OK.
        Answer cancel = new Answer(OK, null) {
          protected void handle(JDialog dialog) {
            if (find(dialog, JOptionPane.class, null) == null) {
              dialog.dispose();
            } else {
              super.handle(dialog);
            }
          }
        };
        frame.jMenuPageFormat.doClick();
        cancel.stop();
        // A cancelled page dialog leaves the very same PageFormat object in the field.
        assertSame(before, field(frame, "defaultPageFormat"));
        // as if chosen in the page dialog, which needs a printer
        before.setOrientation(PageFormat.LANDSCAPE);
      }
    });
    // Exiting writes the landscape orientation to the ini file, and the next frame is expected to
    // read it back.
    exit();
    create();
    edt(new Step() {
      public void run() throws Exception {
        assertEquals(PageFormat.LANDSCAPE, ((PageFormat)field(frame, "defaultPageFormat")).getOrientation());
      }
    });
  }

  @Test
  public void undoAndRedoTakeOneStepPerUseInEachTab() throws Exception {
    open();
    edt(new Step() {
      public void run() throws Exception {
        // Two separate inserts are two undo steps, so the first undo removes only y.
        frame.jCurrentTextArea.getDocument().insertString(0, "x", null);
        frame.jCurrentTextArea.getDocument().insertString(1, "y", null);
        frame.jNewButton.doClick();
        frame.jCurrentTextArea.setText("anderer Tab");
        // Back on tab 0, the button and the menu items work on that tab's own history, and the
        // second tab's text stays untouched.
        frame.jTabbedPane.setSelectedIndex(0);
        frame.jUndoButton.doClick();
        assertEquals("x", frame.jCurrentTextArea.getText());
        frame.jMenuUndo.doClick();
        assertEquals("", frame.jCurrentTextArea.getText());
        frame.jMenuRedo.doClick();
        assertEquals("x", frame.jCurrentTextArea.getText());
        assertEquals("anderer Tab", area(1).getText());
      }
    });
  }

  @Test
  public void copyCutPasteAndDeleteWorkOnTheSelection() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        JTextArea area = frame.jCurrentTextArea;
        area.setText("eins zwei");
        // Traced: copying eins and pasting it at offset 9 gives 'eins zweieins'. Cutting 'eins '
        // leaves 'zweieins', and pasting at 0 restores 'eins zweieins'. Deleting ' zwei', offsets
        // 4 to 9, leaves 'einseins'.
        area.select(0, 4);
        frame.jCopyButton.doClick();
        area.setCaretPosition(9);
        frame.jPasteButton.doClick();
        assertEquals("eins zweieins", area.getText());
        area.select(0, 5);
        frame.jCutButton.doClick();
        assertEquals("zweieins", area.getText());
        area.setCaretPosition(0);
        frame.jPasteButton.doClick();
        area.select(4, 9);
        frame.jMenuDelete.doClick();
        assertEquals("einseins", area.getText());
      }
    });
  }

  @Test
  public void dateReplacesTheSelection() throws Exception {
    open();
    edt(new Step() {
      public void run() throws Exception {
        frame.jCurrentTextArea.setText("[alt]");
        // The selection alt is replaced, so the brackets stay around the inserted date.
        frame.jCurrentTextArea.select(1, 4);
        frame.jMenuInputDate.doClick();
        String text = frame.jCurrentTextArea.getText();
        assertTrue(text, text.startsWith("[") && text.endsWith("]"));
        // The date is parsed with the default-locale SimpleDateFormat pattern and must lie within
        // 120000 ms, two minutes, of now.
        Date inserted = new SimpleDateFormat().parse(text.substring(1, text.length() - 1));
        assertTrue(text, Math.abs(inserted.getTime() - System.currentTimeMillis()) < 120000);
      }
    });
  }

  @Test
  public void findDialogFindsReplacesAndSaysWhenTextIsEmptyOrMissing() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        JTextArea area = frame.jCurrentTextArea;
        area.setText("Hund Katze hund Maus Hund");
        area.setCaretPosition(0);
        frame.jFindButton.doClick();
        FindDialog dlg = findDialog();
        // One answer collects all three messages of this test, in order.
        Answer answer = new Answer(OK, null);
        // Searching with an empty field gives the first message.
        click(dlg, "Weitersuchen");
        field(dlg, 0).setText("hund");
        // Without case matching, hund first matches Hund at 0.
        click(dlg, "Weitersuchen");
        assertEquals(0, area.getSelectionStart());
        click(dlg, "Gro\u00DF-/Kleinschreibung");
        // With case matching on, the search goes on from the selection and finds hund at 11, since
        // 'Hund ' and 'Katze ' are 11 characters.
        click(dlg, "Weitersuchen");
        assertEquals(11, area.getSelectionStart());
        click(dlg, "Gro\u00DF-/Kleinschreibung");
        field(dlg, 1).setText("Wolf");
        // With case ignored again, Ersetzen leaves the selected hund at 11 alone and replaces the
        // Hund at 21.
        click(dlg, "Ersetzen");
        assertEquals("Hund Katze hund Maus Wolf", area.getText());
        area.setCaretPosition(0);
        // From the start, the two remaining matches at 0 and 11 are replaced, and one message
        // gives the count.
        click(dlg, "Alles Ersetzen");
        assertEquals("Wolf Katze Wolf Maus Wolf", area.getText());
        field(dlg, 0).setText("Elefant");
        // A search with no match gives the third message, which quotes the search text.
        click(dlg, "Weitersuchen");
        assertEquals(Arrays.asList(new String[] {"Es mu\u00DF ein Suchtext eingegeben werden.",
            "Es wurden 2 Ersetzungen vorgenommen!", "'Elefant' konnte nicht gefunden werden."}), answer.stop());
      }
    });
  }

  @Test
  public void replacingFromStartContinuesBehindEachReplacement() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jCurrentTextArea.setText("a b a");
        failAfterTenSeconds(frame.jCurrentTextArea);
        frame.jFindButton.doClick();
        FindDialog dlg = findDialog();
        field(dlg, 0).setText("a");
        field(dlg, 1).setText("aa");
        // With Von Anfang, the first Ersetzen takes the a at 0 and the second the a behind b; the
        // search goes on after each inserted aa, never inside it.
        click(dlg, "Von Anfang");
        click(dlg, "Ersetzen");
        click(dlg, "Ersetzen");
        assertEquals("aa b aa", frame.jCurrentTextArea.getText());
        frame.jCurrentTextArea.setText("a b a");
        Answer answer = new Answer(OK, null);
        click(dlg, "Alles Ersetzen");
        // Replace all on the reset text makes the same two replacements and reports the count
        // once.
        assertEquals("aa b aa", frame.jCurrentTextArea.getText());
        assertEquals(Arrays.asList(new String[] {"Es wurden 2 Ersetzungen vorgenommen!"}), answer.stop());
      }
    });
  }

  @Test
  public void replacingAllOverAllFilesStopsAtTheLastTab() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jCurrentTextArea.setText("e x e");
        failAfterTenSeconds(frame.jCurrentTextArea);
        frame.jNewButton.doClick();
        frame.jCurrentTextArea.setText("e y");
        failAfterTenSeconds(frame.jCurrentTextArea);
        frame.jTabbedPane.setSelectedIndex(0);
        frame.jCurrentTextArea.setCaretPosition(0);
        frame.jFindButton.doClick();
        FindDialog dlg = findDialog();
        field(dlg, 0).setText("e");
        field(dlg, 1).setText("ee");
        // Alle Dateien carries the replacement over every tab: 2 in tab 0 plus 1 in tab 1 make 3,
        // and that total shows it did not go round to tab 0 again.
        click(dlg, "Alle Dateien");
        Answer answer = new Answer(OK, null);
        click(dlg, "Alles Ersetzen");
        assertEquals("ee x ee", area(0).getText());
        assertEquals("ee y", area(1).getText());
        assertEquals(Arrays.asList(new String[] {"Es wurden 3 Ersetzungen vorgenommen!"}), answer.stop());
      }
    });
  }

  @Test
  public void findAgainOpensTheDialogWithoutSearchTextAndElseRepeatsTheLastFind() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jCurrentTextArea.setText("ab ab ab");
        frame.jCurrentTextArea.setCaretPosition(0);
        // With no search text yet, the find-next button opens the find dialog instead of
        // searching.
        frame.jFindNextButton.doClick();
        FindDialog dlg = findDialog();
        assertNotNull(dlg);
        field(dlg, 0).setText("ab");
        click(dlg, "Weitersuchen");
        // With the dialog closed, Find Again repeats the last search from the selection at 0 and
        // selects the ab at 3, with no message and no dialog.
        dlg.dispose();
        Answer none = new Answer(OK, null);
        frame.jMenuFindAgain.doClick();
        assertEquals(0, none.stop().size());
        assertEquals(3, frame.jCurrentTextArea.getSelectionStart());
        assertEquals(null, findDialog());
      }
    });
  }

  @Test
  public void backwardSearchOverAllFilesFindsTheLastMatchInAnotherTab() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jCurrentTextArea.setText("nichts hier");
        frame.jNewButton.doClick();
        frame.jCurrentTextArea.setText("ein Wort und noch ein Wort am Ende");
        frame.jTabbedPane.setSelectedIndex(0);
        frame.jFindButton.doClick();
        FindDialog dlg = findDialog();
        field(dlg, 0).setText("Wort");
        // Backward over all files: tab 0 has no match, so the search moves to tab 1, selects it
        // and finds the last Wort there, at 22.
        click(dlg, "R\u00FCckw\u00E4rts");
        click(dlg, "Alle Dateien");
        Answer none = new Answer(OK, null);
        click(dlg, "Weitersuchen");
        assertEquals(0, none.stop().size());
        assertEquals(1, frame.jTabbedPane.getSelectedIndex());
        assertEquals(22, frame.jCurrentTextArea.getSelectionStart());
        assertEquals("Wort", frame.jCurrentTextArea.getSelectedText());
      }
    });
  }

  @Test
  public void typingInTheFindDialogStaysThere() throws Exception {
    open();
    final JTextArea[] search = new JTextArea[1];
    edt(new Step() {
      public void run() {
        frame.jFindButton.doClick();
        search[0] = field(findDialog(), 0);
        search[0].requestFocus();
      }
    });
    assertTrue(waitFor(new Check() {
      public boolean ok() {
        // asked again until the window system hands the focus over
        search[0].requestFocus();
        return search[0].isFocusOwner();
      }
    }));
    String typed = "Wort";
    for (int ii = 0; ii < typed.length(); ii++) {
      char ch = typed.charAt(ii);
      int code = KeyEvent.getExtendedKeyCodeForChar(ch);
      int shift = Character.isUpperCase(ch) ? InputEvent.SHIFT_DOWN_MASK : 0;
      // Posted to the system queue rather than dispatched, so the events go through the focus
      // manager to the focus owner, as real typing does.
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(search[0], KeyEvent.KEY_PRESSED, System.currentTimeMillis(), shift, code, ch));
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(search[0], KeyEvent.KEY_TYPED, System.currentTimeMillis(), shift, KeyEvent.VK_UNDEFINED, ch));
      Thread.sleep(200);
    }
    assertTrue(waitFor(new Check() {
      public boolean ok() {
        return search[0].getText().equals("Wort");
      }
    }));
    edt(new Step() {
      public void run() {
        // The typed text must not also reach the editor's text area.
        assertEquals("", frame.jCurrentTextArea.getText());
      }
    });
  }

  @Test
  public void afterCtrlTabTheFocusIsInTheTextAreaOfTheNewTab() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jNewButton.doClick();
        frame.jCurrentTextArea.requestFocus();
      }
    });
    assertTrue(waitFor(new Check() {
      public boolean ok() {
        area(1).requestFocus();
        return area(1).isFocusOwner();
      }
    }));
    // Ctrl+Tab from the second tab, which is the last, goes round to the first.
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(area(1), KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
        InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
    assertTrue(waitFor(new Check() {
      public boolean ok() {
        // Both the tab switch and the focus move must happen; the check polls because focus
        // changes arrive later.
        return frame.jTabbedPane.getSelectedIndex() == 0 && area(0).isFocusOwner();
      }
    }));
    // After a pause the focus must still be in the first area, so nothing that runs later moves it
    // elsewhere.
    Thread.sleep(300);
    edt(new Step() {
      public void run() {
        assertTrue(area(0).isFocusOwner());
      }
    });
  }

  @Test
  public void gotoMovesTheCaretToTheLineOrSaysWhyNot() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jCurrentTextArea.setText("eins\nzwei\ndrei");
        Answer two = new Answer(OK, "2");
        frame.jMenuGoto.doClick();
        assertEquals(Arrays.asList(new String[] {"Gehe zur Zeile:"}), two.stop());
        assertEquals(5, frame.jCurrentTextArea.getCaretPosition());
        Answer missing = new Answer(OK, "9");
        frame.jMenuGoto.doClick();
        // The prompt is message 0, and the error pane that follows is message 1.
        assertEquals("Zeile '9' existiert nicht!", missing.stop().get(1));
        Answer word = new Answer(OK, "zwei");
        frame.jGotoButton.doClick();
        // A non-number gets its own error, which shows the input on the first line.
        assertEquals("zwei\nist keine Zeilennummer!", word.stop().get(1));
      }
    });
  }

  /** Picks a font in the font chooser, with the names shown in their own font, and presses OK. */
  static class FontAnswer extends Answer {
    String name;
    String size;
    boolean ownFonts = false;

    FontAnswer(String aName, String aSize) {
      super(OK, null);
      name = aName;
      size = aSize;
    }

    protected void handle(JDialog dialog) {
      // Only the font chooser is handled, and the OK click at the end closes it.
      if (dialog instanceof FontChooser) {
        JList list = (JList)find(dialog, JList.class, null);
        // The name is picked in the first list, and the size goes into the first text field found
        // in the chooser.
        list.setSelectedValue(name, true);
        ((JTextField)find(dialog, JTextField.class, null)).setText(size);
        // Clicking Fett selects bold; both uses below expect a bold font afterwards.
        click(dialog, "Fett");
        click(dialog, "Nur Namen anzeigen");
        // Read after clicking Nur Namen anzeigen: true when the list then uses its own renderer
        // instead of the default one.
        ownFonts = !(list.getCellRenderer() instanceof DefaultListCellRenderer);
        click(dialog, "OK");
      }
    }
  }

  @Test
  public void fontChooserSetsTheFontOfAllTabsOrOfTheCurrentOne() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jNewButton.doClick();
        FontAnswer all = new FontAnswer("Serif", "20");
        // The toolbar button applies the font to every tab, while the menu item applies it only to
        // the selected one.
        frame.jFontButton.doClick();
        all.stop();
        assertTrue(all.ownFonts);
        assertEquals(new Font("Serif", Font.BOLD, 20), area(0).getFont());
        assertEquals(new Font("Serif", Font.BOLD, 20), area(1).getFont());
        FontAnswer current = new FontAnswer("SansSerif", "9");
        frame.jMenuFont.doClick();
        current.stop();
        // Tab 1 is selected, so only it gets SansSerif 9, and tab 0 keeps Serif 20.
        assertEquals(new Font("SansSerif", Font.BOLD, 9), area(1).getFont());
        assertEquals(new Font("Serif", Font.BOLD, 20), area(0).getFont());
      }
    });
  }

  @Test
  public void wordWrapForTheCurrentTabAndForAllTabs() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jNewButton.doClick();
        // The menu item wraps only the selected tab, here the second.
        frame.jMenuWordWrap.doClick();
        assertTrue(area(1).getLineWrap());
        assertFalse(area(0).getLineWrap());
        frame.jMenuAllWordWrap.doClick();
        // Wrapping all tabs also turns on wrapping at word boundaries.
        assertTrue(area(0).getLineWrap() && area(0).getWrapStyleWord());
        assertTrue(area(1).getLineWrap());
      }
    });
  }

  @Test
  public void filterDialogChangesTheFiltersOfTheChoosers() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        Answer edit = new Answer(OK, null) {
          protected void handle(JDialog dialog) {
            if (dialog instanceof FilterDialog) {
              JTable table = (JTable)find(dialog, JTable.class, null);
              // Column 1 holds the name and column 2 the masks, as in the filter dialog test.
              table.setValueAt("Logs", 1, 1);
              table.setValueAt("*.log", 1, 2);
              click(dialog, "OK");
            }
          }
        };
        frame.jMenuFilter.doClick();
        edit.stop();
        ChooserAnswer look = new ChooserAnswer(null);
        // Save As is opened only to read its filters, and the null answer then cancels it.
        frame.jSaveAsButton.doClick();
        look.stop();
        FileFilter[] filters = look.chooser.getChoosableFileFilters();
        // Two filters result, with Logs second, matching .log files but not .txt.
        assertEquals(2, filters.length);
        assertEquals("Logs", filters[1].getDescription());
        assertTrue(filters[1].accept(new File("x.log")));
        assertFalse(filters[1].accept(new File("x.txt")));
        Answer clear = new Answer(OK, null) {
          protected void handle(JDialog dialog) {
            if (dialog instanceof FilterDialog) {
              JTable table = (JTable)find(dialog, JTable.class, null);
              // With both names emptied, no filter is left, so the open chooser then lists none,
              // not even an accept-all filter.
              table.setValueAt("", 0, 1);
              table.setValueAt("", 1, 1);
              click(dialog, "OK");
            }
          }
        };
        frame.jMenuFilter.doClick();
        clear.stop();
        ChooserAnswer none = new ChooserAnswer(null);
        frame.jOpenButton.doClick();
        none.stop();
        assertEquals(0, none.chooser.getChoosableFileFilters().length);
      }
    });
  }

  @Test
  public void lookAndFeelSwitchesBetweenMotifAndMetalAndStaysWhereOneIsMissing() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jMenuMotifLook.doClick();
        assertEquals(MOTIF, UIManager.getLookAndFeel().getClass().getName());
        // The switch also updates the existing frame's components, as the tabbed pane's UI class
        // shows.
        assertTrue(frame.jTabbedPane.getUI().getClass().getName().contains("Motif"));
        frame.jMenuWindowsLook.doClick();
        // The Windows and Mac items are expected to leave Motif in place when their look cannot be
        // set.
        frame.jMenuMacLook.doClick();
        assertEquals(MOTIF, UIManager.getLookAndFeel().getClass().getName());
        frame.jMenuMetalLook.doClick();
        assertEquals(MetalLookAndFeel.class, UIManager.getLookAndFeel().getClass());
      }
    });
  }

  @Test
  public void helpKeysShowsTheKeyboardSectionOfTheHelpPage() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jMenuHelpKeys.doClick();
      }
    });
    assertTrue(waitFor(new Check() {
      public boolean ok() throws Exception {
        Frame[] frames = Frame.getFrames();
        for (int ii = 0; ii < frames.length; ii++) {
          if (frames[ii] instanceof HelpFrame && frames[ii].isShowing()) {
            JEditorPane pane = (JEditorPane)find(frames[ii], JEditorPane.class, null);
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            // The page must be the help page at the Tastatur anchor and contain the key text. It
            // must also be scrolled down, which a visible rectangle below the top shows.
            return pane.getPage().toString().endsWith("peteedit.html#Tastatur")
                && text.contains("Strg+Umschalt+Tab") && pane.getVisibleRect().y > 0;
          }
        }
        return false;
      }
    }));
  }

  @Test
  public void infoShowsTitleVersionVendorLogoAndSystemProperties() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        final List shown = new ArrayList();
        final boolean[] logo = new boolean[1];
        Answer look = new Answer(OK, null) {
          protected void handle(JDialog dialog) {
            if (dialog instanceof Infodialog) {
              // The dialog's labels and text areas are collected, and the dialog is disposed
              // rather than answered.
              texts(dialog, shown);
              // The dialog's first tab is a label whose icon is the logo.
              logo[0] = ((JLabel)((JTabbedPane)find(dialog, JTabbedPane.class, null)).getComponentAt(0)).getIcon() != null;
              dialog.dispose();
            }
          }
        };
        frame.jMenuHelpAbout.doClick();
        look.stop();
        // The system properties are expected among the shown texts as 'key = value' lines.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(new String[] {"Quill Multi-Editor", "1.0", "Telrozo"})));
        assertTrue(shown.toString().contains("java.version = "));
        assertTrue(logo[0]);
      }
    });
  }

  @Test
  public void droppedFilesAndTextOpenInTabsAndTextDroppedOnATextAreaIsInserted() throws Exception {
    final File f = file("d.txt", "Datei");
    open();
    edt(new Step() {
      public void run() {
        // Text dropped on the tabs goes into the empty unnamed tab, so the tab count stays 1.
        assertTrue(drop(frame.jTabbedPane, text("Gezogen"), new Point(5, 5)));
        assertEquals(1, frame.jTabbedPane.getTabCount());
        assertEquals("Gezogen", frame.jCurrentTextArea.getText());
        // A file list dropped on the tabs opens the file in a new, second tab.
        assertTrue(drop(frame.jTabbedPane, new Transferable() {
          public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {DataFlavor.javaFileListFlavor};
          }

          public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(DataFlavor.javaFileListFlavor);
          }

          public Object getTransferData(DataFlavor flavor) {
            return Arrays.asList(new File[] {f});
          }
        }, new Point(5, 5)));
        assertEquals(2, frame.jTabbedPane.getTabCount());
        assertEquals("d.txt", title(1));
        // Laying out the frame gives the text area its size, so the drop point 0,0 falls inside
        // it.
        frame.validate();
        // Dropped on the text area, the text is inserted at the start of the file's text.
        assertTrue(drop(frame.jCurrentTextArea, text("Text"), new Point(0, 0)));
        assertEquals("TextDatei", frame.jCurrentTextArea.getText());
        // a Reader is passed over, and a byte stream may come without a charset
        final DataFlavor reader = new DataFlavor("text/plain; class=java.io.Reader", null);
        final DataFlavor stream = new DataFlavor("text/plain; class=java.io.InputStream", null);
        assertTrue(drop(frame.jCurrentTextArea, new Transferable() {
          public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {reader, stream};
          }

          public boolean isDataFlavorSupported(DataFlavor flavor) {
            return true;
          }

          public Object getTransferData(DataFlavor flavor) {
            // The Reader flavor is compared by identity and gets a Reader; any other flavor gets a
            // byte stream of the same word.
            return flavor == reader ? (Object)new StringReader("Strom") : new ByteArrayInputStream("Strom".getBytes());
          }
        }, new Point(0, 0)));
        // Strom appears once, so only one of the two flavors was read.
        assertEquals("StromTextDatei", frame.jCurrentTextArea.getText());
      }
    });
  }

  @Test
  public void keysSwitchTabsToggleOverwriteAndJumpByWords() throws Exception {
    open();
    edt(new Step() {
      public void run() {
        frame.jNewButton.doClick();
        frame.jNewButton.doClick();
        // Three tabs with the last one selected: Ctrl+Tab goes round to the first, and
        // Ctrl+Shift+Tab goes back round to the last.
        key(frame.jCurrentTextArea, KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        assertEquals(0, frame.jTabbedPane.getSelectedIndex());
        key(frame.jCurrentTextArea, KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        assertEquals(2, frame.jTabbedPane.getSelectedIndex());
        JTextArea area = frame.jCurrentTextArea;
        area.setText("ab  cd\nef");
        area.setCaretPosition(2);
        // Ctrl+Alt+Right from offset 2 passes both spaces and stops at 6, the end of cd, before
        // the line break.
        key(area, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
        assertEquals(6, area.getCaretPosition());
        assertEquals("7", frame.jXPosLabel.getText());
        assertEquals("1", frame.jYPosLabel.getText());
        assertEquals("9", frame.jSizeLabel.getText());
        key(area, KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
        assertEquals(2, area.getCaretPosition());
        area.setCaretPosition(8);
        assertEquals("2", frame.jXPosLabel.getText());
        assertEquals("2", frame.jYPosLabel.getText());
        assertEquals("9", frame.jPosLabel.getText());
        // A released Insert key switches to overwrite mode.
        key(area, KeyEvent.KEY_RELEASED, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);
        assertEquals("\u00DCber", frame.jInsLabel.getText());
        area.setCaretPosition(0);
        key(area, KeyEvent.KEY_PRESSED, KeyEvent.VK_X, 'X', 0);
        key(area, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'X', 0);
        // In overwrite mode the typed X replaces the a at 0 instead of being inserted.
        assertEquals("Xb  cd\nef", area.getText());
        key(area, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, '\b', 0);
        // Backspace removes the character before the caret, so the X goes and the a it replaced
        // does not come back.
        assertEquals("b  cd\nef", area.getText());
      }
    });
  }
}
