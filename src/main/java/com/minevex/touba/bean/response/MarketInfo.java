/*
 * Holds a market quote with a numeric price and change values as floats.
 */
package com.minevex.touba.bean.response;

public class MarketInfo
{
    public String market;
    public String code;
    public String name;
    public float price;
    public float changeLimit;
    public float changeExtent;
}
