package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.utilities.sort.AbstractSorter;
import com.privotix.utilities.sort.ExchangeSorter;

import javax.swing.JList;

/**
 * Oberklasse der Anwendungen, die eine Liste zu Dokumenttypen anzeigen (Dokumenttypen, Vorlagen).
 * Die Ansicht ist eine {@link DoctypeApplView}.
 */
public abstract class DoctypeAppl extends ApplicationModel
{
	/** sortiert die Listeneintraege */
	protected AbstractSorter sorter_ = new ExchangeSorter();

	public DoctypeAppl(PartOfModelHierarchy model)
	{
		super(model);
	}

	/** Inhalt der Liste der Ansicht */
	public abstract Object[] createList();

	/** true, wenn Dokumente bzw. Vorlagen dieses Typs in die Liste gehoeren */
	protected abstract boolean includeType(DocumentType type);

	/** Die Liste der Ansicht */
	public JList<Object> getList()
	{
		return ((DoctypeApplView) getView()).getList();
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
}
