/*
 * A dialog for editing an ordered list of named file filters in a three-column table: a drag
 * handle, the name and the patterns. showDialog fills the table from a '|'-delimited filter
 * string, shows the dialog and returns the ok flag, and getFilterString rebuilds that string from
 * the table in row order. Pressing Insert adds an empty row, and pressing on the first column,
 * then releasing over another row, moves a row. The OK button sets ok and commits any cell still
 * being edited; Cancel and closing the window only dispose.
 */
package de.telrozo.dialogs;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class FilterDialog
    extends JDialog
{

  /**
   * Row where a drag started in the handle column, or -1 when no drag is in progress; the mouse
   * handlers set it, use it and reset it.
   */
  private int pressedRow = -1;

  JPanel panel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jButtonPanel = new JPanel();
  JScrollPane jScrollPane = new JScrollPane();
  JButton jCancelButton = new JButton();
  JButton jOkButton = new JButton();
  JTable jFilterTable = new JTable();
  /**
   * Becomes true only through the OK button; cancelling or closing the window leaves it false.
   */
  boolean ok = false;

  public FilterDialog(Frame frame)
  {
    super(frame);
    // Needed so that processWindowEvent receives the closing event.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      jbInit();
      pack();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Component initialization.
   *
   * @throws Exception
   */
  void jbInit()
      throws Exception
  {
    setTitle("Dateifilter einstellen");
    panel1.setLayout(gridBagLayout1);
    jCancelButton.setText("Abbrechen");
    jCancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCancelButton_actionPerformed(e);
      }
    });
    jOkButton.setPreferredSize(new Dimension(93, 27));
    jOkButton.setText("OK");
    jOkButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jOkButton_actionPerformed(e);
      }
    });
    jFilterTable.setToolTipText("Mit Einfg neue Zeile hinzufügen");
    jFilterTable.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        jFilterTable_keyReleased(e);
      }
    });

    getContentPane().add(panel1);
    panel1.add(jButtonPanel, new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jButtonPanel.add(jOkButton, null);
    jButtonPanel.add(jCancelButton, null);
    panel1.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jFilterTable.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseDragged(MouseEvent e)
      {
        jFilterTable_mouseDragged(e);
      }
    });
    jFilterTable.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        jFilterTable_mousePressed(e);
      }
      public void mouseReleased(MouseEvent e)
      {
        jFilterTable_mouseReleased(e);
      }
    });
    jScrollPane.getViewport().add(jFilterTable, null);
    ((DefaultTableModel)jFilterTable.getModel()).setColumnIdentifiers(new Object[]
        {" ", "Filtername", "Filter"});
    // The handle column is fixed to the row height, which makes each handle cell square and keeps
    // it from being resized.
    TableColumn column = jFilterTable.getColumn(" ");

    column.setMaxWidth(jFilterTable.getRowHeight());
    column.setMinWidth(column.getMaxWidth());
    column.setPreferredWidth(column.getMaxWidth());
    column.setResizable(false);
    try
    {
      // Column reordering is turned off so the handle stays at view column 0, which is what
      // mousePressed tests for.
      jFilterTable.getTableHeader().setReorderingAllowed(false);
    }
    catch (Exception e1)
    {
      // ignored, continue silently
    }
  }

  void cancel()
  {
    dispose();
  }

  void jCancelButton_actionPerformed(ActionEvent e)
  {
    cancel();
  }

  void jOkButton_actionPerformed(ActionEvent e)
  {
    // Stopping the editor writes a half-typed cell value into the model; without this step
    // getFilterString would miss the last edit.
    if (jFilterTable.getCellEditor() != null)
    {
      jFilterTable.getCellEditor().stopCellEditing();
    }
    ok = true;
    dispose();
  }

  // very rudimentary row drag'n'drop, started from the first column
  void jFilterTable_mousePressed(MouseEvent e)
  {
    // Only a press in the handle column starts a drag; presses elsewhere leave pressedRow at -1,
    // so normal cell editing and selection are untouched.
    if (jFilterTable.columnAtPoint(new Point(e.getX(), e.getY())) != 0)
    {
      return;
    }
    // A press below the last row gives -1 here, so the later release moves nothing.
    pressedRow = jFilterTable.rowAtPoint(new Point(e.getX(), e.getY()));
    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }

  void jFilterTable_mouseReleased(MouseEvent e)
  {
    // The cursor is reset on every release, whether or not a drag was started.
    setCursor(Cursor.getDefaultCursor());
    if (pressedRow == -1)
    {
      return;
    }
    int row = jFilterTable.rowAtPoint(new Point(e.getX(), e.getY()));
    int col = jFilterTable.columnAtPoint(new Point(e.getX(), e.getY()));
    // only move when dropped inside the table on another row; below the last row rowAtPoint gives -1
    if (row != pressedRow && row >= 0 && col >= 0)
    {
      ((DefaultTableModel)jFilterTable.getModel()).moveRow(pressedRow, pressedRow, row);
    }
    // Reset so that a later release outside the handle column does not move a row.
    pressedRow = -1;
  }

  void jFilterTable_mouseDragged(MouseEvent e)
  {
    if (pressedRow != -1)
    {
      // Clears the selection the table builds while the mouse is dragged over rows during a move.
      jFilterTable.clearSelection();
    }
  }

  /**
   * Overridden so we can exit when window is closed
   */
  protected void processWindowEvent(WindowEvent e)
  {
    // Closing the window counts as cancel, so ok stays false.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      cancel();
    }
    super.processWindowEvent(e);
  }

  /**
   * format of the filter is
   * <name>'|'<filter>'|' repeated for each row
   */
  public String getFilterString()
  {
    // A row is written only when both its name and its filter are non-empty, since the filter
    // string has no room for an empty part. For example, the row ("Text", "*.txt;*.log") gives
    // "Text|*.txt;*.log|".
    StringBuffer result = new StringBuffer("");
    TableModel model = jFilterTable.getModel();
    for (int row = 0; row < model.getRowCount(); row++)
    {
      String filterName = ((String)model.getValueAt(row, 1));
      String filter = ((String)model.getValueAt(row, 2));
      if (((filterName != null) && (filterName.length() > 0))
          && ((filter != null) && (filter.length() > 0)))
      {
        result.append(filterName);
        result.append(DefaultFileFilter.FILTERSTRING_DELIMITER);
        result.append(filter);
        result.append(DefaultFileFilter.FILTERSTRING_DELIMITER);
      }
    }
    return result.toString();
  }

  public boolean showDialog(String aFilterString)
  {
    // Tokens are read in pairs (name, filter), so an odd token count makes the second nextToken
    // throw NoSuchElementException. For example, "Text|*.txt|" adds one row (" ", "Text",
    // "*.txt"). Rows are added to those already in the table.
    StringTokenizer tok = new StringTokenizer(aFilterString, "" + DefaultFileFilter.FILTERSTRING_DELIMITER);
    while (tok.hasMoreTokens())
    {
      String filterName = tok.nextToken();
      String filterStr = tok.nextToken();
      ((DefaultTableModel)jFilterTable.getModel()).addRow(new Object[]
              {" ", filterName, filterStr});
    }
    // The returned flag is whatever ok holds once show() returns.
    show();
    return ok;
  }

  void jFilterTable_keyReleased(KeyEvent e)
  {
    // Only a plain Insert key counts; Shift+Insert or Ctrl+Insert is ignored.
    if ((e.getKeyCode() == KeyEvent.VK_INSERT) && (e.getModifiers() == 0))
    {
      // With no row selected, the empty row is appended at the end; with row 2 selected, the new
      // row becomes row 2 and the old row 2 moves down to 3. Empty rows are dropped by
      // getFilterString until both their name and their filter are filled in.
      int row = jFilterTable.getSelectedRow();
      if (row < 0)
      {
        ((DefaultTableModel)jFilterTable.getModel()).addRow(new Object[]
                {" ", "", ""});
      }
      else
      {
        ((DefaultTableModel)jFilterTable.getModel()).insertRow(row, new Object[]
                {" ", "", ""});
      }
    }
  }
}
