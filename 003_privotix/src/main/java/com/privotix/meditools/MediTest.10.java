package com.privotix.meditools;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.Util;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

/**
 * Each createDocuments method writes the template files for one update, stamped with that update's
 * timestamp. Only the languages checked inside the method get any files.
 */
public class MediTest
{	
	/**
	 * The month argument is zero-based, so 0 is the first month and 3 the fourth. Hour and minute
	 * are 0 in the default time zone.
	 */
	static final Timestamp timeStamp_MT_9_1_03_d34 = new Timestamp(new GregorianCalendar(2021, 0, 25, 0, 0).getTime().getTime());
	private static final Timestamp timeStamp_MT_9_1_04_d02 = new Timestamp(new GregorianCalendar(2021, 3, 27, 0, 0).getTime().getTime());
	private static final Timestamp timeStamp_MT_9_1_04_d05 = new Timestamp(new GregorianCalendar(2021, 3, 29, 0, 0).getTime().getTime());

	/**
	 * The template path is built as dataDir + fn, so dataDir must end with a path separator. new
	 * File(dataDir, fn) adds its own separator, so without it the template and the copied source
	 * name different paths. progress may be null, and then no labels are shown. Languages other
	 * than Russian create nothing but still print "...ok".
	 */
	public static void createDocuments210125(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException 
	{
		System.out.println("createDocuments210125...");
		try
		{
			// This path is relative to the working directory. With createUpdateFiles set, each
			// template whose file is copied ends up under this folder, which must be writable.
			String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "210105";

			Timestamp timeStamp = timeStamp_MT_9_1_03_d34;
			
			String fn = null;
			
			//Russian versions
			
			if(Language.isRussian())
			{
					
				// The label is put together from several message keys with literal quotes around
				// the template name. The same keys are reused in the other createDocuments
				// methods.
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0307")+"\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340")+"\" " + Messages.getString("MediTest.0309")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				// The result is not checked here, unlike the two bass templates below, where null
				// stops the method.
				createTemplate(dataDir +fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0318")+"\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343")+"\" " + Messages.getString("MediTest.0320")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				// This uses the same file name as the F066 call above, but with another id and
				// document type. Nothing is copied after it.
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

				fn = "tpl_bass_screening_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				TemplateDescriptor tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				// A null descriptor ends the run before the copy and before the property updates
				// below. The exception is handled by the catch at the end of this method.
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));

				fn = "tpl_bass_complete_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				System.out.print("FastReport Properties updaten..."); //$NON-NLS-1$
				// This runs after the createTemplate calls for ids 4000310001 and 3000310001 above
				// and reads their document types from the Database. If getTemplate returns nothing
				// for either id, the chained call fails and the catch below handles it.
				ApplProperties.setProperty("fastReport.F073_2_0.01.type", Database.getTemplate("4000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
				ApplProperties.setProperty("fastReport.F066_3_0.01.type", Database.getTemplate("3000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
			    
				System.out.println("ok."); //$NON-NLS-1$
			}
			
			System.out.println("...ok"); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			System.out.println("...error"); //$NON-NLS-1$
			e.printStackTrace();
		}
	}
	
	/**
	 * This does the same steps as createDocuments210125, with a different timestamp and target
	 * folder, but only for Spanish or Italian.
	 */
	public static void createDocuments210427(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException 
	{
		System.out.println("createDocuments210427...");
		try
		{
			// The folder name matches this method's suffix, so its copies stay apart from those of
			// the other updates.
			String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "210427";

			Timestamp timeStamp = timeStamp_MT_9_1_04_d02;
			
			String fn = null;
		
			//Spanish and Italian versions
			
			if(Language.isSpanish() || Language.isItalian())
			{
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0307")+"\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340")+"\" " + Messages.getString("MediTest.0309")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0318")+"\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343")+"\" " + Messages.getString("MediTest.0320")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

				fn = "tpl_bass_screening_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				TemplateDescriptor tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				fn = "tpl_bass_complete_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				System.out.print("FastReport Properties updaten..."); //$NON-NLS-1$
				ApplProperties.setProperty("fastReport.F073_2_0.01.type", Database.getTemplate("4000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
				ApplProperties.setProperty("fastReport.F066_3_0.01.type", Database.getTemplate("3000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
			    
				System.out.println("ok."); //$NON-NLS-1$
			}

			System.out.println("...ok"); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			System.out.println("...error"); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

	/**
	 * This does the same steps for Russian as createDocuments210125, but uses its own timestamp
	 * and writes copies to the 210429 folder.
	 */
	public static void createDocuments210429(String dataDir, boolean createUpdateFiles, ProgressView progress)	throws IOException 
	{
		System.out.println("createDocuments210429...");
		try
		{
			String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "210429";

			Timestamp timeStamp = timeStamp_MT_9_1_04_d05;
			
			String fn = null;
			
			//Russian versions
			
			if(Language.isRussian())
			{
					
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0307")+"\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340")+"\" " + Messages.getString("MediTest.0309")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0318")+"\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343")+"\" " + Messages.getString("MediTest.0320")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

				fn = "tpl_bass_screening_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				TemplateDescriptor tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));

				fn = "tpl_bass_complete_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				System.out.print("FastReport Properties updaten..."); //$NON-NLS-1$
				ApplProperties.setProperty("fastReport.F073_2_0.01.type", Database.getTemplate("4000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
				ApplProperties.setProperty("fastReport.F066_3_0.01.type", Database.getTemplate("3000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
			    
				System.out.println("ok."); //$NON-NLS-1$
			}
			
			System.out.println("...ok"); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			System.out.println("...error"); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

}
