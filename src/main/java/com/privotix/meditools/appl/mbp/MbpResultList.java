/*
 * Collects MBP result files into a list of results, one per person and start date. getMbpFileList
 * picks candidate files from a directory. addFile reads a file into a new MbpResult and merges it
 * into an existing entry when one matches; otherwise it appends it. isMbpFile holds the file-name
 * rule used by both.
 */
package com.privotix.meditools.appl.mbp;

import com.privotix.utilities.Util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class MbpResultList extends ArrayList<MbpResult> {

    private static final long serialVersionUID = 3888822924361820286L;

    /**
     * File.listFiles returns null when the path is not a directory or cannot be read, so callers
     * must handle a null array.
     */
    public static File[] getMbpFileList(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return MbpResultList.isMbpFile(pathname);
            }
        });
        return files;
    }

    /**
     * Files that fail the name check are ignored silently.
     */
    public void addFile(File file) {
        if (!MbpResultList.isMbpFile(file)) return;
        MbpResult result = new MbpResult();
        result.readFrom(file);
        boolean isExisting = false;
        for (int ixResult = 0; ixResult < size(); ixResult ++) {
            // These diagnostic prints run once per existing entry compared, so nothing is printed
            // for an empty list.
            System.out.println("Result   : " + result.getPerson() + " "
                    + Util.dateFormat.format(result.getPerson().getBirthdate()) + " / "
                    + Util.dateTimeWithSecondsFormat.format(result.getStartDate().getTime()));
            System.out.println(String.format("List[%2d] : ", ixResult) + get(ixResult).getPerson() + " "
                    + Util.dateFormat.format(get(ixResult).getPerson().getBirthdate()) + " / "
                    + Util.dateTimeWithSecondsFormat.format(get(ixResult).getStartDate().getTime()));
            // A match needs both equal person and equal start date. The first match absorbs the
            // new data, and the search stops there.
            if (result.getPerson().equals(get(ixResult).getPerson())
                    && result.getStartDate().equals(get(ixResult).getStartDate())) {
                System.out.println("   HIT");
                get(ixResult).integrate(result);
                isExisting = true;
                break;
            }
        }
        if (!isExisting) {
            add(result);
        }
    }


    //----------------------------------------------------------------------------------------------
    //
    // Private section
    //
    //----------------------------------------------------------------------------------------------
    private static boolean isMbpFile(File file) {
        // Only regular files whose name starts with "MBP_" and ends with ".csv" count. For
        // example, "MBP_01.csv" passes and "mbp_01.csv" does not.
        if (file.isFile()
                && file.getName().startsWith("MBP_")
                && file.getName().endsWith(".csv")){
            return true;
        }
        return false;
    }
}
