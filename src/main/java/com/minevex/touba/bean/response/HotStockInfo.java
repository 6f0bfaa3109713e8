/*
 * Holds one stock quote. Every field is a String, including numeric ones such as price, volume and
 * quotaTime, so callers must parse them before doing arithmetic.
 */
package com.minevex.touba.bean.response;

public class HotStockInfo
{
    public String cid;// 1,
    public String code;// "",
    public String name;// "上证指数",
    public String market;// "SH",
    public String price;// "3007",
    /**
     * The sample shows a bare number, but the field is a String.
     */
    public String value;// 6101474080,
    public String day5;// "",
    public String totalVol;// 257,
    /**
     * The sample is a large integer count, stored as text.
     */
    public String quotaTime;// 1452849937000,
    public String amount;
    public String closePrice;// 3418,
    public String sid;// 3,
    public String changeExtent;// 数据涨跌幅
    public String changeLimit;// 数据涨跌
    public String volume;// 累计成交量
    public String openPrice;// 今日开盘价
    public String lowPrice;
    public String highPrice;
    public String totalVolume;// "100" 交易量
}
