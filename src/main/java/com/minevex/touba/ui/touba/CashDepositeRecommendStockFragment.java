/*
 * Shows a paged list of recommended stocks, loaded ten rows at a time from the weekly-recommend
 * URI with type=1. Requests go out through the base fragment's requestHttpData, and responses come
 * back in requestSuccess, which sends both of this class's request codes to initAdapter. The first
 * page is fetched when the view is created. Each time the fragment becomes visible again,
 * isCashChanged is cleared and page 1 is refetched, so that response replaces the list instead of
 * being appended. Pulling up advances page and fetches the next page, which initAdapter appends.
 */
package com.minevex.touba.ui.touba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.CashDepositeCommonAdapter;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.bean.response.StockOnlyListResponseInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.util.List;

/**
 * 现金宝中的 推荐股票fragment
 * 
 */
public class CashDepositeRecommendStockFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshListView; // 刷新控件
    private int page = 1;
    private List<CashCommendStockInfo> listRecommend;
    private List<StockOnlyListResponseInfo> mInfos;
    private final int Request_CASH = 700000;
    private List<CashCommendStockInfo> mList;
    private CashDepositeCommonAdapter adapter;
    private final int Request_COMMON = 700001;
    /**
     * Only initAdapter sets this back to true, right after a replacing load has been applied.
     */
    private boolean isCashChanged = true;// 为 false 时下次加载替换列表数据
    public CashDepositeRecommendStockFragment() {
        super();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible reloads; hiding does nothing beyond the base call.
        if (!hidden) {
            isCashChanged = false;
            if (page != 1) {
                page = 1;

            }
            if (mList != null) {
                mList.clear();
            }
            getDataFromServer(page, Request_CASH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cash_recommend_list,
                container, false);
        getDataFromServer(page, Request_COMMON);
        initView(view);
        return view;
    }

    /**
     * For page 3 the query added to the base URI is ?type=1&pageNo=3&pageSize=10; the page size of
     * 10 is what initAdapter compares against.
     */
    private void getDataFromServer(int page, int requestCode) {
        // 分页切换，读取更多
        String uri = new StringBuilder(
                String.valueOf(UriUtil.getWeekRecommendActivityUri()))
                .append("?type=1").append("&pageNo=").append(page)
                .append("&pageSize=10").toString();

        toggleProgressDialog = false;
        requestHttpData(uri, requestCode);
    }

    private void initView(View view) {
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.rlv_cash);
        refreshListView.setOnRefreshListener(this);

    }

    @Override
    protected void requestSuccess(int requestCode, String data) {
        super.requestSuccess(requestCode, data);
        if (requestCode == Request_COMMON) {
            initAdapter(data);
        } else if (requestCode == Request_CASH) {
            initAdapter(data);

        } else {
            // A response under any other request code turns pulling off.
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

    }

    private void initAdapter(String data) {
        refreshListView.onRefreshComplete();
        mList = ResponseParser.getRecommendStockRecordInfo(data);
        refreshListView.setVisibility(View.VISIBLE);
        // A page shorter than the page size is taken as the last one, so pulling up is turned off:
        // 10 rows keep it on, 4 rows disable it.
        if (mList != null && mList.size() < 10) {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        if (mList == null || mList.isEmpty()) {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            if (adapter == null) {
                adapter = new CashDepositeCommonAdapter(getActivity(), mList);
                refreshListView.setAdapter(adapter);

            } else {
                // In append mode the new page is added after the rows already shown. In replace
                // mode setDatas swaps the contents, then append mode and pull-up loading are
                // restored.
                if (isCashChanged) {
                    adapter.addDatas(mList);
                } else {
                    adapter.setDatas(mList);
                    isCashChanged = true;
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page moves forward before the request is sent. Either request code ends in initAdapter,
        // which appends unless a replace is pending.
        page++;
        if (isCashChanged) {
            getDataFromServer(page, Request_COMMON);
        } else {
            getDataFromServer(page, Request_CASH);
        }
    }
}
