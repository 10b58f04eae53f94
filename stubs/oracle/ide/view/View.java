// Plain stand-in for the IDE host: a view, the unit that the IDE shows, activates and asks for context.
package oracle.ide.view;

import java.awt.Component;
import java.util.EventObject;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.layout.ViewId;
import oracle.ide.model.UpdateMessage;

public abstract class View
{
  private final ViewId _id;

  protected View(ViewId id)
  {
    _id = id;
  }

  public ViewId getId()
  {
    return _id;
  }

  public abstract Component getGUI();

  public Context getContext(EventObject event)
  {
    return new Context(this, event);
  }

  public Controller getController()
  {
    return null;
  }

  public void updateVisibleActions(UpdateMessage updateMessage)
  {
  }

  public void activate()
  {
    Ide.getMainWindow().setLastActiveView(this);
  }

  public View owner()
  {
    return null;
  }

  public void show()
  {
  }

  public void close()
  {
  }

  public Component getToolbar()
  {
    return null;
  }
}
