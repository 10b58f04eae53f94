// Plain stand-in for the IDE host: the dockable log window.
package oracle.ide.log;

import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import oracle.ide.docking.DockUtil;
import oracle.ide.docking.Dockable;
import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public abstract class LogWindow extends View implements Dockable, LogPage, LogOwner
{
  public LogWindow(ViewId id)
  {
    super(id);
  }

  public void setType(int type)
  {
  }

  // Visible only while DockUtil shows it in the main window.
  public boolean isVisible()
  {
    return getGUI().isShowing();
  }

  @Override
  public void show()
  {
    DockUtil.showDockableWindow(this);
  }

  // The docked window's title sits on the border of the panel that DockStation docked it in.
  public void updateTitle(String title)
  {
    Container docked = getGUI().getParent();
    if (docked instanceof JComponent)
      ((JComponent) docked).setBorder(
        BorderFactory.createTitledBorder(title != null ? title : getTitleName()));
  }

  public void stateChange(int newState)
  {
  }
}
