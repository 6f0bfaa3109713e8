/*
 * Forecast vote with the chosen trend, position-size and best-position options, each as a string.
 */
package com.minevex.touba.bean.response;

/**
 * 预测走势投票
 */
public class ForcastTrendInfo {
    /**
     * 大盘投票选项
     */
    public String price_trend;
    public String position_control;
    /**
     * 操作仓位选项
     */
    public String best_position;
}
