/*
 * Fills a Word bookmark from two tag values read from an XML document (by attribute name) or from
 * a channel-set document (by channel id and position index). In RULE_MODE, when either value is
 * "ja" (case ignored), it writes the rating text for each "ja" tag, joined by a localized
 * connector and followed by ".\n" and the match text. When neither value is "ja", it writes a
 * single space. REPLACE_MODE works only for XML documents. There, the bookmark becomes a space
 * when both values are "nein" and the "wert" attribute of tag 2's element is "auffaellig";
 * otherwise the bookmark is left as it is. If document, tag name or value is missing, process
 * returns without touching the bookmark.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.io.IOException;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Special rule that fills a bookmark from the ja/nein values of two tags.
 */

public class WFSSpecialRule extends XMLRule {
	/**
	 * Values for mode_; process treats every value other than REPLACE_MODE as rule mode.
	 */
	public static final int RULE_MODE = 0;
	public static final int REPLACE_MODE = 1; // tag3 auffällig
	protected String tagname_ = null; //für tag1
	protected String tagname2_ = null; //für tag2
	
	/**
	 * Text for tag 1 being "ja", text for tag 2 being "ja", and text appended after either or
	 * both.
	 */
	protected String bewertung1_ = null;
	protected String bewertung2_ = null;
	protected String bewertungMatch_ = null;
	
	protected int mode_ = RULE_MODE;
	
	private String _tagDescription = "";
	private String _tagDescription2 = "";
	/**
	 * Position indices passed with the tag names to getStatisticValueByChannelId for channel-set
	 * documents; XML documents ignore them.
	 */
	private int _ixPosition;
	private int _ixPosition2;


	@Override
	public void initializeEmpty() {
		// Placeholder names and localized default ratings for a newly created rule, with rule mode
		// restored.
		tagname_ = "Platzhalter Tag 1";
		tagname2_ = "Platzhalter Tag 2";
		bewertung1_ = Messages.getString("WFSSpecialRule.0000") + " 1";
		bewertung2_ = Messages.getString("WFSSpecialRule.0001") + " 2";
		bewertungMatch_ = Messages.getString("WFSSpecialRule.0002");
		mode_ = RULE_MODE;
	}

	@Override
	public String toString() {
		return _tagDescription;
	}

	/**
	 * A ConfigChannel yields its id and sets the "id: description" text. A String sets only the
	 * name and leaves the description as it was. Anything else sets the name to "".
	 */
	public void setSource(Object source) throws IllegalArgumentException {
		String tgn = "";
		if (source instanceof String) {
			tgn = (String) source;
		}
		if (source instanceof ChannelSetConfiguration.ConfigChannel) {
			tgn = ((ChannelSetConfiguration.ConfigChannel)source).getId(); //channelID
			_tagDescription = tgn + ": "
					+ ((ChannelSetConfiguration.ConfigChannel) source).getDescription();
		}

		this.tagname_ = tgn;
	}
	
	public Object getSource() {
		return this.tagname_;
	}	

	public void setMode(int mode) {
		mode_ = mode;
	}
	
	public int getMode() {
		return mode_;
	}
	
	public void setSource2(Object source) throws IllegalArgumentException {
		String tgn = "";
		if (source instanceof String) {
			tgn = (String) source;
		}
		if (source instanceof ChannelSetConfiguration.ConfigChannel) {
			tgn = ((ChannelSetConfiguration.ConfigChannel)source).getId(); //channelID
			_tagDescription2 = tgn + ": "
					+ ((ChannelSetConfiguration.ConfigChannel) source).getDescription();
		}

		this.tagname2_ = tgn;
	}
	
	public Object getSource2() {
		return this.tagname2_;	
	}

	public void setBewertung1(String b) {
		bewertung1_ = b;
	}

	public void setBewertung2(String b) {
		bewertung2_ = b;
	}

	public void setBewertungMatch(String b) {
		bewertungMatch_ = b;
	}

	public String getBewertungMatch() {
		return bewertungMatch_;
	}

	public String getBewertung1() {
		return bewertung1_;
	}

	public String getBewertung2() {
		return bewertung2_;
	}

	// Description from Filetag information !
	public String getTagDescription() {
		// An empty description falls back to the tag name and is cached.
		if (_tagDescription.length() == 0) {
			_tagDescription = tagname_;
		}
		return _tagDescription;
	}

	public void setTagDescription(String descr) {
		this._tagDescription = descr;
	}
	
	// Description from Filetag information !
	public String getTagDescription2() {
		if (_tagDescription2.length() == 0) {
			_tagDescription2 = tagname2_;
		}
		return _tagDescription2;
	}

	public void setTagDescription2(String descr) {
		this._tagDescription2 = descr;
	}

	public int getIxPosition() {
		return _ixPosition;
	}

	public void setIxPosition(int ixPosition) {
		_ixPosition = ixPosition;
	}
	
	public int getIxPosition2() {
		return _ixPosition2;
	}

	public void setIxPosition2(int ixPosition2) {
		_ixPosition2 = ixPosition2;
	}

	@Override
	public void process(Entry entry, OleWordDocument wordDoc,
			Document document, LogViewer log) throws WordException, IOException {
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
				"Textmarke:  \"" + entry.getField());
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
				"   WFSSpecialRule");

		if (document == null) {
			return;
		}
		if (tagname_ == null || tagname_.trim().length() == 0) {
			return;
		}
		if (tagname2_ == null || tagname2_.trim().length() == 0) {
			return;
		}
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
				"   attr 1: " + tagname_);
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
				"   attr 2: " + tagname2_);

		String tag1value = null, tag2value = null;
		if (document instanceof XMLDocument) {
			tag1value = ((XMLDocument) document).getAttribute(tagname_);
			tag2value = ((XMLDocument) document).getAttribute(tagname2_);
		} else
			if (document instanceof ChannelSetDocument) {
				// Statistic values become text through Double.toString, for example 1.0 becomes
				// "1.0". Such text never equals "ja", so rule mode on a channel set always takes
				// the inactive branch.
				Double v = ((ChannelSetDocument) document).getStatisticValueByChannelId(_ixPosition, tagname_);
				if (v != null) {
					tag1value = v.toString(); 
				}
				v = ((ChannelSetDocument) document).getStatisticValueByChannelId(_ixPosition2,tagname2_);
				if (v != null) {
					tag2value = v.toString(); 
				}
			}
		
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
				"   dcVl 1: " + tag1value);
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
				"   dcVl 2: " + tag2value);
		
		if (tag1value == null || tag1value.trim().length() == 0) {
			return;
		}
		if (tag2value == null || tag2value.trim().length() == 0) {
			return;
		}
		if (log != null) {
			log.addText(Messages.getString("WFSSpecialRule.0003") + " \""
					+ entry.getField() + "\" " + getDescription() + " ");
		}
		String rplVal;
		try {
			if (mode_ == REPLACE_MODE) {
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   replaceMode");
				String tagname3_ = null , tag3value = null;
				if (document instanceof XMLDocument) {
					// Keeps tag 2's name up to the '@' and appends "@wert", so "befund@status"
					// becomes "befund@wert". Without an '@', indexOf gives -1 and substring throws
					// StringIndexOutOfBoundsException.
					tagname3_ =	tagname2_.substring(0,tagname2_.indexOf('@')) + "@wert"; // same tag, attribute "wert"
					tag3value = ((XMLDocument) document).getAttribute(tagname3_);	
				} else {
					// This is a runtime exception, not a WordException, so it escapes the catch
					// below to the caller.
					throw new NotImplementedException();
				}
				
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   attr 3: " + tagname3_);
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   dcVl 3: " + tag3value);
				
				if (tag1value.equalsIgnoreCase("nein") && tag2value.equalsIgnoreCase("nein") && tag3value != null && tag3value.equalsIgnoreCase("auffaellig")) {
					MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
							"   tag3 == auffällig");
					rplVal = "";
					MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
							"   rplVal: " + rplVal);
					// rplVal is always empty here, so the bookmark receives a single space rather
					// than an empty string.
					wordDoc.replaceBookmark(entry.getField(), (rplVal.length() > 0 ? rplVal : " "));
					if (log != null) {
						log.addText(Messages.getString("WFSSpecialRule.0004") + "\n");
					}
				}
					
			} else {
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   ! replaceMode");
				// The rule is inactive only when neither value is "ja". Any other text, such as
				// "nein" or "1.0", counts as not "ja".
				if (!tag1value.equalsIgnoreCase("ja")
						&& !tag2value.equalsIgnoreCase("ja")) {
					MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
							"   rule is not active");
					rplVal = "";
					MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
							"   rplVal: " + rplVal);
					wordDoc.replaceBookmark(entry.getField(), (rplVal.length() > 0 ? rplVal : " "));
					if (log != null) {
						log.addText(Messages.getString("WFSSpecialRule.0005") + "\n");
					}
					return;
				}
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   rule is active");
				String result = "";
				// Tag 1 "ja" and tag 2 "JA" give bewertung1 + " " + connector + " " + bewertung2 +
				// ".\n" + match. With only tag 2 "ja", no connector is added: bewertung2 + ".\n" +
				// match.
				if (tag1value.equalsIgnoreCase("ja")) {
					result += bewertung1_;
				}
				if (tag2value.equalsIgnoreCase("ja")) {
					if (result.length() > 0) {
						result += " " + Messages.getString("WFSSpecialRule.0006") + " ";
					}
					result += bewertung2_;
				}
				result += ".\n" + bewertungMatch_;
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   rplVal: " + result);
				rplVal = result;
				String replaceValue = rplVal;
				wordDoc.replaceBookmark(entry.getField(), replaceValue);
				if (log != null) {
					log.addText(Messages.getString("WFSSpecialRule.0007") + "\n");
				}
			}

		} catch (WordException ex) {
			if (log != null) {
				log.addText(Messages.getString("WFSSpecialRule.0008") + ": " + ex.getMessage()
						+ "." + "\n");
			}
		}
	}

	public static String getDescription() {
		String s = "(" + Messages.getString("WFSSpecialRule.0009") + ")";
		return s;
	}

	@Override
	public int getIxPartition() {
		return 0;
	}

	@Override
	public void setIxPartition(int ix) {
	}
}
