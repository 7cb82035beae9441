package com.privotix.meditools.xml.gui;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.xml.instructions.InstructionViewerModel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Creates a Button which will show an html file with Infos
 */
public class InfoButton extends JButton{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The path to the html file which will be displayed
	 * If the path starts with a /, the starting slash will be omitted.
	 */
	private String infoFile_="";
	
	/**
	 * The name of the tab which will contain the html file.
	 */
	private String label_=Messages.getString("InfoButton.0000"); //$NON-NLS-1$
	
	
	
	

	public InfoButton() {
		//set the button up to show instructions
		this.addActionListener(new MyActionListener(this));
		// Focus traversal keys are not consumed by the focus manager, so Tab reaches
		// processKeyEvent and is handed to MTUtil.dispatchFocusTransfer.
		this.setFocusTraversalKeysEnabled(false);

	}
	
	/**
	 * Sets the path to the html file that will be displayed. e.g "/help.html". 
	 * 
	 * NOTE: "/" does not correspond to the root of the jar-file but
	 * to the directory of the current language, resolved relative to InstructionViewerModel.
	 * 
	 * "help/info.html" is also possible, without having the starting slash.
	 * 
	 * @param filename the filename to set
	 */
	public void setInfoFile(String filename) {
		// Only one leading slash is stripped. filename must not be null.
		this.infoFile_ = filename.startsWith("/") ? filename.substring(1) : filename; //$NON-NLS-1$ //$NON-NLS-2$
		// The language directory is prepended without a leading slash, so getResource resolves it
		// relative to InstructionViewerModel's package. For example, "/help.html" becomes
		// "<language dir>/help.html".
		infoFile_=Language.getDirectoryShortName()+"/"+infoFile_; //$NON-NLS-1$
		//check whether the file exists and disable the button if it does not.
		URL url = InstructionViewerModel.class.getResource(infoFile_);
		// The enabled state reflects whether the resource existed when the path was set.
		if (url==null){
			this.setEnabled(false);
		}
		else{
			this.setEnabled(true);
		}
		
	}


	/**
	 * @return the infoFile
	 */
	public String getInfoFile() {
		return infoFile_;
	}
	/**
	 * Sets the label of the tab which will contain the html file.
	 * @param l
	 */
	public void setWinLabel(String l){
		label_=l;
	}
	
	/**
	 * Gets the label of the tab which will contain the html file.
	 * @return
	 */
	public String getWinLabel(){
		return label_;
	}
	
	protected void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
		MTUtil.dispatchFocusTransfer(this, e);
	}

	class MyActionListener implements ActionListener{
		InfoButton pnt;
		public MyActionListener(InfoButton button){
			pnt=button;
		}
		/**
		 * Shows the instructions
		 */
		public void actionPerformed(ActionEvent e) {
			//try to figure out the model
			Container c=getApplicationView(pnt);
			PartOfModelHierarchy model=null;
			// Without an ApplicationView ancestor, the MediTools sole instance supplies the model.
			if (c instanceof ApplicationView){
				model=((ApplicationView)c).getModel();
			}
			else { //there was no parent of type ApplicationView->
					//MediTools. Setting the model manually.
					model=MediTools.getSoleInstance();
			}
			//now try to open the help window.
			URL url = InstructionViewerModel.class.getResource(infoFile_);
			if (url==null){
				MTUtil.showMessageDialog(
						MediTools.getSoleInstance().getView(),
						Messages.getString("InfoButton.0001")+"\n"+"("+infoFile_+")",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						Messages.getString("InfoButton.0002"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			InstructionViewerModel viewer=
				new InstructionViewerModel(
						model, 
						url.toString(),
						label_);
			// Every click adds a new viewer to the desktop.
			model.addApplicationToDesktop(viewer);
			
		}
		
		/**
		 * Recursively searches the hierarchy of containers and returns the first
		 * container which is of type ApplicationView
		 * @param Container. The path will be searched recursively for an ApplicationView.
		 */
		private Container getApplicationView(Container me){
			// The search starts at the parent, so the given container itself is never returned.
			// Reaching the top returns null, which leads to the fallback model.
			if(me==null){
				return me;
			}
			Container p=me.getParent();
			if(p instanceof ApplicationView){
				return p;
			}
			else{
				return getApplicationView(p);
			}
		}
		
	}
	
	
	
}
