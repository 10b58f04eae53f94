// Plain stand-in for the IDE host: the log manager base with its pages, recognizers and context menu.
package oracle.ide.log;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;

public abstract class AbstractLogManager extends LogManager
{
  private final List<LogPage> _pages = new ArrayList<>();
  private final List<LogRecognizer> _recognizers = new ArrayList<>();
  private final ContextMenu _contextMenu = new ContextMenu();

  public void addPage(LogPage page)
  {
    _pages.add(page);
  }

  public void removePage(LogPage page)
  {
    _pages.remove(page);
  }

  // The live list: the host adds its recognizers here.
  public List<LogRecognizer> getLogRecognizers()
  {
    return _recognizers;
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  // Shows the context menu on a right-button press in the owner.
  protected void installMouseListener(LogOwner owner)
  {
    owner.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        if (SwingUtilities.isRightMouseButton(e))
          getContextMenu().show(getContext(e));
      }
    });
  }

  protected abstract Context getContext(EventObject event);
}
