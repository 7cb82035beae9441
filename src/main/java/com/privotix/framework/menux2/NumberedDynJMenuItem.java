/*
 * Menu item whose label is prefixed with its 1-based position in its DynJMenu, once DynJMenu.add
 * has registered that menu.
 */
package com.privotix.framework.menux2;

public class NumberedDynJMenuItem extends DynJMenuItem {
	DynJMenu menu_ = null;

	public NumberedDynJMenuItem(String text, boolean s) {
		super(text, s);
	}
	
	public void setMenu(DynJMenu men){
		menu_ = men;
	}
	
	public String getText(){
		if(menu_ == null){
			return super.getText();
		}else{
			// Index 2 gives "3  Label"; an item no longer in the menu gets index -1, so its prefix
			// is "0".
			return new StringBuffer(String.valueOf(menu_.getIndex(this)+1)).append("  ").append(super.getText()).toString();
		}
	}
}
