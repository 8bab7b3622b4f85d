package de.telrozo.editor;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTextArea;

/**
 * Prints the whole text of a text area within the page's imageable area, over as many pages as
 * it needs. The pages are laid out by the text area's own printing support.
 */
public class EditorPrintable implements Printable {
  private Printable textPrintable;

  public EditorPrintable(JTextArea aTextArea) {
    textPrintable = aTextArea.getPrintable(null, null);
  }

  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
    return (textPrintable.print(g, pageFormat, pageIndex));
  }
}
