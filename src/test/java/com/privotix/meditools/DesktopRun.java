package com.privotix.meditools;

import com.privotix.framework.Desktop;
import com.privotix.meditools.appl.TemplateManager;
import com.privotix.meditools.appl.TemplateManagerView;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.security.MTAuthenticator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts MediTools as the README does (its arguments before "--") and answers its dialogs as a user
 * would: the password "geheim" wherever one is asked (the login takes the empty one, which MediTest
 * gives ADMINISTRATOR, when "geheim" is refused), "Test" into empty customer data fields, " 2"
 * after the text an input dialog asks for, every entry of a list chosen, Cancel in the licence dialog, Set in a list dialog,
 * Close in the BUP update dialog once its Start is disabled, the first button elsewhere. Then sends the commands after "--" to the desktop ("login" presses the button
 * of the login window, "window" the first entry of the window menu, "edit" and "type" see edit(),
 * "templates" see templates(), "file:PATH" and "text:VALUE" give the next file chooser and input
 * field, "press:COMMAND" presses a window's button, "user:NAME" sets user.name, whose /media/NAME holds the drives). Prints each dialog and the state after each step
 * (read on the event thread) to the original standard output; the program's own exit ends the process.
 */
public class DesktopRun
{
	static final PrintStream out = System.out;

	public static void main(String[] args) throws Exception
	{
		List<String> all = Arrays.asList(args);
		int split = all.indexOf("--");
		Thread answerer = new Thread(DesktopRun::answer);
		answerer.setDaemon(true);
		answerer.start();
		MediTools.main(all.subList(0, split).toArray(new String[0]));
		out.println("STARTED " + state());
		for (String step : all.subList(split + 1, all.size()))
		{
			SwingUtilities.invokeLater(() -> {
				if (step.equals("login"))
					login();
				else if (step.equals("edit"))
					edit();
				else if (step.equals("info"))
				{
					// the info page was last shown a year ago
					ApplProperties.setProperty("advertisement.lastShowing", String.valueOf(System.currentTimeMillis() - 366L * 86400000));
					((MediTools) Desktop.getSoleInstance()).checkForShowCommercial(9);
				}
				else if (step.equals("backupdue"))
				{
					// automatic backup every 2 closings, the program was closed twice
					ApplProperties.setProperty("main.backup.automatic", "true");
					ApplProperties.setProperty("main.backup.intervall", "2");
					ApplProperties.setProperty("main.backup.closecount", "2");
				}
				else if (step.startsWith("file:"))
					files.add(step.substring(5));
				else if (step.startsWith("user:"))
					System.setProperty("user.name", step.substring(5));
				else if (step.startsWith("press:"))
					press(step.substring(6));
				else if (step.startsWith("text:"))
					inputs.add(step.substring(5));
				else if (step.equals("templates"))
					templates();
				else if (step.equals("window"))
					Desktop.getSoleInstance().getView().getJMenuBar().getMenu(4).getItem(0).doClick();
				else if (step.equals("type"))
				{
					((JTextArea) comment).replaceSelection("Hallo Welt");
					((JTextArea) comment).selectAll();
				}
				else
					Desktop.getSoleInstance().actionPerformed(new ActionEvent(Desktop.getSoleInstance(), ActionEvent.ACTION_PERFORMED, step, System.currentTimeMillis(), 0));
			});
			Thread.sleep(2500);
			if (step.equals("edit"))
			{
				// a click into the comment, as a user gives the focus
				SwingUtilities.invokeAndWait(DesktopRun::findComment);
				Thread.sleep(1000);
				SwingUtilities.invokeAndWait(DesktopRun::findComment);
				Point p = comment.getLocationOnScreen();
				Robot robot = new Robot();
				robot.mouseMove(p.x + 5, p.y + 5);
				// a first click can go to the window around it (it activates the window): click again
				for (int i = 0; i < 5 && !comment.isFocusOwner(); i++)
				{
					robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
					robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
					Thread.sleep(500);
				}
			}
			// read on the event thread once the step has run there (a caret update asks the system clipboard, which can take seconds)
			SwingUtilities.invokeAndWait(() -> out.println("STEP " + step + " " + state()));
		}
		Thread.sleep(600000);
	}

	private static String password = "geheim";

	/** Filled by the steps "file:PATH" (chosen in the next file chooser) and "text:VALUE" (typed into the next empty input field). */
	private static final java.util.Queue<String> files = new java.util.ArrayDeque<String>(), inputs = new java.util.ArrayDeque<String>();

	private static final Map<Window, Integer> seen = new WeakHashMap<Window, Integer>();

	private static void answer()
	{
		while (true)
		{
			try
			{
				Thread.sleep(700);
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && seen.merge(w, 1, Integer::sum) % 5 == 1)
							answer((Dialog) w);
				});
			}
			catch (Exception ex)
			{
				ex.printStackTrace(out);
			}
		}
	}

	private static void answer(Dialog d)
	{
		List<Component> all = new ArrayList<Component>();
		collect(d, all);
		StringBuilder text = new StringBuilder();
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		for (Component c : all)
		{
			if (c instanceof JFileChooser)
			{
				JFileChooser chooser = (JFileChooser) c;
				if (!files.isEmpty())
					chooser.setSelectedFile(new File(files.remove()));
				out.println("CHOOSER " + d.getTitle() + ": " + chooser.getCurrentDirectory() + " " + chooser.getSelectedFile());
				SwingUtilities.invokeLater(((JFileChooser) c)::approveSelection);
				return;
			}
			if (c instanceof JLabel)
				text.append(((JLabel) c).getText()).append(' ');
			else if (c instanceof JPasswordField)
				((JPasswordField) c).setText(password);
			else if (c instanceof JTextComponent && ((JTextComponent) c).isEditable())
			{
				if (((JTextComponent) c).getText().isEmpty() && c instanceof JTextField && d.getClass().getSimpleName().equals("UserDataDialog"))
					((JTextComponent) c).setText("Test");
				else if (((JTextComponent) c).getText().isEmpty() && c instanceof JTextField && !inputs.isEmpty())
					((JTextComponent) c).setText(inputs.remove());
				else if (c instanceof JTextField && SwingUtilities.getAncestorOfClass(JOptionPane.class, c) != null)
					((JTextComponent) c).setText(((JTextComponent) c).getText() + " 2");
				text.append(((JTextComponent) c).getText()).append(' ');
			}
			else if (c instanceof JList)
			{
				// every entry of a list is chosen
				JList<?> list = (JList<?>) c;
				list.setSelectionInterval(0, list.getModel().getSize() - 1);
				text.append(list.getSelectedValuesList()).append(' ');
			}
			else if (c instanceof AbstractButton && c.isShowing() && !(c.getParent() instanceof JComboBox) && !(c.getParent() instanceof javax.swing.JScrollBar))
				buttons.add((AbstractButton) c);
		}
		String name = d.getClass().getSimpleName();
		out.println("DIALOG " + name + " \"" + d.getTitle() + "\": " + text.toString().replaceAll("\\s+", " "));
		if (text.indexOf("\"ADMINISTRATOR\"") >= 0)
			password = "";
		if (!buttons.isEmpty())
			SwingUtilities.invokeLater(buttons.get(name.equals("BasicLicenseDialog") || name.equals("MultiListDialog")
					|| name.equals("BupUpdateFrame") && !buttons.get(0).isEnabled() ? buttons.size() - 1 : 0)::doClick);
	}

	private static void collect(Component c, List<Component> all)
	{
		all.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, all);
	}

	/** Presses the shown button of a window on the desktop that has this action command. */
	private static void press(String command)
	{
		List<Component> all = new ArrayList<Component>();
		collect(Desktop.getSoleInstance().getView().getDesktop(), all);
		for (Component c : all)
			if (c instanceof AbstractButton && c.isShowing() && command.equals(((AbstractButton) c).getActionCommand()))
			{
				((AbstractButton) c).doClick();
				return;
			}
	}

	/** Presses the button of the login window after putting the password in. */
	private static void login()
	{
		List<Component> all = new ArrayList<Component>();
		collect(Desktop.getSoleInstance().getView().getDesktop(), all);
		for (Component c : all)
			if (c instanceof JPasswordField)
				((JPasswordField) c).setText(password);
		for (Component c : all)
			if (c instanceof AbstractButton && "login".equals(((AbstractButton) c).getActionCommand()))
				((AbstractButton) c).doClick();
	}

	/**
	 * Opens the first OSA sample in its viewer, as the navigator does, and shows its properties tab
	 * ("type" then types "Hallo Welt" into the comment there and selects it).
	 */
	private static void edit()
	{
		for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptors())
			if (dd.getMimetype().startsWith("serobj/OSA"))
			{
				Desktop.getSoleInstance().addApplicationToDesktop(Database.getDocument(dd, false).getEditor(Desktop.getSoleInstance()));
				break;
			}
	}

	/**
	 * Opens the template manager of the F066 3.0 protocol (as TemplateManager.open does after its
	 * list dialog), the export folder being the working folder; or, when it is open, selects its
	 * first template again.
	 */
	private static void templates()
	{
		for (JInternalFrame f : Desktop.getSoleInstance().getView().getDesktop().getAllFrames())
			if (f instanceof TemplateManagerView)
			{
				((TemplateManagerView) f).getList().setSelectedIndex(0);
				return;
			}
		ApplProperties.setProperty("databasetree.export.path", new File("").getAbsolutePath());
		Desktop.getSoleInstance().addApplicationToDesktop(new TemplateManager(Desktop.getSoleInstance(),
				DocumentType.getTypeList().getByMimeType("text/xml/F066_3.0")));
		templates();
	}

	private static void findComment()
	{
		List<Component> all = new ArrayList<Component>();
		collect(Desktop.getSoleInstance().getView().getDesktop(), all);
		for (Component c : all)
		{
			if (c instanceof JTabbedPane)
				((JTabbedPane) c).setSelectedIndex(((JTabbedPane) c).getTabCount() - 1);
			if (c instanceof JTextArea && ((JTextArea) c).isEditable() && c.isShowing())
				comment = c;
		}
	}

	private static Component comment;

	/** The user, the menus of the desktop and its windows. */
	static String state()
	{
		StringBuilder s = new StringBuilder("licensed=" + LicenseManager.isLicensed() + " user=" + MTAuthenticator.getCurrentUser() + " menus=");
		JMenuBar bar = Desktop.getSoleInstance().getView().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenu m = bar.getMenu(i);
			s.append(m.getText()).append('(').append(m.getItemCount()).append(')').append(',');
		}
		s.append(" windows=");
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof java.awt.Frame)
				s.append(((java.awt.Frame) w).getTitle()).append(',');
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focus instanceof JTextArea)
		{
			s.append(" text=").append(((JTextArea) focus).getText()).append(" enabled=");
			for (String cmd : new String[] { "undo", "redo", "cut", "copy", "paste" })
				if (Desktop.getSoleInstance().getView().getDynMenuBar().getMenuItemByActionCommand(cmd).isEnabled())
					s.append(cmd).append(',');
		}
		JInternalFrame selected = Desktop.getSoleInstance().getView().getDesktop().getSelectedFrame();
		s.append(" selected=").append(selected == null ? null : selected.getTitle());
		s.append(" frames=");
		for (JInternalFrame f : Desktop.getSoleInstance().getView().getDesktop().getAllFrames())
			s.append(f.getTitle()).append(',');
		return s.toString();
	}
}
