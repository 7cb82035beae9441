/*
 * Reads a stored result document into flat Result records and summarises them as frequency curves.
 * getResultList reads the attributes of each result element from getResults into one Result.
 * getCurve and getTrendCurve both call getResultList again and count how often each "prozent" or
 * "isi" value occurs, giving points of value and count. The header and width methods describe a
 * seven-column table, and the editor returned is the Syncboy XSL viewer.
 */
package com.privotix.meditools.documents;

import com.sun.xml.tree.ElementNode;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.bup.SyncboyXSLViewer;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.Sync10S_SyncboySetup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.utilities.sort.ExchangeSorter;

import java.awt.Point;
import java.util.Hashtable;

import org.w3c.dom.NodeList;

/**
* SyncboyDocument
**/
public class SyncboyDocument extends BUPXMLDocument {
    public SyncboyDocument() {}
    public SyncboyDocument(byte[] xml, DocumentDescriptor desc, 
                            PersonDescriptor person, Class nodeClass){
        super(xml, desc, person, nodeClass);
    }

    public DocumentEditor getEditor(PartOfModelHierarchy parentModel){
        return SyncboyXSLViewer.getInstance(parentModel, this);
    }

   public Class getSetupNodeClass(){
    return Sync10S_SyncboySetup.class;
   }
   public Result[] getResultList(){
     // An empty array, not null, is returned when getResults yields no node list, so callers can
     // loop without a check.
     Result[] list = new Result[0];
     NodeList results = getResults();
     if(results == null){
      return list;
     }
     list = new Result[results.getLength()];
     
     for (int i = 0; i < results.getLength(); i++) {
      Result r = new Result();
       r.nr = ((ElementNode)results.item(i)).getAttribute("antwortNr");
       r.isi = ((ElementNode)results.item(i)).getAttribute("isi");
       r.wertung = ((ElementNode)results.item(i)).getAttribute("wertung");
       r.seite = ((ElementNode)results.item(i)).getAttribute("seite");
       r.wdhLinks = ((ElementNode)results.item(i)).getAttribute("wdhLinks");
       r.wdhRechts = ((ElementNode)results.item(i)).getAttribute("wdhRechts");
       r.antwortzeit = ((ElementNode)results.item(i)).getAttribute("antwortzeit");
       // The flag is true only when the attribute matches the localized TRUE string of this
       // document's locale, ignoring case.
       r.ausgelassen = ((ElementNode)results.item(i)).getAttribute("ausgelassen").equalsIgnoreCase(BBUP_Setup.TRUE(getLocale()));
       r.bereich = ((ElementNode)results.item(i)).getAttribute("bereich");
       r.prozent = ((ElementNode)results.item(i)).getAttribute("prozent");
       r.klick = ((ElementNode)results.item(i)).getAttribute("klick");
       list[i] = r;
     }
      
     return list;
   }
   public Point[] getCurve(){
     Result[] list = getResultList();
     Hashtable h = new Hashtable();
     int w;
     Integer wi;
     for (int i = 0; i < list.length; i++) {
         try {
           // A missing or non-numeric percentage is counted as 0. For example, the values "50",
           // "50" and "x" give the points (50,2) and (0,1).
           w = Integer.parseInt(list[i].prozent);
         }
         catch (Exception e) {
           w = 0;
         }
         wi = new Integer(w);
         if (h.containsKey(wi)) {
             h.put(wi, new Integer(((Integer)h.get(wi)).intValue() + 1));
       }
       else {
             h.put(wi, new Integer(1));
         }
     }
     // Hashtable key order is not defined, so the points come back in no particular order, unlike
     // the sorted trend curve.
     Integer[] il = (Integer[])h.keySet().toArray(new Integer[0]);
     Point[] pl = new Point[il.length];
     for (int i = 0; i < il.length; i++) {
       pl[i] = new Point(il[i].intValue(), ((Integer)h.get(il[i])).intValue());
     }
       
     return pl;
   }
   public Point[] getTrendCurve(){
     Result[] list = getResultList();
     Hashtable h = new Hashtable();
     int w;
     Integer wi;
     for (int i = 0; i < list.length; i++) {
         try {
             w = Integer.parseInt(list[i].isi);
         }
         catch (Exception e) {
           w = 0;
         }
         wi = new Integer(w);
         if (h.containsKey(wi)) {
             h.put(wi, new Integer(((Integer)h.get(wi)).intValue() + 1));
       }
       else {
             h.put(wi, new Integer(1));
         }
     }
     Integer[] il = (Integer[])h.keySet().toArray(new Integer[0]);
     // With fewer than two distinct isi values there is no curve to draw, so an empty array is
     // returned.
     if(il.length < 2){
       return new Point[0];
     }
     // The keys are sorted with the flag false, and the points below keep that order.
     new ExchangeSorter().sort(il,false);
     Point[] pl = new Point[il.length];
     for (int i = 0; i < il.length; i++) {
       pl[i] = new Point(il[i].intValue(), ((Integer)h.get(il[i])).intValue());
     }
       
     return pl;
   }

  
    public Object[] getTableHeader(){
        // Each row pairs a localized column title with its alignment. Its seven rows match the
        // seven widths in getColumnExtensions.
        String[][] h = new String[][]{
        {Messages.getString("SyncboyDocument.0000"),"right"},
        {Messages.getString("SyncboyDocument.0001"),"right"},
        {Messages.getString("SyncboyDocument.0002"),"center"},
        {Messages.getString("SyncboyDocument.0003"),"center"},
        {Messages.getString("SyncboyDocument.0004"),"center"},
        {Messages.getString("SyncboyDocument.0005"),"center"},
        {Messages.getString("SyncboyDocument.0006"),"center"}};
      return h;
    }
    public double[] getColumnExtensions(){
      // The fractions add up to 1.0: 0.125+0.125+0.225+0.075+0.075+0.175+0.2.
      return new double[]{0.125,0.125,0.225,0.075,0.075,0.175,0.2};
    }
  
  public Object[] getLayoutObject(int nr, Result r) {
    return null;
  }
}
