/*
 * Builds a small host around TabbedLogManager on the Swing event thread. It registers the dropdown
 * action and creates the manager with one recognizer for .log and .txt files. It then docks the
 * log window through LogDockableFactory and puts a Log menu on the IDE main window. Each menu
 * item's IdeAction has the manager as its controller, and it is performed and updated in the IDE
 * log window's context. TextLogRecognizer and TextPage together turn a chosen text file into a
 * read-only tab with one line per file line. Two java.util.logging records are written before the
 * window is shown.
 */
package example;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.ViewId;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogPage;
import oracle.ide.log.LogRecognizer;
import oracle.ide.net.URLFilter;
import oracle.ideimpl.log.LogDockableFactory;
import oracle.ideimpl.log.TabbedLogManager;
import oracle.javatools.icons.OracleIcons;

/**
 * Starts the tabbed log window as the IDE would at start-up: the host's part, and no more.
 */
public class LogWindowExample
{
  public static void main(String[] args) throws Exception
  {
    // invokeAndWait runs the whole set-up on the event thread and blocks main until it returns. An
    // exception thrown in start reaches main wrapped in an InvocationTargetException.
    SwingUtilities.invokeAndWait(LogWindowExample::start);
  }

  private static void start()
  {
    // the action that the log manager joins as a controller
    IdeAction.get(EditorManager.SHOW_DROPDOWN_CMD_ID, null, "Show Tab List", null, null, null,
      null, true);

    TabbedLogManager logManager = new TabbedLogManager();
    // Recognizers go into the manager's list after it is constructed. With none in the list, Open
    // File stays disabled, as OpenFileTest checks before and after adding TextLogRecognizer.
    logManager.getLogRecognizers().add(new TextLogRecognizer());
    // LogStartTest checks that the installed factory's dockable is the manager's log window and
    // sits inside the main window.
    new LogDockableFactory().install();

    JMenu menu = new JMenu("Log");
    addItem(menu, LogManager.CLEAR_LOG_CMD_ID, "Clear", logManager);
    addItem(menu, LogManager.CLOSE_LOG_CMD_ID, "Close", logManager);
    addItem(menu, LogManager.CLOSE_OTHER_LOGS_CMD_ID, "Close Others", logManager);
    addItem(menu, LogManager.CLOSE_ALL_LOGS_CMD_ID, "Close All", logManager);
    addItem(menu, LogManager.OPEN_FILE_CMD_ID, "Open File...", logManager);
    // Ids 70 and 71 are passed as plain numbers. TabbedPagesTest traces them: from the second tab,
    // 70 selects the first tab and stops there, and 71 moves on toward the last tab.
    addItem(menu, 70, "Previous Tab", logManager);
    addItem(menu, 71, "Next Tab", logManager);
    addItem(menu, EditorManager.SHOW_DROPDOWN_CMD_ID, "Show Tab List", logManager);
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);
    Ide.getMainWindow().setJMenuBar(menuBar);
    // Closing the main window exits the JVM.
    Ide.getMainWindow().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    Logger logger = Logger.getLogger(LogWindowExample.class.getName());
    logger.info("The log window has started.");
    logger.warning("Open a .log or .txt file from the Log menu to add a tab.");

    // LogWindowTest shows that showLog may also be called off the event thread.
    logManager.showLog();
  }

  /**
   * Adds a menu item that runs the command in the log window's context, and updates it when the
   * menu opens.
   */
  private static void addItem(JMenu menu, int cmdId, String name, TabbedLogManager logManager)
  {
    // The action gets the manager as its controller, so the manager both enables it in
    // updateAction and runs it in performAction.
    final IdeAction action = IdeAction.get(cmdId, null, name, null, null, null, null, true);
    action.addController(logManager);
    // fireActionPerformed is overridden so that a click ignores the ActionEvent and performs the
    // action with the log window's context instead.
    menu.add(new JMenuItem(action)
    {
      protected void fireActionPerformed(ActionEvent e)
      {
        action.performAction(getLogContext());
      }
    });
    // Each item adds its own listener to the menu, so opening the menu updates every action in it.
    // This keeps enabled states current, for example Close turned off while the Messages page is
    // selected.
    menu.addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent e)
      {
        action.updateAction(getLogContext());
      }

      public void menuDeselected(MenuEvent e)
      {
      }

      public void menuCanceled(MenuEvent e)
      {
      }
    });
  }

  private static Context getLogContext()
  {
    // A fresh context is taken on each call, with no event. LogWindowTest shows that such a
    // context names the selected page as its view.
    return LogManager.getIdeLogWindow().getContext(null);
  }

  /**
   * Plain text files (.log, .txt) open as a page of their lines.
   */
  public static class TextLogRecognizer extends LogRecognizer
  {
    public URLFilter getFilter()
    {
      // The filter accepts exactly the URLs that recognize maps to a class.
      return new URLFilter()
      {
        public boolean accept(URL url)
        {
          return recognize(url) != null;
        }

        public String getDescription()
        {
          return "Text logs (*.log, *.txt)";
        }
      };
    }

    public Class recognize(URL url)
    {
      String path = url.getPath();
      // The check is a case-sensitive suffix match on the URL path. build.log yields String.class,
      // while data.bin or BUILD.LOG yield null.
      return (path.endsWith(".log") || path.endsWith(".txt") ? String.class : null);
    }

    public LogPage create(URL url, Class dataClass) throws Exception
    {
      // toURI fails for a URL that is not a valid URI, and new File rejects a non-file URI. Either
      // failure propagates out of create and no page is made.
      File file = new File(url.toURI());
      TextPage page = new TextPage(file.getName());
      // readAllLines decodes as UTF-8 and throws on malformed bytes. That is why broken.log in
      // OpenFileTest gets an error dialog and no tab.
      for (String line : Files.readAllLines(file.toPath()))
        page.log(line);
      return page;
    }
  }

  private static class TextPage extends AbstractLogPage
  {
    private final JTextArea _textArea = new JTextArea();

    TextPage(String name)
    {
      // The file name serves as both parts of the ViewId. The final true marks the page
      // scrollable, so PageDisplayTest's rules put its text area in the shared scroll pane.
      super(new ViewId(name, name), OracleIcons.getIcon("text.png"), true);
      // The area is read-only, so the tab shows only what log appends.
      _textArea.setEditable(false);
    }

    public Component getGUI()
    {
      return _textArea;
    }

    public void log(Object msg)
    {
      // Each message becomes its own line. String concatenation turns msg into text, so a null
      // message prints as null.
      _textArea.append(msg + "\n");
    }

    public void clearAll()
    {
      // Leaving the area empty lets TabbedPagesTest's Clear check find it empty and disable Clear.
      _textArea.setText("");
    }
  }
}
