package com.privotix.meditools.comm;

/**
 * Auf dem Geraet steht eine Person, deren Id einer Person in MediTOOLs gleicht, deren Name aber
 * abweicht.
 */
public class SimilarPatientIdException extends Exception {

	private static final long serialVersionUID = 1L;

	public SimilarPatientIdException(String message) {
		super(message);
	}
}
