package oracle.ideimpl.log;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Version;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.layout.Layout;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogOwner;
import oracle.ide.log.LogPage;
import oracle.ide.log.LogWindow;
import oracle.ide.model.UpdateMessage;
import oracle.ide.resource.ExtensionBundle;
import oracle.ide.resource.LogArb;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.PropertyAccess;
import oracle.ide.view.View;
import oracle.javatools.icons.OracleIcons;

/**
 * A Window that logs its events. Internally contains a TabbedPage which
 * contains an abstract log page.
 */
public class LogWindowImpl extends LogWindow 
{
  private static final String CLOSED_BY_USER = "ClosedByUser";

  /**
   * CONSTRUCTORS
   ****************************************************************************/

  /**
   * Constructs a new log window.
   */
  protected LogWindowImpl( LogPage logPage )
  {
    // The window takes its view id from the page's view, so the page must already have a view when
    // this runs.
    super(logPage.getLogPageView().getId() );
    _page = logPage;
    // The page reports to this window as owner; later calls like updateTabTitle come back here.
    _page.setOwner(this);
    setType(32);
  }


  /**
   * LOG WINDOW METHODS
   ****************************************************************************/

  // This is called when the window is activated.
  @Override
  public void activate()
  {
    super.activate();

    LogPage lpage = getPage();
    if (lpage != null)
    {
      boolean alreadyHasFocus = false;
      // Focus checks run from the widest component inward, and each match returns early so an
      // existing focus is never moved.
      Component lpageComp = lpage.getLogPageView().getGUI();
  
      // If the tabbed pane hasn't got the focus, set the focus to it.
      alreadyHasFocus = GraphicsUtils.isAncestorOfFocusedComponent(lpageComp);
      if ( alreadyHasFocus )
        return;
  
      if ( lpage instanceof AbstractLogPage )
      {
        AbstractLogPage abstractPage = (AbstractLogPage)lpage;
        Component tcomp = abstractPage.getTopComponent();
        
        // focus already in the top component?
        alreadyHasFocus = GraphicsUtils.isAncestorOfFocusedComponent(tcomp);
        if ( alreadyHasFocus )
          return;

        // check whether the focus owner lies below the top component
        KeyboardFocusManager focusManager = 
          KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component focusOwner = focusManager.getFocusOwner();
        // Either may be null when nothing owns focus or the page has no top pane; isDescendingFrom
        // is only called with both present.
        if (tcomp != null && focusOwner != null)
        {
          alreadyHasFocus = SwingUtilities.isDescendingFrom(focusOwner, tcomp);
          if ( alreadyHasFocus )
            return;
        }
  
        Component bcomp = abstractPage.getBottomComponent();
        if (bcomp != null)
        {
          alreadyHasFocus = GraphicsUtils.isAncestorOfFocusedComponent(bcomp);
          if ( alreadyHasFocus )
            return;
        }
        if (bcomp != null && focusOwner != null)
        {
          alreadyHasFocus = SwingUtilities.isDescendingFrom(focusOwner, bcomp);
          if ( alreadyHasFocus )
            return;
        }
  
        // If the focus owner is a CustomTab, then don't mess with it.
        Component c = focusManager.getFocusOwner();
        // The focus owner is read again here instead of reusing focusOwner from above.
        if (c != null && c instanceof CustomTab)
          return;
        
        // At this point, none of the log page components supposedly have the
        // focus, so focus the log page or one of its children.
        GraphicsUtils.focusComponentOrChild(lpageComp, true);
      }
    }
  }

  public ContextMenu getContextMenu()
  {
    return LogManager.getLogManager().getContextMenu();
  }


  public void clearAll()
  {
    _page.clearAll();
  }


  // see Dockable class
  //
  // This is what appears in the tab of the docked window.
  public String getTabName()
  {
    return _page.getTabName();
  }

  // see Dockable class
  //
  // This is what appears as the Icon of the docked window.
  public Icon getTabIcon()
  {
    return OracleIcons.getIcon("log.png");
  }

  // see Dockable class
  //
  // This is the title in the Window menu.
  public String getMenuTitle()
  {
    return ExtensionBundle.get("LOG_WINDOW");
  }

  // see Dockable class
  //
  // This is what appears as the tool tip popup when your mouse cursor
  // hovers over the tab; it is taken from the page.
  public String getToolTip()
  {
    return _page.getToolTip();
  }

  public void log(Object msg)
  {
    _page.log(msg);
  }

  public String getTitleName()
  {
    // The page title comes first, followed by the log suffix string, e.g. "Messages - <suffix>".
    return _page.getTitleName() + " - " + LogArb.getString(0);
  }

  public void setOwner( LogOwner owner )
  {

  }

  public void addMouseListener(MouseListener listener)
  {
    
  }

  public void removeMouseListener(MouseListener listener)
  {
   
  }

  public View getLogPageView()
  {
    // This window acts as its own view, so callers asking for the page view get the window.
    return this;
  }

  public LogPage getPage()
  {
    // For a TabbedPage this returns the selected inner page, not the container, so focus and
    // action updates go to the visible tab.
    if ( _page != null &&  _page instanceof TabbedPage )
    {
      return ((TabbedPage)_page).getSelectedPage();
    }
    else
      return _page;
  }


  //
  // View implementation
  //

  public Component getGUI() 
  {
    return _page.getLogPageView().getGUI();
  }

  public Context getContext(EventObject caused) 
  {
    return _page.getLogPageView().getContext(caused);
  }

  public Controller getController() 
  {
    return LogManager.getLogManager();
  }

  /***
   * Update the menus and toolbar.
   ****************************************************************************/
  public void updateVisibleActions( UpdateMessage updateMessage ) 
  {
    super.updateVisibleActions(updateMessage);

    LogPage logPage = getPage();
    if (logPage != null)
    {
      View logPageView = logPage.getLogPageView();
      if (logPageView != null)
        logPageView.updateVisibleActions(updateMessage);
    }
  }

  @Override
  public void stateChange(int newState)
  {
    super.stateChange(newState);

    // Only states 1 and 3 change _closed; any other state leaves it as it was.
    switch (newState) 
    {
      case 1:
        _closed = false;
        break;
      case 3:
        _closed = true;
        break;
    }
  }
 
  public void updateTabTitle(LogPage logPage, String title)
  {
    // update the tab title of the TabbedPage
    if ( _page != null &&  _page instanceof TabbedPage )
      ((TabbedPage)_page).updateTabTitle(logPage, title);
  }

  public void saveLayout(PropertyAccess propertyAccess)
  {
    // save whether this window is closed into the layout
    // Written as "true" or "false", which loadLayout reads back.
    propertyAccess.setProperty(CLOSED_BY_USER, Boolean.toString(_closed));
  }

  public void loadLayout(PropertyAccess propertyAccess)
  {
    // load user defined closed state
    String value = propertyAccess.getProperty(CLOSED_BY_USER, "false");
    _closed = Boolean.valueOf(value).booleanValue();
  }
 
  public void selectPage( LogPage page )
  {
    page.getLogPageView().show();      
  }

  @Override
  public boolean isClosed()
  {
    return _closed;
  }
  
  @Override
  public void highlightPage(LogPage page)
  {
    // Assumes the page view's owner is a LogOwner; any other owner throws ClassCastException.
    LogOwner lowner = (LogOwner)page.getLogPageView().owner();
    lowner.highlightPage(page);
  }

  public View getLogOwnerView()
  {
    return this;
  }

  /**
   * Returns the default visibility: 1 in debug builds, 0 otherwise.
   */
  public int getDefaultVisibility(Layout layout)
  {
    // Only an exact DEBUG_BUILD value of 1 makes the window visible by default.
    if (Version.DEBUG_BUILD == 1)
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

  /**
   * VARIABLES
   ****************************************************************************/

  // The log page.
  private LogPage _page;
  private boolean _closed;
}
