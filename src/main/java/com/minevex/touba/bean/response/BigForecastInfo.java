/*
 * Holds forecast prices as text and a low and high bound as floats.
 */
package com.minevex.touba.bean.response;

public class BigForecastInfo
{
    public String price1;
    public String price2;
    public String price3;
    public int amount1;
    public float lowPrice1;
    public float highPrice1;
    public String consensusTime;
}
