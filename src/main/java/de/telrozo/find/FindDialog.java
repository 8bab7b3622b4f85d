/*
 * Lets the user edit a FindOptions object through a Swing dialog and run its find and replace
 * operations. setFindOptions copies the option values into the widgets. Each of the three action
 * buttons then rejects an empty search text, writes every widget back with updateFindOptions, and
 * calls findNext, replaceNext or replaceAll. The options object is the only state shared with the
 * caller, so setFindOptions must run before any action button is pressed, because
 * updateFindOptions dereferences mFindOptions.
 */
package de.telrozo.find;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * This dialog provides options for searching a text in a file and allows to
 * set FindOptions.
 */
public class FindDialog extends JDialog
{
  JPanel contentPanel = new JPanel();
  /**
   * Each numbered GridBagLayout belongs to one container: gridBagLayout1 to the content pane, 2 to
   * contentPanel, 3 to the find panel, 4 to the replace panel, 5 to the button panel and 6 to the
   * options panel.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JPanel jReplacePanel = new JPanel();
  JPanel jFindPanel = new JPanel();
  JPanel jButtonPanel = new JPanel();
  /**
   * Text areas rather than single-line fields, so the search and replace texts can hold line
   * breaks, which reach FindOptions unchanged through getText.
   */
  JTextArea jFindText = new JTextArea();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  JPanel jOptionsPanel = new JPanel();
  JCheckBox jCaseSensitiveCheckBox = new JCheckBox();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  JCheckBox jWholeWordCheckBox = new JCheckBox();
  JCheckBox jAllCheckBox = new JCheckBox();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextArea jReplaceText = new JTextArea();
  JButton jFindNextButton = new JButton();
  JButton jReplaceButton = new JButton();
  JButton jReplaceAllButton = new JButton();
  JButton jCancelButton = new JButton();
  /**
   * Only jUpButton is read back; jDownButton is its exclusive partner in directionButtonGroup, so
   * selecting it clears the backwards flag.
   */
  JRadioButton jDownButton = new JRadioButton();
  JRadioButton jUpButton = new JRadioButton();
  ButtonGroup directionButtonGroup = new ButtonGroup();
  /**
   * Options object this dialog edits and runs the searches on; null until setFindOptions is
   * called.
   */
  FindOptions mFindOptions;
  JCheckBox jFromBeginningCheckBox = new JCheckBox();

  public FindDialog(Frame parent)
  {
    super(parent);
    // Enables window events for this component even when no window listener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      // If jbInit throws, the exception is only printed, pack is skipped, and the dialog is still
      // constructed.
      jbInit();
      pack();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Copies every widget into mFindOptions, so each action runs with exactly what the dialog shows;
   * the texts are taken as typed, without trimming.
   */
  private void updateFindOptions()
  {
    mFindOptions.setBackwards(jUpButton.isSelected());
    mFindOptions.setSearchText(jFindText.getText());
    mFindOptions.setReplaceText(jReplaceText.getText());
    mFindOptions.setWholeWord(jWholeWordCheckBox.isSelected());
    mFindOptions.setSearchAllFiles(jAllCheckBox.isSelected());
    mFindOptions.setCaseSensitive(jCaseSensitiveCheckBox.isSelected());
    mFindOptions.setSearchFromStart(jFromBeginningCheckBox.isSelected());
  }

  /**
   * contentPanel fills the content pane. Its column 0 holds, from top to bottom, the find panel,
   * the replace panel and the options panel, and column 1 holds the button panel spanning all
   * three rows. Only the find and replace rows get vertical weight, so their text areas grow with
   * the dialog while the options row keeps its height.
   */
  void jbInit() throws Exception
  {
    contentPanel.setLayout(gridBagLayout2);
    getContentPane().setLayout(gridBagLayout1);
    jFindPanel.setPreferredSize(new Dimension(200, 100));
    jFindPanel.setLayout(gridBagLayout3);
    jReplacePanel.setPreferredSize(new Dimension(200, 100));
    jReplacePanel.setLayout(gridBagLayout4);
    // The button panel is held to 170 pixels wide; only its height may grow.
    jButtonPanel.setMaximumSize(new Dimension(170, Integer.MAX_VALUE));
    jButtonPanel.setMinimumSize(new Dimension(170, 153));
    jButtonPanel.setPreferredSize(new Dimension(170, 200));
    jButtonPanel.setLayout(gridBagLayout5);
    jCaseSensitiveCheckBox.setText("Groß-/Kleinschreibung");
    jOptionsPanel.setLayout(gridBagLayout6);
    jWholeWordCheckBox.setText("Nur ganzes Wort");
    jAllCheckBox.setText("Alle Dateien");
    jLabel1.setText("Suchen nach:");
    jLabel2.setText("Ersetzen durch:");
    // Each action button prefers 170 pixels, the panel's width, and may shrink to 141. Fill BOTH
    // with a horizontal weight makes it as wide as the button panel minus the 10-pixel side
    // insets.
    jFindNextButton.setMaximumSize(new Dimension(541, 27));
    jFindNextButton.setMinimumSize(new Dimension(141, 27));
    jFindNextButton.setPreferredSize(new Dimension(170, 27));
    jFindNextButton.setText("Weitersuchen");
    jFindNextButton.setMnemonic('0');
    jFindNextButton.addActionListener(new java.awt.event.ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                          jFindNextButton_actionPerformed(e);
                                        }
                                      });
    jReplaceButton.setMaximumSize(new Dimension(541, 27));
    jReplaceButton.setMinimumSize(new Dimension(141, 27));
    jReplaceButton.setPreferredSize(new Dimension(170, 27));
    jReplaceButton.setText("Ersetzen");
    jReplaceButton.setMnemonic('0');
    jReplaceButton.addActionListener(new java.awt.event.ActionListener()
                                     {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                         jReplaceButton_actionPerformed(e);
                                       }
                                     });
    jReplaceAllButton.setMaximumSize(new Dimension(541, 27));
    jReplaceAllButton.setMinimumSize(new Dimension(141, 27));
    jReplaceAllButton.setPreferredSize(new Dimension(170, 27));
    jReplaceAllButton.setText("Alles Ersetzen");
    jReplaceAllButton.setMnemonic('0');
    jReplaceAllButton.addActionListener(new java.awt.event.ActionListener()
                                        {
                                          public void actionPerformed(ActionEvent e)
                                          {
                                            jReplaceAllButton_actionPerformed(e);
                                          }
                                        });
    jCancelButton.setMaximumSize(new Dimension(541, 27));
    jCancelButton.setMinimumSize(new Dimension(141, 27));
    jCancelButton.setPreferredSize(new Dimension(170, 27));
    jCancelButton.setText("Abbrechen");
    jCancelButton.setMnemonic('0');
    jCancelButton.addActionListener(new java.awt.event.ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                        jCancelButton_actionPerformed(e);
                                      }
                                    });
    // Forward is the initial direction; setFindOptions may select jUpButton afterwards.
    jDownButton.setSelected(true);
    jDownButton.setText("Vorwärts");
    jUpButton.setText("Rückwärts");
    jFromBeginningCheckBox.setText("Von Anfang");
    getContentPane().add(contentPanel, new GridBagConstraints(0, 0, 2, 1, 100.0, 100.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(jFindPanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jFindPanel.add(jFindText, new GridBagConstraints(0, 1, 1, 1, 100.0, 100.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jFindPanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(jReplacePanel, new GridBagConstraints(0, 1, 1, 1, 100.0, 100.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jReplacePanel.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jReplacePanel.add(jReplaceText, new GridBagConstraints(0, 1, 1, 1, 100.0, 100.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The ipadx of -19 takes 19 pixels off the width the layout gives the button panel, and
    // VERTICAL fill lets only its height follow the dialog.
    contentPanel.add(jButtonPanel, new GridBagConstraints(1, 0, 1, 3, 0.0, 100.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), -19, 0));
    jButtonPanel.add(jFindNextButton, new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
    jButtonPanel.add(jReplaceButton, new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
    jButtonPanel.add(jReplaceAllButton, new GridBagConstraints(0, 2, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
    // Cancel is the only button with vertical weight, so all spare height in the button panel goes
    // to its row; NORTH keeps the button at the top of that row, with the space below it.
    jButtonPanel.add(jCancelButton, new GridBagConstraints(0, 3, 1, 1, 100.0, 10.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
    contentPanel.add(jOptionsPanel, new GridBagConstraints(0, 2, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Rows come from gridy, not from the add order: whole word is row 0, case sensitive row 1, all
    // files row 2 and from beginning row 3, with the direction buttons beside the first two in
    // column 1.
    jOptionsPanel.add(jCaseSensitiveCheckBox, new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jOptionsPanel.add(jWholeWordCheckBox, new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jOptionsPanel.add(jAllCheckBox, new GridBagConstraints(0, 2, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jOptionsPanel.add(jDownButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jOptionsPanel.add(jUpButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jOptionsPanel.add(jFromBeginningCheckBox, new GridBagConstraints(0, 3, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Grouping makes the two direction buttons exclusive, which updateFindOptions relies on when
    // it reads only jUpButton.
    directionButtonGroup.add(jDownButton);
    directionButtonGroup.add(jUpButton);
  }

  /**
   * Checks only for zero length, so a search text of spaces passes. When the text is empty, the
   * message box is shown here before true is returned, so callers just return.
   */
  private boolean isSearchStringEmpty()
  {
    boolean result = jFindText.getText().length() == 0;
    if (result)
    {
      JOptionPane.showMessageDialog(this, "Es muß ein Suchtext eingegeben werden.");
    }
    return result;
  }

  /**
   * Example: with "abc" typed and no match, findNext returns false and the message reads 'abc'
   * konnte nicht gefunden werden. The quoted text comes from the options, which updateFindOptions
   * has just set from jFindText.
   */
  void jFindNextButton_actionPerformed(ActionEvent e)
  {
    if (isSearchStringEmpty()) return;
    updateFindOptions();
    if (!mFindOptions.findNext())
    {
      JOptionPane.showMessageDialog(this, new StringBuffer("'").append(mFindOptions.getSearchText()).append("' konnte nicht gefunden werden.").toString());
    }
  }

  void jReplaceButton_actionPerformed(ActionEvent e)
  {
    if (isSearchStringEmpty()) return;
    updateFindOptions();
    // A false result from replaceNext gets the same not-found message as a failed find.
    if (!mFindOptions.replaceNext())
    {
      JOptionPane.showMessageDialog(this, new StringBuffer("'").append(mFindOptions.getSearchText()).append("' konnte nicht gefunden werden.").toString());
    }
  }

  void jReplaceAllButton_actionPerformed(ActionEvent e)
  {
    if (isSearchStringEmpty()) return;
    updateFindOptions();
    // The count returned by replaceAll is ignored, so no message appears, even when nothing was
    // replaced.
    mFindOptions.replaceAll();
  }

  void jCancelButton_actionPerformed(ActionEvent e)
  {
    // Closes without calling updateFindOptions, so edits made since the last action button do not
    // reach mFindOptions.
    dispose();
  }

  /**
   * Stores the options object and loads each of its values into the matching widget; the direction
   * is set through jUpButton only.
   */
  public void setFindOptions(FindOptions aFindOptions)
  {
    mFindOptions = aFindOptions;
    jUpButton.setSelected(mFindOptions.isBackwards());
    jFindText.setText(mFindOptions.getSearchText());
    jReplaceText.setText(mFindOptions.getReplaceText());
    jWholeWordCheckBox.setSelected(mFindOptions.isWholeWord());
    jAllCheckBox.setSelected(mFindOptions.isSearchAllFiles());
    jCaseSensitiveCheckBox.setSelected(mFindOptions.isCaseSensitive());
    jFromBeginningCheckBox.setSelected(mFindOptions.isSearchFromStart());
  }
}
