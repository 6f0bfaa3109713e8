/*
 * Shows a paged list of advisor ideas for one stock. The launching intent carries a TouguIdea
 * under "touguidea", and its market and code are combined with the current page number to build
 * the request URL. Responses arrive in requestSuccess, matched by request code: the first response
 * creates the adapter and later ones are appended. Pulling up increments the page and fetches
 * again, while pulling down does nothing. Tapping a row opens StockAnalysisDetailActivity with
 * that idea.
 */
package com.minevex.touba.ui.stock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseImageListAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 投顾观点列表
 */
public class TouGuIdeaActivity extends BaseGestureActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private TouGuIdeaAdapter adapter;
    /**
     * Only the market and code of this object are used, to build the list request. It must be set
     * before getDatas runs.
     */
    private TouguIdea ideaInfo;
    private ImageButton          title_back;
    private TextView   title_content;

    /**
     * Starts at 1 and is incremented before each load-more request, so the second fetch asks for
     * page 2.
     */
    private int page = 1;
    /**
     * The request code that requestSuccess uses to recognise responses to the list request.
     */
    private int REQUEST_TOUGU_IDEA_LIST = 1111;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tougu_idea);
        initViews();
        // This line has to come before getDatas, which dereferences ideaInfo; without the
        // "touguidea" extra, ideaInfo is null.
        ideaInfo = getIntent().getParcelableExtra("touguidea");
        getDatas();

    }

    private void getDatas() {
        String url = UriUtil.getTouGuIdeaListUri(ideaInfo.market, ideaInfo.code, page);
        requestHttpData(url, REQUEST_TOUGU_IDEA_LIST);
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(getString(R.string.tougu_idea));
    }

    @Override
    protected void requestSuccess(int requestCode, String data) {
        super.requestSuccess(requestCode, data);
        if (requestCode == REQUEST_TOUGU_IDEA_LIST) {
            // The refresh indicator is reset before parsing, so it stops even when parsing returns
            // null.
            listView.onRefreshComplete();
            List<TouguIdea> datas = ResponseParser.getTouGuIdeaList(data);
            if (datas != null) {
                // A page with fewer than 10 items is treated as the last one, and disabling the
                // mode stops any further pull-up loads. For example, a page of 7 items ends
                // paging.
                if (datas.size() < 10) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // The first successful response creates the adapter and attaches it; each later
                // page is appended to the same adapter.
                if (adapter == null) {
                    adapter = new TouGuIdeaAdapter(this, datas);
                    listView.setAdapter(adapter);
                } else {
                    adapter.addDatas(datas);
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is incremented before the request, so each pull-up asks for the next page; for
        // example, page 1 becomes 2.
        page++;
        getDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StockAnalysisDetailActivity.class);
        // The tapped list position is one ahead of the adapter index, so position 1 maps to item
        // 0.
        intent.putExtra("touguidea", adapter.getItem(position - 1));
        startActivity(intent);
    }

    private class TouGuIdeaAdapter extends BaseImageListAdapter<TouguIdea> {

        public TouGuIdeaAdapter(Context context, List<TouguIdea> mDatas) {
            super(context, mDatas);
        }

        @Override
        protected int getResourceId(int Position) {
            // Every row uses the same layout, whatever its position.
            return R.layout.layout_tougu_idea_item2;
        } // 绑定新的resource

        @Override
        protected void setViewData(View convertView, int position) {
            TouguIdea data = mDatas.get(position);
            TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
            // An empty or null title, and below it an empty or null content, is replaced by a
            // placeholder string.
            if (TextUtils.isEmpty(data.title)) {
                tv_title.setText(getString(R.string.no_idea_title));
            } else {
                tv_title.setText(data.title);
            }

            TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
            if (TextUtils.isEmpty(data.content)) {
                tv_content.setText(getString(R.string.no_idea_content));
            } else {
                tv_content.setText(data.content);
            }

            ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
            // The avatar value is appended to the base photo URI, and the image is loaded with the
            // options field inherited from the base adapter.
            String uri = UriUtil.getUserPhoto() + data.avatar;
            ImageLoader.getInstance().displayImage(uri, iv_photo, options);

            TextView tv_username = ViewHolder.get(convertView, R.id.tv_username);
            tv_username.setText(data.userName);
            TextView tv_company = ViewHolder.get(convertView, R.id.tv_company);
            tv_company.setText(data.workUnit);
            TextView tv_position = ViewHolder.get(convertView, R.id.tv_position);
            tv_position.setText(data.position);

            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
            tv_time.setText(data.reportedTimeStr);
        }

    }
}
