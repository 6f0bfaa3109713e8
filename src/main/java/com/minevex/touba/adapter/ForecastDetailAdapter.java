/*
 * Fills forecast reply rows from the list held by the base adapter. Each row shows the user name,
 * title, report time, work unit and position, three forecast prices and a round avatar.
 * refreshData swaps in a new list through setDatas.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.ForecastDetailListInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ForecastDetailAdapter extends BaseAdapter<ForecastDetailListInfo> {

	private List<ForecastDetailListInfo> data;
	
	public ForecastDetailAdapter(Context context,
			List<ForecastDetailListInfo> mDatas) {
		super(context, mDatas);
	}
	
	public void refreshData(List<ForecastDetailListInfo> data){
		
		setDatas(data);
		
	}

	@Override
	protected int getResourceId(int Position) {
		
		return R.layout.layout_reply_listitem;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		
		ForecastDetailListInfo info = mDatas.get(position);
		
	    // The forecast block of the reply layout is made visible for every row this adapter binds.
	    LinearLayout llyt_forecast_detail = (LinearLayout) ViewHolder.get(convertView, R.id.llyt_forecast_detail);
		llyt_forecast_detail.setVisibility(View.VISIBLE);
		
		TextView nameTextView = (TextView) ViewHolder.get(convertView, R.id.tv_user_name);
		TextView timeTextView = (TextView) ViewHolder.get(convertView, R.id.tv_user_time);
		TextView positionTextView = (TextView) ViewHolder.get(convertView, R.id.tv_user_position);
		TextView closeTextView = (TextView) ViewHolder.get(convertView, R.id.tv_forecast_shoupan);
		TextView highTextView = (TextView) ViewHolder.get(convertView, R.id.tv_forecast_high);
		TextView lowTextView = (TextView) ViewHolder.get(convertView, R.id.tv_forecast_low);
		ImageView photoImageView = (ImageView) ViewHolder.get(convertView, R.id.iv_user_photo);
		TextView contentTextView = (TextView) ViewHolder.get(convertView, R.id.tv_user_content);
		
		nameTextView.setText(info.userName);
		contentTextView.setText(info.title);
		timeTextView.setText(info.reportedTimeStr);
		
		// Work unit and position appear only when both are present, joined by two spaces.
		// Otherwise the text is cleared, so a recycled row does not keep an old value.
		if (info.workUnit != null && info.position != null) {
			
		    positionTextView.setText(new StringBuilder(info.workUnit).append("  ").append(info.position).toString());
		} else {
			positionTextView.setText("");
		}
		
		// price3 is shown as the close, price1 as the high and price2 as the low.
		closeTextView.setText("收盘："+info.price3);
		highTextView.setText("高点："+info.price1);
		lowTextView.setText("低点："+info.price2);
		
		// The avatar URL is the UriUtil.getUserPhoto() prefix followed by info.avatar. The image
		// is drawn with corners rounded to 60 dp converted to pixels, and user_photo_default is
		// shown while loading, for an empty URI and on failure.
		ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(UriUtil.getUserPhoto())).append(info.avatar).toString(), 
				photoImageView, MyApplication.getInstance().initDisplayImageOptions(R.drawable.user_photo_default, new RoundedBitmapDisplayer(DimensionPixelUtil.dip2px(getContext(), 60))));
		
	}

}
