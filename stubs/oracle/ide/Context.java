// Plain stand-in for the IDE host: the context an action runs in (a view, an event, properties).
package oracle.ide;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.view.View;

public class Context
{
  private final View _view;
  private EventObject _event;
  private final Map<String, Object> _properties = new HashMap<>();

  public Context(View view, EventObject event)
  {
    _view = view;
    _event = event;
  }

  public static Context newIdeContext()
  {
    return new Context(Ide.getMainWindow().getLastActiveView(), null);
  }

  public View getView()
  {
    return _view;
  }

  public EventObject getEvent()
  {
    return _event;
  }

  public void setEvent(EventObject event)
  {
    _event = event;
  }

  public Object getProperty(String key)
  {
    return _properties.get(key);
  }

  public void setProperty(String key, Object value)
  {
    _properties.put(key, value);
  }
}
