/*
 * Holds one answer or question entry with its stock, its author and counts as plain public fields,
 * adding them to whatever BaseResult carries.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

public class AnswearInfo extends BaseResult {
    public String cid;
    public String content;
    public String id;
    /**
     * selfCreate and selfJoin are Strings here, so callers compare text such as "false" rather
     * than test a boolean.
     */
    public String selfCreate;// "false",
    public String selfJoin;// "false",
    public int state;
    public String stockCode;
    public String stockId;
    public String stockMarket;
    public String stockName;
    public String time;
    public int total;
    public String type;
    public String userId;
    public String username;
    public String avatar;
}
