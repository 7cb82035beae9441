package com.privotix.meditools.appl.bup;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Die Felder eines BUP-Setup-Editors in ihrer Reihenfolge. Ein Feld wird ueber den Namen seines
 * Attributs (getTagName) gefunden.
 */
public class FieldDescriptionList {

	private ArrayList<FieldDescription> list_ = new ArrayList<FieldDescription>();

	public FieldDescriptionList(FieldDescription[] descriptions) {
		for (FieldDescription d : descriptions)
			list_.add(d);
	}

	public int size() {
		return list_.size();
	}

	public FieldDescription get(int index) {
		return list_.get(index);
	}

	/** entfernte Felder: sie werden nicht angezeigt, bleiben aber ueber ihren Namen erreichbar */
	private ArrayList<FieldDescription> removed_ = new ArrayList<FieldDescription>();

	/**
	 * Liefert das Feld zum Attribut, auch ein entferntes (die Editoren schalten dessen
	 * Sichtbarkeit weiter), oder null.
	 */
	public FieldDescription getDescription(String tagName) {
		for (ArrayList<FieldDescription> l : java.util.Arrays.asList(list_, removed_))
			for (FieldDescription d : l)
				if (d.getTagName().equals(tagName))
					return d;
		return null;
	}

	/**
	 * Liefert die Komponente des Felds zum Attribut, mit valueID die Komponente dieses Werts
	 * (z.B. ein Knopf einer Auswahl); null, wenn es beides nicht gibt oder das Feld entfernt ist.
	 */
	public JComponent getComponent(String tagName, String valueID) {
		FieldDescription d = getDescription(tagName);
		if (d == null || removed_.contains(d))
			return null;
		return (valueID == null) ? d.getComponent() : d.getSubComponent(valueID);
	}

	public void addDescription(FieldDescription description) {
		list_.add(description);
	}

	public void removeDescription(String tagName) {
		FieldDescription d = getDescription(tagName);
		if (d != null && list_.remove(d))
			removed_.add(d);
	}
}
