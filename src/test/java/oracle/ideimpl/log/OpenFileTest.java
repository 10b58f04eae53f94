/*
 * Drives TabbedLogManager's Open File command end to end with real files in a temporary directory.
 * The command is queued with invokeLater, and the chooser it opens is found by searching the
 * showing windows. The test then sets a file in the chooser and approves or cancels. A recognized
 * text file becomes a new selected tab holding the file's lines, and a cancel adds nothing. An
 * unknown or undecodable file raises an error dialog whose message and title are checked before
 * the dialog is closed.
 */
package oracle.ideimpl.log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import example.LogWindowExample;

import oracle.ide.controller.IdeAction;
import oracle.ide.log.LogManager;
import oracle.ide.resource.LogArb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenFileTest extends LogTestSupport
{
  @TempDir
  Path _dir;

  // A component of this type in a window that is showing, or null.
  private static <T> T showing(Class<T> type)
  {
    for (Window window : Window.getWindows())
    {
      // Only showing windows are searched, so a disposed dialog no longer counts and showing
      // returns null once it closes.
      T found = (window.isShowing() ? find(window, type) : null);
      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * A depth-first search that returns the component itself when it matches, before its children. A
   * component that is not a container has no children to search.
   */
  private static <T> T find(Component c, Class<T> type)
  {
    if (type.isInstance(c))
      return type.cast(c);
    for (Component child : (c instanceof Container ? ((Container) c).getComponents() : new Component[0]))
    {
      T found = find(child, type);
      if (found != null)
        return found;
    }
    return null;
  }

  // Runs OPEN_FILE as the Log menu does, then picks the file in the chooser and approves or cancels.
  private void choose(Path file, boolean approve) throws Throwable
  {
    // invokeLater queues the command and returns at once, so the test thread is free to wait for
    // the chooser.
    SwingUtilities.invokeLater(() -> _manager.handleEvent(action(LogManager.OPEN_FILE_CMD_ID), null));
    waitFor(() -> showing(JFileChooser.class) != null);
    onEdt(() ->
    {
      JFileChooser chooser = showing(JFileChooser.class);
      chooser.setSelectedFile(file.toFile());
      if (approve)
        chooser.approveSelection();
      else
        chooser.cancelSelection();
    });
  }

  private void closeErrorDialog(int message) throws Throwable
  {
    waitFor(() -> showing(JOptionPane.class) != null);
    onEdt(() ->
    {
      JOptionPane pane = showing(JOptionPane.class);
      assertEquals(LogArb.getString(message), pane.getMessage());
      // Every error dialog has LogArb string 33 as its title, whatever the message.
      assertEquals(LogArb.getString(33), ((java.awt.Dialog) SwingUtilities.getWindowAncestor(pane)).getTitle());
      SwingUtilities.getWindowAncestor(pane).dispose();
    });
    // Waiting until the dialog is gone keeps the next check from finding it.
    waitFor(() -> showing(JOptionPane.class) == null);
  }

  @Test
  void openFileAddsARecognizedFileAsATabAndReportsTheRest() throws Throwable
  {
    Path log = Files.write(_dir.resolve("build.log"), List.of("first line", "second line"));
    Path unknown = Files.write(_dir.resolve("data.bin"), new byte[] { 1 });
    Path broken = Files.write(_dir.resolve("broken.log"), new byte[] { (byte) 0xff, (byte) 0xfe });
    IdeAction open = action(LogManager.OPEN_FILE_CMD_ID);
    onEdt(() ->
    {
      _manager.update(open, null);
      // With no recognizers the command is disabled, and adding TextLogRecognizer enables it.
      assertFalse(open.isEnabled());
      _manager.getLogRecognizers().add(new LogWindowExample.TextLogRecognizer());
      _manager.update(open, null);
      assertTrue(open.isEnabled());
      dockAndShow();
    });

    choose(log, true);
    // The page count goes from 1, the Messages page alone, to 2.
    waitFor(() -> _manager.getPageCount() == 2);
    onEdt(() ->
    {
      assertEquals("build.log", _manager.getSelectedPage().getTabName());
      assertEquals("first line\nsecond line\n", text(_manager.getSelectedPage()));
    });

    // Cancelling leaves two pages and shows no error dialog.
    choose(log, false);
    onEdt(() ->
    {
      assertEquals(2, _manager.getPageCount());
      assertNull(showing(JOptionPane.class));
    });

    // data.bin has no recognized suffix and gets one message. broken.log is recognized, but its
    // bytes are not valid text, so reading fails with another message. Neither file adds a tab.
    choose(unknown, true);
    closeErrorDialog(32);
    choose(broken, true);
    closeErrorDialog(34);
    onEdt(() -> assertEquals(2, _manager.getPageCount()));
  }
}
