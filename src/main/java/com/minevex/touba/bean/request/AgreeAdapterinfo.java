/*
 * Request body that adds a cid and a value to BaseRequest's fields.
 */
package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

public class AgreeAdapterinfo extends BaseRequest{
	public String cid;
	public String value;
    public AgreeAdapterinfo(){
    	super();
    }
}
