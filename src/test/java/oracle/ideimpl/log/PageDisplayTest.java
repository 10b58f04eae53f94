/*
 * Checks how the tabbed page lays out the selected log page in the docked window. The tab bar sits
 * at the bottom of the tabbed page's GUI, and the page fills the space above it. A scrollable page
 * is wrapped in a shared scroll pane, whose vertical bar sits beside it in the GUI and whose
 * horizontal bar moves into the tab bar. A page that is its own scroll pane has its vertical bar
 * taken over the same way, and any other component is added as it is. Top and bottom components,
 * or else a toolbar, frame the page.
 */
package oracle.ideimpl.log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.ide.controls.ScrollableTabBar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * How TabbedPageImpl lays a page out in the docked log window of the 800x600 main window.
 */
class PageDisplayTest extends LogTestSupport
{
  /**
   * The tabbed page's container, read after docking.
   */
  private Container _gui;
  /**
   * The bar that holds the tab row and sits under the page.
   */
  private ScrollableTabBar _tabBar;

  @BeforeEach
  void dock() throws Throwable
  {
    onEdt(() ->
    {
      dockAndShow();
      _gui = (Container) _manager.getTabbedPage().getGUI();
      // customTab returns the tab row inside the bar, so the bar is its parent.
      _tabBar = (ScrollableTabBar) customTab().getParent();
    });
  }

  /**
   * The page is added and selected in one event-thread task. A second task then checks that the
   * tab bar ends at the bottom of the GUI, and it runs after the work the first task queued.
   */
  private void show(TestPage page) throws Throwable
  {
    onEdt(() ->
    {
      _manager.addPage(page);
      _manager.getLogWindowImpl().selectPage(page);
    });
    // let the layout run
    onEdt(() -> assertEquals(_gui.getHeight(), _tabBar.getY() + _tabBar.getHeight()));
  }

  private static JScrollPane scrollPaneOf(Component c)
  {
    return (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, c);
  }

  @Test
  void aScrollablePageGetsTheSharedScrollPaneAndScrollbarsAsItsContentNeeds() throws Throwable
  {
    JTextArea area = new JTextArea("short");
    show(new TestPage("Scrolled", area, true));
    // The page gave a bare text area, so the area's nearest scroll pane is the one the tabbed page
    // supplies.
    JScrollPane pane = scrollPaneOf(area);
    onEdt(() ->
    {
      assertSame(_gui, pane.getParent());
      // The scroll pane fills the GUI from the top down to the tab bar's y.
      assertEquals(new Rectangle(0, 0, _gui.getWidth(), _tabBar.getY()), pane.getBounds());
      assertFalse(pane.getVerticalScrollBar().isShowing());
      assertFalse(pane.getHorizontalScrollBar().isShowing());
      // 200 lines overflow the height, so the vertical bar appears after a later layout and is
      // polled for.
      area.setText("line\n".repeat(200));
    });
    waitFor(() -> pane.getVerticalScrollBar().isShowing());
    onEdt(() ->
    {
      // The vertical bar is a child of the GUI, placed right of the pane. Pane width plus bar
      // width equals the GUI width.
      assertSame(_gui, pane.getVerticalScrollBar().getParent());
      assertEquals(pane.getWidth(), pane.getVerticalScrollBar().getX());
      assertEquals(_gui.getWidth(), pane.getWidth() + pane.getVerticalScrollBar().getWidth());
      assertFalse(pane.getHorizontalScrollBar().isShowing());
      // One 500-character line needs width but not height, so the horizontal bar shows and the
      // vertical one goes.
      area.setText("x".repeat(500));
    });
    waitFor(() -> pane.getHorizontalScrollBar().isShowing() &&
      !pane.getVerticalScrollBar().isShowing());
    onEdt(() ->
    {
      // The horizontal bar lives in the tab bar, and the pane gets the GUI's whole width back.
      assertSame(_tabBar, pane.getHorizontalScrollBar().getParent());
      assertEquals(_gui.getWidth(), pane.getWidth());
    });
  }

  @Test
  void aPageWithItsOwnScrollPaneIsShownInItWithItsScrollbarsTakenOver() throws Throwable
  {
    JTextArea area = new JTextArea("line\n".repeat(200));
    JScrollPane own = new JScrollPane(area);
    // scrollable is false because the page component is itself a JScrollPane.
    show(new TestPage("Own", own, false));
    waitFor(() -> own.getVerticalScrollBar().isShowing());
    onEdt(() ->
    {
      assertSame(_gui, own.getParent());
      // The page's own scroll pane is added directly to the GUI, and its vertical bar is moved
      // into the GUI beside it.
      assertSame(_gui, own.getVerticalScrollBar().getParent());
      // one pixel over the scroll pane's top edge, and one over the tab bar
      assertEquals(new Rectangle(own.getWidth(), -1, _gui.getWidth() - own.getWidth(),
        _tabBar.getY() + 2), own.getVerticalScrollBar().getBounds());
      assertFalse(own.getHorizontalScrollBar().isShowing());
      // With short text the vertical bar hides and the scroll pane widens to the full GUI width.
      area.setText("short");
    });
    waitFor(() -> !own.getVerticalScrollBar().isShowing());
    onEdt(() -> assertEquals(_gui.getWidth(), own.getWidth()));
  }

  @Test
  void anyOtherPageIsAddedAsItIs() throws Throwable
  {
    JPanel panel = new JPanel();
    // A 2000x2000 preferred size is larger than the 800x600 main window. The panel is still sized
    // to the space above the tab bar, with no scroll pane around it.
    panel.setPreferredSize(new Dimension(2000, 2000));
    show(new TestPage("Plain", panel, false));
    onEdt(() ->
    {
      assertSame(_gui, panel.getParent());
      assertEquals(new Rectangle(0, 0, _gui.getWidth(), _tabBar.getY()), panel.getBounds());
      // Only the panel and the tab bar show, so any scroll pane or scrollbar left in the GUI is
      // hidden.
      for (Component c : _gui.getComponents())
        assertSame(c.isShowing(), c == panel || c == _tabBar, c.toString());
    });
  }

  @Test
  void topAndBottomComponentsOrElseTheToolbarFrameThePage() throws Throwable
  {
    TestPage framed = new TestPage("Framed");
    framed._top = new JLabel("top");
    framed._bottom = new JLabel("bottom");
    show(framed);
    onEdt(() ->
    {
      JScrollPane pane = scrollPaneOf(framed.getGUI());
      // The top component takes its preferred height at y 0, and the scroll pane starts right
      // below it. The bottom component sits under the pane and ends at the tab bar.
      int topHeight = framed._top.getPreferredSize().height;
      assertEquals(new Rectangle(0, 0, _gui.getWidth(), topHeight), framed._top.getBounds());
      assertEquals(topHeight, pane.getY());
      assertEquals(new Rectangle(0, pane.getY() + pane.getHeight(), pane.getWidth(),
        framed._bottom.getPreferredSize().height), framed._bottom.getBounds());
      assertEquals(_tabBar.getY(), framed._bottom.getY() + framed._bottom.getHeight());
    });

    TestPage tooled = new TestPage("Tooled");
    tooled._toolbar = new JLabel("toolbar");
    show(tooled);
    onEdt(() ->
    {
      // Selecting another page removes the previous page's top and bottom components from the GUI.
      assertNull(framed._top.getParent());
      assertNull(framed._bottom.getParent());
      // With no top component, the toolbar takes the top row and the scroll pane starts under it.
      assertEquals(new Rectangle(0, 0, _gui.getWidth(), tooled._toolbar.getPreferredSize().height),
        tooled._toolbar.getBounds());
      assertEquals(tooled._toolbar.getHeight(), scrollPaneOf(tooled.getGUI()).getY());
    });
  }
}
