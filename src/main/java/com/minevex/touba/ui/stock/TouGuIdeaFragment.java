/*
 * Shows a preview of advisor ideas passed in the arguments: the list under "viewpoint", and the
 * total under "total", which is formatted into the count label. At most three ideas are listed.
 * The "look more" link opens TouGuIdeaActivity with the first idea, and that activity uses its
 * market and code to load the full list. When three or fewer ideas are given, the link is hidden.
 * Tapping a row opens StockAnalysisDetailActivity with that idea.
 */
package com.minevex.touba.ui.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseImageListAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.ui.base.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 投顾观点
 */
public class TouGuIdeaFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView tv_idea_count;
    private TextView tv_look_more;
    /**
     * The full argument list, which may be longer than what the adapter shows.
     */
    private ArrayList<TouguIdea>		viewpoint;
    private TouGuIdeaAdapter	adapter;
    private ListView			listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tougu_idea, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        tv_idea_count = (TextView) view.findViewById(R.id.tv_idea_count);
        Bundle bundle = getArguments();
        // "viewpoint" must be present, because size() is called on it below without a null check.
        viewpoint = bundle.getParcelableArrayList("viewpoint");
        tv_idea_count.setText(String.format(getString(R.string.idea_count), bundle.getInt("total")));
        tv_look_more = (TextView) view.findViewById(R.id.tv_look_more);
        tv_look_more.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // With more than three ideas, the adapter gets subList(0, 3), a view of the first three.
        // With exactly three or fewer, everything is shown and "look more" is hidden.
        if (viewpoint.size() > 3) {
            adapter = new TouGuIdeaAdapter(getActivity(), viewpoint.subList(0, 3));
        } else {
            tv_look_more.setVisibility(View.GONE);
            adapter = new TouGuIdeaAdapter(getActivity(), viewpoint);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), StockAnalysisDetailActivity.class);
        // The position indexes viewpoint directly. This is valid because the shown rows are the
        // first entries of viewpoint, in the same order.
        intent.putExtra("touguidea", viewpoint.get(position));
        startPage(intent);
    }

    private class TouGuIdeaAdapter extends BaseImageListAdapter<TouguIdea> {

        public TouGuIdeaAdapter(Context context, List<TouguIdea> mDatas) {
            super(context, mDatas);
        }

        @Override
        protected int getResourceId(int Position) {
            // Every row uses the same layout, whatever its position.
            return R.layout.layout_tougu_idea_item;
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

            View divider = ViewHolder.get(convertView, R.id.divider);
            // The last row hides its divider. Every other row sets it visible again, since row
            // views can be reused at other positions.
            if (position == mDatas.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_look_more:
            Intent intent = new Intent(getActivity(), TouGuIdeaActivity.class);
            // The link is only visible when there are more than three ideas, so index 0 exists.
            // The first idea stands for the stock, since the list activity reads only its market
            // and code.
            intent.putExtra("touguidea", viewpoint.get(0));
            startPage(intent);
            break;
        default:
            break;
        }
    }
}
