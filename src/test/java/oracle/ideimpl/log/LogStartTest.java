/*
 * Checks what TabbedLogManager holds once LogTestSupport has started it. It is the registered
 * LogManager, and its only page is the Messages page, which the log window shows and whose tab
 * cannot be closed. Installing LogDockableFactory yields the manager's log window, docked inside
 * the main window. A java.util.logging record written afterwards reaches the Messages page.
 */
package oracle.ideimpl.log;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.docking.Dockable;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogPage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LogStartTest extends LogTestSupport
{
  @Test
  void startShowsMessagesDocksTheWindowAndForwardsLogging() throws Throwable
  {
    onEdt(() ->
    {
      assertSame(_manager, LogManager.getLogManager());
      LogPage msgPage = _manager.getMsgPage();
      assertArrayEquals(new LogPage[] { msgPage }, _manager.getPages());
      assertSame(msgPage, _manager.getLogWindowImpl().getPage());
      assertFalse(((DefaultCustomTabPage) _manager.getTabbedPage().getTabPageForLogPage(msgPage))
        .isCloseable());

      LogDockableFactory factory = new LogDockableFactory();
      factory.install();
      Dockable dockable = factory.getDockable(null);
      assertSame(_manager.getLogWindow(), dockable);
      assertTrue(SwingUtilities.isDescendingFrom(dockable.getGUI(), Ide.getMainWindow()));
    });

    // The record is logged from the test thread, so its text reaches the page asynchronously and
    // is polled for.
    Logger.getLogger("start").info("logged after the start");
    waitFor(() -> text(_manager.getMsgPage()).contains("logged after the start"));
  }
}
