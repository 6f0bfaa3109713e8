/*
 * Request body that identifies a viewed item by rid together with a numeric type.
 */
package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 投顾查阅实体类
 */
public class ViewHasCheckedInfo extends BaseRequest {
	public String rid;
    /**
     * 类型
     */
    public int type;

    public ViewHasCheckedInfo() {
        super();
    }
}
