package com.minevex.touba.ui.stock.fragment;

import com.minevex.touba.adapter.HisStockRecommendAdapter;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.bean.response.HisStockRecommend;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 投顾主页 - 历史荐股（第一页在这里请求，以后的页由投顾主页上拉加载后 setDatas 追加）
 */
public class HisStockRecommendFragment extends HisListFragment<HisStockRecommend> {

	private final int REQUEST_CURRENT_PRICE = 8000;

	/**
	 * The list is kept between the two requests so current prices can be written into these same
	 * items before they are shown.
	 */
	private List<HisStockRecommend> recommendList;

	@Override
	protected String getFirstPageUri(int userId) {
		return UriUtil.getHisStockRecommendUri(userId, 1);
	}

	@Override
	protected BaseAdapter<HisStockRecommend> createAdapter(List<HisStockRecommend> datas) {
		return new HisStockRecommendAdapter(getActivity(), datas);
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		switch (requestCode) {
		case REQUEST_FIRST_PAGE:
			recommendList = ResponseParser.getHisStockRecommendList(data);
			// A null or empty list is shown straight away, which also turns off pull-up loading.
			// No price request is made in that case.
			if (recommendList == null || recommendList.size() <= 0) {
				setDatas(recommendList);
				return;
			}
			// 取当前价格
			List<ZiXuanStock> requestPriceList = new ArrayList<ZiXuanStock>();
			for (HisStockRecommend info : recommendList) {
				ZiXuanStock stock = new ZiXuanStock();
				// sid must be a decimal integer string.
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
				// Prices are matched by position, so the response must keep the request order. The
				// loop stops at the shorter list. A stock named 该股票已经停牌 is marked suspended and
				// its price is left unset.
				for (int i = 0; i < recommendList.size() && i < currentData.size(); i++) {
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

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		super.requestMistake(requestCode, errorMessage);
		// 取不到当前价格时也显示荐股列表
		if (requestCode == REQUEST_CURRENT_PRICE) {
			// The recommendations are still shown, without prices, when the price request fails.
			setDatas(recommendList);
		}
	}
}
