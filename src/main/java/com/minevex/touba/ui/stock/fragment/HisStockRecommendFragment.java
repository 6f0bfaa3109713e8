package com.minevex.touba.ui.stock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minevex.touba.R;
import com.minevex.touba.adapter.HisStockRecommendAdapter;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.bean.response.HisStockRecommend;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.InnerListView;
import com.minevex.touba.view.refresh.PullToRefreshBase.Mode;
import com.minevex.touba.view.refresh.PullToRefreshScrollView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 投顾主页 - 历史荐股（第一页在这里请求，以后的页由投顾主页上拉加载后 setDatas 追加）
 */
public class HisStockRecommendFragment extends BaseFragment {

	private final int REQUEST_HIS_STOCK_RECOMMEND = 5000;
	private final int REQUEST_CURRENT_PRICE = 8000;

	private PullToRefreshScrollView2 refreshScrollView;
	private boolean refreshEnable = true;
	private InnerListView listView;
	private HisStockRecommendAdapter adapter;
	private List<HisStockRecommend> recommendList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_his_list, container, false);
		listView = (InnerListView) view.findViewById(R.id.lv_his);
		listView.setEmptyView(view.findViewById(R.id.tv_his_empty));
		MineInfo touguInfo = (MineInfo) getArguments().getSerializable("touguInfo");
		toggleProgressDialog = false;
		requestHttpData(UriUtil.getHisStockRecommendUri(touguInfo.detail.userId, 1), REQUEST_HIS_STOCK_RECOMMEND);
		return view;
	}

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
	public void setDatas(List<HisStockRecommend> datas) {
		if (datas == null || datas.size() < 10) {
			setRefreshEnable(false);
		}
		if (!isHidden()) {
			refreshScrollView.setMode(refreshEnable ? Mode.PULL_FROM_END : Mode.DISABLED);
		}
		if (datas == null) {
			return;
		}
		if (adapter == null) {
			adapter = new HisStockRecommendAdapter(getActivity(), datas);
			listView.setAdapter(adapter);
		} else {
			adapter.addDatas(datas);
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		switch (requestCode) {
		case REQUEST_HIS_STOCK_RECOMMEND:
			recommendList = ResponseParser.getHisStockRecommendList(data);
			if (recommendList == null || recommendList.size() <= 0) {
				setDatas(recommendList);
				return;
			}
			// 取当前价格
			List<ZiXuanStock> requestPriceList = new ArrayList<ZiXuanStock>();
			for (HisStockRecommend info : recommendList) {
				ZiXuanStock stock = new ZiXuanStock();
				stock.id = Integer.parseInt(info.sid);
				stock.code = info.code;
				stock.market = info.market;
				requestPriceList.add(stock);
			}
			ZiXuanStockList bean = new ZiXuanStockList();
			bean.list = requestPriceList;
			requestHttpData(UriUtil.getZiXuanListCurrentDataUri(), REQUEST_CURRENT_PRICE, bean);
			break;
		case REQUEST_CURRENT_PRICE:
			List<ZiXuanListDefaultInfo> currentData = ResponseParser.getZiXuanListDefaultData(data);
			if (currentData != null && !currentData.isEmpty()) {
				for (int i = 0; i < recommendList.size(); i++) {
					if ("该股票已经停牌".equals(currentData.get(i).name)) {
						recommendList.get(i).isSuspension = true;
					} else {
						recommendList.get(i).price = currentData.get(i).price;
					}
				}
			}
			setDatas(recommendList);
			break;
		default:
			break;
		}
	}
}
