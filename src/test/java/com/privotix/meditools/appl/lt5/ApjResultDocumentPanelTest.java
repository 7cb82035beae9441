/*
 * Lays out the setup parameters of two result texts on a print page and checks that the percent
 * third condition is drawn as its name, the value 80 and the unit, with the pen never past the
 * page width.
 */
package com.privotix.meditools.appl.lt5;

import static org.junit.Assert.assertTrue;

import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjExercise;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjResultDocument;

import java.awt.print.PageFormat;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The printed result of an AlphaTrainer exercise (band 1 and band 4) shows the third condition
 * with its value and unit, and its parameters within the page width.
 */
public class ApjResultDocumentPanelTest
{
	@Test
	public void parametersShowThePercentConditionWithinThePage() throws Exception
	{
		// The replace turns the number condition into the percent one and adds its value 80 on the
		// next line, which is the value the last assertion expects.
		String band1 = new String(Files.readAllBytes(new File(getClass().getResource("/apj/Sample_Monika.res").toURI()).toPath()), StandardCharsets.UTF_8)
				.replace("EC3T_Number", "EC3T_Percent\r\nconditionPrctMinimalTasks=80");
		String band4 = "[APJRESULT]\r\nBand=4\r\ncondition3Type=EC3T_Percent\r\nconditionPrctMinimalTasks=80\r\n";
		for (String res : new String[] { band1, band4 })
		{
			List<String> shown = new ArrayList<String>();
			Page page = new Page(new PageFormat());
			// The anonymous subclass overrides the package-private drawSetupParameter and records
			// each parameter as label, value and suffix before the real drawing runs.
			ApjResultDocumentPanel panel = new ApjResultDocumentPanel(new ApjResultDocument(res.getBytes(StandardCharsets.UTF_8), new DocumentDescriptor(), new PersonDescriptor()), true) {
				void drawSetupParameter(String label, String suffix, String value, int startColumn)
				{
					shown.add(label + ": " + value + " " + suffix);
					super.drawSetupParameter(label, suffix, value, startColumn);
					// The pen position is read after super has drawn, so it is where the value and
					// suffix end.
					assertTrue(label + ": " + page._pen.x, page._pen.x <= page.getWidth());
				}
			};
			panel.setFont(page.getActualFont());
			panel.setPage(page);
			panel.paintContent(0, 50, page.getWidth(), 10000);
			assertTrue(shown.toString(), shown.contains(ApjExercise.Condition3Type.EC3T_Percent.getName() + ": 80 %"));
		}
	}
}
