// Plain stand-in for the IDE host: a popup menu whose items run in the context it was shown with.
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.ide.Context;

public class ContextMenu
{
  private final JPopupMenu _popup = new JPopupMenu();
  private final List<ContextMenuListener> _listeners = new ArrayList<>();
  private Context _context;

  public void addContextMenuListener(ContextMenuListener listener)
  {
    _listeners.add(listener);
  }

  public JMenuItem createMenuItem(final IdeAction action)
  {
    // the item runs the action in this menu's context, not in a new one
    return new JMenuItem(action)
    {
      protected void fireActionPerformed(ActionEvent e)
      {
        action.performAction(_context);
      }
    };
  }

  public void add(JMenuItem item)
  {
    _popup.add(item);
  }

  /**
   * Refills the menu through its listeners and pops it up where the context's mouse event was.
   */
  public void show(Context context)
  {
    _context = context;
    _popup.removeAll();
    for (ContextMenuListener listener : _listeners)
      listener.menuWillShow(this);
    MouseEvent event = (MouseEvent) context.getEvent();
    if (event.getComponent().isShowing())
      _popup.show(event.getComponent(), event.getX(), event.getY());
  }
}
