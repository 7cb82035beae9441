package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;

import java.util.Hashtable;

/**
 * Fenster mit den Schnellberichten fuer den im Navigator gewaehlten Klienten. Die Kommandos werden
 * vom {@link DatabaseNavigatorModel} ausgefuehrt.
 */
public class FastReportSelector extends ApplicationModel
{
	private static FastReportSelector _defaultInstance = null;

	/**
	 * Die Ansicht wird gleich mit erzeugt, damit sie sich beim Navigator anmelden kann, bevor das
	 * Fenster auf den Desktop kommt.
	 */
	public static FastReportSelector getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
		{
			_defaultInstance = new FastReportSelector(model);
			_defaultInstance.setView(new FastReportSelectorView(_defaultInstance));
		}
		return _defaultInstance;
	}

	protected FastReportSelector(PartOfModelHierarchy model)
	{
		super(model);
	}

	@Override
	public ApplicationView createView()
	{
		return getView() != null ? getView() : new FastReportSelectorView(this);
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
		ht.put("fastReport01", Boolean.TRUE); //$NON-NLS-1$
		ht.put("fastReport02", Boolean.TRUE); //$NON-NLS-1$
		ht.put("fastReport03", Boolean.TRUE); //$NON-NLS-1$
		return ht;
	}

	@Override
	public void menuActionPerformed(String cmd)
	{
		if (getMenuCommandList().containsKey(cmd))
			DatabaseNavigatorModel.getDefaultInstance(getParentModel()).menuActionPerformed(cmd);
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
