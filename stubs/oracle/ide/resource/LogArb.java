// Plain stand-in for the IDE host: the log strings and icons, by index.
package oracle.ide.resource;

import java.util.Map;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;

public final class LogArb
{
  private static final Map<Integer, String> _strings = Map.of(
    0, "Log",
    4, "&Close",
    14, "Close &Others",
    17, "Close &All",
    32, "No log viewer recognizes this file.",
    33, "Open Log",
    34, "The file could not be opened as a log.");

  private LogArb()
  {
  }

  public static String getString(int index)
  {
    return _strings.get(index);
  }

  public static Icon getIcon(int index)
  {
    return OracleIcons.getIcon("log" + index);
  }
}
