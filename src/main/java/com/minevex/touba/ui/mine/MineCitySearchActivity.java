/*
 * Runs a live city search: each edit of the search box sends the trimmed text to a search
 * endpoint, and the results fill the list. Tapping a result posts that city's code as profile
 * field key 3. Only when the server answers with flag 1 after a tap does the screen return the
 * city name under result code 201 and close. An ACTION_DOWN that reaches the activity's own touch
 * handler closes it. The soft keyboard is toggled 200 ms after every resume.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.MineAreaAdapter;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.MineNameInfo;
import com.minevex.touba.bean.response.HotCityInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.SoftInputUtils;
import com.minevex.touba.view.CustomToast;

import java.util.List;

public class MineCitySearchActivity extends BaseGestureActivity implements AdapterView.OnItemClickListener{
	private Button btn_search_cancel;
	private EditText searchEditText;
	private ListView mListView;
	private final int REQUEST_SEARCH_CITY = 20041;
	/**
	 * Holds the latest search results; onItemClick indexes into this list, so it has to be the
	 * same list the adapter is showing.
	 */
	private List<HotCityInfo> infos;
	/**
	 * A single request body reused for every city change; its key and value are overwritten on
	 * each post.
	 */
	private MineNameInfo info = new MineNameInfo();
	private final int REQUEST_SELECT_CITY = 20042;
	/**
	 * Filled from the tapped row and sent back to the caller once the server confirms the change.
	 */
	private String resultCity = "";
	/**
	 * Set only by a tap, and required before a select response may close the screen.
	 */
	private boolean isClick = false;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_search);
		// Set before initView, so it is already in place for every request this screen sends.
		toggleProgressDialog = false;
		initView();
	}
	
	/**
	 * * 根据关键词得到数据
	 */
	private void getSearchData(String word){
		// The keyword is joined onto the end of the search URI as it is.
		String uri = UriUtil.getHotCitySearchUri() + word;
		requestHttpData(uri, REQUEST_SEARCH_CITY);
	}

	private void initView(){
		searchEditText = (EditText) findViewById(R.id.et_city_search);
		mListView = (ListView) findViewById(R.id.lv_city_result);
		mListView.setOnItemClickListener(this);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				// The search key only shows a toast; returning false leaves the editor's default
				// handling in place. The searching itself is driven by text changes.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					Toast.makeText(getApplicationContext(), "搜索", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				
			}
			@Override
			public void afterTextChanged(Editable s){
				if(TextUtils.isEmpty(s.toString().trim())){
					btn_search_cancel.setVisibility(View.GONE);
				}else{
					btn_search_cancel.setVisibility(View.VISIBLE);
				}
				String input = searchEditText.getText().toString();
				
				// Only text that is exactly "#", "&" or "~" is skipped; anything else, including
				// empty text after trimming, sends a request. The check reads the untrimmed text
				// while the query is trimmed, so " #" still sends "#".
				if(!input.equals("#") && !input.equals("&") && !input.equals("~")){
					getSearchData(s.toString().trim());
				}
			}
		});
		// Assigned after the watcher is registered; the watcher reads this field only when the
		// text changes.
		btn_search_cancel = (Button) findViewById(R.id.btn_search_cancel);
		btn_search_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Clearing the text fires afterTextChanged, which hides this button and sends an
				// empty search.
				searchEditText.setText("");
			}
		});
	}
	@Override
	protected void requestSuccess(int requestCode, String data){
		super.requestSuccess(requestCode,data);
		switch (requestCode){
			case REQUEST_SEARCH_CITY:
				infos = ResponseParser.getSearchCityInfos(data);
				// A null result hides the list. Any non-null list, even an empty one, shows the
				// list with a fresh adapter.
				if(infos != null){
					if(mListView.getVisibility() == View.GONE) mListView.setVisibility(View.VISIBLE);
					MineAreaAdapter adapter = new MineAreaAdapter(this, infos);
					mListView.setAdapter(adapter);
				}else{
					if(mListView.getVisibility() == View.VISIBLE) mListView.setVisibility(View.GONE);
				}
				break;
			case REQUEST_SELECT_CITY:
				BaseResult result = ResponseParser.getBaseResult(data);
				// Closing needs both flag 1 from the server and a prior tap on a result.
				if(result.flag == 1 && isClick){
					Intent it = new Intent();
					it.putExtra("city_search", resultCity);
					it.putExtra("is_search", isClick);
					// The caller reads the city from the "city_search" extra and the tap flag from
					// "is_search", under result code 201.
					setResult(201, it);
					finish();
				}
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// position indexes infos, the list that backs the current adapter.
		resultCity = infos.get(position).name;
		String valueString = infos.get(position).codeValue;
		isClick = true;
		postData(valueString);
		// The toast shows right away with the chosen name, before the server has answered.
		CustomToast.makeText(this, getText(R.string.city_alert).toString() + resultCity, Toast.LENGTH_SHORT).show();
	}
	/**
	 * * 修改城市提交数据
	 */
	private void postData(String value) {
		String uriString = UriUtil.getMineProfileDetailUri();
		// Key 3 selects the city field of the profile; the nickname screen uses key 4 on the same
		// URI.
		info.key = 3;
		info.value = value;
		requestHttpData(uriString, REQUEST_SELECT_CITY, info);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Any ACTION_DOWN that the activity itself receives, rather than one of its views,
		// finishes it.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			finish();
			return true;
		}else{
			return super.onTouchEvent(event);
		}
	}
	
	private void toggleSoftKeyboard(){
		// The keyboard toggle is delayed by 200 ms after resume, and posted to a Handler on the
		// thread that calls onResume.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				SoftInputUtils.toggleSoftInput(MineCitySearchActivity.this);
			}
		}, 200);
	}
	@Override
	protected void onResume(){
		super.onResume();
		toggleSoftKeyboard();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
}
