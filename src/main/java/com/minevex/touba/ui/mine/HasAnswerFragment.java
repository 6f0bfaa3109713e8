/*
 * Lists the user's question entries whose state is 1, fetching them again whenever the fragment
 * resumes and on either pull gesture. getData sends a request tagged HAS_ANSWER, and
 * requestSuccess, called back with that same code, filters the parsed entries into the adapter.
 * Tapping a row opens SubQuestionHasActivity with the row's ids and stock fields plus a sub_tougu
 * flag. MineAnswerActivity creates this fragment through getInstance as its default tab.
 */
package com.minevex.touba.ui.mine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HasAnswerFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private int page = 1;
    /**
     * Request code passed to requestHttpData and checked in requestSuccess, so only the response
     * to this fragment's query is handled.
     */
    private static int HAS_ANSWER = 20004;
    private ListView mListView;
    /**
     * Stays null until the first successful response; after that it is reused and only its data is
     * replaced.
     */
    private QuestionAnswerListViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_mine_answer_has, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView means the list is reloaded each time the
        // fragment comes back to the foreground.
        getData();
    }

    @Override
    public void onClick(View v) {
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_answer_or_not);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
    }

    private void getData() {
            // onResume and both refresh gestures all build this same URL, so each call asks for
            // the same list again.
            String url = UriUtil.getAnswerUri() + "?type=1";
            requestHttpData(url, HAS_ANSWER);
            page++;        
    }

    public static BaseFragment getInstance() {
        return new HasAnswerFragment();
    }

    @Override
    protected void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        if (HAS_ANSWER == requestCode) {
            List<AnswearInfo> list = ResponseParser.getAnswearInfo(result);
            if (list != null) {
                List<AnswearInfo> slist = new ArrayList<AnswearInfo>();
                for (int i = 0; i < list.size(); i++) {
                    AnswearInfo info = list.get(i);
                    // Keeps only entries whose state is 1; for example, a response with states 1,
                    // 0, 1 leaves two rows.
                    if (info.state == 1) {
                        slist.add(info);
                    }
                }
                // On the first response the adapter is created and attached; later responses swap
                // its data so the ListView keeps the same adapter. A null parse result skips both,
                // leaving the old rows shown.
                if (adapter == null) {
                    adapter = new QuestionAnswerListViewAdapter(getActivity(), slist);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.setDatas(slist);
                }
            }
        }
    }

    @Override
    protected void requestMistake(int requestCode, String result) {
        super.requestMistake(requestCode, result);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnswearInfo info = adapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), SubQuestionHasActivity.class);
        intent.putExtra("sub_id", info.id);
        intent.putExtra("sub_code", info.stockCode);
        intent.putExtra("sub_market", info.stockMarket);
        intent.putExtra("sub_sid", info.stockId);
        // HasNoAnswerFragment opens the same activity with sub_no_answer instead, so this flag is
        // what separates the two entry points.
        intent.putExtra("sub_tougu", true);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData();        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData();
    }
}
