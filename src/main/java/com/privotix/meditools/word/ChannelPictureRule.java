/*
 * Configures and renders a line chart of channel samples in place of a Word bookmark. The rule
 * holds one X input, an ordered list of Y inputs, a chart title, axis titles, a text passed along
 * with the picture, and a left offset and size in centimetres. createRulePanel builds a Swing
 * editor over these fields, updateFromGUI copies edits back, and the action and document listeners
 * add or remove Y rows, pick sources and colors, and set the dirty flag. process reads the X and Y
 * sample arrays from a ChannelSetDocument, builds a JFreeChart XY line chart, writes it as a JPEG
 * into a temporary directory and has the Word document replace the bookmark with that picture.
 * setTemplateDescriptor must be called before createRulePanel, because the channel lists for the
 * source combos are read from the descriptor.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The rule listens to its own buttons and combos, with actionPerformed dispatching on the action
 * command. It also listens to the documents of its text areas, where edits mark the rule dirty.
 */
public class ChannelPictureRule extends RuleWithGui implements ActionListener , DocumentListener{
	
	//------------------ Fields ----------------------------------------
	//** Titel der Grafik */;
	String _title = "";
	
	//** Eingang der X-Achse und Liste der Eingänge der Y-Achse */;
	ChannelPictureRuleInput _xChannelInput = new ChannelPictureRuleInput();
	/**
	 * Row order is the series order in the chart and gives the 1-based number shown on each Y row
	 * and in the delete dialog. process draws nothing while this list is empty.
	 */
	ArrayList<ChannelPictureRuleInput> _yChannelInputList = new ArrayList<ChannelPictureRuleInput>();
	
	/**
	 * Passed unchanged to replaceBookmarkWithPicture as the left offset. Unlike width and height,
	 * 0 here is an ordinary value and not "not set".
	 */
	private double _wantedLeftInCentimeters = 0;

	/**
	 * Width and height in cm, where 0 means "not set"; process derives a missing one from the
	 * other. The defaults of 12 × 8 cm match the 3:2 ratio of the 600 × 400 px render, so the
	 * picture is not distorted.
	 */
	private double _wantedWidthInCentimeters = 12;

	private double _wantedHeightInCentimeters = 8;


	/**
	 * Handed to replaceBookmarkWithPicture together with the picture file.
	 */
	private String _underline = "";

	/**
	 * The two axis titles go straight into ChartFactory.createXYLineChart.
	 */
	private String _yAxisTitle = "";

	private String _xAxisTitle = "";

		//------------------ transient fields ----------------------------------------
		
		protected JPanel jRulePanelIntern = null;  
		/**
		 * These Swing references are created by createRulePanel and set back to null by
		 * deleteJComponents. updateFromGUI skips every one that is null, so the configuration
		 * fields keep their values while no panel exists.
		 */
		protected JScrollPane jScroller = null;  
		protected JButton jOkButton = null;
		protected JButton jAddYInput = null;
		protected JButton jDeleteYInput = null;
		private JPanel jRulePanel = null;
		private JPanel jExternalParentPanel = null;
		private JTextArea jTitle = null;
		private JTextArea jUnderline = null;
		private JTextArea jYAxis = null;
		private JTextArea jXAxis = null;
		private JTextArea jLeft = null;
		private JTextArea jWidth = null;
		private JTextArea jHeight = null;


		//------------------ transient fields ----------------------------------------
		/** das aktuelle TemplateDescriptor-Objekt */
		private TemplateDescriptor _templateDescriptor = null;
		
		/**
		 * Set by any user edit, by adding or removing a row, and by source or color changes. In
		 * this class only deleteAllNotSerializableElements clears it again.
		 */
		boolean _isDirty = false;
		/**
		 * True only while createRulePanel builds the panel, so document events caused by building
		 * do not mark the rule dirty.
		 */
		boolean _isInternal = false;
		/**
		 * Both fonts are derived from the first label's font in createRulePanel and used for the
		 * controls created after it.
		 */
		private Font _fontBold;
		private Font _fontPlain;

	//------------------ public speciale methods ----------------------------------------

		
	//----<no registered Methods>--------
		@Override
		public void deleteJComponents() {
			// Drops only the references to Swing components and asks every input to do the same.
			// The configuration fields keep their values, so a later createRulePanel rebuilds the
			// editor from them.
			jRulePanelIntern = null;  
			jScroller = null;  
			jOkButton = null;  
			jAddYInput = null;  
			jDeleteYInput = null;  
			jRulePanel = null;  
			jExternalParentPanel = null;  
			jTitle = null;  
			jUnderline = null;  
			jYAxis = null;  
			jXAxis = null;  
			jLeft = null;  
			jWidth = null;  
			jHeight = null;  
			
			_xChannelInput .deleteJComponents();
			for (ChannelPictureRuleInput i : _yChannelInputList) {
				i .deleteJComponents();
			}
		}
		
		@Override
		public void deleteAllNotSerializableElements() {
			// Clears everything that createRulePanel and setTemplateDescriptor set up, and the
			// flags too, leaving only the configuration. Afterwards setTemplateDescriptor must be
			// called again before createRulePanel, because getSampleChannelsList dereferences the
			// descriptor.
			deleteJComponents();
			_fontBold = null;
			_fontPlain = null;
			_templateDescriptor = null;
			_isDirty = false;
			_isInternal = false;
			
			_xChannelInput .deleteAllNotSerializableElements();
			for (ChannelPictureRuleInput i : _yChannelInputList) {
				i .deleteAllNotSerializableElements();
			}
		}
		//----</no registered Methods>--------
		
		
		
		
	//------------------ overriden methods ----------------------------------------

		
	/**
	 * merkt sich das TemplateDescriptor-Objekt, das später für die
	 * Funktionalität "createRulePanel" benötigt wird.
	 * 
	 * @param descriptor
	 *            das TemplateDescriptor-Objekt
	 */
	public void setTemplateDescriptor(TemplateDescriptor descriptor) {
		_templateDescriptor = descriptor;
	}

		/* (non-Javadoc)
		 * @see com.privotix.meditools.word.RuleWithGui#createRulePanel(javax.swing.JPanel)
		 */
		public void createRulePanel(JPanel parentPanel) {
			// While this is true, insertUpdate and removeUpdate skip setDirty, so opening the
			// editor does not count as a change.
			_isInternal = true;

			//==== build GUI
			parentPanel.removeAll();
			// Nulling the old references first makes createCustomStepTextArea build new text
			// areas, because it creates one only when the given control is null.
			deleteJComponents();

			jExternalParentPanel = parentPanel;
			// The parent is used as a BorderLayout container: the scroll pane goes to CENTER and
			// the button column goes to EAST.
			jRulePanelIntern = new JPanel();  
			jScroller = new JScrollPane(jRulePanelIntern);
			jScroller.setMinimumSize(new Dimension(MediTools.guiScale(100),MediTools.guiScale(100)));
			jExternalParentPanel.add(jScroller, BorderLayout.CENTER);

			//----- CENTER BEREICH -------------------------
			//== OBERES PANEL
			jRulePanel = new JPanel(new GridBagLayout());

			jRulePanelIntern .add(			
					jRulePanel, 
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0 , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(MediTools.guiScale(10), MediTools.guiScale(10), MediTools.guiScale(10), MediTools.guiScale(10)), 0, 0)
					);
					
					
			//== BUTTON-BEREICH
				//-- buttons in vertikalem Boxlayout
					jOkButton = new JButton(Messages.getString("WordTemplateEditorView.0006")); //$NON-NLS-1$
					// actionPerformed dispatches on these command strings, so they must stay in
					// step with the tests there.
					jOkButton.setActionCommand("tstSave");
					jOkButton.addActionListener(this);

					jAddYInput = new JButton(Messages.getString("ChannelPictureRule.0001")); //$NON-NLS-1$
					jAddYInput.setActionCommand("addY");
					jAddYInput.addActionListener(this);

					jDeleteYInput = new JButton(Messages.getString("ChannelPictureRule.0002")); //$NON-NLS-1$
					jDeleteYInput.setActionCommand("deleteY");
					jDeleteYInput.addActionListener(this);

					Box tstButtonFormatter1 = Box.createVerticalBox();
					tstButtonFormatter1.add(Box.createVerticalGlue());
					tstButtonFormatter1.add(jAddYInput);
					tstButtonFormatter1.add(jDeleteYInput);
					tstButtonFormatter1.add(jOkButton);
					
					Box tstButtonFormatter2 = Box.createHorizontalBox();
					tstButtonFormatter2.add(Box.createHorizontalStrut(MediTools.guiScale(5)));
					tstButtonFormatter2.add(tstButtonFormatter1);
					
					jExternalParentPanel .add(tstButtonFormatter2, BorderLayout.EAST);

				// One GridBagConstraints object is mutated row by row, so the order of the
				// statements below sets every position. Labels sit in column 1, one cell wide, and
				// text fields to their right span 15 columns; c.gridy moves down one row per
				// field.
				GridBagConstraints c = new GridBagConstraints();
				int y=0;
				c.gridx = 0;
				c.gridy = y;
				c.gridwidth = 1;
				c.gridheight = 1;
				c.weightx = 0.0;
				c.weighty = 0.0;
				c.anchor = GridBagConstraints.NORTHWEST;
				c.fill = GridBagConstraints.NONE;
				c.insets = new Insets(MediTools.guiScale(2), MediTools.guiScale(10), MediTools.guiScale(2), MediTools.guiScale(10)); 
				c.ipadx = 0;
				c.ipady = 0;
				int gridTitleWidth = 15;
				int gridLabelWidth = 1;
				int topBorder = 5;
				Dimension dLabel = new Dimension(MediTools.guiScale(100),MediTools.guiScale(23));
				
					// Raises the top inset of the following rows. The subtraction before the Y
					// input rows uses topBorder's later value, guiScale(10), and not this 5.
					c.insets.top += topBorder;
					
					JLabel l = null;
					c.anchor = GridBagConstraints.NORTHWEST;
					c.gridx = 1;
					c.gridwidth = gridLabelWidth;
					l = new JLabel(Messages.getString("ChannelPictureRule.0003")); //$NON-NLS-1$
					l.setMinimumSize(dLabel);
					l.setPreferredSize(dLabel); l.setMaximumSize(dLabel); 
					jRulePanel.add(l, c);

					// Both fonts are set here, before any createCustomStepTextArea or input-row
					// call that uses them.
					_fontPlain = l.getFont() .deriveFont(java.awt.Font.PLAIN);
					_fontBold = _fontPlain .deriveFont(java.awt.Font.BOLD);

					Dimension d1Line =  new Dimension  (MediTools.guiScale(450),MediTools.guiScale(23));
					
					c.gridx += c.gridwidth;
					c.gridwidth = gridTitleWidth;
					// The title area stretches with the panel (fixedSize false), whereas the
					// axis-title areas below keep the fixed size d1Line.
					jTitle = createCustomStepTextArea(jTitle, getTitle(), d1Line, c, _fontBold, jRulePanel, false);
					
					c.gridy++;
					c.gridx = 1;
					c.gridwidth = gridLabelWidth;
					l = new JLabel(Messages.getString("ChannelPictureRule.0004")); //$NON-NLS-1$
					jRulePanel.add(l, c);
					
					c.gridx += c.gridwidth;
					c.gridwidth = gridTitleWidth;
					jUnderline = createCustomStepTextArea(jUnderline, getUnderline(), d1Line, c, _fontPlain, jRulePanel, false);

					c.gridy++;
					
						Dimension dml =  new Dimension  (MediTools.guiScale(100),MediTools.guiScale(23));
						// A nested panel with its own constraints cc puts the left, width and
						// height fields on a single row of jRulePanel; that row spans 15 columns.
						JPanel boxSize = new JPanel(new GridBagLayout());
						GridBagConstraints cc = new GridBagConstraints();
						cc.gridx = 0;
						cc.gridy = y;
						cc.gridwidth = 1;
						cc.gridheight = 1;
						cc.weightx = 0.0;
						cc.weighty = 0.0;
						cc.anchor = GridBagConstraints.EAST;
						cc.fill = GridBagConstraints.NONE;
						cc.insets = new Insets(MediTools.guiScale(2), MediTools.guiScale(10), MediTools.guiScale(2), MediTools.guiScale(10)); 
						cc.ipadx = 0;
						cc.ipady = 0;
						
						c.gridx = 1;
						l = new JLabel(Messages.getString("ChannelPictureRule.0005")); //$NON-NLS-1$
						l.setFont(_fontBold);
						jRulePanel.add(l, c);

						c.gridx ++;
						l = new JLabel(Messages.getString("ChannelPictureRule.0006")+": ");	//$NON-NLS-1$ //$NON-NLS-2$
						boxSize.add(l, cc);
						cc.gridx += cc.gridwidth ;
						Dimension d = new Dimension (MediTools.guiScale(50),MediTools.guiScale(23));
							JTextArea control = new JTextArea();
							control .setFont(_fontPlain);
							// Double.toString writes 12 as "12.0", the same form updateFromGUI
							// compares against, so an untouched size field is not counted as a
							// change.
							control.setText(Double.toString(getWantedLeftInCentimeters()));
							control.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
							control.getDocument().addDocumentListener(this);
							control.setPreferredSize(d);
							control.setMinimumSize(d);
							control.setMaximumSize(d);
							jLeft = control;
							boxSize.add(jLeft, cc);
						cc.gridx += cc.gridwidth ;

						l = new JLabel(Messages.getString("ChannelPictureRule.0007")+": ");	//$NON-NLS-1$ //$NON-NLS-2$
						boxSize.add(l, cc);
						cc.gridx += cc.gridwidth ;
							control = new JTextArea();
							control.setFont(_fontPlain);
							control.setText(Double.toString(getWantedWidthInCentimeters()));
							control.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
							control.getDocument().addDocumentListener(this);
							control.setPreferredSize(d);
							control.setMinimumSize(d);
							control.setMaximumSize(d);
							jWidth = control;
							boxSize.add(jWidth, cc);
						cc.gridx += cc.gridwidth ;
						
						l = new JLabel(Messages.getString("ChannelPictureRule.0008")+": ");	//$NON-NLS-1$ //$NON-NLS-2$
						l.setMinimumSize(dml);
						l.setPreferredSize(dml); l.setMaximumSize(dml); 
						boxSize.add(l, cc);
						cc.gridx += cc.gridwidth ;
							control = new JTextArea();
							control.setFont(_fontPlain);
							control.setText(Double.toString(getWantedHeightInCentimeters()));
							control.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
							control.getDocument().addDocumentListener(this);
							control.setPreferredSize(d);
							control.setMinimumSize(d);
							control.setMaximumSize(d);
							jHeight = control;
							boxSize.add(jHeight, cc);
						cc.gridx += cc.gridwidth ;
						c.gridwidth = 15;
					jRulePanel.add(boxSize, c);

					c.gridwidth = 1;
					c.gridy++;
					c.gridx = 1;
					c.gridwidth = gridLabelWidth;
					l = new JLabel(Messages.getString("ChannelPictureRule.0009")); //$NON-NLS-1$
					jRulePanel.add(l, c);
					
					c.gridx += c.gridwidth;
					c.gridwidth = gridTitleWidth;
					jXAxis = createCustomStepTextArea(jXAxis, getXAxisTitle(), d1Line, c, _fontPlain, jRulePanel, true);

					c.gridy++;
					c.gridwidth = gridLabelWidth;
					c.gridx = 1;
					topBorder = MediTools.guiScale(10);
						// The X row gets only a label and a source combo, and its command is
						// "xSource". The combo list also offers " TimeStamp".
						createChannelInputControls(_xChannelInput, c, Messages.getString("ChannelPictureRule.0011"), "xSource", "xColor", true);
					
					c.gridx = 1;
					c.gridwidth = gridLabelWidth;
					l = new JLabel(Messages.getString("ChannelPictureRule.0012")); //$NON-NLS-1$
					jRulePanel.add(l, c);
					
					c.gridx += c.gridwidth;
					c.gridwidth = gridTitleWidth;
					jYAxis = createCustomStepTextArea(jYAxis, getYAxisTitle(), d1Line, c, _fontPlain, jRulePanel, true);

					c.gridy++;
					
					c.gridy++;
					c.gridwidth = gridLabelWidth;
					c.gridx = 1;

					topBorder = MediTools.guiScale(10);
					l = new JLabel(Messages.getString("ChannelPictureRule.0013")); //$NON-NLS-1$
					l.setFont(l.getFont() .deriveFont(java.awt.Font.BOLD));
					jRulePanel.add(l, c);
					
					c.insets.top -= topBorder;
					
					c.gridy++;
					c.gridx = 1;

					// Adds one row per Y input. The commands carry the zero-based index after a
					// space: the third row gets "ySource 2" and "yColor 2", while its label reads
					// "3. ".
					for (int ixInput = 0; ixInput < getYChannelInputList().size();ixInput++ ) {
						ChannelPictureRuleInput yInput = getYChannelInputList().get(ixInput);
						
						createChannelInputControls(yInput, c, Integer.toString(ixInput+1)+". ", "ySource "+ixInput, "yColor "+ixInput, false);

					}
					
				// From here on, text edits mark the rule dirty.
				_isInternal = false;
				
				jExternalParentPanel .revalidate();
				jExternalParentPanel .repaint();

				//Schiebe den Inhalt der ScrollPane nach oben
				SwingUtilities.invokeLater(new Runnable() {
				  @Override
				public void run() {
				    jScroller.getVerticalScrollBar() .setValue(0);
				  }
				});
		}	
		
		/**
		 * Lays out one input row starting at c's current column and stores the created controls in
		 * the input's fields. It leaves c on the next row at column 1 with width 1. The combo and
		 * every Y-only control are two cells wide, so a Y row has its label at column 1, combo at
		 * 2, description at 4, color swatch at 6 and button at 8.
		 */
		void createChannelInputControls(
				ChannelPictureRuleInput input,
				GridBagConstraints c, 
				String label, 
				String actionSourceCommand,
				String actionColorCommand,
				boolean isX) {
			
			Box b = Box.createHorizontalBox();
			JLabel l = new JLabel(label); //$NON-NLS-1$
			b.add(l);
			jRulePanel.add(b, c);
			if (isX) {
				l.setFont(l.getFont() .deriveFont(java.awt.Font.BOLD));
			}
			c.gridx += c.gridwidth;
			
			c.gridwidth = 2;
			// A combo is built and added only when the input holds none. If jSource is still set,
			// this row shows no source combo.
			if (input.jSource == null) {
				JComboBox<Object> combo = new JComboBox<Object>(getSampleChannelsList(_templateDescriptor, isX));
				combo .setEditable(true);
				// When the description is empty, the combo stays on its first item, the "" entry.
				// The listener is attached only after this selection, so preselecting does not
				// trigger actionPerformed.
				if (!input .getSourceDescription() .isEmpty()) {
					combo.setSelectedItem(input .getSourceDescription());
				}
				combo.addActionListener(this);
				combo.setActionCommand(actionSourceCommand);
				input .jSource = combo;
				jRulePanel.add(input .jSource, c);
			}
			c.gridx += c.gridwidth;

			if (!isX) {
				Dimension d = new Dimension (MediTools.guiScale(250),MediTools.guiScale(23));
				JTextArea control = new JTextArea();
				control .setFont(_fontPlain);
				control .setText(input .getDescription());
				control .setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
				control .getDocument().addDocumentListener(this);
				control .setPreferredSize(d);
				control .setMinimumSize(d);
				control .setMaximumSize(d);
				input .jDescription = control;
				jRulePanel.add(input .jDescription, c);
				c.gridx += c.gridwidth;
				
				// The row of underscores works as a color swatch: its foreground shows the row's
				// color, and the yColor command repaints it.
				JLabel col = new JLabel("_____"); //$NON-NLS-1$
				input .jColorLabel  = col;
				if (input .getColor() != null) { 
					col .setForeground(input .getColor());
				}
				jRulePanel.add(input .jColorLabel, c);
				c.gridx += c.gridwidth;

				JButton button = new JButton(Messages.getString("ChannelPictureRule.0014")); //$NON-NLS-1$
				button .addActionListener(this);
				button .setActionCommand(actionColorCommand);
				jRulePanel.add(button, c);
				c.gridx += c.gridwidth;
			}
			
			c.gridy++;
			c.gridwidth = 1;
			c.gridx = 1;

		} 
		
		
		JTextArea createCustomStepTextArea(
				JTextArea control, 
				String text, 
				Dimension d, 
				GridBagConstraints c, 
				Font font,
				JPanel parent,
				boolean fixedSize) {
			// The clone is taken before weightx and fill are changed for this one field.
			GridBagConstraints oldc = (GridBagConstraints )c.clone();
			if (fixedSize) {
				c.weightx = 0.0;
				c.fill = GridBagConstraints.NONE;
			} else {
				c.weightx = 1.0;
				c.fill = GridBagConstraints.HORIZONTAL;
			}
			// A text area is built only when none is given. A non-null control keeps its text,
			// font and listeners and is only moved into a new scroll pane.
			if (control == null) {
				control = new JTextArea();
				control .setFont(font);
				control .setText(text);
				control .getDocument().addDocumentListener(this);
				control .setLineWrap(true);
				control .setWrapStyleWord(true);
			}
			
			// The scroll pane has a fixed size d, and the area wraps at word boundaries, so longer
			// text scrolls vertically instead of resizing the row.
			JScrollPane spExp = new JScrollPane();
			spExp.setPreferredSize(d);  
			spExp.setMinimumSize(d);
			spExp.setMaximumSize(d);
			spExp.setViewportView(control);
			spExp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			control.scrollRectToVisible(new Rectangle());
			parent.add(spExp, c);

			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;

			// This only rebinds the local parameter. The caller's constraints come back with
			// weightx 0 and fill NONE from the two lines above, not with the cloned values.
			c = oldc;
			return control;
	  	} 

		/* (non-Javadoc)
	 * @see com.privotix.meditools.word.RuleWithGui#updateFromGUI()
	 */
	public boolean updateFromGUI() {
		// Copies GUI text into the fields and reports whether anything differed. Numbers are
		// compared as text with Double.toString, so "12" against 12.0 counts as a change and is
		// parsed to 12.0. A size may be typed with a decimal comma; an empty size is 0 (not set),
		// and other text that is no number keeps the old value.
		boolean changed = false;
		
		// Each input's updateFromGUI is called in its own statement with no short-circuit, so
		// every row is copied even after an earlier one reported a change.
		if (_xChannelInput .updateFromGUI()) { changed = true; }
		for (ChannelPictureRuleInput i : _yChannelInputList) {
			if (i .updateFromGUI()) { changed = true; }
		}

		// A text differing from its field counts as a change; a null area means no panel exists,
		// and then the field keeps its value.
		if (jTitle != null && !jTitle.getText().equals(_title)) { _title = jTitle.getText(); changed = true; }
		if (jUnderline != null && !jUnderline.getText().equals(_underline)) { _underline = jUnderline.getText(); changed = true; }
		if (jXAxis != null && !jXAxis.getText().equals(_xAxisTitle)) { _xAxisTitle= jXAxis.getText(); changed = true; }
		if (jYAxis != null && !jYAxis.getText().equals(_yAxisTitle)) { _yAxisTitle= jYAxis.getText(); changed = true; }

		if (jLeft != null && !jLeft.getText().equals(Double.toString(_wantedLeftInCentimeters))) { 
			_wantedLeftInCentimeters= parseCentimeters(jLeft.getText(), _wantedLeftInCentimeters); 
			changed = true;
		}
		if (jWidth != null && !jWidth.getText().equals(Double.toString(_wantedWidthInCentimeters))) { 
			_wantedWidthInCentimeters= parseCentimeters(jWidth.getText(), _wantedWidthInCentimeters); 
			changed = true;
		}
		if (jHeight != null && !jHeight.getText().equals(Double.toString(_wantedHeightInCentimeters))) { 
			_wantedHeightInCentimeters= parseCentimeters(jHeight.getText(), _wantedHeightInCentimeters); 
			changed = true;
		}

		return changed;
	}

	/**
	 * Reads a size in cm as typed, with a decimal point or comma; empty text is 0, other text
	 * that is no number gives old.
	 */
	private static double parseCentimeters(String text, double old) {
		// Example: " 2,5 " is trimmed to "2,5", becomes "2.5" and parses to 2.5. "abc" throws, and
		// the old value is returned.
		try {
			return text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim().replace(',', '.'));
		} catch (NumberFormatException ex) {
			return old;
		}
	}


	/* (non-Javadoc)
	 * @see com.privotix.meditools.word.RuleWithGui#errorCheck()
	 */
	public ArrayList<String> errorCheck() {
		// Returns a new, empty list, so this rule reports no errors.
		ArrayList<String> msgList = new ArrayList<String>(); 
		return msgList;
	}

		
		public ChannelPictureRuleInput getXChannelInput() {
			return _xChannelInput;
		}

		public void setXChannelInput(ChannelPictureRuleInput channelInput) {
			_xChannelInput = channelInput;
		}

		/**
		 * Returns the rule's own list, so adding or removing through it changes the rule directly.
		 */
		public ArrayList<ChannelPictureRuleInput> getYChannelInputList() {
			return _yChannelInputList;
		}

		public void setYChannelInputList(ArrayList<ChannelPictureRuleInput> yChannelInputList) {
			_yChannelInputList = yChannelInputList;
		}

		public String getTitle() {
			return _title;
		}

		public void setTitle(String title) {
			this._title = title;
		}

		public  void setDirty() {
			_isDirty = true;
		}

		public boolean isDirty() {
			return _isDirty;
		}

		/**
		 * Attribute changes are ignored; only text inserts and removals mark the rule dirty.
		 */
		public void changedUpdate(DocumentEvent e) {}

		public void insertUpdate(DocumentEvent event) {
			if (!_isInternal) {
				setDirty();
			}
		}

		public void removeUpdate(DocumentEvent event) {
			if (!_isInternal) {
				setDirty();
			}
		}

		/**
		 * updateFromGUI runs first so that text typed but not yet stored survives the rebuild,
		 * because createRulePanel fills every control from the fields. jExternalParentPanel must
		 * already be set by an earlier createRulePanel.
		 */
		void repaintList() {
			updateFromGUI();
			jExternalParentPanel.removeAll();
			createRulePanel(jExternalParentPanel);
		}

		
		public void actionPerformed(ActionEvent e) {
			// Prints every command to standard output before dispatching it.
			System.out.println("ChannelPictureRule.actionPerformed : "+e.getActionCommand());

			String cmd = e.getActionCommand();
			
			// "tstSave" matches none of the later tests, so after the Save event nothing else
			// runs.
			if (cmd .equals("tstSave")) {
				ruleWithGuiEvent(RuleWithGuiListener.EventType .Save);
			}

			
			if (cmd .equals("deleteY")) {
				// The row list changes first, then the whole panel is rebuilt, because each Y
				// row's controls and index-bearing commands come from its position in the list.
				deleteYInput();
				repaintList();
				jScroller.revalidate();
				jScroller .repaint();
			} else
			if (cmd .equals("addY")) {
				newYInput();
				repaintList();
				jScroller.revalidate();
				jScroller .repaint();
			} else 
			if (cmd .startsWith("xSource")) {
				// The combo is editable, so the selected item may be typed text or a channel entry
				// from the list, and it is handed to setSource as it is.
				_xChannelInput .setSource(_xChannelInput .jSource.getSelectedItem());
				setDirty();
			} else
			if (cmd .startsWith("ySource")) {
				
				//über die Nummer am Ende des Kommandos den Index herausfinden.
				String[] t = e.getActionCommand().split(" ");
				// For example, "ySource 2" splits into "ySource" and "2", which selects the third
				// Y input.
				int ixInput = Integer.parseInt(t[1]);

				_yChannelInputList .get(ixInput) .setSource(_yChannelInputList .get(ixInput) .jSource .getSelectedItem());
				setDirty();
			} else
			if (cmd .startsWith("yColor")) {

				//über die Nummer am Ende der Bezeichnung den Index herausfinden.
				String[] t = e.getActionCommand().split(" ");
				// Same index scheme as the source commands. A cancelled chooser returns null and
				// keeps the row's color.
				int ixInput = Integer.parseInt(t[1]);
				
				//Farbauswahl öffnen.
				Color ausgewaehlteFarbe = JColorChooser.showDialog(null, Messages.getString("ChannelPictureRule.0015"), null); //$NON-NLS-1$
				if (ausgewaehlteFarbe == null) {
					return;
				}

				//Farbe speichern und in Listenzeile darstellen
				_yChannelInputList .get(ixInput) .setColor(ausgewaehlteFarbe);
				// Only the swatch's foreground changes here; there is no rebuild.
				_yChannelInputList .get(ixInput) .jColorLabel .setForeground(ausgewaehlteFarbe);
				setDirty();
			} 
		}

		/**
		 * Neuen Y-Eingang anlegen
		 * _________________________________________________________________________________
		 */
		private void newYInput() {
			
			// The new row only appears once the caller rebuilds the panel through repaintList.
			getYChannelInputList() .add(new ChannelPictureRuleInput());
			setDirty();
		}

		/**
		 * Auswahl des zu löschenden Y-Eingangs.
		 * Löschen des Y-Eingangs aus der Liste
		 * _________________________________________________________________________________
		 */
		private void deleteYInput() {
			ArrayList<ChannelPictureRuleInput> rl = getYChannelInputList();
			int nbRules = rl.size();
			// One option per row plus a final extra entry: three rows give " 1", " 2", " 3" and
			// that entry, with " 1" as the default.
			String[] rNames = new String[nbRules+1];
			for (int ixR = 0; ixR < nbRules; ixR++) {
				rNames[ixR] = (" " + Integer .toString(ixR+1));
			}
			rNames[nbRules] = Messages.getString("CustomTestStepEditorModel.0036");  //$NON-NLS-1$

			int ret = MTUtil .showOptionDialog(
					jExternalParentPanel, 
					Messages.getString("ChannelPictureRule.0019")+ //$NON-NLS-1$
						Messages.getString("CustomTestStepEditorModel.0038"),  //$NON-NLS-1$
					Messages.getString("ChannelPictureRule.0020"),  //$NON-NLS-1$
					JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.QUESTION_MESSAGE, 
					null, 
					rNames,
					rNames[0]);

			// ret is the index of the chosen option. Choosing " 2" returns 1 and removes the
			// second row, while -1 or the final entry at index nbRules removes nothing. With an
			// empty list only that final entry exists, so nothing can be removed.
			if (ret != -1 && ret < nbRules) {
				rl .remove(ret);
				setDirty();
    		} 
		}

		
		/**
		 * Shared by every instance and raised once per rendered picture, so file names run
		 * image0.jpg, image1.jpg and so on within one run.
		 */
		static int count = 0;

		
		/* (non-Javadoc)
	 * @see com.privotix.meditools.word.RuleWithGui#process(Entry, com.privotix.msword.OleWordDocument, com.privotix.meditools.documents.Document, com.privotix.meditools.utilities.LogViewer)
	 */
	public void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log) throws WordException, IOException {
			// The log line started here is finished with "ok" or an error message. The early
			// returns below append nothing more to it.
			MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "Textmarke:  \""+entry .getField());    //$NON-NLS-1$
			MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   ChannelPictureRule.process 000");    //$NON-NLS-1$
			if (log != null) {
				log .addText(Messages.getString("ChannelPictureRule.0021") + " \"" + entry .getField() + "\" "+ "("+getDescription()+")" +" "); 	   	//$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if (document == null) {
				return;
			}

			String channelId = _xChannelInput.getSource();

			// The X input's partition is also used to read every Y channel and its description
			// below.
			int ixPartition = _xChannelInput . getPartition();

			MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   xChannelId  : "+channelId);    //$NON-NLS-1$
			if (channelId == null || channelId.trim().length() == 0) {
				MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   NO xChannelId : RETURN");    //$NON-NLS-1$
				return;
			}
			
			if (_yChannelInputList .size() == 0) {
				MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   NO yChannelIdList : RETURN");    //$NON-NLS-1$
				return;
			}

			Double[] xValues;
			// contains also matches the " TimeStamp" list entry with its leading space. In that
			// case the timestamps come from the first Y input's partition and source, whatever the
			// X partition is.
			if (channelId .contains("TimeStamp")) {	
				xValues = ((ChannelSetDocument) document) .getTimeStampsByChannelById(
						_yChannelInputList .get(0).getPartition(), 
						_yChannelInputList .get(0) .getSource());
			} else {
				// document must be a ChannelSetDocument. These casts sit outside the try below, so
				// a ClassCastException reaches the caller.
				xValues = ((ChannelSetDocument) document) . getSampleValuesByChannelId(
						ixPartition,
						channelId);
			}
				
			ArrayList<Double[]> yValuesList = new ArrayList<Double[]>();
			ArrayList<String> yDescriptionList = new ArrayList<String>();
			int ixYIn=0;
			// Y rows without a source are skipped. Values and descriptions are added together, so
			// both lists stay aligned, and ixYIn counts only the rows actually added.
			for (ChannelPictureRuleInput yIn : _yChannelInputList) {
				channelId = yIn.getSource();
				MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   yChannelId["+ixYIn+"] : "+ixPartition+":"+channelId);    //$NON-NLS-1$
				if (channelId == null || channelId.trim().length() == 0) {
					MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   NO yChannelId["+ixYIn+"] : RETURN");    //$NON-NLS-1$
					continue;
				}

				Double[] yValues =  ((ChannelSetDocument) document) . getSampleValuesByChannelId(
						ixPartition, 
						channelId);
				
				 yValuesList.add(yValues);
				 
				 String yDescription;
				 // A row without its own description takes the channel's description from the
				 // document as its legend entry.
				 if (yIn.getDescription() == null || yIn.getDescription().length() == 0) {
					 yDescription = ((ChannelSetDocument) document) .getDescriptionByChannelId(
							 ixPartition, 
							 channelId);
				 } else {
					 yDescription = yIn.getDescription();
				 }
				 yDescriptionList .add(yDescription);
				 ixYIn++;
			}

			// Dataset and chart are built before the try, so exceptions raised while building them
			// propagate instead of being logged.
			XYDataset dataSet = createXYDataset(xValues, yValuesList, yDescriptionList);
			JFreeChart chart = createXYLineChart(dataSet);
			
			// Exceptions from sizing, writing the image and inserting it into Word are written to
			// the log and not rethrown.
			try {
				//Größe der Grafik.
				int pWidth = 600;
				// The render is 600 × 400 px unless both sizes are set. The size in the Word
				// document comes from the centimetre values.
				int pHeight = 400;

				
				
				//Höhe und Breite ermitteln
				if (_wantedHeightInCentimeters != 0 && _wantedWidthInCentimeters == 0) { //Höhe vorgegeben
					// A size that is left out is fitted to the 3:2 ratio of the 600 x 400 px chart.
					// Only height set: width is rebuilt from height, height 8 cm gives
					// 600/400 * 8 = 12 cm. The result is written back into the rule's field, so it
					// persists after processing.
					_wantedWidthInCentimeters = ((double)pWidth / (double)pHeight) * _wantedHeightInCentimeters; //satzspiegel anpassen
				} else if (_wantedHeightInCentimeters == 0 && _wantedWidthInCentimeters != 0) { //Breite vorgegeben
					// Only width set: width 15 cm gives a height of 400/600 × 15 = 10 cm, and this
					// is also kept in the field.
					_wantedHeightInCentimeters = ((double)pHeight / (double)pWidth) * _wantedWidthInCentimeters; //satzspiegel anpassen
				} else if (_wantedHeightInCentimeters != 0 && _wantedWidthInCentimeters != 0) { //Beides vorgegeben
					// Both set: the chart is rendered at their ratio, 400 px high.
					pWidth = (int) ((_wantedWidthInCentimeters / _wantedHeightInCentimeters) * pHeight);
				} else if (_wantedHeightInCentimeters == 0 && _wantedWidthInCentimeters == 0) {
					// Both sizes 0: nothing is rendered or inserted, and the log line gets no
					// "ok".
					return;
				}
				

				//Temporären Ordner und Datei erzeugen.
				String tmpName = Long.toString((new Date()).getTime());
				// The temporary directory is named from the current time in milliseconds, and
				// count keeps file names apart within the run.
				File tempDir = MTUtil .createTempDir(tmpName);
				File imageFile = new File(tempDir, "image"+ count++ +".jpg");
				OutputStream out = new FileOutputStream(imageFile);
				ChartUtils.writeChartAsJPEG(out, chart, pWidth, pHeight);
				MediTools .addTempFileForDeleteOnExit(imageFile);
				
				//Bild-Datei abspeichern.
				out.close();
			     
			    //Element in Word einfügen
				
			    MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   pictureFileName :"+imageFile);    //$NON-NLS-1$
			    // The top offset is always passed as 0.0. The bookmark named by entry.getField()
			    // is replaced with the picture at the left offset and centimetre size.
			    wordDoc   .replaceBookmarkWithPicture(
			    		entry.getField(), 
			    		imageFile.getAbsolutePath(),
			    		_underline,
			    		_wantedLeftInCentimeters,
			    		0.0,
			    		_wantedWidthInCentimeters,
			    		_wantedHeightInCentimeters);
				
				MTUtil .logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   replaceBookmarkWithPicture");    //$NON-NLS-1$

			    if (log != null) {
					log .addText("ok\n"); 	//$NON-NLS-1$
			    }
			} catch (Exception ex) {
				if (log != null) {
					log .addText(Messages.getString("ChannelPictureRule.0024") + ": " + ex.getMessage() + "\n"); 	//$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}	
		
		/**
		 * Static, so process can use it in the log line.
		 */
		public static String getDescription() {
			return Messages.getString("ChannelPictureRule.0025");
		}

		
		/**
		 * Legend on, tooltips and URLs off. The title and axis titles are read from the fields as
		 * they are when process runs.
		 */
		private JFreeChart createXYLineChart(XYDataset data) {
			JFreeChart chart = null;
			
			//Renderer sorgt für die Darstellung der Linien.
			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
			
			//XY-Diagramm erstellen.
			chart = ChartFactory.createXYLineChart(_title, _xAxisTitle, _yAxisTitle, data, PlotOrientation.VERTICAL, true, false, false);
			
			//Farben anwenden
			for (int ixY = 0; ixY < _yChannelInputList.size() ; ixY++) {
				// Colors are assigned by position in _yChannelInputList. A row without a color
				// keeps the renderer's default paint, and shapes are turned off for each row so
				// only lines are drawn.
				if (_yChannelInputList .get(ixY) .getColor() != null) {
					renderer .setSeriesPaint(ixY, _yChannelInputList .get(ixY) .getColor());
				}
				
				//Symbole ausschalten
				renderer .setSeriesShapesVisible(ixY, false);
			}
			
			//Hintergrund ändern auf Weiß.
			chart.setBackgroundPaint(Color.white);
			
			//XY-Diagrammwerte aus dem Chart holen
			XYPlot plot = chart.getXYPlot();
			// The configured renderer replaces the plot's default, so the colors and hidden shapes
			// set above take effect.
			plot.setRenderer(renderer);
			plot.setBackgroundPaint(Color.white);
			plot.setRangeGridlinesVisible(true);
			plot.setRangeGridlinePaint(Color.lightGray);
			plot.setDomainGridlinesVisible(true);
			plot.setDomainGridlinePaint(Color.lightGray);

			return chart;
		}

		/**
		 * Pairs xValues[i] with yV[i] for each index of a Y array, so every Y array must be no
		 * longer than xValues. A shorter Y array simply gives fewer points: 100 X values and 80 Y
		 * values make 80 points.
		 */
		private XYDataset createXYDataset(Double[] xValues, ArrayList<Double[]> yValuesList, ArrayList<String> yTitle) {
			
			XYSeriesCollection dataset = new XYSeriesCollection();
			
			int ixYIn = 0;
			for (Double[] yV : yValuesList) {
				// With autoSort false, points stay in array order and the line follows the sample
				// order even when X values go backwards.
				XYSeries dataSeries = new XYSeries(yTitle .get(ixYIn) , false);
				
				for (int ixValue=0;ixValue<yV.length;ixValue++) {
					dataSeries.add(xValues[ixValue] , yV[ixValue]);
				}
				
				dataset.addSeries(dataSeries);
				ixYIn++;
			}
			
			return dataset;
		}	
		
		

	/**
	 * Does nothing; sources are kept per input in _xChannelInput and _yChannelInputList.
	 */
	@Override
	public void setSource(Object source) throws IllegalArgumentException {
		
	}

	@Override
	public Object getSource() {
		return null;
	}


	public String getUnderline() {
		return _underline;
	}

	public void setUnderline(String underline) {
		this._underline = underline;
	}

	public String getYAxisTitle() {
		return _yAxisTitle;
	}

	public void setYAxisTitle(String yAxisTitle) {
		this._yAxisTitle = yAxisTitle;
	}

	public String getXAxisTitle() {
		return _xAxisTitle;
	}

	public void setXAxisTitle(String xAxisTitle) {
		this._xAxisTitle = xAxisTitle;
	}


	public double getWantedLeftInCentimeters() {
		return _wantedLeftInCentimeters;
	}

	public void setWantedLeftInCentimeters(double wantedLeftInCentimeters) {
		this._wantedLeftInCentimeters = wantedLeftInCentimeters;
	}

	public double getWantedWidthInCentimeters() {
		return _wantedWidthInCentimeters;
	}

	public void setWantedWidthInCentimeters(double wantedWidthInCentimeters) {
		this._wantedWidthInCentimeters = wantedWidthInCentimeters;
	}

	public double getWantedHeightInCentimeters() {
		return _wantedHeightInCentimeters;
	}

	public void setWantedHeightInCentimeters(double wantedHeightInCentimeters) {
		this._wantedHeightInCentimeters = wantedHeightInCentimeters;
	}

	/**
	 * Does nothing; the field initializers already give an empty rule with a size of 12 × 8 cm.
	 */
	@Override
	public void initializeEmpty() {
		
	}

	@Override
	public String toString() {
		return null;
	}
	
	
	/**
	 * liefert einen CellEditor für alle Kanäle eines Templates
	 * 
	 * @param td
	 *            das Template
	 * @return der Editor
	 */
	public static TableCellEditor getCellEditor(TemplateDescriptor td) {
		// Offers the same list as the Y combos, without " TimeStamp".
		final JComboBox<Object> comboBox = new JComboBox<Object>(getSampleChannelsList(td, false));
		comboBox.setEditable(true);
		DefaultCellEditor editor = new DefaultCellEditor(comboBox) {
			private static final long serialVersionUID = 1L;

				// Returns the selected item, which in an editable combo may be text the user
				// typed.
				@Override 
				public Object getCellEditorValue() { 
					return comboBox.getSelectedItem(); 
				} 
			};
		// Editing starts only on a double click.
		editor.setClickCountToStart(2);
		return editor;
	}

	/**
	 * liefert ein sortiertes Feld mit allen Kanälen des Templates; der
	 * Sonderkanal "TimeStamp" kann optional ergänzt werden
	 * 
	 * @param td
	 *            das Template
	 * @param isX
	 *            true, wenn der Sonderkanal "TimeStamp" ergänzt werden soll
	 * @return liste der Kanäle als Object
	 */
	private static Object[] getSampleChannelsList(TemplateDescriptor td,boolean isX) {

		// td must not be null; its mimetype is read without a check.
		String mimetype = td.getDestinationMimetype();
		ArrayList<Object> result = new ArrayList<Object>();
		DocumentType type = DocumentType.getByMimeType(mimetype);
		// An unknown mimetype prints a message and returns null instead of a list.
		if (type == null) {
			System.err.println("MimeType unknown:"+mimetype);
			return null;
		}
			// The empty first entry lets a row have no source: process skips empty Y rows and
			// returns on an empty X source.
			result .add("");

		if (isX) {
			// The leading space sorts this entry directly after the empty one and ahead of any
			// name starting with a letter or digit. process recognises it with contains, so the
			// space does no harm.
			result .add(" TimeStamp");
		}

		
		if (td.getChannelSetConfiguration() != null) {
			// add selected channels
			result.addAll(td.getChannelSetConfiguration() .getSamplesChannelList());
			// ArrayList.remove(Object) drops only the first null element.
			result.remove(null);
	
			// sort selected channels
			Object[] list = result.toArray(new Object[result.size()]);
			result = null;
			// Each element must be a String or a ConfigChannel. Any other type leaves s1 or s2
			// null, and compareTo then throws a NullPointerException. ConfigChannel entries are
			// ordered by their toString text.
			Comparator<Object> myComparator = new Comparator<Object>() {
				public int compare(Object o1, Object o2) {
					String s1 = null;
					if (o1 instanceof String) {
						s1 = (String) o1;
					}
					if (o1 instanceof ChannelSetConfiguration.ConfigChannel) {
						s1 = ((ChannelSetConfiguration.ConfigChannel) o1).toString();
					}
					String s2 = null;
					if (o2 instanceof String) {
						s2 = (String) o2;
					}
					if (o2 instanceof ChannelSetConfiguration.ConfigChannel) {
						s2 = ((ChannelSetConfiguration.ConfigChannel) o2).toString();
					}
					return s1.compareTo(s2);
				}
			};
			Arrays.sort(list, myComparator);
			return list;
		} else {
			// The mimetype is checked first, so an unknown type returns null, while a known type
			// without a channel set configuration throws.
			throw new java.lang.IllegalArgumentException(Messages.getString("CopyContentRule.0003") + " " + mimetype + " " + Messages.getString("CopyContentRule.0004") + " " + Messages.getString("CopyContentRule.0005"));
		}
	}

	@Override
	public int getIxPartition() {
		// The rule keeps no partition of its own; process reads the partitions from the X and Y
		// inputs.
		return 0;
	}

	@Override
	public void setIxPartition(int ix) {
		
	}


}
