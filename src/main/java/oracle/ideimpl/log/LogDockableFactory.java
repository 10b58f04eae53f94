/*
 * Supplies the IDE log window to the docking system: install docks it into the dock station, and
 * getDockable hands back that same window.
 */
package oracle.ideimpl.log;

import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.log.LogManager;

public class LogDockableFactory implements DockableFactory
{
  public LogDockableFactory()
  {
    super();
  }

  /**
   * Docks the IDE log window into the dock station.
   */
  public void install()
  {
    Dockable logWnd = LogManager.getIdeLogWindow();
    DockStation ds =  DockStation.getDockStation();
    DockingParam dockingParam = new DockingParam();
    dockingParam.setPosition(3);
    ds.dock(logWnd, dockingParam);
  }


  public Dockable getDockable(ViewId vid) 
  {
    // The view id is ignored, so every request yields the window LogManager returns.
    return LogManager.getIdeLogWindow();
  }
}
