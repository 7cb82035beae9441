package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.database.PersonDescriptor;

import java.util.ArrayList;

/**
 * Eine Zeile der Empfangstabelle: ein Datensatz auf dem Geraet (Person, Setup, Ergebnis) mit
 * der zugeordneten Person in MediTOOLs und den Markierungen fuer Uebertragen und Loeschen.
 * Datensaetze einer Person haengen als Kinder an ihr und werden direkt nach ihr sortiert.
 */
public abstract class DatasetDescriptor implements Comparable<Object>
{
	private int _mtId = 0;
	private String _lastName = "";
	private String _firstName = "";

	private PersonDescriptor _assoMtPerson = null;
	private LT5_PersonDescriptor _assoLT5_Person = null;
	private ArrayList<DatasetDescriptor> _childDescriptors = new ArrayList<DatasetDescriptor>();

	private boolean _transmit = false;
	private boolean _delete = false;

	public abstract String getCellString();

	public abstract String getTypeStr();

	public int getMtId()
	{
		return _mtId;
	}

	public void setMtId(int mtId)
	{
		_mtId = mtId;
	}

	public String getLastName()
	{
		return _lastName;
	}

	public void setLastName(String lastName)
	{
		_lastName = (lastName == null) ? "" : lastName;
	}

	public String getFirstName()
	{
		return _firstName;
	}

	public void setFirstName(String firstName)
	{
		_firstName = (firstName == null) ? "" : firstName;
	}

	public PersonDescriptor getAssoMtPerson()
	{
		return _assoMtPerson;
	}

	/**
	 * Ordnet die MediTOOLs-Person zu (null hebt die Zuordnung auf). Die Kinder einer Person
	 * erhalten dieselbe Zuordnung.
	 */
	public void setAssoPerson(PersonDescriptor person)
	{
		_assoMtPerson = person;
		for (DatasetDescriptor child : _childDescriptors)
			child.setAssoPerson(person);
	}

	/**
	 * Die Person auf dem Geraet, zu der dieser Datensatz gehoert; null fuer die Person selbst.
	 */
	public LT5_PersonDescriptor getAssoLT5_PersonDescriptor()
	{
		return _assoLT5_Person;
	}

	/**
	 * Haengt diesen Datensatz an die Person auf dem Geraet und uebernimmt deren Zuordnung.
	 */
	public void setAssoLT5_PersonDescriptor(LT5_PersonDescriptor person)
	{
		_assoLT5_Person = person;
		if (person != null)
		{
			person.registerChildDescriptor(this);
			_assoMtPerson = person.getAssoMtPerson();
		}
	}

	public void registerChildDescriptor(DatasetDescriptor child)
	{
		if (!_childDescriptors.contains(child))
			_childDescriptors.add(child);
	}

	public ArrayList<DatasetDescriptor> getRegisteredChildDescriptors()
	{
		return _childDescriptors;
	}

	public boolean getTransmit()
	{
		return _transmit;
	}

	public void setTransmit(boolean transmit)
	{
		_transmit = transmit;
	}

	public boolean getDelete()
	{
		return _delete;
	}

	public void setDelete(boolean delete)
	{
		_delete = delete;
	}

	public boolean isDirty()
	{
		return true;
	}

	/**
	 * Gruppiert nach Person auf dem Geraet (Name, Vorname, Id); die Person steht vor ihren
	 * Datensaetzen. Datensaetze derselben Person sind hier gleich.
	 */
	@Override
	public int compareTo(Object other)
	{
		DatasetDescriptor o = (DatasetDescriptor) other;
		DatasetDescriptor myPerson = (getAssoLT5_PersonDescriptor() == null) ? this : getAssoLT5_PersonDescriptor();
		DatasetDescriptor otherPerson = (o.getAssoLT5_PersonDescriptor() == null) ? o : o.getAssoLT5_PersonDescriptor();

		if (myPerson != otherPerson)
		{
			int res = myPerson.getLastName().compareToIgnoreCase(otherPerson.getLastName());
			if (res == 0)
				res = myPerson.getFirstName().compareToIgnoreCase(otherPerson.getFirstName());
			if (res == 0)
				res = Integer.compare(myPerson.getMtId(), otherPerson.getMtId());
			if (res == 0)
				res = Integer.compare(System.identityHashCode(myPerson), System.identityHashCode(otherPerson));
			return res;
		}
		if (this == myPerson && o != otherPerson)
			return -1;
		if (o == otherPerson && this != myPerson)
			return 1;
		return 0;
	}
}
