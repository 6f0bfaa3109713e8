package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one stock report detail: author profile, prices, timeout flags, two chart series as
 * numeric arrays, and several lists of ChartBean entries.
 */
public class StockReportDetail extends BaseResult{

	public Detail detail;

	public class Detail {
		public String avatar;
		public String position;
		public String price1;
		public String price2;
		public String name;
		public int hasReport;
		public String workUnit;
		public String code;
		public String id;
		public String sid;
		public String reportedTimeStr;
		public String title;
		public String cid;
		public int day30TimeOut;
		public int day5TimeOut;
		public String highPrice;
		public String lowPrice;
		/**
		 * The 2D arrays may be jagged because the type does not fix row length, so check each
		 * row's length before indexing it.
		 */
		public double[][] d30Chart;
		public double[][] d5Chart;
		public String userName;
		public String content;
		
		public ArrayList<ChartBean> A;// 资产机构持仓汇总统计-T5
		public ArrayList<ChartBean> B; // 基金持仓-T5
		public ArrayList<ChartBean> C;// 陆股通持仓-T5
		public ArrayList<ChartBean> D;// 主力资金-T7
		public ArrayList<ChartBean> F;// 分类机构持仓明细
		/**
		 * items is declared as List, unlike the ArrayList fields above, so any List implementation
		 * can be assigned to it.
		 */
		public List<ChartBean> items;
	}
}
