/*
 * Lists the user's question entries whose state is 0, requested once when the view is created. The
 * request carries HAS_NO_ANSWER, and requestSuccess filters the parsed entries and fills or
 * refreshes the adapter. Tapping a row opens SubQuestionHasActivity with the row's ids, stock
 * fields and a sub_no_answer flag. MineAnswerActivity adds this fragment the first time its second
 * radio button is checked.
 */
package com.minevex.touba.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.QuestionAnswerListViewAdapter;
import com.minevex.touba.bean.response.AnswearInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HasNoAnswerFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private int page = 1;
    /**
     * Request code matched in requestSuccess; responses carrying any other code are ignored by
     * this fragment.
     */
    private static int HAS_NO_ANSWER = 20005;
    private ListView mListView;
    private QuestionAnswerListViewAdapter noAnswerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_mine_answer_has, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_answer_or_not);
        mListView.setOnItemClickListener(this);
        // Fetching from initView ties the request to view creation, so it runs once per created
        // view rather than on each resume.
        getData();
    }

    private void getData () {
        // Same endpoint as HasAnswerFragment, but with type=0.
        String url = UriUtil.getAnswerUri() + "?type=0";
        requestHttpData(url, HAS_NO_ANSWER);
        page++;
    }

    public static BaseFragment getInstance() {
        return new HasNoAnswerFragment();
    }

    @Override
    protected void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        if (HAS_NO_ANSWER == requestCode) {
            List<AnswearInfo> list = ResponseParser.getAnswearInfo(result);
            if (list != null) {
                List<AnswearInfo> slist = new ArrayList<AnswearInfo>();
                for (int i = 0; i < list.size(); i++) {
                    AnswearInfo info = list.get(i);
                    // Only state 0 entries are kept; given states 0, 1, 0 the list shows two rows.
                    if (info.state == 0) {
                        slist.add(info);
                    }
                }
                if (noAnswerAdapter == null) {
                    noAnswerAdapter = new QuestionAnswerListViewAdapter(getActivity(), slist);
                } else {
                    noAnswerAdapter.setDatas(slist);
                }
                // Set on every non-null response, after the adapter has either been created or
                // been given the new filtered list.
                mListView.setAdapter(noAnswerAdapter);
            }
        }
    }

    @Override
    protected void requestMistake(int requestCode, String result) {
        super.requestMistake(requestCode, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped entry from noAnswerAdapter, which exists only after a successful
        // response has filled the list.
        AnswearInfo info = noAnswerAdapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), SubQuestionHasActivity.class);
        intent.putExtra("sub_id", info.id);
        intent.putExtra("sub_code", info.stockCode);
        intent.putExtra("sub_market", info.stockMarket);
        intent.putExtra("sub_sid", info.stockId);
        intent.putExtra("sub_no_answer", true);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
