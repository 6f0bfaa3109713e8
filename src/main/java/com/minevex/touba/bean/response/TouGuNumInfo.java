/*
 * Adds one String field, tougus, to BaseResult.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

public class TouGuNumInfo extends BaseResult{

	public String tougus;
}
