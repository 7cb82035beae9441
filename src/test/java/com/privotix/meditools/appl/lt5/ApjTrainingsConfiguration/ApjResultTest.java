/*
 * Parses a resource result file into a result document and checks the exercise setup, the answers
 * and the task counts read from it, then checks that a changed last name is written into the
 * document bytes.
 */
package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjResultDocument;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * An AlphaTrainer result file opened as a result document gives the exercise with its tasks
 * and the answers, whether the exercise is solved, and takes changed person data.
 */
public class ApjResultTest
{
	@Test
	public void resultFileGivesExerciseAnswersAndSolved() throws Exception
	{
		byte[] bytes = Files.readAllBytes(new File(getClass().getResource("/apj/Sample_Monika.res").toURI()).toPath());
		PersonDescriptor pd = new PersonDescriptor();
		ApjResultDocument doc = new ApjResultDocument(bytes, new DocumentDescriptor(), pd);
		ApjResult result = doc.getResult();
		ApjExercise_Vol_1 ex = (ApjExercise_Vol_1) result.getExerciseSetup();
		assertEquals(ApjExercise_Vol_1.ExerciseType_Vol_1.EET_08_InsertLetter_1, ex.getType());
		assertEquals(ApjExercise.Condition3Type.EC3T_Number, ex.getCondition3Type());
		assertEquals("BAUM", ex.getTask(1).getRequirement());
		assertEquals("u", ex.getTask(1).getChoice(1));
		assertEquals(4, result.getNbResults());
		// Answer 1 holds the same letter as choice 1 of task 1.
		assertEquals("u", result.get(1).getIsValues()[0]);
		assertEquals(3, result.getNbTrainedTasks());
		assertEquals(3, result.getNbSolvedTasks());
		assertTrue(result.isSolved());

		pd.setLastName("Muster");
		doc.updateDocTypeSpecificPersonData();
		// The empty FirstName shows that the person lines are written from the descriptor alone,
		// which had only its last name set.
		assertTrue(new String(doc.getBytes(), "UTF-8").contains("Surname=Muster\r\nFirstName=\r\n"));
	}
}
