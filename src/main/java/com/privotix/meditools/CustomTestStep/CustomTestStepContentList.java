package com.privotix.meditools.CustomTestStep;

import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.utilities.MTUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The custom test steps and their categories, as kept in the database under the meta value
 * Database.META_CUSTOMTESTSTEP (as bean XML, like the example file they are first read from).
 */
public class CustomTestStepContentList implements Iterable<CustomTestStepContent>
{
	private ArrayList<CustomTestStepContent> _steps = new ArrayList<CustomTestStepContent>();
	private ArrayList<Kategorie> _kategorien = new ArrayList<Kategorie>();

	public CustomTestStepContentList()
	{
	}

	/**
	 * The list stored in the database; an empty list if there is none.
	 */
	public static CustomTestStepContentList load()
	{
		byte[] bytes = Database.metaValue(Database.META_CUSTOMTESTSTEP);
		if (bytes == null || bytes.length == 0)
			return new CustomTestStepContentList();
		return (CustomTestStepContentList) MTUtil.loadBean(new ByteArrayInputStream(bytes));
	}

	/**
	 * The list in the bean XML file.
	 */
	public static CustomTestStepContentList loadFromFile(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try {
			return (CustomTestStepContentList) MTUtil.loadBean(in);
		} finally {
			in.close();
		}
	}

	public ArrayList<CustomTestStepContent> getSteps()
	{
		return _steps;
	}

	public void setSteps(ArrayList<CustomTestStepContent> steps)
	{
		_steps = steps;
	}

	public ArrayList<Kategorie> getKategorien()
	{
		return _kategorien;
	}

	public void setKategorien(ArrayList<Kategorie> kategorien)
	{
		_kategorien = kategorien;
	}

	public Iterator<CustomTestStepContent> iterator()
	{
		return _steps.iterator();
	}

	public boolean add(CustomTestStepContent step)
	{
		return _steps.add(step);
	}

	public CustomTestStepContent get(int index)
	{
		return _steps.get(index);
	}

	public boolean remove(CustomTestStepContent step)
	{
		return _steps.remove(step);
	}

	public int size()
	{
		return _steps.size();
	}

	/**
	 * Index of the category that holds the step with that tag, -1 if none does.
	 */
	public int welcheKatbistDu(String tag)
	{
		for (int i = 0; i < _kategorien.size(); i++)
			if (_kategorien.get(i)._testschritte.contains(tag))
				return i;
		return -1;
	}

	/**
	 * Makes sure there is at least one category; a new one takes all steps.
	 */
	public void checkForCategories()
	{
		if (_kategorien.size() > 0)
			return;
		Kategorie kat = new Kategorie();
		kat._name = Messages.getString("CustomTestStepContentList.0000"); //$NON-NLS-1$
		kat._tag = "Kat" + Long.toString(System.currentTimeMillis() + Kategorie.counter++); //$NON-NLS-1$
		for (CustomTestStepContent step : _steps)
			kat._testschritte.add(step.get_b_Tag());
		_kategorien.add(kat);
	}

	/**
	 * Copies the texts of the editor's controls into all steps; true if anything changed.
	 */
	public boolean updateFromGUI()
	{
		boolean changed = false;
		for (CustomTestStepContent step : _steps)
			if (step.updateFromGUI())
				changed = true;
		return changed;
	}
}
