// Plain stand-in for the IDE host: what the dock shows and tells.
package oracle.ide.docking;

import java.awt.Component;

public interface Dockable
{
  Component getGUI();

  String getTitleName();

  // 1 when shown, 3 when hidden
  void stateChange(int newState);

  void activate();
}
