/*
 * Request item naming one stock by its code and its market.
 */
package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

public class StockOnlyInfo extends BaseRequest{
    /**
     * 股票代码
     */
    public String code;
    /**
     * 市场
     */
    public String market;
}
