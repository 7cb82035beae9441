/*
 * Builds an internal window for one Excel document. It has a tab with open, export and load
 * buttons, a descriptor tab, and an OK/Cancel bar. Each button action goes through
 * actionPerformed. OK saves the model if it is dirty and closes; Cancel clears the dirty flag and
 * closes. Every command then runs performMainCommand on a new thread. While that thread runs, all
 * buttons are disabled and the window cannot be closed. Afterwards they are re-enabled on the
 * Swing event thread. The model is always cast to ExcelDocumentEditor, so it must be one.
 */
package com.privotix.meditools.excel;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MultiLineLabel;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A view for editing a Excel import or export document.
 *
 */
public class ExcelDocumentEditorView extends ApplicationView implements ActionListener
{
  private static final long serialVersionUID = 1L;

  /** location y coordinate of initial window in pixels */
  protected final static int TOP = 0;
  /** location x coordinate of initial window in pixels */
  protected final static int LEFT = 300;
  /** width of initial editor window in pixels */
  protected final static int MAX_WIDTH = 530;
  /** height of initial editor window in pixels */
  protected final static int MAX_HEIGHT = 500;
  /** Minimum size. */
  protected final static int LABEL_MIN_WIDTH = MediTools.guiScale(300);
  protected final static int LABEL_MIN_HEIGHT = MediTools.guiScale(75);
  protected final static int LABEL_PANEL_SPACING = MediTools.guiScale(30);
  protected final static int BUTTONPANEL_MIN_WIDTH = MediTools.guiScale(140);
  protected final static int BUTTONPANEL_MIN_HEIGHT = MediTools.guiScale(25);
  /**
   * The title label spans the label, the spacing and the button width together. If guiScale
   * returned its argument unchanged, this would be 300 + 30 + 140 = 470.
   */
  protected final static int TITLE_MIN_WIDTH = LABEL_MIN_WIDTH + LABEL_PANEL_SPACING + BUTTONPANEL_MIN_WIDTH;
  protected final static int TITLE_MIN_HEIGHT = MediTools.guiScale(45);
  /**
   * These are the action commands set on the function buttons and compared in performMainCommand.
   * They are static and not final, so a change would affect every instance.
   */
  protected static String OPEN = "open"; //$NON-NLS-1$
  protected static String LOAD = "load"; //$NON-NLS-1$
  protected static String EXPORT = "export"; //$NON-NLS-1$

  JTabbedPane                 tabs;
  // buttons for imported documents
  protected JButton           openExcel_;
  // buttons for all documents
  protected JButton           ok_;
  protected JButton           cancel_;
  // buttons for exported documents
  protected JButton           externalExcel_;
  protected JButton           loadDocument_;

  /** The current document. */
  protected ExcelDocument     doc_            = null;

  /** simple view on a model */
  public ExcelDocumentEditorView(ApplicationModel md)
  {
    // This constructor creates no buttons or tabs, so the button fields stay null.
    super(md);
  }

  /**
   * Constructs a view with a descriptor (documentdescription) and scrolling support
   */
  public ExcelDocumentEditorView(ApplicationModel md, String title, ExcelDocument doc)
  {
    super(md);
    // The document is stored before the tabs are built, so subclasses that override addSpecialTabs
    // can already read doc_.
    doc_ = doc;
    setTitle(title);
    setBackground(SystemColor.control);
    getContentPane().setLayout(new BorderLayout());

    Component dv = ((ExcelDocumentEditor) getModel()).descriptorEditorView();
    tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    // The special tabs are added before the descriptor tab, so the function tab comes first.
    Component[] addedComponents = addSpecialTabs(tabs);
    // add the descriptor tab
    tabs.addTab(Messages.getString("ExcelDocumentEditorView.0000"), new JScrollPane(dv)); //$NON-NLS-1$
    getContentPane().add(tabs, BorderLayout.CENTER);
    // add buttons
    Toolbox.ButtonBar bb = Toolbox.createButtonBar(this, 1);
    getContentPane().add(bb, "South"); //$NON-NLS-1$
    bb.addStrutAfter(MediTools.guiScale(10));
    // make some buttons more accessible
    getRootPane().setDefaultButton(bb.getButton(Toolbox.OK_COMMAND));
    ok_ = bb.getButton(Toolbox.OK_COMMAND);
    cancel_ = bb.getButton(Toolbox.CANCEL_COMMAND);
    // register own popup menu
    String[] men = new String[]{
      "saveChanges", "exportDocument", "print", "printPreview" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    };
    // The same context-menu commands are attached to the descriptor view, to the window itself, to
    // each panel returned by addSpecialTabs, and to each direct child component of the window.
    addCxListener(dv, men);
    addCxListener(this, men);
    for (int i = 0; i < addedComponents.length; i++)
    {
      addCxListener(addedComponents[i], men);
    } //for
    for (int i = 0; i < getComponentCount(); i++)
    {
      addCxListener(getComponent(i), men);
    } //for
  }

  /**
   * Adds the tab with the function buttons.
   *
   * @param tabs the tabbed pane to add to
   * @return an array with the added components (mainly JPanels)
   */
  protected Component[] addSpecialTabs(JTabbedPane tabs)
  {
    // This method is a hook for subclasses. Every component it returns gets the context menu in
    // the constructor, so a subclass that adds more tabs should return their panels too.
    JPanel functionButtonPanel = createFunctionButtonPanel();
    tabs.addTab(Messages.getExcelString("ExcelDocumentEditorView.0001"), functionButtonPanel); //$NON-NLS-1$
    return new Component[]{functionButtonPanel};
  } //addSpecialTabs

  /**
   * @return a panel containing view functions
   */
  protected JPanel createFunctionButtonPanel()
  {
    //  Jump to document
    openExcel_ = new JButton(Messages.getExcelString("ExcelDocumentEditorView.0002")); //$NON-NLS-1$
    // The button gets a fixed width and its own preferred height. The other two buttons reuse
    // openExcel_'s height, so all three match.
    setAllExtensions(openExcel_, BUTTONPANEL_MIN_WIDTH, (int) openExcel_.getPreferredSize().getHeight());
    openExcel_.addActionListener(this);
    openExcel_.setActionCommand(OPEN);

    Box openBox = Box.createHorizontalBox();
    openBox.add(Box.createHorizontalStrut(MediTools.guiScale(20)));
    openBox.add(openExcel_);
    openBox.add(Box.createHorizontalStrut(LABEL_PANEL_SPACING));
    // The leading newline gives the label an empty first line.
    MultiLineLabel label = new MultiLineLabel("\n" + Messages.getString("ExcelDocumentEditorView.0003") + " " //$NON-NLS-1$ //$NON-NLS-2$ 
        + Messages.getExcelString("ExcelDocumentEditorView.0004") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
        + Messages.getString("ExcelDocumentEditorView.0005") + " " + Messages.getString("ExcelDocumentEditorView.0006") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        , new Font("sansserif", Font.PLAIN, MediTools.guiScale(10))); //$NON-NLS-1$
    setAllExtensions(label, LABEL_MIN_WIDTH, LABEL_MIN_HEIGHT);
    openBox.add(label);
    openBox.add(Box.createHorizontalGlue());

    //  Jump to external document
    externalExcel_ = new JButton(Messages.getExcelString("ExcelDocumentEditorView.0007")); //$NON-NLS-1$
    // The height comes from openExcel_ rather than this button, so the button rows stay equal in
    // height.
    setAllExtensions(externalExcel_, BUTTONPANEL_MIN_WIDTH, (int) openExcel_.getPreferredSize().getHeight());
    externalExcel_.addActionListener(this);
    externalExcel_.setActionCommand(EXPORT);

    Box externalBox = Box.createHorizontalBox();
    externalBox.add(Box.createHorizontalStrut(MediTools.guiScale(20)));
    externalBox.add(externalExcel_);
    externalBox.add(Box.createHorizontalStrut(LABEL_PANEL_SPACING));
    label = new MultiLineLabel(Messages.getString("ExcelDocumentEditorView.0008") + " " //$NON-NLS-1$ //$NON-NLS-2$
        + Messages.getExcelString("ExcelDocumentEditorView.0009") + " " + Messages.getString("ExcelDocumentEditorView.0010") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        + MediTools.getSoleInstance().getApplicationName() + " " + Messages.getString("ExcelDocumentEditorView.0011") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        + Messages.getString("ExcelDocumentEditorView.0012") + " " + MediTools.getSoleInstance().getApplicationName() //$NON-NLS-1$ //$NON-NLS-2$
        + " " + Messages.getString("ExcelDocumentEditorView.0013"), new Font("sansserif", Font.PLAIN, MediTools.guiScale(10))); //$NON-NLS-1$ //$NON-NLS-2$
    setAllExtensions(label, LABEL_MIN_WIDTH, LABEL_MIN_HEIGHT);
    externalBox.add(label);
    externalBox.add(Box.createHorizontalGlue());

    //  Reload / Import
    loadDocument_ = new JButton(Messages.getString("ExcelDocumentEditorView.0014")); //$NON-NLS-1$
    loadDocument_.addActionListener(this);
    setAllExtensions(loadDocument_, BUTTONPANEL_MIN_WIDTH, (int) openExcel_.getPreferredSize().getHeight());
    loadDocument_.setActionCommand(LOAD);
    // Aligned to top.
    loadDocument_.setVerticalAlignment(SwingConstants.TOP);

    Box loadBox = Box.createHorizontalBox();
    loadBox.add(Box.createHorizontalStrut(MediTools.guiScale(20)));
    loadBox.add(loadDocument_);
    loadBox.add(Box.createHorizontalStrut(LABEL_PANEL_SPACING));
    label = new MultiLineLabel(
        "\n" + Messages.getString("ExcelDocumentEditorView.0015") + " " + MediTools.getSoleInstance().getApplicationName() + " " //$NON-NLS-1$ //$NON-NLS-2$
            + Messages.getString("ExcelDocumentEditorView.0016") + " " //$NON-NLS-1$ //$NON-NLS-2$
            + Messages.getString("ExcelDocumentEditorView.0017") + " " + Messages.getString("ExcelDocumentEditorView.0018") //$NON-NLS-1$ //$NON-NLS-2$
        , new Font("sansserif", Font.PLAIN, MediTools.guiScale(10))); //$NON-NLS-1$
    setAllExtensions(label, LABEL_MIN_WIDTH, LABEL_MIN_HEIGHT);
    loadBox.add(label);
    loadBox.add(Box.createHorizontalGlue());

    // The title row holds the bold title label with a 20-pixel (scaled) left indent, the same
    // indent as the button rows.
    final Box titleBox = Box.createHorizontalBox();
    titleBox.add(Box.createHorizontalStrut(MediTools.guiScale(20)));
    label = new MultiLineLabel(Messages.getString("ExcelDocumentEditorView.0019") + " " + Messages.getString("ExcelDocumentEditorView.0020") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        + MediTools.getSoleInstance().getApplicationName() + "-" + Messages.getString("ExcelDocumentEditorView.0021") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        + Messages.getString("ExcelDocumentEditorView.0022") + " " + MediTools.getSoleInstance().getApplicationName() + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        + Messages.getExcelString("ExcelDocumentEditorView.0023") //$NON-NLS-1$ 
        , new Font("sansserif", Font.BOLD, MediTools.guiScale(11))); //$NON-NLS-1$
    setAllExtensions(label, TITLE_MIN_WIDTH, TITLE_MIN_HEIGHT);
    titleBox.add(label);
    titleBox.add(Box.createHorizontalGlue());

    // The rows are stacked top to bottom: title, open, export, load. Vertical struts separate
    // them.
    final Box excelView = Box.createVerticalBox();
    excelView.add(Box.createVerticalStrut(MediTools.guiScale(20)));
    excelView.add(titleBox);
    excelView.add(Box.createVerticalStrut(MediTools.guiScale(20)));
    excelView.add(openBox);
    excelView.add(Box.createVerticalStrut(MediTools.guiScale(10)));
    excelView.add(externalBox);
    excelView.add(Box.createVerticalStrut(MediTools.guiScale(10)));
    excelView.add(loadBox);
    excelView.add(Box.createVerticalStrut(MediTools.guiScale(20)));

    final JPanel excelViewFormatter = new JPanel();
    excelViewFormatter.setLayout(new BorderLayout());
    // Placing the box in NORTH keeps it at its preferred height at the top. Extra panel height
    // stays empty instead of stretching the rows.
    excelViewFormatter.add(excelView, BorderLayout.NORTH);
    return excelViewFormatter;
  } //createFunctionButtonPanel

  @Override
  public void finalize() throws Throwable
  {
    doc_ = null;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    final String cmd = e.getActionCommand();
    // OK saves only when the model is dirty, then closes the window. A failure to close is printed
    // and does not stop the rest of the method.
    if (cmd.equals(Toolbox.OK_COMMAND))
    {
      if (getModel().isDirty())
      {
        ((ExcelDocumentEditor) getModel()).saveChanges();
      }
      try
      {
        setClosed(true);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    // Cancel clears the dirty flag before closing, which discards pending changes.
    if (cmd.equals(Toolbox.CANCEL_COMMAND))
    {
      getModel().clearDirty();
      try
      {
        setClosed(true);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    final ExcelDocumentEditorView view = this;
    // This runs for every command, OK and Cancel included. For those two, the worker matches no
    // branch in performMainCommand and only re-enables the buttons.
    disableAllButtons();
    final Thread t = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        view.performMainCommand(cmd);
        // Re-enabling is posted to the Swing event thread because the worker runs off it. The
        // re-enable is queued whether or not the command failed, since performMainCommand catches
        // its exceptions.
        SwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            enableAllButtons();
          }
        });
      }
    });
    t.start();
  } //actionPerformed

  protected void disableAllButtons()
  {
    // Making the window non-closable keeps it from being closed while a background command is
    // still using the model.
    setClosable(false);

    openExcel_.setEnabled(false);
    ok_.setEnabled(false);
    cancel_.setEnabled(false);
    externalExcel_.setEnabled(false);
    loadDocument_.setEnabled(false);
  }

  protected void enableAllButtons()
  {
    setClosable(true);

    openExcel_.setEnabled(true);
    ok_.setEnabled(true);
    cancel_.setEnabled(true);
    externalExcel_.setEnabled(true);
    loadDocument_.setEnabled(true);
  }

  protected void performMainCommand(String cmd)
  {
    try
    {
      // The three checks are independent, but the commands are distinct, so at most one branch
      // runs. Open, export and load may block on user dialogs or file I/O, which is why they run
      // on the worker thread.
      if (cmd.equals(OPEN))
      {
        ((ExcelDocumentEditor) getModel()).open();
      }
      if (cmd.equals(EXPORT))
      {
        ((ExcelDocumentEditor) getModel()).openExport();
      }
      if (cmd.equals(LOAD))
      {
        ((ExcelDocumentEditor) getModel()).load();
      }
    } //try
    catch (Exception ex)
    {
      ex.printStackTrace();
      // The message is captured before the dialog is posted to the event thread, which shows the
      // exception text under a fixed heading.
      final String message = ex.getMessage();
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("ExcelDocumentEditorView.0024") + ":\n" + message, //$NON-NLS-1$ //$NON-NLS-2$
              Messages.getString("ExcelDocumentEditorView.0025"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
        }
      });
    }
  } //performMainCommand

  /**
   * Does nothing here.
   */
  public void update() {}

  /**
   * @return the component that should be printed; null since this view has none
   */
  @Override public JComponent getPrintingComponent()
  {
    return null;
  }

  /**
   * @return the default window title
   */
  @Override public String defaultTitle()
  {
    return Messages.getString("ExcelDocumentEditorView.0026"); //$NON-NLS-1$
  }

  /**
   * @return the initial location of the view
   */
  @Override public Point initialLocation()
  {
    // The window starts at x = 300 and y = 0.
    return new Point(ExcelDocumentEditorView.LEFT, ExcelDocumentEditorView.TOP);

  }

  /**
   * @return the initial size of the view, limited by the desktop size
   */
  @Override public Dimension initialDimension()
  {
    // Each side is capped by the desktop's free space minus 5 pixels. For an 800×600 desktop, the
    // width is min(800 − 300 − 5, 530) = 495 and the height is min(600 − 0 − 5, 500) = 500.
    Dimension screenSize = ((Desktop) getModel().getRootModel()).getView().getDesktop().getSize();
    return new Dimension((int) (Math.min(screenSize.getWidth() - LEFT - 5, MAX_WIDTH)), (int) (Math.min(screenSize
        .getHeight() - TOP - 5, MAX_HEIGHT)));
  }

  /**
   * Take care of automaximization feature.
   */
  @Override public boolean shouldAutomaximize()
  {
    return false;
  }

  protected void setAllExtensions(JComponent comp, int width, int height)
  {
    // Giving the same size as maximum, minimum and preferred fixes the component's size, so the
    // Box layouts neither stretch nor shrink it.
    comp.setMaximumSize(new Dimension(width, height));
    comp.setMinimumSize(new Dimension(width, height));
    comp.setPreferredSize(new Dimension(width, height));
  }
} //ExcelDocumentEditorView
