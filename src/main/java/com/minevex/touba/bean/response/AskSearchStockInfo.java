/*
 * Holds one stock search hit as public fields and can be serialized with standard Java
 * serialization.
 */
package com.minevex.touba.bean.response;

import java.io.Serializable;

public class AskSearchStockInfo implements Serializable
{
    /**
     * A fixed serialVersionUID keeps saved instances loadable after compatible field changes;
     * changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    public int id; // 1,
    public String code; // "",
    public String name; // "上证指数",
    public String market; // "SH"
    
    public int cid; // 1,
    public String price; // "3102"
    public String value; // "3102"
    public String day5; // "",
    public String day30; // "",
    public String closePrice; // 1
}
