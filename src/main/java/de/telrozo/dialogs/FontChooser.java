/*
 * A modal dialog for choosing a font family, size and bold/italic style, with a live preview in a
 * text area. showDialog stores the starting font, selects its name in the family list, blocks
 * while the dialog is shown and returns whether OK was pressed. Every change to the list
 * selection, the style boxes or the size field rebuilds a font through createNewFont and puts it
 * on the preview, and OK stores that font for getFont. A check box switches the list between its
 * default renderer and one that draws each family name in its own font. The size field takes only
 * digits forming a positive number, enforced by IntTextDocument.
 */
package de.telrozo.dialogs;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Konstruktor mit parent Frame, nicht Dialog
 */
public class FontChooser
        extends JDialog {

    /**
     * Holds the font passed to showDialog until OK replaces it with the built font; createNewFont
     * also reads its size whenever the size field is empty.
     */
    private Font font = null;
    /**
     * Set to true only by the OK button.
     */
    private boolean ok = false;
    /**
     * The list's own renderer, saved in jbInit so that switching back to names only can restore
     * it.
     */
    private ListCellRenderer defaultListRenderer;
    JPanel contentPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jButtonPanel = new JPanel();
    JButton jCancelButton = new JButton();
    JButton jOkButton = new JButton();
    JButton jHelpButton = new JButton();
    JPanel jAttributesPanel = new JPanel();
    JTextArea jExampleTextArea = new JTextArea();
    /**
     * Backed by IntTextDocument, so typed or pasted text that would not form a positive integer is
     * refused.
     */
    JTextField jSizeTextField = new JTextField(new IntTextDocument(), null, 0);
    JLabel jLabel1 = new JLabel();
    Border border1;
    BorderLayout borderLayout2 = new BorderLayout();
    /**
     * The family names are read once, when the dialog is created, and are the entries of
     * jFontList.
     */
    String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    JPanel jPanel1 = new JPanel();
    JScrollPane jFontScrollPane = new JScrollPane();
    JList jFontList = new JList(fontNames);
    BorderLayout borderLayout3 = new BorderLayout();
    JCheckBox jNamesBox = new JCheckBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JCheckBox jBoldBox = new JCheckBox();
    JCheckBox jItalicBox = new JCheckBox();

    public FontChooser(Frame parent) {
        super(parent);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds a fresh panel for each cell, and that panel draws the family name in its own font at
     * the list's font size. Its preferred size comes from that font's metrics, so rows take the
     * height of each font.
     */
    private class FontCellRenderer
            implements ListCellRenderer {

        public Component getListCellRendererComponent(final JList list, final Object value, int index, final boolean isSelected, final boolean cellHasFocus) {
            return new JPanel() {
                public Dimension getPreferredSize() {
                    Font font = new Font((String) value, Font.PLAIN, list.getFont().getSize());
                    // getFamily gives the family actually in use, which can differ from the list
                    // entry if that font is not available.
                    String text = font.getFamily();
                    // The panel's own metrics, since it has no graphics before it is displayed.
                    FontMetrics fm = getFontMetrics(font);
                    return new Dimension(fm.stringWidth(text), fm.getHeight());
                }

                public void paintComponent(Graphics g) {
                    Font font = new Font((String) value, Font.PLAIN, list.getFont().getSize());
                    String text = font.getFamily();
                    FontMetrics fm = g.getFontMetrics(font);
                    // The colors are taken from the list, so selected rows look like those drawn
                    // by the default renderer.
                    g.setColor(isSelected ? list.getSelectionBackground() : list.getBackground());
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(isSelected ? list.getSelectionForeground() : list.getForeground());
                    g.setFont(font);
                    // The baseline is placed at the ascent, so the glyphs start at the top edge of
                    // the panel.
                    g.drawString(text, 0, fm.getAscent());
                }
            };
        }
    }

    private Font createNewFont() {
        // The style flags are added together: Font.BOLD is 1 and Font.ITALIC is 2, so both boxes
        // checked give 3, which is BOLD|ITALIC.
        int fontStyle = 0;
        if (jItalicBox.isSelected()) {
            fontStyle = fontStyle + Font.ITALIC;
        }
        if (jBoldBox.isSelected()) {
            fontStyle = fontStyle + Font.BOLD;
        }
        // The font name and size are read from the widgets every time, so the preview and the
        // result of OK always match what is currently shown. While the size field is empty, the
        // size of the font the dialog was opened with is used.
        int size;
        if (jSizeTextField.getText().length() > 0) {
            // The field can hold only digits (see IntTextDocument), so parsing here does not meet
            // a sign or a letter.
            size = new Integer(jSizeTextField.getText()).intValue();
        } else {
            size = font.getSize();
        }
        return new Font((String) jFontList.getSelectedValue(), fontStyle, size);
    }

    private void updateExampleText() {
        jExampleTextArea.setFont(createNewFont());
    }

    /**
     * Component initialization.
     *
     * @throws Exception
     */
    void jbInit()
            throws Exception {

        border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                new Color(178, 178, 178));
        contentPanel.setLayout(borderLayout1);
        jCancelButton.setText("Abbruch");
        jCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCancelButton_actionPerformed(e);
            }
        });
        jOkButton.setText("OK");
        jOkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jOkButton_actionPerformed(e);
            }
        });
        jHelpButton.setText("Hilfe");
        jSizeTextField.setMinimumSize(new Dimension(18, 21));
        // The field starts at 12; showDialog does not change it, so the first preview and the OK
        // result use 12 until the user edits the field.
        jSizeTextField.setText("12");
        jSizeTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                jSizeTextField_keyReleased(e);
            }
        });
        jLabel1.setText("Schriftgröße");
        jExampleTextArea.setPreferredSize(new Dimension(90, 70));
        jExampleTextArea.setWrapStyleWord(true);
        jExampleTextArea.setLineWrap(true);
        jExampleTextArea.setBorder(border1);
        jExampleTextArea.setMinimumSize(new Dimension(90, 15));
        jExampleTextArea.setText("Hier können Sie den gewählten "
                + "Zeichensatz ausprobieren.");
        jExampleTextArea.setMaximumSize(new Dimension(90, 70));
        getContentPane().setBackground(Color.white);
        // Being modal makes show() in showDialog block until dispose is called, so ok and font are
        // read only after the user has finished.
        setModal(true);
        setTitle("Schriftart auswählen");
        getContentPane().setLayout(borderLayout2);
        jPanel1.setLayout(borderLayout3);
        jNamesBox.setText("Nur Namen anzeigen");
        jNamesBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jNamesBox_actionPerformed(e);
            }
        });
        jFontList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jFontList_valueChanged(e);
            }
        });
        jAttributesPanel.setLayout(gridBagLayout1);
        jAttributesPanel.setMaximumSize(new Dimension(110, 42));
        jAttributesPanel.setMinimumSize(new Dimension(110, 42));
        jAttributesPanel.setPreferredSize(new Dimension(110, 42));
        jBoldBox.setText("Fett");
        jBoldBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBoldBox_actionPerformed(e);
            }
        });
        jItalicBox.setText("Kursiv");
        jItalicBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jItalicBox_actionPerformed(e);
            }
        });
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.add(jAttributesPanel, BorderLayout.EAST);
        jAttributesPanel.add(jExampleTextArea, new GridBagConstraints(0, 3, 3,
                1, 100.0, 100.0, GridBagConstraints.SOUTH,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 19, 30));
        jAttributesPanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        jAttributesPanel.add(jBoldBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        jAttributesPanel.add(jSizeTextField, new GridBagConstraints(2, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jAttributesPanel.add(jItalicBox, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        contentPanel.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jFontScrollPane, BorderLayout.CENTER);
        jFontScrollPane.getViewport().add(jFontList, null);
        jPanel1.add(jNamesBox, BorderLayout.SOUTH);
        contentPanel.add(jButtonPanel, BorderLayout.SOUTH);
        jButtonPanel.add(jOkButton, null);
        jButtonPanel.add(jCancelButton, null);
        jButtonPanel.add(jHelpButton, null);

        // Saved before the names box is checked; setSelected fires no ActionEvent, so the list
        // starts with this default renderer.
        defaultListRenderer = jFontList.getCellRenderer();
        jNamesBox.setSelected(true);
    }

    /**
     * Only disposes, leaving ok false and font at the starting font, so getFont returns the font
     * passed to showDialog.
     */
    void cancel() {
        dispose();
    }

    void jCancelButton_actionPerformed(ActionEvent e) {
        cancel();
    }

    void jOkButton_actionPerformed(ActionEvent e) {
        // The font is rebuilt from the current widgets here rather than taken from the preview, so
        // it matches what is shown.
        ok = true;
        font = createNewFont();
        dispose();
    }

    void jNamesBox_actionPerformed(ActionEvent e) {
        if (jNamesBox.isSelected()) {
            jFontList.setCellRenderer(defaultListRenderer);
        } else {
            jFontList.setCellRenderer(new FontCellRenderer());
        }
        // Drawing every name in its own font can take a while, so a wait cursor is shown; the
        // finally block restores the previous cursor even if painting throws.
        Cursor cursor = getCursor();
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Repaints the list at once with its current graphics, so the switch of renderer is
            // seen without waiting for a later repaint.
            jFontList.update(jFontList.getGraphics());
        } finally {
            setCursor(cursor);
        }
    }

    void jFontList_valueChanged(ListSelectionEvent e) {
        updateExampleText();
    }

    void jBoldBox_actionPerformed(ActionEvent e) {
        updateExampleText();
    }

    void jItalicBox_actionPerformed(ActionEvent e) {
        updateExampleText();
    }

    /**
     * Overridden so we can exit when window is closed
     */
    protected void processWindowEvent(WindowEvent e) {
        // Closing the window counts as cancel, so ok stays false.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }

    /**
     * Overrides Component.getFont, so it returns the chosen font instead of the dialog's own
     * component font; before any showDialog call it returns null.
     */
    public Font getFont() {
        return this.font;
    }

    public boolean showDialog(Font aFont) {
        this.font = aFont;
        // getName may not be one of the family names; in that case the selection does not change.
        // A successful selection fires valueChanged, so the preview is updated before the dialog
        // appears.
        jFontList.setSelectedValue(font.getName(), true);
        show();
        return ok;
    }

    /**
     * Listening on key release means the document already holds the new text when the preview is
     * rebuilt, including after a deletion.
     */
    void jSizeTextField_keyReleased(KeyEvent e) {
        updateExampleText();
    }

    /**
     * Checks each insertion by building the text as it would look afterwards and keeps the edit
     * only if that text parses as a positive int. Deletions are not checked.
     */
    private static class IntTextDocument
            extends PlainDocument {

        IntTextDocument() {
        }

        public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException {
            // A null insertion is ignored.
            if (str == null) {
                return;
            }
            String oldString = getText(0, getLength());
            // For example, inserting "5" at offset 1 of "12" gives "152", and "1520" parses, so
            // the edit is kept; inserting "-" gives "-120", which is negative and refused; "a"
            // fails to parse and is dropped in the catch block, as is a number too long for an
            // int.
            String newString = oldString.substring(0, offs) + str + oldString.substring(offs);

            try {
                // appended zero lets an empty result parse; zero and negative values are rejected
                int nn = Integer.parseInt(newString + "0");
                if (nn <= 0) {
                    return;
                }
                // Only text that passed the check reaches the document.
                super.insertString(offs, str, a);
            } catch (NumberFormatException e) {
            }
        }
    }
}
