package com.minevex.touba.bean.response;

import java.io.Serializable;

/**
 * 猜大盘详情实体类
 */
public class HisBigBoardForecastDetail implements Serializable {
    /**
     * Keep this value fixed. Changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String id;// 消息id
    public int sid;// 主持人id
    public int location;// 是否存在地址
    /**
     * The _str fields hold times as text, not as parsed date values.
     */
    public String consensus_time_str;// 盘前共识的明日开盘预测价对应datetime
    public String price1;// a级盘前参与人
    public String price2;// b级盘前参与人
    public String price3;// c级盘前参与人
    public String username;// 用户名
    public String position;// 头衔
    public String title;// 主贴题目
    public String reported_time_str;// 写主贴的datetime
    public String avatar;// 主持人的头像
    public int uid;
    public String workUnit;// 单位
    public boolean is_do_vote;// 盘前共识是否回复
    public String vote;
    public String extDTO_best_position;// 主持人最终给出的最佳操作选项
    public String extDTO_position_control;// 操作共识选项
    public String extDTO_price_trend;// 盘前大盘预测共识选项

}
