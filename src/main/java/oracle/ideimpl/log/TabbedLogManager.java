package oracle.ideimpl.log;

import java.awt.Component;
import java.net.URL;
import java.util.EventObject;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.docking.DockUtil;
import oracle.ide.editor.EditorManager;
import oracle.ide.log.AbstractLogManager;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogPage;
import oracle.ide.log.LogRecognizer;
import oracle.ide.log.LogWindow;
import oracle.ide.log.MessagePage;
import oracle.ide.log.QueuedLoggingHandler;
import oracle.ide.net.URLChooser;
import oracle.ide.resource.LogArb;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.IdeUtil;
import oracle.ide.view.View;

/**
 * This class represents the manager for a tabbed log window
 */
public class TabbedLogManager extends AbstractLogManager implements Addin
{
  /******** Variables *******/

  // message pane to report information
  private LogPage _msgPage;

  // the log window implementation - contains TabbedPage views of each logpage
  private LogWindowImpl _logWindow;

  // the TabbedPage containing the top level views
  private TabbedPage _tabbedPage = new TabbedPage();

  // the java logging poller thread
  private Thread _logPollerThread;

  /******** Methods *******/

  public TabbedLogManager()
  {
    // Registers itself before initialize, so code run from there that calls
    // LogManager.getLogManager() already sees this instance.
    LogManager.setLogManager(this);

    initialize();

    // Builds the Messages page at startup so it is there before any other page.
    getMsgPage();
  }

  // AbstractLogManager method
  public void addPage( LogPage page )
  {
    // getTabbedPage creates the log window first, so the tab view exists before the page joins the
    // base manager's list.
    getTabbedPage().addPage( page );
    super.addPage( page );
  }


  public void removePage(LogPage page)
  {

    if ( _tabbedPage != null )
      closePage(page);
  }

  public void replacePage(LogPage oldPage, LogPage newPage)
  {
    if ( _tabbedPage != null )
    {
      // The index of oldPage's own tab, read before its removal.
      int pageIndex = _tabbedPage.getPageIndex(oldPage);
      // Goes through closePage, so replacing the Messages page leaves it in place and adds newPage
      // next to it.
      removePage(oldPage);
      // add the new page at the index read before the removal
      getTabbedPage().addPage(newPage, pageIndex);
      super.addPage( newPage );
    }
  }
  /**
   * Returns the "Messages" tabbed window - if it currently doesn't exist, it is created
   * and its tab is made uncloseable before it's returned.
   */
  public LogPage getMsgPage()
  {
    if ( _msgPage == null )
    {
      // create the messages page on demand - make sure its closeable flag is set to false!
      _msgPage = new MessagePage();

      // always set the messages page uncloseable - 
      Runnable runnable = new Runnable() 
      {
        public void run() 
        {
          // Runs later on the EDT, by when the Messages page may have been added to a tab; if it
          // has no tab yet, nothing happens.
          CustomTabPage tabPage = _tabbedPage.getTabPageForLogPage(_msgPage);
          if ( tabPage != null )
            tabPage.setCloseable(false);
        }
      };
     
      SwingUtilities.invokeLater(runnable);
    }
    return _msgPage;
  }

  
  public LogWindow getLogWindow()
  {
    return getLogWindowImpl();
  }


  // Create the log window if it doesn't exist and return it
  protected LogWindowImpl getLogWindowImpl() 
  {
    if ( _logWindow == null )
    {
      // create the log window and install the mouse listener
      _logWindow = new LogWindowImpl( _tabbedPage );

      // Only runs on first creation, so the listener is installed once per manager.
      installMouseListener( _tabbedPage );

    }
    return _logWindow;

  }

  public boolean isLogVisible()
  {
    if ( _logWindow == null )
      return false;

    // Never creates the window, so asking about visibility has no side effect.
    return _logWindow.isVisible();
  }

  public void showLog()
  {

    Runnable runnable = new Runnable() 
    {
      public void run()
      {
        // Docking and focus must run on the EDT; the code below sends the call there when needed.
        DockUtil.showDockableWindow(getLogWindowImpl());
        // if possible, set the first focus to the selected log page
        LogPage page = getSelectedPage();
        if ( page != null )
        {          
          GraphicsUtils.focusComponentOrChild(page.getLogPageView().getGUI(), true);
        }
      }
    };
    // This method may be called off the event dispatch thread
    if (SwingUtilities.isEventDispatchThread())
    {
      runnable.run();
    }
    else
    {
      SwingUtilities.invokeLater(runnable);
    }
  }

  public void hideLog()
  {
    // If the window was never built there is nothing to hide, and no window is created just to
    // hide it.
    if ( _logWindow != null )
    {
      Runnable runnable = new Runnable() 
    {
      public void run()
      {
        DockUtil.hideDockableWindow(getLogWindowImpl());
      }
    };

    if (SwingUtilities.isEventDispatchThread())
    {
      runnable.run();
    }
    else
    {
      SwingUtilities.invokeLater(runnable);
    }
  }
  }

  public void toggleLog( Context context )
  {
    DockUtil.smartToggleDockableWindow(getLogWindowImpl(), context);
  }

  
  /**
   * called by the application to initialize the log window.
   */
  public void initialize()
  {
    // Assumes the dropdown action is already registered; a null result fails with
    // NullPointerException.
    IdeAction    showDropdownAction = IdeAction.find(EditorManager.SHOW_DROPDOWN_CMD_ID);
    showDropdownAction.addController(this);

    // forward java.util.logging records to the Messages page
    startJavaLogging();

  }

  private QueuedLoggingHandler findQueuedLoggingHandler()
  {
    QueuedLoggingHandler qlh = null;
    Filter consoleFilter = null;

    Logger root = Logger.getLogger("");
    // Reuses an existing queued handler on the root logger and copies the filter of the first
    // plain ConsoleHandler, so both show the same records.
    for (Handler handler : root.getHandlers())
    {
      if (handler instanceof QueuedLoggingHandler)
      {
        qlh = (QueuedLoggingHandler)handler;
      }
      else
      {
        if (consoleFilter == null && ConsoleHandler.class.equals(handler.getClass()))
          consoleFilter = handler.getFilter();
      }
    }

    if (qlh == null)
    {
      qlh = new QueuedLoggingHandler();
      root.addHandler(qlh);
    }

    // A filter the handler already has is kept.
    if (qlh.getFilter() == null)
      qlh.setFilter(consoleFilter);

    return qlh;
  }

  public void stopJavaLogging()
  {
    try 
    {
      // A NullPointerException from an unstarted poller falls into the catch; the field ends up
      // null either way.
      _logPollerThread.interrupt();
    }
    catch (Exception e)
    {
      // ignored
    }
    finally
    {
      _logPollerThread = null;
    }
  }

  /**
   * Start java logging.  Log the messages to the Messages page.
   */
   public void startJavaLogging()
   {
     final QueuedLoggingHandler qlh = findQueuedLoggingHandler();
     if (qlh == null)
       return;

     LogRecord record;
     // Before starting the poller, flush out whatever's already in the queue
     while ( (record = qlh.poll()) != null)
       getMsgPage().log(qlh.getFormatter().format(record));

     Runnable poller = new Runnable()
     {
       public void run()
       {
         while (true)
         {
           try
           {
             LogRecord record = qlh.take();
             // Records with a null message are dropped.
             if (record != null && record.getMessage() != null)
               getMsgPage().log(qlh.getFormatter().format(record));
           }
           catch (InterruptedException e)
           {
             // stopJavaLogging interrupts this thread: the interrupt ends it.
             return;
           }
         }
       }
     };

     // Low priority keeps log polling from competing with the UI.
     _logPollerThread = new Thread(poller, "Log Poller");
     _logPollerThread.setPriority(Thread.MIN_PRIORITY);
     _logPollerThread.start();
   }

  public int getPageCount()
  {
    if ( _tabbedPage != null )
    {
      return _tabbedPage.getPageCount();
    }

    return 0;
  }

  public LogPage [] getPages()
  {
    if ( _tabbedPage == null )
      return ( new LogPage[0] );
    else
      return _tabbedPage.getPages();
  }

  public LogPage getSelectedPage()
  {
    if ( getPageCount() > 0 )
      return _tabbedPage.getSelectedPage();

    return null;
  }

  /**
   * IdeAction Controller implementation
   *
   * This method handles ide actions pertaining to clearing, closing,
   * navigating and opening log pages.
   */
  public boolean handleEvent(IdeAction action, Context context)
  {
    int cmdId = action.getCommandId();

    if ( cmdId == CLEAR_LOG_CMD_ID )
    {
      // Clearing an empty tab set is still treated as handled.
      LogPage page = _tabbedPage.getSelectedPage();

      if ( page != null )
      {
        page.clearAll();
      }
      return true;
    }

    if ( cmdId == CLOSE_LOG_CMD_ID )
    {
      if ( context != null && context.getView() instanceof LogPage )
      {
        closePage((LogPage)context.getView());
      }
      else
      {
        closePage(_tabbedPage.getSelectedPage());
      }
      return true;
    }

    if ( cmdId == CLOSE_OTHER_LOGS_CMD_ID )
    {
      // Keeps the selected page and the Messages page; removeAll always spares Messages.
      removeAll(_tabbedPage.getSelectedPage());
      return true;
    }

    if ( cmdId == CLOSE_ALL_LOGS_CMD_ID )
    {
      removeAll(null);
      return true;
    }

    // switching the focus among pages from within the log window is handled by mechanisms
    // within the tabbed pane itself, so these commands are consumed here and
    // disabled in update().
    if ( cmdId == 30 || cmdId == 31 )
    {
      return true;
    }

    if ( cmdId == 70 )
    {
      _tabbedPage.navigateLeft();
      return true;
    }

    if ( cmdId == 71 )
    {
      _tabbedPage.navigateRight();
      return true;
    }

    if ( cmdId == EditorManager.SHOW_DROPDOWN_CMD_ID )
    {
      // Returns false outside a log page so other controllers of this shared action get a chance.
      if (context == null || !(context.getView() instanceof LogPage))
      return false;
      _tabbedPage.displayDropDownMenu();
      return true;
    }
    if ( cmdId == OPEN_FILE_CMD_ID )
    {
      openPageFromFile();
      return true;
    }

    return false;
  }

  /**
   * IdeAction Controller implementation
   */
  public boolean update(IdeAction action, Context context)
  {
    int cmdId = action.getCommandId();

    if ( cmdId == CLOSE_OTHER_LOGS_CMD_ID )
    {
      boolean enabled = false;
      // Enabled only with two or more tabs, since with one there is nothing else to close.
      if ( _tabbedPage.getPageCount() > 1 )
        enabled = true;
      action.setEnabled( enabled );
      return true;
    }

    if ( cmdId == CLOSE_LOG_CMD_ID  )
    {
      // disable the close command for the message page
      if ( getSelectedPage() == getMsgPage() )
        action.setEnabled( false );
      else
        action.setEnabled( true );

      return true;
    }
    if ( cmdId == 30 || cmdId == 31 )
    {
      // keep the log window's tabs from navigating to other tabs and thereby
      // taking the focus: these actions are always disabled.
      action.setEnabled(false);
      return true;
    }

    if ( cmdId == OPEN_FILE_CMD_ID )
    {
      List recognizerList = getLogRecognizers();
      if ( recognizerList.size() > 0 )
        action.setEnabled(true);
      else
        action.setEnabled(false);

      return true;
    }

    if ( cmdId == CLEAR_LOG_CMD_ID )
    {
      LogPage page = _tabbedPage.getSelectedPage();

      boolean enable = false;
      boolean handled = false;
      if ( page != null )
      {

        View view = page.getLogPageView();
        if ( view != null )
        {
          Component comp = view.getGUI();
          if ( comp != null )
          {
            // Enablement depends on content: a text component needs a non-empty document and a
            // tree needs a root with children.
            JComponent jcomp = GraphicsUtils.getFocusableComponentOrChild(comp, true);
            if ( jcomp != null )
            {
              if ( jcomp instanceof JTextComponent )
              {
                handled = true;
                JTextComponent textComp = (JTextComponent)jcomp;
                Document document = textComp.getDocument();
                if ( document != null && document.getLength() > 0 )
                  enable = true;
              }
              else if ( jcomp instanceof JTree )
              {
                handled = true;
                JTree tree = (JTree)jcomp;
                TreeModel tmodel = tree.getModel();
                if ( tmodel != null )
                {
                  // TODO - optimize the enabled state so it only gets updated when
                  // tree model changes
                  Object root = tmodel.getRoot();
                  if ( root != null && tmodel.getChildCount(tmodel.getRoot()) > 0 )
                    enable = true;
                }
              }
            }
          }
        }
      }

      // For other components the action state is left as it is and false is returned so another
      // controller can decide.
      if ( handled )
        action.setEnabled(enable);

      return handled;
    }

    return false;
  }


  protected Context getContext(EventObject event)
  {
    return getTabbedPage().getContext(event);
  }

  protected TabbedPage getTabbedPage()
  {
    // Called for its side effect, so the window exists before the tabbed page is used.
    getLogWindowImpl();
    return _tabbedPage;
  }

  private void removeAll(LogPage skipPage)
  {
    if ( _tabbedPage == null )
      return;

    // close all pages but not the message page
    LogPage [] pages =  _tabbedPage.getPages();
    for (int i = 0; i < pages.length; i++)
    {
      LogPage page = pages[i];
      // The Messages page is never closed, even if it is not the skipPage.
      if ( page != skipPage && page != getMsgPage() )
      {
        closePage(page);
      }
    }
    // Focus goes back to the kept page, or to none when everything was closed.
    IdeUtil.tryToRestoreFocus(skipPage != null ? skipPage.getLogPageView().getGUI() : null);
  }

  private void closePage(LogPage page)
  {
    // the message page is never closed
    if ( page != getMsgPage() )
    {
       // The tab goes first, then the base registry, and the view is closed last.
       _tabbedPage.removePage(page);
       super.removePage( page );
        page.getLogPageView().close();
    }
  }

  private void openPageFromFile()
  {
    URL fileToOpen = null;
    URLChooser chooser = DialogUtil.newURLChooser();
    chooser.clearChooseableURLFilters();

    // offer a filter for each registered recognizer
    List recognizerList = getLogRecognizers();
    int  size = recognizerList.size();
    for (int  i = 0; i < size; i++)
    {
      LogRecognizer recognizer = (LogRecognizer) recognizerList.get(i);
      chooser.addChooseableURLFilter(recognizer.getFilter());
    }


    // Any result but 0, which is the approve code, stops here.
    if (chooser.showOpenDialog(Ide.getMainWindow()) != 0)
      return;

    fileToOpen = chooser.getSelectedURL();

    // find the first recognizer that accepts the file
    LogRecognizer recognizerToUse = null;
    Class dataClass = null;
    // The first recognizer that returns a data class wins, so list order decides ties.
    for (int  i = 0; i < size; i++)
    {
      LogRecognizer recognizer = (LogRecognizer) recognizerList.get(i);
      dataClass = recognizer.recognize( fileToOpen );
      if ( dataClass != null )
      {
        recognizerToUse = recognizer;
        break;
      }
    }
    
    // attempt to use the recognizer to parse the file and create the view
    if ( recognizerToUse != null )
    {
      try
      {
        LogPage page = recognizerToUse.create(fileToOpen, dataClass);
        page.getLogPageView().show();
      }
      catch(Exception e)
      {
        showErrorDialog(LogArb.getString(34),
          LogArb.getString(33));
        // A parse failure shows the dialog and is also printed, so the cause is kept.
        e.printStackTrace();
      }
    }
    else
    {
      showErrorDialog(LogArb.getString(32),
        LogArb.getString(33));
    }

  }  

  /**
   * Shows a modal error message over the main window.
   */
  private void showErrorDialog(String message, String title)
  {
    JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                        message, title, JOptionPane.ERROR_MESSAGE);
  }

}
