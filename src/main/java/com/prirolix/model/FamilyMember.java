/*
 * Mutable member row built in one of three ways: empty with every field null, from seven separate
 * strings, or from a JSON object. The JSON constructor reads the seven keys with optString and
 * delegates to the string constructor, so both paths fill the same fields; setters let a screen
 * change a row after it is built.
 */
package com.prirolix.model;

import org.json.JSONObject;

/**
 * One member row of the directory. Fields missing from the JSON read as "".
 */
public class FamilyMember {
	private String fmId, firstName, middleName, lastName, address, mobile, familyId;

	public FamilyMember() {
	}

	public FamilyMember(JSONObject json) {
		// The keys must follow the parameter order of the seven-string constructor; swapping two
		// would silently swap those fields, since every parameter is a String.
		this(json.optString("fm_id"), json.optString("first_name"), json.optString("middle_name"),
				json.optString("last_name"), json.optString("address"), json.optString("mobile"),
				json.optString("family_id"));
	}

	public FamilyMember(String fmId, String firstName, String middleName, String lastName, String address, String mobile, String familyId) {
		this.fmId = fmId;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.address = address;
		this.mobile = mobile;
		this.familyId = familyId;
	}

	public String getFmId() { return fmId; }
	public void setFmId(String fmId) { this.fmId = fmId; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getMiddleName() { return middleName; }
	public void setMiddleName(String middleName) { this.middleName = middleName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getFamilyId() { return familyId; }
	public void setFamilyId(String familyId) { this.familyId = familyId; }
}
