/*
 * Runs a tabbed plain-text editor window in which each tab is a JScrollPane around a JTextArea.
 * Each tab's document carries its own file, modified flag and UndoManager as document properties.
 * jCurrentTextArea and currentModified stand for the selected tab, and jTabbedPane_stateChanged
 * keeps them in step: it stores the flag into the document being left and loads the newly selected
 * tab, so code that adds, removes or selects tabs goes through it. Menu items and toolbar buttons
 * share listeners that call the *_actionPerformed handlers, which act on jCurrentTextArea.
 * Settings are read from an ini file in jbInit before the first tab is built and written back on
 * exit once every tab has closed, and the inner classes track edits, accept drag-and-drop and run
 * find and replace across the tabs.
 */
package de.telrozo.editor;

import de.telrozo.dialogs.DefaultFileFilter;
import de.telrozo.dialogs.FilterDialog;
import de.telrozo.dialogs.FontChooser;
import de.telrozo.dialogs.HelpFrame;
import de.telrozo.dialogs.Infodialog;
import de.telrozo.find.FindDialog;
import de.telrozo.find.FindOptions;
import de.telrozo.find.FindOptionsAbstract;
import de.telrozo.find.FindText;
import de.telrozo.util.IniFile;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessControlException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

/**
 * Main window of the tabbed multi-file text editor.
 */

public class EditorFrame extends JFrame {
  /**
   * Title given to tabs that have no file. openFile and the drop handler compare the selected
   * tab's title with it to tell whether the current tab is still fresh and unsaved, and
   * closeEditor and the status bar show it in place of a path.
   */
  private final String UNNAMED             = "<unbenannt>";

  /**
   * Modified flag of the selected tab only. The other tabs keep theirs in the "modified" document
   * property; addNewEditor and jTabbedPane_stateChanged copy this field there before
   * jCurrentTextArea moves on, and read it back for the newly selected tab.
   */
  private boolean      currentModified     = false;

  /**
   * One mode for all tabs, not stored per document: Insert in any text area toggles it, and
   * jTextArea_keyPressed reads it for whichever tab has focus.
   */
  private boolean      overwriteMode       = false;

  /**
   * Font for new tabs and for the all-tabs font action. It is set from the ini file in loadIni;
   * when that failed, addNewEditor takes the first text area's own font, so saveIni still has a
   * font to write.
   */
  private Font         defaultFont         = null;
  /**
   * Wrap setting applied to each new tab and, when toggled from the menu, to every tab; a per-tab
   * toggle leaves it unchanged.
   */
  private boolean      allWordWrap         = false;
  /**
   * Default ini name, resolved by File against the working directory; jbInit replaces it with the
   * IniFile system property when that is set.
   */
  private String       iniFileName         = "PeteEdit.ini";
  private PageFormat   defaultPageFormat   = null;
  /**
   * One find state for the whole window, so find-again continues the last search after switching
   * tabs. It is declared as FindOptions and cast to EditorFindOptions wherever setNewText or
   * doAgain is needed.
   */
  private FindOptions  findOptions         = new EditorFindOptions();

  /**
   * Filter definition text as read from and written to the ini file; filters holds the objects
   * parsed from it, and loadIni and jMenuFilter_actionPerformed update the two together.
   */
  private String       filterString        = null;
  private FileFilter[] filters             = null;

  private FileFilter   defaultFilter       = null;

  JPanel               contentPane;
  JMenuBar             jMenuBar1           = new JMenuBar();
  JMenu                jMenuFile           = new JMenu();
  JMenuItem            jMenuFileExit       = new JMenuItem();
  JMenu                jMenuHelp           = new JMenu();
  JMenuItem            jMenuHelpAbout      = new JMenuItem();
  JToolBar             jToolBar            = new JToolBar();
  JButton              jOpenButton         = new JButton();
  JButton              jSaveButton         = new JButton();
  JButton              jHelpButton         = new JButton();
  JButton              jSaveAsButton       = new JButton();
  ImageIcon            newIcon, openIcon, saveIcon, saveasIcon,
      closeIcon, printIcon, copyIcon, cutIcon, pasteIcon, findIcon,
      findnextIcon, gotoIcon, undoIcon, fontIcon, helpIcon, logoIcon;
  JPanel               statusPane          = new JPanel();
  JLabel               statusBar           = new JLabel();
  BorderLayout         borderLayout1       = new BorderLayout();
  JMenuItem            jMenuFileSave       = new JMenuItem();
  JMenuItem            jMenuFileOpen       = new JMenuItem();
  JMenuItem            jMenuFileSaveAs     = new JMenuItem();
  GridBagLayout        gridBagLayout       = new GridBagLayout();
  JLabel               jXPosLabel          = new JLabel();
  JLabel               jYPosLabel          = new JLabel();
  JLabel               jSizeLabel          = new JLabel();
  JLabel               jPosLabel           = new JLabel();
  JMenuItem            jMenuFileNew        = new JMenuItem();
  JMenuItem            jMenuClose          = new JMenuItem();
  JMenuItem            jMenuPrint          = new JMenuItem();
  JMenu                jMenuSearch         = new JMenu();
  JMenu                jMenuEdit           = new JMenu();
  JMenuItem            jMenuUndo           = new JMenuItem();
  JMenuItem            jMenuCopy           = new JMenuItem();
  JMenuItem            jMenuCut            = new JMenuItem();
  JMenuItem            jMenuPaste          = new JMenuItem();
  JMenuItem            jMenuDelete         = new JMenuItem();
  JMenuItem            jMenuInputDate      = new JMenuItem();
  JMenuItem            jMenuFind           = new JMenuItem();
  JMenuItem            jMenuFindAgain      = new JMenuItem();
  JMenuItem            jMenuGoto           = new JMenuItem();
  JMenu                jMenuOptions        = new JMenu();
  JMenuItem            jMenuFont           = new JMenuItem();
  JCheckBoxMenuItem    jMenuWordWrap       = new JCheckBoxMenuItem();
  JMenuItem            jMenuFilter         = new JMenuItem();
  JTabbedPane          jTabbedPane         = new JTabbedPane();
  /**
   * Text area of the selected tab, which nearly every handler acts on. addNewEditor and
   * jTabbedPane_stateChanged reassign it, and closeEditor sets it to null briefly while a tab is
   * removed.
   */
  JTextArea            jCurrentTextArea;
  JMenu                jMenuLookAndFeel    = new JMenu();
  JMenuItem            jMenuWindowsLook    = new JMenuItem();
  JMenuItem            jMenuMotifLook      = new JMenuItem();
  JMenuItem            jMenuMetalLook      = new JMenuItem();
  JMenuItem            jMenuMacLook        = new JMenuItem();
  /**
   * Disabled item that serves as a heading in the Options menu above the per-tab font and wrap
   * items; jMenuItem5 plays the same part above the items that act on all tabs.
   */
  JMenuItem            jMenuItem2          = new JMenuItem();
  JCheckBoxMenuItem    jMenuAllWordWrap    = new JCheckBoxMenuItem();
  JMenuItem            jMenuAllFonts       = new JMenuItem();
  JMenuItem            jMenuItem5          = new JMenuItem();
  JMenuItem            jMenuPageFormat     = new JMenuItem();
  JButton              jNewButton          = new JButton();
  JButton              jPrintButton        = new JButton();
  JButton              jCloseButton        = new JButton();
  JButton              jCopyButton         = new JButton();
  JButton              jCutButton          = new JButton();
  JButton              jPasteButton        = new JButton();
  JButton              jFindButton         = new JButton();
  JButton              jFindNextButton     = new JButton();
  JButton              jGotoButton         = new JButton();
  JButton              jFontButton         = new JButton();
  JButton              jUndoButton         = new JButton();
  JPanel               jKeyPanel           = new JPanel();
  JLabel               jCapsLabel          = new JLabel();
  JLabel               jNumLabel           = new JLabel();
  JLabel               jInsLabel           = new JLabel();
  GridBagLayout        gridBagLayout1      = new GridBagLayout();
  JMenuItem            jMenuRedo           = new JMenuItem();
  JMenuItem            jMenuHelpIndex      = new JMenuItem();
  JMenuItem            jMenuHelpKeys       = new JMenuItem();

  //Construct the frame
  public EditorFrame() {
    // Turns on window events for this frame so the processWindowEvent override below receives the
    // closing event even though no WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // An exception while building the UI is only printed, so the frame can still appear, partly
    // built.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Overwrite mode
  private void setOverwriteMode(boolean aValue) {
    // Stores the mode and switches the status label between its insert and overwrite texts; jbInit
    // calls it once so the label has text from the start.
    overwriteMode = aValue;
    if (overwriteMode)
      jInsLabel.setText("\u00DCber");
    else
      jInsLabel.setText("Einfg");
  }

  private boolean isOverwriteMode() {
    return (overwriteMode);
  }

  /**
   * Shows the modal FontChooser centred over the frame and returns the chosen font, or null when
   * the dialog reports cancel; callers keep their font on null. Centring example: a 445x300 frame
   * at (100,50) and a 200x100 dialog give x = (445-200)/2+100 = 222 and y = (300-100)/2+50 = 150,
   * with integer division.
   */
  private Font getFont(Font aFont) {
    FontChooser dlg = new FontChooser(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    boolean result = dlg.showDialog(aFont);
    if (result) {
      return (dlg.getFont());
    } else
      return (null);
  }

  //Component initialization
  private void jbInit() throws Exception {
    // Builds the whole UI, loads the ini settings and opens the first empty tab. The order at the
    // end matters: loadIni sets defaultFont and allWordWrap before addNewEditor uses them, and the
    // look and feel chosen there is pushed into the component tree that already exists.
    setSize(new Dimension(445, 300));
    String fn = null;
    // Reading a system property can be denied under a security manager; in that case the message
    // is printed and the default ini name stays.
    try {
      fn = System.getProperty("IniFile");
    } catch (AccessControlException ex) {
      System.out.println("Quill Multi-Editor hat nicht gen\u00FCgend Rechte, um auf ihrer Machine zu laufen!");
      ex.printStackTrace();
    }
    if (fn != null) {
      iniFileName = fn;
    }

    newIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/new.gif"));
    openIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/open.gif"));
    saveIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/save.gif"));
    saveasIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/saveas.gif"));
    closeIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/close.gif"));
    printIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/print.gif"));
    copyIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/copy.gif"));
    cutIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/cut.gif"));
    pasteIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/paste.gif"));
    findIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/find.gif"));
    findnextIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/findnext.gif"));
    gotoIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/goto.gif"));
    undoIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/undo.gif"));
    fontIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/font.gif"));
    helpIcon = new ImageIcon(getClass().getResource("/de/telrozo/images/help.gif"));
    // A relative resource name, so logo.gif is looked up in this class's own package, unlike the
    // absolute image paths above.
    logoIcon = new ImageIcon(getClass().getResource("logo.gif"));

    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setTitle("Quill Multi-Editor");
    this.setIconImage(logoIcon.getImage());

    statusBar.setDisplayedMnemonic('0');
    statusBar.setHorizontalAlignment(SwingConstants.LEFT);
    statusBar.setHorizontalTextPosition(SwingConstants.LEFT);
    statusBar.setText(" Quill Multi-Editor");
    jMenuFile.setMnemonic('D');
    jMenuFile.setText("Datei");
    jMenuFileExit.setMnemonic('B');
    jMenuFileExit.setText("Beenden");
    jMenuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setMnemonic('H');
    jMenuHelp.setText("Hilfe");
    jMenuHelpAbout.setMnemonic('I');
    jMenuHelpAbout.setText("Info...");
    jMenuHelpAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    // One listener serves both help menu items and the toolbar button; jMenuHelp_actionPerformed
    // tells them apart by event source.
    ActionListener helpActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelp_actionPerformed(e);
      }
    };
    jMenuHelpIndex.addActionListener(helpActionListener);
    jMenuHelpKeys.addActionListener(helpActionListener);
    jHelpButton.addActionListener(helpActionListener);

    jOpenButton.setIcon(openIcon);
    ActionListener openActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jOpenButton_actionPerformed(e);
      }
    };
    jOpenButton.addActionListener(openActionListener);
    jOpenButton.setMaximumSize(new Dimension(29, 29));
    jOpenButton.setMinimumSize(new Dimension(29, 29));
    jOpenButton.setPreferredSize(new Dimension(29, 29));
    // Toolbar buttons do not take the focus when clicked, so the text area keeps focus, caret and
    // selection for the copy, cut, paste and find actions that the buttons trigger.
    jOpenButton.setRequestFocusEnabled(false);
    jOpenButton.setToolTipText("Datei \u00F6ffnen");
    jSaveButton.setIcon(saveIcon);
    ActionListener saveActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jSaveButton_actionPerformed(e);
      }
    };
    jSaveButton.addActionListener(saveActionListener);
    jSaveButton.setMaximumSize(new Dimension(29, 29));
    jSaveButton.setMinimumSize(new Dimension(29, 29));
    jSaveButton.setPreferredSize(new Dimension(29, 29));
    jSaveButton.setRequestFocusEnabled(false);
    jSaveButton.setToolTipText("Datei sichern");
    jHelpButton.setIcon(helpIcon);
    jSaveAsButton.setMaximumSize(new Dimension(29, 29));
    jSaveAsButton.setMinimumSize(new Dimension(29, 29));
    jSaveAsButton.setPreferredSize(new Dimension(29, 29));
    jSaveAsButton.setRequestFocusEnabled(false);
    jSaveAsButton.setToolTipText("Datei sichern unter");
    jSaveAsButton.setIcon(saveasIcon);
    jSaveAsButton.setText("");
    ActionListener saveasActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jSaveAsButton_actionPerformed(e);
      }
    };
    jSaveAsButton.addActionListener(saveasActionListener);
    jHelpButton.setMaximumSize(new Dimension(29, 29));
    jHelpButton.setMinimumSize(new Dimension(29, 29));
    jHelpButton.setPreferredSize(new Dimension(29, 29));
    jHelpButton.setRequestFocusEnabled(false);
    jHelpButton.setToolTipText("Hilfe");
    jMenuFileSave.setIcon(saveIcon);
    jMenuFileSave.setMnemonic('S');
    jMenuFileSave.setText("Sichern");
    jMenuFileSave.addActionListener(saveActionListener);
    jMenuFileOpen.setIcon(openIcon);
    jMenuFileOpen.setMnemonic('F');
    jMenuFileOpen.setText("\u00D6ffnen...");
    jMenuFileOpen.addActionListener(openActionListener);
    jMenuFileSaveAs.setIcon(saveasIcon);
    jMenuFileSaveAs.setMnemonic('U');
    jMenuFileSaveAs.setText("Sichern unter...");
    jMenuFileSaveAs.addActionListener(saveasActionListener);
    // The menu item and the toolbar button share this listener, but jMenuPrint_actionPerformed
    // skips the print dialog when the source is the toolbar button.
    ActionListener printActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuPrint_actionPerformed(e);
      }
    };
    jMenuPrint.addActionListener(printActionListener);
    jPrintButton.addActionListener(printActionListener);

    jMenuPageFormat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuPageFormat_actionPerformed(e);
      }
    });

    statusPane.setLayout(gridBagLayout);
    jXPosLabel.setToolTipText("Spalte");
    jXPosLabel.setText("0");
    jYPosLabel.setToolTipText("Zeile");
    jYPosLabel.setText("0");
    jSizeLabel.setToolTipText("Dateigr\u00F6\u00DFe");
    jSizeLabel.setText("0");
    ActionListener closeActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuClose_actionPerformed(e);
      }
    };
    jMenuClose.addActionListener(closeActionListener);
    jCloseButton.addActionListener(closeActionListener);
    jTabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jTabbedPane_stateChanged(e);
      }
    });

    // A drop on the tab strip opens dropped files, or puts dropped text into the current empty tab
    // or a new one; each text area gets its own drop target in addNewEditor, where dropped text is
    // inserted at the pointer instead.
    new DropTarget(jTabbedPane, new EditorDropListener());

    jMenuLookAndFeel.setMnemonic('E');
    jMenuLookAndFeel.setText("Erscheinungsbild");
    ActionListener lookActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuLook_actionPerformed(e);
      }
    };
    jMenuWindowsLook.setText("Windows");
    jMenuWindowsLook.addActionListener(lookActionListener);
    jMenuMotifLook.setText("Motif");
    jMenuMotifLook.addActionListener(lookActionListener);
    jMenuMetalLook.setText("Metal");
    jMenuMetalLook.addActionListener(lookActionListener);
    jMenuMacLook.setText("Mac");
    jMenuMacLook.addActionListener(lookActionListener);
    ActionListener undoActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuUndo_actionPerformed(e);
      }
    };
    jMenuUndo.addActionListener(undoActionListener);
    jUndoButton.addActionListener(undoActionListener);
    jMenuRedo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuRedo_actionPerformed(e);
      }
    });

    ActionListener copyActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuCopy_actionPerformed(e);
      }
    };
    jMenuCopy.addActionListener(copyActionListener);
    jCopyButton.addActionListener(copyActionListener);

    ActionListener cutActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuCut_actionPerformed(e);
      }
    };
    jMenuCut.addActionListener(cutActionListener);
    jCutButton.addActionListener(cutActionListener);

    ActionListener pasteActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuPaste_actionPerformed(e);
      }
    };
    jMenuPaste.addActionListener(pasteActionListener);
    jPasteButton.addActionListener(pasteActionListener);

    jMenuDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuDelete_actionPerformed(e);
      }
    });
    jMenuInputDate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuInputDate_actionPerformed(e);
      }
    });
    jMenuFont.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFont_actionPerformed(e);
      }
    });
    jMenuWordWrap.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuWordWrap_actionPerformed(e);
      }
    });

    // The two check items are synced each time the Options menu opens, because the per-tab wrap
    // state changes whenever another tab is selected and nothing else updates them.
    jMenuOptions.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        jMenuOptions_menuSelected(e);
      }

      public void menuDeselected(MenuEvent e) {}

      public void menuCanceled(MenuEvent e) {}
    });
    jMenuItem2.setEnabled(false);
    jMenuItem2.setText("--Aktuelle Datei--");
    jMenuItem5.setEnabled(false);
    jMenuItem5.setText("--Alle Dateien--");
    jMenuAllFonts.setIcon(fontIcon);
    jMenuAllFonts.setMnemonic('A');
    jMenuAllFonts.setText("Schriftart");
    ActionListener allFontsActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuAllFonts_actionPerformed(e);
      }
    };
    jMenuAllFonts.addActionListener(allFontsActionListener);
    jFontButton.addActionListener(allFontsActionListener);

    jMenuAllWordWrap.setText("Zeilenumbruch");
    jMenuAllWordWrap.setMnemonic('U');
    jMenuAllWordWrap.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuAllWordWrap_actionPerformed(e);
      }
    });

    ActionListener newActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileNew_actionPerformed(e);
      }
    };
    jMenuFileNew.addActionListener(newActionListener);
    jNewButton.addActionListener(newActionListener);

    jMenuFileNew.setIcon(newIcon);
    jMenuFileNew.setMnemonic('N');
    jMenuPrint.setIcon(printIcon);
    jMenuPrint.setMnemonic('D');
    jMenuPrint.setText("Drucken...");
    jMenuClose.setIcon(closeIcon);
    jMenuClose.setMnemonic('L');
    // Ctrl+F4 closes the current tab; F3 for find again, Ctrl+Z, Ctrl+Y and F1 get their
    // accelerators further down.
    jMenuClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_MASK, false));
    jMenuEdit.setMnemonic('B');
    jMenuSearch.setMnemonic('S');
    jMenuOptions.setMnemonic('O');
    jPosLabel.setToolTipText("Position in Gesamtdatei");

    ActionListener findActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFind_actionPerformed(e);
      }
    };
    jMenuFind.addActionListener(findActionListener);
    jFindButton.addActionListener(findActionListener);

    ActionListener findAgainActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFindAgain_actionPerformed(e);
      }
    };
    jMenuFindAgain.addActionListener(findAgainActionListener);
    jFindNextButton.addActionListener(findAgainActionListener);

    ActionListener gotoActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuGoto_actionPerformed(e);
      }
    };
    jMenuGoto.addActionListener(gotoActionListener);
    jGotoButton.addActionListener(gotoActionListener);

    jMenuPageFormat.setText("Seite einrichten...");
    jMenuPageFormat.setMnemonic('T');
    jMenuCopy.setIcon(copyIcon);
    jMenuCopy.setMnemonic('K');
    jMenuCut.setIcon(cutIcon);
    jMenuCut.setMnemonic('A');
    jMenuPaste.setIcon(pasteIcon);
    jMenuPaste.setMnemonic('E');
    jMenuFind.setIcon(findIcon);
    jMenuFind.setMnemonic('S');
    jMenuFindAgain.setIcon(findnextIcon);
    jMenuFindAgain.setMnemonic('W');
    jMenuFindAgain.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false));
    jMenuGoto.setIcon(gotoIcon);
    jMenuGoto.setMnemonic('G');
    jNewButton.setMaximumSize(new Dimension(29, 29));
    jNewButton.setMinimumSize(new Dimension(29, 29));
    jNewButton.setPreferredSize(new Dimension(29, 29));
    jNewButton.setRequestFocusEnabled(false);
    jNewButton.setIcon(newIcon);
    jNewButton.setToolTipText("Neue Datei");
    jPrintButton.setMaximumSize(new Dimension(29, 29));
    jPrintButton.setMinimumSize(new Dimension(29, 29));
    jPrintButton.setPreferredSize(new Dimension(29, 29));
    jPrintButton.setRequestFocusEnabled(false);
    jPrintButton.setIcon(printIcon);
    jPrintButton.setToolTipText("Datei drucken");
    jCloseButton.setMaximumSize(new Dimension(29, 29));
    jCloseButton.setMinimumSize(new Dimension(29, 29));
    jCloseButton.setPreferredSize(new Dimension(29, 29));
    jCloseButton.setRequestFocusEnabled(false);
    jCloseButton.setIcon(closeIcon);
    jCloseButton.setToolTipText("Datei schlie\u00DFen");
    jCopyButton.setMaximumSize(new Dimension(29, 29));
    jCopyButton.setMinimumSize(new Dimension(29, 29));
    jCopyButton.setPreferredSize(new Dimension(29, 29));
    jCopyButton.setRequestFocusEnabled(false);
    jCopyButton.setIcon(copyIcon);
    jCopyButton.setToolTipText("Kopieren");
    jCutButton.setMaximumSize(new Dimension(29, 29));
    jCutButton.setMinimumSize(new Dimension(29, 29));
    jCutButton.setPreferredSize(new Dimension(29, 29));
    jCutButton.setRequestFocusEnabled(false);
    jCutButton.setIcon(cutIcon);
    jCutButton.setToolTipText("Ausschneiden");
    jPasteButton.setMaximumSize(new Dimension(29, 29));
    jPasteButton.setMinimumSize(new Dimension(29, 29));
    jPasteButton.setPreferredSize(new Dimension(29, 29));
    jPasteButton.setRequestFocusEnabled(false);
    jPasteButton.setIcon(pasteIcon);
    jPasteButton.setToolTipText("Einf\u00FCgen");
    jFindButton.setMaximumSize(new Dimension(29, 29));
    jFindButton.setMinimumSize(new Dimension(29, 29));
    jFindButton.setPreferredSize(new Dimension(29, 29));
    jFindButton.setRequestFocusEnabled(false);
    jFindButton.setIcon(findIcon);
    jFindButton.setToolTipText("Suchen/Ersetzen");
    jFindNextButton.setMaximumSize(new Dimension(29, 29));
    jFindNextButton.setMinimumSize(new Dimension(29, 29));
    jFindNextButton.setPreferredSize(new Dimension(29, 29));
    jFindNextButton.setRequestFocusEnabled(false);
    jFindNextButton.setIcon(findnextIcon);
    jFindNextButton.setToolTipText("Weitersuchen");
    jGotoButton.setMaximumSize(new Dimension(29, 29));
    jGotoButton.setMinimumSize(new Dimension(29, 29));
    jGotoButton.setPreferredSize(new Dimension(29, 29));
    jGotoButton.setRequestFocusEnabled(false);
    jGotoButton.setIcon(gotoIcon);
    jGotoButton.setToolTipText("Gehe zu");
    jFontButton.setMaximumSize(new Dimension(29, 29));
    jFontButton.setMinimumSize(new Dimension(29, 29));
    jFontButton.setPreferredSize(new Dimension(29, 29));
    jFontButton.setRequestFocusEnabled(false);
    jFontButton.setIcon(fontIcon);
    jFontButton.setToolTipText("Schriftart für alle angezeigten Dateien einstellen");
    jUndoButton.setMaximumSize(new Dimension(29, 29));
    jUndoButton.setMinimumSize(new Dimension(29, 29));
    jUndoButton.setPreferredSize(new Dimension(29, 29));
    jUndoButton.setRequestFocusEnabled(false);
    jUndoButton.setIcon(undoIcon);
    jUndoButton.setToolTipText("Rückgängig");
    jKeyPanel.setMaximumSize(new Dimension(100, 15));
    jKeyPanel.setMinimumSize(new Dimension(100, 15));
    jKeyPanel.setPreferredSize(new Dimension(100, 15));
    jKeyPanel.setLayout(gridBagLayout1);
    jCapsLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    jCapsLabel.setMaximumSize(new Dimension(30, 10));
    jCapsLabel.setMinimumSize(new Dimension(30, 10));
    jCapsLabel.setPreferredSize(new Dimension(30, 10));
    jCapsLabel.setToolTipText("");
    jCapsLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jCapsLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    jCapsLabel.setText("");
    jNumLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    jNumLabel.setMaximumSize(new Dimension(30, 10));
    jNumLabel.setMinimumSize(new Dimension(30, 10));
    jNumLabel.setPreferredSize(new Dimension(30, 10));
    jNumLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jNumLabel.setText("");
    jInsLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    jInsLabel.setMaximumSize(new Dimension(30, 10));
    jInsLabel.setMinimumSize(new Dimension(30, 10));
    jInsLabel.setPreferredSize(new Dimension(30, 10));
    jInsLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jInsLabel.setText("");
    jMenuRedo.setText("Wiederholen");
    jMenuRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK, false));
    jMenuRedo.setMnemonic('W');
    jMenuUndo.setMnemonic('R');
    jMenuUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK, false));
    jMenuDelete.setMnemonic('L');
    jMenuInputDate.setMnemonic('D');
    jMenuFont.setMnemonic('S');
    jMenuWordWrap.setMnemonic('Z');
    jMenuFilter.setMnemonic('F');
    jMenuHelpIndex.setText("Index");
    jMenuHelpIndex.setIcon(helpIcon);
    jMenuHelpIndex.setMnemonic('I');
    jMenuHelpIndex.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
    jMenuHelpKeys.setText("Tastatur");
    jMenuHelpKeys.setMnemonic('T');
    jPosLabel.setText("0");
    jMenuFileNew.setText("Neu");
    jMenuClose.setText("Schlie\u00DFen");
    jMenuPrint.setText("Drucken...");
    jMenuEdit.setText("Bearbeiten");
    jMenuUndo.setText("R\u00FCckg\u00E4ngig");
    jMenuCopy.setText("Kopieren");
    jMenuCut.setText("Ausschneiden");
    jMenuPaste.setText("Einf\u00FCgen");
    jMenuDelete.setText("L\u00F6schen");
    jMenuInputDate.setText("Datum");
    jMenuSearch.setText("Suchen");
    jMenuFind.setText("Suchen / Ersetzen...");
    jMenuFindAgain.setText("Weitersuchen");
    jMenuGoto.setText("Gehe zu...");
    jMenuOptions.setText("Optionen");
    jMenuFont.setText("Schriftart");
    jMenuWordWrap.setText("Zeilenumbruch");
    jMenuFilter.setText("Filter...");
    jMenuFilter.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFilter_actionPerformed(e);
      }
    });

    jToolBar.add(jNewButton, null);
    jToolBar.add(jOpenButton, null);
    jToolBar.add(jSaveButton, null);
    jToolBar.add(jSaveAsButton, null);
    jToolBar.add(jPrintButton, null);
    jToolBar.add(jCloseButton, null);
    jToolBar.add(jCopyButton, null);
    jToolBar.add(jCutButton, null);
    jToolBar.add(jPasteButton, null);
    jToolBar.add(jFindButton, null);
    jToolBar.add(jFindNextButton, null);
    jToolBar.add(jGotoButton, null);
    jToolBar.add(jUndoButton, null);
    jToolBar.add(jFontButton, null);
    jToolBar.add(jHelpButton, null);
    jMenuFile.add(jMenuFileNew);
    jMenuFile.add(jMenuFileOpen);
    jMenuFile.add(jMenuFileSave);
    jMenuFile.add(jMenuFileSaveAs);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuPrint);
    jMenuFile.add(jMenuPageFormat);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuClose);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpIndex);
    jMenuHelp.add(jMenuHelpKeys);
    jMenuHelp.addSeparator();
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuEdit);
    jMenuBar1.add(jMenuSearch);
    jMenuBar1.add(jMenuOptions);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(jToolBar, BorderLayout.NORTH);
    contentPane.add(statusPane, BorderLayout.SOUTH);
    // Status bar columns from left: column, line, absolute position, document size, file path,
    // then the key panel. The first five share extra width through equal weights, while the key
    // panel has weight 0 and keeps its fixed 100x15 size.
    statusPane.add(jXPosLabel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPane.add(jYPosLabel, new GridBagConstraints(1, 0, 1, 1, 100.0, 100.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPane.add(jPosLabel, new GridBagConstraints(2, 0, 1, 1, 100.0, 100.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPane.add(jSizeLabel, new GridBagConstraints(3, 0, 1, 1, 100.0, 100.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPane.add(statusBar, new GridBagConstraints(4, 0, 1, 1, 100.0, 100.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPane.add(jKeyPanel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jKeyPanel.add(jCapsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 10.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jKeyPanel.add(jInsLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 10.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jKeyPanel.add(jNumLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 10.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    contentPane.add(jTabbedPane, BorderLayout.CENTER);
    jMenuEdit.add(jMenuUndo);
    jMenuEdit.add(jMenuRedo);
    jMenuEdit.addSeparator();
    jMenuEdit.add(jMenuCopy);
    jMenuEdit.add(jMenuCut);
    jMenuEdit.add(jMenuPaste);
    jMenuEdit.add(jMenuDelete);
    jMenuEdit.addSeparator();
    jMenuEdit.add(jMenuInputDate);
    jMenuSearch.add(jMenuFind);
    jMenuSearch.add(jMenuFindAgain);
    jMenuSearch.addSeparator();
    jMenuSearch.add(jMenuGoto);
    jMenuOptions.add(jMenuItem2);
    jMenuOptions.add(jMenuFont);
    jMenuOptions.add(jMenuWordWrap);
    jMenuOptions.add(jMenuItem5);
    jMenuOptions.add(jMenuAllFonts);
    jMenuOptions.add(jMenuAllWordWrap);
    jMenuOptions.addSeparator();
    jMenuOptions.add(jMenuFilter);
    jMenuOptions.addSeparator();
    jMenuOptions.add(jMenuLookAndFeel);
    jMenuLookAndFeel.add(jMenuWindowsLook);
    jMenuLookAndFeel.add(jMenuMacLook);
    jMenuLookAndFeel.add(jMenuMotifLook);
    jMenuLookAndFeel.add(jMenuMetalLook);
    // Runs before any tab exists, only to give the mode label its text; the ini file is read next,
    // and the first tab is then created with the settings just loaded.
    setOverwriteMode(overwriteMode);
    loadIni(new File(iniFileName));
    addNewEditor();

    // Ctrl+Tab / Ctrl+Shift+Tab switch between the tabs
    Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
      public void eventDispatched(AWTEvent event) {
        // The listener is registered with the toolkit, so it sees key events of the whole
        // application, not only of this frame. The cast holds because only KEY_EVENT_MASK is
        // requested.
        KeyEvent ev = (KeyEvent)event;
        if (ev.getID() == KeyEvent.KEY_PRESSED) {
          if (ev.getKeyCode() == KeyEvent.VK_TAB && (ev.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
            if ((ev.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
              // Shift steps back with wrap-around: with 3 tabs, index 0 gives -1, which becomes 2.
              // Without Shift, (2 + 1) % 3 = 0 wraps forward. The tab count is never 0 here,
              // because closeEditor adds a fresh tab whenever the last one is removed.
              int ii = jTabbedPane.getSelectedIndex() - 1;
              if (ii < 0) {
                ii = jTabbedPane.getTabCount() - 1;
              }
              jTabbedPane.setSelectedIndex(ii);
            } else {
              jTabbedPane.setSelectedIndex((jTabbedPane.getSelectedIndex() + 1) % jTabbedPane.getTabCount());
            }
            // After a switch the focus goes to the text area of the newly selected tab. The key is
            // consumed so that focus traversal does not move the focus on from there.
            jCurrentTextArea.grabFocus();
            ev.consume();
          }
        }
      }
    },
                                                       AWTEvent.KEY_EVENT_MASK);

  }

  /**
   * Creates a tab with an empty text area, selects it, makes it jCurrentTextArea and returns it.
   * The old tab's flag is stored first because jCurrentTextArea is replaced before the selection
   * changes, so jTabbedPane_stateChanged could no longer reach the old document.
   */
  private JTextArea addNewEditor() {
    if (jCurrentTextArea != null) {
      jCurrentTextArea.getDocument().putProperty("modified", new Boolean(currentModified));
    }
    JScrollPane jScrollPane = new JScrollPane();
    jCurrentTextArea = new JTextArea();
    if (defaultFont != null) {
      jCurrentTextArea.setFont(defaultFont);
    }
    // When no font came from the ini file, the first tab fixes defaultFont to the text area's
    // look-and-feel font, so later tabs and saveIni use the same font.
    if (defaultFont == null) {
      defaultFont = jCurrentTextArea.getFont();
    }

    jCurrentTextArea.setLineWrap(allWordWrap);
    jCurrentTextArea.setWrapStyleWord(allWordWrap);
    new DropTarget(jCurrentTextArea, new EditorDropListener());
    jScrollPane.getViewport().add(jCurrentTextArea, null);
    jTabbedPane.addTab(UNNAMED, jScrollPane);
    jCurrentTextArea.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTextArea_keyReleased(e);
      }

      public void keyPressed(KeyEvent e) {
        jTextArea_keyPressed(e);
      }
    });
    jCurrentTextArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        jTextArea_caretUpdate(e);
      }
    });
    // Selecting the new tab fires jTabbedPane_stateChanged while jCurrentTextArea already names
    // the new area. The handler writes currentModified into that document before reading it back,
    // which gives the new document its "modified" property.
    jTabbedPane.setSelectedIndex(jTabbedPane.getTabCount() - 1);
    jCurrentTextArea.getDocument().addDocumentListener(new EditorDocumentListener());
    // Each document gets its own UndoManager, kept as a document property, so undo and redo act on
    // the selected tab only; openFile discards its edits after loading a file.
    UndoManager undoManager = new UndoManager();
    jCurrentTextArea.getDocument().putProperty("UndoManager", undoManager);
    jCurrentTextArea.getDocument().addUndoableEditListener(undoManager);
    // The selection change above may have copied the previous tab's flag into this one; the new
    // tab starts unmodified.
    currentModified = false;
    return (jCurrentTextArea);
  }

  /**
   * Closes the tabs from last to first, selecting each so that closeEditor acts on it. A Cancel on
   * any tab stops the loop and returns false, leaving the rest open. Once all are closed, and
   * closeEditor has added a fresh empty tab after the last, the settings are saved and System.exit
   * ends the JVM.
   */
  private boolean closeAllEditors() {
    for (int ii = jTabbedPane.getTabCount() - 1; ii >= 0; ii--) {
      jTabbedPane.setSelectedIndex(ii);
      if (closeEditor() == JOptionPane.CANCEL_OPTION) {
        return (false);
      }
    }
    saveIni(new File(iniFileName));
    System.exit(0);
    return (true);
  }

  private void updatePositionInfo(JTextArea sender) {
    try {
      int caretPos = sender.getCaretPosition();
      int lineOfOffset = sender.getLineOfOffset(caretPos);
      int lineStart = sender.getLineStartOffset(lineOfOffset);
      jPosLabel.setText(new Integer(caretPos + 1).toString());
      jXPosLabel.setText(new Integer(caretPos - lineStart + 1).toString());
      jYPosLabel.setText(new Integer(lineOfOffset + 1).toString());
    } catch (Exception ex) {
      jXPosLabel.setText("err");
      jYPosLabel.setText("err");
      ex.printStackTrace();
    }
  }

  /**
   * The size shown is the document length in characters, not the file size in bytes.
   */
  private void updateSizeLabel(int size) {
    jSizeLabel.setText(new Integer(size).toString());
  }

  /**
   * Closes the selected tab, first asking whether to save when the tab is modified, and returns
   * the JOptionPane answer; CANCEL_OPTION means the tab was kept. An unmodified tab closes without
   * a question and returns OK_OPTION. A Yes answer returns YES_OPTION, which JOptionPane defines
   * with the same value.
   */
  private int closeEditor() {
    int result = JOptionPane.OK_OPTION;
    if (currentModified) {
      File file = (File)jCurrentTextArea.getDocument().getProperty("file");
      String fileName;
      if (file == null) {
        fileName = UNNAMED;
      } else {
        fileName = file.getAbsolutePath();
      }
      result = JOptionPane.showConfirmDialog(this,
                                             fileName + "\n" +
                                             "wurde ge\u00E4ndert.\n" +
                                             "Wollen Sie die Datei vor dem Schlie\u00DFen sichern?", "Auswahl", JOptionPane.YES_NO_CANCEL_OPTION);
      switch (result) {
        case JOptionPane.YES_OPTION:
          try {
            if (file == null) {
              // A tab without a file is saved through the Save As dialog. When that is cancelled or
              // fails, the tab is still modified and stays open, as after Cancel.
              jSaveAsButton_actionPerformed(null);
              if (currentModified)
                return (JOptionPane.CANCEL_OPTION);
            } else {
              // A tab that has a file is written straight to it without a dialog, using
              // FileWriter's default charset. currentModified is not cleared because the tab is
              // removed below.
              try (FileWriter writer = new FileWriter(file)) {
                jCurrentTextArea.write(writer);
              }
            }
          } catch (Exception ex) {
            // Any failure while saving leads to a second question, whether to close anyway; No
            // keeps the tab and its unsaved text.
            ex.printStackTrace();
            if (JOptionPane.showConfirmDialog(this,
                                              fileName + "\n" +
                                              "Bei Schreiben der Datei ist ein Fehler aufgetreten!\n" +
                                              "Wollen Sie die Datei trotzdem schlie\u00DFen?", "Warnung", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
              return (JOptionPane.CANCEL_OPTION);
          }
          break;

        case JOptionPane.NO_OPTION:
          break;

        case JOptionPane.CANCEL_OPTION:
          break;

        case JOptionPane.CLOSED_OPTION:
          // Closing the question window counts as Cancel.
          result = JOptionPane.CANCEL_OPTION;
          break;
      }
    }
    if (result != JOptionPane.CANCEL_OPTION) {
      // Clearing the field first stops jTabbedPane_stateChanged, fired by the removal, from
      // storing the closed tab's flag; the handler then loads the field from whichever tab is
      // selected afterwards.
      jCurrentTextArea = null;
      jTabbedPane.remove(jTabbedPane.getSelectedIndex());
      // At least one tab stays open, since removing the last creates a fresh empty tab. Otherwise
      // the selection is fixed up, and the direct handler call makes jCurrentTextArea, cleared
      // above, name the selected tab again even when the removal did not change the selected
      // index.
      if (jTabbedPane.getTabCount() == 0) {
        addNewEditor();
      } else if (jTabbedPane.getSelectedIndex() < 0 && jTabbedPane.getTabCount() > 0) {
        jTabbedPane.setSelectedIndex(0);
      } else {
        jTabbedPane_stateChanged(null);
      }
    }
    return (result);
  }

  /**
   * Reads font, window bounds, file filters, page format, wrap and look and feel, each with a
   * default for a missing key. An exception outside the look-and-feel step skips every later
   * setting and is only printed, so fields not yet reached keep their initial values.
   */
  private void loadIni(File file) {
    try {
      IniFile ini = new IniFile(file);
      int fontStyle = 0;
      // Style bits are added up: Bold gives 1 (Font.BOLD) and Italic 2 (Font.ITALIC), so both
      // together give 3, bold italic.
      if (ini.readBool("Font", "Bold", false) == true)
        fontStyle++;
      if (ini.readBool("Font", "Italic", false) == true)
        fontStyle += 2;
      defaultFont = new Font(
          ini.readString("Font", "Name", "Monospaced"),
          fontStyle,
          ini.readInteger("Font", "Size", 12)
          );
      // The current bounds, from setSize in jbInit, are the defaults, so a missing key keeps that
      // part of the window geometry.
      Rectangle r = this.getBounds();
      this.setBounds(
          ini.readInteger("Window", "Left", (int)r.getX()),
          ini.readInteger("Window", "Top", (int)r.getY()),
          ini.readInteger("Window", "Width", (int)r.getWidth()),
          ini.readInteger("Window", "Height", (int)r.getHeight())
          );
      filterString = ini.readString("Files", "Filter", "Text-Dateien (*.txt)|*.txt|"
                                    + "Rest (*.*)|*.*|");
      filters = DefaultFileFilter.parseFileFilterString(filterString);
      // Starts from the default page and replaces only the values found in the file; getPaper
      // hands out a copy, so setPaper is needed for the changes to take effect.
      defaultPageFormat = new PageFormat();
      defaultPageFormat.setOrientation(ini.readInteger("Printer", "orientation", defaultPageFormat.getOrientation()));
      Paper paper = defaultPageFormat.getPaper();
      paper.setImageableArea(
                             ini.read("Printer", "ImageLeft", paper.getImageableX()),
                             ini.read("Printer", "ImageTop", paper.getImageableY()),
                             ini.read("Printer", "ImageWidth", paper.getImageableWidth()),
                             ini.read("Printer", "ImageHeight", paper.getImageableHeight())
      );
      paper.setSize(ini.read("Printer", "Width", paper.getWidth()),
                    ini.read("Printer", "Height", paper.getHeight())
      );
      defaultPageFormat.setPaper(paper);
      allWordWrap = ini.readBool("Options", "WordWrap", allWordWrap);
      // A look and feel that cannot be set here keeps the current one, shows a message and does
      // not stop the rest of the loading.
      try {
        UIManager.setLookAndFeel(ini.readString("Options", "LookAndFeel", UIManager.getLookAndFeel().getClass().getName()));
        SwingUtilities.updateComponentTreeUI(this);
      } catch (Exception ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this,
                                      "Fehler beim Einstellen des Erscheinungsbilds!\n" +
                                      "Wahrscheinlich ist das in der Konfigurationsdatei eingetragene Erscheinungsbild auf der aktuellen Platform nicht verf\u00FCgbar.\n" +
                                      "Es wird nun ein Default-Erscheinungsbild verwendet.");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Writes the same sections and keys that loadIni reads, so the next start restores this state;
   * flush puts the values into the file, and failures are only printed.
   */
  private void saveIni(File file) {
    try {
      IniFile ini = new IniFile(file);
      ini.writeString("Font", "Name", defaultFont.getName());
      ini.writeBool("Font", "Bold", (defaultFont.getStyle() & Font.BOLD) != 0);
      ini.writeBool("Font", "Italic", (defaultFont.getStyle() & Font.ITALIC) != 0);
      ini.writeInteger("Font", "Size", defaultFont.getSize());
      // An iconified frame is restored first, so the stored bounds are those of the normal window.
      setState(Frame.NORMAL);
      Rectangle r = this.getBounds();
      ini.writeInteger("Window", "Left", (int)r.getX());
      ini.writeInteger("Window", "Top", (int)r.getY());
      ini.writeInteger("Window", "Width", (int)r.getWidth());
      ini.writeInteger("Window", "Height", (int)r.getHeight());
      ini.writeString("Files", "Filter", filterString);
      ini.writeInteger("Printer", "orientation", defaultPageFormat.getOrientation());
      Paper paper = defaultPageFormat.getPaper();
      ini.write("Printer", "ImageLeft", paper.getImageableX());
      ini.write("Printer", "ImageTop", paper.getImageableY());
      ini.write("Printer", "ImageWidth", paper.getImageableWidth());
      ini.write("Printer", "ImageHeight", paper.getImageableHeight());
      ini.write("Printer", "Width", paper.getWidth());
      ini.write("Printer", "Height", paper.getHeight());
      ini.writeBool("Options", "WordWrap", allWordWrap);
      ini.writeString("Options", "LookAndFeel", UIManager.getLookAndFeel().getClass().getName());
      ini.flush();
      System.out.println("Ini-file: " + file.getAbsolutePath());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //File | New action performed
  void jMenuFileNew_actionPerformed(ActionEvent e) {
    // Opens an empty tab and refreshes the status labels for it.
    addNewEditor();
    jTabbedPane_stateChanged(null);
  }

  // File | Open
  void jOpenButton_actionPerformed(ActionEvent e) {
    // Several files can be chosen at once; each opens in its own tab, except that the first reuses
    // the current tab when that tab is empty and unnamed.
    final JFileChooser fc = new JFileChooser();
    fc.setMultiSelectionEnabled(true);
    fc.setFileHidingEnabled(true);
    FileFilter[] fils = fc.getChoosableFileFilters();
    if (fils != null && fils.length > 0) {
      // Removes the chooser's first filter, its accept-all filter by default, so only the
      // configured filters are offered.
      fc.removeChoosableFileFilter(fils[0]);
    }
    for (int ii = 0; ii < filters.length; ii++) {
      fc.addChoosableFileFilter(filters[ii]);
    }
    if (defaultFilter != null) {
      fc.setFileFilter(defaultFilter);
    } else if (filters.length > 0) {
      // Without a chosen default, the first configured filter is preselected. When the filter
      // dialog has left no filter, the chooser has none.
      fc.setFileFilter(filters[0]);
    }
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // When the multi-selection array is empty, the single selected file is opened instead.
      final File[] files = fc.getSelectedFiles();
      if (files.length != 0) {
        for (int ii = 0; ii < files.length; ii++) {
          openFile(files[ii]);
        }
      } else {
        openFile(fc.getSelectedFile());
      }
    }
  }

  // File | Save
  void jSaveButton_actionPerformed(ActionEvent e) {
    // Writes the current tab to its file, or hands over to Save As when the tab has none. Only a
    // successful write clears the modified flag; on failure the tab stays modified and the path is
    // shown.
    File file = (File)jCurrentTextArea.getDocument().getProperty("file");
    if (file == null) {
      jSaveAsButton_actionPerformed(e);
      return;
    }
    try (FileWriter writer = new FileWriter(file)) {
      jCurrentTextArea.write(writer);
      currentModified = false;
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this, "Fehler beim Sichern der Datei\n" + file.getAbsolutePath());
    }
  }

  // File | SaveAs
  void jSaveAsButton_actionPerformed(ActionEvent e) {
    // Lets the user pick a target with the same filter setup as Open. The file is bound to the
    // document, the tab retitled and the flag cleared only after the write succeeds, which
    // closeEditor relies on when it checks currentModified afterwards.
    final JFileChooser fc = new JFileChooser();
    fc.setFileHidingEnabled(true);
    FileFilter[] fils = fc.getChoosableFileFilters();
    if (fils != null && fils.length > 0) {
      fc.removeChoosableFileFilter(fils[0]);
    }
    for (int ii = 0; ii < filters.length; ii++) {
      fc.addChoosableFileFilter(filters[ii]);
    }
    if (defaultFilter != null) {
      fc.setFileFilter(defaultFilter);
    } else if (filters.length > 0) {
      fc.setFileFilter(filters[0]);
    }
    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      try (FileWriter writer = new FileWriter(file)) {
        jCurrentTextArea.write(writer);
        jCurrentTextArea.getDocument().putProperty("file", file);
        statusBar.setText(file.getAbsolutePath());
        jTabbedPane.setTitleAt(jTabbedPane.getSelectedIndex(), file.getName());
        currentModified = false;
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, "Fehler beim Sichern der Datei\n" + file.getAbsolutePath());
        ex.printStackTrace();
      }
    }
  }

  // File | Open
  void openFile(File aFile) {
    // Loads a file into the current tab when it is empty and unnamed, otherwise into a new tab
    // that addNewEditor selects, so the selected index used below names the target tab in both
    // cases.
    JTextArea textArea = null;
    if (jCurrentTextArea.getText().length() == 0 && jTabbedPane.getTitleAt(jTabbedPane.getSelectedIndex()).equals(UNNAMED)) {
      textArea = jCurrentTextArea;
    } else {
      textArea = addNewEditor();
    }
    try (FileReader reader = new FileReader(aFile)) {
      // Reading through the editor kit inserts into the document and fires EditorDocumentListener,
      // which marks the tab modified. The flag is cleared and the load's undo edits discarded
      // afterwards, so the load neither counts as a change nor can be undone.
      textArea.getUI().getEditorKit(textArea).read(reader, textArea.getDocument(), 0);
      ((UndoManager)textArea.getDocument().getProperty("UndoManager")).discardAllEdits();
      textArea.getDocument().putProperty("file", aFile);
      textArea.setCaretPosition(0);
      currentModified = false;
      jTabbedPane.setTitleAt(jTabbedPane.getSelectedIndex(), aFile.getName());
      jTabbedPane_stateChanged(null);
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this, "Fehler beim Laden der Datei\n" + aFile.getAbsolutePath());
    }
  }

  /**
   * Fired by every caret move in any tab; the source area, not jCurrentTextArea, supplies the
   * position.
   */
  void jTextArea_caretUpdate(CaretEvent e) {
    updatePositionInfo((JTextArea)e.getSource());
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The closing event is passed on only after closeAllEditors succeeds, so a cancelled save
    // question keeps the frame open; on success System.exit inside closeAllEditors ends the
    // program.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      if (closeAllEditors()) {
        super.processWindowEvent(e);
      }
    } else {
      super.processWindowEvent(e);
    }
  }

  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    // The result is not needed: on cancel the window simply stays open.
    closeAllEditors();
  }

  //Help | Index / Keys action performed
  public void jMenuHelp_actionPerformed(ActionEvent e) {
    // The help page is a resource next to this class; the keys item opens it at its keyboard
    // anchor, the index item and the toolbar button at the top.
    String url = getClass().getResource("/de/telrozo/editor/peteedit.html").toString();
    String title = "Hilfe f\u00FCr " + getTitle();
    if (e.getSource() == jMenuHelpKeys) {
      HelpFrame.showHTMLHelp(url + "#Tastatur", title, logoIcon, this);
    } else {
      HelpFrame.showHTMLHelp(url, title, logoIcon, this);
    }
  }

  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    // Centred over the frame with the same arithmetic as in getFont.
    Infodialog dlg = new Infodialog(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.setLogo(Toolkit.getDefaultToolkit().getImage(getClass().getResource("logo.gif")));
    dlg.show();
  }

  //File | Print action performed; the toolbar button prints without dialog
  void jMenuPrint_actionPerformed(ActionEvent e) {
    // Prints the current tab with the page format from the ini file or the page setup dialog. A
    // cancelled print dialog prints nothing, and the finally block resets the wait cursor even
    // after a printer error.
    PrinterJob printJob = PrinterJob.getPrinterJob();
    printJob.setJobName(jTabbedPane.getTitleAt(jTabbedPane.getSelectedIndex()) + " : Quill Multi-Editor");
    printJob.setPrintable(new EditorPrintable(jCurrentTextArea), defaultPageFormat);
    if (e.getSource() == jPrintButton || printJob.printDialog()) {
      try {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        printJob.print();
      } catch (PrinterException ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, "Fehler beim Ausdruck!");
      } finally {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  //File | Page format action performed
  void jMenuPageFormat_actionPerformed(ActionEvent e) {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    // pageDialog returns the format passed in when the dialog is cancelled, so the stored format
    // stays unchanged.
    defaultPageFormat = printJob.pageDialog(defaultPageFormat);
  }

  //File | Close action performed
  void jMenuClose_actionPerformed(ActionEvent e) {
    closeEditor();
  }

  /**
   * Runs on tab selection changes and is also called directly after creating, opening and closing
   * tabs. It stores the outgoing currentModified into jCurrentTextArea's document, points
   * jCurrentTextArea at the selected tab, and loads that tab's flag and status labels. It relies
   * on every tab being a JScrollPane whose viewport holds the text area as component 0, as
   * addNewEditor builds it.
   */
  void jTabbedPane_stateChanged(ChangeEvent e) {
    if (jCurrentTextArea != null) {
      jCurrentTextArea.getDocument().putProperty("modified", new Boolean(currentModified));
    }
    // With no tab or no selection there is nothing to load, and jCurrentTextArea keeps its
    // previous value.
    if (jTabbedPane.getTabCount() == 0 || jTabbedPane.getSelectedIndex() == -1) {
      return;
    }
    jCurrentTextArea = (JTextArea)(((JScrollPane)jTabbedPane.getSelectedComponent()).getViewport()).getComponent(0);
    currentModified = ((Boolean)jCurrentTextArea.getDocument().getProperty("modified")).booleanValue();
    updateSizeLabel(jCurrentTextArea.getDocument().getLength());
    updatePositionInfo(jCurrentTextArea);
    File file = (File)jCurrentTextArea.getDocument().getProperty("file");
    if (file != null) {
      statusBar.setText(file.getAbsolutePath());
    } else {
      statusBar.setText(UNNAMED);
    }
  }

  //Options | Look&Feel action performed
  void jMenuLook_actionPerformed(ActionEvent e) {
    // The chosen look applies to this frame's component tree at once; if the class cannot be
    // loaded, the exception is printed and the look stays. saveIni stores whatever look is active
    // at exit.
    try {
      if (e.getSource() == jMenuWindowsLook) {
        UIManager.
            setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      } else if (e.getSource() == jMenuMacLook) {
        UIManager.
            setLookAndFeel("com.sun.java.swing.plaf.mac.MacLookAndFeel");
      } else if (e.getSource() == jMenuMotifLook) {
        UIManager.
            setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
      } else if (e.getSource() == jMenuMetalLook) {
        UIManager.
            setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
      }
      SwingUtilities.updateComponentTreeUI(this);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //Edit | Undo action performed
  void jMenuUndo_actionPerformed(ActionEvent e) {
    // Undo and redo use the current tab's own manager. Each undone step fires the document
    // listener, so undoing marks the tab modified even when it brings back the saved text.
    UndoManager undoManager = (UndoManager)jCurrentTextArea.getDocument().getProperty("UndoManager");
    if (undoManager.canUndo()) {
      undoManager.undo();
    }
  }

  //Edit | Redo action performed
  void jMenuRedo_actionPerformed(ActionEvent e) {
    UndoManager undoManager = (UndoManager)jCurrentTextArea.getDocument().getProperty("UndoManager");
    if (undoManager.canRedo()) {
      undoManager.redo();
    }
  }

  //Edit | Copy action performed
  void jMenuCopy_actionPerformed(ActionEvent e) {
    jCurrentTextArea.copy();
  }

  //Edit | Cut action performed
  void jMenuCut_actionPerformed(ActionEvent e) {
    jCurrentTextArea.cut();
  }

  //Edit | Paste action performed
  void jMenuPaste_actionPerformed(ActionEvent e) {
    jCurrentTextArea.paste();
  }

  //Edit | Delete action performed
  void jMenuDelete_actionPerformed(ActionEvent e) {
    // With an empty selection, start equals end and nothing is removed.
    int selStart = jCurrentTextArea.getSelectionStart();
    int selEnd = jCurrentTextArea.getSelectionEnd();
    try {
      jCurrentTextArea.getDocument().remove(selStart, selEnd - selStart);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //Edit | InputDate action performed
  void jMenuInputDate_actionPerformed(ActionEvent e) {
    // The default SimpleDateFormat uses the default locale's short date and time pattern; the date
    // replaces the selection, or is inserted at the caret when nothing is selected.
    String dateStr = new SimpleDateFormat().format(new Date());
    int selStart = jCurrentTextArea.getSelectionStart();
    int selEnd = jCurrentTextArea.getSelectionEnd();
    try {
      jCurrentTextArea.getDocument().remove(selStart, selEnd - selStart);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    jCurrentTextArea.insert(dateStr, selStart);
  }

  //Options | Font action performed
  void jMenuFont_actionPerformed(ActionEvent e) {
    // Changes only the current tab; defaultFont stays, so new tabs and the all-tabs font are
    // unaffected.
    Font font = getFont(jCurrentTextArea.getFont());
    if (font != null) {
      jCurrentTextArea.setFont(font);
    }
  }

  //Options | WordWrap action performed
  void jMenuWordWrap_actionPerformed(ActionEvent e) {
    // The word-style flag serves as the tab's wrap state. Throughout this class both flags are set
    // together, so wrapping breaks at word boundaries.
    boolean result = jCurrentTextArea.getWrapStyleWord();
    jCurrentTextArea.setWrapStyleWord(!result);
    jCurrentTextArea.setLineWrap(!result);
  }

  //Options | Menu selected action performed
  void jMenuOptions_menuSelected(MenuEvent e) {
    jMenuWordWrap.setState(jCurrentTextArea.getWrapStyleWord());
    jMenuAllWordWrap.setState(allWordWrap);
  }

  //Options | AllFonts action performed
  void jMenuAllFonts_actionPerformed(ActionEvent e) {
    // The chosen font becomes the default for new tabs and replaces every open tab's font,
    // including fonts set for a single tab.
    Font font = getFont(defaultFont);
    if (font != null) {
      defaultFont = font;
      for (int ii = 0; ii < jTabbedPane.getTabCount(); ii++) {
        JTextArea textArea = (JTextArea)(((JScrollPane)jTabbedPane.getComponentAt(ii)).getViewport()).getComponent(0);
        textArea.setFont(defaultFont);
      }
    }
  }

  //Options | AllWordWrap action performed
  void jMenuAllWordWrap_actionPerformed(ActionEvent e) {
    // Flips the global wrap and forces it onto every tab, overriding per-tab toggles.
    allWordWrap = !allWordWrap;
    for (int ii = 0; ii < jTabbedPane.getTabCount(); ii++) {
      JTextArea textArea = (JTextArea)(((JScrollPane)jTabbedPane.getComponentAt(ii)).getViewport()).getComponent(0);
      textArea.setWrapStyleWord(allWordWrap);
      textArea.setLineWrap(allWordWrap);
    }
  }

  //Search | Find action performed
  void jMenuFind_actionPerformed(ActionEvent e) {
    // setNewText before the dialog opens makes the dialog's first search count as a first search,
    // so the search-from-start option applies to it.
    FindDialog dlg = new FindDialog(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    ((EditorFindOptions)findOptions).setNewText();
    dlg.setFindOptions(findOptions);
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.show();
  }

  //Search | FindAgain action performed
  void jMenuFindAgain_actionPerformed(ActionEvent e) {
    // With no search text yet, F3 opens the find dialog instead of repeating anything.
    if (findOptions.getSearchText() == null || findOptions.getSearchText().length() == 0) {
      jMenuFind_actionPerformed(e);
    } else {
      ((EditorFindOptions)findOptions).doAgain();
    }
  }

  //Search | Goto action performed
  void jMenuGoto_actionPerformed(ActionEvent e) {
    // Input is a 1-based line number. "3" moves the caret to the start of line index 2; "0" or a
    // number past the last line makes getLineStartOffset throw BadLocationException and shows the
    // no-such-line message; non-numeric input fails in the Integer constructor and gets the
    // not-a-number message.
    String line = JOptionPane.showInputDialog(this, "Gehe zur Zeile:", "Zeilenauswahl", JOptionPane.QUESTION_MESSAGE);
    if (line == null || line.length() == 0) {
      return;
    }
    try {
      int lineNo = (new Integer(line)).intValue();
      int pos = jCurrentTextArea.getLineStartOffset(lineNo - 1);
      jCurrentTextArea.setCaretPosition(pos);
    } catch (BadLocationException ex) {
      JOptionPane.showMessageDialog(this, "Zeile '" + line + "' existiert nicht!", "Eingabefehler", JOptionPane.ERROR_MESSAGE);
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this, line + "\nist keine Zeilennummer!", "Eingabefehler", JOptionPane.ERROR_MESSAGE);
    }
  }

  //Key released
  void jTextArea_keyReleased(KeyEvent e) {
    // Toggles on release and only without modifiers, so combinations such as Shift+Insert leave
    // the mode alone.
    if (e.getKeyCode() == KeyEvent.VK_INSERT && e.getModifiers() == 0) {
      setOverwriteMode(!isOverwriteMode());
      return;
    }
  }

  //Key pressed
  void jTextArea_keyPressed(KeyEvent e) {
    // Overwrite-Mode; of the control characters only Tab overwrites, so Backspace, Enter or
    // Ctrl+V leave the next character alone
    if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && (e.getKeyChar() == '\t' || !Character.isISOControl(e.getKeyChar())) &&
        isOverwriteMode()) {
      // For a printable key or Tab in overwrite mode, the next character is selected before the
      // key is handled, so the typed character replaces it. Nothing is selected when text is
      // already selected, when the next character is a line feed, or at the document end, where
      // getText throws and the exception is ignored.
      String sel = jCurrentTextArea.getSelectedText();
      if (sel == null || sel.length() == 0) {
        int pos = jCurrentTextArea.getCaretPosition();
        try {
          if (!jCurrentTextArea.getText(pos, 1).equals("\n")) {
            jCurrentTextArea.select(pos, pos + 1);
          }
        } catch (BadLocationException ex) {}
      }
    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT &&
               e.isAltDown() && e.isControlDown()) {
      // Ctrl+Alt+Right: jump to the end of the next word
      int nn = jCurrentTextArea.getCaretPosition();
      String content = jCurrentTextArea.getText();
      // Example: in "foo  bar" with the caret at 3, the first loop skips both spaces to 5 and the
      // second stops at 8, the end of "bar". Only space, tab and line feed count as separators.
      while (content.length() > nn && (content.charAt(nn) == ' ' || content.charAt(nn) == '\t' || content.charAt(nn) == '\n'))
        nn++;
      while (content.length() > nn && (content.charAt(nn) != ' ' && content.charAt(nn) != '\t' && content.charAt(nn) != '\n'))
        nn++;
      jCurrentTextArea.setCaretPosition(nn);
    } else if (e.getKeyCode() == KeyEvent.VK_LEFT &&
               e.isAltDown() && e.isControlDown()) {
      // Ctrl+Alt+Left: jump back behind the previous word
      int nn = jCurrentTextArea.getCaretPosition() - 1;
      String content = jCurrentTextArea.getText();
      // Example: in "foo bar" with the caret at 7, nn starts at 6. The second loop walks back over
      // "bar" to the space at 3, the third steps onto 'o' at 2, and the increment puts the caret
      // at 3, right after "foo".
      while (nn > 0 && (content.charAt(nn) == ' ' || content.charAt(nn) == '\t' || content.charAt(nn) == '\n'))
        nn--;
      while (nn > 0 && (content.charAt(nn) != ' ' && content.charAt(nn) != '\t' && content.charAt(nn) != '\n'))
        nn--;
      while (nn > 0 && (content.charAt(nn) == ' ' || content.charAt(nn) == '\t' || content.charAt(nn) == '\n'))
        nn--;
      // At offset 0, the caret goes to 1 only when the second character is a space. With the
      // caret already at the start it stays there.
      if (nn > 0 || (nn + 1 < content.length() && content.charAt(nn + 1) == ' '))
        nn++;
      jCurrentTextArea.setCaretPosition(Math.max(nn, 0));
    }
  }

  //Options | Filter action performed
  void jMenuFilter_actionPerformed(ActionEvent e) {
    // Only a confirmed dialog replaces filterString and re-parses filters; the next Open or Save
    // As dialog uses them, and saveIni writes them at exit.
    FilterDialog dlg = new FilterDialog(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    if (dlg.showDialog(filterString)) {
      filterString = dlg.getFilterString();
      filters = DefaultFileFilter.parseFileFilterString(filterString);
    }
  }

  /**
   * addNewEditor adds one to each tab's document. It writes the shared currentModified field, so
   * an event from any document marks whichever tab is current at that moment.
   */
  private class EditorDocumentListener implements DocumentListener {

    EditorDocumentListener() {}

    private void updateSizeInfo(Document doc) {
      updateSizeLabel(doc.getLength());
      ((EditorFindOptions)findOptions).setNewText();
      // Every insert, remove or attribute change marks the current tab as modified. It also resets
      // the search so the next search counts as a first search again, except after the editor's own
      // replacements, which replaceNext leaves as a later search.
      currentModified = true;
    }

    public void changedUpdate(DocumentEvent e) {
      updateSizeInfo(e.getDocument());
    }

    public void insertUpdate(DocumentEvent e) {
      updateSizeInfo(e.getDocument());
    }

    public void removeUpdate(DocumentEvent e) {
      updateSizeInfo(e.getDocument());
    }
  }

  /**
   * One instance per drop target, the tab pane and each text area. Only drop does work; the
   * acceptability helpers report whether the drop action includes copy or move.
   */
  private class EditorDropListener implements DropTargetListener {
    EditorDropListener() {}

    public boolean isDragAcceptable(DropTargetDragEvent event) {
      if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
        return (true);
      } else {
        return (false);
      }
    }

    public boolean isDropAcceptable(DropTargetDragEvent event) {
      if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
        return (true);
      } else {
        return (false);
      }
    }

    public void dragEnter(DropTargetDragEvent event) {

    }

    public void dragExit(DropTargetEvent event) {

    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
      // The drop is accepted as a copy before the data is read, so the source keeps its data.
      event.acceptDrop(DnDConstants.ACTION_COPY);
      Transferable transferable = event.getTransferable();
      DataFlavor[] flavors = transferable.getTransferDataFlavors();
      // The flavors offered by the drop are tried in turn until the first one that opens the
      // dropped files or places the text; the others are left alone.
      for (int ii = 0; ii < flavors.length; ii++) {
        DataFlavor flavor = flavors[ii];
        Object data = null;
        try {
          // A failure to read the data for any flavor ends the whole drop as failed, without
          // trying the remaining flavors.
          data = transferable.getTransferData(flavor);
        } catch (Exception ex) {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(null, "Fehler beim Drag-and-Drop!");
          event.dropComplete(false);
          return;
        }
        if (flavor.equals(DataFlavor.javaFileListFlavor)) {
          // Each dropped file goes through openFile, so the first may reuse an empty unnamed tab
          // and the rest open new tabs. A null list moves on to the next flavor.
          List fileList = (List)data;
          if (fileList != null) {
            Iterator iterator = fileList.iterator();
            while (iterator.hasNext()) {
              openFile((File)iterator.next());
            }
            break;
          }
        } else { //for String-types
          String result = null;
          if (flavor.equals(DataFlavor.stringFlavor)) {
            result = (String)data;
          } else if (flavor.isMimeTypeEqual("text/plain") && data instanceof InputStream) {
            InputStream in = (InputStream)data;
            StringBuffer resultBuffer = new StringBuffer();
            boolean more = true;
            String charset = flavor.getParameter("charset");
            if ("unicode".equals(charset)) {
              // two bytes per character, low byte first, until a 0xFFFE mark is read
              boolean byteSequence = true;
              int ch2=-1;
              do {
                int ch;
                try {
                  ch = in.read();
                  ch2 = in.read();
                } catch (IOException ex) {
                  ex.printStackTrace();
                  ch = -1;
                }
                // Two bytes are read per step, and end of stream shows as ch = -1, which stops the
                // loop, as does a pair that combines to 0.
                if (ch != -1 && byteSequence) {
                  ch=(ch & 0xff)|((ch2 & 0xff)<<8);
                }
                if (ch == 0xfffe) {
                  byteSequence = false;
                } else if (ch == 0 || ch == -1) {
                  more = false;
                } else {
                  resultBuffer.append((char)ch);
                }
              } while (more);
            } else {
              do {
                int ch;
                try {
                  ch = in.read();
                } catch (IOException ex) {
                  ex.printStackTrace();
                  ch = -1;
                }
                if (ch == 0 || ch == -1) {
                  more = false;
                } else {
                  resultBuffer.append((char)ch);
                }
              } while (more);
            }
            result = resultBuffer.toString();
          }
          if (result != null) {
            Object target = ((DropTarget)event.getSource()).getComponent();
            // Text dropped on the tab strip fills the current tab only when it is empty and
            // unnamed, otherwise a new tab, and replaces that tab's content.
            if (target == jTabbedPane || target == contentPane) {
              if (jCurrentTextArea.getText().length() > 0 || !jTabbedPane.getTitleAt(jTabbedPane.getSelectedIndex()).equals(UNNAMED))
                addNewEditor();
              jCurrentTextArea.setText(result);
              currentModified = true;
            } else if (target == jCurrentTextArea) {
               // On a text area the text goes in at the model offset under the drop point, without
               // replacing the selection.
               Point pt = event.getLocation();
               int pos = jCurrentTextArea.viewToModel(pt);
               jCurrentTextArea.insert(result, pos);
            }
            // After text has been handled, whether placed or not, the remaining flavors are
            // skipped.
            break;
          }
        }
      }
      event.dropComplete(true);
    }
  }

  /**
   * Find state handed to FindDialog and used by F3. FindOptionsAbstract provides the search text,
   * replace text and flags read here, and FindText.findNext does the matching, where a negative
   * result means not found. lastOperation records whether F3 repeats a find, a replace or a
   * replace-all, and firstSearch decides whether the search-from-start option applies.
   */
  private class EditorFindOptions extends FindOptionsAbstract {
    EditorFindOptions() {
    }

    /**
     * 0 means nothing has run yet; doAgain then does nothing and shows no message.
     */
    private int lastOperation     = 0;
    private final int FIND_OPERATION = 1;
    private final int REPLACE_OPERATION = 2;
    private final int REPLACEALL_OPERATION = 3;
    /**
     * setNewText sets it again on each document change and when the find dialog opens.
     */
    boolean firstSearch = true;
    /**
     * Cleared only while replaceAll runs.
     */
    private boolean allowNewStart = true;

    /**
     * Searches from the caret, or from 0 on a first search with search-from-start set, selects the
     * match and returns its offset, or a negative value when nothing was found.
     */
    private int internFindNext() {
      int pos;
      if (firstSearch && isSearchFromStart()) {
        pos = 0;
      } else {
        if (isBackwards()) {
          // Backwards starts one before the selection start, so the match selected last time is
          // not found again; forwards starts at the caret, which select leaves at the end of the
          // last match.
          pos = jCurrentTextArea.getSelectionStart() - 1;
        } else {
          pos = jCurrentTextArea.getCaretPosition();
        }
      }
      firstSearch = false;
      int result = FindText.findNext(jCurrentTextArea.getText(), pos, this);
      if (result < 0) { //not found
        // Example: with 3 tabs and tab 1 selected, a forward search tries tab 2, wraps to tab 0,
        // then returns to tab 1 and searches it from its start, which covers the part before the
        // original caret, and the loop ends there.
        if (isSearchAllFiles()) {
          int startSel = jTabbedPane.getSelectedIndex();
          int sel = startSel;
          do {
            if (isBackwards()) {
              sel--;
              if (sel < 0) {
                if (!allowNewStart)
                  break;
                sel = jTabbedPane.getTabCount() - 1;
              }
            } else {
              sel++;
              if (sel == jTabbedPane.getTabCount()) {
                if (!allowNewStart)
                  break;
                sel = 0;
              }
            }
            jTabbedPane.setSelectedIndex(sel);
            // The all-files search switches tabs through setSelectedIndex, which re-points
            // jCurrentTextArea via the change listener. Each further tab is searched from its
            // start, or from its end when searching backwards. While replaceAll runs, the loop
            // stops at the last tab, or at the first when searching backwards, instead of wrapping.
            result = FindText.findNext(jCurrentTextArea.getText(), isBackwards() ? jCurrentTextArea.getText().length() : 0, EditorFindOptions.this);
          } while (result < 0 && startSel != sel);
        } else if (allowNewStart && pos > 0) {
          // Within a single tab, a search that began past offset 0 wraps once to the start, or to
          // the end when backwards; a search that began at 0 has already covered the whole text.
          result = FindText.findNext(jCurrentTextArea.getText(), isBackwards() ? jCurrentTextArea.getText().length() : 0, EditorFindOptions.this);
        }
      }
      if (result >= 0) {
        // The selection length is taken from the search text, so a match is assumed to be exactly
        // as long as the search text.
        jCurrentTextArea.select(result, result + getSearchText().length());
      }
      return (result);
    }

    public void setNewText() {
      firstSearch = true;
    }

    /**
     * The operation is recorded before searching, so F3 repeats a find even after a miss.
     */
    public boolean findNext() {
      lastOperation = FIND_OPERATION;
      if (internFindNext() >= 0) {
        return (true);
      }
      return (false);
    }

    public boolean replaceNext() {
      int result = internFindNext();
      if (result >= 0) {
        jCurrentTextArea.replaceRange(getReplaceText(), result, result + getSearchText().length());
        // Without clearing firstSearch here, a search-from-start would begin again at 0 after
        // every replacement, and replacing "a" by "aa" in replaceAll would keep finding the same
        // spot.
        firstSearch = false;
        // Going forwards, the caret moves past the inserted text so the replacement is not
        // searched again; going backwards it stays at the match start, and the next search begins
        // one character before it.
        if (!isBackwards()) {
          jCurrentTextArea.setCaretPosition(result + getReplaceText().length());
        } else {
          jCurrentTextArea.setCaretPosition(result);
        }
      }
      lastOperation = REPLACE_OPERATION;
      if (result >= 0) {
        return (true);
      }
      return (false);
    }

    /**
     * Replaces from the current position onwards, from the start only when search-from-start
     * applies to a first search, counts the replacements and reports the count in a message.
     */
    public int replaceAll() {
      int result = 0;
      // Wrapping is disabled while replacing all, so the loop stops at the end of the text, or of
      // the last tab when searching all files, instead of starting over at the top.
      allowNewStart = false;
      while (replaceNext()) {
        result++;
      }
      allowNewStart = true;
      lastOperation = REPLACEALL_OPERATION;
      JOptionPane.showMessageDialog(null, "Es wurden " + result + " Ersetzungen vorgenommen!");
      return (result);
    }

    /**
     * Repeats the last operation for F3, and a repeated replace-all asks first. A failed find or
     * replace shows a not-found message, while replace-all reports through its own count message.
     */
    public void doAgain() {
      boolean result = true;
      switch (lastOperation) {
        case FIND_OPERATION:
          result = findNext();
          break;
        case REPLACE_OPERATION:
          result = replaceNext();
          break;
        case REPLACEALL_OPERATION:
          if (JOptionPane.showConfirmDialog(null,
                                            "Wollen Sie alle '" + getSearchText() + "' durch '" + getReplaceText() + "' ersetzen?",
                                            "Alles Ersetzen", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            replaceAll();
          break;
      }
      if (result == false) {
        JOptionPane.showMessageDialog(null, "'" + getSearchText() + "' konnte nicht gefunden werden.");
      }
    }
  }
}
