/*
 * Helpers that let JUnit tests drive Swing code: edt runs a step on the event dispatch thread and
 * carries its failure back to the test thread, and waitFor polls a check there. find and field
 * reach components and private fields. An Answer must exist before a step opens a modal dialog,
 * because the dialog blocks that step; its timer then closes the dialog from inside the dialog's
 * own event loop. Each Answer has to be stopped, or it goes on answering dialogs of later steps.
 */
package de.telrozo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs test steps on the event dispatch thread and answers the modal dialogs they open.
 */
public abstract class SwingTestSupport {

  public static abstract class Step {
    public abstract void run() throws Exception;
  }

  public static abstract class Check {
    public abstract boolean ok() throws Exception;
  }

  /**
   * Uses invokeAndWait, so the caller blocks until the step is done; calling it from the event
   * dispatch thread itself makes invokeAndWait throw an Error.
   */
  public static void edt(final Step step) throws Exception {
    final Exception[] failure = new Exception[1];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            step.run();
          } catch (Exception ex) {
            // Exceptions are kept here and rethrown on the calling thread once invokeAndWait has
            // returned.
            failure[0] = ex;
          }
        }
      });
    } catch (InvocationTargetException ex) {
      // Exceptions are caught inside the runnable, so the cause here is expected to be an Error
      // such as a failed assertion.
      throw (Error)ex.getCause();
    }
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  /** Polls the check on the event dispatch thread until it holds, for at most ten seconds. */
  public static boolean waitFor(final Check check) throws Exception {
    final boolean[] ok = new boolean[1];
    // With 200 rounds of 50 ms, the first check runs after 50 ms and the last after about ten
    // seconds; the loop ends at the first true.
    for (int ii = 0; ii < 200 && !ok[0]; ii++) {
      Thread.sleep(50);
      edt(new Step() {
        public void run() throws Exception {
          ok[0] = check.ok();
        }
      });
    }
    return ok[0];
  }

  public static Component find(Container root, Class type, String text) {
    Component[] components = root.getComponents();
    for (int ii = 0; ii < components.length; ii++) {
      Component c = components[ii];
      // With text null, any component of the type matches; with text, only an AbstractButton with
      // that label matches. The search is depth first, so the first match in component order wins.
      if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())))) {
        return c;
      }
      if (c instanceof Container) {
        Component found = find((Container)c, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public static Object field(Object owner, String name) throws Exception {
    // getDeclaredField looks only at the runtime class, so a field inherited from a superclass
    // throws NoSuchFieldException.
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  /**
   * While it runs, answers every option pane that shows up with the given value (and input), and
   * keeps the messages. Subclasses answer other dialogs in handle.
   */
  public static class Answer implements ActionListener {
    public List messages = new ArrayList();
    public Object value;
    String input;
    /**
     * The Swing timer fires on the event dispatch thread every 50 ms, also while a modal dialog
     * runs its own event loop.
     */
    Timer timer = new Timer(50, this);

    public Answer(Object aValue, String aInput) {
      value = aValue;
      input = aInput;
      timer.start();
    }

    public void actionPerformed(ActionEvent e) {
      Window[] windows = Window.getWindows();
      for (int ii = 0; ii < windows.length; ii++) {
        if (windows[ii] instanceof JDialog && windows[ii].isShowing()) {
          handle((JDialog)windows[ii]);
        }
      }
    }

    protected void handle(JDialog dialog) {
      JOptionPane pane = (JOptionPane)find(dialog, JOptionPane.class, null);
      if (pane != null) {
        messages.add(String.valueOf(pane.getMessage()));
        // The input is set before the value because setting the value closes the pane, and an
        // input dialog returns whatever input it holds at that moment.
        if (input != null) {
          pane.setInputValue(input);
        }
        pane.setValue(value);
      }
    }

    public List stop() {
      timer.stop();
      return messages;
    }
  }

  /** Picks the given files in a file chooser, or cancels it when there are none. */
  public static class ChooserAnswer extends Answer {
    File[] files;
    public JFileChooser chooser = null;
    public int shown = 0;

    public ChooserAnswer(File[] someFiles) {
      // Option panes that appear alongside the chooser are answered with NO_OPTION.
      super(Integer.valueOf(JOptionPane.NO_OPTION), null);
      files = someFiles;
    }

    protected void handle(JDialog dialog) {
      JFileChooser fc = (JFileChooser)find(dialog, JFileChooser.class, null);
      if (fc == null) {
        super.handle(dialog);
        return;
      }
      // The last chooser handled stays here after it closes, so tests can read its filters; shown
      // counts how many choosers appeared.
      chooser = fc;
      shown++;
      if (files == null) {
        fc.cancelSelection();
        return;
      }
      if (fc.isMultiSelectionEnabled()) {
        fc.setSelectedFiles(files);
      } else {
        // A single-selection chooser gets only the first file.
        fc.setSelectedFile(files[0]);
      }
      fc.approveSelection();
    }
  }
}
