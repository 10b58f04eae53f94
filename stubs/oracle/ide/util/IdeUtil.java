// Plain stand-in for the IDE host: gives the focus back to a component.
package oracle.ide.util;

import java.awt.Component;

public final class IdeUtil
{
  private IdeUtil()
  {
  }

  public static void tryToRestoreFocus(Component c)
  {
    if (c != null)
      c.requestFocusInWindow();
  }
}
