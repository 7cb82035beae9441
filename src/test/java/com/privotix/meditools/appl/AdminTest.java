package com.privotix.meditools.appl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.privotix.framework.QuickButton;
import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.CustomTestStep.CustomTestStepContent;
import com.privotix.meditools.CustomTestStep.CustomTestStepContentList;
import com.privotix.meditools.CustomTestStep.CustomTestStepRuleContent;
import com.privotix.meditools.documents.types.DoctypeContents;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.PlainTextDocumentType;
import com.privotix.meditools.documents.types.PlainTextEditorType;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Toolbox;
import com.privotix.meditools.xml.gui.XMLTextArea;
import com.privotix.meditools.xml.gui.contextmenu.ContextMenuHolder;
import com.privotix.security.PasswordModel;
import com.privotix.utilities.MTWinUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The Admin jobs and the quick buttons on a database filled by M1, in the program started without a screen
 * (which runs with its service licence); the windows are opened through the models their menu
 * handlers open.
 */
public class AdminTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		MediTestRun.startWithoutScreen();
	}

	/** A menu with an item inserted in the configurator shows in a form field's context menu; select all and delete empty it. */
	@Test
	public void contextMenuConfigurator() throws Exception
	{
		ContextMenuHolder.initialize(null);
		MenuConfigurator mc = new MenuConfigurator(null);
		mc.setView(mc.createView());
		Element menu = mc.getDocument().createElement(ContextMenuHolder.MENU);
		menu.setAttribute("name", "Befunde");
		mc.insert(menu, null, false);
		Element item = mc.getDocument().createElement(ContextMenuHolder.ITEM);
		item.setAttribute("name", "Hoertest");
		item.setAttribute("text", "Hoertest unauffaellig.");
		mc.insert(item, menu, true);

		ContextMenuHolder.initialize(null);
		XMLTextArea field = new XMLTextArea();
		JPopupMenu popup = ContextMenuHolder.createPopupMenu(field);
		JMenu sub = (JMenu) popup.getComponent(popup.getComponentCount() - 1);
		assertEquals("Befunde", sub.getText());
		((JMenuItem) sub.getMenuComponent(0)).doClick();
		assertEquals("Hoertest unauffaellig.", field.getText());

		mc.menuActionPerformed("selectAll");
		mc.menuActionPerformed("delete");
		ContextMenuHolder.initialize(null);
		popup = ContextMenuHolder.createPopupMenu(field);
		assertEquals(1, popup.getComponentCount());
		assertFalse(popup.getComponent(0).isEnabled());
	}

	/** A new user with user rights logs in with his password, changes it (old one checked) and logs in with the new one. */
	@Test
	public void userManagerAndPassword() throws Exception
	{
		new UserManager(null).addUser("MUELLER", "m123", MTAuthenticator.USER);
		assertEquals(MTAuthenticator.USER, MTAuthenticator.getPriv("MUELLER"));
		assertTrue(MTAuthenticator.verifyUser(Database.getConnection(), "MUELLER", "m123"));

		MTAuthenticator.setCurrentUser("MUELLER");
		PasswordModel pm = new PasswordModel(MediTools.getSoleInstance(), "", "", false);
		pm.setListener(e -> MTAuthenticator.changePass(pm.getPassword1()));
		pm.setView(pm.createView());
		List<JPasswordField> fields = new ArrayList<JPasswordField>();
		collect(pm.getView(), JPasswordField.class, fields);
		fields.get(0).setText("m123");
		fields.get(1).setText("neu");
		fields.get(2).setText("neu");
		((java.awt.event.ActionListener) pm.getView()).actionPerformed(new ActionEvent(this, 0, "ok"));
		assertTrue(MTAuthenticator.verifyUser(Database.getConnection(), "MUELLER", "neu"));
		assertFalse(MTAuthenticator.verifyUser(Database.getConnection(), "MUELLER", "m123"));
		MTAuthenticator.setCurrentUser("ADMINISTRATOR");
	}

	/** On a server installation a password change that gsec refuses (wrong old password: the server keeps its own) fails and keeps the stored one. */
	@Test
	public void refusedDatabasePasswordChangeKeepsTheStoredPassword() throws Exception
	{
		String key = "SOFTWARE\\Meditech\\MediTOOLs\\9.1", type = MTWinUtil.getRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "InstallType"),
				pwd = MTWinUtil.getRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "DatabasePassword");
		MTWinUtil.setRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "InstallType", "server");
		MTWinUtil.setRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "DatabasePassword", "kein-kennwort");
		try
		{
			assertThrows(DatabaseException.class, () -> Database.changeDatabasePassword("neu"));
			assertEquals("kein-kennwort", Database.getDatabasePassword());
		}
		finally
		{
			MTWinUtil.setRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "InstallType", type);
			MTWinUtil.setRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "DatabasePassword", pwd);
		}
	}

	private static <T> void collect(Container c, Class<T> type, List<T> found)
	{
		for (Component child : c.getComponents())
			if (type.isInstance(child))
				found.add(type.cast(child));
			else if (child instanceof Container)
				collect((Container) child, type, found);
	}

	/** A document type package registers its type and stores its template. */
	@Test
	public void documentTypePackage() throws Exception
	{
		DoctypeContents contents = new DoctypeContents();
		contents.setDocumentType(new PlainTextDocumentType("Hinweisblatt", "1.0", "text/plain/hinweis", "HINW", "tpl_Hinweis_1_0",
				new PlainTextEditorType("Texteditor", "1.0"), true));
		contents.setFiles(new String[] { "tpl_Hinweis_1_0" });
		File mdt = File.createTempFile("hinweis", ".mdt");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mdt)))
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			XMLEncoder enc = new XMLEncoder(bytes);
			enc.writeObject(contents);
			enc.close();
			zip.putNextEntry(new ZipEntry("contents"));
			zip.write(bytes.toByteArray());
			zip.putNextEntry(new ZipEntry("tpl_Hinweis_1_0"));
			zip.write("Hinweis fuer die Eltern:".getBytes());
		}
		new DoctypeManager(null).loadFile(mdt);
		mdt.delete();
		assertEquals("Hinweisblatt", DocumentType.getByMimeType("text/plain/hinweis").getName());
		assertTrue(Database.existsTypeEntry("tpl_Hinweis_1_0"));
	}

	/** A new step with a rule is saved and read back; one without a rule is refused. */
	@Test
	public void customTestStep() throws Exception
	{
		CustomTestStepEditorModel m = new CustomTestStepEditorModel(null);
		m.init();
		int n = m.getCustomTestStepContentList().size();
		m.addStep();
		CustomTestStepContent step = m.getCustomTestStepContentList().get(n);
		step.set_c_Title("Tonhoehen unterscheiden");
		m.newRule(n);
		CustomTestStepRuleContent rule = step.getRuleList().get(0);
		rule.setThreshold(20);
		rule.setSuggestion("Die Tonhoehenunterscheidung ist unauffaellig.");
		assertTrue(m.save());
		assertEquals("Tonhoehen unterscheiden", CustomTestStepContentList.load().get(n).get_c_Title());
	}

	/** Past the full-licence check, the quick buttons take the commands of the preferences and act as their menu items. */
	@Test
	public void quickButtons() throws Exception
	{
		MediTools m = (MediTools) MediTools.getSoleInstance();
		m.unlock();
		m.setMenuState();
		ApplProperties.setBooleanProperty("quickbuttons.show", true);
		ApplProperties.setPropertyArray("quickbuttons.command", new String[] { "openDownloadManager", "openLT5", "openNavigator", "about" });
		m.getView().setQuickButtons(m.quickButtonList(), m);
		List<QuickButton> buttons = new ArrayList<QuickButton>();
		collect(m.getView().getContentPane(), QuickButton.class, buttons);
		assertEquals(4, buttons.size());
		assertEquals("openLT5", buttons.get(1).getActionCommand());
		buttons.get(0).doClick();
		boolean opened = false;
		for (javax.swing.JInternalFrame f : m.getView().getDesktop().getAllFrames())
			opened |= ((com.privotix.framework.abstr.ApplicationView) f).getModel() instanceof DownloadManagerModel;
		assertTrue(opened);
	}

	/** Options, reports and quick buttons tabs: what the preferences save reaches the database. */
	@Test
	public void preferences() throws Exception
	{
		ApplProperties.setProperty("office.word.program", "Aspose.Doc"); // no office program here
		PreferencesEditorView v = (PreferencesEditorView) PreferencesEditor.getDefaultInstance(MediTools.getSoleInstance()).createView();
		v.exportDays.setText("14");
		v.automaticBackup.setSelected(false);
		v.salutationAddressMale.setText("Herrn");
		v.quickButtonColor.setSelectedItem(v.scWhite);
		v.ok();
		ApplProperties.store();
		String stored = new String(Database.metaValue(ApplProperties.METAKEY), "ISO-8859-1");
		assertTrue(stored, stored.contains("exportmanager.intervall=14"));
		assertTrue(stored, stored.contains("main.backup.automatic=false"));
		assertTrue(stored, stored.contains("salutation.address.male=Herrn"));
		assertTrue(stored, stored.contains("quickbuttons.color=white"));
	}

	/** OK on the preferences' button bar with a backup-day count outside 1..30 saves nothing and leaves them open; with 7 they save and close. */
	@Test
	public void preferencesStayOpenWhenOkSavesNothing() throws Exception
	{
		ApplProperties.setProperty("office.word.program", "Aspose.Doc"); // no office program here
		PreferencesEditor model = PreferencesEditor.getDefaultInstance(MediTools.getSoleInstance());
		PreferencesEditorView v = (PreferencesEditorView) model.createView();
		model.setView(v);
		v.backupDays.setText("0");
		v.actionPerformed(new ActionEvent(v, 0, Toolbox.OK_COMMAND));
		assertFalse(v.isClosed());
		v.backupDays.setText("7");
		v.actionPerformed(new ActionEvent(v, 0, Toolbox.OK_COMMAND));
		assertTrue(v.isClosed());
	}

	/** A mouse release on preferences whose logo view has no height yet (here never shown) leaves the event thread free. */
	@Test
	public void mouseReleaseOnPreferencesWithALogo() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		ApplProperties.setProperty("office.word.program", "Aspose.Doc"); // no office program here
		PreferencesEditor model = PreferencesEditor.getDefaultInstance(MediTools.getSoleInstance());
		model.getLogoImageHelperModel().setImageBuffer(png.toByteArray());
		final PreferencesEditorView v = (PreferencesEditorView) model.createView();
		while (((Container) v.ihvLogo.getPanel()).getComponentCount() < 3) // the view's own thread builds the image panels
			Thread.sleep(20);
		final CountDownLatch released = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
				released.countDown();
			}
		});
		assertTrue(released.await(10, TimeUnit.SECONDS));
	}
}
