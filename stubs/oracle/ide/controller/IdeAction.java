// Plain stand-in for the IDE host: a registered action per command id, run through its controllers.
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import oracle.ide.Context;

public class IdeAction extends AbstractAction
{
  private static final Map<Integer, IdeAction> _actions = new HashMap<>();

  private final int _cmdId;
  private final List<Controller> _controllers = new ArrayList<>();

  private IdeAction(int cmdId, String name, Icon icon)
  {
    super(name, icon);
    _cmdId = cmdId;
  }

  /**
   * The action registered for cmdId, made and registered on the first call.
   */
  public static synchronized IdeAction get(int cmdId, String cmdClass, String name,
    String category, Integer mnemonic, Icon icon, Object data, boolean enabled)
  {
    IdeAction action = _actions.get(cmdId);
    if (action == null)
    {
      action = new IdeAction(cmdId, name, icon);
      action.putValue(MNEMONIC_KEY, mnemonic);
      action.setEnabled(enabled);
      _actions.put(cmdId, action);
    }
    return action;
  }

  public static synchronized IdeAction find(int cmdId)
  {
    return _actions.get(cmdId);
  }

  public int getCommandId()
  {
    return _cmdId;
  }

  public void addController(Controller controller)
  {
    _controllers.add(controller);
  }

  /**
   * Runs the action in the context: its own controllers, then the context view's, until one
   * handles it.
   */
  public boolean performAction(Context context)
  {
    for (Controller controller : getControllers(context))
    {
      if (controller.handleEvent(this, context))
        return true;
    }
    return false;
  }

  // Asks the same controllers, in the same order, to update this action's state.
  public boolean updateAction(Context context)
  {
    for (Controller controller : getControllers(context))
    {
      if (controller.update(this, context))
        return true;
    }
    return false;
  }

  private List<Controller> getControllers(Context context)
  {
    List<Controller> controllers = new ArrayList<>(_controllers);
    if (context != null && context.getView() != null && context.getView().getController() != null)
      controllers.add(context.getView().getController());
    return controllers;
  }

  public void actionPerformed(ActionEvent e)
  {
    performAction(Context.newIdeContext());
  }
}
