/*
 * Shows a list of plain strings handed in through the fragment arguments. onCreateView reads the
 * "mDatas" string list and wraps it in an inner adapter, which puts each string into the text view
 * of one row.
 */
package com.minevex.touba.ui.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 利空消息列表
 */
public class BadNewsFragment extends BaseFragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bad_news, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		// The arguments bundle must be set and must carry "mDatas", because getArguments() returns
		// null for a fragment created without one.
		ArrayList<String> mDatas = getArguments().getStringArrayList("mDatas");
		listView.setAdapter(new BadNewsAdapter(getActivity(), mDatas));
		return view;
	}

	/**
	 * Every row uses the same layout, so getResourceId ignores the position; setViewData reads the
	 * string at that position from the inherited mDatas list.
	 */
	private class BadNewsAdapter extends BaseAdapter<String> {

		public BadNewsAdapter(Context context, List<String> mDatas) {
			super(context, mDatas);
		}

		@Override
		protected int getResourceId(int position) {
			return R.layout.layout_bad_news_list_item;
		}

		@Override
		protected void setViewData(View convertView, int position) {
			TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
			tv_content.setText(mDatas.get(position));
		}
	}
}
