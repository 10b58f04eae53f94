// Plain stand-in for the IDE host: where to dock (kept as given; this dock has one place).
package oracle.ide.docking;

public class DockingParam
{
  private int _position;

  public void setPosition(int position)
  {
    _position = position;
  }
}
