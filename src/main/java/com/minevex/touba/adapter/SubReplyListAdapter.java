/*
 * Binds each reply in the list to a row showing the author's avatar, name, work unit and position,
 * plus the reply text and its time. The base adapter calls getResourceId for the row layout and
 * setViewData to fill it, and both read the shared mDatas list by position.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.ReplyListInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 回复列表适配器
 * 
 * 
 */
public class SubReplyListAdapter extends BaseAdapter<ReplyListInfo> {

	public SubReplyListAdapter(Context context, List<ReplyListInfo> mDatas) {
		super(context, mDatas);
	}

	@Override
	protected int getResourceId(int position) {
		// Every row uses this one layout, whatever its position.
		return R.layout.layout_reply_listitem;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		ReplyListInfo info = mDatas.get(position);
		TextView tv_user_name = ViewHolder.get(convertView, R.id.tv_user_name);
		TextView tv_user_content = ViewHolder.get(convertView, R.id.tv_user_content);
		TextView tv_user_time = ViewHolder.get(convertView, R.id.tv_user_time);
		TextView tv_user_position = ViewHolder.get(convertView, R.id.tv_user_position);
		ImageView iv_user_photo = ViewHolder.get(convertView, R.id.iv_user_photo);

		// The avatar URL is the user-photo base from UriUtil followed by info.avatar, and
		// StringBuilder turns a null avatar into the text "null". The image loads asynchronously
		// through the app's display options, built from the default user photo and a displayer
		// whose corners are rounded by 60dp converted to pixels.
		ImageLoader.getInstance().displayImage(
				new StringBuilder().append(UriUtil.getUserPhoto()).append(info.avatar).toString(), iv_user_photo,
				MyApplication.getInstance().initDisplayImageOptions(R.drawable.user_photo_default,
						new RoundedBitmapDisplayer(DimensionPixelUtil.dip2px(getContext(), 60))));

		tv_user_name.setText(info.username);
		// Work unit and position are joined by two spaces, so "A" and "B" show as "A  B"; a null
		// field shows as "null".
		tv_user_position.setText(new StringBuilder().append(info.workUnit).append("  ").append(info.position)
				.toString());
		tv_user_content.setText(info.content);
		tv_user_time.setText(info.time);
	}

}
