// Plain stand-in for the IDE host: docks a dockable's GUI into the main window.
package oracle.ide.docking;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.ide.Ide;

public final class DockStation
{
  private static final DockStation _dockStation = new DockStation();

  public static DockStation getDockStation()
  {
    return _dockStation;
  }

  // The GUI goes into a titled panel in the main window.
  public void dock(Dockable dockable, DockingParam param)
  {
    JPanel docked = new JPanel(new BorderLayout());
    docked.setBorder(BorderFactory.createTitledBorder(dockable.getTitleName()));
    docked.add(dockable.getGUI());
    Ide.getMainWindow().getContentPane().add(docked);
    Ide.getMainWindow().validate();
  }
}
