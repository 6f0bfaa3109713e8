/*
 * Request body that carries the user's feedback text to the server.
 */
package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

public class FeedbackRequest extends BaseRequest{
    /**
     * 用户反馈信息
     */
    public String content;
}
