/*
 * Moves one client's personal data between a PIS XML document and a row of the CLIENTS table. A
 * fixed converter list, built in init, pairs each XML path with a column and a value type. One
 * constructor fills the converters from the document; the other fills them from the row with a
 * given CLIENTID. The insert, update and select SQL is generated from that list, so list order
 * fixes both column order and parameter positions. A client is found in the database by first
 * name, last name and birthday, and the last id found or given is kept.
 */
package com.privotix.meditools.database;

import com.privotix.meditools.documents.XMLDocument;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbPisConnector {

	/**
	 * Means no matching database row is known; returned when a lookup finds none or when an empty
	 * client is skipped.
	 */
	public static final int DbNoPisClientId = -1;
	private DbPisConnectionList _dbPisConnectionList;
	private int _dbPisClientId = DbNoPisClientId;

	/**
	 * Rejects documents whose descriptor lacks meta id PIS or the TYP_STAMMDATEN document type,
	 * both compared case-insensitively. The client id comes from the document's person descriptor,
	 * not from the database.
	 */
	public DbPisConnector(XMLDocument pisDoc) throws Exception {
		DocumentDescriptor dd = pisDoc.getDescriptor();
		if (!(dd.getMetaid().equalsIgnoreCase("PIS") && dd.getDocumenttype()
				.equalsIgnoreCase(Database.TYP_STAMMDATEN))) {
			System.err
					.println("DbPisConnector: No PIS document: " + dd);
			throw new Exception("DbPisConnector: No PIS document: " + dd);
		}

		init();
		fillValuesFromPis(pisDoc);
		_dbPisClientId = pisDoc.getPersonDescriptor().getDbPisID();
	}

	/**
	 * If no row has this CLIENTID, the converters keep the values init gave them, and the stored
	 * id is still clientID.
	 */
	public DbPisConnector(Connection connection, int clientID)
			throws SQLException {
		init();
		fillValuesFromDb(connection, clientID);
	}

	/**
	 * Order matters: insert, update and select all use list index plus one as the SQL parameter or
	 * column position. Every column name passed to getByDbRowName in this class must be registered
	 * here, since an unknown name yields null.
	 */
	private void init() {
		_dbPisConnectionList = new DbPisConnectionList();

		_dbPisConnectionList.add(new DbPisConverter("Body/Proband/Name@surname",
				"LASTNAME", DbPisConverter.Type.STRING));

		_dbPisConnectionList.add(new DbPisConverter("Body/Proband/Name@christianname",
				"FIRSTNAME", DbPisConverter.Type.STRING));

		_dbPisConnectionList.add(new DbPisConverter("Body/Proband@birthdate",
				"BIRTHDAY", DbPisConverter.Type.DATE));

		// pairs of XML sex string and the gender code stored in the database
		_dbPisConnectionList.add(new DbPisConverter("Body/Proband/Anamnese@sex",
				"GENDER", DbPisConverter.Type.INTEGER,
				new String[] { PersonDescriptor.getXmlSexString(3),
								"3", 
								PersonDescriptor.getXmlSexString(2),
								"2", 
								PersonDescriptor.getXmlSexString(1),
								"1" }));

		_dbPisConnectionList.add(new DbPisConverter(
				"Body/Proband/ChildAddress/Street@name", "STREET",
				DbPisConverter.Type.STRING));

		_dbPisConnectionList
				.add(new DbPisConverter("Body/Proband/ChildAddress/Street@no",
						"HOUSENUMBER", DbPisConverter.Type.STRING));

		_dbPisConnectionList.add(new DbPisConverter(
				"Body/Proband/ChildAddress/City@zip", "ZIPCODE",
				DbPisConverter.Type.INTEGER));

		_dbPisConnectionList.add(new DbPisConverter(
				"Body/Proband/ChildAddress/City@name", "CITY",
				DbPisConverter.Type.STRING));

		_dbPisConnectionList.add(new DbPisConverter(
				"Body/Proband/Address/Telephone@number", "TEL",
				DbPisConverter.Type.STRING));

		_dbPisConnectionList.add(new DbPisConverter(
				"Body/Proband/Address/Fax@number", "FAX", DbPisConverter.Type.STRING));

		_dbPisConnectionList.add(new DbPisConverter(
				"Body/Proband/Address/Email@address", "EMAIL",
				DbPisConverter.Type.STRING));

		_dbPisConnectionList.add(new DbPisConverter("Body/Proband/Extern@Id",
				"CUSTOMPATIENTID", DbPisConverter.Type.STRING));

	}

	/**
	 * A client counts as empty when first name, last name and birthday all have empty value
	 * strings. Id lookup, insert and update then do nothing and return DbNoPisClientId.
	 */
	private boolean isClientEmpty() {
		if (_dbPisConnectionList.getByDbRowName("FIRSTNAME").getValueString()
				.isEmpty()
				&& _dbPisConnectionList.getByDbRowName("LASTNAME")
						.getValueString().isEmpty()
				&& _dbPisConnectionList.getByDbRowName("BIRTHDAY").getValueString()
						.isEmpty()) {
			return true;
		}
		return false;
	}

	public int getDbClientId(Connection dbConnection) throws SQLException, ClassNotFoundException, IOException
	{
		if (isClientEmpty()) {
			return DbNoPisClientId ;
		}
		
		
		// -------- check if clientid exists in Client-DB --------

		PreparedStatement statement = dbConnection.prepareStatement("select CLIENTID from CLIENTS where FIRSTNAME = ? and LASTNAME = ? and BIRTHDAY = ?;");
		int dbPisID = DbNoPisClientId;
		try {
		
		_dbPisConnectionList.getByDbRowName("FIRSTNAME").set(statement, 1);
		_dbPisConnectionList.getByDbRowName("LASTNAME").set(statement, 2);
		_dbPisConnectionList.getByDbRowName("BIRTHDAY").set(statement, 3);

		ResultSet rs = statement.executeQuery();
		// Only the first row is used when several clients share the three values; with no match,
		// the stored id becomes DbNoPisClientId.
		if (rs.next()) {
			dbPisID = rs.getInt(1);				
		}
		} finally {
			statement.close();
		}
		_dbPisClientId = dbPisID;
		return _dbPisClientId;
	}
	
	public boolean isClientExistingInDb(Connection dbConnection) throws SQLException, ClassNotFoundException, IOException
	{
		// Also replaces the stored client id as a side effect of the lookup.
		if (getDbClientId(dbConnection) != DbNoPisClientId) {
			return true;
		}
		return false;
	}
	
	int insertIntoDb(Connection dbConnection) throws SQLException, ClassNotFoundException, IOException {
		if (isClientEmpty()) {
			return DbNoPisClientId ;
		}
		// ------------- insert into CLIENTS --------------

		// The insert statement is built from the db row names of the
		// connection list, e.g.
		// insert into CLIENTS (LASTNAME, FIRSTNAME, ...)
		// values
		// (?, ?, ...)

		// and a PreparedStatement is created from it, which handles the
		// db-conform syntax of String, int, null-values and the like.

		String strStatement = "insert into CLIENTS (";
		for (int ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) {
			strStatement += _dbPisConnectionList.get(ixC).getDbRowName();
			if (ixC < _dbPisConnectionList.size() - 1) {
				strStatement += ", ";
			} else {
				strStatement += ")";
			}
		}
		strStatement += " values (";
		for (int ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) {
			strStatement += "?";
			if (ixC < _dbPisConnectionList.size() - 1) {
				strStatement += ", ";
			} else {
				strStatement += ")";
			}
		}
		strStatement += ";";

		// -------- create SqlStatement

		PreparedStatement statement = dbConnection.prepareStatement(strStatement);

		// ---------------------- set values of pis to SqlStatement
		for (int ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) {
			_dbPisConnectionList.get(ixC).set(statement, ixC+1);
		}
	
		// ---------------------- execute SqlStatement on Db

		try {
			statement.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			statement.close();
		}
		
		// The new id is read back by the same name-and-birthday lookup, so if other rows share
		// those three values, whichever the query returns first is taken.
		_dbPisClientId = getDbClientId(dbConnection);
		return _dbPisClientId;
	}

	/**
	 * Overwrites every mapped column on the row whose CLIENTID is the stored id. With the twelve
	 * converters from init the statement has thirteen parameters, the last being the id.
	 */
	int updateDb(Connection dbConnection) throws SQLException, ClassNotFoundException, IOException {
		if (isClientEmpty()) {
			return DbNoPisClientId;
		}
		// ---------- update CLIENTS ---------------------

		String strStatement = "update CLIENTS set ";
		for (int ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) {
			strStatement += _dbPisConnectionList.get(ixC).getDbRowName() + "= ?";
			if (ixC < _dbPisConnectionList.size() - 1) {
				strStatement += ", ";
			} else {
				strStatement += "";
			}
		}
		strStatement += " where CLIENTID = ?";
		strStatement += ";";

		// -------- create SqlStatement
		PreparedStatement statement = dbConnection.prepareStatement(strStatement);
		try {

		// ixC is declared outside the loop because its final value, the list size, gives the
		// CLIENTID parameter position: twelve converters leave it at 12, so the id goes to
		// parameter 13.
		int ixC = 0;
		for (ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) {
			_dbPisConnectionList.get(ixC).set(statement, ixC+1);
		}

		// ---------------------- set clientid to SqlStatement
		statement.setInt(ixC+1, _dbPisClientId);

		// ---------------------- execute SqlStatement on Db
		statement.executeUpdate();
		} finally {
			statement.close();
		}
		
		return _dbPisClientId;
	}

	/**
	 * Each converter reads the value at its own XML path in the document.
	 */
	private void fillValuesFromPis(XMLDocument pisDoc) {
		for (int ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) {
			_dbPisConnectionList.get(ixC).fillFrom(pisDoc);
		}
	}

	/**
	 * Builds select LASTNAME, FIRSTNAME, ... from CLIENTS where CLIENTID = ?; result column n+1 is
	 * read back into converter n.
	 */
	private void fillValuesFromDb(Connection dbConnection, int clientID)
			throws SQLException {
		_dbPisClientId = clientID;

		String strStatement = "select ";
		for (int ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) {
			strStatement += _dbPisConnectionList.get(ixC).getDbRowName();
			if (ixC < _dbPisConnectionList.size() - 1) {
				strStatement += ", ";
			} else {
				strStatement += "";
			}
		}
		strStatement += " from CLIENTS where CLIENTID = ?";
		strStatement += ";";

		// -------- create SqlStatement
		PreparedStatement statement = dbConnection
				.prepareStatement(strStatement);

		try {
		statement.setInt(1, _dbPisClientId);
		// ---------------------- execute SqlStatement on Db
		ResultSet rs = statement.executeQuery();
		if (rs.next()) {
			for (int ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) {
				_dbPisConnectionList.get(ixC).fillFrom(rs, ixC + 1);
			}
		}
		} finally {
			statement.close();
		}
	}

	/**
	 * Writes each converter's current value back to its XML path in the given document.
	 */
	public void copyValuesIntoPis(XMLDocument pisDoc) {
		for (int ixC = 0; ixC < _dbPisConnectionList.size(); ixC++) { 
			_dbPisConnectionList.get(ixC).copyTo(pisDoc);
		}
	}

	public String getLastName() {
		return _dbPisConnectionList.getByDbRowName("LASTNAME").getString();
	}

	public String getFirstName() {
		return _dbPisConnectionList.getByDbRowName("FIRSTNAME").getString();
	}

	public Date getBirthdate() {
		return _dbPisConnectionList.getByDbRowName("BIRTHDAY").getDate();
	}

	public int getGender() {
		return _dbPisConnectionList.getByDbRowName("GENDER").getInt();
	}

	public int getDbClientId() {
		return _dbPisClientId;
	}

	/**
	 * Formats as first name, last name, birth date and the stored client id in parentheses.
	 */
	@Override
	public String toString() {
		return getFirstName() + " " + getLastName() + " " + getBirthdate()
				+ " (" + getDbClientId() + ")";
	}

}
