package com.minevex.touba.bean.response;

/**
 * xs实时推荐实体类
 */
public class TouGuRecommendInfo {
    /**
     * stock_info的id
     */
    public String sid;
    /**
     * 用户id
     */
    public String users;
    /**
     * 股票代码
     */
    public String code;
    /**
     * 股票市场
     */
    public String market;
    /**
     * 展示时间
     */
    public String displayTime;
    /**
     * 报价时间
     */
    public String quotaTime;
    /**
     * 实时涨幅
     */
    public float changeExtent;
    /**
     * 实时振幅
     */
    public float changeLimit;
    /**
     * 股票价格
     */
    public String price;
    /**
     * 股票名称
     */
    public String name;
    /**
     * 推荐信息
     */
    public String recommendInfo;
}
