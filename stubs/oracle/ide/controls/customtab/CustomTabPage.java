// Plain stand-in for the IDE host: a tab of a CustomTab.
package oracle.ide.controls.customtab;

public interface CustomTabPage
{
  void setCloseable(boolean closeable);
}
