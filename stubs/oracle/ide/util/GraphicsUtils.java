// Plain stand-in for the IDE host: focus helpers.
package oracle.ide.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class GraphicsUtils
{
  private GraphicsUtils()
  {
  }

  public static boolean isAncestorOfFocusedComponent(Component c)
  {
    return getFocusedChildComponent(c) != null;
  }

  // The focus owner when it is c or lies inside c, else null.
  public static Component getFocusedChildComponent(Component c)
  {
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    return (c != null && owner != null && SwingUtilities.isDescendingFrom(owner, c) ? owner : null);
  }

  public static void focusComponentOrChild(Component c, boolean deep)
  {
    JComponent focusable = getFocusableComponentOrChild(c, deep);
    if (focusable != null)
      focusable.requestFocusInWindow();
  }

  /**
   * c when it takes the focus, else the first component inside it that does (among its direct
   * children only, unless deep). A component takes the focus when it is focusable and has key
   * bindings of its own, as the Swing focus policy has it.
   */
  public static JComponent getFocusableComponentOrChild(Component c, boolean deep)
  {
    if (takesFocus(c))
      return (JComponent) c;
    if (c instanceof Container)
    {
      for (Component child : ((Container) c).getComponents())
      {
        JComponent focusable = (deep ? getFocusableComponentOrChild(child, true) :
          (takesFocus(child) ? (JComponent) child : null));
        if (focusable != null)
          return focusable;
      }
    }
    return null;
  }

  private static boolean takesFocus(Component c)
  {
    return c instanceof JComponent && c.isFocusable() &&
      ((JComponent) c).getInputMap().allKeys() != null;
  }
}
