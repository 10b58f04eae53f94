// Plain stand-in for the IDE host: shows and hides docked windows.
package oracle.ide.docking;

import oracle.ide.Context;
import oracle.ide.Ide;

public final class DockUtil
{
  private DockUtil()
  {
  }

  public static void showDockableWindow(Dockable dockable)
  {
    Ide.getMainWindow().setVisible(true);
    dockable.getGUI().setVisible(true);
    dockable.stateChange(1);
    dockable.activate();
  }

  public static void hideDockableWindow(Dockable dockable)
  {
    dockable.getGUI().setVisible(false);
    dockable.stateChange(3);
  }

  public static void smartToggleDockableWindow(Dockable dockable, Context context)
  {
    if (dockable.getGUI().isShowing())
      hideDockableWindow(dockable);
    else
      showDockableWindow(dockable);
  }
}
