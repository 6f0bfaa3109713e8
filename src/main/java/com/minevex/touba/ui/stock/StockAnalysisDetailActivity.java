/*
 * Shows one analyst's stock forecast report together with a list of that analyst's reports on the
 * same stock. onCreate reads a TouguIdea from the intent, and getDatas fires two requests whose
 * responses come back through requestSuccess, told apart by request code. The detail response
 * fills the header, viewpoint and chart-item fields via refreshViews; the record response fills or
 * hides the history list. Tapping a history row runs getDatas again with that row's idea, so the
 * page and its history both reload. reportDetailData holds the last parsed detail, and onItemClick
 * compares against it.
 */
package com.minevex.touba.ui.stock;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.ChartBean;
import com.minevex.touba.bean.response.StockReportDetail;
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.DateUtils;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.view.OverScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class StockAnalysisDetailActivity extends BaseGestureActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ImageButton title_back;//返回
	private TextView title_content;//标题
	private TextView name;//分析师姓名
	private TextView company;//公司
	private TextView position;//职位
	private TextView time;//报告时间
	private TextView stock_name;//股票名称
	private TextView tv_short_line_price;//短期目标价
	private TextView tv_long_line_price;//长期目标价
	private ImageView photo;//分析师头像
	//图表的选择
	private TextView tv_industry_idea;//行业观点
	private TextView tv_short_line;//短线看法
	private TextView tv_long_line;//长线看法
	private TextView tv_good_news;//利多情况
	private TextView tv_bad_news;//利空分析
	
	private TextView tv_my_idea_title;//我的观点标题
	private TextView tv_my_idea_content;//我的观点内容
	
	private LinearLayout container_analysis_record;//预测分析记录的容器
	private ListView analysis_record_list;//预测分析记录列表
	private AnalysisRecordAdapter adapter;
	
	private StockReportDetail reportDetailData;//预测分析详情数据
	
	private TextView tv_analysis_record;//预测分析记录的标题
	
	/**
	 * The two codes must differ because both responses arrive in the same requestSuccess callback.
	 */
	private final int REQUEST_ANALYSIS_DATA =1111;
	private final int REQUEST_ANALYSIS_RECORD_LIST =2222;

	private OverScrollView scrollView;
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_analysis_detail);
		initViews();
		// The intent must carry the idea under "touguidea". Its id, sid and uid drive both
		// requests.
		TouguIdea ideaInfo = getIntent().getParcelableExtra("touguidea");
		getDatas(ideaInfo);
	}
	
	private void initViews() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content =(TextView)findViewById(R.id.title_content); 
		name = (TextView) findViewById(R.id.name);
		company = (TextView) findViewById(R.id.company);
		position = (TextView) findViewById(R.id.position);
		time = (TextView) findViewById(R.id.time);
		stock_name = (TextView) findViewById(R.id.stock_name);
		tv_short_line_price = (TextView) findViewById(R.id.tv_short_line_price);
		tv_long_line_price = (TextView) findViewById(R.id.tv_long_line_price);
		photo = (ImageView) findViewById(R.id.photo);
		tv_industry_idea = (TextView) findViewById(R.id.tv_industry_idea);
		tv_short_line = (TextView) findViewById(R.id.tv_short_line);
		tv_long_line = (TextView) findViewById(R.id.tv_long_line);
		tv_good_news = (TextView) findViewById(R.id.tv_good_news);
		tv_bad_news = (TextView) findViewById(R.id.tv_bad_news);
		tv_my_idea_title = (TextView) findViewById(R.id.tv_my_idea_title);
		tv_my_idea_content = (TextView) findViewById(R.id.tv_my_idea_content);
		container_analysis_record = (LinearLayout) findViewById(R.id.container_analysis_record);
		analysis_record_list = (ListView) findViewById(R.id.analysis_record_list);
		analysis_record_list.setOnItemClickListener(this);
		
		tv_analysis_record = (TextView) findViewById(R.id.tv_analysis_record);
		
		scrollView = (OverScrollView) findViewById(R.id.myScrollView);
	}
	
	private void getDatas(TouguIdea ideaInfo) {
		// The detail is fetched by the report id alone, while the history is fetched by sid and
		// uid.
		String url = UriUtil.getMyStockAnalysisUri(ideaInfo.id);
		requestHttpData(url, REQUEST_ANALYSIS_DATA);
		String recordUrl = UriUtil.getMyStockAnalysisRecordUri(ideaInfo.sid, ideaInfo.uid);
		requestHttpData(recordUrl, REQUEST_ANALYSIS_RECORD_LIST);
	}
	
	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (requestCode == REQUEST_ANALYSIS_DATA) {
			// reportDetailData is replaced even when parsing yields null, and in that case the
			// next row tap always reloads.
			reportDetailData = ResponseParser.getStockReportDetail(data);
			if (reportDetailData!=null && reportDetailData.detail!=null) {
				refreshViews(reportDetailData.detail);
			}
		}else if (requestCode == REQUEST_ANALYSIS_RECORD_LIST) {
			List<TouguIdea> datas = ResponseParser.getTouGuIdeaList(data);
			// A null list hides the whole history section. The adapter is built once and later
			// responses only swap its data, so the ListView keeps the same adapter.
			if (datas!=null) {
				container_analysis_record.setVisibility(View.VISIBLE);
				if (adapter==null) {
					adapter = new AnalysisRecordAdapter(this, datas);
					analysis_record_list.setAdapter(adapter);
				}else {
					adapter.setDatas(datas);
				}
			}else {
				container_analysis_record.setVisibility(View.GONE);
			}
		}
	}
	private void refreshViews(StockReportDetail.Detail detail) {
		title_content.setText(detail.userName+"的预测分析");
		name.setText(detail.userName);
		company.setText(detail.workUnit);
		position.setText(detail.position);
		time.setText(detail.reportedTimeStr);
		stock_name.setText(detail.name+"("+detail.code+")");
		tv_short_line_price.setText(detail.price1);
		tv_long_line_price.setText(detail.price2);
		// The analysis_record string is a format with one slot, filled with the analyst's name.
		tv_analysis_record.setText(String .format(getString(R.string.analysis_record), detail.userName));
		//观点
		if (TextUtils.isEmpty(detail.title)) {
			tv_my_idea_title.setText(getString(R.string.no_idea_title));
		} else {
			tv_my_idea_title.setText(detail.title);
		}
		if (TextUtils.isEmpty(detail.content)) {
			tv_my_idea_content.setText(getString(R.string.no_idea_content));
		} else {
			tv_my_idea_content.setText(detail.content);
		}
		//头像
		String imageUrl = UriUtil.getUserPhoto() +detail.avatar;
		ImageLoader.getInstance().displayImage(imageUrl, photo, MyApplication.getInstance().initDisplayImageOptions(R.drawable.user_photo_default, new RoundedBitmapDisplayer(DimensionPixelUtil.dip2px(this, 20))));
		
		// items must be non-null. Each item's type picks the field it fills: A industry view, B
		// short line, C long line, D good news, each from keyName. F fills bad news from
		// strBigVal, but only when keyType is A. A later item of the same type overwrites an
		// earlier one, and unmatched types are ignored.
		for (int i = 0; i < detail.items.size(); i++) {
			ChartBean chartBean = detail.items.get(i);
			if (chartBean.type.equalsIgnoreCase("A")) {
				tv_industry_idea.setText(chartBean.keyName);
			}else if (chartBean.type.equalsIgnoreCase("B")) {
				// Only a keyName of 涨 gives the orange 涨 badge. Any other value, including an
				// empty one, shows 跌 on green; the long-line branch below follows the same rule.
				if (chartBean.keyName.equalsIgnoreCase("涨")) {
					tv_short_line.setText("涨");
					tv_short_line.setBackgroundResource(R.drawable.bg_round_corner_orange_solid);
				}else {
					tv_short_line.setText("跌");
					tv_short_line.setBackgroundResource(R.drawable.bg_round_corner_green_solid);
				}
			}else if (chartBean.type.equalsIgnoreCase("C")) {
				if (chartBean.keyName.equalsIgnoreCase("涨")) {
					tv_long_line.setText("涨");
					tv_long_line.setBackgroundResource(R.drawable.bg_round_corner_orange_solid);
				}else {
					tv_long_line.setText("跌");
					tv_long_line.setBackgroundResource(R.drawable.bg_round_corner_green_solid);
				}
			}else if (chartBean.type.equalsIgnoreCase("D")) {
				tv_good_news.setText(chartBean.keyName);
			}else if (chartBean.type.equalsIgnoreCase("F") && chartBean.keyType.equalsIgnoreCase("A")) {
				tv_bad_news.setText(chartBean.strBigVal);
			}
		}
		//滚动到顶部
		scrollView.scrollTo(0, scrollView.getChildAt(0).getPaddingTop());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each history row shows only the report time, formatted by DateUtils with 分析 appended.
	 */
	private class AnalysisRecordAdapter extends BaseAdapter<TouguIdea>{

		public AnalysisRecordAdapter(Context context,
				List<TouguIdea> mDatas) {
			super(context, mDatas);
		}

		@Override
		protected int getResourceId(int Position) {
			return R.layout.layout_analysis_record_item;
		}

		@Override
		protected void setViewData(View convertView, int position) {
			TouguIdea data = mDatas.get(position);
			TextView tv_analysis_time = ViewHolder.get(convertView, R.id.tv_analysis_time);
			tv_analysis_time.setText(DateUtils.getDateString(data.reportedTime)+"分析");
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a row for a different report than the one shown triggers a reload; if no detail has
		// loaded yet, any row does. The comparison needs the row's id to be non-null.
		TouguIdea analysisIdea = adapter.getItem(position);
		if (reportDetailData == null || reportDetailData.detail == null || !analysisIdea.id.equals(reportDetailData.detail.id)) {
			//可以请求数据
			getDatas(analysisIdea);
		}
	}
}
