// Plain stand-in for the IDE host: known JDK bugs; this JDK is past bug 4699831.
package oracle.ide.util;

public final class JDK
{
  public static final boolean HAS_BUG_4699831 = false;

  private JDK()
  {
  }
}
