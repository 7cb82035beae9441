package com.privotix.meditools;
import com.privotix.meditools.appl.GraphicBUPHistoryViewerModel;
import com.privotix.meditools.appl.lt5.ApjResultDocumentEditorModel;
import com.privotix.meditools.appl.lt5.ApjTrainingsProtocolEditorModel;
import com.privotix.meditools.appl.lt5.LT5_WTTResultXMLDocumentEditorModel;
import com.privotix.meditools.documents.types.ApjResultDocumentType;
import com.privotix.meditools.documents.types.ApjResultEditorType;
import com.privotix.meditools.documents.types.ApjTrainingsConfigurationDocumentType;
import com.privotix.meditools.documents.types.ApjTrainingsConfigurationEditorType;
import com.privotix.meditools.documents.types.ApjTrainingsProtocolDocumentType;
import com.privotix.meditools.documents.types.ApjTrainingsProtocolEditorType;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.EditorType;
import com.privotix.meditools.documents.types.GraphicBUPHistoryXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBupHistoryXMLEditorType;
import com.privotix.meditools.documents.types.LT5_ClientSetupXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_ClientSetupXMLEditorType;
import com.privotix.meditools.documents.types.LT5_ResultXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_ResultXMLEditorType;
import com.privotix.meditools.documents.types.LT5_TrainerSetupXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_TrainerSetupXMLEditorType;
import com.privotix.meditools.excel.ExcelDocumentType;
import com.privotix.meditools.excel.ExcelEditorType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.word.TemplateDescriptor;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

public class MediTest {

	public static final Timestamp timeStamp_MT_4_1_14 =  new Timestamp(cd_4_1_14.getTime());
	public static final Timestamp timeStamp_MT_4_1_18 =  new Timestamp(cd_4_1_18.getTime());
	public static final Timestamp timeStamp_MT_4_1_22 =  new Timestamp(cd_4_1_22.getTime());
	public static final Timestamp timeStamp_MT_4_1_24 =  new Timestamp(cd_4_1_24.getTime());
	public static final Timestamp timeStamp_MT_5_0_0 =  new Timestamp(cd_5_0_0.getTime());
	public static final Timestamp timeStamp_MT_5_0_3 =  new Timestamp(cd_5_0_3.getTime());
	/**
	 * GregorianCalendar months count from zero and the fields are read in the default time zone,
	 * so this instant is local midnight; unlike the constants above, it is package-private.
	 */
	final static  Timestamp timeStamp_MT_6_0_07 =  new Timestamp(new GregorianCalendar(2013,  8, 24,0,0).getTime().getTime());

	/**
	 * Registers three German-only templates for the F066_2.3 format, and other languages do
	 * nothing. There is no catch here, so anything createTemplate throws reaches the caller.
	 */
	public static void createDocuments090325(String dataDir){
		Timestamp timeStamp=timeStamp_MT_4_1_14;
		if(Language.isGerman()){
			TemplateDescriptor td=createTemplate(
					dataDir +"tpl_hoerfit_screening_1_1.mbv",
					Messages.getString("MediTest.0223"),
					"1.1",
					"1000330001",
					"F066",
					"text/xml/F066_2.3",
					timeStamp,
					2,
					false);
			td=createTemplate(
					dataDir +"tpl_hoerfit_oU_1_2.mbv",
					Messages.getString("MediTest.0224"),
					"1.2",
					"1000320001",
					"F066",
					"text/xml/F066_2.3",
					timeStamp,
					2,
					false);
			// Only the second descriptor's type is written to the .03 key; the first and third
			// results are dropped, and a null result leaves any earlier value of the key in place.
			if(td != null){
				ApplProperties.setProperty("fastReport.F066.03.type",td.getDocumenttype());
			}
			td=createTemplate(
					dataDir +"tpl_hoerfit_mU_1_2.mbv",
					Messages.getString("MediTest.0225"),
					"1.2",
					"1000310001",
					"F066",
					"text/xml/F066_2.3",
					timeStamp,
					2,
					false);
		}
	}

	/**
	 * Registers one English-only template and records its document type under the F066.01 key;
	 * like createDocuments090325 it has no catch.
	 */
	public static void createDocuments090713(String dataDir){
		Timestamp timeStamp=timeStamp_MT_4_1_18;
		String fName ="";
		if(Language.isEnglish()){
			fName="tpl_ParentReport_ext_oU_1_3.mbv";
			TemplateDescriptor td=createTemplate(
					dataDir +fName,
					Messages.getString("MediTest.0227"),
					"1.3",
					"1000220001",
					"F066",
					"text/xml/F066_2.3",
					timeStamp,
					2,
					false);
			if(td != null){
				ApplProperties.setProperty("fastReport.F066.01.type",td.getDocumenttype());
			}
		}
	}

	/**
	 * Registers an Excel type and a graphic history XML type for every language, then one German
	 * template; any exception is only printed and the remaining steps are skipped.
	 */
	public static void createDocuments090930(String dataDir){
		try {

			/*************** Tabellenbericht mit Excel ************************/
			String docTpl = "tpl_XLS_1_0";
			EditorType et = new ExcelEditorType(Messages.getString("MediTest.0228"), "1.0");
			DocumentType dt = new ExcelDocumentType(Messages.getString("MediTest.0229"), "1.0", "text/msexcel", "XLS", docTpl, et,true);
			DocumentType.addDocumentType(dt);
			// The template is loaded after its type is added, with the extension passed separately
			// from the base name.
			loadTemplateToDB(dataDir,docTpl,"xls") ;

// Hier der zweite Document Type ...
			GraphicBupHistoryXMLEditorType get = new GraphicBupHistoryXMLEditorType(Messages.getString("MediTest.0230"),"1.0",GraphicBUPHistoryViewerModel.class.getName());
			GraphicBUPHistoryXMLDocumentType gdt=new GraphicBUPHistoryXMLDocumentType(Messages.getString("MediTest.0231"),"1.0","text/xml/gbuph_1.0","GBupH","tpl_gBupHist_1_0",get,true,false);
			DocumentType.addDocumentType(gdt);
			loadTemplateToDB(dataDir,"tpl_gBupHist_1_0","xml") ;

	    	// The type list is written after both types are added but before the Anamnese
	    	// template, so a failure in createTemplate below cannot stop the list from being
	    	// saved.
	    	DocumentType.writeDefaultTypeList();

			/*************** Anamnesebericht **********************************/
			Timestamp timeStamp=timeStamp_MT_4_1_22;
			if(Language.isGerman()){
				createTemplate(
						dataDir +"tpl_AnamneseBericht_1_2.mbv",
						Messages.getString("MediTest.0237"),
						"1.2",
						"1000500001",
						"ANM",
						"text/xml/ANM_1.1",
						timeStamp,
						2,
						false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void createDocuments091205(String dataDir){
		try {
			Timestamp timeStamp=timeStamp_MT_4_1_24;
			if(Language.isGerman()){
				TemplateDescriptor td=createTemplate(
						dataDir +"tpl_hoerfit_oU_mI_1_2.mbv",
						Messages.getString("MediTest.0238"),
						"1.2",
						"1000321001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						2,
						true);
				if(td != null){
					// This key is also set by createDocuments090325, so whichever of the two
					// methods runs later decides the stored value.
					ApplProperties.setProperty("fastReport.F066.03.type",td.getDocumenttype());
				}
				td=createTemplate(
						dataDir +"tpl_hoerfit_mU_mI_1_2.mbv",
						Messages.getString("MediTest.0239"),
						"1.2",
						"1000311001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						2,
						true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * German installs register the five F066 template files again under 2000 ids and the F073_1.0
	 * format, while Polish installs get one parent report and set the F066.01 key; both branches
	 * share one timestamp.
	 */
	public static void createDocuments100101(String dataDir){
		try {
			Timestamp timeStamp=timeStamp_MT_5_0_0;

			if(Language.isGerman()){
				TemplateDescriptor td=createTemplate(
						dataDir +"tpl_hoerfit_screening_1_1.mbv",
						Messages.getString("MediTest.0244"),
						"1.1",
						"2000330001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
				td=createTemplate(
						dataDir +"tpl_hoerfit_oU_1_2.mbv",
						Messages.getString("MediTest.0224"),
						"1.2",
						"2000320001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
				td=createTemplate(
						dataDir +"tpl_hoerfit_mU_1_2.mbv",
						Messages.getString("MediTest.0225"),
						"1.2",
						"2000310001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
				td=createTemplate(
						dataDir +"tpl_hoerfit_oU_mI_1_2.mbv",
						Messages.getString("MediTest.0241"),
						"1.2",
						"2000321001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
				td=createTemplate(
						dataDir +"tpl_hoerfit_mU_mI_1_2.mbv",
						Messages.getString("MediTest.0242"),
						"1.2",
						"2000311001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
			}else if(Language.isPolish()){
				// The title is a fixed literal, not a message key, and this branch only runs for
				// Polish. Its id 1000200001 is also used by the German branch of
				// createDocuments100202, and the language checks keep the two apart within one
				// install.
				TemplateDescriptor td4=createTemplate(
						dataDir +"tpl_Elternbericht_2_7.mbv",
						"Raport dla rodzic\u00f3w",
						"2.7",
						"1000200001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						0,
						true);
				if(td4 != null){
					ApplProperties.setProperty("fastReport.F066.01.type",td4.getDocumenttype());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * German-only; the five calls share one timestamp, and an exception stops the remaining calls
	 * and is only printed.
	 */
	public static void createDocuments100202(String dataDir){
		try {
			Timestamp timeStamp=timeStamp_MT_5_0_3;

			if(Language.isGerman()){
				createTemplate(
						dataDir +"tpl_Klientenbericht_2_8.mbv",
						Messages.getString("MediTest.0232"),
						"2.8",
						"1000100001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						0,
						true);
				createTemplate(
						dataDir +"tpl_Elternbericht_2_8.mbv",
						Messages.getString("MediTest.0233"),
						"2.8",
						"1000200001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						0,
						true);
				createTemplate(
						dataDir +"tpl_Elternbericht_ext_mU_1_5.mbv",
						Messages.getString("MediTest.0234"),
						"1.5",
						"1000210001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						2,
						true);
				createTemplate(
						dataDir +"tpl_Elternbericht_ext_oU_1_5.mbv",
						Messages.getString("MediTest.0235"),
						"1.5",
						"1000220001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						2,
						true);
				createTemplate(
						dataDir +"tpl_hapa_pruefbericht_1_5.mbv",
						Messages.getString("MediTest.0236"),
						"1.5",
						"1000400001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						3,
						true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Registers the three LT5 XML types for every language, loading each template right after its
	 * type is added; the type list is written only if all three succeed.
	 */
	public static void createDocuments110929(String dataDir){
		System.out.println("createDocuments110929...");
		try {

			LT5_ClientSetupXMLEditorType set = new LT5_ClientSetupXMLEditorType(Messages.getString("MediTest.0270"),"1.0");
			LT5_ClientSetupXMLDocumentType sdt=new LT5_ClientSetupXMLDocumentType(Messages.getString("MediTest.0271"),"1.0","text/xml/lt5cstp_1.0","LT5ClStp","tpl_lt5cstp_1_0",set,true,false);
			DocumentType.addDocumentType(sdt);
			loadTemplateToDB(dataDir,"tpl_lt5cstp_1_0","xml") ;

			LT5_TrainerSetupXMLEditorType tet = new LT5_TrainerSetupXMLEditorType(Messages.getString("MediTest.0272"),"1.0");
			LT5_TrainerSetupXMLDocumentType tdt=new LT5_TrainerSetupXMLDocumentType(Messages.getString("MediTest.0273"),"1.0","text/xml/lt5tstp_1.0","LT5TrStp","tpl_lt5tstp_1_0",tet,true,false);
			DocumentType.addDocumentType(tdt);
			loadTemplateToDB(dataDir,"tpl_lt5tstp_1_0","xml") ;

			LT5_ResultXMLEditorType ret = new LT5_ResultXMLEditorType(Messages.getString("MediTest.0274"),"1.0",LT5_WTTResultXMLDocumentEditorModel.class.getName());
			LT5_ResultXMLDocumentType rdt=new LT5_ResultXMLDocumentType(Messages.getString("MediTest.0275"),"1.0","text/xml/lt5res_1.0","LT5_Rslt","tpl_lt5res_1_0",ret,false,false);
			DocumentType.addDocumentType(rdt);
			loadTemplateToDB(dataDir,"tpl_lt5res_1_0","xml") ;

	    	DocumentType.writeDefaultTypeList();
			System.out.println("...ok");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every APJ type shares the one text template, which is loaded again after each type is added.
	 * The type list is written even when the language is not German and nothing was added.
	 */
	public static void createDocuments_APJ_XXXX(String dataDir, ProgressView progress){
		System.out.println("createDocuments_APJ_XXXX...");
		try {

			if(Language.isGerman()){
				String txtTpl = "tpl_Textdokument_1_0";

				ApjTrainingsConfigurationEditorType et = new ApjTrainingsConfigurationEditorType(Messages.getString("MediTest.0325"),"1.0");
				ApjTrainingsConfigurationDocumentType dt=new ApjTrainingsConfigurationDocumentType(Messages.getString("MediTest.0326"),"1.0","text/apjcfg","CFG",txtTpl,et,true);
				DocumentType.addDocumentType(dt);
				loadTemplateToDB(dataDir,txtTpl,"txt") ;

				ApjResultEditorType ret = new ApjResultEditorType(Messages.getString("MediTest.0334"),"1.0",ApjResultDocumentEditorModel.class.getName());
				ApjResultDocumentType rdt = new ApjResultDocumentType(Messages.getString("MediTest.0333"),"1.0","text/apjres","APJRES",txtTpl,ret,false,false);
				DocumentType.addDocumentType(rdt);
				loadTemplateToDB(dataDir,txtTpl,"txt") ;

				ApjTrainingsProtocolEditorType tpet = new ApjTrainingsProtocolEditorType(Messages.getString("MediTest.0331"),"1.0",ApjTrainingsProtocolEditorModel.class.getName());
				ApjTrainingsProtocolDocumentType tpdt = new ApjTrainingsProtocolDocumentType(Messages.getString("MediTest.0332"),"1.0","text/apjtrainProt","APJTRPRT",txtTpl,tpet,true,false);
				DocumentType.addDocumentType(tpdt);
				loadTemplateToDB(dataDir,txtTpl,"txt") ;
			}
	    	DocumentType.writeDefaultTypeList();

			System.out.println("...ok");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * German-only registration of the F066_3.0 and F073_2.0 templates. The progress view may be
	 * null and is checked before every label update.
	 */
	public static void createDocuments130924(String dataDir,ProgressView progress){
		System.out.println("createDocuments130924...");
		try {
			Timestamp timeStamp = timeStamp_MT_6_0_07;
			TemplateDescriptor td=null;

			if(Language.isGerman()){
				// Each label is built from a leading message, the quoted title and a trailing
				// message.
				if(progress!= null)progress.setProgressLabel(Messages.getString("MediTest.0298")+"\"" + Messages.getString("MediTest.0299") + "\" "+Messages.getString("MediTest.0300"));

				td = createTemplate(dataDir +"tpl_Elternbericht_ext_2_0.mbv",	Messages.getString("MediTest.0328"), "2.0","3000210001",	"F066", "text/xml/F066_3.0", timeStamp, 2, true);
				if(td != null){
					// Keys under the F066_3_0 and F073_2_0 prefixes store the descriptor's
					// document id, whereas the older F066.01 and F066.03 keys store its document
					// type, so code reading each key must expect that kind of value.
					ApplProperties.setProperty("fastReport.F066_3_0.02.type",td.getDocumentid());
				}

				if(progress!= null)progress.setProgressLabel(Messages.getString("MediTest.0301")+"\"" + Messages.getString("MediTest.0232") + "\" "+Messages.getString("MediTest.0302"));
				td = createTemplate(dataDir +"tpl_Klientenbericht_3_0.mbv",	Messages.getString("MediTest.0232"),	"3.0","3000100002",	"F066",	"text/xml/F066_3.0",timeStamp,	2,true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F066_3_0.01.type",td.getDocumentid());
				}

				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0303")+"\"" + Messages.getString("MediTest.0233") + "\" "+Messages.getString("MediTest.0304"));

				td = createTemplate(dataDir +"tpl_Elternbericht_3_0.mbv", Messages.getString("MediTest.0233"), "3.0","3000200002",	"F066",	"text/xml/F066_3.0", timeStamp, 2, true);
				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0307")+"\"" + Messages.getString("MediTest.0308") + "\" "+Messages.getString("MediTest.0309"));
				td = createTemplate(dataDir +"tpl_hoerfit_2_0.mbv", Messages.getString("MediTest.0310"), "2.0","3000310001",	"F066", "text/xml/F066_3.0", timeStamp, 2, true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F066_3_0.03.type",td.getDocumentid());
				}

				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0305")+"\"" + Messages.getString("MediTest.0223") + "\" "+Messages.getString("MediTest.0306"));
				td = createTemplate(dataDir +"tpl_hoerfit_screening_2_0.mbv", Messages.getString("MediTest.0223"), "2.0","3000330001",	"F066", "text/xml/F066_3.0", timeStamp, 2, true);
				// Neither the screening nor the mitTabelle descriptor of this group is stored in a
				// property; td is overwritten by the next call.
				td = createTemplate(dataDir +"tpl_hoerfit_mitTabelle_2_0.mbv", Messages.getString("MediTest.0311"), "2.0","3000340001",	"F066", "text/xml/F066_3.0", timeStamp, 2, true);

				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0314")+"\"" + Messages.getString("MediTest.0236") + "\" "+Messages.getString("MediTest.0315"));
				td = createTemplate(dataDir +"tpl_hapa_pruefbericht_2_0.mbv",	Messages.getString("MediTest.0236"), "2.0","3000400001", "F066", "text/xml/F066_3.0", timeStamp, 3, true);
				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0318")+"\"" + Messages.getString("MediTest.0319") + "\" "+Messages.getString("MediTest.0320"));
				// The same tpl_hoerfit_2_0.mbv file is registered a second time here, under a 4000
				// id and the F073_2.0 format, so the two entries differ only in id, title and
				// format.
				td = createTemplate(dataDir +"tpl_hoerfit_2_0.mbv", Messages.getString("MediTest.0321"), "2.0","4000310001",	"F073", "text/xml/F073_2.0", timeStamp, 2, true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F073_2_0.01.type",td.getDocumentid());
				}

				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0316")+"\"" + Messages.getString("MediTest.0223") + "\" "+Messages.getString("MediTest.0317"));
				// Same screening file as above, registered again under a 4000 id for the F073_2.0
				// format; only this descriptor's id is stored, under the F073_2_0.02 key.
				td = createTemplate(dataDir +"tpl_hoerfit_screening_2_0.mbv", Messages.getString("MediTest.0223"), "2.0","4000330001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F073_2_0.02.type",td.getDocumentid());
				}
				td = createTemplate(dataDir +"tpl_hoerfit_mitTabelle_2_0.mbv", Messages.getString("MediTest.0322"), "2.0","4000340001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
			}
			System.out.println("...ok");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
