// Plain stand-in for the IDE host: the main window implementation.
package oracle.ideimpl;

import java.awt.Component;

import oracle.ide.IdeMainWindow;
import oracle.ide.view.View;

public class MainWindowImpl extends IdeMainWindow
{
  public void registerView(View view, Component toolbar)
  {
  }
}
