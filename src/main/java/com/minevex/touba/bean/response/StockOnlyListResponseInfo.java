/*
 * Live quote for one stock code, with rise and amplitude as floats plus the quote time.
 */
package com.minevex.touba.bean.response;

public class StockOnlyListResponseInfo {
    /**
     * 股票代码
     */
    public String code;
    /**
     * 实时涨幅
     */
    public float changeExtent;
    /**
     * 实时振幅
     */
    public float changeLimit;
    /**
     * 报价时间
     */
    public String quotaTime;
}
