package com.privotix.meditools.database;

import com.privotix.meditools.documents.XMLDocument;
import com.privotix.utilities.Util;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.w3c.dom.Attr;

/**
 * the class maps a column of an SQL table to an attribute of a PIS xml document
 * and converts the value in both directions
 *
 */
public class DbPisConverter {
    //--- private members ---
    private String _dbRowName = null;
    private Type _type = Type.NONE;
    private String _pisTag = null;
    private String _strValue = null;
    /**
     * Entries come in pairs: even index holds the XML value, the following odd index holds the
     * matching DB value. An odd trailing entry is never read by either conversion loop.
     */
    private String[] _converter = null;    // 1. string: xml value; 2. string: db value; ...;
    
	public static enum Type
	{
		NONE,
		BOOLEAN,
		BYTE,
		INTEGER,
		DOUBLE,
		STRING,
		DATE,
		DATETIME,
		TIME,
		BLOB
	}
    
    /*
    CHAR(n) 		    String
    VARCHAR(n) 		    String  
    LONGVARCHAR 		String 
    BIT 			    boolean
    DECIMAL(p,s) 		BigDecimal
    NUMERIC(p,s) 		BigDecimal
    TINYINT 		    int
    SMALLINT 		    int 
    INTEGER 		    int 
    REAL 			    double
    FLOAT(m,d) 		    double
    DOUBLE PRECISION 	double
    BINARY(n) 		    byte[] 
    VARBINARY(n) 		byte[] 
    LONGVARBINARY(n) 	byte[] 
    DATE 			    java.sql.Date
    TIME 			    java.sql.Time
    TIMESTAMP 		    java.sql.Timestamp 
    NULL 			    null    
     */
    
	/**
	 * Constructor
	 * @param pisTag the attribute name in the PIS data base
     * @param dbRowName the column name in the SQL database 
	 * @param type {@link Type}
     * @param converter used to convert pis tag values to db values and vice versa
	 */
	public DbPisConverter(String pisTag, String dbRowName, Type type, String[] converter)
	{
		_type = type;
		_pisTag = pisTag;
        _dbRowName = dbRowName;
        _converter = converter;
	}

    /**
     * Constructor
     * @param pisTag the attribute name in the PIS data base
     * @param dbRowName the column name in the SQL database 
     * @param type {@link Type}
     */
    public DbPisConverter(String pisTag, String dbRowName, Type type)
    {
        _type = type;
        _pisTag = pisTag;
        _dbRowName = dbRowName;
    }

    /**
     * @return Column name
     */
    public String getDbRowName()
    {
    	return _dbRowName;
    }
    
    /**
     * reads the column value stored in the current record
     * @param ix column index starting with 1
     * @throws SQLException
     */
    public void fillFrom(final ResultSet rs, int ix) throws SQLException {
        // The types without a case leave _strValue as it was, so a value from an earlier record
        // stays in place.
        switch (_type) {
        case BOOLEAN:
        	_strValue = Boolean.toString(rs.getBoolean(ix));
            break;
        case INTEGER:
        	_strValue = Integer.toString(rs.getInt(ix));
            break;
        case DOUBLE:
        	_strValue = Double.toString(rs.getDouble(ix));
            break;
        case STRING:
            _strValue = Database.getString(ix,rs);
            break;
        case DATE:
            Date date = rs.getDate(ix);
            _strValue = date != null ? Util.dateFormat.format(date) : null;
            break;
        case DATETIME:
        case TIME:
		case BLOB:
		case BYTE:
		case NONE:
		default:
			break;
        }
    }
    
    public boolean getBool()
    {
    	// Any value other than "true" (ignoring case), including null, reads as false.
    	return Boolean.parseBoolean(_strValue);
    }

    public int getInt()
    {
    	return Integer.parseInt(_strValue);
    }

    public double getDouble()
    {
    	return Double.parseDouble(_strValue);
    }
    
    public String getString()
    {
    	return _strValue;
    }
    
    public Date getDate()
    {
    	Date d = new Date(Util.parseDate(_strValue).getTime());
    	return d;
    }
    
    public void set(PreparedStatement ps, int ix) throws SQLException 
    {
    	try
		{
	        switch (_type) {
	        case BOOLEAN:
	        	System.err.println(String.format("DbPisConnection.set BOOL : row: %15s   tag: %30s   v=%s",_dbRowName, _pisTag, _strValue));
	            ps.setBoolean(ix,Boolean.parseBoolean(_strValue));
	            break;
	        case INTEGER:
	        	try
	    		{
		            // A non-numeric or null value is stored as SQL NULL instead of failing the
		            // statement.
		            ps.setInt(ix,Integer.parseInt(_strValue));
	    		}
	    		catch (NumberFormatException ex)
	    		{
	    			ps.setNull(ix,Types.INTEGER);
	    		}
	            break;
	        case DOUBLE:
	        	try
	    		{
	        		// A non-numeric value is stored as SQL NULL.
	        		ps.setDouble(ix,Double.parseDouble(_strValue));
	    		}
	    		catch (NumberFormatException ex)
	    		{
	    			ps.setNull(ix,Types.DOUBLE);
	    		}
	            break;
	        case STRING:
	            ps = Database.setString(ix, _strValue, ps);
	            break;
	        case DATE:
	        	try
	    		{
		        	Date d = new Date(Util.parseDate(_strValue).getTime());
                    // getYear counts from 1900, so this checks the year is at most 2100. It is
                    // checked only with assertions enabled, and an AssertionError is an Error, so
                    // neither catch block here stops it.
                    assert(d.getYear() <= 200);
			        ps.setDate(ix,d);
	    		}
	    		catch (Exception ex)
	    		{
	    			// unparseable date: store a fixed fallback date
	    			Date d = new Date(0, 1, 1);
		            // The deprecated constructor counts years from 1900 and months from 0, so this
		            // writes 1 February 1900.
		            ps.setDate(ix,d);
	    		}
	            break;
	        case DATETIME:
		    	break;
	        case TIME:
		    	break;
			case BLOB:
			case BYTE:
			case NONE:
			default:
				break;
	        }
		}
		catch (Exception e)
		{
        	System.err.println(String.format("DbPisConnection.set ERROR : row: %15s   tag: %30s   v=%s",_dbRowName, _pisTag, _strValue));
			e.printStackTrace();
			// The try body throws only SQLException or unchecked exceptions, so this rethrow fits
			// the throws clause.
			throw e;
		}
    }
    
    /**
     * reads a column value from a pis xml document and stores the value in this class
     * @param doc
     */
    public void fillFrom(final XMLDocument doc)
    {
    	try
		{
	    	// If the path yields null or a node that is not an Attr, the exception is logged and
	    	// _strValue keeps its previous value.
	    	Attr a = (Attr)doc.getNodeByPath(_pisTag);
	    	_strValue = a.getValue();
	    	if (_converter != null)
			{
		    	int ixConv = 0;
				// The loop does not stop at a match, so a later pair whose XML value equals the
				// new DB value is applied as well. Matching ignores case.
				for (; ixConv < _converter.length - 1; ixConv +=2)
				{
					if (_converter[ixConv].equalsIgnoreCase(_strValue))
					{
						_strValue = _converter[ixConv+1];
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("error: " + doc.getPersonDescriptor().getFirstName() + " " + doc.getPersonDescriptor().getLastName() + ", birth:" + doc.getPersonDescriptor().getBirthdate() + ", creation:" + doc.getDescriptor().getCreationdate());
			e.printStackTrace();
		}
    }
    
    /**
     * writes the column value stored in this class to a pis document
     * @param doc
     */
    public void copyTo(final XMLDocument doc)
    {
    	try
		{
	    	// A null value is written as an empty attribute.
	    	String strValue = _strValue!=null ? _strValue : "";
	    	if (_converter != null)
			{
		    	int ixConv = 1;
				// This is the reverse lookup: the odd entries are matched and replaced by the
				// preceding even entry. The result goes to a local, so _strValue is not changed.
				for (; ixConv < _converter.length; ixConv +=2)
				{
					if (_converter[ixConv].equalsIgnoreCase(strValue))
					{
						strValue = _converter[ixConv-1];
					}
				}
			}
        	doc.setAttribute(_pisTag, strValue);
		}
		catch (Exception e)
		{
			System.err.println("error: " + doc.getPersonDescriptor().getFirstName() + " " + doc.getPersonDescriptor().getLastName() + ", birth:" + doc.getPersonDescriptor().getBirthdate() + ", creation:" + doc.getDescriptor().getCreationdate());
			e.printStackTrace();
		}
    }

	/**
	 * used to get value of the column string value for debug purposes
	 * @return the column value in its string representation
	 */
	public String getValueString()
	{
		return _strValue;
	}
}
