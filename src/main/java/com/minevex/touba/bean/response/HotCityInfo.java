/*
 * Holds one city entry; every field, including sort and deprecated, is stored as a String.
 */
package com.minevex.touba.bean.response;

public class HotCityInfo{

	public String sort;
	public String name;
	public String codeValue;
	public String deprecated;
	public String commonData;
	public String syscodeTypeId;
	public String fullName;
	public String parent;
}
