/*
 * Shows HTML pages in one shared, reusable window with Home, Back and Forward buttons over a
 * browsing history. The static entry point gets or lazily creates the single frame, loads the
 * start page, resets the history to that one URL and shows the window centred over an optional
 * parent. A clicked link drops any forward entries and appends its URL, while the buttons move an
 * index through the list. After each action the button states are recomputed from that index, and
 * a page that fails to load is printed and leaves history and index unchanged.
 */
package de.telrozo.dialogs;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Description: Darstellung von HTML Dokumenten in einem Fenster.<BR>
 * Mit Navigation.<BR>
 * Parameter:<BR>
 * #1 URL des Dokuments<BR>
 * #2 FensterTitel<BR>
 * #3 Icon
 * <p>
 */
public class HelpFrame extends JFrame {

  /**
   * The one shared window, created on first use and reused by every later call, so a new help
   * request replaces the current history instead of opening a second frame.
   */
  private static HelpFrame instance = null;

  JScrollPane jScrollPane = new JScrollPane();

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  ImageIcon iconHome = new ImageIcon(getClass().getResource("/de/telrozo/images/BrowserHome.gif"));

  ImageIcon iconBack = new ImageIcon(getClass().getResource("/de/telrozo/images/BrowserBack.gif"));

  ImageIcon iconForward = new ImageIcon(getClass().getResource("/de/telrozo/images/BrowserForward.gif"));

  JButton mButtonHome = new JButton();

  JButton mButtonBack = new JButton();

  JButton mButtonForward = new JButton();

  JPanel mButtonPanel = new JPanel();

  JEditorPane jHTMLEditorPane = new JEditorPane();

  /**
   * Visited URLs in visiting order; null until showHTMLHelp has loaded a page, which is why the
   * navigation methods check it for null.
   */
  List mUrlList;

  /**
   * Position in mUrlList of the page on display, with -1 meaning nothing is loaded yet; entries
   * after it form the forward history.
   */
  int mCurrentIndex = -1;

  /**
   * Window to centre over; when null, center leaves the location alone.
   */
  JFrame mParent = null;

  /**
   * Protected so callers go through getInstance; a failure while building the components is only
   * printed.
   */
  protected HelpFrame() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the frame on the first call and returns that same frame on all later calls.
   */
  private static HelpFrame getInstance() {
    if (instance == null) {
      instance = new HelpFrame();
    }
    return instance;
  }

  private void center() {
    if (mParent == null) {
      return;
    }
    Dimension dlgSize = getSize();
    Dimension frmSize = mParent.getSize();
    Point loc = mParent.getLocation();
    // Places the frame's centre on the parent's centre, e.g. parent 800x600 at (100,50) and frame
    // 300x400 give x = 250 + 100 = 350, y = 100 + 50 = 150.
    setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
  }

  /**
   * @param helpURL
   *          URL des Dokuments
   * @param title
   *          Fenstertitel
   * @param icon
   *          Windowicon
   * @param parent
   *          (optional) Das Parent JFrame
   */
  public static void showHTMLHelp(String helpURL, String title, ImageIcon icon, JFrame parent) {
    HelpFrame helpFrame = HelpFrame.getInstance();
    try {
      // setPage comes first, so when it throws (an invalid URL string, or a page that cannot be
      // read) the history is left as it was; the catch below prints it and the frame is not shown.
      helpFrame.jHTMLEditorPane.setPage(helpURL);
      helpFrame.mParent = parent;
      // A fresh list on each call, so the history of an earlier session, forward entries included,
      // is dropped.
      helpFrame.mUrlList = new ArrayList();
      helpFrame.mUrlList.add(new URL(helpURL));
      // Always 0 here because the list holds one entry, which disables Back and Forward below.
      helpFrame.mCurrentIndex = helpFrame.mUrlList.size() - 1;
      helpFrame.setEnabledButtons();
      if (title == null) {
        title = "Hilfe";
      }
      if (icon != null) {
        helpFrame.setIconImage(icon.getImage());
      }
      helpFrame.setTitle(title);
      // Uses the current size: 300x400 from jbInit, or whatever size the user gave the reused
      // frame.
      helpFrame.center();
      helpFrame.show();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void main(String[] args) {
    // Expects the document URL as the first argument; title, icon and parent take their defaults.
    HelpFrame.showHTMLHelp(args[0], null, null, null);
  }

  private void jbInit() throws Exception {
    setSize(300, 400);
    getContentPane().setLayout(gridBagLayout1);
    mButtonHome.setIcon(iconHome);
    mButtonHome.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mButtonHome_actionPerformed(e);
      }
    });
    mButtonBack.setIcon(iconBack);
    mButtonBack.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mButtonBack_actionPerformed(e);
      }
    });
    mButtonForward.setIcon(iconForward);
    mButtonForward.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mButtonForward_actionPerformed(e);
      }
    });
    mButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    jHTMLEditorPane.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        jHTMLEditorPane_hyperlinkUpdate(e);
      }
    });
    jHTMLEditorPane.setEditable(false);
    // Row 0 holds the button bar with no vertical weight, and row 1 holds the scroll pane with
    // weight 1.0 in both directions, so all extra height goes to the page.
    getContentPane()
        .add(jScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane.getViewport().add(jHTMLEditorPane, null);
    getContentPane().add(mButtonPanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    mButtonPanel.add(mButtonHome, null);
    mButtonPanel.add(mButtonBack, null);
    mButtonPanel.add(mButtonForward, null);
  }

  void jHTMLEditorPane_hyperlinkUpdate(HyperlinkEvent e) {
    try {
      // Only a click loads a page; entering or leaving a link just falls through to the button
      // update.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        // The page is loaded first, so when setPage throws for a link, the history stays as it was.
        jHTMLEditorPane.setPage(e.getURL());
        // Aktuelle Position > letzter Eintrag
        for (int ii = mUrlList.size() - 1; ii > mCurrentIndex; ii--) {
          mUrlList.remove(ii);
        }
        mUrlList.add(e.getURL());
        mCurrentIndex = mUrlList.size() - 1;
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    setEnabledButtons();
  }

  void mButtonBack_actionPerformed(ActionEvent e) {
    doBack();
    setEnabledButtons();
  }

  private void doBack() {
    int tmpBack = mCurrentIndex - 1;
    // From index 2 this loads entry 1; at index 0 tmpBack is -1 and nothing happens. The index
    // moves only after setPage succeeds.
    if (mUrlList != null && tmpBack >= 0) {
      try {
        jHTMLEditorPane.setPage((URL) mUrlList.get(tmpBack));
        mCurrentIndex = tmpBack;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private void setEnabledButtons() {
    // Home stays enabled even before any page exists; doHome then does nothing because the list is
    // still null.
    mButtonHome.setEnabled(true);
    if (mUrlList != null && mCurrentIndex > 0) {
      mButtonBack.setEnabled(true);
    } else {
      mButtonBack.setEnabled(false);
    }
    // Example: with three entries at index 1, 1 < 2 enables Forward; at index 2 it is disabled.
    if (mUrlList != null && mCurrentIndex > -1 && mCurrentIndex < mUrlList.size() - 1) {
      mButtonForward.setEnabled(true);
    } else {
      mButtonForward.setEnabled(false);
    }
  }

  void mButtonHome_actionPerformed(ActionEvent e) {
    doHome();
    setEnabledButtons();
  }

  private void doHome() {
    if (mUrlList != null && mUrlList.size() > 0) {
      try {
        jHTMLEditorPane.setPage((URL) mUrlList.get(0));
        // Home keeps the entries after index 0, so Forward can walk back to the later pages.
        mCurrentIndex = 0;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  void mButtonForward_actionPerformed(ActionEvent e) {
    doForward();
    setEnabledButtons();
  }

  private void doForward() {
    int tmpForward = mCurrentIndex + 1;
    // Mirrors doBack: the index advances only when the next entry exists and loads without error.
    if (mUrlList != null && tmpForward < mUrlList.size()) {
      try {
        jHTMLEditorPane.setPage((URL) mUrlList.get(tmpForward));
        mCurrentIndex = tmpForward;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
