/*
 * Holds the metadata of one stored document: IDs for the document, patient and author, type, MIME
 * type, meta ID, creation time, comment, export and user state, version, locale and signature
 * bytes. Every String setter passes its value through s, which cuts it to the matching S_ limit,
 * so stored values never exceed those lengths. Both constructors set the export state to
 * EXP_UNEXPORTED and take the locale from Language. The no-argument constructor always asks
 * Database for a new document ID. The is... predicates classify a document by its type, MIME type
 * or meta ID, and compareTo and OrderByCreationDate give two orderings.
 */
package com.privotix.meditools.database;

import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.utilities.Language;
import com.privotix.utilities.Util;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Document Descriptor
 */
public class DocumentDescriptor extends Descriptor {

/**
 * Length limits in characters, applied by the setters through s; they are public and not final, so
 * changing one changes truncation for every later set call.
 */
public static int S_DOCUMENTID = 30;
public static int S_PATIENTID = 30;
public static int S_AUTHORID = 30;
public static int S_DOCUMENTTYPE = 50;
public static int S_MIMETYPE = 40;
public static int S_METAID = 20;
public static int S_COMMENT = 200;
public static int S_EXPORTSTATE = 20;
public static int S_USERSTATE = 20;
public static int S_DOCVERSION = 20;
public static int S_EXTENSION = 20;
public static int S_LOCALE = 20;

/**
 * Export-state values; both constructors start every descriptor at EXP_UNEXPORTED.
 */
public static String EXP_UNEXPORTED="Internal";
public static String EXP_EXPORTED="Exported";

/**
 * Fixed-size lists built once at class load; isBupSetup and isBupResult test the meta ID for
 * membership in them.
 */
public static List<String> BupSetupMetaIDs = Arrays.asList(BBUP_Setup.SETUP_META_ID);
public static List<String> BupResultMetaIDs = Arrays.asList(BBUP_Setup.GAME_META_ID);

private String documentid_ = ""; 
private String patientid_ = "";
private String authorid_ = "";
private String documenttype_ = "";
private String mimetype_ = "";
private String metaid_ = "";
/**
 * Defaults to the value Util.todayTimestamp returns at construction, kept unless setCreationdate
 * replaces it.
 */
private Timestamp creationdate_ = Util.todayTimestamp();
private String comment_ = "";
private String exportstate_ = "";
private String userstate_ = "";
private String docversion_ = "";
private Locale locale_ = null;

/**
 * Starts as an empty array, not null; setSigninfo stores the given array itself without copying
 * it.
 */
private byte[] signinfo_ = new byte[0];

public DocumentDescriptor() {
	super();
	documentid_ = Database.createDocumentId();
	exportstate_ = EXP_UNEXPORTED;
	userstate_ = Messages.getString("DocumentDescriptor.0000");
	locale_ = Language.getLocale();	
}

/**
 * With doCreateId false the document ID stays the empty string until setDocumentid is called; the
 * user state also comes from a different message key than in the no-argument constructor.
 */
public DocumentDescriptor(boolean doCreateId) {
	super();
	if (doCreateId) {
		documentid_ = Database.createDocumentId();
	}	
	exportstate_ = EXP_UNEXPORTED;
	userstate_ = Messages.getString("DocumentDescriptor.0001");
	locale_ = Language.getLocale();	
}

public void setDocumentid(String documentid) {
	// Truncates to S_DOCUMENTID characters; a null argument throws NullPointerException inside s,
	// as in every String setter.
	documentid_ = s(documentid,S_DOCUMENTID);
}
public void setPatientid(String patientid) {
	patientid_ = s(patientid,S_PATIENTID);
}
public void setAuthorid(String authorid) {
	authorid_ = s(authorid,S_AUTHORID);
}
public void setDocumenttype(String documenttype) {
	documenttype_ = s(documenttype,S_DOCUMENTTYPE);
}
public void setMimetype(String mimetype) {
	mimetype_ = s(mimetype,S_MIMETYPE);
}
public void setMetaid(String metaid) {
	metaid_ = s(metaid,S_METAID);
}
public void setCreationdate(Timestamp date) {
	creationdate_ = date;
}
public void setComment(String comment) {
	comment_ = s(comment,S_COMMENT);
}
public void setExportstate(String exportstate) {
	exportstate_ = s(exportstate,S_EXPORTSTATE);
}
public void setUserstate(String userstate) {
	userstate_ = s(userstate,S_USERSTATE);
}

public void setDocversion(String docversion) {
	docversion_ = s(docversion,S_DOCVERSION);
}

public void setSigninfo(byte[] bytes) {
	signinfo_ = bytes;
}
public String getDocumentid() {
	return documentid_;
}
public String getPatientid() {
	return patientid_;
}
public String getAuthorid() {
	return authorid_;
}
public String getDocumenttype() {
	return documenttype_;
}
public String getMimetype() {
	return mimetype_;
}
public String getMetaid() {
	return metaid_;
}
public Timestamp getCreationdate() {
	return creationdate_;
}
public String getComment() {
	return comment_;
}
public String getExportstate() {
	return exportstate_;
}
public String getUserstate() {
	return userstate_;
}
public String getDocversion() {
	return docversion_;
}
public byte[] getSigninfo() {
	return signinfo_;
}
public void setLocale(Locale loc) {
	locale_ = loc;
}
public Locale getLocale() {
	return locale_;
}

/**
 * Orders by document type only, case-sensitively; any object that is not a DocumentDescriptor
 * compares as equal (0).
 */
@Override
public int compareTo(Object o) {
	if (o instanceof DocumentDescriptor) {
		DocumentDescriptor dd = (DocumentDescriptor)o;
		return documenttype_.compareTo(dd.getDocumenttype());
	}
	return 0;
}


/**
 * False if either the MIME type or the document type is null; otherwise the document type is
 * compared with Database.TYP_STAMMDATEN, ignoring case.
 */
public boolean isStammdatendokument() {
	if (mimetype_ == null || documenttype_ == null)
		return false;
	return documenttype_.equalsIgnoreCase(Database.TYP_STAMMDATEN);
}

public boolean isGraphicBupReport() {
	if (mimetype_ == null || documenttype_ == null)
		return false;
	return mimetype_.equalsIgnoreCase("text/xml/gbupr_1.0");
}

public boolean isGraphicBupHistory() {
	if (mimetype_ == null || documenttype_ == null)
		return false;
	return mimetype_.equalsIgnoreCase("text/xml/gbuph_1.0");
}

/**
 * No null check here, so a null MIME type throws NullPointerException.
 */
public boolean isApjConfig() {
	return getMimetype().equals("text/apjcfg");
}

public boolean isBupSetup() {
	return BupSetupMetaIDs.contains(getMetaid());
}

public boolean isBupResult() {
	return BupResultMetaIDs.contains(getMetaid());
}

/**
 * Calling equals on the literal makes a null meta ID return false; LT5TinnStp is also the only ID
 * isTinnicurLt5Setup accepts.
 */
public boolean isAlphaTrainerLt5Setup() {
	if ("LT5ClStp".equals(getMetaid()) || 
		"LT5TrStp".equals(getMetaid()) ||
		"LT5TinnStp".equals(getMetaid()))
		return true;
	return false;
}

public boolean isTinnicurLt5Setup() {
	return ("LT5TinnStp".equals(getMetaid()));
}

// Cuts the value down to at most maxLength characters
protected String s(String value, int maxLength) {
	int length = Math.min(maxLength, value.length());
	return value.substring(0, length);
}

@Override
public String toString() {
	// Document type, a localized word from Messages and the creation time formatted by
	// Util.dateTimeFormat, joined by spaces.
	return documenttype_ + " " + Messages.getString("DocumentDescriptor.0002") + " " + Util.dateTimeFormat.format(creationdate_);
}

// Newest documents first
public static final Comparator<DocumentDescriptor> OrderByCreationDate = new Comparator<DocumentDescriptor>() {
	@Override
	public int compare(DocumentDescriptor e1, DocumentDescriptor e2) {
		// e2 is compared with e1, reversing natural order so the later timestamp sorts first; a
		// null creation date throws NullPointerException.
		return e2.creationdate_.compareTo(e1.creationdate_);
	}
};

}
