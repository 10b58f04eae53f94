// Plain stand-in for the IDE host: null-safe equality.
package oracle.javatools.util;

import java.util.Objects;

public final class ModelUtil
{
  private ModelUtil()
  {
  }

  public static boolean areEqual(Object a, Object b)
  {
    return Objects.equals(a, b);
  }
}
