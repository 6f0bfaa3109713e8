/*
 * Holds a real-time quote with a float changeExtent; the price is kept as a String.
 */
package com.minevex.touba.bean.response;

public class SubRealTimeResponseInfo{

	public String price;
	public String name;
	public String market;
	public float changeExtent;
	public String code;
}
