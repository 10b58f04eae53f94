package oracle.ideimpl.log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.Version;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ScrollableTabBar;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.ViewId;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogPage;
import oracle.javatools.icons.OracleIcons;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts a TabbedLogManager on the event thread as the host does, and gives the tests pages and
 * ways to reach its tabs.
 */
abstract class LogTestSupport
{
  protected TabbedLogManager _manager;

  @BeforeEach
  void startManager() throws Throwable
  {
    onEdt(() ->
    {
      // This action must exist before the manager is built, because the manager joins it as a
      // controller.
      IdeAction.get(EditorManager.SHOW_DROPDOWN_CMD_ID, null, "Show Tab List", null, null, null,
        null, true);
      // DEBUG_BUILD is static and a test sets it to 1. Resetting it here makes default visibility
      // start from 0 again.
      Version.DEBUG_BUILD = 0;
      // The main window is shared by all tests. Removing what earlier tests docked or focused
      // gives each test an empty frame.
      Ide.getMainWindow().setVisible(false);
      Ide.getMainWindow().getContentPane().removeAll();
      Ide.getMainWindow().setLastActiveView(null);
      _manager = new TabbedLogManager();
    });
    // let the manager's queued start-up work run
    onEdt(() -> {});
  }

  @AfterEach
  void stopManager()
  {
    // Without this, forwarding of java.util.logging outlives the test and writes into the next
    // test's manager.
    _manager.stopJavaLogging();
  }

  static void onEdt(Runnable task) throws Throwable
  {
    try
    {
      SwingUtilities.invokeAndWait(task);
    }
    catch (InvocationTargetException e)
    {
      // Throwing the task's own exception lets a failed assertion inside the task fail the test
      // with its own message.
      throw e.getCause();
    }
  }

  static void waitFor(BooleanSupplier condition) throws Throwable
  {
    boolean[] met = new boolean[1];
    // This polls every 50 ms, up to 100 times, which is about 5 s. The condition is always read on
    // the event thread.
    for (int i = 0; i < 100 && !met[0]; i++)
    {
      Thread.sleep(50);
      onEdt(() -> met[0] = condition.getAsBoolean());
    }
    assertTrue(met[0], "condition not met in time");
  }

  static IdeAction action(int cmdId)
  {
    return IdeAction.get(cmdId, null, "Command " + cmdId, null, null, null, null, true);
  }

  // The tab row, found in the tabbed page's GUI.
  CustomTab customTab()
  {
    for (Component c : ((Container) _manager.getTabbedPage().getGUI()).getComponents())
    {
      if (c instanceof ScrollableTabBar)
        return ((ScrollableTabBar) c).getTabs();
    }
    // This happens when the tabbed page's GUI has no ScrollableTabBar.
    return null;
  }

  static String text(LogPage page)
  {
    return ((JTextArea) page.getLogPageView().getGUI()).getText();
  }

  // The log pages in tab order.
  List<Object> tabOrder()
  {
    List<Object> pages = new ArrayList<>();
    for (int i = 0; i < customTab().getPageCount(); i++)
      pages.add(((DefaultCustomTabPage) customTab().getPage(i)).getUserObject());
    return pages;
  }

  // Docks the log window into the main window and shows it, as the host does.
  void dockAndShow()
  {
    new LogDockableFactory().install();
    _manager.showLog();
  }

  // The bounds of a page's tab in the tab row.
  Rectangle tabBounds(LogPage page)
  {
    CustomTab tab = customTab();
    int index = tab.searchPage(_manager.getTabbedPage().getTabPageForLogPage(page));
    // The first loop scans from x = 0 to the first pixel of the tab. The second widens until the
    // next pixel belongs to another tab or to none. The page's tab must be in the row.
    Rectangle bounds = new Rectangle(0, 0, 1, tab.getPreferredSize().height);
    while (tab.getPageAt(bounds.getLocation()) != index)
      bounds.x++;
    while (tab.getPageAt(new Point(bounds.x + bounds.width, 0)) == index)
      bounds.width++;
    return bounds;
  }

  // Presses the mouse on a tab: at its middle, or on its close mark at its right end.
  void pressOnTab(LogPage page, int button, int modifiers, boolean onCloseMark)
  {
    Rectangle bounds = tabBounds(page);
    // The close mark is taken to lie 10 pixels in from the tab's right edge.
    int x = (onCloseMark ? bounds.x + bounds.width - 10 : (int) bounds.getCenterX());
    // The press counts as a popup trigger only for BUTTON3, so a right press opens the tab menu.
    customTab().dispatchEvent(new MouseEvent(customTab(), MouseEvent.MOUSE_PRESSED,
      System.currentTimeMillis(), modifiers, x, bounds.height / 2, 1,
      button == MouseEvent.BUTTON3, button));
  }

  // The item with this text in the popup menu that is showing.
  static JMenuItem popupItem(String text)
  {
    // A popup menu must be showing. Item 0 of the selected path is that popup.
    MenuElement popup = MenuSelectionManager.defaultManager().getSelectedPath()[0];
    for (MenuElement item : popup.getSubElements())
    {
      if (text.equals(((JMenuItem) item).getText()))
        return (JMenuItem) item;
    }
    return null;
  }

  /**
   * A log page over a given component, with optional top, bottom and toolbar components.
   */
  static class TestPage extends AbstractLogPage
  {
    /**
     * log and clearAll cast this to JTextArea, so pages that use them must wrap a text area.
     */
    final JComponent _gui;
    Component _top;
    Component _bottom;
    Component _toolbar;

    TestPage(String name, JComponent gui, boolean scrollable)
    {
      super(new ViewId(name, name), OracleIcons.getIcon(name), scrollable);
      _gui = gui;
    }

    TestPage(String name)
    {
      this(name, new JTextArea(), true);
    }

    public Component getGUI()
    {
      return _gui;
    }

    public void log(Object msg)
    {
      ((JTextArea) _gui).append(msg + "\n");
    }

    public void clearAll()
    {
      ((JTextArea) _gui).setText("");
    }

    public Component getTopComponent()
    {
      return _top;
    }

    public Component getBottomComponent()
    {
      return _bottom;
    }

    public Component getToolbar()
    {
      return _toolbar;
    }
  }
}
