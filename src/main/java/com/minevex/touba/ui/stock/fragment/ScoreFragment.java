/*
 * Shows one history summary from a serialized HisScore in the arguments under "hisScore": it fills
 * the count, money and success-rate texts and turns the rate into the sweep angle of a circular
 * drawing.
 */
package com.minevex.touba.ui.stock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.bean.response.HisScore;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.DrawView;

public class ScoreFragment extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_score, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		HisScore hisScore = (HisScore)getArguments().getSerializable("hisScore");
		TextView tv_stock_count = (TextView)view.findViewById(R.id.tv_stock_count);
		tv_stock_count.setText(hisScore.detail.num + "次");
		
		TextView tv_stock_money = (TextView)view.findViewById(R.id.tv_stock_money);
		tv_stock_money.setText(hisScore.detail.totalMoney + "元");
		
		TextView tv_success_rate = (TextView)view.findViewById(R.id.tv_success_rate);
		// The success rate is numSuccess over num, scaled by 100f and rounded to a whole percent.
		int successRate = Math.round(hisScore.detail.numSuccess / hisScore.detail.num * 100f);
		tv_success_rate.setText(successRate + "%");
		
		DrawView circle = (DrawView) view.findViewById(R.id.pie_chart);
		// Maps the percent to degrees of a full circle, e.g. 75% gives 75 * 360 / 100 = 270
		// degrees.
		float angle = successRate * 360f / 100f;
		circle.setSweepAngle(angle);
		
	}
	
}
