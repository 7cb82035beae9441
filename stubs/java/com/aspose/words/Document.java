/*
 * Stand-in for com.aspose.words.Document of Aspose.Words, which no served package offers. The
 * document is loaded into LibreOffice (started headless over UNO, program folder in the system
 * property "office.program.path", default /usr/lib/libreoffice/program) and all work on it is
 * done there.
 */
package com.aspose.words;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XEnumeration;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XCloseable;

import java.io.File;
import java.lang.ref.Cleaner;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ooo.connector.BootstrapSocketConnector;
import ooo.connector.server.OOoServer;

public class Document {
	/** Protection types as the callers pass them: none, or only form fields may be edited. */
	static final int NO_PROTECTION = -1;
	static final int FORM_PROTECTION = 2;

	private static final Cleaner CLEANER = Cleaner.create();
	private static XComponentContext _context = null;
	private static XComponentLoader _loader = null;

	final XComponent _component;
	final XTextDocument _textDocument;
	private int _protectionType;

	public Document(String fileName) throws Exception {
		_component = getLoader().loadComponentFromURL(toURL(fileName), "_blank", 0,
				new PropertyValue[] { property("Hidden", Boolean.TRUE) });
		if (_component == null) {
			throw new Exception("cannot load " + fileName);
		}
		_textDocument = UnoRuntime.queryInterface(XTextDocument.class, _component);
		_protectionType = Boolean.TRUE.equals(getSettings().getPropertyValue("ProtectForm")) ? FORM_PROTECTION : NO_PROTECTION;
		// the office document is closed once this object is no longer used
		final XComponent component = _component;
		CLEANER.register(this, new Runnable() {
			public void run() {
				close(component);
			}
		});
	}

	public Range getRange() {
		return new Range(this);
	}

	/**
	 * Saves the document in the format that the extension of the file name names.
	 */
	public void save(String fileName) throws Exception {
		String name = fileName.toLowerCase();
		String filter = "MS Word 97";
		if (name.endsWith(".docx")) {
			filter = "MS Word 2007 XML";
		} else if (name.endsWith(".rtf")) {
			filter = "Rich Text Format";
		} else if (name.endsWith(".odt")) {
			filter = "writer8";
		} else if (name.endsWith(".pdf")) {
			filter = "writer_pdf_Export";
		} else if (name.endsWith(".txt")) {
			filter = "Text";
		}
		UnoRuntime.queryInterface(XStorable.class, _component).storeToURL(toURL(fileName),
				new PropertyValue[] { property("FilterName", filter), property("Overwrite", Boolean.TRUE) });
	}

	public int getProtectionType() {
		return _protectionType;
	}

	public void protect(int type) {
		setProtectForm(type == FORM_PROTECTION);
		_protectionType = type;
	}

	public void unprotect() {
		setProtectForm(false);
		_protectionType = NO_PROTECTION;
	}

	private void setProtectForm(boolean protect) {
		try {
			getSettings().setPropertyValue("ProtectForm", Boolean.valueOf(protect));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private XPropertySet getSettings() throws Exception {
		XMultiServiceFactory factory = UnoRuntime.queryInterface(XMultiServiceFactory.class, _component);
		return UnoRuntime.queryInterface(XPropertySet.class, factory.createInstance("com.sun.star.text.DocumentSettings"));
	}

	private static void close(XComponent component) {
		try {
			XCloseable closeable = UnoRuntime.queryInterface(XCloseable.class, component);
			if (closeable != null) {
				closeable.close(true);
			} else {
				component.dispose();
			}
		} catch (Exception e) {
			// the office may already be gone
		}
	}

	// ---------------------------------------------------------------- office connection

	static synchronized XComponentContext getContext() throws Exception {
		if (_context == null) {
			String folder = System.getProperty("office.program.path", "/usr/lib/libreoffice/program");
			// an own user profile, so an office that the program starts itself is not disturbed
			File profile = Files.createTempDirectory("aspose-office").toFile();
			List<String> options = Arrays.asList("--headless", "--invisible", "--nologo", "--nodefault",
					"--norestore", "--nolockcheck", "-env:UserInstallation=" + profile.toURI().toString());
			final OOoServer server = new OOoServer(folder, options);
			_context = new BootstrapSocketConnector(server).connect("localhost", 8101);
			final XComponentContext context = _context;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					// closing the office closes its documents and removes their lock files
					try {
						XDesktop desktop = UnoRuntime.queryInterface(XDesktop.class, context.getServiceManager()
								.createInstanceWithContext("com.sun.star.frame.Desktop", context));
						XEnumeration components = desktop.getComponents().createEnumeration();
						while (components.hasMoreElements()) {
							close(UnoRuntime.queryInterface(XComponent.class, components.nextElement()));
						}
						desktop.terminate();
					} catch (Exception e) {
						// the office may already be gone
					}
					server.kill();
				}
			});
		}
		return _context;
	}

	private static synchronized XComponentLoader getLoader() throws Exception {
		if (_loader == null) {
			XComponentContext context = getContext();
			Object desktop = context.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", context);
			_loader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);
		}
		return _loader;
	}

	static String toURL(String fileName) {
		return new File(fileName).getAbsoluteFile().toURI().toString();
	}

	static PropertyValue property(String name, Object value) {
		PropertyValue p = new PropertyValue();
		p.Name = name;
		p.Value = value;
		return p;
	}
}
