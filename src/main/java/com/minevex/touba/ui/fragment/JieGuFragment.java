/*
 * Shows a pull-to-refresh list of questions, loaded ten per page through the inherited
 * requestHttpData, together with a search button and an ask button. Pulling down reloads page 1
 * and replaces the rows, and pulling up advances page and appends. The task id of each request
 * tells requestSuccess which of the two to do. The ask button opens login first when CookieUtils
 * reports no current login, and onActivityResult then chains to the ask screen. The ask button and
 * item clicks are active only when the role check returns false.
 */
package com.minevex.touba.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.JieGuQuestionAdapter;
import com.minevex.touba.bean.response.JieGuQuestion;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.jiegu.JieGuAskActivity;
import com.minevex.touba.ui.jiegu.JieGuSearchActivity;
import com.minevex.touba.ui.mine.SubQuestionHasActivity;
import com.minevex.touba.ui.mine.SubQuestionNoActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.util.List;

/**
 * 解股fragment
 */
public class JieGuFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
    /**
     * Request code for the ask screen; onActivityResult also compares the result code against this
     * value.
     */
    public static final int REQUEST_ASK_ACTIVITY = 1111;
	public static final int REQUEST_LOGIN_ACTIVITY = 2222;
	private Button btn_search;
	private Button title_action;
	private PullToRefreshListView lv_questions;
	private ImageButton title_back;
	private TextView title_content;
	/**
	 * Page number passed as the first argument of the list URI; it starts at 1, resets to 1 on
	 * pull-down and after returning from asking, and increments on pull-up.
	 */
	private int page = 1;
	private JieGuQuestionAdapter adapter;
	/**
	 * Used as task ids so requestSuccess can tell an append (pull-up, and also the first load)
	 * from a replace (pull-down).
	 */
	private final int REQUEST_QUESTION_PULL_UP = 10000;
	private final int REQUEST_QUESTION_PULL_DOWN = 20000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Set before initData runs, so the first load already sees the flag off.
	    toggleProgressDialog = false;
		View view = inflater.inflate(R.layout.layout_main_jiegu, container, false);
		initViews(view);
		// The first load uses the pull-up id; since adapter is still null at that point,
		// requestSuccess creates the adapter whatever the id.
		initData(REQUEST_QUESTION_PULL_UP,page);
		return view;
	}

	private void initData(int taskId,int offset) {
		// Requests 10 items for the given page; a pull-up from page 2 asks for
		// getJieGuQuestionListUri(3, 10).
		String url = UriUtil.getJieGuQuestionListUri(offset,10);
		requestHttpData(url,taskId);
	}
	
	private void initViews(View view) {
		title_back = (ImageButton)view.findViewById(R.id.title_back);
		title_back.setVisibility(View.GONE);
		title_content = (TextView)view.findViewById(R.id.title_content);
		title_content.setText(R.string.jieGu);
		btn_search = (Button) view.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		lv_questions = (PullToRefreshListView) view.findViewById(R.id.lv_questions);
		lv_questions.setOnRefreshListener(this);
		lv_questions.setOnItemClickListener(this);
		title_action = (Button)view.findViewById(R.id.title_action);
		// The ask button becomes visible only when getRole returns false; onStart applies this
		// again each time the fragment starts.
		if(!CookieUtils.getRole(getActivity())){
			title_action.setVisibility(View.VISIBLE);
		}
		title_action.setText(R.string.ask);
		title_action.setOnClickListener(this);
	}

	public static BaseFragment getInstance() {
		return new JieGuFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search: {
			startActivity(new Intent(getActivity(), JieGuSearchActivity.class));
		}
			break;
		case R.id.title_action:{
			// With no login, the login screen opens instead, and a RESULT_OK from it makes
			// onActivityResult open the ask screen.
			if(CookieUtils.getCurrentLoginState(getActivity())){
				startActivityForResult(new Intent(getActivity(),JieGuAskActivity.class),REQUEST_ASK_ACTIVITY);
			}else{
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN_ACTIVITY);
			}
			break;
		}
		default:
			break;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Checked again on every start, so the button follows the current role.
		if(!CookieUtils.getRole(getActivity())){
			title_action.setVisibility(View.VISIBLE);
		}else{
			title_action.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		initData(REQUEST_QUESTION_PULL_DOWN,page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request, so the first pull-up after the initial page 1 asks for
		// page 2.
		page ++;
		initData(REQUEST_QUESTION_PULL_UP,page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is shifted down by one before lookup, so list position 1 maps to
		// adapter item 0.
		JieGuQuestion item = adapter.getItem(position -1);
		// Clicks do nothing when getRole returns true.
		if(!CookieUtils.getRole(getActivity())){
			Intent intent;
			// A nonzero total opens SubQuestionHasActivity with the question and stock
			// identifiers; zero opens SubQuestionNoActivity with the question's author, text, time
			// and total.
			if(item.total != 0){
				intent = new Intent(getActivity(),SubQuestionHasActivity.class);
				intent.putExtra("sub_id", String.valueOf(item.id));
				intent.putExtra("sub_code", item.stockCode);
				intent.putExtra("sub_market", item.stockMarket);
				intent.putExtra("sub_sid", String.valueOf(item.stockId));
				intent.putExtra("stockName", item.stockName);
			}else{
				intent = new Intent(getActivity(),SubQuestionNoActivity.class);
				intent.putExtra("sub_name", item.username);
				intent.putExtra("sub_content", item.content);
				intent.putExtra("sub_time", item.time);
				intent.putExtra("sub_total", item.total);
			}
			startActivity(intent);
		}
	}
	
	@Override
	protected void requestSuccess(int taskId,String data){
		super.requestSuccess(taskId, data);
		// The refresh indicator stops before parsing, so it also stops when the parser returns
		// null.
		lv_questions.onRefreshComplete();
		List<JieGuQuestion> datas = ResponseParser.getJieGuQuestions(data);
		// A null parse result leaves the list as it was.
		if(datas != null){
			if(adapter == null){
				adapter = new JieGuQuestionAdapter(getActivity(), datas);
				lv_questions.setAdapter(adapter);
			}else{
				// Pull-up appends the new page to the existing rows; pull-down replaces them with
				// page 1.
				if(REQUEST_QUESTION_PULL_UP == taskId){
					adapter.addDatas(datas);
				}else if(REQUEST_QUESTION_PULL_DOWN == taskId){
					adapter.setDatas(datas);
				}
			}
		}
	}
	
	@Override
	protected void requestMistake(int taskId,String errorMsg){
		super.requestMistake(taskId, errorMsg);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode){
			// After a successful login, the ask screen the user first tapped for is opened.
			if(REQUEST_LOGIN_ACTIVITY == requestCode){
				startActivityForResult(new Intent(getActivity(),JieGuAskActivity.class),REQUEST_ASK_ACTIVITY);
			}
		}else if(REQUEST_ASK_ACTIVITY == resultCode){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					page = 1;
					initData(REQUEST_QUESTION_PULL_DOWN,page);
				}
			}, 400);
			
		}
	}
}
