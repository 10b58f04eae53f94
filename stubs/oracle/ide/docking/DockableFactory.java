// Plain stand-in for the IDE host: makes and docks an extension's dockables.
package oracle.ide.docking;

import oracle.ide.layout.ViewId;

public interface DockableFactory
{
  void install();

  Dockable getDockable(ViewId viewId);
}
