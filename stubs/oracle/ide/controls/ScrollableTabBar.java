// Plain stand-in for the IDE host: a tab row with a custom component (such as a scrollbar) beside it.
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.DefaultCustomTabPage;

public class ScrollableTabBar extends JComponent
{
  private final CustomTab _tabs = new CustomTab();
  private Component _customComponent;
  private boolean _hideSingleTab;

  public ScrollableTabBar()
  {
    add(_tabs);
  }

  public CustomTab getTabs()
  {
    return _tabs;
  }

  public void setCustomComponent(Component customComponent)
  {
    if (_customComponent != null)
      remove(_customComponent);
    _customComponent = customComponent;
    if (customComponent != null)
      add(customComponent);
    revalidate();
    repaint();
  }

  public void setHideSingleTab(boolean hideSingleTab)
  {
    _hideSingleTab = hideSingleTab;
  }

  // Pops up the tab labels; choosing one selects its tab.
  public void showDropDownMenu()
  {
    JPopupMenu menu = new JPopupMenu();
    for (int i = 0; i < _tabs.getPageCount(); i++)
    {
      final int index = i;
      JMenuItem item = menu.add(((DefaultCustomTabPage) _tabs.getPage(i)).getLongLabel());
      item.addActionListener(e -> _tabs.setSelectedPage(index));
    }
    if (isShowing())
      menu.show(this, 0, 0);
  }

  public void ensureSelectedTabVisible()
  {
  }

  @Override
  public Dimension getPreferredSize()
  {
    return _tabs.getPreferredSize();
  }

  // The tabs take their preferred width and the custom component the rest of the row.
  @Override
  public void doLayout()
  {
    boolean showTabs = !(_hideSingleTab && _tabs.getPageCount() == 1);
    int tabsWidth = (showTabs ? Math.min(_tabs.getPreferredSize().width, getWidth()) : 0);
    _tabs.setVisible(showTabs);
    _tabs.setBounds(0, 0, tabsWidth, getHeight());
    if (_customComponent != null)
      _customComponent.setBounds(tabsWidth, 0, getWidth() - tabsWidth, getHeight());
  }
}
