// Plain stand-in for the IDE host: what holds log pages.
package oracle.ide.log;

import java.awt.event.MouseListener;

import oracle.ide.view.View;

public interface LogOwner
{
  View getLogOwnerView();

  void selectPage(LogPage page);

  void updateTabTitle(LogPage page, String title);

  void highlightPage(LogPage page);

  boolean isClosed();

  void addMouseListener(MouseListener listener);

  void removeMouseListener(MouseListener listener);
}
