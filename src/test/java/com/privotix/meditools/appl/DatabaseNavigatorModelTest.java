/*
 * Drives the navigator's Document menu commands end to end on the Swing event thread and checks
 * what they leave in the database and in the editors they open. The class setup starts the program
 * without a screen, opens the navigator once and keeps its model in nav, which all tests share
 * together with the database state that earlier tests leave behind. command() runs a menu command
 * through invokeAndWait while a thread from answer() watches for the modal dialogs the command
 * raises and answers them in order. lastEditor(), type() and findTag() then reach the form the
 * command opened. Tests find people by last name, so they rely on names such as Sample and
 * Tinnitus being in the data and on the names they create staying unique.
 */
package com.privotix.meditools.appl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.ReportTest;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.xml.gui.XMLTagEditorIfc;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Document menu jobs of the navigator, through its commands, against a database filled by M1
 * (MediTest) with the data of the resources. The modal dialogs of a command are answered by
 * {@link #answer(Object)}.
 */
public class DatabaseNavigatorModelTest
{
	/**
	 * The navigator model shared by the tests, set once in the class setup after the navigator
	 * window is open; view() casts its view to DatabaseNavigatorView.
	 */
	static DatabaseNavigatorModel nav;

	@BeforeClass
	public static void fillDatabaseAndOpenNavigator() throws Exception
	{
		// Only the paths of WRITTEN that do not exist yet are remembered, so the cleanup after the
		// class removes what this run made and leaves earlier files alone.
		for (String name : WRITTEN)
			if (!new File(name).exists())
				written_.add(new File(name));
		// the program, started without GUI: past the licence check by its own design
		MediTestRun.startWithoutScreen();
		// the commands ask and report in dialogs, which answer() answers
		MediTools._doRunWithGui = true;
		// The navigator is opened on the event thread and waited for, so nav below is read only
		// after it is open.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				((MediTools) MediTools.getSoleInstance()).openNavigator();
			}
		});
		nav = DatabaseNavigatorModel.getDefaultInstance(null);
	}

	/** the program writes these below the working directory */
	static final String[] WRITTEN = { "debug.config", ".\\MediTECH\\MediTOOLs 9.1" };

	static ArrayList<File> written_ = new ArrayList<File>();

	@AfterClass
	public static void removeWrittenFiles() throws Exception
	{
		// Files.walk lists a directory before its contents, so the reverse order deletes children
		// first and each directory is empty when its turn comes; a plain file yields just itself.
		for (File f : written_)
			Files.walk(f.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	private static DatabaseNavigatorView view()
	{
		return (DatabaseNavigatorView) nav.getView();
	}

	/** Runs the command of the navigator; its next modal dialog gets the answer */
	private static void command(final String cmd, Object... answers) throws Exception
	{
		// The answering thread must start before the command, because invokeAndWait does not
		// return while a modal dialog of the command is open; with no answers no thread is
		// started.
		Thread t = answers.length == 0 ? null : answer(answers);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				nav.menuActionPerformed(cmd);
			}
		});
		// Waits at most 10 seconds, about the 200 polls of 50 ms that answer() makes, so the
		// thread is done before the test checks the result.
		if (t != null)
			t.join(10000);
	}

	/**
	 * Answers the next modal dialog: a JOptionPane with a value (an option or the text of an input),
	 * a file chooser with a file, a list dialog with the index of its entry.
	 */
	private static Thread answer(final Object... answers)
	{
		// Polls up to 200 times, 50 ms apart, and answers one new dialog per pass; answered holds
		// the dialogs already handled, so a dialog that is still closing is not answered twice,
		// and its size picks the next answer. Example: with answers (dir, OK_OPTION), the first
		// showing dialog, a chooser, gets dir and the next one, an option pane, gets OK_OPTION.
		Thread t = new Thread() {
			public void run()
			{
				ArrayList<JDialog> answered = new ArrayList<JDialog>();
				for (int i = 0; i < 200 && answered.size() < answers.length; i++)
				{
					// Only showing JDialogs that hold an option pane, a file chooser or a list
					// count; other windows, such as the editors, are passed over.
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && !answered.contains(w)
								&& (find(w, JOptionPane.class) != null || find(w, JFileChooser.class) != null || find(w, JList.class) != null))
						{
							final JDialog d = (JDialog) w;
							final Object answer = answers[answered.size()];
							answered.add(d);
							// The answer is applied on the event thread; invokeLater still runs
							// while the command is blocked, because a modal dialog keeps
							// dispatching events.
							SwingUtilities.invokeLater(new Runnable() {
								public void run()
								{
									JOptionPane p = find(d, JOptionPane.class);
									JFileChooser fc = find(d, JFileChooser.class);
									JList<?> l = find(d, JList.class);
									// An input pane takes the answer as its text and is then
									// confirmed with OK_OPTION; any other pane takes the answer
									// itself as its chosen value, such as YES_OPTION.
									if (p != null && p.getWantsInput())
										p.setInputValue(answer);
									if (p != null)
										p.setValue(p.getWantsInput() ? Integer.valueOf(JOptionPane.OK_OPTION) : answer);
									else if (fc != null)
									{
										// The file chooser is tested before the list case, and
										// approveSelection accepts the file as the approve button
										// would.
										fc.setSelectedFile((File) answer);
										fc.approveSelection();
									}
									else if (l != null)
									{
										// The answer is the index of the entry, confirmed by the
										// dialog's default button, so the list dialog must have a
										// default button set.
										l.setSelectedIndex((Integer) answer);
										d.getRootPane().getDefaultButton().doClick();
									}
									// Disposing closes the dialog in every branch, so the
									// command's modal call returns even if setting the value did
									// not close it.
									d.dispose();
								}
							});
							// One dialog per pass: the loop sleeps and then scans again for the
							// next one.
							break;
						}
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
						// An interrupt ends the answering early without an error.
						return;
					}
				}
			}
		};
		t.start();
		return t;
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Component c, Class<T> type)
	{
		// A depth-first search that returns c itself when it matches, otherwise the first match
		// among its descendants in child order, or null.
		if (type.isInstance(c))
			return (T) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The editor that the last command opened on the desktop */
	private static XMLEditor lastEditor() throws Exception
	{
		// The last submodel of the navigator is taken to be the editor the command opened; if the
		// command opened no editor, the index or the cast fails.
		ArrayList<?> models = nav.getSubmodels();
		XMLEditor editor = (XMLEditor) models.get(models.size() - 1);
		// Waits up to 200 times 50 ms for the view to connect, then returns the editor even if it
		// never connected.
		for (int i = 0; i < 200 && !((XMLEditorView) editor.getView()).isConnected; i++)
			Thread.sleep(50);
		return editor;
	}

	/** Types text into the form field of the editor that edits the node of tagName, on the event thread as a user does */
	private static void type(XMLEditor editor, String tagName, String text) throws Exception
	{
		// findTag searches the editor's whole view, so the tag name has to match a field's tag
		// name exactly.
		JTextComponent field = findTag(editor.getView(), tagName);
		assertNotNull(tagName, field);
		// The text is set on the event thread, and invokeAndWait returns only once the text is in
		// the field.
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	private static JTextComponent findTag(Component c, String tagName)
	{
		// A component matches only if it both edits a tag and is a text component whose tag name
		// equals the one asked for; the first such component in depth-first order wins.
		if (c instanceof XMLTagEditorIfc && c instanceof JTextComponent && tagName.equals(((XMLTagEditorIfc) c).getTagName()))
			return (JTextComponent) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				JTextComponent found = findTag(child, tagName);
				if (found != null)
					return found;
			}
		return null;
	}

	private static boolean hasLabel(Component c, String text)
	{
		// Matches a JLabel anywhere below c whose text equals the given text exactly.
		if (c instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) c).getText()))
			return true;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (hasLabel(child, text))
					return true;
		return false;
	}

	private static PersonDescriptor person(String lastName)
	{
		// Returns the first person with that last name, or null, so the tests depend on the last
		// names they look up being unique.
		for (PersonDescriptor pd : Database.getDescriptorSet().getPersonDescriptorList())
			if (pd.getLastName().equals(lastName))
				return pd;
		return null;
	}

	private static String names()
	{
		// Lists each person as last name, bar and id; it serves only as an assertion message
		// showing what the database held.
		String s = "";
		for (PersonDescriptor pd : Database.getDescriptorSet().getPersonDescriptorList())
			s += pd.getLastName() + "|" + pd.getId() + " ";
		return s;
	}

	private static void select(final Object o) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				// The view is refreshed first, so that descriptors created since the last refresh
				// can be selected.
				view().refresh();
				view().select(o);
			}
		});
	}

	@Test(timeout = 60000)
	public void navigatorShowsTheClientsAndFollowsTheDatabase() throws Exception
	{
		assertNotNull(names(), person("Sample"));
		select(person("Sample"));
		assertEquals("Sample", ((PersonDescriptor) view().getSelectedObject()).getLastName());
		// The database is updated between the two selections, and the second selection must still
		// work afterwards.
		Database.updateDatabase();
		select(person("Tinnitus"));
		assertEquals("Tinnitus", view().getSelectedPerson().getLastName());
		// the fast report window follows the navigator
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				((MediTools) MediTools.getSoleInstance()).openFastReportSelector();
			}
		});
		assertTrue(FastReportSelector.getDefaultInstance(null).getView().isVisible());
		// a client gives no fast report, a document does when a writer is there
		Component report1 = FastReportSelector.getDefaultInstance(null).getView().getContentPane().getComponent(0);
		assertFalse(report1.isEnabled());
		// The setting is saved here and restored in finally, so later tests see its old value.
		boolean canReport = ApplProperties.getBooleanProperty("can.report");
		ApplProperties.setBooleanProperty("can.report", true);
		try
		{
			// Selects the descriptor of the client's master data document, which must enable the
			// control while can.report is true.
			select(Database.getDescriptorSet().getDocumentDescriptor(Database.getStammdatenDocument(person("Tinnitus").getId()).getDescriptor().getDocumentid()));
			assertTrue(report1.isEnabled());
		}
		finally
		{
			ApplProperties.setBooleanProperty("can.report", canReport);
		}
	}

	@Test(timeout = 60000)
	public void checkAndRepairGivesAProtocolWithoutEncodingOne() throws Exception
	{
		PersonDescriptor pd = person("Tinnitus");
		// A new F066 document is created for the client and stored, and then its bytes are
		// overwritten directly in the documents table.
		XMLDocument doc = (XMLDocument) DocumentType.getByMimeType("text/xml/F066_3.0").createNewDocument(pd);
		Database.createDocument(doc);
		// The first XML declaration is replaced by one that carries only a version, leaving a
		// stored document with no encoding for the repair to find.
		String bare = new String(doc.getBytes(), "UTF-8").replaceFirst("<\\?xml[^>]*\\?>", "<?xml version=\"1.0\"?>");
		java.sql.PreparedStatement ps = Database.getConnection().prepareStatement("update documents set document = ? where documentid = ?");
		ps.setBytes(1, bare.getBytes("UTF-8"));
		ps.setString(2, doc.getId());
		ps.executeUpdate();
		ps.close();
		// The answering thread confirms the repair's dialog with OK_OPTION.
		Thread t = answer(Integer.valueOf(JOptionPane.OK_OPTION));
		((MediTools) MediTools.getSoleInstance()).checkAndRepairDocuments();
		t.join(20000);
		String repaired = new String(Database.getDocumentBytes(doc.getId()), "UTF-8");
		// The repair may write after its dialog is answered, so the stored bytes are read again up
		// to 100 times, 100 ms apart, until an encoding shows up.
		for (int i = 0; i < 100 && !repaired.contains("encoding="); i++, Thread.sleep(100))
			repaired = new String(Database.getDocumentBytes(doc.getId()), "UTF-8");
		assertTrue(repaired, repaired.startsWith("<?xml version=\"1.0\" encoding="));
	}

	@Test(timeout = 60000)
	public void newPatientOpensTheMasterDataWhoseNameTheClientTakes() throws Exception
	{
		int before = Database.getDescriptorSet().getPersonDescriptorList().size();
		command("newPatient");
		// The command alone adds the person, before any name is typed or saved.
		assertEquals(before + 1, Database.getDescriptorSet().getPersonDescriptorList().size());
		XMLEditor editor = lastEditor();
		type(editor, "Body/Proband/Name@surname", "Neumann");
		type(editor, "Body/Proband/Name@christianname", "Nina");
		// Saving carries the typed name into the person, which is then found by its last name.
		editor.saveChanges();
		PersonDescriptor pd = person("Neumann");
		assertNotNull(pd);
		assertEquals("Nina", pd.getFirstName());
		assertEquals(PersonDescriptor.CLIENT, pd.getPersonType());
		XMLDocument pis = Database.getStammdatenDocument(pd.getId());
		// The master data document of the new person must exist and carry the surname in its
		// header; if it is missing, the message lists the person's documents.
		assertNotNull(String.valueOf(Database.getDescriptorSet().getDocumentDescriptorList(pd.getId())), pis);
		assertEquals("Neumann", pis.getAttribute("Header@surname"));
	}

	@Test(timeout = 60000)
	public void masterDataKeepsTheHearingLossOfBothEars() throws Exception
	{
		// the master data form ed_PIS_1_2: saved and opened again, left and right keep their own values
		command("newPatient");
		final XMLEditor editor = lastEditor();
		type(editor, "Body/Proband/Name@surname", "Ohr");
		type(editor, "Body/Proband/Anamnese@hearingLoss", "30");
		type(editor, "Body/Proband/Anamnese@hearingLossRight", "40");
		editor.saveChanges();
		String id = editor.getDocument().getId();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				// Closing runs on the event thread; a checked exception is rethrown unchecked so
				// that invokeAndWait reports it.
				editor.closeApplication();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// Reopened from its descriptor, so the values must come from the stored document.
		select(Database.getDescriptorSet().getDocumentDescriptor(id));
		command("openSelection");
		XMLEditor reopened = lastEditor();
		// A different editor instance shows that the fields were read back rather than kept in the
		// closed editor.
		assertNotSame(editor, reopened);
		assertEquals("30", findTag(reopened.getView(), "Body/Proband/Anamnese@hearingLoss").getText());
		assertEquals("40", findTag(reopened.getView(), "Body/Proband/Anamnese@hearingLossRight").getText());
	}

	@Test(timeout = 60000)
	public void newTrainerIsAPersonOfTypeTrainer() throws Exception
	{
		command("newTrainer");
		XMLEditor editor = lastEditor();
		// the master data form in its variant for trainers
		assertTrue(hasLabel(editor.getView(), Messages.getString("ed_PIS_1_2.0111")));
		type(editor, "Body/Proband/Name@surname", "Trainer");
		editor.saveChanges();
		assertEquals(PersonDescriptor.TRAINER, person("Trainer").getPersonType());
	}

	@Test(timeout = 60000)
	public void fastProtocolOpensTheFormOfThePreferredTypeAndSavesIt() throws Exception
	{
		// The preferred protocol type, which fastF066 opens.
		ApplProperties.setProperty("protocol.mimetype", "text/xml/F066_3.0");
		PersonDescriptor pd = person("Tinnitus");
		select(pd);
		int before = Database.getDescriptorSet().getDocumentDescriptorList(pd.getId()).size();
		command("fastF066");
		XMLEditor editor = lastEditor();
		// The form field's tag name lacks the Body/ prefix that getAttribute uses below for the
		// same value.
		type(editor, "Pruefschritte/Richtungshoeren@wert", "42");
		editor.saveChanges();
		ArrayList<DocumentDescriptor> dds = Database.getDescriptorSet().getDocumentDescriptorList(pd.getId());
		assertEquals(before + 1, dds.size());
		XMLDocument doc = (XMLDocument) Database.getDocument(editor.getDocument().getId(), false);
		assertEquals("text/xml/F066_3.0", doc.getMimetype());
		assertEquals("42", doc.getAttribute("Body/Pruefschritte/Richtungshoeren@wert"));
	}

	@Test(timeout = 60000)
	public void newDocumentOfAChosenTypeOpensAndRenameAndDeleteChangeIt() throws Exception
	{
		PersonDescriptor pd = person("Sample");
		select(pd);
		int anamnesis = 0;
		// Counts the types that can be created empty, up to the one whose meta id is ANM, which
		// gives that type's index in the list dialog. Example: if the creatable types are A, B and
		// ANM in that order, the index is 2; if none has ANM, the index equals the number of
		// creatable types.
		for (Object type : DocumentType.getTypeList().toArray())
			if (((DocumentType) type).getCanEmptyCreate())
			{
				if (((DocumentType) type).getMetaID().equals("ANM"))
					break;
				anamnesis++;
			}
		command("newDocument", Integer.valueOf(anamnesis));
		XMLEditor editor = lastEditor();
		editor.saveChanges();
		DocumentDescriptor dd = editor.getDocument().getDescriptor();
		select(Database.getDescriptorSet().getDocumentDescriptor(dd.getDocumentid()));
		command("openSelection");
		assertEquals(dd.getDocumentid(), lastEditor().getDocument().getId());
		// The rename's input dialog takes the new name, which is stored as the document type.
		command("renameSelection", "Umbenannt");
		assertEquals("Umbenannt", Database.getDescriptorSet().getDocumentDescriptor(dd.getDocumentid()).getDocumenttype());
		select(Database.getDescriptorSet().getDocumentDescriptor(dd.getDocumentid()));
		// The delete's confirmation gets YES_OPTION, after which the descriptor is gone.
		command("deleteSelection", Integer.valueOf(JOptionPane.YES_OPTION));
		assertNull(Database.getDescriptorSet().getDocumentDescriptor(dd.getDocumentid()));
	}

	@Test(timeout = 60000)
	public void exportOfTheMasterDataDeleteOfTheClientAndImportOfAllDocuments() throws Exception
	{
		// The new client's master data document is read next and must exist for the test to go on.
		PersonDescriptor pd = nav.createNewPerson("Export", "Erik", Util.parseSQLDate("1.2.2003"), PersonDescriptor.MALE, 1, 1).getPersonDescriptor();
		DocumentDescriptor dd = Database.getStammdatenDocument(pd.getId()).getDescriptor();
		File dir = Files.createTempDirectory("nav").toFile();
		File xml = new File(dir, "pis.xml");
		select(Database.getDescriptorSet().getDocumentDescriptor(dd.getDocumentid()));
		// The export first asks for a file, answered with xml, and then shows a dialog answered
		// with OK_OPTION.
		command("exportDocument", xml, Integer.valueOf(JOptionPane.OK_OPTION));
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("surname=\"Export\""));
		select(pd);
		// Deleting the client is confirmed with YES_OPTION, and the client must then be gone.
		command("delete", Integer.valueOf(JOptionPane.YES_OPTION));
		assertNull(person("Export"));
		// the master data file makes the client again
		Thread t = answer(dir, Integer.valueOf(JOptionPane.OK_OPTION));
		DatabaseNavigatorModel.importAllDocuments();
		t.join(10000);
		assertEquals("Erik", person("Export").getFirstName());
		// a text file imported for the selected client is stored as its document
		File txt = new File(dir, "note.txt");
		Files.write(txt.toPath(), "Notiz".getBytes("UTF-8"));
		select(person("Export"));
		command("importDocument", txt);
		boolean stored = false;
		// The imported text file must show up among the client's documents with meta id TXT.
		for (DocumentDescriptor d : Database.getDescriptorSet().getDocumentDescriptorList(person("Export").getId()))
			stored |= "TXT".equals(d.getMetaid());
		assertTrue(stored);
	}

	@Test(timeout = 60000)
	public void graphicBupHistoryAndReportHoldTheResultsOfTheClient() throws Exception
	{
		// M1 gives the sample client one result of each game, five of Brainboy visual
		select(person("Sample"));
		command("graphicBupHistory");
		XMLDocument history = (XMLDocument) lastEditor().getDocument();
		assertEquals(5, history.getNodeByPath("Body/BrainV10").getChildNodes().getLength());
		assertEquals("155", history.getAttribute("Body/BrainA10/TestItem@best"));
		command("graphicBupReport");
		// The report is taken to be the last submodel, the one the command opened.
		GraphicBUPReportViewerModel report = (GraphicBUPReportViewerModel) nav.getSubmodels().get(nav.getSubmodels().size() - 1);
		// the view lays out the tests on its own thread
		for (int i = 0; i < 200 && ((XMLEditorView) report.getView()).topview_ == null; i++)
			Thread.sleep(50);
		assertEquals(8, report.getNbTests());
	}

	@Test(timeout = 60000)
	public void selectAllAndDeleteWorkOnTheFocusedFieldOfTheForm() throws Exception
	{
		select(person("Sample"));
		command("fastF066");
		final XMLEditor editor = lastEditor();
		final JTextComponent field = findTag(editor.getView(), "Pruefschritte/Richtungshoeren@wert");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				field.setText("12 34");
				// as the desktop hands a focused text field to the view of its window
				field.addCaretListener(editor.getView());
				editor.getView().focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
				editor.basicMenuActionPerformed("selectAll");
			}
		});
		assertEquals("12 34", field.getSelectedText());
		// Once there is a selection, the delete command is enabled in the editor's command list.
		assertEquals(Boolean.TRUE, editor.getMenuCommandList().get("delete"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				editor.basicMenuActionPerformed("delete");
			}
		});
		// Delete removes the selected text and leaves the field empty.
		assertEquals("", field.getText());
	}

	@Test(timeout = 60000)
	public void printAndPreviewShowTheValueTypedSinceThePagesWereBuilt() throws Exception
	{
		// print and preview build the pages of the form as it is then
		ApplProperties.setProperty("protocol.mimetype", "text/xml/F066_3.0");
		select(person("Sample"));
		command("fastF066");
		final XMLEditor editor = lastEditor();
		type(editor, "Pruefschritte/Richtungshoeren@wert", "4711");
		// The preview builds the pages while the field holds the first value.
		SwingUtilities.invokeAndWait(editor::printPreview);
		type(editor, "Pruefschritte/Richtungshoeren@wert", "8822");
		// the print dialog, closed by its title bar: nothing is printed
		Thread closer = new Thread() {
			public void run()
			{
				try
				{
					// Looks for the print dialog up to 200 times, 50 ms apart, and posts a closing
					// event to it as its title bar would; if no dialog shows, the thread ends
					// after those polls.
					for (int i = 0; i < 200; i++, Thread.sleep(50))
						for (Window w : Window.getWindows())
							if (w.isShowing() && w.getClass().getName().equals("sun.print.ServiceDialog"))
							{
								Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
								return;
							}
				}
				catch (InterruptedException e)
				{
				}
			}
		};
		closer.start();
		// print stays in its dialog on the event thread until the closer posts the close event.
		SwingUtilities.invokeAndWait(editor::print);
		// The closer stops after its 200 polls at most, so this join without a timeout returns.
		closer.join();
		String ps = ReportTest.postScript(editor.getDocument());
		assertTrue(ps.contains("38383232") && !ps.contains("34373131"));
		type(editor, "Pruefschritte/Richtungshoeren@wert", "9933");
		SwingUtilities.invokeAndWait(editor::printPreview);
		assertTrue(ReportTest.postScript(editor.getDocument()).contains("39393333"));
	}
}
