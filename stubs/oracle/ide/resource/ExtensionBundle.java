// Plain stand-in for the IDE host: the extension's strings, from its LogBundle.
package oracle.ide.resource;

import java.util.ResourceBundle;

public final class ExtensionBundle
{
  private ExtensionBundle()
  {
  }

  public static String get(String key)
  {
    return ResourceBundle.getBundle("oracle.ideimpl.log.LogBundle").getString(key);
  }
}
