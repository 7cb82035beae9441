package com.privotix.framework;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.framework.menux2.DynJMenu;
import com.privotix.framework.menux2.DynJMenuBar;
import com.privotix.utilities.ApplProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/**
 * Abstract application desktop. It is the root of the model hierarchy and the ActionListener for
 * the menu commands.
 */
public abstract class Desktop implements ActionListener, PartOfModelHierarchy
{
	//------------
	//+  Konstruktoren
	//------------
	
	/** Instanzierung eines neuen Desktops, visuelle Initialisierung wird extra durchgeführt **/
	public Desktop()
	{
		// Every construction overwrites this field, so getSoleInstance returns the most recently
		// constructed Desktop.
		soleInstance_ = this;
	}
	
	/** Instanzierung eines neuen Desktops und Initialisierung von MenuDescription und CommandList **/
	public Desktop(String wTitle)
	{
		this();
		// Runs from the constructor, so subclass overrides of defaultMenuDescription and
		// menuCommandList see their own fields still uninitialised. No shortcut list is passed
		// here.
		initialize(wTitle, defaultMenuDescription(), menuCommandList(), null);
	}
	
	
	//------------
	//+  Variablen
	//------------
		
	private DesktopView view_ = null;
	private static Desktop soleInstance_ = null;
	private static boolean doShowDesktop_ = true;
	protected static File basePath_ = null;
	private EventListenerList listenerList_= new EventListenerList();
	
	private ApplicationModel selectedApplication_ = null;
	private Set applications_ = new HashSet();
	private Object[][][] menuDescription_ = null;
	
	protected Hashtable menuCommandTable_;
	
	//------------
	//+  Getter & Setter
	//------------
	
	public abstract String getApplicationName();
	public abstract String getApplicationVersion();
	public abstract String getRegistryRoot();
	public abstract String getApplicationID();
	public abstract String getApplicationPrefix();
	
	protected abstract Object[][][] defaultMenuDescription();
	protected abstract Object[][][] unlockedMenuDescription();
	
	/** benötigte Einträge der menuCommandTable **/
	protected abstract Hashtable menuCommandList();
	
	/** Methode um alle benötigten CTRL-Befehle anzugeben
	 * 
	 * @return benötigte #Keys der Shortcuts
	 */
	protected abstract ArrayList shortcutCommandList();
	
	/** Methode um die Befehle der Schnellstart-Buttons neben dem Desktop anzugeben
	 * 
	 * @return #Keys der Menübefehle der Buttons
	 */
	public abstract String[] quickButtonList();
	
	/** Legt fest, ob das Desktop-Fenster angezeigt wird (false beim Lauf ohne GUI) **/
	public static void setDoShowDesktop(boolean doShow)
	{
		doShowDesktop_ = doShow;
	}
	
	public DesktopView getView()
	{
		return view_;
	}
	
	protected static void initializeLookAndFeel()
	{
		try 
		{
			javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) 
		{
			System.out.println("Fehler beim Laden des System-Look And Feel.");
			e.printStackTrace();
		}
	}
	
	
	public void initialize(String wTitle, Object[][][] menuDescr, Hashtable baseList, ArrayList shortcutCommandList )
	{
		menuDescription_ = menuDescr;
		menuCommandTable_ = baseList;
		// openDesktopView makes the frame visible before returning, so view_ is still null while
		// the frame is shown.
		view_ = openDesktopView(wTitle, menuDescr, baseList, shortcutCommandList);
	}
	
	
	//------------
	//+  Methoden
	//------------
	
	public static File getBasePath()
	{
		return basePath_;
	}

	public static void setBasePath ( File path )
	{
		basePath_ = path;
	}
	
	/** Hinzufügen eines Listeners
	 * 
	 * @param cl Der EventListener
	 * @param l Das Objekt, welches den Listener implementiert
	 */
	public void addListener(Class cl, EventListener l)
	{
		listenerList_.add(cl, l);
	}
	
	/** Removed einen Listener wieder
	 * 
	 * @param cl Der EventListener
	 * @param l Das Objekt welches den Listener implementiert
	 */
	public void removeListener(Class cl, EventListener l)
	{
		listenerList_.remove(cl, l);
	}
	
	
	
	/** Hinzufügen eines neuen Models zum Desktop
	 * Erstellt View und setzt beide ins Verhältnis zueinander
	 * DesktopView wird hinzugefügt
	 * 
	 * Bei Versuch bereits vegestartete Applikation zu 
	 * starten, wird das bestehende Fenster in den Vordergrund
	 * geholt
	 * 
	 * @param newModel auszuführendes Applikationsmodel
	 */
	public void addApplicationToDesktop(ApplicationModel newModel)
	{
		// Relies on the model's equals and hashCode. A model already running only gets its
		// existing view brought to front. A failure to select it is ignored.
		if (getApplications().contains(newModel))
		{
			ApplicationView v = newModel.getView();
			v.show();
			try
			{
				v.setSelected(true);
			}
			catch(Exception e)
			{}
		}
		else
		{
			
			// The model is registered as running before its view is created and linked.
			addApplication(newModel);
			
			ApplicationView newView = newModel.createView();
			newModel.setView(newView);
			addViewToDesktop(newView);
			
			
			// Class objects are looked up by name once and cached in the static fields. A missing
			// class is turned into NoClassDefFoundError.
			java.lang.Class c = menuChangeListenerClass;
			
			if(c == null)
			{
				try
				{
					c = menuChangeListenerClass =
						java.lang.Class.forName("com.privotix.framework.menux2.MenuChangeListener");
				}
				catch(ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			// The desktop view listens for the model's menu changes. The view's action listener
			// goes into the desktop list, which fireSubviewClose later walks.
			newModel.addListener(
				c, view_);
	
			c = actionListenerClass;
			
			if(c == null)
			{
				try
				{
					c = actionListenerClass =
						java.lang.Class.forName("java.awt.event.ActionListener");
				}
				catch(ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			addListener(c, newView.getActionListener());
		}
	}
	
	/** Fügt eine neue {@link ApplicationView} übergabe der View hinzu
	 * 
	 * ApplicationModel muss gesetzt und verknüpft sein
	 * 
	 * @param newView zu öffnende View
	 */
	public void addViewToDesktop(ApplicationView newView)
	{
		if(view_ != null)
		{
			view_.addView(newView);
		}
	}
	
	/** Feuert Schließen-Event auf alle registrierten Views **/
	protected void fireSubviewClose()
	{
		Object[] listeners = 
			listenerList_.getListenerList();

		// EventListenerList stores flat pairs: even index holds the class, odd index the listener.
		// Stepping down by 2 visits the last added pair first. Example: 3 listeners give length 6,
		// so i takes 4, 2, 0.
		for(int i = listeners.length - 2;
				i>= 0; i -= 2)
		{
			Object o = listeners[i];
			
			java.lang.Class c = actionListenerClass;
			if(c == null)
			{
				try
				{
					c = actionListenerClass =
						java.lang.Class.forName("java.awt.event.ActionListener");
				}
				catch(ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}

			// Identity comparison of class objects. Only ActionListener entries receive the
			// closeFrame event.
			if(o == c)
			{
				ActionEvent actionEvent =
					new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "closeFrame");
				
				((ActionListener)listeners[i + 1]).actionPerformed(
					actionEvent);
			}
		}

	}
		
	/** Liefert alle zugehörigen Modelle zurück 
	 * 
	 * @return {@link Set} der laufenden Applikationen
	 */
	public Set getApplications()
	{
		return applications_;
	}
	
	/** Registriert eine neue Application als laufend
	 * 
	 * @param m neu hinzuzufügende {@link ApplicationModel}
	 */
	public void addApplication(ApplicationModel m)
	{
		applications_.add(m);
	}
	
	/** Entfernt eine {@link ApplicationModel} aus der Liste der Laufenden
	 * 
	 * @param m ApplicationModel die entfernt werden soll
	 */
	public void removeApplication(ApplicationModel m)
	{
		applications_.remove(m);
	}

	/*
	 * Implementierung der Methoden von PartOfModelHierarchy
	 */
	
	public PartOfModelHierarchy getParentModel() {
		// The desktop is the root, so it has no parent and ignores any parent given to it.
		return null;
	}

	public void setParentModel(PartOfModelHierarchy model) {
		// macht nix
	}

	public PartOfModelHierarchy getRootModel() {
		return this;
	}
	
	/** Delegation des DragModes an die View weiter
	 * 
	 * @param dragMode Drag-Mode der View
	 */
	public void setDragMode(int dragMode)
	{
		getView().setDragMode(dragMode);
	}
	
	protected DesktopView openDesktopView(String wTitle, Object[][][] menuDescr, Hashtable baseList, ArrayList shortcutCommandList)
	{
		// Neues Frame erzeugen.
		DesktopView frame = new DesktopView ( this, wTitle, menuDescr, baseList, shortcutCommandList );

		// WindowListener auf Frame registrieren.
		WindowListener wl = new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
		   	{
				primaryExit(0);
		   	}
		};
		// 0 is DO_NOTHING_ON_CLOSE, so the close button only reaches windowClosing and
		// primaryExit, which can refuse the exit.
		frame.setDefaultCloseOperation(0);
		frame.addWindowListener ( wl );


		// Packing first lets the saved bounds below override the packed size.
		frame.pack();

		int frameState;
		try
		{
			// Any failure here, such as missing parameters or an empty or non-numeric field, falls
			// back to a maximised frame. Example: a 1920x1080 screen gives a preferred desktop
			// size of 1910x712.
			FrameParameters params = (FrameParameters) getFrameParameters();
			frameState = Integer.parseInt(params.state);
			int x = Integer.parseInt(params.x);
			int y = Integer.parseInt(params.y);
			int width = Integer.parseInt(params.w);
			int height = Integer.parseInt(params.h);

			frame.setBounds(x, y, width, height);
		}
		catch (Exception e)
		{
//			Fehler -> Fenster anzeigen
			frameState = frame.getExtendedState() | Frame.MAXIMIZED_BOTH;
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension desktopPreferredSize = new Dimension((int)screenSize.width-10, (int)(screenSize.height*0.66));
			
			// view_ ist hier noch nicht gesetzt, daher direkt das neue Frame verwenden
			frame.getDesktop().setPreferredSize(desktopPreferredSize);
		}

		// Unsupported states are not applied. The frame then keeps its bounds or packed size.
		if ( Toolkit.getDefaultToolkit().isFrameStateSupported ( frameState ) )
		{
			frame.setExtendedState ( frameState );
		}
		
		
		frame.setVisible ( doShowDesktop_ );

		return frame;
	}


	public abstract FrameParameters getFrameParameters();

	public abstract void setFrameParameters(FrameParameters fp);
	
	public class FrameParameters {
		public String x = "";
		public String y = "";
		public String w = "";
		public String h = "";
		public String state = "";
	}

	/** Change-Methode für {@link ApplicationModel}s
	 * Ändert das Enabledflag bei aktuell aktiver Applikation sofort
	 * Änderung wird in MenuCommandTable festgehalten
	 * 
	 * @param command #Key der entsprechenden Menübefehle
	 * @param enabled enable-flag
	 */
	public void changeMenuItem(String command, boolean enabled)
	{
		// The table is updated before the view, so menus rebuilt by lock and unlock from this
		// table keep the new flag.
		menuCommandTable_.put(command, Boolean.valueOf(enabled));

		getView().changeMenuItem(command, enabled);
	}
	
	/** Ändert den Titel der Menübefehle mit dem #Key command
	 * 
	 * @param command #Key der entsprechenden Menübefehle
	 * @param newTitle neuer Titel
	 */
	public void changeMenuItemTitle(String command, String newTitle)
	{
		getView().changeMenuItemTitle(command, newTitle);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();

		// A command known to the selected application goes to it first. "exit" is handled
		// afterwards regardless.
		if (
				selectedApplication_ != null 
				&& 
				selectedApplication_.getMenuCommandList().containsKey(command)
			)
		{
			selectedApplication_.basicMenuActionPerformed( command );
		}
		if ( command.equals ( "exit" ) )
		{
			exit(0);
		}		
	}
	
	//------------
	//+  Low Level Methoden
	//------------
	
	
	/** Transition des selektierten Internal Frames **/
	public void setSelectedApplication(ApplicationModel appl)
	{
		selectedApplication_ =  appl;
	}
	
	public ApplicationModel getSelectedApplication()
	{
		return selectedApplication_;
	}
	
	//------------
	//- Statische Methoden
	//------------
	
	/** Liefert eindeutige Desktopinstanz
	 * 
	 * @return Eindeutige Desktopinstanz
	 */
	public static Desktop getSoleInstance()
	{
		return soleInstance_;
	}

	//------------
	//- Locked Modus
	//------------
	
	/** Sperrt die Desktopapplikation,
	 * indem das Standardmenü gesetzt wird
	 * 
	 */
	public void lock()
	{
		// The default menu is installed with an empty shortcut list, so no shortcuts remain while
		// locked.
		view_.setMenuBar(defaultMenuDescription(), this, menuCommandTable_, new ArrayList());
	}
	
	public abstract boolean unlock(String username, String password);
	
	public void unlock()
	{
		// The window menu is looked up as "Fenster", then "Windows". Its entries are carried over
		// into the rebuilt menu so open windows stay listed.
		String winName = "Fenster";
		DynJMenuBar menubar = (DynJMenuBar)view_.getJMenuBar(); 
		DynJMenu winMenu = menubar.getMenuFromString(winName);
		if(winMenu == null)
		{
			winName = "Windows";
			winMenu = menubar.getMenuFromString(winName);
		}
		view_.setMenuBar(unlockedMenuDescription(), this, menuCommandTable_, shortcutCommandList());
		if(winMenu != null)
		{
			DynJMenu newWinMenu = ((DynJMenuBar)view_.getJMenuBar()).getMenuFromString(winName);
			if(newWinMenu != null)
			{
				for(int i=0; i<winMenu.getItemCount(); i++)
				{
					newWinMenu.add(winMenu.getItem(i));
				}
			}
		}
	}

	public void openLoginView()
	{
		addApplicationToDesktop ( new com.privotix.framework.LoginModel(this) );
	}
	
	public void logout()
	{
		// Subviews are closed before the menu is locked and the login view is opened.
		fireSubviewClose();
		view_.repaint();
		lock();
		openLoginView();
	}
	
	//------------
	//- Exit-Methoden
	//------------
	
	/** Schließen des Desktops inklusive Prüfung auf ggf. verwandte Applications **/
	public void exit(int errCode)
	{
		primaryExit(errCode);		
	}
	
	/** Initialer Teil der Exit-Methoden **/
	final void primaryExit(int errCode)
	{
		// The title announces the shutdown and is restored if the exit is refused.
		String oldTitle = getView().getTitle();
		getView().setTitle ( getApplicationName() + " wird beendet..." );

		// Applications are asked first. If one refuses, isClosingAllowed is not called.
		if ( !checkApplicationsForClose() || !isClosingAllowed() )
		{
			getView().setTitle ( oldTitle );
			return;
		}

		try 
		{
			saveAllWindowSettings();
			
			desktopIsClosing();

			getView().setVisible(false);

			getView().dispose();

			desktopClosed();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			// Reached after the shutdown steps whether or not they threw, so the process always
			// ends once closing was allowed.
			System.exit(errCode);
		}
		getView().setTitle ( oldTitle );
	}
	
	/** Wird aufgerufen, bevor der Desktop geschlossen wird **/
	public void desktopIsClosing()
	{
		//Nichts
	}
	
	/** Wird aufgerufen, nachdem der Desktop geschlossen wurde **/
	public void desktopClosed()
	{
		//Nichts
	}
	
	/** Methode um zu überprüfen ob das schließen der Applikation erlaubt ist 
	 * 
	 * Es kann überprüft werden, ob das schließen der Applikation valide
	 * oder ob der Nutzer es ggf. abbrechen möchte 
	 * 
	 * @return true = Schließen erlaubt
	 */
	public boolean isClosingAllowed()
	{
		return true;
	}
	
	protected abstract String[] getRegisteredUsernames();
	
	/** Prüft ob alle geöffneten Fenster geschlossen werden dürfen 
	 * 
	 * @return true = Desktop schließen erlaubt
	 */
	protected boolean checkApplicationsForClose()
	{
		// Iterates over a copy, so callbacks that change the set do not disturb the loop. A
		// Throwable from one application is printed and counts as consent.
		ApplicationModel[] appls = (ApplicationModel[])
			getApplications().toArray(new ApplicationModel[0]);

		for(int i=0; i<appls.length; i++)
		{
			try
			{
				if(!appls[i].isClosingAllowed())
				{
					return false;
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
		
		return true;
	}
	
	protected void saveAllWindowSettings()
	{
		// Each application saves on its own; one failure does not stop the others.
		ApplicationModel[] appls = (ApplicationModel[])
			getApplications().toArray(new ApplicationModel[0]);

		for(int i=0; i<appls.length; i++)
		{
			try
			{
				appls[i].saveWindowSettings();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
	}
	
	protected void saveConfiguration(JFrame view) throws IOException
	{
		Rectangle bounds = view.getBounds();
		FrameParameters params = new Desktop.FrameParameters();
		// Coordinates are truncated to int and stored as strings, the form openDesktopView parses
		// back with Integer.parseInt.
		params.x = String.valueOf((int) bounds.getX());
		params.y = String.valueOf((int) bounds.getY());
		params.w = String.valueOf((int) bounds.getWidth());
		params.h = String.valueOf((int) bounds.getHeight());
		params.state = String.valueOf(view.getExtendedState());
		setFrameParameters(params);
   
		ApplProperties.store();
	}
	
	protected ArrayList submodels_ = new ArrayList();
	
	public void addSubmodel(ApplicationModel submodel)
	{
		submodels_.add(submodel);
	}
	
	public void removeSubmodel(ApplicationModel submodel)
	{
		submodels_.remove(submodel);
	}
	
	public ArrayList getSubmodels()
	{
		return submodels_;
	}
	
	/**
	 * Filled lazily on first use by addApplicationToDesktop and fireSubviewClose.
	 */
	static java.lang.Class menuChangeListenerClass, actionListenerClass;
}
