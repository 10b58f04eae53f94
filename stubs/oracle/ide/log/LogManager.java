// Plain stand-in for the IDE host: the one log manager, its command ids, and what is asked of it.
package oracle.ide.log;

import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;

public abstract class LogManager implements Controller
{
  public static final int CLEAR_LOG_CMD_ID = Ide.findOrCreateCmdID("CLEAR_LOG_CMD_ID");
  public static final int CLOSE_LOG_CMD_ID = Ide.findOrCreateCmdID("CLOSE_LOG_CMD_ID");
  public static final int CLOSE_OTHER_LOGS_CMD_ID = Ide.findOrCreateCmdID("CLOSE_OTHER_LOGS_CMD_ID");
  public static final int CLOSE_ALL_LOGS_CMD_ID = Ide.findOrCreateCmdID("CLOSE_ALL_LOGS_CMD_ID");
  public static final int OPEN_FILE_CMD_ID = Ide.findOrCreateCmdID("OPEN_FILE_CMD_ID");

  private static volatile LogManager _logManager;

  public static void setLogManager(LogManager logManager)
  {
    _logManager = logManager;
  }

  public static LogManager getLogManager()
  {
    return _logManager;
  }

  public static LogWindow getIdeLogWindow()
  {
    return getLogManager().getLogWindow();
  }

  public abstract LogPage getMsgPage();

  public abstract LogWindow getLogWindow();

  public abstract LogPage[] getPages();

  public abstract void addPage(LogPage page);

  public abstract void removePage(LogPage page);

  public abstract ContextMenu getContextMenu();
}
