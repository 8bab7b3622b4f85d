/*
 * Builds the editor window and shows it on the event dispatch thread, where Swing components must
 * be created.
 */
package de.telrozo.editor;

import javax.swing.SwingUtilities;

/**
 * Starts the editor.
 */
public class EditorApplication {
  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new EditorFrame().setVisible(true);
      }
    });
  }
}
