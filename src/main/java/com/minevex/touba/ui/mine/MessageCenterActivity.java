/*
 * Shows the user's messages in a pull-to-refresh list loaded ten per page. Every request goes
 * through getMessageData with the REQUEST_QUESTION_PULL_UP code, whether it comes from onCreate,
 * from a pull-down refresh that resets page to 1, or from a load-more that advances page.
 * requestSuccess fills, replaces or extends the adapter depending on page, and requestMistake
 * rolls page back so the next load-more retries the same page. Tapping a message with ext data and
 * objType "12" opens the stock report detail.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
    /**
     * Page number starting at 1, shared by the request, success and failure paths; OnRefresh
     * resets it, only OnLoadMore raises it, and requestMistake lowers it.
     */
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

    private RefreshListView mListView;

    private void getMessageData(int request, int mpage) {
        // s=10 sets the page size; for page 3 the query reads ?p=3&s=10.
        String url = UriUtil.getMineMessageUri() + "?p=" + mpage + "&s=10";
        requestHttpData(url, request);
        SharedPreferences infor = getSharedPreferences("global_config", MODE_PRIVATE);
        // Each request sets the hasMsg flag in the global_config preferences to false, with commit
        // writing it synchronously, so any code reading that flag sees false once this screen has
        // requested messages.
        infor.edit().putBoolean("hasMsg", false).commit();
    }

    private void initViews() {
        title_back = (ImageButton) this.findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) this.findViewById(R.id.title_content);
        title_content.setText(R.string.system_message);
        mListView = (RefreshListView) findViewById(R.id.ilv_big_forecst);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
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
        // Ends the refresh indicator for every response, before the request code is checked.
        mListView.onRefreshComplete();
        if (requestCode == REQUEST_QUESTION_PULL_UP) {
            info = ResponseParser.getMessageInfosInfo(result);
            if (info != null) {
                if (mineMessageAdapter == null) {
                    mineMessageAdapter = new MineMessageAdapter(this, info);
                    mListView.setAdapter(mineMessageAdapter);
                } else if (page == 1) {
                    mineMessageAdapter.setDatas(info);
                } else {
                    mineMessageAdapter.addDatas(info);
                }
                // Passes true when a page comes back with fewer than the ten items requested:
                // seven items pass true, a full ten pass false.
                mListView.onLoadMoreComplete(info.size() < 10);
            }
        }
    }

    @Override
    protected void requestMistake(int requestCode, String result) {
        super.requestMistake(requestCode, result);
        mListView.onRefreshComplete();
        mListView.onLoadMoreComplete(false);
        // Undoes the increment from OnLoadMore: a failed load of page 3 leaves page at 2, so the
        // next load-more asks for 3 again; page 1 is never lowered.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MineMessageInfo item = (MineMessageInfo) parent.getItemAtPosition(position);
        if (item.ext != null) {
                // Only messages with ext data and objType "12" open a screen; taps on any other
                // message do nothing.
                if (item.objType.equals("12")) {
                Intent intent = new Intent();
                intent.putExtra("code", item.ext.code);
                intent.putExtra("name", item.ext.name);
                intent.putExtra("market", item.ext.market);
                intent.putExtra("sid", item.ext.sid);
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
