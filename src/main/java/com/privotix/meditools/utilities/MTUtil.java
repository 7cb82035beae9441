package com.privotix.meditools.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.GenericXMLDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.xml.gui.XMLTagEditorIfc;
import com.privotix.utilities.Util;

import com.sun.xml.tree.XmlDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility methods of MediTOOLs: logging, dialogs, file choosers that remember their folder in
 * the application properties, beans, page formats, XML trees and small conversions.
 */
public abstract class MTUtil extends Util
{
	private static int _logLevel = 2;
	private static PrintStream _log = null;
	private static boolean _logToConsole = false;
	private static long _lastProfilingTime = 0;
	private static int _templateCounter = 0;

	// ------------------------------------------------------------------ logging

	/**
	 * Opens the log: messages of a level below logLevel are written to the file fileName in the
	 * folder logDir.
	 * @param append keep the content of an existing log file
	 * @param toConsole write the messages to System.out as well
	 */
	public static void logPrintInit(int logLevel, File logDir, String fileName, boolean append, boolean toConsole)
	{
		_logLevel = logLevel;
		_logToConsole = toConsole;
		try {
			logDir.mkdirs();
			_log = new PrintStream(new FileOutputStream(new File(logDir, fileName), append), true, "UTF-8"); //$NON-NLS-1$
		} catch (IOException e) {
			e.printStackTrace();
			_log = null;
		}
	}

	/**
	 * Writes the message to the log if its level is below the log level.
	 */
	public static synchronized void logprint(int level, String message)
	{
		if (level >= _logLevel)
			return;
		String line = isoDateTimeFormat.format(new Date()) + " " + message; //$NON-NLS-1$
		if (_log != null)
			_log.println(line);
		if (_log == null || _logToConsole)
			System.out.println(line);
	}

	/**
	 * Logs the time since the last call and the calling method (log level 9).
	 */
	public static void profiling()
	{
		long now = System.currentTimeMillis();
		StackTraceElement[] st = new Throwable().getStackTrace();
		String caller = st.length > 1 ? st[1].toString() : ""; //$NON-NLS-1$
		logprint(9, "profiling " + (_lastProfilingTime == 0 ? 0 : now - _lastProfilingTime) + " ms " + caller); //$NON-NLS-1$ //$NON-NLS-2$
		_lastProfilingTime = now;
	}

	// ------------------------------------------------------------------ dialogs

	/**
	 * Dialogs are shown only when the program runs with its GUI; otherwise the message goes to
	 * System.err and the dialog counts as closed.
	 */
	private static boolean canShowDialog(Object message)
	{
		if (MediTools._doRunWithGui && !GraphicsEnvironment.isHeadless())
			return true;
		System.err.println(String.valueOf(message));
		return false;
	}

	public static void showMessageDialog(Component parent, Object message)
	{
		if (canShowDialog(message))
			JOptionPane.showMessageDialog(parent, message);
	}

	public static void showMessageDialog(Component parent, Object message, String title)
	{
		showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType)
	{
		if (canShowDialog(message))
			JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType)
	{
		if (!canShowDialog(message))
			return JOptionPane.CLOSED_OPTION;
		return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType)
	{
		return showConfirmDialog(parent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parent, Object message)
	{
		return showConfirmDialog(parent, message, UIManager.getString("OptionPane.titleText"), JOptionPane.YES_NO_CANCEL_OPTION);
	}

	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue)
	{
		if (!canShowDialog(message))
			return JOptionPane.CLOSED_OPTION;
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
	}

	/**
	 * Asks for a line of text; null if the dialog was cancelled.
	 */
	public static String showInputDialog(Component parent, String message, String title, String initText)
	{
		if (!canShowDialog(message))
			return null;
		MyInputDialog dialog = new MyInputDialog(parent, message, title, initText);
		dialog.startUp();
		return dialog.getInput();
	}

	/**
	 * The frame that holds the component, or the shared frame Swing uses for dialogs without
	 * owner.
	 */
	public static Frame getOwningFrame(Component parent)
	{
		return JOptionPane.getFrameForComponent(parent);
	}

	public static void centerOnScreen(Window window)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		window.setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
	}

	public static void scrollComponentToVisible(JComponent comp)
	{
		comp.scrollRectToVisible(new Rectangle(0, 0, comp.getWidth(), comp.getHeight()));
	}

	/**
	 * Tab moves the focus to the next component, Shift+Tab to the previous one.
	 */
	public static void dispatchFocusTransfer(Component comp, KeyEvent e)
	{
		if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_TAB)
			return;
		if (e.isShiftDown())
			comp.transferFocusBackward();
		else
			comp.transferFocus();
		e.consume();
	}

	/**
	 * Sets or clears the dirty mark of every XML editor component in the container.
	 */
	public static void setViewComponentsDirty(Container container, boolean dirty)
	{
		for (Component comp : container.getComponents()) {
			if (comp instanceof XMLTagEditorIfc) {
				if (dirty)
					((XMLTagEditorIfc) comp).setDirty();
				else
					((XMLTagEditorIfc) comp).clearDirty();
			}
			if (comp instanceof Container)
				setViewComponentsDirty((Container) comp, dirty);
		}
	}

	/**
	 * Drags the path of the tag that the XML editor component edits (root tag, "/", tag name),
	 * as a Word template takes it as the source of a field.
	 */
	public static void dispatchDragGesture(DragGestureEvent dge)
	{
		if (!(dge.getComponent() instanceof XMLTagEditorIfc))
			return;
		XMLTagEditorIfc editor = (XMLTagEditorIfc) dge.getComponent();
		dge.startDrag(DragSource.DefaultCopyDrop, new StringSelection(editor.getRootTag() + "/" + editor.getTagName())); //$NON-NLS-1$
	}

	/**
	 * "/" and the name of the root element of the document the component edits, "" without document.
	 */
	public static String getRootTagFor(XMLTagEditorIfc editor)
	{
		XMLDocument doc = editor.getXMLDocument();
		if (doc == null || doc.getDocumentElement() == null)
			return ""; //$NON-NLS-1$
		return "/" + doc.getDocumentElement().getNodeName(); //$NON-NLS-1$
	}

	// ------------------------------------------------------------------ files

	/**
	 * Lets the user choose a file, starting in the folder remembered under propertyKey, and
	 * remembers the folder of the chosen file there.
	 * @return the chosen file (with extension ext added to a saved file that has none), null if cancelled
	 */
	public static File chooseAndRememberDocument(String propertyKey, String title, FileFilter filter,
			int selectionMode, Component parent, String ext)
	{
		return chooseAndRememberDocument(propertyKey, title, new FileFilter[] { filter }, JFileChooser.OPEN_DIALOG,
				parent, ext, selectionMode, null);
	}

	public static File chooseAndRememberDocument(String propertyKey, String title, FileFilter[] filters,
			int dialogType, Component parent, String ext, int selectionMode, String initialFilename)
	{
		String path = ApplProperties.getProperty(propertyKey);
		JFileChooser chooser = new JFileChooser(path != null && path.length() > 0 ? new File(path) : null);
		chooser.setDialogTitle(title);
		chooser.setDialogType(dialogType);
		chooser.setFileSelectionMode(selectionMode);
		if (filters != null) {
			for (int i = 0; i < filters.length; i++)
				if (filters[i] != null)
					chooser.addChoosableFileFilter(filters[i]);
			if (filters.length > 0 && filters[0] != null)
				chooser.setFileFilter(filters[0]);
		}
		if (initialFilename != null)
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), initialFilename));
		if (chooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = chooser.getSelectedFile();
		if (file == null)
			return null;
		if (dialogType == JFileChooser.SAVE_DIALOG && ext != null && ext.length() > 0
				&& !file.getName().toLowerCase().endsWith("." + ext.toLowerCase())) //$NON-NLS-1$
			file = new File(file.getPath() + "." + ext); //$NON-NLS-1$
		File folder = file.isDirectory() ? file : file.getParentFile();
		if (folder != null)
			ApplProperties.setProperty(propertyKey, folder.getAbsolutePath());
		return file;
	}

	/**
	 * A server address that the code names: the registry value name under the MediTOOLs key
	 * (SmtpHost, SmtpPort, DownloadUrl) points it elsewhere, e.g. at this machine; without it the
	 * value the code names is used.
	 */
	public static String getServerSetting(String name, String codeValue)
	{
		String value = com.privotix.utilities.MTWinUtil.getRegistryKey(-2147483646, MediTools.getMeditoolsRegistryRoot(), name);
		return value == null || value.length() == 0 ? codeValue : value;
	}

	/**
	 * Creates a folder of that name in the temporary directory; it is removed when the program ends.
	 */
	public static File createTempDir(String name) throws IOException
	{
		File dir = new File(System.getProperty("java.io.tmpdir"), name); //$NON-NLS-1$
		if (!dir.exists() && !dir.mkdirs())
			throw new IOException("Verzeichnis " + dir + " kann nicht erstellt werden."); //$NON-NLS-1$ //$NON-NLS-2$
		dir.deleteOnExit();
		return dir;
	}

	/**
	 * Extracts all entries of the zip file into the folder destDir.
	 */
	public static void unzipFile(String zipFileName, String destDir) throws IOException
	{
		ZipFile zip = new ZipFile(zipFileName);
		try {
			File dest = new File(destDir);
			String destPath = dest.getCanonicalPath();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dest, entry.getName());
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator))
					throw new IOException("Eintrag " + entry.getName() + " liegt ausserhalb von " + destDir); //$NON-NLS-1$ //$NON-NLS-2$
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					copyFile(in, os);
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	public static BufferedImage readImage(File file) throws IOException
	{
		return ImageIO.read(file);
	}

	public static BufferedImage readImage(byte[] bytes) throws IOException
	{
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	/**
	 * The icon scaled to the icon size of the tool bar ("main.toolbar.iconsize").
	 */
	public static ImageIcon scaleIcon(ImageIcon icon)
	{
		int size;
		try {
			size = Integer.parseInt(ApplProperties.getProperty("main.toolbar.iconsize")); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return icon;
		}
		if (icon.getIconWidth() == size && icon.getIconHeight() == size)
			return icon;
		return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	// ------------------------------------------------------------------ beans and XML

	public static void storeBean(Object bean, OutputStream out)
	{
		XMLEncoder enc = new XMLEncoder(out);
		enc.writeObject(bean);
		enc.close();
	}

	public static Object loadBean(InputStream in)
	{
		XMLDecoder dec = new XMLDecoder(in);
		try {
			return dec.readObject();
		} finally {
			dec.close();
		}
	}

	public static byte[] xmlDocumentToBytes(XmlDocument doc)
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bout));
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static XmlDocument bytesToXmlDocument(byte[] bytes)
	{
		try {
			return XmlDocument.createXmlDocument(new InputSource(new ByteArrayInputStream(bytes)), false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Follows the path from the element: parts separated by "/" name child elements, a part
	 * "@name" the attribute of that name. With create, missing parts are added.
	 * @return the node at the end of the path, or null if it does not exist
	 */
	public static Node traverseTree(Element element, String path, boolean create)
	{
		Node node = element;
		String[] parts = path.split("/"); //$NON-NLS-1$
		for (int i = 0; i < parts.length && node != null; i++) {
			String part = parts[i];
			if (part.length() == 0)
				continue;
			Element el = (Element) node;
			int at = part.indexOf('@');
			if (at > 0) {
				node = traverseTree(el, part.substring(0, at), create);
				if (node == null)
					return null;
				el = (Element) node;
				part = part.substring(at);
			}
			if (part.startsWith("@")) { //$NON-NLS-1$
				String name = part.substring(1);
				if (!el.hasAttribute(name) && create)
					el.setAttribute(name, ""); //$NON-NLS-1$
				node = el.getAttributeNode(name);
				continue;
			}
			node = GenericXMLDocument.getChildElement(el, part);
			if (node == null && create)
				node = GenericXMLDocument.createChildElement(el, part);
		}
		return node;
	}

	// ------------------------------------------------------------------ page formats

	/**
	 * Stores the page format in the application properties under "PageFormat.name.".
	 */
	public static void savePageFormat(PageFormat format, String name)
	{
		String p = "PageFormat." + name + "."; //$NON-NLS-1$ //$NON-NLS-2$
		Paper paper = format.getPaper();
		ApplProperties.setProperty(p + "width", Double.toString(paper.getWidth())); //$NON-NLS-1$
		ApplProperties.setProperty(p + "height", Double.toString(paper.getHeight())); //$NON-NLS-1$
		ApplProperties.setProperty(p + "imageable.x", Double.toString(paper.getImageableX())); //$NON-NLS-1$
		ApplProperties.setProperty(p + "imageable.y", Double.toString(paper.getImageableY())); //$NON-NLS-1$
		ApplProperties.setProperty(p + "imageable.width", Double.toString(paper.getImageableWidth())); //$NON-NLS-1$
		ApplProperties.setProperty(p + "imageable.height", Double.toString(paper.getImageableHeight())); //$NON-NLS-1$
		ApplProperties.setProperty(p + "orientation", Integer.toString(format.getOrientation())); //$NON-NLS-1$
	}

	/**
	 * The page format stored under "PageFormat.name."; missing values keep the default page.
	 */
	public static PageFormat loadPageFormat(String name)
	{
		String p = "PageFormat." + name + "."; //$NON-NLS-1$ //$NON-NLS-2$
		PageFormat format = new PageFormat();
		Paper paper = format.getPaper();
		try {
			paper.setSize(Double.parseDouble(ApplProperties.getProperty(p + "width")), //$NON-NLS-1$
					Double.parseDouble(ApplProperties.getProperty(p + "height"))); //$NON-NLS-1$
		} catch (Exception e) {
		}
		try {
			paper.setImageableArea(Double.parseDouble(ApplProperties.getProperty(p + "imageable.x")), //$NON-NLS-1$
					Double.parseDouble(ApplProperties.getProperty(p + "imageable.y")), //$NON-NLS-1$
					Double.parseDouble(ApplProperties.getProperty(p + "imageable.width")), //$NON-NLS-1$
					Double.parseDouble(ApplProperties.getProperty(p + "imageable.height"))); //$NON-NLS-1$
		} catch (Exception e) {
		}
		format.setPaper(paper);
		try {
			format.setOrientation(Integer.parseInt(ApplProperties.getProperty(p + "orientation"))); //$NON-NLS-1$
		} catch (Exception e) {
		}
		return format;
	}

	// ------------------------------------------------------------------ numbers and names

	/**
	 * The number in the string, 0 if it holds none.
	 */
	public static int intFromString(String s)
	{
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int intFromProperty(String key)
	{
		return intFromString(ApplProperties.getProperty(key));
	}

	/**
	 * Raises the number stored under key by one and returns the new value.
	 */
	public static int preIncProperty(String key)
	{
		int value = intFromProperty(key) + 1;
		ApplProperties.setProperty(key, Integer.toString(value));
		return value;
	}

	/**
	 * Age in full years at the given date.
	 */
	public static int computeAge(Date birthdate, Date at)
	{
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthdate);
		Calendar now = Calendar.getInstance();
		now.setTime(at);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
			age--;
		return age;
	}

	/**
	 * "Lastname, Firstname" of the person, "" without person.
	 */
	public static String formatPatientNameFromPD(PersonDescriptor pd)
	{
		if (pd == null)
			return ""; //$NON-NLS-1$
		if (pd.getFirstName() == null || pd.getFirstName().length() == 0)
			return pd.getLastName();
		return pd.getLastName() + ", " + pd.getFirstName(); //$NON-NLS-1$
	}

	/**
	 * "Lastname_Firstname" of the person with every character that a file name cannot hold
	 * replaced by "_".
	 */
	public static String formatPatientNameForFile(PersonDescriptor pd)
	{
		String name = pd == null ? "" : pd.getLastName() + "_" + pd.getFirstName(); //$NON-NLS-1$ //$NON-NLS-2$
		return name.replaceAll("[\\\\/:*?\"<>|\\s,]", "_"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String convertTo_UTF8_URL_Style(String s)
	{
		try {
			return URLEncoder.encode(s, "UTF-8"); //$NON-NLS-1$
		} catch (Exception e) {
			return s;
		}
	}

	public static String convertFrom_UTF8_URL_Style(String s)
	{
		try {
			return URLDecoder.decode(s, "UTF-8"); //$NON-NLS-1$
		} catch (Exception e) {
			return s;
		}
	}

	// ------------------------------------------------------------------ template editors

	/** Number of open Word template editors. */
	public static void incTemplateCounter()
	{
		_templateCounter++;
	}

	public static void decTemplateCounter()
	{
		_templateCounter--;
	}
}
