/*
 * Acts as the model behind the print preview of a Previewable. The constructor rebuilds the
 * previewed pages once, and createView hands the stored capability flags to PrintPreviewerView.
 * actionPerformed maps the view's commands onto the previewed object, then refresh pushes the new
 * page count to the view and redraws it. Printing goes through printRequest, and any exception is
 * shown as a warning dialog instead of being passed on. Dirty tracking does nothing, so the
 * preview never reports unsaved changes.
 */
package com.privotix.meditools.appl.print;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Model der Druckvorschau eines {@link Previewable}; die Ansicht ist {@link PrintPreviewerView}.
 */
public class PrintPreview extends ApplicationModel implements ActionListener
{
	private Previewable previewed_;
	private boolean fontChangeable_;
	private boolean formatChangeable_;
	private boolean formShowable_;
	private boolean picturesPerPageSetable_;

	public PrintPreview(PartOfModelHierarchy parent, Previewable previewed, boolean fontChangeable)
	{
		// By default the format is changeable, with no form switch and no pictures-per-page
		// choice.
		this(parent, previewed, fontChangeable, true, false, false);
	}

	public PrintPreview(PartOfModelHierarchy parent, Previewable previewed, boolean fontChangeable,
			boolean formatChangeable, boolean formShowable)
	{
		this(parent, previewed, fontChangeable, formatChangeable, formShowable, false);
	}

	public PrintPreview(PartOfModelHierarchy parent, Previewable previewed, boolean fontChangeable,
			boolean formatChangeable, boolean formShowable, boolean picturesPerPageSetable)
	{
		super(parent);
		previewed_ = previewed;
		fontChangeable_ = fontChangeable;
		formatChangeable_ = formatChangeable;
		formShowable_ = formShowable;
		picturesPerPageSetable_ = picturesPerPageSetable;
		// die Seiten zeigen das Vorschaustueck, wie es beim Oeffnen der Vorschau ist
		previewed_.updateBook();
	}

	public Previewable getPreviewedComponent()
	{
		return previewed_;
	}

	@Override
	public ApplicationView createView()
	{
		return new PrintPreviewerView(this, fontChangeable_, formatChangeable_, formShowable_, true, picturesPerPageSetable_);
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
		// Only "print" is registered as an enabled menu command.
		ht.put("print", Boolean.TRUE);
		return ht;
	}

	@Override
	public void menuActionPerformed(String cmd)
	{
		if (cmd.equals("print"))
			print();
	}

	public void print()
	{
		try
		{
			// The returned flag is ignored, so a cancelled print dialog is not treated as an
			// error.
			previewed_.printRequest();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(getView(), Messages.getString("XMLEditor.0005") + ":\n" + e.getMessage(), //$NON-NLS-1$
					Messages.getString("XMLEditor.0006"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
	}

	/** Seitenliste und angezeigte Seite nach einer Aenderung neu aufbauen */
	private void refresh()
	{
		PrintPreviewerView v = (PrintPreviewerView) getView();
		// Before a view exists there is nothing to update.
		if (v == null)
			return;
		v.setPageList(previewed_.getNumberOfPages());
		v.updateView();
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if (cmd.equals("print"))
			print();
		else if (cmd.equals("pageSetup"))
			previewed_.pageSetup();
		else if (cmd.equals("scaleToFitX"))
			((Scaleable) previewed_).scaleToFitX();
		else if (cmd.equals("scaleToFitY"))
			((Scaleable) previewed_).scaleToFitY();
		else if (cmd.equals("scaleToFit"))
			((Scaleable) previewed_).scaleToFit();
		else if (cmd.equals("changeSize"))
			previewed_.setFontSize(Float.parseFloat((String) ((JComboBox<?>) e.getSource()).getSelectedItem()));
		else if (cmd.equals("changePicPerSize"))
			previewed_.setPicturesPerPage(Integer.parseInt((String) ((JComboBox<?>) e.getSource()).getSelectedItem()));
		else
			return;
		// Page setup, scaling or a new font size can change the page count; for a JComponentVista,
		// scaleToFit brings it to 1.
		refresh();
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
