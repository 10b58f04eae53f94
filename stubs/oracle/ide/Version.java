// Plain stand-in for the IDE host: the build kind; 0 is a release build.
package oracle.ide;

public final class Version
{
  public static int DEBUG_BUILD = 0;

  private Version()
  {
  }
}
