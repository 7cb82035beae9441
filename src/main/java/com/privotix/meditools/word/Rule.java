package com.privotix.meditools.word;

import com.privotix.meditools.documents.Document;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * This class represents an abstract rule.
 * 
 * @see XMLRule
 */
public abstract class Rule
{
	
	/**
	 * Process the rule for any type of document.
	 * @param entry	The attribute
	 * @param wordDoc	The target word document 
	 * @param document	The document the rule works on
	 * @param log	The interaction to the user
	 * @throws WordException If the word process fails
	 * @throws IOException If the io access fails
	 */
	public abstract void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log) throws WordException, IOException;

	/**
	 * Set the source for this rule.
	 * @param source The source for this rule
	 * @throws IllegalArgumentException
	 */
	public abstract void setSource(Object source) throws IllegalArgumentException;
	
	/** 
	 * This method returns the associated object
	 * 
	 * @return The source
	 */
	public abstract Object getSource();

	/**
	 * Get the source partition index for this rule
	 * 
	 * @return The index
	 */
	public abstract int getIxPartition();

	/**
	 * Set the source partition index for this rule
	 * 
	 * @param ix The index
	 */
	public abstract void setIxPartition(int ix);

	/**
	 * Here additional initializations could be made.
	 */
	public abstract void initializeEmpty();

	/**
	 * Get the string representation.
	 * 
	 * @return String representation
	 */
	public abstract String toString();
	
	/**
	 * The name of the static method delivering a description
	 */
	public static final String DESCRIPTION_METHOD = "getDescription";
	
	/**
	 * Calls the public static no-argument method named DESCRIPTION_METHOD on cls. Any failure,
	 * including a missing or non-static method or a non-String result, is printed and gives "???".
	 */
	public static String computeDescription(Class<Object> cls)
	{
		Method m;
		try 
		{
			// A null parameter array is treated as an empty one, matching a method without
			// parameters.
			m = cls.getMethod(DESCRIPTION_METHOD, null);
			// The target argument is ignored for a static method.
			return (String)m.invoke(cls, null);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return "???";
	}
}
