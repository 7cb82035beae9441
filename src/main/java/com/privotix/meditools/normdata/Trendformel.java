package com.privotix.meditools.normdata;

import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.ProgressModel;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Hashtable;

/**
 * Diese Klasse enthält Basiswerte sowie Funktionen zur Berechnung der Normalwerte.
 * Achtung: Es wird eine CSV Datei eingelesen, in der die Altersgrenzen und die Koeffizienten abgespeichert sind.
 */
public class Trendformel {
    
    /**
     * Tabelle enthält für jede Warteraumposition/Untersuchung die Koeffizienten
     * zur Berechnung der Normalwerte und Referenzwerte.
     */
    protected static Hashtable<String, float[]> coeffTable_;

    
    /**
     * Hier werden die Grenzen für die Messalter eingetragen.
     * Achtung: Wird in der Methode {@link this#initialize(ProgressModel)} mittels einlesen aktualisiert!
     */
    protected static int minAge_;
    /**
     * Hier werden die Grenzen für das Messalter eingetragen. Ein höheres Messalter wird auf diese Grenze gesetzt.
     * Achtung: Wird in der Methode {@link this#initialize(ProgressModel)} mittels einlesen aktualisiert!
     */
    protected static int maxAge_;
    
    /**
     * Gibt an, wie viele Schritte für den Fortschrittsbalken vergehen.
     * @return Anzahl der Initialisierungsschritte
     */
    public static int initSteps(){
        // One step, matching the single incProgressStep call at the end of initialize.
        return 1;
    }
    
    /**
     * Liefert die obere Gültigkeitsgrenze für das Lebensalter
     * @return 0 wenn nicht initialisiert, sonst obere Gültigkeitsgrenze für Normwertberechnung
     */
    public static int getMaxAge(){
        return maxAge_;
    }

    /**
     * Liefert die untere Gültigkeitsgrenze für das Lebensalter
     * @return 0 wenn nicht initialisiert, sonst untere Gültigkeitsgrenze für Normwertberechnung
     */
    public static int getMinAge(){
        return minAge_;
    }
     
    /**
     * Führt Setup der Klasse durch
     * @param progress
     * @throws IOException 
     */
    public static void initialize(ProgressModel progress) throws IOException {
        if(progress!=null)
            progress.setProgressLabel(Messages.getString("Trendformel.0000")); //$NON-NLS-1$
        // The table is replaced before reading. A failed read therefore leaves an empty or partly
        // filled table, not the previous one.
        coeffTable_ = new Hashtable<String, float[]>();
        	    
		InputStream stream = Trendformel.class.getResourceAsStream("Trendformel.csv");
		// The resource must sit beside this class. Its first line must be "minAge;maxAge", and
		// every following line "position;a;b;c". A missing resource gives a null stream, which the
		// reader rejects. A resource with no first line makes the split fail on null.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

		// load min and max ages
		String sp[] = reader.readLine().split(String.valueOf(';'));
		minAge_ = Integer.parseInt(sp[0]);
		maxAge_ = Integer.parseInt(sp[1]);

		try {
			for(;;) {
				String line = reader.readLine();
				if (line == null)
					break;
				// A line with fewer than four fields, an empty line included, throws
				// ArrayIndexOutOfBoundsException and ends the load. A non-numeric field throws
				// NumberFormatException.
				String tk[] = line.split(String.valueOf(';'));
				float v[] = new float[3];
				v[0] = Float.valueOf(tk[1]);
				v[1] = Float.valueOf(tk[2]);
				v[2] = Float.valueOf(tk[3]);
				
				// A repeated position key overwrites the earlier row, so the last line wins. Keys
				// are matched exactly, case and spaces included.
				coeffTable_.put(tk[0], v);
			}

		} catch (EOFException e) {
			if (coeffTable_.size() == 0)
				throw e;
		} finally {
			// Closing happens in finally, so the resource is released whether the loop ends
			// normally or by an exception.
			stream.close();
			reader.close();
		}
		
        // The progress step is only counted after a complete load. An exception skips it.
        if(progress!=null)
            progress.incProgressStep();         

    }
    
    /**
     * Berechnet den ermüdungsfreien Normalwert (Referenzwert) für das gegebene Geburtsdatum, Experimentdatum
     * für die gewünschte Warteraumposition 
     * @param position muss exakt mit dem Namen der in BBUP_Setup.xml definierten Datensammlungen übereinstimmen
     * @param birthday Geburtsdatum des Patienten
     * @param expDate Datum des Experiments
     * @return Referenzwert
     * @throws IllegalArgumentException
     * @throws NumberFormatException
     */
    public static int getReferenceValue(String position, Date birthday, Date expDate)
        throws IllegalArgumentException, NumberFormatException
    {
        int age = computeAge(birthday, expDate);
        return getReferenceValue(position, age);
    }
    
    /**
     * Berechnet den ermüdungsfreien Normalwert (Referenzwert) für das gegebene Messalter für die gewünschte Warteraumposition
     * @param pos muss exakt mit dem Namen der in BBUP_Setup.xml definierten Datensammlungen übereinstimmen
     * @param age Messalter des Patienten
     * @return Ermüdungsfreier Normwert für Warteraumposition zu gegebenem Messalter
     * @throws IllegalArgumentException wenn {@code pos} keiner Warteraumposition entspricht
     * @throws NumberFormatException
     */
    public static int getReferenceValue(String pos, int age)
        throws IllegalArgumentException, NumberFormatException
    {
        // Before initialize the table is null, and every lookup throws NullPointerException.
        float v[] = (float[])coeffTable_.get(pos);
        if(v==null)
            throw new IllegalArgumentException(Messages.getString("Trendformel.0001")+" "+pos+" "+Messages.getString("Trendformel.0002")); //$NON-NLS-1$ //$NON-NLS-2$
        // Linear trend a*age+b: with a=2.5, b=300 and age 40 it gives 400. The minimum floor is
        // applied before rounding, so the returned int is never below min.
        float r = v[0]*age+v[1];

        
        // Zusätzliche Kontrolle, ob untere Grenze erreicht wird
        int min = BBUP_Setup.getMinIsiByNormConstant(pos);
        if (r < min)
            r = min;
        
        return Math.round(r);
    }

    /**
     * Berechnet den ermüdungsfreien Normalwert (Referenzwert) für das gegebene Messalter für die gewünschte Warteraumposition
     * @param pos muss exakt mit dem Namen der in BBUP_Setup.xml definierten Datensammlungen übereinstimmen
     * @param Alter Messalter des Patienten
     * @return Referenzwert
     * @throws IllegalArgumentException wenn {@code pos} keiner Warteraumposition entspricht
     * @throws NumberFormatException
     */
    public static double getReferenceValueD(String pos, int Alter)
        throws IllegalArgumentException, NumberFormatException
    {
        float v[] = (float[])coeffTable_.get(pos);
        if(v==null)
            throw new IllegalArgumentException(Messages.getString("Trendformel.0001")+" "+pos+" "+Messages.getString("Trendformel.0002")); //$NON-NLS-1$ //$NON-NLS-2$
        // Same as getReferenceValue but unrounded, so getTargetValueD scales the exact trend
        // value.
        float r = (float) (v[0]*Alter+v[1]);

        
        // Zusätzliche Kontrolle, ob untere Grenze erreicht wird
        int min = BBUP_Setup.getMinIsiByNormConstant(pos);
        if (r < min)
            r = min;
        
        return r;
    }

    
    /**
     * Berechnet den ermüdungsfreien Normalwert (Sollwert) für das gegebene Geburtsdatum, Experimentdatum
     * für die gewünschte Warteraumposition 
     * @param position muss exakt mit dem Namen der in BBUP_Setup.xml definierten Datensammlungen übereinstimmen
     * @param birthday Geburtsdatum des Patienten
     * @param expDate Datum des Experiments
     * @return Sollwert
     * @throws IllegalArgumentException
     * @throws NumberFormatException
     */
    public static int getTargetValue(String position, Date birthday, Date expDate)
            throws IllegalArgumentException, NumberFormatException {
        int age = computeAge(birthday, expDate);
        return getTargetValue(position, age);
    }

    /**
     * Berechnet den ermüdungsfreien Normalwert (Sollwert) für das gegebene Messalter für die gewünschte Warteraumposition
     * @param pos muss exakt mit dem Namen der in BBUP_Setup.xml definierten Datensammlungen übereinstimmen
     * @param Alter Messalter des Patienten
     * Sollwert = Referenzwert * Koeffizient c
     * @return Sollwert
     * @throws IllegalArgumentException wenn {@code pos} keiner Warteraumposition entspricht
     * @throws NumberFormatException
     */
    public static int getTargetValue(String pos, int Alter)
        throws IllegalArgumentException, NumberFormatException
    {
        // The target scales the already rounded reference: with c=1.1, reference 400 gives 440.
        // getTargetValueD can differ slightly because it scales the unrounded value.
        int expected = getReferenceValue(pos, Alter);
        float v[] = (float[])coeffTable_.get(pos);
        if(v==null)
            throw new IllegalArgumentException(Messages.getString("Trendformel.0001")+" "+pos+" "+Messages.getString("Trendformel.0002")); //$NON-NLS-1$ //$NON-NLS-2$
        float r = (float) (expected*v[2]);
        
        // Zusätzliche Kontrolle, ob untere Grenze erreicht wird
        int min = BBUP_Setup.getMinIsiByNormConstant(pos);
        // The floor is applied again because a factor c below 1 can push the scaled value under
        // the minimum.
        if (r < min)
            r = min;
        
        return Math.round(r);
    }

    /**
     * Berechnet den ermüdungsfreien Normalwert (Sollwert) für das gegebene Messalter für die gewünschte Warteraumposition
     * @param pos muss exakt mit dem Namen der in BBUP_Setup.xml definierten Datensammlungen übereinstimmen
     * @param Alter Messalter des Patienten
     * @return Sollwert
     * @throws IllegalArgumentException wenn {@code pos} keiner Warteraumposition entspricht
     * @throws NumberFormatException
     */
    public static double getTargetValueD(String pos, int Alter)
        throws IllegalArgumentException, NumberFormatException
    {
        double expected = getReferenceValueD(pos, Alter);
        float v[] = (float[])coeffTable_.get(pos);
        if(v==null)
            throw new IllegalArgumentException(Messages.getString("Trendformel.0001")+" "+pos+" "+Messages.getString("Trendformel.0002")); //$NON-NLS-1$ //$NON-NLS-2$
        double r = expected*v[2];
        
        // Zusätzliche Kontrolle, ob untere Grenze erreicht wird
        int min = BBUP_Setup.getMinIsiByNormConstant(pos);
        if (r < min)
            r = min;
        
        return r;
    }

    
    /**
     * Berechnet das Normalalter für die Werte der Warteraumposition {@code pos} und den gemessenen
     * Wert {@code msvalue} 
     * (x=(y-b)/a)
     * @param pos muss exakt mit dem Namen der in BBUP_Setup.xml definierten Datensammlungen übereinstimmen
     * @param msvalue gemessener Wert (y in ms)
     * @return Normalalter
     * @throws IllegalArgumentException  wenn {@code pos} keiner Warteraumposition entspricht
     */
    public static int getNormAge(String pos, int msvalue)
        throws IllegalArgumentException
    {
        float v[] = (float[])coeffTable_.get(pos);
        if(v==null)
            throw new IllegalArgumentException(Messages.getString("Trendformel.0003")+" "+pos+" "+Messages.getString("Trendformel.0004")); //$NON-NLS-1$ //$NON-NLS-2$
        // Inverse of the trend line, without clamping to minAge_/maxAge_ or the minimum floor:
        // with a=2.5 and b=300, 400 ms gives age 40. A zero slope divides by zero, and Math.round
        // then yields Integer.MAX_VALUE, Integer.MIN_VALUE, or 0 for NaN.
        return Math.round((msvalue-v[1])/v[0]);
    }

    /**
     * Berechnet das Messalter für die Trendgeraden. Liegt das Alter unter der eingelesenen
     * Untergrenze, wird eine IllegalArgumentException geworfen; liegt es über der Obergrenze,
     * wird es auf diese gesetzt.
     * @param birthday Geburtsdatum
     * @param expDate Experimentdatum
     * @return aktuelles Alter des Patienten, höchstens maxAge_
     * @throws IllegalArgumentException wenn das Alter unter minAge_ liegt
     * @throws NumberFormatException 
     */
    public static int computeAge(Date birthday, Date expDate)
        throws IllegalArgumentException, NumberFormatException
    {
        int age = new Integer(MTUtil.computeAge(birthday, expDate)); 
        
        // Before initialize both limits are 0. Any non-negative age then passes this check and is
        // clamped to 0 below.
        if (age<minAge_)
            throw new IllegalArgumentException(Messages.getString("Trendformel.0005")+" "+age+" "+Messages.getString("Trendformel.0006")); //$NON-NLS-1$ //$NON-NLS-2$

        // Ages above the table range use the last valid age: with maxAge_ 80, an age of 85 is
        // computed as 80.
        if (age > maxAge_)
        	age = maxAge_;
        
        return age;
    }

    
}
