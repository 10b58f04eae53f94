// Plain stand-in for the IDE host: a row of tabs painted from a ListModel of tab pages.
package oracle.ide.controls.customtab;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CustomTab extends JComponent implements ListDataListener
{
  private static final int PAD = 6;
  private static final int CLOSE_SIZE = 8;

  private ListModel _model;
  private int _selectedPage = -1;
  private Action _closeAction;
  private boolean _ctrlClickCloseEnabled;
  private final Set<CustomTabPage> _highlighted = new HashSet<>();

  public CustomTab()
  {
    setFont(UIManager.getFont("Label.font"));
    ToolTipManager.sharedInstance().registerComponent(this);
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        int index = getPageAt(e.getPoint());
        if (index == -1 || !SwingUtilities.isLeftMouseButton(e))
          return;
        // a closeable tab closes from its close mark, or from a ctrl-click when enabled
        if (getTab(index).isCloseable() && (getCloseMarkBounds(index).contains(e.getPoint()) ||
            (_ctrlClickCloseEnabled && e.isControlDown())))
          _closeAction.actionPerformed(
            new ActionEvent(getTab(index), ActionEvent.ACTION_PERFORMED, null));
        else
          setSelectedPage(index);
      }
    });
  }

  public ListModel getModel()
  {
    return _model;
  }

  public void setModel(ListModel model)
  {
    _model = model;
    _model.addListDataListener(this);
  }

  public int getPageCount()
  {
    return _model.getSize();
  }

  public CustomTabPage getPage(int index)
  {
    return (index >= 0 && index < getPageCount() ? getTab(index) : null);
  }

  private DefaultCustomTabPage getTab(int index)
  {
    return (DefaultCustomTabPage) _model.getElementAt(index);
  }

  public int searchPage(CustomTabPage page)
  {
    for (int i = 0; i < getPageCount(); i++)
    {
      if (getTab(i) == page)
        return i;
    }
    return -1;
  }

  public int getSelectedPage()
  {
    return _selectedPage;
  }

  // Selects the tab and tells the selection listeners, with index as the event's first index.
  public void setSelectedPage(int index)
  {
    _selectedPage = index;
    repaint();
    ListSelectionEvent event = new ListSelectionEvent(this, index, index, false);
    for (ListSelectionListener listener : listenerList.getListeners(ListSelectionListener.class))
      listener.valueChanged(event);
  }

  public void addSelectionListener(ListSelectionListener listener)
  {
    listenerList.add(ListSelectionListener.class, listener);
  }

  public int getPageAt(Point point)
  {
    for (int i = 0; i < getPageCount(); i++)
    {
      if (getTabBounds(i).contains(point))
        return i;
    }
    return -1;
  }

  public void setHighlighted(int index, boolean highlighted)
  {
    if (highlighted)
      _highlighted.add(getPage(index));
    else
      _highlighted.remove(getPage(index));
    repaint();
  }

  public void setCloseAction(Action closeAction)
  {
    _closeAction = closeAction;
  }

  public void setCtrlClickCloseEnabled(boolean enabled)
  {
    _ctrlClickCloseEnabled = enabled;
  }

  public void setGapBeforeTabs(int gap)
  {
  }

  public void setPosition(int position)
  {
  }

  public void setTabComponentOwner(Component owner)
  {
  }

  private int getTabWidth(DefaultCustomTabPage tab)
  {
    Icon icon = tab.getIcon();
    return PAD + (icon != null ? icon.getIconWidth() + PAD : 0) +
      getFontMetrics(getFont()).stringWidth(tab.getLabel()) +
      (tab.isCloseable() ? PAD + CLOSE_SIZE : 0) + PAD;
  }

  private Rectangle getTabBounds(int index)
  {
    int x = 0;
    for (int i = 0; i < index; i++)
      x += getTabWidth(getTab(i));
    return new Rectangle(x, 0, getTabWidth(getTab(index)), getPreferredSize().height);
  }

  private Rectangle getCloseMarkBounds(int index)
  {
    Rectangle tab = getTabBounds(index);
    return new Rectangle(tab.x + tab.width - PAD - CLOSE_SIZE, tab.y + (tab.height - CLOSE_SIZE) / 2,
      CLOSE_SIZE, CLOSE_SIZE);
  }

  @Override
  public Dimension getPreferredSize()
  {
    int width = 0;
    for (int i = 0; i < getPageCount(); i++)
      width += getTabWidth(getTab(i));
    return new Dimension(width, getFontMetrics(getFont()).getHeight() + 2 * PAD);
  }

  @Override
  public String getToolTipText(MouseEvent e)
  {
    int index = getPageAt(e.getPoint());
    return (index != -1 ? getTab(index).getTooltip() : null);
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    FontMetrics metrics = g.getFontMetrics(getFont());
    for (int i = 0; i < getPageCount(); i++)
    {
      DefaultCustomTabPage tab = getTab(i);
      Rectangle bounds = getTabBounds(i);
      g.setColor(i == _selectedPage ? Color.WHITE :
        (_highlighted.contains(tab) ? Color.ORANGE : Color.LIGHT_GRAY));
      g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      g.setColor(Color.GRAY);
      g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
      int x = bounds.x + PAD;
      if (tab.getIcon() != null)
      {
        tab.getIcon().paintIcon(this, g, x, bounds.y + (bounds.height - tab.getIcon().getIconHeight()) / 2);
        x += tab.getIcon().getIconWidth() + PAD;
      }
      g.setColor(Color.BLACK);
      g.setFont(getFont());
      g.drawString(tab.getLabel(), x, bounds.y + PAD + metrics.getAscent());
      if (tab.isCloseable())
      {
        Rectangle mark = getCloseMarkBounds(i);
        g.drawLine(mark.x, mark.y, mark.x + CLOSE_SIZE, mark.y + CLOSE_SIZE);
        g.drawLine(mark.x, mark.y + CLOSE_SIZE, mark.x + CLOSE_SIZE, mark.y);
      }
    }
  }

  // An insert before the selected tab shifts the selection with it.
  public void intervalAdded(ListDataEvent e)
  {
    if (_selectedPage >= e.getIndex0())
      _selectedPage += e.getIndex1() - e.getIndex0() + 1;
    revalidate();
    repaint();
  }

  // When the selected tab goes, the tab now at its index (or the last) is selected.
  public void intervalRemoved(ListDataEvent e)
  {
    if (_selectedPage > e.getIndex1())
      _selectedPage -= e.getIndex1() - e.getIndex0() + 1;
    else if (_selectedPage >= e.getIndex0())
      setSelectedPage(Math.min(e.getIndex0(), getPageCount() - 1));
    revalidate();
    repaint();
  }

  public void contentsChanged(ListDataEvent e)
  {
    revalidate();
    repaint();
  }
}
