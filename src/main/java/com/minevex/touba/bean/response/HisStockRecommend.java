package com.minevex.touba.bean.response;

/**
 * Shares most fields with CashCommendStockInfo and adds isSuspension and a numeric createTime.
 * Unlike HisBigBoardForecastDetail, it is not Serializable.
 */
public class HisStockRecommend {

    // 推荐列表id
    public String id;
    // 股票名称
    public String name;
    // 股票代码
    public String code;
    // 股票市场
    public String market;
    //股票价格
    public String price;
    //推荐信息
    public String recommendInfo;
    //赞文章数
    public int  support;
    //踩文章数
    public int  nosupport;
    public int view;
    //博文主键id
    public String sid;
    //是否已经结束
    public boolean isSuspension;
    //创建时间
    public long createTime;
    //实时涨幅
    public String range;
    //实时振幅
    public String realRange;
    //沪深涨幅
    public String hsRange;
    public int xsStatu;
    //用户XS
    public String offerMoney;

    public String users;
}
