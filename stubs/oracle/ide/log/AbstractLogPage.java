// Plain stand-in for the IDE host: a log page that is its own view.
package oracle.ide.log;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.Icon;

import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public abstract class AbstractLogPage extends View implements LogPage
{
  private final Icon _icon;
  private final boolean _displayComponentScrollable;
  private View _owner;

  public AbstractLogPage(ViewId id, Icon icon, boolean displayComponentScrollable)
  {
    super(id);
    _icon = icon;
    _displayComponentScrollable = displayComponentScrollable;
  }

  public View getLogPageView()
  {
    return this;
  }

  public void setOwner(LogOwner owner)
  {
    _owner = (owner != null ? owner.getLogOwnerView() : null);
  }

  @Override
  public View owner()
  {
    return _owner;
  }

  public Component getTopComponent()
  {
    return null;
  }

  public Component getBottomComponent()
  {
    return null;
  }

  public boolean isDisplayComponentScrollable()
  {
    return _displayComponentScrollable;
  }

  public String getTabName()
  {
    return getId().getTitle();
  }

  public Icon getTabIcon()
  {
    return _icon;
  }

  public String getToolTip()
  {
    return getId().getTitle();
  }

  public String getTitleName()
  {
    return getId().getTitle();
  }

  // Adds the page to the log manager when it is new there, then brings it to the front.
  @Override
  public void show()
  {
    LogManager logManager = LogManager.getLogManager();
    if (!Arrays.asList(logManager.getPages()).contains(this))
      logManager.addPage(this);
    ((LogOwner) owner()).selectPage(this);
  }
}
