/*
 * Keeps a group in which one designated off button is selected exactly when none of the other
 * buttons is. Each added button gets a listener. When any other button fires, the listener
 * re-derives the off button's state. Selecting the off button clears the others.
 */
package com.privotix.meditools.xml.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;

public class ExclOffGroup extends DeselectableButtonGroup {
	private static final long serialVersionUID = 8212906296842558030L;
	private ArrayList<AbstractButton> buttons_;
	private AbstractButton offButton_;
	
	public ExclOffGroup(){
		super();
		buttons_ = new ArrayList<AbstractButton>();
		offButton_ = null;
	}
	
	public void finalize() throws Throwable{
		super.finalize();
		buttons_ = null;
		offButton_ = null;
	}

	public void add(AbstractButton b){
		super.add(b);
		buttons_.add(b);
		b.addActionListener(new ExclActionListener());
	}
	/**
	 * the button which turns the rest of the buttons "off"
	 * @param b
	 */
	public void setOffButton(AbstractButton b){
		offButton_ = b;
		// Removal keeps the off button out of the listener's scan. It only holds if the off button
		// was added first, since add appends it to the list again.
		buttons_.remove(b);
	}
	
	class ExclActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			boolean flag = true;
			// For example, after clearing the last selected button, the scan finds nothing
			// selected and re-selects the off button.
			if(e.getSource().equals(offButton_)==false){
				for(int i=0; i<buttons_.size(); i++){
					AbstractButton cb = buttons_.get(i);
					if (cb.isSelected()){flag=false;break;}
				}
				offButton_.setSelected(flag);
			} else {
				if(offButton_.isSelected()){
					for(int i=0; i<buttons_.size(); i++){
						AbstractButton cb = buttons_.get(i);
						cb.setSelected(false);
					}
				}
			}			
		}		
	}
}
