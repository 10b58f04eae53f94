/*
 * Tests LogWindowImpl as returned by the manager, and the forwarding of java.util.logging into the
 * Messages page. The window tests run on the event thread and cover visibility toggling, titles,
 * context and logging that follow the selected page, and a closed state that survives a layout
 * save and load. They also check that activate moves focus only when the focus is outside the
 * selected page. The logging tests find handlers on the root logger and drive stopJavaLogging and
 * startJavaLogging directly. LogTestSupport stops logging again after each test.
 */
package oracle.ideimpl.log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JTextField;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.Version;
import oracle.ide.docking.DockUtil;
import oracle.ide.layout.Layout;
import oracle.ide.log.LogPage;
import oracle.ide.log.QueuedLoggingHandler;
import oracle.ide.model.UpdateMessage;
import oracle.ide.resource.LogArb;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.PropertyAccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LogWindowTest extends LogTestSupport
{
  /**
   * Returns the first root-logger handler of the given type, or null when none is installed.
   */
  private static <T extends Handler> T rootHandler(Class<T> type)
  {
    for (Handler handler : Logger.getLogger("").getHandlers())
    {
      if (type.isInstance(handler))
        return type.cast(handler);
    }
    return null;
  }

  /**
   * requestFocusInWindow only asks for focus, so the focus owner is polled until it changes.
   */
  private static void focus(Component c) throws Throwable
  {
    onEdt(() -> c.requestFocusInWindow());
    waitFor(c::isFocusOwner);
  }

  @Test
  void showHideAndToggleTheWindow() throws Throwable
  {
    onEdt(() ->
    {
      new LogDockableFactory().install();
      // The window is installed but not yet shown.
      assertFalse(_manager.isLogVisible());
    });
    // showLog may be called off the event thread
    _manager.showLog();
    // Because showLog ran off the event thread, both visibility and focus inside the Messages page
    // view are polled for.
    waitFor(() -> _manager.isLogVisible() &&
      GraphicsUtils.isAncestorOfFocusedComponent(_manager.getMsgPage().getLogPageView().getGUI()));
    onEdt(() ->
    {
      _manager.hideLog();
      assertFalse(_manager.isLogVisible());
      // Each toggleLog(null) flips the state: hidden to shown, then back to hidden.
      _manager.toggleLog(null);
      assertTrue(_manager.isLogVisible());
      _manager.toggleLog(null);
      assertFalse(_manager.isLogVisible());
    });
  }

  @Test
  void theWindowShowsTheSelectedPage() throws Throwable
  {
    onEdt(() ->
    {
      LogWindowImpl window = _manager.getLogWindowImpl();
      // The title joins the selected page's name to a LogArb string with a dash.
      assertEquals("Messages - " + LogArb.getString(0), window.getTitleName());
      assertEquals(_manager.getTabbedPage().getTabName(), window.getTabName());
      assertEquals(_manager.getTabbedPage().getToolTip(), window.getToolTip());
      // The menu title is the LOG_WINDOW entry of LogBundle.
      assertEquals(ResourceBundle.getBundle("oracle.ideimpl.log.LogBundle").getString("LOG_WINDOW"),
        window.getMenuTitle());
      assertNotNull(window.getTabIcon());

      boolean[] updated = new boolean[1];
      TestPage a = new TestPage("A")
      {
        public void updateVisibleActions(UpdateMessage updateMessage)
        {
          updated[0] = true;
        }
      };
      _manager.addPage(a);
      // After addPage the title names A, so the added page is also the one the window shows.
      assertEquals("A - " + LogArb.getString(0), window.getTitleName());
      // log and clearAll on the window act on the selected page, A.
      window.log("into A");
      assertEquals("into A\n", text(a));
      window.clearAll();
      assertEquals("", text(a));

      EventObject event = new EventObject(this);
      // The context's view is the selected page, and it carries the given event unchanged.
      Context context = window.getContext(event);
      assertSame(a, context.getView());
      assertSame(event, context.getEvent());
      assertSame(_manager, window.getController());
      // The call is passed through to the selected page's override.
      window.updateVisibleActions(new UpdateMessage());
      assertTrue(updated[0]);
    });
  }

  @Test
  void closedStateIsKeptInTheLayoutAndRespectedBySelectPage() throws Throwable
  {
    onEdt(() ->
    {
      LogWindowImpl window = _manager.getLogWindowImpl();
      Map<String, String> layout = new HashMap<>();
      // This PropertyAccess over a plain map lets the test read what saveLayout writes and feed it
      // back to loadLayout.
      PropertyAccess access = new PropertyAccess()
      {
        public String getProperty(String key, String defaultValue)
        {
          return layout.getOrDefault(key, defaultValue);
        }

        public void setProperty(String key, String value)
        {
          layout.put(key, value);
        }
      };
      window.loadLayout(access);
      assertFalse(window.isClosed());
      // State 3 marks the window closed, and saveLayout then records ClosedByUser as true. State 1
      // clears the flag in memory only, and reloading the saved map closes the window again.
      window.stateChange(3);
      window.saveLayout(access);
      assertEquals("true", layout.get("ClosedByUser"));
      window.stateChange(1);
      assertFalse(window.isClosed());
      window.loadLayout(access);
      assertTrue(window.isClosed());

      // The default visibility follows Version.DEBUG_BUILD. It is 0 with DEBUG_BUILD at 0, as
      // startManager sets it, and 1 once DEBUG_BUILD is 1.
      assertEquals(0, window.getDefaultVisibility(new Layout()));
      Version.DEBUG_BUILD = 1;
      assertEquals(1, window.getDefaultVisibility(new Layout()));

      dockAndShow();
      DockUtil.hideDockableWindow(window);
      TestPage a = new TestPage("A");
      _manager.addPage(a);
      // The window is hidden and still closed, so selecting A changes the selected page without
      // showing it.
      _manager.getTabbedPage().selectPage(a);
      assertSame(a, _manager.getSelectedPage());
      assertFalse(_manager.isLogVisible());
      // Once state 1 clears the closed flag, selecting a page shows the window again.
      window.stateChange(1);
      _manager.getTabbedPage().selectPage(_manager.getMsgPage());
      assertTrue(_manager.isLogVisible());
    });
  }

  @Test
  void activateFocusesTheSelectedPageUnlessTheFocusIsInIt() throws Throwable
  {
    // This text field outside the log window, plus the top and bottom fields in A, give the focus
    // places outside and inside the selected page.
    JTextField elsewhere = new JTextField();
    TestPage a = new TestPage("A");
    a._top = new JTextField("top");
    a._bottom = new JTextField("bottom");
    onEdt(() ->
    {
      Ide.getMainWindow().getContentPane().add(elsewhere, BorderLayout.NORTH);
      dockAndShow();
      _manager.addPage(a);
      _manager.getLogWindowImpl().selectPage(a);
    });
    // For each component within the page, including the tab row, activate must leave the focus
    // where it is.
    for (Component inPage : new Component[] { a._top, a._bottom, customTab() })
    {
      focus(inPage);
      onEdt(() -> _manager.getLogWindowImpl().activate());
      onEdt(() -> assertTrue(inPage.isFocusOwner()));
    }
    // With the focus elsewhere, activate moves it to A's main component. That happens
    // asynchronously, so it is polled for.
    focus(elsewhere);
    onEdt(() -> _manager.getLogWindowImpl().activate());
    waitFor(a.getGUI()::isFocusOwner);
  }

  @Test
  void javaLoggingReachesMessagesUntilStoppedAndAfterARestart() throws Throwable
  {
    LogPage msgPage = _manager.getMsgPage();
    QueuedLoggingHandler handler = rootHandler(QueuedLoggingHandler.class);
    Formatter formatter = handler.getFormatter();
    // Each forwarded record is shown as its message in brackets. The original formatter is
    // restored in finally so that later tests see it.
    handler.setFormatter(new Formatter()
    {
      public String format(LogRecord record)
      {
        return "[" + record.getMessage() + "]";
      }
    });
    try
    {
      Logger logger = Logger.getLogger("forwarding");
      // A record logged while forwarding is stopped is held. startJavaLogging delivers it before
      // returning, so the text is checked without polling.
      _manager.stopJavaLogging();
      logger.info("queued before the start");
      _manager.startJavaLogging();
      assertTrue(text(msgPage).contains("[queued before the start]"));

      // Joining the thread makes sure its record is logged before the null-message record.
      Thread thread = new Thread(() -> logger.info("from another thread"));
      thread.start();
      thread.join();
      // A record with a null message must not show as [null]. The record after it still arrives,
      // so forwarding goes on past it.
      logger.log(new LogRecord(Level.INFO, null));
      logger.info("after the null record");
      waitFor(() -> text(msgPage).contains("[after the null record]"));
      assertTrue(text(msgPage).contains("[from another thread]"));
      assertFalse(text(msgPage).contains("[null]"));

      _manager.stopJavaLogging();
      // a record logged as the interrupt lands may still be taken: log once the poller has ended
      for (Thread poller : Thread.getAllStackTraces().keySet())
      {
        // The poller is found by its thread name, and join waits at most 2000 ms for it to end.
        if (poller.getName().equals("Log Poller"))
          poller.join(2000);
      }
      logger.info("after the stop");
      // A record logged after the stop is still not shown 300 ms later.
      Thread.sleep(300);
      assertFalse(text(msgPage).contains("[after the stop]"));
      _manager.startJavaLogging();
      logger.info("after the restart");
      waitFor(() -> text(msgPage).contains("[after the restart]"));
    }
    finally
    {
      handler.setFormatter(formatter);
    }
  }

  @Test
  void theQueuedHandlerTakesTheConsoleHandlersFilter() throws Throwable
  {
    ConsoleHandler console = rootHandler(ConsoleHandler.class);
    console.setFilter(record -> !record.getMessage().startsWith("hidden"));
    // With the queued handler removed from the root logger, startJavaLogging adds a new one that
    // takes the console handler's filter. Records starting with hidden are therefore dropped.
    Logger.getLogger("").removeHandler(rootHandler(QueuedLoggingHandler.class));
    try
    {
      _manager.stopJavaLogging();
      _manager.startJavaLogging();
      Logger.getLogger("filtered").info("hidden record");
      Logger.getLogger("filtered").info("shown record");
      waitFor(() -> text(_manager.getMsgPage()).contains("shown record"));
      assertFalse(text(_manager.getMsgPage()).contains("hidden record"));
    }
    finally
    {
      console.setFilter(null);
      // The queued handler found here is the one that startJavaLogging added.
      rootHandler(QueuedLoggingHandler.class).setFilter(null);
    }
  }
}
