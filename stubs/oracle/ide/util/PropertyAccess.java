// Plain stand-in for the IDE host: string properties, such as a saved layout.
package oracle.ide.util;

public interface PropertyAccess
{
  String getProperty(String key, String defaultValue);

  void setProperty(String key, String value);
}
