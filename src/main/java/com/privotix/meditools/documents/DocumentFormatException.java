package com.privotix.meditools.documents;

/**
 * Thrown when an imported file does not have the format of a known document type.
 */
public class DocumentFormatException extends Exception
{
	static final long serialVersionUID = 1L;

	public DocumentFormatException(String message)
	{
		super(message);
	}
}
