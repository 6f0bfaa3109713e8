/*
 * Adds a single text detail to what BaseResult carries.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

public class ShareInfo extends BaseResult {
	public String detail;
}
