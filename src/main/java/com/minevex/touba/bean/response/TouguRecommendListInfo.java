/*
 * One adviser recommendation in a list. The display time, id and the support, opposition and view
 * counts are kept as strings. It also holds the adviser's name, title, employer, avatar and
 * numeric user id.
 */
package com.minevex.touba.bean.response;

/**
 * 投顾推荐列表实体类
 */
public class TouguRecommendListInfo {
    /**
     * 展示时间
     */
    public String displayTime;
    /**
     * 推荐列表id
     */
    public String id;
    /**
     * 赞数量
     */
    public String support;
    public String nosupport;
    /**
     * 推荐信息
     */
    public String recommendInfo;
    /**
     * 浏览量
     */
    public String view;
    public String offerMoney;
    /**
     * 用户名
     */
    public String userName;
    /**
     * 职位
     */
    public String position;
    /**
     * 工作单位
     */
    public String workUnit;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 用户id
     */
    public int userId;
}
