// Plain stand-in for the IDE host: command ids by name and the one main window.
package oracle.ide;

import java.util.HashMap;
import java.util.Map;

import oracle.ideimpl.MainWindowImpl;

public final class Ide
{
  private static final Map<String, Integer> _cmdIds = new HashMap<>();
  private static IdeMainWindow _mainWindow;

  private Ide()
  {
  }

  /**
   * The same id for the same name; new ids count upward from 1000, clear of the fixed ones.
   */
  public static synchronized int findOrCreateCmdID(String name)
  {
    return _cmdIds.computeIfAbsent(name, n -> 1000 + _cmdIds.size());
  }

  public static synchronized IdeMainWindow getMainWindow()
  {
    if (_mainWindow == null)
    {
      _mainWindow = new MainWindowImpl();
      _mainWindow.setSize(800, 600);
    }
    return _mainWindow;
  }
}
