// Plain stand-in for the IDE host: the main window frame, which remembers the last active view.
package oracle.ide;

import javax.swing.JFrame;

import oracle.ide.view.View;

public abstract class IdeMainWindow extends JFrame
{
  private View _lastActiveView;

  public View getLastActiveView()
  {
    return _lastActiveView;
  }

  // Called by View.activate().
  public void setLastActiveView(View view)
  {
    _lastActiveView = view;
  }
}
