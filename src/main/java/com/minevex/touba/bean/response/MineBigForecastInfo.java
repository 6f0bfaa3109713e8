/*
 * Holds one stock quote. Prices are floats, while amount, volume and the change fields are kept as
 * Strings.
 */
package com.minevex.touba.bean.response;

public class MineBigForecastInfo
{
    /**
     * market is a String even though the sample value shown is a number.
     */
    public String market;// 1,
    public String code;// "",
    public String name;// "上证指数",
    public String amount;// 10000000000,
    public float highPrice;// 3431.72,
    public float closePrice;// 3418,
    public String volume;// 200000000,
    public float lowPrice;// 3403.82,
    public String changeLimit;// 7.86
    public String changeExtent;// 7.86
    public float price;// 7.86
    public float openPrice;// 7.86 今日开盘价,
    public String totalVol;// "100" 交易量
    public String quotaTime;// "100" 交易时间戳
}
