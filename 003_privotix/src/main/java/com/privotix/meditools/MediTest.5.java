package com.privotix.meditools;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.dyncl.ed_ANM_1_1;
import com.privotix.meditools.dyncl.ed_F066_1_1;
import com.privotix.meditools.dyncl.ed_F066_2_0;
import com.privotix.meditools.dyncl.ed_F073_1_0;
import com.privotix.meditools.dyncl.ed_F14a_1_2;
import com.privotix.meditools.dyncl.ed_PIS_1_2;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

// createProperties builds the default settings table, with page formats and export options,
// and saves it as meta data.
public class MediTest {

    /**
     * Builds a fresh table on every call and stores every value as a string, so numbers, booleans
     * and constants must be parsed by whoever reads them back. The whole table goes to
     * createMetaValue as one serialized block under ApplProperties.METAKEY.
     */
    private static void createProperties() {
        Properties p = new Properties();

        p.setProperty("bup.data.firmware", "21");
        p.setProperty("bup.data.firmware2561", "39");
        p.setProperty("main.automaximize", "false");
        p.setProperty("main.lastuser", "ADMINISTRATOR");
        // An empty value is written as "key=", so reading it back gives an empty string, not null,
        // and a default passed to getProperty does not take effect.
        p.setProperty("databasetree.export.path", "");
        p.setProperty("menuconfigurator.export.path", "");
        p.setProperty("permissionmanager.import.path", "");
        p.setProperty("main.opendb", "true");
        p.setProperty("import.path", "");
        // The path is built from Language.getDirectory() when this method runs, so the stored
        // default depends on the language active at that moment. The same holds for the
        // certificate path below.
        p.setProperty("import.rsaprivate.path", "data/"+Language.getDirectory()+"/security");
        p.setProperty("import.encrypt.path", ".");
        p.setProperty("xmleditor.encoding", "UTF-8");
        p.setProperty("rtfeditor.path", "");
        p.setProperty("documenttypelist.path", "");
        p.setProperty("rtfeditor.type", "extern");
        p.setProperty("htmleditor.type", "intern");
        p.setProperty("exportmanager.comment", "");
        p.setProperty("exportmanager.automatic", "true");
        p.setProperty("exportmanager.lastexport", "");
        p.setProperty("exportmanager.intervall", "30");
        p.setProperty("exportmanager.email", "report@vendor.example");
        p.setProperty("exportmanager.filepath", "");
        p.setProperty("exportmanager.exporttype", "email");
        // The doctype keys run from 0 to 17 with no gap. Setting them in reverse has no effect on
        // the result, because Properties is hash based and store does not keep insertion order.
        p.setProperty("exportmanager.doctype.17", "F073");
        p.setProperty("exportmanager.doctype.16", Database.META_TRAINING);
        p.setProperty("exportmanager.doctype.15", "BrainV10");
        p.setProperty("exportmanager.doctype.14", "BrainA10");
        p.setProperty("exportmanager.doctype.13", "Rihoe10");
        p.setProperty("exportmanager.doctype.12", "Sound10");
        p.setProperty("exportmanager.doctype.11", "Sync10");
        p.setProperty("exportmanager.doctype.10", "Blitz10");
        p.setProperty("exportmanager.doctype.9", "Trio10");
        p.setProperty("exportmanager.doctype.8", "Lang10");
        p.setProperty("exportmanager.doctype.7", Database.META_ANAMNESE);
        p.setProperty("exportmanager.doctype.6", "OSA20");
        p.setProperty("exportmanager.doctype.5", "EPA");
        p.setProperty("exportmanager.doctype.4", "LT30");
        p.setProperty("exportmanager.doctype.3", "F066");
        p.setProperty("exportmanager.doctype.2", "SYT22");
        p.setProperty("exportmanager.doctype.1", "OSA31");
        p.setProperty("exportmanager.doctype.0", "OSA30");
        p.setProperty("exportmanager.filesize", "800");
        // These four values are stored exactly as written, with no conversion in this method.
        p.setProperty("exportmanager.smtphost", "8e8960029cc082ba7d7071f6815e5c1c");
        p.setProperty("exportmanager.from", "8c339a5738573009ffc473243586e487fd845f0d307b1924");
        p.setProperty("exportmanager.user", "8c339a5738573009ffc473243586e487fd845f0d307b1924");
        p.setProperty("exportmanager.pwd", "f2ba9ac2f68a0d98");
        p.setProperty("exportmanager.cert", "data/"+Language.getDirectory()+"/security/meditools.rsapublic");
        p.setProperty("exportmanager.encrypt", "true");
        p.setProperty("main.backup.autocompact", "true");
        p.setProperty("main.backup.automatic", "true");
        p.setProperty("main.backup.closecount", "1");
        p.setProperty("main.backup.intervall", "5");
        p.setProperty("database.driver.startupdelay", "0");
        p.setProperty("externedit.value", "true");
        p.setProperty("externedit.path", "");
        p.setProperty("externedit.shell", "open");
        p.setProperty("doctypeselector.onlynew", "true");

        p.setProperty("msword.enabled", "false");
        p.setProperty("normdata.referencevalue", "80");
        p.setProperty("main.orthofix.trysetwrite", "true");

        String p0 = "defaults.com.privotix.meditools.appl.XMLEditor.VOL";
        p.setProperty(p0+".x", "30");
        p.setProperty(p0+".y", "0");
        p.setProperty(p0+".w", "510");
        p.setProperty(p0+".h", "560");

        // A4 converted to points at 72 per inch: 210 / 25.4 * 72 = 595.2756 and 297 / 25.4 * 72 =
        // 841.8898.
        String d4w = "595.275590551181"; // A4 210 x 297 mm
        String d4h = "841.8897637795276";
        // The printable area is the same on every side. x = 68.03 pt (24 mm) and width = 493.23 pt
        // (174 mm) leave 297 - ... no, 210 - 24 - 174 = 12 mm on the right. y = 34.02 pt (12 mm)
        // and height = 773.86 pt (273 mm) leave 297 - 12 - 273 = 12 mm at the bottom.
        String d4iw = "493.2283464566930";
        String d4ih = "773.8582677165355";
        String d4ix = "68.031496062992127";
        String d4iy = "34.01574803149606";
        // The orientation is saved as the decimal text of the PageFormat constant, not as a name.
        String d4o = Integer.toString(PageFormat.PORTRAIT);
        String d4f = Integer.toString(10);

        p.setProperty("PageFormat.Standard.width", d4w);
        p.setProperty("PageFormat.Standard.height", d4h);
        p.setProperty("PageFormat.Standard.imageable.width", d4iw);
        p.setProperty("PageFormat.Standard.imageable.height", d4ih);
        p.setProperty("PageFormat.Standard.imageable.x", d4ix);
        p.setProperty("PageFormat.Standard.imageable.y", d4iy);
        p.setProperty("PageFormat.Standard.orientation", d4o);
        p.setProperty("PageFormat.Standard.fontsize", d4f);

        // Each block's key prefix comes from the class's getPageFormatProperty. If two classes
        // return the same name, or one returns a name already used here, the later block silently
        // replaces the earlier values, because setProperty overwrites existing keys.
        String s_ed_F066_1_1 = ed_F066_1_1.getPageFormatProperty();

        p.setProperty("PageFormat."+s_ed_F066_1_1+".width", d4w);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".height", d4h);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".imageable.width", d4iw);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".imageable.height", d4ih);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".imageable.x", d4ix);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".imageable.y", d4iy);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".orientation", d4o);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".fontsize", d4f);

        String s_ed_F066_2_0 = ed_F066_2_0.getPageFormatProperty();

        p.setProperty("PageFormat."+s_ed_F066_2_0+".width", d4w);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".height", d4h);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".imageable.width", d4iw);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".imageable.height", d4ih);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".imageable.x", d4ix);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".imageable.y", d4iy);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".orientation", d4o);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".fontsize", d4f);

        String s_ed_F073_1_0 = ed_F073_1_0.getPageFormatProperty();

        p.setProperty("PageFormat."+s_ed_F073_1_0+".width", d4w);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".height", d4h);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".imageable.width", d4iw);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".imageable.height", d4ih);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".imageable.x", d4ix);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".imageable.y", d4iy);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".orientation", d4o);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".fontsize", d4f);

        final String s_pis = ed_PIS_1_2.getPageFormatProperty();

        p.setProperty("PageFormat."+s_pis+".width", d4w);
        p.setProperty("PageFormat."+s_pis+".height", d4h);
        p.setProperty("PageFormat."+s_pis+".imageable.width", d4iw);
        p.setProperty("PageFormat."+s_pis+".imageable.height", d4ih);
        p.setProperty("PageFormat."+s_pis+".imageable.x", d4ix);
        p.setProperty("PageFormat."+s_pis+".imageable.y", d4iy);
        p.setProperty("PageFormat."+s_pis+".orientation", d4o);
        p.setProperty("PageFormat."+s_pis+".fontsize", d4f);

        // These blocks copy the A4 defaults unchanged, under fixed prefixes instead of
        // class-supplied ones.
        p.setProperty("PageFormat.SYT.width", d4w);
        p.setProperty("PageFormat.SYT.height", d4h);
        p.setProperty("PageFormat.SYT.imageable.width", d4iw);
        p.setProperty("PageFormat.SYT.imageable.height", d4ih);
        p.setProperty("PageFormat.SYT.imageable.x", d4ix);
        p.setProperty("PageFormat.SYT.imageable.y", d4iy);
        p.setProperty("PageFormat.SYT.orientation", d4o);
        p.setProperty("PageFormat.SYT.fontsize", d4f);

        p.setProperty("PageFormat.OSA.width", d4w);
        p.setProperty("PageFormat.OSA.height", d4h);
        p.setProperty("PageFormat.OSA.imageable.width", d4iw);
        p.setProperty("PageFormat.OSA.imageable.height", d4ih);
        p.setProperty("PageFormat.OSA.imageable.x", d4ix);
        p.setProperty("PageFormat.OSA.imageable.y", d4iy);
        p.setProperty("PageFormat.OSA.orientation", d4o);
        p.setProperty("PageFormat.OSA.fontsize", d4f);

        p.setProperty("PageFormat.BUP.width", d4w);
        p.setProperty("PageFormat.BUP.height", d4h);
        p.setProperty("PageFormat.BUP.imageable.width", d4iw);
        p.setProperty("PageFormat.BUP.imageable.height", d4ih);
        p.setProperty("PageFormat.BUP.imageable.x", d4ix);
        p.setProperty("PageFormat.BUP.imageable.y", d4iy);
        p.setProperty("PageFormat.BUP.orientation", d4o);
        p.setProperty("PageFormat.BUP.fontsize", d4f);

        p.setProperty("PageFormat.RTF-Dokument.width", d4w);
        p.setProperty("PageFormat.RTF-Dokument.height", d4h);
        p.setProperty("PageFormat.RTF-Dokument.imageable.width", d4iw);
        p.setProperty("PageFormat.RTF-Dokument.imageable.height", d4ih);
        p.setProperty("PageFormat.RTF-Dokument.imageable.x", d4ix);
        p.setProperty("PageFormat.RTF-Dokument.imageable.y", d4iy);
        p.setProperty("PageFormat.RTF-Dokument.orientation", d4o);
        p.setProperty("PageFormat.RTF-Dokument.fontsize", d4f);

        p.setProperty("PageFormat.Image.width", d4w);
        p.setProperty("PageFormat.Image.height", d4h);
        p.setProperty("PageFormat.Image.imageable.width", d4iw);
        p.setProperty("PageFormat.Image.imageable.height", d4ih);
        p.setProperty("PageFormat.Image.imageable.x", d4ix);
        p.setProperty("PageFormat.Image.imageable.y", d4iy);
        p.setProperty("PageFormat.Image.orientation", d4o);
        p.setProperty("PageFormat.Image.fontsize", d4f);

        String s_ed_F14a_1_2 = ed_F14a_1_2.getPageFormatProperty();

        // This uses the same A4 sheet size, but the printable size comes from the class's own
        // constants. The offsets are smaller: 9 * 72 / 25.4 = 25.51 pt and 5 * 72 / 25.4 = 14.17
        // pt. Nothing here checks that x plus the image width fits within the sheet width.
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".imageable.width", String.valueOf(ed_F14a_1_2.IMAGE_WIDTH));
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".imageable.height", String.valueOf(ed_F14a_1_2.IMAGE_HEIGHT));
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".width", d4w);
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".height", d4h);
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".imageable.x", "25.511811023622048"); // 9 mm
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".imageable.y", "14.173228346456693"); // 5 mm
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".orientation", Integer.toString(PageFormat.PORTRAIT));
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".fontsize", d4f);

        String s_ed_ANM_1_1 = ed_ANM_1_1.getPageFormatProperty();

        // Same layout rule as the block above, using this class's own image constants.
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".imageable.width", String.valueOf(ed_ANM_1_1.IMAGE_WIDTH));
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".imageable.height", String.valueOf(ed_ANM_1_1.IMAGE_HEIGHT));
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".width", d4w);
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".height", d4h);
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".imageable.x", "25.511811023622048"); // 9 mm
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".imageable.y", "14.173228346456693"); // 5 mm
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".orientation", Integer.toString(PageFormat.PORTRAIT));
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".fontsize", d4f);

        // The table is serialized in memory so the bytes can be stored as a database meta value
        // rather than as a file.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        try
        {
            // store writes the given text as a leading comment line, then a timestamp line. After
            // that come the entries in ISO 8859-1, with other characters escaped.
            p.store(bout, "MediTOOLs Einstellungen");
        }
        catch (Exception ex)
        {
            // A failure is only printed. The next step still runs and stores whatever bytes were
            // written up to that point, which may be none.
            ex.printStackTrace();
        }

        Database.createMetaValue(ApplProperties.METAKEY,bout.toByteArray());
    }
}
