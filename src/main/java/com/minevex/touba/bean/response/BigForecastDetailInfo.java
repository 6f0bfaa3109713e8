/*
 * Response bean with the share for each opening-trend option, a to g, and for each position-size
 * option, a to c. It also holds the best position as text.
 */
package com.minevex.touba.bean.response;

/**
 * 猜大盘详情实体类
 */
public class BigForecastDetailInfo {
    /**
     * 高开概率
     */
    public int price_trend_a;
    /**
     * 低开概率
     */
    public int price_trend_b;
    /**
     * 大幅低开概率
     */
    public int price_trend_c;
    /**
     * 大幅高开概率
     */
    public int price_trend_d;
    public int price_trend_e;
    /**
     * 收平概率
     */
    public int price_trend_f;
    /**
     * 收涨概率
     */
    public int price_trend_g;
    /**
     * 重仓操作概率
     */
    public int position_control_a;
    /**
     * 中仓操作概率
     */
    public int position_control_b;
    /**
     * 轻仓操作概率
     */
    public int position_control_c;
    /**
     * 最佳操作
     */
    public String best_position;
}
