/*
 * Lists the advisers the user follows, page by page, in a pull-to-refresh list. onCreate loads
 * page 1, and each pull-up raises pageNo and requests the next page. requestSuccess creates the
 * adapter from the first non-empty page and appends later pages to it. A short, empty or
 * unparsable page turns pulling off. Tapping a row copies its fields into a MineInfo and opens the
 * adviser's home page with it.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseImageListAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.bean.response.MyTouGuListItem;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.ui.stock.TouGuHomeActivity;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshBase.Mode;
import com.minevex.touba.view.refresh.PullToRefreshBase.OnRefreshListener2;
import com.minevex.touba.view.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的投顾
 */
public class MyTouGuActivity extends BaseGestureActivity implements OnClickListener,
OnRefreshListener2<ListView>,OnItemClickListener {
    private ImageButton title_back;
    private TextView title_content;
    private PullToRefreshListView listview;
    private TextView emptyview;
    private MyTouGuListAdapter mAdapter;
    /**
     * Page number sent to the server; it starts at 1 and only pull-up raises it.
     */
    private int pageNo = 1;

    /**
     * Request code checked in requestSuccess to pick out list replies.
     */
    private int REQUEST_LIST = 1111;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tougu);
        initViews();
        getDatas();
      
    }
	private void getDatas() {
		String url = UriUtil.getMyTouGuListUri(pageNo);
		requestHttpData(url, REQUEST_LIST);
	}
    private void initViews() {
    	title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.my_tougu);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        emptyview = (TextView) findViewById(R.id.emptyview);
        listview.setEmptyView(emptyview);
    }

    @Override
    protected void requestSuccess(int requestCode, String data) {
    	super.requestSuccess(requestCode, data);
    	if (requestCode==REQUEST_LIST) {
    		// Stops the refresh indicator before parsing, so it ends even when the page is empty.
    		listview.onRefreshComplete();
    		List<MyTouGuListItem> list = ResponseParser.getMyTouGuList(data);
            if (list!= null &&  !list.isEmpty()) {
                // Fewer than 10 rows is taken as the last page: a reply of 7 rows is still shown,
                // but pull-up is then disabled.
                if (list.size() < 10) {
                    listview.setMode(Mode.DISABLED);
                }
                // The adapter is built from the first non-empty page; later pages are passed to
                // addDatas.
                if (mAdapter == null) {
                    mAdapter = new MyTouGuListAdapter(this, list);
                    listview.setAdapter(mAdapter);
                } else {
                    mAdapter.addDatas(list);
                }
            } else {
                // A null or empty list also disables pulling, so no further pages are requested.
                listview.setMode(Mode.DISABLED);
            }
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            
        }

    }
    
    
    /**
     * Binds one MyTouGuListItem per row and loads the photo through the image loader with the
     * options from the base class.
     */
    private class MyTouGuListAdapter extends BaseImageListAdapter<MyTouGuListItem> {

        public MyTouGuListAdapter(Context context, List<MyTouGuListItem> mDatas) {
            super(context, mDatas);
        }

        @Override
        protected int getResourceId(int Position) {
            return R.layout.layout_my_tougu_item;
        }

        @Override
        protected void setViewData(View convertView, int position) {
        	MyTouGuListItem info=mDatas.get(position);
        	ImageView photo=ViewHolder.get(convertView, R.id.photo);
        	// The photo field is a path appended to the base URL from UriUtil.getUserPhoto.
        	String url = UriUtil.getUserPhoto()+info.photo;
        	ImageLoader.getInstance().displayImage(url,photo, options);
        	TextView name=ViewHolder.get(convertView, R.id.name);
        	name.setText(info.name);
        	TextView company=ViewHolder.get(convertView, R.id.company);
        	company.setText(info.work_unit);
        	TextView posi=ViewHolder.get(convertView, R.id.position);
        	posi.setText(info.position);
        	TextView time=ViewHolder.get(convertView, R.id.time);
        	// Appends the characters 关注 after the date text.
        	time.setText(info.createDataStr+"关注");
        }
    }
    /**
     * Pull-down is left empty: nothing reloads the list or resets pageNo.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Raises pageNo first so that getDatas builds the next page's URL; page 1 becomes 2.
    	pageNo = pageNo + 1;
    	getDatas();
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is reduced by one before the adapter lookup, so list position 1 maps to
		// adapter item 0.
		MyTouGuListItem item=mAdapter.getItem(position-1);
		Intent intent = new Intent(this, TouGuHomeActivity.class);
		MineInfo touguInfo=new MineInfo();
		// Detail and UserExt are inner classes, so each is created through the instance that holds
		// it.
		touguInfo.detail=touguInfo.new Detail();
		touguInfo.detail.avatar=item.photo;
		touguInfo.detail.username=item.name;
		touguInfo.detail.userExt=touguInfo.detail.new UserExt();
		touguInfo.detail.userExt.workUnit=item.work_unit;
		touguInfo.detail.userExt.position=item.position;
		touguInfo.detail.userId=Integer.valueOf(item.userid);
		// The MineInfo is passed to TouGuHomeActivity under the extra key touguInfo.
		intent.putExtra("touguInfo", touguInfo);
		startPage(intent);
		
	}
}
