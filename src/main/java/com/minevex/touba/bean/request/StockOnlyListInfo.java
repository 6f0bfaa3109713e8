/*
 * Request body that sends a list of stocks, each given by code and market.
 */
package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

import java.util.List;

public class StockOnlyListInfo extends BaseRequest{
    /**
     * 股票列表
     */
    public List<StockOnlyInfo> list;
}
