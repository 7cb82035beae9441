package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;

import java.util.Hashtable;

/**
 * Erzeugt eine Liste (Klienten, Ergebnisse) in einer Tabellenkalkulation (Excel oder Calc).
 */
public class CreateExcelListModel extends ApplicationModel
{
	private static CreateExcelListModel _defaultInstance = null;

	public static CreateExcelListModel getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new CreateExcelListModel(model);
		return _defaultInstance;
	}

	protected CreateExcelListModel(PartOfModelHierarchy model)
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
		return new Hashtable<String, Boolean>();
	}

	@Override
	public void menuActionPerformed(String menCommand)
	{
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
