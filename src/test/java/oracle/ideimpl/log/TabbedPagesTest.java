/*
 * Tests the tab row of the tabbed log page. It covers adding, selecting, renaming, highlighting,
 * replacing and removing pages, and closing through the close mark, Ctrl-click, the tab popup and
 * the close commands. It also covers the Clear, navigation and tab-list commands that the manager
 * handles. Every test starts from addPages, so the tabs are Messages, A and B, and every way of
 * closing shown here leaves Messages in place. Commands go through the manager's update and
 * handleEvent, and mouse input reaches the tab row as synthetic events at positions found by
 * tabBounds.
 */
package oracle.ideimpl.log;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.editor.EditorManager;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogPage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TabbedPagesTest extends LogTestSupport
{
  /**
   * These fields are set by addPages inside each test's event-thread task.
   */
  private LogPage _msg;
  private TestPage _a;
  private TestPage _b;

  // Messages, A and B as tabs, in that order.
  private void addPages()
  {
    _msg = _manager.getMsgPage();
    _a = new TestPage("A");
    _b = new TestPage("B");
    _manager.addPage(_a);
    _manager.addPage(_b);
  }

  /**
   * Paints the tab row into an image just wide enough to reach the page's tab. It then reads the
   * pixel 2 in from the tab's left edge and 2 down from the top.
   */
  private Color tabColor(LogPage page)
  {
    Rectangle bounds = tabBounds(page);
    BufferedImage image = new BufferedImage(bounds.x + bounds.width, bounds.height,
      BufferedImage.TYPE_INT_RGB);
    // The tab row is sized to the image first, so it paints at that size.
    customTab().setSize(image.getWidth(), image.getHeight());
    customTab().paint(image.getGraphics());
    return new Color(image.getRGB(bounds.x + 2, 2));
  }

  @Test
  void pagesAreTabsThatAreSelectedRetitledAndHighlighted() throws Throwable
  {
    onEdt(() ->
    {
      addPages();
      assertArrayEquals(new LogPage[] { _msg, _a, _b }, _manager.getPages());
      assertEquals(3, _manager.getPageCount());
      DefaultCustomTabPage tabA =
        (DefaultCustomTabPage) _manager.getTabbedPage().getTabPageForLogPage(_a);
      // The tab's label is the page's name, and its icon is the page's tab icon.
      assertEquals("A", tabA.getLabel());
      assertSame(_a.getTabIcon(), tabA.getIcon());

      LogWindowImpl window = _manager.getLogWindowImpl();
      window.selectPage(_a);
      assertSame(_a, _manager.getSelectedPage());
      // Selecting a page puts its GUI inside the window's GUI and takes the previous page's GUI
      // out.
      assertTrue(SwingUtilities.isDescendingFrom(_a.getGUI(), window.getGUI()));
      _manager.getTabbedPage().setSelectedPage(_b);
      assertSame(_b, _manager.getSelectedPage());
      assertTrue(SwingUtilities.isDescendingFrom(_b.getGUI(), window.getGUI()));
      assertFalse(SwingUtilities.isDescendingFrom(_a.getGUI(), window.getGUI()));

      // Renaming changes the label on the existing tab object.
      window.updateTabTitle(_a, "A renamed");
      assertEquals("A renamed", tabA.getLabel());

      // Only the highlighted page's tab is painted orange.
      window.highlightPage(_a);
      assertEquals(Color.ORANGE, tabColor(_a));
      assertNotEquals(Color.ORANGE, tabColor(_msg));
    });
  }

  @Test
  void replacePageTakesTheOldPagesOwnTabPosition() throws Throwable
  {
    onEdt(() ->
    {
      addPages();
      _manager.getTabbedPage().setSelectedPage(_msg);
      TestPage c = new TestPage("C");
      // C takes B's position at the end of the row.
      _manager.replacePage(_b, c);
      assertEquals(List.of(_msg, _a, c), tabOrder());

      // the Messages page stays, and the new page goes next to it
      TestPage d = new TestPage("D");
      _manager.replacePage(_msg, d);
      assertEquals(List.of(d, _msg, _a, c), tabOrder());
    });
  }

  @Test
  void removePageCloseMarkAndCtrlClickCloseAllButMessages() throws Throwable
  {
    onEdt(() ->
    {
      addPages();
      TestPage c = new TestPage("C");
      _manager.addPage(c);
      // Removing C drops its tab, while removing the Messages page leaves the row unchanged.
      _manager.removePage(c);
      _manager.removePage(_msg);
      assertEquals(List.of(_msg, _a, _b), tabOrder());

      // A left press on A's close mark closes A.
      pressOnTab(_a, MouseEvent.BUTTON1, 0, true);
      assertEquals(List.of(_msg, _b), tabOrder());
      // After Ctrl-presses on B and then on Messages, only the Messages page remains.
      pressOnTab(_b, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, false);
      pressOnTab(_msg, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, false);
      assertArrayEquals(new LogPage[] { _msg }, _manager.getPages());
    });
  }

  @Test
  void tabMenuEnablesAndClosesWhatItNames() throws Throwable
  {
    onEdt(() ->
    {
      addPages();
      dockAndShow();
    });
    // The popup checks run in a later event-thread task, after the one that docked and showed the
    // window.
    onEdt(() ->
    {
      // A right press opens the popup for the pressed tab. For Messages, Close is disabled while
      // Close All and Close Others are enabled.
      pressOnTab(_msg, MouseEvent.BUTTON3, 0, false);
      assertFalse(popupItem("Close").isEnabled());
      assertTrue(popupItem("Close All").isEnabled());
      assertTrue(popupItem("Close Others").isEnabled());

      pressOnTab(_a, MouseEvent.BUTTON3, 0, false);
      // Close Others from A's popup removes B and keeps Messages and A.
      popupItem("Close Others").doClick();
      assertEquals(List.of(_msg, _a), tabOrder());

      pressOnTab(_a, MouseEvent.BUTTON3, 0, false);
      // With only Messages and A left, Close Others on A is disabled and Close removes A.
      assertTrue(popupItem("Close").isEnabled());
      assertTrue(popupItem("Close All").isEnabled());
      assertFalse(popupItem("Close Others").isEnabled());
      popupItem("Close").doClick();
      assertEquals(List.of(_msg), tabOrder());

      _manager.addPage(_a);
      _manager.addPage(_b);
    });
    onEdt(() ->
    {
      pressOnTab(_b, MouseEvent.BUTTON3, 0, false);
      // Close All from B's popup leaves only Messages.
      popupItem("Close All").doClick();
      assertEquals(List.of(_msg), tabOrder());
    });
  }

  @Test
  void closeCommandsCloseThePageInContextOthersOrAll() throws Throwable
  {
    onEdt(() ->
    {
      addPages();
      IdeAction close = action(LogManager.CLOSE_LOG_CMD_ID);
      IdeAction closeOthers = action(LogManager.CLOSE_OTHER_LOGS_CMD_ID);

      // Close is disabled while Messages is selected and enabled for any other page.
      _manager.getTabbedPage().setSelectedPage(_msg);
      _manager.update(close, null);
      assertFalse(close.isEnabled());
      _manager.getTabbedPage().setSelectedPage(_b);
      _manager.update(close, null);
      assertTrue(close.isEnabled());

      // With a page's context, Close closes that page, A, even though B is selected. With a null
      // context it closes the selected page, B.
      assertTrue(_manager.handleEvent(close, _a.getContext(null)));
      assertEquals(List.of(_msg, _b), tabOrder());
      assertTrue(_manager.handleEvent(close, null));
      assertEquals(List.of(_msg), tabOrder());
      // Close Others is disabled when Messages is the only page.
      _manager.update(closeOthers, null);
      assertFalse(closeOthers.isEnabled());

      // addPages makes fresh A and B pages after the first ones were closed.
      addPages();
      _manager.getTabbedPage().setSelectedPage(_a);
      _manager.update(closeOthers, null);
      assertTrue(closeOthers.isEnabled());
      // Close Others keeps Messages and the selected A, and Close All then leaves only Messages.
      assertTrue(_manager.handleEvent(closeOthers, null));
      assertEquals(List.of(_msg, _a), tabOrder());
      assertTrue(_manager.handleEvent(action(LogManager.CLOSE_ALL_LOGS_CMD_ID), null));
      assertEquals(List.of(_msg), tabOrder());
    });
  }

  @Test
  void clearEmptiesTheSelectedPageAndIsEnabledByItsContent() throws Throwable
  {
    onEdt(() ->
    {
      addPages();
      IdeAction clear = action(LogManager.CLEAR_LOG_CMD_ID);
      _manager.getTabbedPage().setSelectedPage(_a);
      _a.log("a line");
      // update returns true when the manager sets the action's state. Clear is enabled while the
      // selected text page has text and disabled once the page is empty.
      assertTrue(_manager.update(clear, null));
      assertTrue(clear.isEnabled());
      assertTrue(_manager.handleEvent(clear, null));
      assertEquals("", text(_a));
      _manager.update(clear, null);
      assertFalse(clear.isEnabled());

      DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
      TestPage tree = new TestPage("Tree", new JTree(root), true);
      _manager.addPage(tree);
      _manager.getTabbedPage().setSelectedPage(tree);
      // For a JTree page, Clear follows whether the root has children: disabled for a lone root,
      // enabled once a child is added.
      assertTrue(_manager.update(clear, null));
      assertFalse(clear.isEnabled());
      root.add(new DefaultMutableTreeNode("child"));
      _manager.update(clear, null);
      assertTrue(clear.isEnabled());

      // any other component leaves the state to another controller
      TestPage label = new TestPage("Label", new JLabel("text"), false);
      _manager.addPage(label);
      _manager.getTabbedPage().setSelectedPage(label);
      // update returns false and leaves the enabled state as it was, here still true from the tree
      // page.
      assertFalse(_manager.update(clear, null));
      assertTrue(clear.isEnabled());
    });
  }

  @Test
  void navigationAndTheTabListSelectTabs() throws Throwable
  {
    onEdt(() ->
    {
      addPages();
      dockAndShow();
      // 70 and 71 move the selection one tab toward the first or the last tab and stop at either
      // end. From A, 70 reaches Messages and stays there, and three presses of 71 from Messages
      // end on B.
      IdeAction left = action(70);
      IdeAction right = action(71);
      _manager.getTabbedPage().setSelectedPage(_a);
      _manager.handleEvent(left, null);
      assertSame(_msg, _manager.getSelectedPage());
      _manager.handleEvent(left, null);
      assertSame(_msg, _manager.getSelectedPage());
      _manager.handleEvent(right, null);
      _manager.handleEvent(right, null);
      assertTrue(_manager.handleEvent(right, null));
      assertSame(_b, _manager.getSelectedPage());

      // The manager takes 30 and 31 and keeps them disabled: handleEvent and update both return
      // true, and the action ends up disabled.
      for (int cmdId : new int[] { 30, 31 })
      {
        assertTrue(_manager.handleEvent(action(cmdId), null));
        assertTrue(_manager.update(action(cmdId), null));
        assertFalse(action(cmdId).isEnabled());
      }

      IdeAction dropdown = IdeAction.find(EditorManager.SHOW_DROPDOWN_CMD_ID);
      // The tab-list dropdown is not handled with a context that names no view.
      assertFalse(_manager.handleEvent(dropdown, new Context(null, null)));
    });
    onEdt(() ->
    {
      // With the log window's context, the dropdown shows a popup listing the pages by name, and
      // choosing A selects it.
      assertTrue(_manager.handleEvent(IdeAction.find(EditorManager.SHOW_DROPDOWN_CMD_ID),
        _manager.getLogWindow().getContext(null)));
      popupItem("A").doClick();
      assertSame(_a, _manager.getSelectedPage());
    });
  }
}
