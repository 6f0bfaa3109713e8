/*
 * Holds one question entry about a stock, with its author, participant total and state.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

public class JieGuQuestion extends BaseResult {
    public int id;
    public String content;
    public int stockId;
    public String time;
    public int total;
    public int userId;
    public String username;
    /**
     * selfJoin and selfCreate are booleans here, unlike the String fields of the same names in
     * AnswearInfo.
     */
    public boolean selfJoin;// "false",
    public boolean selfCreate;// "false",
    public String stockCode;
    public String stockName;
    public String stockMarket;
    public int state;
    public String avatar;
}
