// Plain stand-in for the IDE host: a tab with an icon, labels, a tool tip and a user object.
package oracle.ide.controls.customtab;

import javax.swing.Icon;

public class DefaultCustomTabPage implements CustomTabPage
{
  private final Icon _icon;
  private String _label;
  private String _longLabel;
  private String _tooltip;
  private final Object _userObject;
  private boolean _closeable = true;

  public DefaultCustomTabPage(Icon icon, String label, Object userObject)
  {
    _icon = icon;
    _label = label;
    _longLabel = label;
    _tooltip = label;
    _userObject = userObject;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    _label = label;
  }

  public String getLongLabel()
  {
    return _longLabel;
  }

  public void setLongLabel(String longLabel)
  {
    _longLabel = longLabel;
  }

  public String getTooltip()
  {
    return _tooltip;
  }

  public void setTooltip(String tooltip)
  {
    _tooltip = tooltip;
  }

  public Object getUserObject()
  {
    return _userObject;
  }

  public boolean isCloseable()
  {
    return _closeable;
  }

  public void setCloseable(boolean closeable)
  {
    _closeable = closeable;
  }
}
