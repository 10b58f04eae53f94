package oracle.ideimpl.log;

import java.util.ListResourceBundle;

/**
 * This extension's strings, read through ExtensionBundle.
 */
public class LogBundle extends ListResourceBundle
{
  /**
   * LOG_WINDOW is the log window's menu title, as the tests check.
   */
  protected Object[][] getContents()
  {
    return new Object[][]
    {
      { "LOG_WINDOW", "Log" },
    };
  }
}
