package oracle.ideimpl.log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ScrollableTabBar;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.layout.ViewId;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogContext;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogOwner;
import oracle.ide.log.LogPage;
import oracle.ide.log.LogWindow;
import oracle.ide.resource.ExtensionBundle;
import oracle.ide.resource.LogArb;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.JDK;
import oracle.ide.view.View;
import oracle.ideimpl.MainWindowImpl;
import oracle.javatools.util.ModelUtil;

/**
 * The LogPage that contains all the LogPages for a given log in
 * a JTabbedPane like widget.
 */
public class TabbedPage
  extends AbstractLogPage
  implements LogOwner
{
  protected static final String TABBED_PAGE_ID = "LogWindow";

  private TabbedPageImpl _tabbedPageImpl;
  private static final int CLOSE_LOG_CMD_ID = 
    Ide.findOrCreateCmdID("TP_CLOSE_CMD_ID");
  
  private static final int CLOSE_OTHER_LOGS_CMD_ID =
    Ide.findOrCreateCmdID("TP_CLOSE_OTHER_CMD_ID");
  
  private static final int CLOSE_ALL_LOGS_CMD_ID = 
    Ide.findOrCreateCmdID("TP_CLOSE_ALL_CMD_ID");

  protected TabbedPage()
  {
    super(new ViewId(TABBED_PAGE_ID, "Log"), null, false);
    _tabbedPageImpl = new TabbedPageImpl();
    _tabbedPageImpl.setToolTipText(ExtensionBundle.get("LOG_WINDOW"));
    CustomTab tabs = _tabbedPageImpl.getCustomTab();
    
    // change the gap, otherwise the 1st tab is drawn at the window bounds
    tabs.setGapBeforeTabs(-1);
    
    tabs.setCloseAction(new TabCloseAction());
    tabs.setCtrlClickCloseEnabled(true);
    tabs.addMouseListener(new CustomTabMouseListener());
  }

  public void addPage(LogPage page)
  {
    addPage(page, -1);
  }
  
  void addPage(LogPage page, int tabIndex)
  {
    boolean takeFocus = false;
    //get the last active main window view
    View view = Ide.getMainWindow().getLastActiveView();
    // Focus is taken only when the page's window was the last active main window view, so a
    // background log does not grab focus.
    if (view == page.getLogPageView().owner())
    {
      takeFocus = true;
    }
    
    _tabbedPageImpl.addPage(page, takeFocus, tabIndex);
    page.setOwner(this);
  }

  public void removePage(LogPage page)
  {
    //page may be null if the log page contains an action. The action pages
    //are not added to the tab section by the LogManager until there is an
    //associated log.
    if(null != page)
    {
      View view = page.getLogPageView();
      // Only a page whose view is owned by a window is removed; other pages are left unchanged.
      if(null != view && null != view.owner()) //need to make sure that the page view is owned
      {
        _tabbedPageImpl.removePage(page);
        page.setOwner(null);
      }
    }
  }

  public void setSelectedPage(LogPage page)
  {
    //get the last active main window view
    View view = Ide.getMainWindow().getLastActiveView();
    boolean takeFocus = false;
    if (page.getLogPageView().owner() == view)
    {
      //take focus if the window that is being activated was last active
      takeFocus = true;
    }
    _tabbedPageImpl.setActive(page, takeFocus);
  }
  
  public CustomTabPage getTabPageForLogPage(LogPage page){
    return _tabbedPageImpl.getTabPageForLogPage(page);
  }

  /**
   * Gets the currently selected page.
   */
  public LogPage getSelectedPage()
  {
    // with no tabs, fall back to the default message page
    if (this.getPageCount() == 0)
    {
      return LogManager.getLogManager().getMsgPage();
    }
    else
    {
      return _tabbedPageImpl.getActivePage();
    }
  }

  public int getPageCount()
  {
    return _tabbedPageImpl.getCustomTab().getPageCount();
  }

  int getPageIndex(LogPage page)
  {
    return _tabbedPageImpl.getCustomTab().searchPage(getTabPageForLogPage(page));
  }

  public void navigateLeft()
  {
    //get the page one to the left
    CustomTab customTab = _tabbedPageImpl.getCustomTab();
    if (null != customTab)
    {
      int index = customTab.getSelectedPage();
      // Stops at the first tab; it does not wrap around.
      if (index-1 >= 0)
      {
        customTab.setSelectedPage(index-1);
      } 
    }
  }

  public void navigateRight()
  {
    //get the page one to the right
    CustomTab customTab = _tabbedPageImpl.getCustomTab();
    if (null != customTab)
    {
      int index = customTab.getSelectedPage();
      // Stops at the last tab; it does not wrap around.
      if (index+1 <= this.getPageCount()-1)
      {
        customTab.setSelectedPage(index+1);
      } 
    }
  }
  
  public void displayDropDownMenu()
  {
    _tabbedPageImpl.displayDropdownMenu();
  }

  public LogPage[] getPages()
  {
    return _tabbedPageImpl.getPages();
  }
  
  public void updateTabTitle(LogPage logPage, String title)
  {
    CustomTab customTab = _tabbedPageImpl.getCustomTab();
    DefaultCustomTabPage ctPage = 
      (DefaultCustomTabPage)_tabbedPageImpl.getTabPageForLogPage(logPage);
    if(null != ctPage)
    {
      ctPage.setLabel(title);
      ctPage.setLongLabel(title);
      ctPage.setTooltip(title);
      customTab.repaint();
    }
  }

  /**
   * Clear a page.
   */
  public void clearAll()
  {
    LogPage page = getSelectedPage();
    if (page != null)
    {
      page.clearAll();
    }
  }

  /**
   * Log a message, object, or exception.
   */
  public void log(final Object msg)
  {
    LogPage page = getSelectedPage();
    if(null != page)//if there is no page available there is nothing to show
      page.log(msg);
  }

  /**
   * The name of the window taken from the current log.
   */
  public String getTitleName()
  {
    LogPage page = getSelectedPage();
    if(page != null)
    {
      String title = page.getTitleName();
      DefaultCustomTabPage tabPage = (DefaultCustomTabPage)getTabPageForLogPage(page);
      // update the LogPage tab's name too, in case the sub-page has changed
      // its name
      if (tabPage != null && !ModelUtil.areEqual(tabPage.getLabel(), title))
      {
        tabPage.setLabel(title);
        _tabbedPageImpl.getCustomTab().revalidate();
      }
      
      return title;
    }
    else
      return super.getTitleName();
  }

  /**
   * Adds a mouse listener to the CustomTab of the LogWindow (to
   * provide a popup menu, for example)
   */
  public void addMouseListener(MouseListener listener)
  {
    _tabbedPageImpl.addMouseListener(listener);
  }

  /**
   * Removes a mouse listener from the CustomTab of the LogWindow.
   */
  public void removeMouseListener(MouseListener listener)
  {
    _tabbedPageImpl.removeMouseListener(listener);
  }

  /**
   * Selects the specified LogPage and brings the log window to the front.
   *
   * @param page    LogPage to show.
   */
  public void selectPage(LogPage page)
  {
    //get the log window containing the log page
    LogWindow owner = (LogWindow) owner();
    //must be a protected log page, use the default log
    if(owner == null)
    {
      owner = LogManager.getIdeLogWindow();
    }
    // bring the window to the front if not closed
    if (!owner.isClosed())
    {
      owner.show();
    }

    setSelectedPage(page);
  }

  public boolean isClosed()
  {
    // A page outside any window counts as open.
    if(null == owner())
      return false;
    return ((LogOwner)owner()).isClosed();
  }

  public void highlightPage(LogPage page)
  {
    CustomTab customTab = _tabbedPageImpl.getCustomTab();
    int pageCount = customTab.getPageCount();
    for (int i = 0; i < pageCount; i++)
    {
      CustomTabPage tabPage = customTab.getPage(i);
      if (tabPage instanceof DefaultCustomTabPage)
      {
        Object userObject = ((DefaultCustomTabPage)tabPage).getUserObject();
        if (userObject instanceof LogPage)
        {
          // Only the first tab holding this page, by identity, is highlighted; with no match
          // nothing changes.
          if (userObject == page)
          {
            customTab.setHighlighted(i, true);
            return;
          }
        }
      }
    }
  }

  public View getLogOwnerView()
  {
    return this;
  }

  /**
   * @return the GUI component
   */
  public Component getGUI()
  {
    return _tabbedPageImpl;
  }

  @Override
  public Context getContext(EventObject event)
  {
    LogPage page = getSelectedPage();
    if (page != null)
    {
        // Context menus and actions see the selected page's context.
        return page.getLogPageView().getContext(event);
    }
    return super.getContext(event);
  }

  private final class CustomTabMouseListener
    extends MouseAdapter
    implements ContextMenuListener
  {
    private ContextMenu _contextMenu;
    private Controller _controller;
    
    private IdeAction _closeAction;
    private JMenuItem _closeMenuItem;
    
    private IdeAction _closeAllAction;
    private JMenuItem _closeAllMenuItem;
    
    private IdeAction _closeOthersAction;
    private JMenuItem _closeOthersMenuItem;

    @Override
    public void mousePressed(MouseEvent e)
    {
      if (SwingUtilities.isRightMouseButton(e))
      {
        int pageNum = 
          _tabbedPageImpl.getCustomTab().getPageAt(e.getPoint());
        
        //return if the mouse is not above the tabs
        if (pageNum == -1)
          return;
        
        //if the first time display the log has been called - we create 
        //the necessary items - just once - to prevent recreation each 
        //time the show is called and allow for reuse
        if (null == _contextMenu)
        {
          _contextMenu = new ContextMenu();
          _contextMenu.addContextMenuListener(this);
          
          _controller = new FlatTabbedWindowController();
          
          _closeAction = 
            IdeAction.get(CLOSE_LOG_CMD_ID, null, 
                          StringUtils.stripMnemonic(LogArb.getString(4)),
                          null,
                          StringUtils.getMnemonicKeyCode(LogArb.getString(4)),
                          LogArb.getIcon(6),
                          null, true);
          
          _closeMenuItem =
            _contextMenu.createMenuItem(_closeAction);
          
          _closeAction.addController(_controller);
          
          //Create the close other logs action and event handler
          _closeOthersAction = 
            IdeAction.get(CLOSE_OTHER_LOGS_CMD_ID, null, 
                          StringUtils.stripMnemonic(LogArb.getString(14)),
                          null,
                          StringUtils.getMnemonicKeyCode(LogArb.getString(14)),
                          LogArb.getIcon(16),
                          null, true);
          
          _closeOthersMenuItem =
            _contextMenu.createMenuItem(_closeOthersAction);
          
          _closeOthersAction.addController(_controller);
          
          //Create the close all logs action and event handler
          _closeAllAction = 
            IdeAction.get(CLOSE_ALL_LOGS_CMD_ID, null, 
                          StringUtils.stripMnemonic(LogArb.getString(17)),
                          null,
                          StringUtils.getMnemonicKeyCode(LogArb.getString(17)),
                          LogArb.getIcon(19),
                          null, true);
          
          _closeAllMenuItem =
            _contextMenu.createMenuItem(_closeAllAction);
          
          _closeAllAction.addController(_controller);
        }
        
        DefaultCustomTabPage customTabPage = 
          (DefaultCustomTabPage)_tabbedPageImpl.getCustomTab().getPage(pageNum);
        LogPage logPage = 
          (LogPage)customTabPage.getUserObject();
        
        // The message page can never be closed from this menu.
        boolean isMsgPage = 
          logPage == LogManager.getLogManager().getMsgPage();
        _closeAction.setEnabled(!isMsgPage);
        
        int numPages = _tabbedPageImpl.getCustomTab().getPageCount();
        // Close All needs at least two tabs; Close Others is off with one tab, or with two tabs
        // when the clicked tab is not the message page.
        _closeAllAction.setEnabled(numPages > 1);
        
        //disable the closeOthers menu item if there is only one log, or
        //if the only other log is the message log
        if (numPages == 1 ||
            (numPages == 2 && !isMsgPage))
          _closeOthersAction.setEnabled(false);
        else
          _closeOthersAction.setEnabled(true);
        
        // The clicked tab's log page travels in the context, so the controller acts on that tab
        // rather than the selected one.
        Context selContext = Context.newIdeContext();
        LogContext.setLogPage(selContext, logPage);
        selContext.setEvent(e);
        _contextMenu.show(selContext);
      }
    }

    public boolean handleDefaultAction(Context clientContext)
    {
      return false;
    }

    public void menuWillShow(ContextMenu contextmenu)
    {
      contextmenu.add(_closeMenuItem);
      contextmenu.add(_closeAllMenuItem);
      contextmenu.add(_closeOthersMenuItem);
    }

    public void menuWillHide(ContextMenu contextmenu)
    {  }
  }
  
  private final class FlatTabbedWindowController
    implements Controller
  {
    FlatTabbedWindowController()
    { super(); }

    public boolean handleEvent(IdeAction action, Context context)
    {
      //get the command id
      int cmdId = action.getCommandId();

      if (cmdId == CLOSE_LOG_CMD_ID)
      {
        LogManager.getLogManager().removePage(LogContext.getLogPage(context));
        return true;
      }

      if (cmdId == CLOSE_ALL_LOGS_CMD_ID)
      {
        closeLogPages(CLOSE_ALL_LOGS_CMD_ID, null);
        return true;
      }

      if (cmdId == CLOSE_OTHER_LOGS_CMD_ID)
      {
        closeLogPages(CLOSE_OTHER_LOGS_CMD_ID, LogContext.getLogPage(context));
        return true;
      }

      return false;
    }

    private void closeLogPages(int closeType, LogPage logPage)
    {
      LogManager logMgr = LogManager.getLogManager();

      LogPage[] pages = logMgr.getPages();
      for (int i = 0; i < pages.length; i++)
      {
        // Close All removes every page known to the log manager; Close Others keeps only the page
        // from the context, compared by identity.
        if (closeType != CLOSE_OTHER_LOGS_CMD_ID || 
            logPage != pages[i])
        { 
          logMgr.removePage(pages[i]);
        }
      }
    }

    public boolean update(IdeAction action, Context context)
    { return false; }
  }

  private final class TabCloseAction
    extends AbstractAction
  {
    public TabCloseAction()
    {
      super();
    }

    public void actionPerformed(ActionEvent e)
    {
      // close any open menu before removing the page
      MenuSelectionManager.defaultManager().clearSelectedPath();
      // The close button's event source is the tab page, and its user object is the log page.
      DefaultCustomTabPage tabPage = (DefaultCustomTabPage) e.getSource();
      LogManager.getLogManager().removePage((LogPage)tabPage.getUserObject());
    }
  }

  /**
   * Tabbed log page...this is the actual log page
   */
  private final class TabbedPageImpl
    extends JPanel
    implements ListSelectionListener
  {
    private final ScrollableTabBar _tabBar;
    private boolean _removingAllPages;

    // when set, the next validate() scrolls the selected tab into view
    private boolean _ensureTabVisibleAfterValidate = true;
    
    private JScrollPane _scrollPane;
    private JScrollBar _nativeVertScrollBar;
    private Component _installedVertScrollBar;
    private JScrollBar _nativeHorzScrollBar;
    private Component _installedHorzScrollBar;
    private Component _pageComponent;
    private Component _topComponent;
    private Component _bottomComponent;
    
    private Map<LogPage, DefaultCustomTabPage> _pageMap;
    private CurrentPageComponentListener _compListener;

    private TabbedPageImpl()
    {
      super();
      _pageMap = 
          Collections.synchronizedMap(new LinkedHashMap<LogPage, DefaultCustomTabPage>());
      setOpaque(false);
      _compListener = new CurrentPageComponentListener();
      

      _tabBar = new ScrollableTabBar();
      // With only one tab the tab bar hides the tab row.
      _tabBar.setHideSingleTab(true);
      _tabBar.getTabs().setPosition(3);
      _tabBar.getTabs().addSelectionListener(this);
      _tabBar.getTabs().setModel(new DefaultListModel<>());

      // the default scroll pane that hosts pages without their own one
      _scrollPane = new JScrollPane();
      _pageComponent = _scrollPane;

      _scrollPane.setBorder(BorderFactory.createEmptyBorder());
      _nativeVertScrollBar = _scrollPane.getVerticalScrollBar();
      add(_nativeVertScrollBar);

      // Copy the scrollpane's horizontal scrollbar into the tab bar
      _nativeHorzScrollBar = _scrollPane.getHorizontalScrollBar();
      // The horizontal scrollbar is shown inside the tab bar, not below the page.
      _tabBar.setCustomComponent(_nativeHorzScrollBar);
      add(_tabBar);
      add(_pageComponent);

      // once added as custom component, its owner must be set
      _tabBar.getTabs().setTabComponentOwner(this);
      
      // Switch the viewport to simple scroll mode once it grows beyond
      // the screen size
      if (JDK.HAS_BUG_4699831)
      {
        Dimension primaryScreenSize = 
          Toolkit.getDefaultToolkit().getScreenSize();
        final JViewport viewport = _scrollPane.getViewport();
        viewport.addComponentListener(new ComponentAdapter()
        {
           public void componentResized(ComponentEvent e)
           {
             Dimension viewportSize = viewport.getSize();
             if (viewportSize.getWidth() > primaryScreenSize.getWidth() ||
                 viewportSize.getHeight() > primaryScreenSize.getHeight())
             {
               viewport.removeComponentListener(this);
               viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
             }
           }
        });
      }
    }
    
    public void displayDropdownMenu()
    {
      //make sure that the dropdown menu is showing
      _tabBar.showDropDownMenu();
    }

    public void doLayout()
    {
      Dimension size = getSize();
      int h = size.height;
      int w = size.width;
      // Vertically the panel stacks: top component, page, bottom component, then the tab bar at
      // the bottom. The vertical scrollbar sits to the right of the page and spans the top
      // component's bottom edge down to the tab bar.
      Insets insets = getInsets();

      int topComponentHeight = 
        (_topComponent != null && _topComponent.isVisible() ?
          _topComponent.getPreferredSize().height : 0);
      int vertScrollWidth = 
        (_installedVertScrollBar != null && _installedVertScrollBar.isVisible() ?
          _installedVertScrollBar.getPreferredSize().width : 0);
      int bottomComponentHeight = 
        (_bottomComponent != null && _bottomComponent.isVisible() ?
          _bottomComponent.getPreferredSize().height : 0);
      
      // the top, page and bottom components must not be focus cycle roots
      if (topComponentHeight > 0 &&
        _topComponent instanceof Container)
        ((Container)_topComponent).setFocusCycleRoot(false);
      if (_pageComponent != null && _pageComponent instanceof Container)
        ((Container)_pageComponent).setFocusCycleRoot(false);
      if (bottomComponentHeight > 0 &&
        _bottomComponent instanceof Container)
        ((Container)_bottomComponent).setFocusCycleRoot(false);
      int bottomHeight = _tabBar.getPreferredSize().height;

      int xLeft = insets.left;
      int xRight = w - insets.right;
      int yTop = insets.top;
      int yBottom = h - insets.bottom;

      // top component, if any, right below yTop
      int pageTop = yTop + topComponentHeight;

      //Start off with default setup: tab bar below the page
      int pageLeft = xLeft;
      // Only the page and bottom component narrow by the scrollbar width; the top component and
      // tab bar use the full inner width.
      int pageWidth = xRight - vertScrollWidth - pageLeft;
      int pageHeight = yBottom - (pageTop + bottomHeight + bottomComponentHeight);
      int pageBottom = pageTop + pageHeight;
      int tabLeft = insets.left;
      int vertScrollLeft = pageLeft + pageWidth;
      // The scrollbar is one pixel taller than the page area plus bottom component, so it overlaps
      // the tab bar by one pixel. Example: 300 high with no insets, a 20 pixel tab bar and no top
      // or bottom component gives 300 - 19 = 281.
      int vertScrollHeight = yBottom - yTop - (bottomHeight-1) - topComponentHeight - bottomComponentHeight;

      // top component, bottom component, natively sized
      if (_topComponent != null && _topComponent.isVisible())
        _topComponent.setBounds(pageLeft,yTop,xRight - pageLeft, topComponentHeight);
      if (_bottomComponent != null && _bottomComponent.isVisible())
        _bottomComponent.setBounds(pageLeft,pageBottom,pageWidth,bottomComponentHeight);
      if (_pageComponent != null)
      {
        _pageComponent.setBounds(pageLeft,pageTop,pageWidth,pageHeight);
      }
      if (_installedVertScrollBar != null)
      {
        // Next to a JScrollPane the scrollbar moves up one pixel and grows by one, covering the
        // scroll pane's top edge.
        int offset = _pageComponent instanceof JScrollPane ? 1 : 0;
        _installedVertScrollBar.setBounds(vertScrollLeft,   
                                        yTop + topComponentHeight - offset, 
                                        vertScrollWidth,
                                        vertScrollHeight + offset);
      }
      _tabBar.setBounds(tabLeft,
                        pageBottom + bottomComponentHeight, 
                        w - (insets.left + insets.right), 
                        bottomHeight);
    }

    @Override
    public void validate()
    {
      super.validate();
      if (_ensureTabVisibleAfterValidate)
      {
        _ensureTabVisibleAfterValidate = false;
        _tabBar.ensureSelectedTabVisible();
      }
    }

    
    public void addPage(LogPage page, boolean takeFocus)
    {
      addPage(page, takeFocus, -1);
    }
    
    /**
     * Adds a page to the GUI component full of them.
     * @param page           LogPage to add.
     * @param takeFocus      if true, puts it in front, if false, only append
     * @param tabIndex       position of the new tab, or -1 to append it
     */
    void addPage(final LogPage page, final boolean takeFocus,
      final int tabIndex)
    {
      //need to perform this on the awt-thread
      Runnable runnable = new Runnable()
      {
        public void run()
        {
          DefaultCustomTabPage tabPage = 
            new DefaultCustomTabPage(page.getTabIcon(), page.getTabName(), 
                                   page);
          // The map keeps insertion order, so getPages returns pages in the order they were added,
          // not in tab order after an insert at an index.
          _pageMap.put(page, tabPage);
  
          DefaultListModel defaultListModel = getModel();
          // -1 appends the tab; any other index inserts it there and must lie within the model's
          // current size.
          if (tabIndex != -1)
            defaultListModel.insertElementAt(tabPage,tabIndex);
          else
            defaultListModel.addElement(tabPage);
    
    
          // make the page GUI its own focus cycle root so that tabbing
          // stays inside the window
          Component gui = page.getLogPageView().getGUI();
          if (gui instanceof Container)
          ((Container)gui).setFocusCycleRoot(true);
              
          if (gui.getAccessibleContext() != null)
            gui.getAccessibleContext().setAccessibleName(page.getTabName());
    
    
          //WARNING: IMPORTANT This must be done AFTER the model has been updated
          if (takeFocus)
          {
            getCustomTab().setSelectedPage(getCustomTab().searchPage(tabPage));
    
            //force the page to be moved to the front
            moveToFront(page, true);
          }
        }
      };
      
      // Swing components may only be changed on the event dispatch thread; elsewhere the change is
      // queued and runs after this method returns.
      if (SwingUtilities.isEventDispatchThread())
        runnable.run();
      else
        SwingUtilities.invokeLater(runnable);
    }
    
    public DefaultListModel getModel()
    {
      return (DefaultListModel)_tabBar.getTabs().getModel();
    }
    
    /**
     * Removes a page from the GUI component.
     * @param page           LogPage to remove.
     */
    public void removePage(final LogPage page)
    {
      Runnable runnable = new Runnable() 
      {
        public void run()
        {
          // if the removed page holds the focus, move it to the scroll pane
          // first and restore it on the newly selected page afterwards
          boolean hadFocus = false;
          Component comp = page.getLogPageView().getGUI();
          if (comp != null)
          {
            Component focusedComp = GraphicsUtils.getFocusedChildComponent(comp);
            if (focusedComp != null)
              hadFocus = true;
          }
          if (hadFocus)
            GraphicsUtils.focusComponentOrChild(_scrollPane, false);
          CustomTabPage removePage = getTabPageForLogPage(page);
          getModel().removeElement(removePage);
          _pageMap.remove(page);
          // With no tabs left, or while removing all pages, no page is re-shown.
          if(getModel().getSize() > 0 && !_removingAllPages)
          {
            //Now set the current page to be the selected page in the custom tab
            /*
            * If there is no other page to take the place of the removed page,
            * the tab will return -1 as the selected page number. In that case
            * we dont want to show the page, otherwise we will get an exception.
            */
            int selPage = getCustomTab().getSelectedPage();
            Component newComp = null;
            if(selPage != -1){
              CustomTabPage tabPage = 
                _tabBar.getTabs().getPage(selPage);
              LogPage newPage = 
                getLogPageForTabPage(tabPage);
              if (newPage != null)
              {
                View view = 
                  newPage.getLogPageView();
                if (view != null)
                {
                  newComp = view.getGUI();
                  newComp.setVisible(true);
                }
              }
            }
            // Restore the focused component
            if (hadFocus && newComp != null)
              GraphicsUtils.focusComponentOrChild(newComp, true);
          }
        }
      };
      
      if (SwingUtilities.isEventDispatchThread())
        runnable.run();
      else
        SwingUtilities.invokeLater(runnable);
    }
  
    /**
     * The flag stops removePage from re-selecting and showing a remaining page after every single
     * removal; the key set is copied first because removePage changes the map during the loop.
     */
    public void removeAllPages()
    {
      _removingAllPages = true;
      Set keySet = _pageMap.keySet();
      //iterate over a copy of the pages and remove each one
      synchronized (_pageMap)
      {
        for(Iterator iterator = new ArrayList(keySet).iterator(); iterator.hasNext();)
        {
          LogPage page = (LogPage)iterator.next();
          // Off the event dispatch thread each removal is only queued, so the flag may be cleared
          // again before the queued removals run.
          removePage(page);
        }
      }
      _removingAllPages = false;
    }
 
    /**
     * Returns the number of pages in the log.
     */
    public int getPageCount()
    {
      return _pageMap.size();
    }

    /**
     * Returns an array of all of the pages in the log
     */
    public LogPage[] getPages()
    {
      LogPage[] pages = new LogPage[_pageMap.size()];
      Set pageSet = _pageMap.keySet();
      pages = (LogPage[])pageSet.toArray(pages);
      return pages;
    }

    /**
     * Allows others to access the custom tab for this container so that
     * listeners can be added to the tab.
     */
    public CustomTab getCustomTab()
    {
      return _tabBar.getTabs();
    }

    /**
     * If it was not the active page, it calls moveToFront to make it
     * the active page.
     */
    public void setActive(LogPage page, boolean takeFocus)
    {
      DefaultCustomTabPage tabPage = _pageMap.get(page);
      boolean changePage = true;

      int curPage = getCustomTab().getSelectedPage();
      //Make sure that the current page is not -1 as may happen if there is no page displayed
      if (curPage != -1)
      {
        CustomTabPage curTabPage = getCustomTab().getPage(curPage);

        // Reselecting the current tab would rebuild the page layout and move focus again, so it is
        // skipped.
        if (curTabPage == tabPage)
        {
          //Ok, they are working with the same page: we shouldn't need to do
          //anything
          changePage = false;
        }
      }
      if (changePage)
      {
        getCustomTab().setSelectedPage(getCustomTab().searchPage(tabPage));
        moveToFront(page, takeFocus);
      }
    }

    /**
     * Returns the LogPage that is currently selected in the tabbed log page.
     */
    public LogPage getActivePage()
    {
      LogPage retval = null;

      int pageNum = getCustomTab().getSelectedPage();
      // With tabs present but none selected, the first tab is selected so a page is always
      // returned; with no tabs the result is null.
      if ((pageNum == -1) && (getCustomTab().getPageCount() != 0))
      {
        getCustomTab().setSelectedPage(0);
        pageNum = 0;
      }

      CustomTabPage tabPage = getCustomTab().getPage(pageNum);
      Set set = _pageMap.keySet();
      synchronized (_pageMap)
      {
        for(Iterator iterator = set.iterator(); iterator.hasNext();)
        {
          LogPage lPage = (LogPage)iterator.next();
  
          if (_pageMap.get(lPage) == tabPage)
          {
            retval = lPage;
            break;
          }
        }
        return retval;
      }
    }

    /**
     * Scrolls the chosen page to the front of the log.
     */
    private void moveToFront(LogPage page, boolean takeFocus)
    {
      // The owner is null while this page is not placed in a log window; then the title is not
      // updated.
      LogWindow lw = (LogWindow)TabbedPage.this.owner();
      if(null != lw)
        lw.updateTitle(null);
      
      if (_topComponent != null)
      {
        remove(_topComponent);
        _topComponent = null;
      }
      if (_bottomComponent != null)
      {
        remove(_bottomComponent);
        _bottomComponent = null;
      }
      
      boolean isScrollable = false;
      Component customHorzScrollbar = null;
      Component customVertScrollbar = null;
      Component comp = null;

      // The previous view is taken out of the shared scroll pane before another page's component
      // is put in.
      if (_pageComponent == _scrollPane)
      {
        // Remove the old component from the view port
        _scrollPane.getViewport().setView(null);
      }

      if (_pageComponent != null)
      {
        remove(_pageComponent);
      }
      if (_nativeHorzScrollBar != null)
      {
        // The native horizontal scrollbar lives inside the tab bar, not in this panel, so it is
        // cleared there.
        _tabBar.setCustomComponent(null);
      }
      if (_nativeVertScrollBar != null)
      {
        remove(_nativeVertScrollBar);
      }
      
      if (page instanceof AbstractLogPage)
      {
        AbstractLogPage abLogPage = (AbstractLogPage) page;
        isScrollable = abLogPage.isDisplayComponentScrollable();
        if (abLogPage.getTopComponent() != null)
        {
          _topComponent = abLogPage.getTopComponent();
          add(_topComponent);
        }
        if (abLogPage.getBottomComponent() != null)
        {
          _bottomComponent = abLogPage.getBottomComponent();
          add(_bottomComponent);
        }
      }
      
      //try to grab the toolbar from the log page
      if (null == _topComponent)
      {
        if (page.getLogPageView().getToolbar() != null)
        {
          _topComponent = page.getLogPageView().getToolbar();
          add(_topComponent);
          
          //add the toolbar to the window so that any actions
          //can also be updated
          IdeMainWindow mainWindow = Ide.getMainWindow();
          
          if(mainWindow instanceof MainWindowImpl)
          {
            ((MainWindowImpl)mainWindow).registerView(page.getLogPageView(), _topComponent);
          }
        }
      }
      
      if (comp == null)
        comp = page.getLogPageView().getGUI();
        
      // A page is hosted directly only when it is neither marked scrollable nor already a
      // JScrollPane; in that branch the native scrollbars are dropped and both installed
      // scrollbars become null, so doLayout reserves no vertical scrollbar width.
      if (!isScrollable && !(comp instanceof JScrollPane))
      {
        _compListener.uninstall();
        
        // the page handles its own display: hide the scrollpane and add
        // the component directly
        _scrollPane.setVisible(false);
        _nativeHorzScrollBar = null;
        _installedHorzScrollBar = customHorzScrollbar;
        if (customHorzScrollbar != null)
          _tabBar.setCustomComponent(customHorzScrollbar);
        
        _nativeVertScrollBar = null;
        _installedVertScrollBar = customVertScrollbar;
        if (customVertScrollbar != null)
          add(_installedVertScrollBar);
          
        _pageComponent = comp;
        add(_pageComponent);
      }
      else
      {
        // in most cases, use a scrollpane
        _pageComponent = (comp instanceof JScrollPane ? comp : _scrollPane);
        add(_pageComponent);
      
        // scrollpane displayed
        _pageComponent.setVisible(true);
        comp.setVisible(true);
        
        // if not the specific scroll pane, use the default scrollpane
        if (_pageComponent == _scrollPane)
        {
          // make the component 1 pixel narrower so the viewport does not
          // show a spurious horizontal scrollbar
          Dimension componentSize = comp.getSize();
          // Example: a 400x300 component becomes 399x300; the viewport then sizes it, and
          // handleScrollbarDisplay compares that width, so the bar appears only for a real overflow.
          comp.setSize(componentSize.width - 1, componentSize.height);
          
          _scrollPane.getViewport().setView(comp);
          // normal scrollpane, no horizontal/vertical scrollbar specified
          _nativeHorzScrollBar = _scrollPane.getHorizontalScrollBar();
          _nativeVertScrollBar = _scrollPane.getVerticalScrollBar();
          
          _compListener.install(_scrollPane, false);
        }
        else
        {
          // use the page's own scrollpane and let it handle its scrollbars
          ((JScrollPane)comp).setBorder(BorderFactory.createEmptyBorder());
          // make the component 1 pixel narrower so the viewport does not
          // show a spurious horizontal scrollbar
          Dimension componentSize = comp.getSize();
          comp.setSize(componentSize.width - 1, componentSize.height);
          
          _nativeVertScrollBar = ((JScrollPane)comp).getVerticalScrollBar();
          _nativeHorzScrollBar = ((JScrollPane)comp).getHorizontalScrollBar();
          
          _compListener.install((JScrollPane)comp, true);
        }
      }
      
      // Validate before changing focus
      _ensureTabVisibleAfterValidate = true;
      validate();

      //repaint it
      repaint();
      if (takeFocus)
        GraphicsUtils.focusComponentOrChild(comp, true);
    }
    
    /**
     * Swaps the scrollbar shown at the right of the page; a no-op when it is already installed, so
     * repeated resize events do not re-add the same component.
     */
    private void installVertScrollBar(JScrollBar scrollBar)
    {
      if (_installedVertScrollBar != scrollBar)
      {
        if (_installedVertScrollBar != null)
        {
          remove(_installedVertScrollBar);
          _installedVertScrollBar.setVisible(false);
        }
        if (scrollBar != null)
        {
          add(scrollBar);
          scrollBar.setVisible(true);
        }
        _installedVertScrollBar = scrollBar;
      }
    }
      
    /**
     * The horizontal scrollbar lives inside the tab bar as its custom component, not in this
     * panel, so it is swapped through the tab bar.
     */
    private void installHorzScrollBar(JScrollBar scrollBar)
    {
      if (_installedHorzScrollBar != scrollBar)
      {
        if (_installedHorzScrollBar != null)
        {
          _tabBar.setCustomComponent(null);
          _installedHorzScrollBar.setVisible(false);
        }
        if (scrollBar != null)
        {
          _tabBar.setCustomComponent(scrollBar);
          scrollBar.setVisible(true);
        }
        _installedHorzScrollBar = scrollBar;
      }
    }
    
    /**
     * Compute which of the horizontal or vertical scrollbar should be
     * displayed
     */
    private void handleScrollbarDisplay(JScrollPane scrollpane,  Component displayComp)
    {
      // get the displayed component size, set by the page
      int compHeight = displayComp.getBounds().height;
      int scrollPaneHeight = scrollpane.getBounds().height;
      
      // depending on the size, choose to display the scrollbar or not
      if (compHeight > scrollPaneHeight)
      {
        // if no vertical installed, put this vertical scrollbar, and layout
        installVertScrollBar(_nativeVertScrollBar);
      }
      else
      {
        // remove the vertical scrollbar, and layout
        installVertScrollBar(null);
      }
      
      // The component's own width is compared, so one exactly as wide as the scroll pane gets no
      // horizontal scrollbar and one a pixel wider gets it.
      int compWidth = displayComp.getBounds().width;
      int scrollPaneWidth = scrollpane.getBounds().width;
      if (compWidth > scrollPaneWidth)
      {
        // if no horizontal installed, put this horizontal scrollbar, and layout
        installHorzScrollBar(_nativeHorzScrollBar);
      }
      else
      {
        // remove the horizontal scrollbar, and layout
        installHorzScrollBar(null);
      }
      // The scroll pane is revalidated after the scrollbars are swapped so its layout matches the
      // new set.
      scrollpane.validate();
    }

    /**
     * Get horizontal scroll bar of the current page component
     */
    private JScrollBar getNativeHorzScrollBar()
    {
      return _nativeHorzScrollBar;
    }
    
    /**
     * Get vertical scroll bar of the current page component
     */ 
    private JScrollBar getNativeVertScrollBar()
    {
      return _nativeVertScrollBar;
    }
    
    public void valueChanged(ListSelectionEvent e)
    {
      // A first index of -1 means nothing is selected; without this return the lookup would ask
      // the tab for page -1.
      if (e.getFirstIndex() == -1)
        return;
        
      //move the window to the currently active page
      CustomTabPage selectedPage = 
        getCustomTab().getPage(e.getFirstIndex());
      
      LogPage logPage = 
        getLogPageForTabPage(selectedPage);
      
      if (null != logPage)
      {
        Component comp = logPage.getLogPageView().getGUI();
        
        if (comp != null)
        {
          moveToFront(logPage, true);
        }
      }
    }

    public CustomTabPage getTabPageForLogPage(LogPage page)
    {
      return _pageMap.get(page);
    }

    private LogPage getLogPageForTabPage(CustomTabPage tabPage)
    {
      LogPage retval = null;
      Set keySet = _pageMap.keySet();
      Iterator iterator = keySet.iterator();

      // The lookup is a linear search by identity of the tab page; null is returned when no log
      // page maps to it.
      synchronized (_pageMap)
      {
        while (iterator.hasNext())
        {
          LogPage logPage = (LogPage)iterator.next();
    
          if (_pageMap.get(logPage) == tabPage)
          {
            retval = logPage;
            break;
          }
        }
        return retval;
      }
    }
    
    private final class CurrentPageComponentListener
    {
      public CurrentPageComponentListener()
      {
        super();
      }
  
      private JScrollPane _scrollPane;
      private Component _component;
      private boolean _trackViewChange;
  
      /**
       * Any earlier registration is removed first, so at most one component and one viewport carry
       * these listeners at a time; trackViewChange is true only for a page's own scroll pane,
       * whose view may be replaced by the page.
       */
      public void install(JScrollPane scrollPane, boolean trackViewChange)
      {
        uninstall();
        _trackViewChange = trackViewChange;
        
        // register new component
        _scrollPane = scrollPane;
        
        // The viewport must already hold a view here; a null view would fail when the resize
        // listener is added.
        _component = scrollPane.getViewport().getView();
        _component.addComponentListener(resizeListener);
        if (_trackViewChange)
          _scrollPane.getViewport().addChangeListener(childrenListener);
        handleScrollbarDisplay(_scrollPane, _component);
  
      }
      
      public void uninstall()
      {
        // remove listeners on old component, if one was installed
        if (_component != null)
          _component.removeComponentListener(resizeListener);
        if (_scrollPane != null && _trackViewChange)
          _scrollPane.getViewport().removeChangeListener(childrenListener);
        _component = null;
        _scrollPane = null;
      }
      
      /**
       * Detect change of the page component through the change of the scrollpane's
       * viewport change.
       */
      private ChangeListener childrenListener = new ChangeListener()
        {
          public void stateChanged(ChangeEvent e)
          {
            // When the page replaces its viewport view, the resize listener moves to the new view
            // and scrollbar visibility is computed again.
            Component newComponent = _scrollPane.getViewport().getView();
            if (_component != newComponent)
            {
              if (_component != null)
                _component.removeComponentListener(resizeListener);
              _component = newComponent;
              _component.addComponentListener(resizeListener);
              handleScrollbarDisplay(_scrollPane, _component);
              
        
            }
          }
        };
    
      /**
       * Detect resize of the inner log page component
       */
      private ComponentListener resizeListener = new ComponentAdapter()
        {
          public void componentResized(ComponentEvent componentevent)
          {
            // The scrollbars may change after the component is resized, so the scroll pane's
            // parent is laid out again and the level above it repainted.
            handleScrollbarDisplay(_scrollPane, _component);
            
            // validate the scroll pane's parent and repaint its own parent
            Component comp = _scrollPane.getParent();
            if (comp != null)
            {
              comp.validate();
              comp = comp.getParent();
              if (comp != null)
                comp.repaint();
            }
            
          }
        };
    }
  }
}
