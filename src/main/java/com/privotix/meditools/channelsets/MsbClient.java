/*
 * Identifies a client by first name, last name and birthday; the sex argument is not stored.
 */
package com.privotix.meditools.channelsets;

import java.util.Calendar;

public class MsbClient {

	public MsbClient(String firstName, String lastName, Calendar birthday,
			int sex) {
		_firstName=firstName;
		_lastName=lastName;
		_birthday=birthday;
		
	}

	private String _firstName;
	private String _lastName;
	private Calendar _birthday;
	
	/**
	 * After the null, identity and exact-class checks it delegates to the typed overload.
	 */
	@Override
	public boolean equals(Object other) {
        // null test
        if (other == null) return false;
        // identity test
        if (other == this) return true;      
        // class test
        if (!other.getClass().equals(this.getClass())) return false;      
        return equals((MsbClient) other);
	}
	
	/**
	 * Hashes the same three fields that equals compares, combined with multiplier 31, and treats
	 * null fields as 0.
	 */
	@Override
	public int hashCode() {
        int result = (_firstName == null) ? 0 : _firstName.hashCode();
        result = 31 * result + ((_lastName == null) ? 0 : _lastName.hashCode());
        result = 31 * result + ((_birthday == null) ? 0 : _birthday.hashCode());
        return result;
	}
	
	/**
	 * Unlike hashCode, this needs non-null names and birthday on both objects. Calendar.equals
	 * compares both the time and the calendar parameters, so the same instant in two different
	 * time zones does not match.
	 */
	public boolean equals(MsbClient other){
        if (!this._firstName.contentEquals(other._firstName)) return false;
        if (!this._lastName.contentEquals(other._lastName)) return false;
        if (!this._birthday.equals(other._birthday)) return false;
        return true;
	}
	
	
	
	

}
