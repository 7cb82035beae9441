package com.privotix.meditools.xml.gui;

import com.privotix.meditools.security.MTAuthenticator;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JLabel;

public class ListLabel extends JLabel {

	private static final long serialVersionUID = -4053952368697830267L;
	
	//the module whose permission decides the state of the label
	private String module_;
	
	//border for an active label
	protected static ListBorder activeBorder_ =
		new ListBorder(Color.white, 1);
	//border for an inactive label
	protected static ListBorder inactiveBorder_ =
		new ListBorder(SystemColor.inactiveCaptionText,1);
	public ListLabel() {
		super();
		module_=null;
	
	}
	public ListLabel(String text) {
		super(text);
		module_=null;
	}

	/**
	 * updates the appearence of the label according to the permission
	 * for "module_" of the current logged in user
	 */
	public void updatePermissionState(){
		// Constructors leave module_ null and do not call this, so the label's state is only set
		// once setModule or this method runs.
		if(MTAuthenticator.testPermission(module_)){
			this.setEnabled(true);
			this.setForeground(SystemColor.textText);
		}
		else{
			this.setEnabled(false);
			this.setForeground(SystemColor.textInactiveText);
		}
	}

	public String getModule() {
		return module_;
	}
	/**
	 * Sets the module and updates the permission state.
	 * @param m
	 */
	public void setModule(String m) {
		this.module_ = m;
		updatePermissionState();
	}

	
}
