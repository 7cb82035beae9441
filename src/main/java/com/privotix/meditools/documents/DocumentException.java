package com.privotix.meditools.documents;

/**
 * Thrown when the content of a document cannot be read as its type requires.
 */
public class DocumentException extends Exception
{
	static final long serialVersionUID = 1L;

	public DocumentException(String message)
	{
		super(message);
	}

	public DocumentException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
