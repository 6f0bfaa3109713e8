/*
 * Historical record result: BaseResult's fields plus a Detail with the recommendation count, the
 * total money and the average rise percentage.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

import java.io.Serializable;

/**
 * 历史战绩实体类
 */
public class HisScore extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1309555829712767435L;

    public Detail detail;

    /**
     * Inner class, not static, so each Detail is created through and tied to an enclosing
     * HisScore.
     */
    public class Detail implements Serializable{
        /** 推荐个数 */
        public int num;
        /**  股票总金额 */
        public String totalMoney;
        /**  股票平均上涨比例百分比 */
        public float numSuccess;
        /**  保留字段 */
        public String name;

    }
    
}
