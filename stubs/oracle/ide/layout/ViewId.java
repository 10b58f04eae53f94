// Plain stand-in for the IDE host: a view's id and title.
package oracle.ide.layout;

public class ViewId
{
  private final String _title;

  public ViewId(String id, String title)
  {
    _title = title;
  }

  public String getTitle()
  {
    return _title;
  }
}
