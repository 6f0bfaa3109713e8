/*
 * Binds one row of an advisor recommendation list from a TouguRecommendListInfo item: name, time,
 * unit and position, avatar, recommendation text and an optional reward amount. Tapping the avatar
 * builds a minimal MineInfo from the row's fields and opens TouGuHomeActivity with it, after a
 * network check. Image loading uses the display options inherited from BaseImageListAdapter.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseImageListAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.bean.response.TouguRecommendListInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.ui.stock.TouGuHomeActivity;
import com.minevex.touba.utils.NetworkUtils;
import com.minevex.touba.view.CustomToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐列表适配器
 */
public class RecommendListAdapter extends BaseImageListAdapter<TouguRecommendListInfo> {

	private List<TouguRecommendListInfo> data;
	
	public RecommendListAdapter(Context context, List<TouguRecommendListInfo> mDatas) {
		super(context, mDatas);
	}
	
	/**
	 * Replaces the adapter's items through the base class's setDatas.
	 */
	public void refreshData(List<TouguRecommendListInfo> data) {
		setDatas(data);
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_recommend_list;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		final TouguRecommendListInfo info = mDatas.get(position);
		TextView tv_user_name = ViewHolder.get(convertView,R.id.tv_user_name);
		TextView tv_user_time = ViewHolder.get(convertView,R.id.tv_user_time);
		TextView tv_user_position = ViewHolder.get(convertView,R.id.tv_user_position);
		ImageView iv_user_photo = ViewHolder.get(convertView,R.id.iv_user_photo);
		TextView tv_user_content = ViewHolder.get(convertView,R.id.tv_user_content);
		TextView tv_reason_offer_money = ViewHolder.get(convertView,R.id.tv_reason_offer_money);
		ImageView iv_cash_item = ViewHolder.get(convertView,R.id.iv_cash_item);
		
		// Only the exact string "0" hides the amount and its icon. Any other value, including
		// "0.00", shows "￥" plus the raw string.
		if (info.offerMoney.equals("0")) {
			tv_reason_offer_money.setVisibility(View.GONE);
			iv_cash_item.setVisibility(View.GONE);
		} else {
			tv_reason_offer_money.setVisibility(View.VISIBLE);
			iv_cash_item.setVisibility(View.VISIBLE);
			tv_reason_offer_money.setText("￥"+info.offerMoney);
		}
		
		tv_user_name.setText(info.userName);
		tv_user_time.setText(info.displayTime);
		tv_user_content.setText(info.recommendInfo);
		
		// The position text is "unit  position", with two spaces, only when both parts are
		// present. If either is null the line is cleared, so a recycled row cannot keep another
		// advisor's text.
		if(info.workUnit!=null && info.position != null ){
			tv_user_position.setText(info.workUnit+"  "+info.position);
		} else {
			tv_user_position.setText("");
		}
		
		// The avatar URL is the base from UriUtil.getUserPhoto() with the avatar path appended
		// directly, so avatar is expected to be a relative path.
		ImageLoader.getInstance().displayImage(UriUtil.getUserPhoto()+info.avatar, iv_user_photo, options);
		
		iv_user_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isAvailable(mContext)) {
					CustomToast.makeText(mContext, R.string.network_tips, Toast.LENGTH_SHORT).show();
					return;
				} else {
					Intent intent = new Intent(mContext, TouGuHomeActivity.class);
					// Detail and UserExt are inner classes, so each is created through its
					// enclosing instance. Only avatar, name, unit, position and user id are filled
					// in, and other MineInfo fields stay at their defaults. MineInfo must be
					// Serializable or Parcelable for this putExtra call to compile.
					MineInfo touguInfo = new MineInfo();
					touguInfo.detail = touguInfo.new Detail();
					touguInfo.detail.avatar = info.avatar;
					touguInfo.detail.username = info.userName;
					touguInfo.detail.userExt = touguInfo.detail.new UserExt();
					touguInfo.detail.userExt.workUnit = info.workUnit;
					touguInfo.detail.userExt.position = info.position;
					touguInfo.detail.userId = info.userId;
					intent.putExtra("touguInfo", touguInfo);
					mContext.startActivity(intent);
					
				}
			}
		});
	}
}
