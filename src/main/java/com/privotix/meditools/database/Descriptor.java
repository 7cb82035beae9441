package com.privotix.meditools.database;

/**
 * Common base of the descriptors the database hands out: PersonDescriptor (a patient, trainer
 * or doctor) and DocumentDescriptor (a document). Database sends either one with its
 * DatabaseUpdateEvents; each subclass keeps its own fields.
 */
public abstract class Descriptor
{
	public Descriptor()
	{
	}
}
