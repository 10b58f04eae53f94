// Plain stand-in for the IDE host: the editor manager's show-dropdown command id.
package oracle.ide.editor;

import oracle.ide.Ide;

public final class EditorManager
{
  public static final int SHOW_DROPDOWN_CMD_ID = Ide.findOrCreateCmdID("SHOW_DROPDOWN_CMD_ID");

  private EditorManager()
  {
  }
}
