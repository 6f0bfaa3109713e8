/*
 * Work-city picker. Hot cities load into a grid, and tapping one first saves it to the user's
 * profile on the server, then returns it once the save succeeds. The search entry instead opens
 * MineCitySearchActivity and passes the city it returns straight back. Both paths end in
 * backWithCity, which returns the name under "area_city" with result code 101 and closes the page.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.minevex.touba.view.CustomToast;

import java.util.List;

/**
 * 选择工作城市：热门城市，或搜索城市
 */
public class MineAreaActivity extends BaseGestureActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The first two codes route server responses in requestSuccess; REQUEST_CITY_SEARCH is the
	 * activity request code checked in onActivityResult.
	 */
	private final int REQUEST_HOT_CITY = 20043;
	private final int REQUEST_SELECT_CITY = 20044;
	private final int REQUEST_CITY_SEARCH = 20045;

	private GridView gv_hot_city;
	private List<HotCityInfo> infos;
	/**
	 * Name of the tapped city, kept until the save request returns.
	 */
	private String resultCity = "";

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_area);

		ImageButton title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.city_choose);
		findViewById(R.id.tv_city_search).setOnClickListener(this);
		gv_hot_city = (GridView) findViewById(R.id.gv_hot_city);
		gv_hot_city.setOnItemClickListener(this);

		requestHttpData(UriUtil.getHotCityUri(), REQUEST_HOT_CITY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_city_search:
			startActivityForResult(new Intent(this, MineCitySearchActivity.class), REQUEST_CITY_SEARCH);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name is stored for the return value, while the server is sent the city's codeValue.
		resultCity = infos.get(position).name;
		MineNameInfo info = new MineNameInfo();
		info.key = 3;
		info.value = infos.get(position).codeValue;
		requestHttpData(UriUtil.getMineProfileDetailUri(), REQUEST_SELECT_CITY, info);
	}

	/**
	 * 返回选中的城市给个人信息页
	 */
	private void backWithCity(String city) {
		Intent intent = new Intent();
		intent.putExtra("area_city", city);
		// The calling page receives 101 as the result code with the city.
		setResult(101, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 201 with data is accepted, and the searched city is returned without a
		// profile request here.
		if (REQUEST_CITY_SEARCH == requestCode && 201 == resultCode && data != null) {
			backWithCity(data.getStringExtra("city_search"));
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		switch (requestCode) {
		case REQUEST_HOT_CITY:
			infos = ResponseParser.getHotCityInfos(data);
			if (infos != null) {
				// The grid shows infos directly, so the positions in onItemClick index the same
				// list.
				gv_hot_city.setAdapter(new MineAreaAdapter(this, infos));
			}
			break;
		case REQUEST_SELECT_CITY:
			BaseResult result = ResponseParser.getBaseResult(data);
			// On failure the page stays open so another city can be chosen.
			if (result != null && result.flag == 1) {
				CustomToast.makeText(this, R.string.city_success_alert, Toast.LENGTH_SHORT).show();
				backWithCity(resultCity);
			} else {
				CustomToast.makeText(this, R.string.city_result_alert, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
