// Plain stand-in for the IDE host: a page of the log window.
package oracle.ide.log;

import javax.swing.Icon;

import oracle.ide.view.View;

public interface LogPage
{
  View getLogPageView();

  void setOwner(LogOwner owner);

  void log(Object msg);

  void clearAll();

  String getTabName();

  Icon getTabIcon();

  String getToolTip();

  String getTitleName();
}
