package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.MineMessageAdapter;
import com.minevex.touba.bean.response.MineMessageInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.view.RefreshListView;

import java.util.List;

public class MessageCenterActivity extends BaseGestureActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageButton title_back;
    private TextView title_content;
    private final int MESSAGE_MINE = 20010;
    private MineMessageAdapter mineMessageAdapter;
    private final int REQUEST_QUESTION_PULL_UP = 10000;
    private final int REQUEST_QUESTION_PULL_DOWN = 20000;
    private int page = 1;
    private List<MineMessageInfo> info;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        getMessageData(REQUEST_QUESTION_PULL_UP,page);

        initViews();
    }

    private ListView mListView;

    private void getMessageData(int request, int mpage) {
        String url = UriUtil.getMineMessageUri() + "?p=" + mpage + "&s=10";
        requestHttpData(url, request);
        SharedPreferences infor = getSharedPreferences("global_config", 0);
        infor.edit().putBoolean("hasMsg", false).commit();
    }

    private void initViews() {
        title_back = (ImageButton) this.findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) this.findViewById(R.id.title_content);
        title_content.setText(R.string.system_message);
        mListView = (ListView) findViewById(R.id.ilv_big_forecst);
        mListView.setOnItemClickListener(this);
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
    protected void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        if (requestCode == REQUEST_QUESTION_PULL_UP) {
            info = ResponseParser.getMessageInfosInfo(result);
            if (info != null) {
                if (mineMessageAdapter == null) {
                    mineMessageAdapter = new MineMessageAdapter(this, info);
                    mListView.setAdapter(mineMessageAdapter);
                }
            }
        }
    }

    @Override
    protected void requestMistake(int requestCode, String result) {
        super.requestMistake(requestCode, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (info.get(position).ext != null) {
                if (info.get(position).objType.equals("12")) {
                Intent intent = new Intent();
                intent.putExtra("code", info.get(position).ext.code);
                intent.putExtra("name", info.get(position).ext.name);
                intent.putExtra("market", info.get(position).ext.market);
                intent.putExtra("sid", info.get(position).ext.sid);
                intent.setClass(this, StockReportDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void OnLoadMore() {
        getMessageData(REQUEST_QUESTION_PULL_UP, ++page);
    }

    @Override
    public void OnRefresh() {
        page = 1;
        getMessageData(REQUEST_QUESTION_PULL_UP, page);
    }

}
