// Plain stand-in for the IDE host: the log page carried in a Context.
package oracle.ide.log;

import oracle.ide.Context;

public final class LogContext
{
  private static final String LOG_PAGE = "LogPage";

  private LogContext()
  {
  }

  public static void setLogPage(Context context, LogPage page)
  {
    context.setProperty(LOG_PAGE, page);
  }

  public static LogPage getLogPage(Context context)
  {
    return (LogPage) context.getProperty(LOG_PAGE);
  }
}
