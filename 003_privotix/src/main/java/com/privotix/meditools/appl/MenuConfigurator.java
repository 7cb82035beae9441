package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;

import java.util.Hashtable;

/**
 * Bearbeitung der Kontextmenues (Textbausteine) der Formularfelder. Die Kommandos des Menues
 * "Bearbeiten" (Eintrag/Menue einfuegen, bearbeiten, loeschen) wirken auf sein Fenster.
 */
public class MenuConfigurator extends ApplicationModel
{
	private static MenuConfigurator _defaultInstance = null;

	public static MenuConfigurator getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new MenuConfigurator(model);
		return _defaultInstance;
	}

	protected MenuConfigurator(PartOfModelHierarchy model)
	{
		super(model);
	}

	@Override
	public ApplicationView createView()
	{
		throw new UnsupportedOperationException("gap");
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
		String[] cmds = { "selectAll", "insertItem", "insertMenu", "insertItemSub", "insertMenuSub", "editItem", "deleteItem", "delete" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		for (String cmd : cmds)
			ht.put(cmd, Boolean.FALSE);
		return ht;
	}

	@Override
	public void menuActionPerformed(String cmd)
	{
		if (getMenuCommandList().containsKey(cmd))
			throw new UnsupportedOperationException("gap");
	}

	@Override
	public void setDirty()
	{
	}

	@Override
	public void clearDirty()
	{
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public void finalizeClosing()
	{
		super.finalizeClosing();
		_defaultInstance = null;
	}
}
