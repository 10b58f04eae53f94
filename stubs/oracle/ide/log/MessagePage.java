// Plain stand-in for the IDE host: the "Messages" page, a text area of logged lines.
package oracle.ide.log;

import java.awt.Component;

import javax.swing.JTextArea;

import oracle.ide.layout.ViewId;
import oracle.javatools.icons.OracleIcons;

public class MessagePage extends AbstractLogPage
{
  private final JTextArea _textArea = new JTextArea();

  public MessagePage()
  {
    super(new ViewId("MessagePage", "Messages"), OracleIcons.getIcon("information.png"), true);
    _textArea.setEditable(false);
    // this is how the Messages tab gets into the log window
    LogManager.getLogManager().addPage(this);
  }

  public Component getGUI()
  {
    return _textArea;
  }

  public void log(Object msg)
  {
    _textArea.append(msg + "\n");
  }

  public void clearAll()
  {
    _textArea.setText("");
  }
}
