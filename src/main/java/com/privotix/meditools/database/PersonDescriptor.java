package com.privotix.meditools.database;

import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

import java.security.MessageDigest;
import java.sql.Date;

/**
 * Class representing a person in the database. 
 * Used for patients, trainers and doctors.
 */
public class PersonDescriptor extends Descriptor implements Comparable<Object>
{
    /**
     * These are the maximum lengths that setId and the name setters cut values to.
     */
    public static int S_ID        = 30;
    public static int S_LASTNAME  = 50;
    public static int S_FIRSTNAME = 50;

	// Gender: applies to appropriate element of patiententabelle
    public static final short NOSEX = 0;
    public static final short MALE = 1;
    public static final short FEMALE = 2;
    public static final short DIVERSE = 3;
	/*
	 * Person type:
	 *  1 in table Patient
	 *  2 in table Trainer
	 *  3 in table Doctor
	 */
	public static final short NOTYPE = 0;
    public static final short CLIENT = 1;
    public static final short TRAINER = 2;
    public static final short PHYSICIAN = 3;

    // Gender of person:
    private int _sex = NOSEX;

    // Type of person:
    private int _type = NOTYPE;

	// id of patient/trainer:
	private String _id = "";
	
    // Last name of person, e.g. lastname of patient:
    private String _lastName  = "";
    
    // First name of person:
    private String _firstName = "";
    
    // Date of birth:
    private Date _birthdate = Util.todaySQLDate();
    
    // Time stamp of creation date:
    private Date _creationdate = Util.todaySQLDate();
    
    // indicates if person is filtered
    private boolean _isFiltered = false; 
    
    // node id, see setNodeId
    private int _nodeId = 1;
    
    // store the id of the dat base that is used to remind this person in the PIS databases
    private int _dbPisId = -1; 
    
    // visibility of this person for the PIS databases
    private boolean _isVisibleForDbPis = false;
    
    /**
     * Constructor.
     */
    public PersonDescriptor()
    {
        super();        
        // New persons start as CLIENT, not NOTYPE. Their visibility for the PIS databases comes
        // from the automaticExport property.
        _type = CLIENT;
        _isVisibleForDbPis = ApplProperties.getBooleanProperty("clientsdb.automaticExport"); //$NON-NLS-1$
    }
    
    public void setId(String value)
    {
        _id = s(value,S_ID);
    }

    public void setLastName(String value)
    {
        _lastName = s(value,S_LASTNAME);
    }
    
    public void setFirstName(String value)
    {
        _firstName = s(value,S_FIRSTNAME);
    }
    
    public void setBirthdate(Date birthdate)
    {
        _birthdate = birthdate;
    }
    
    public void setBirthdate(java.util.Date birthdate)
    {
        // A null argument throws NullPointerException. The result keeps the full millisecond
        // value, including the time of day.
        _birthdate  = new Date(birthdate.getTime());
    }
    
    public void setCreationdate(Date creationdate)
    {
        _creationdate = creationdate;
    }

    
    public String getId()
    {
        return _id;
    }
    
    public String getLastName()
    {
        return _lastName;
    }
    
    public String getFirstName()
    {
        return _firstName;
    }
    
    public Date getBirthdate()
    {
        return _birthdate;
    }

    public Date getCreationdate()
    {
        return _creationdate;
    }

    
    public Integer intId()
    {
        // The default id is "", which throws NumberFormatException here, as does any non-numeric
        // id.
        return Integer.valueOf(_id);
    }
    
    //*** Gender methods ***
    /**
     * Get the sex code.  Returns one of MALE, FEMALE, DIVERSE or NOSEX
     * @return An integer representing the sex
     */
    public int getSex() {
        return _sex;
    }
    
    /**
     * Set the sex code.
     * @param sex The sex as an integer i.e. MALE
     */
    public void setSex(int sex) {
        _sex = sex;
    }

    /**
     * Gets the applicable integer code for the sex represented by the string.
     * Recognised strings are male, female and diverse. Unrecognised strings will return
     * the NOSEX integer code.
     * @param sexString The String representing the sex.
     * @return The corresponding integer code.
     */
    public static int getSexFromString(String sexString) {
        int sex = NOSEX;
        // Matching is exact and case-sensitive, so "Female" gives NOSEX. A null argument throws
        // NullPointerException.
        if (sexString.equals("female")){
            sex = FEMALE;  
        } else if (sexString.equals("male")) {  
            sex = MALE;
        } else if (sexString.equals("diverse")) {  
            sex = DIVERSE;
        }
        return sex;
    }
    
    /**
     * Get a string describing the sexId in a form suitable for Xml.
     * @param sexId An integer representing the sex
     * @return The name of the gender such as for Xml element names.
     */
    public static String getXmlSexString(int sexId) {
        // NOSEX and any unknown code give an empty string.
        String result = "";
        if (sexId == MALE) {
            result = "male";
        } else if (sexId == FEMALE) {
            result = "female";
        } else if (sexId == DIVERSE) {
            result = "diverse";
        }
        return result;
    }

    /**
     * Get a string describing this PersonDescriptor's gender in a form suitable for Xml.
     * @return A string such as used for Xml element names.
     */
    public String getXmlSexString() {
        return getXmlSexString(_sex);
    }

    public boolean isMale()
    {
        if (_sex == MALE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFemale()
    {
        if (_sex == FEMALE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDiverse()
    {
        if (_sex == DIVERSE) {
            return true;
        } else {
            return false;
        }
    }
    
    //*** person type methods ***

    /**
     * Set person's type
     * @param type Type of person, either NOTYPE, CLIENT, TRAINER, or PHYSICIAN
     */
    public void setType(int type){
    	_type = type;
    }
    /**
     * Get person's type
     * @return Type of person, either NOTYPE, CLIENT, TRAINER, or PHYSICIAN
     */
    public int getPersonType(){
    	return _type;
    }

    /**
     * Return true if this person is of type client
     */
    public boolean isClient()
    {
    	if (_type == CLIENT) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Return true if this person is of type trainer
     */
    public boolean isTrainer(){
    	if (_type == TRAINER) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Return true if this person is of type physician
     */
    public boolean isPhysician()
    {
    	if (_type == PHYSICIAN) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
 
    /**
     * Return string
     */
    public String toString() 
    {
       String result = ""; //$NON-NLS-1$
       
	   // Example: an empty last name gives "first (id)", an empty first name gives "last (id)",
	   // and otherwise "last, first (id)". Both empty give " (id)".
	   if (_lastName.equals("")) {
		   result = _firstName + " " + "(" + _id + ")";	   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	   }
	   else if (_firstName.equals("")) {
		   result = _lastName + " " + "(" + _id + ")";	   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$		
	   }
	   else {
           result = _lastName + ", " + _firstName + " " + "(" + _id + ")";	  
	   }
        
       return result;
    }
    
    //====================================================================================
    
    /**
     * Return string cut to max. length.
     * @param value   Original string value
     * @param length  Maximum string length
     * @return Result string
     */
    private String s(String value,int length)
    {
       // The value is cut to at most length characters. A null value throws NullPointerException,
       // so setId and the name setters reject null.
       int i = java.lang.Math.min(length,value.length());
       String result = value.substring(0,i);
       return result;
    }
    
    /**
     * Compare patient descriptors for equality.
     * @param o Patient descriptor to compare with
     */
   public boolean equals(Object o)
   {
       if((o == null))  return false;
       if (o == this) return true;
       // The classes must match exactly, so a subclass instance never equals a plain
       // PersonDescriptor.
       if (!o.getClass().equals(this.getClass())) {
    	   return false;
    	   }
       return equals((PersonDescriptor)o);
   }
   
   /**
    * Compare patient descriptors for equality.
    * @param pd Patient descriptor to compare with
    */
   public boolean equals(PersonDescriptor pd)
   {
       // Equality means compareTo returns 0: same last name, first name, birth date and id.
       if (this.compareTo(pd) == 0) {
    	   return true;
    	   } else {
    		   return false;
    		   }
   }
   
   /**
    * Comparator used to sort PatientDescriptors according to last
    * names, first names, birth dates and ids.
    * @param o PatientDescriptor to be compared with
    */
   public int compareTo(Object o)
   {   
       // A null argument also fails the instanceof test and throws ClassCastException.
       if (!(o instanceof PersonDescriptor)) {
    	   throw new ClassCastException();
    	   }
       
       int result = 0;

       PersonDescriptor pd = (PersonDescriptor)o; 

        // The order is last name, then first name, then birth date, then id. String comparison is
        // case-sensitive, and a null birth date throws NullPointerException.
        if(this.getLastName().compareTo(pd.getLastName()) != 0)
        {
           result = this.getLastName().compareTo(pd.getLastName());
        }
        else if(this.getFirstName().compareTo(pd.getFirstName()) != 0)
        {
           result = this.getFirstName().compareTo(pd.getFirstName());
        }
        else if(this.getBirthdate().compareTo(pd.getBirthdate()) != 0)
        {
            result = this.getBirthdate().compareTo(pd.getBirthdate());
        }
        else {
        	result = this.getId().compareTo(pd.getId());
        }
       return result;
   }
    
   public void update(MessageDigest digest)
   {
       if (_firstName != null) {
    	   // getBytes uses the platform default charset, so names with non-ASCII characters can
    	   // give different digests on different systems. Only first name, last name and birth
    	   // date are fed, in that order.
    	   digest.update(_firstName.getBytes());
		   }
       
       if (_lastName != null) {
    	   digest.update(_lastName.getBytes());
    	   }
       
       if (_birthdate != null) {
    	   digest.update(Util.dateFormat.format(_birthdate).getBytes());
    	   }
   }
   
   	/**
   	 * Returns true if Sex is set.
   	 */
   	public boolean hasSex() {
	   // Any code other than MALE, FEMALE or DIVERSE counts as unset.
	   if (isMale() || isFemale() || isDiverse()) {
		   return true;
	   } else {
		   return false;
	   }
   }

    public boolean isFiltered() {
        return _isFiltered;
    }

    public void setIsFiltered(boolean filtered) {
        this._isFiltered = filtered;
    }

    /**  
     *  Sets the Android node id. This is used to distinguish which tree this descriptor belongs to on the 
     *  Android device.
     *  Default value is 1 (root).
     */
    public void setNodeId(int nodeId) {
            this._nodeId = nodeId;      
    }
    
    public int getNodeId(){
            return this._nodeId;
    }


	public void setDbPisID(int id) {
		_dbPisId = id;
	}
	
	public int getDbPisID(){
		return _dbPisId;
	}

	public void setIsVisibleForDbPis(boolean isVisibleInCentralDb) {
		_isVisibleForDbPis = isVisibleInCentralDb;
	}
	
	public boolean isVisibleForDbPis(){
		return _isVisibleForDbPis;
	}


}
