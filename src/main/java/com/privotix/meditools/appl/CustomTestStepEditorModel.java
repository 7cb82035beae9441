package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.CustomTestStep.CustomTestStepContent;
import com.privotix.meditools.CustomTestStep.CustomTestStepContentList;
import com.privotix.meditools.CustomTestStep.CustomTestStepRuleContent;
import com.privotix.meditools.CustomTestStep.Kategorie;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.ExtensionFileFilter;

import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Editor der eigenen Testschritte (Kategorien, Schritte und ihre Regeln), die in der Datenbank
 * unter {@link Database#META_CUSTOMTESTSTEP} liegen. Die Ansicht ist die {@link CustomTestStepEditorView}.
 */
public class CustomTestStepEditorModel extends ApplicationModel
{
	private static CustomTestStepEditorModel _defaultInstance = null;

	/** Dateiendung exportierter Testschritte */
	private static final String EXT = "cts"; //$NON-NLS-1$

	/** die bearbeiteten Testschritte */
	public CustomTestStepContentList _ctscl = new CustomTestStepContentList();

	private boolean dirty_ = false;

	public static CustomTestStepEditorModel getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new CustomTestStepEditorModel(model);
		return _defaultInstance;
	}

	protected CustomTestStepEditorModel(PartOfModelHierarchy model)
	{
		super(model);
	}

	/** Laedt die Testschritte aus der Datenbank */
	public void init()
	{
		_ctscl = CustomTestStepContentList.load();
		renumber();
		dirty_ = false;
	}

	private void renumber()
	{
		for (int i = 0; i < _ctscl.size(); i++)
			_ctscl.get(i).set_a_Position(i);
	}

	public CustomTestStepContentList getCustomTestStepContentList()
	{
		return _ctscl;
	}

	/** Neue, leere Regel am Ende des Schritts position */
	public void newRule(int position)
	{
		_ctscl.get(position).getRuleList().add(new CustomTestStepRuleContent());
		setDirty();
	}

	/** Entfernt die letzte Regel des Schritts position */
	public void deleteRule(int position)
	{
		ArrayList<CustomTestStepRuleContent> rules = _ctscl.get(position).getRuleList();
		if (rules.size() == 0)
			return;
		rules.remove(rules.size() - 1);
		setDirty();
	}

	/** Uebernimmt den in der Auswahlliste gewaehlten Typ der Regel ixRule des Schritts position */
	public void updateRuleType(int position, int ixRule)
	{
		CustomTestStepRuleContent rule = _ctscl.get(position).getRuleList().get(ixRule);
		if (rule.jRuleType != null)
			rule.setRuleTypeByIndex(rule.jRuleType.getSelectedIndex());
		setDirty();
	}

	/**
	 * Haengt einen neuen Schritt an.
	 * @return der Tag des neuen Schritts
	 */
	public String addStep()
	{
		CustomTestStepContent step = new CustomTestStepContent();
		step.setNewTag();
		step.set_a_Position(_ctscl.size());
		_ctscl.add(step);
		return step.get_b_Tag();
	}

	/**
	 * Verschiebt die markierten Schritte um eine Stelle nach oben bzw. unten.
	 * @return die markierten Schritte, null wenn keiner markiert ist
	 */
	public CustomTestStepContentList moveStep(boolean up)
	{
		_ctscl.updateFromGUI();
		CustomTestStepContentList marked = new CustomTestStepContentList();
		for (CustomTestStepContent c : _ctscl)
			if (c.isMarked())
				marked.add(c);
		if (marked.size() == 0)
			return null;
		ArrayList<CustomTestStepContent> steps = _ctscl.getSteps();
		if (up)
		{
			for (int i = 1; i < steps.size(); i++)
				if (steps.get(i).isMarked() && !steps.get(i - 1).isMarked())
					Collections.swap(steps, i, i - 1);
		}
		else
		{
			for (int i = steps.size() - 2; i >= 0; i--)
				if (steps.get(i).isMarked() && !steps.get(i + 1).isMarked())
					Collections.swap(steps, i, i + 1);
		}
		renumber();
		setDirty();
		return marked;
	}

	public void markAll()
	{
		for (CustomTestStepContent c : _ctscl)
			c.setMarked(true);
	}

	public void unmarkAll()
	{
		for (CustomTestStepContent c : _ctscl)
			c.setMarked(false);
	}

	public void openAll()
	{
		for (CustomTestStepContent c : _ctscl)
			c.setExpanded(true);
	}

	public void closeAll()
	{
		for (CustomTestStepContent c : _ctscl)
			c.setExpanded(false);
	}

	/**
	 * Prueft alle Schritte (Titel, Regeln) und zeigt gefundene Fehler an.
	 * @return true, wenn kein Fehler gefunden wurde
	 */
	public boolean errorCheck()
	{
		_ctscl.updateFromGUI();
		ArrayList<String> msgList = new ArrayList<String>();
		for (CustomTestStepContent c : _ctscl)
		{
			String header = "[" + (c.get_a_Position() + 1) + "] " + c.get_c_Title() + ": "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (c.get_c_Title().length() == 0)
				msgList.add(header + Messages.getString("CustomTestStepContent.0002")); //$NON-NLS-1$
			if (c.getRuleList().size() == 0)
				msgList.add(header + Messages.getString("CustomTestStepContent.0003")); //$NON-NLS-1$
			for (CustomTestStepRuleContent r : c.getRuleList())
				msgList.addAll(r.errorCheck(header));
		}
		if (msgList.isEmpty())
			return true;
		StringBuffer msg = new StringBuffer();
		for (String m : msgList)
			msg.append(m).append('\n');
		MTUtil.showMessageDialog(getView(), msg.toString(), Messages.getString("CustomTestStepEditorModel.0000"), //$NON-NLS-1$
				JOptionPane.WARNING_MESSAGE);
		return false;
	}

	/** Speichert die Testschritte in der Datenbank, wenn sie fehlerfrei sind */
	public boolean save()
	{
		if (!errorCheck())
			return false;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		MTUtil.storeBean(_ctscl, bout);
		if (!Database.existsMetaValue(Database.META_CUSTOMTESTSTEP))
			Database.createMetaValue(Database.META_CUSTOMTESTSTEP, bout.toByteArray());
		else
			Database.updateMetaValue(Database.META_CUSTOMTESTSTEP, bout.toByteArray());
		clearDirty();
		return true;
	}

	/** Speichert und schliesst den Editor */
	public void ok()
	{
		if (save())
			close();
	}

	/** Verwirft die Aenderungen und schliesst den Editor */
	public void cancel()
	{
		clearDirty();
		close();
	}

	private void close()
	{
		try
		{
			closeApplication();
		}
		catch (PropertyVetoException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Schreibt die Kategorien kategorien mit ihren Schritten in eine Datei.
	 */
	public void exportCustomTestStepDocument(ArrayList<Kategorie> kategorien)
	{
		File file = MTUtil.chooseAndRememberDocument("customteststep.export.path", //$NON-NLS-1$
				Messages.getString("CustomTestStepEditorModel.0001"), //$NON-NLS-1$
				new ExtensionFileFilter[] { new ExtensionFileFilter(EXT, Messages.getString("CustomTestStepEditorModel.0002")) }, //$NON-NLS-1$
				JFileChooser.SAVE_DIALOG, getView(), EXT, JFileChooser.FILES_ONLY, null);
		if (file == null)
			return;
		CustomTestStepContentList export = new CustomTestStepContentList();
		export.setKategorien(kategorien);
		for (CustomTestStepContent c : _ctscl)
			for (Kategorie k : kategorien)
				if (k._testschritte.contains(c.get_b_Tag()))
				{
					export.add(c);
					break;
				}
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				MTUtil.storeBean(export, out);
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(getView(), e.getMessage(), Messages.getString("CustomTestStepEditorModel.0001"), //$NON-NLS-1$
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Liest Testschritte aus einer Datei.
	 * @return die gelesenen Schritte, null wenn keine Datei gewaehlt oder sie nicht lesbar war
	 */
	public CustomTestStepContentList importCustomTestStepDocument()
	{
		File file = MTUtil.chooseAndRememberDocument("customteststep.export.path", //$NON-NLS-1$
				Messages.getString("CustomTestStepEditorModel.0003"), //$NON-NLS-1$
				new ExtensionFileFilter(EXT, Messages.getString("CustomTestStepEditorModel.0002")), //$NON-NLS-1$
				JFileChooser.FILES_ONLY, getView(), EXT);
		if (file == null)
			return null;
		try
		{
			return CustomTestStepContentList.loadFromFile(file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ApplicationView createView()
	{
		return new CustomTestStepEditorView(this);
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
		dirty_ = true;
	}

	@Override
	public void clearDirty()
	{
		dirty_ = false;
	}

	@Override
	public boolean isDirty()
	{
		return dirty_;
	}

	@Override
	public void finalizeClosing()
	{
		super.finalizeClosing();
		_defaultInstance = null;
	}
}
