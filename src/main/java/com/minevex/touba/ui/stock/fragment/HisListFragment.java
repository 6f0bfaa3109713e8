/*
 * Base for advisor-home tabs that show a list that grows page by page. onCreateView inflates the
 * list, reads the advisor from the "touguInfo" argument and requests page 1 under
 * REQUEST_FIRST_PAGE. Subclasses parse that reply and pass it to setDatas, and the host screen
 * calls setDatas for later pages. setDatas builds the adapter on its first non-null call and
 * appends after that. It also turns pull-up loading off once a page comes back short.
 */
package com.minevex.touba.ui.stock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.InnerListView;
import com.minevex.touba.view.refresh.PullToRefreshBase.Mode;
import com.minevex.touba.view.refresh.PullToRefreshScrollView2;

import java.util.List;

/**
 * 投顾主页的标签页：第一页在这里请求，以后的页由投顾主页上拉加载后 setDatas 追加
 */
public abstract class HisListFragment<T> extends BaseFragment {

	/**
	 * Subclasses compare against this code in requestSuccess to recognise the first-page reply.
	 */
	protected final int REQUEST_FIRST_PAGE = 5000;

	private PullToRefreshScrollView2 refreshScrollView;
	/**
	 * Starts true. setDatas only ever sets it false, and only setRefreshEnable can turn it back
	 * on.
	 */
	private boolean refreshEnable = true;
	protected InnerListView listView;
	protected BaseAdapter<T> adapter;

	/** 第一页的地址 */
	protected abstract String getFirstPageUri(int userId);

	protected abstract BaseAdapter<T> createAdapter(List<T> datas);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_his_list, container, false);
		listView = (InnerListView) view.findViewById(R.id.lv_his);
		listView.setEmptyView(view.findViewById(R.id.tv_his_empty));
		// The arguments must carry a MineInfo under "touguInfo" whose detail supplies the userId
		// for the first-page URI.
		MineInfo touguInfo = (MineInfo) getArguments().getSerializable("touguInfo");
		toggleProgressDialog = false;
		requestHttpData(getFirstPageUri(touguInfo.detail.userId), REQUEST_FIRST_PAGE);
		return view;
	}

	/**
	 * Must be called before setDatas runs on a visible tab, because setDatas calls setMode on this
	 * view.
	 */
	public void setRefreshScrollView(PullToRefreshScrollView2 refreshScrollView) {
		this.refreshScrollView = refreshScrollView;
	}

	public boolean isRefreshEnable() {
		return refreshEnable;
	}

	public void setRefreshEnable(boolean refreshEnable) {
		this.refreshEnable = refreshEnable;
	}

	/**
	 * 追加一页数据，不足一页（10条）时不能再上拉加载
	 */
	public void setDatas(List<T> datas) {
		// A null or short page means no more pages. For example, 7 rows turn loading off, while
		// exactly 10 rows leave it on for one more pull.
		if (datas == null || datas.size() < 10) {
			setRefreshEnable(false);
		}
		// Only a tab that is not hidden sets the scroll view's mode. A hidden tab leaves the mode
		// alone.
		if (!isHidden()) {
			refreshScrollView.setMode(refreshEnable ? Mode.PULL_FROM_END : Mode.DISABLED);
		}
		// A null page has already turned loading off above, but it adds no rows.
		if (datas == null) {
			return;
		}
		// The first non-null list builds the adapter, and every later list is appended through
		// addDatas.
		if (adapter == null) {
			adapter = createAdapter(datas);
			listView.setAdapter(adapter);
		} else {
			adapter.addDatas(datas);
		}
	}
}
