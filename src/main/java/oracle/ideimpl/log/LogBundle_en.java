package oracle.ideimpl.log;

/**
 * This extension's default locale's resources.
 */
public class LogBundle_en extends LogBundle
{
  /**
   * Empty on purpose: every string comes from LogBundle, so this locale adds no overrides.
   */
  public LogBundle_en()
  {
  }
}
