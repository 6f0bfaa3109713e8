/*
 * Shows one big-board forecast, received as the serialized "info" extra, and fills the author,
 * price and trend views once during onCreate. onClick handles three actions: going back, sharing a
 * web page built from the author id and forecast id, and toggling a vote. A vote toggle sends a
 * request and updates the count and button right away. It also changes the shared info object and
 * returns it as the activity result, so the caller gets the new vote state. Logged-out users who
 * tap vote are sent to LoginActivity instead.
 */
package com.minevex.touba.ui.stock;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.bean.request.AgreeAdapterinfo;
import com.minevex.touba.bean.response.HisBigBoardForecastDetail;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.utils.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BigBoardIdeaDetailActivity extends BaseGestureActivity implements
		View.OnClickListener {

	/**
	 * initViews reads this field and onClick both reads it and changes its vote fields, so it must
	 * be set before initViews runs.
	 */
	private HisBigBoardForecastDetail info;

	private ImageButton title_back;
	private TextView title_content;
	private ImageButton title_action;
	
	private ImageView photo;
	private Button btn_good;
	private TextView name, position, company;
	private TextView good_count;

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_board_idea_detail);

		// initViews reads fields of info without any null check, so the starting intent must carry
		// this extra.
		info = (HisBigBoardForecastDetail) getIntent().getSerializableExtra(
				"info");

		initViews();
	}

	private void initViews() {

		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.idea_detail);
		title_action = (ImageButton) findViewById(R.id.title_action);
		title_action.setOnClickListener(this);

		name = (TextView) findViewById(R.id.name);
		name.setText(info.username);

		company = (TextView) findViewById(R.id.company);
		company.setText(info.workUnit);

		position = (TextView) findViewById(R.id.position);
		position.setText(info.position);

		photo = (ImageView) findViewById(R.id.photo);
		// The avatar address is the base photo path with the avatar value appended.
		String imageUrl = UriUtil.getUserPhoto() + info.avatar;
		// The default user drawable shows while the image loads, and the corner radius is 30dp
		// converted to pixels for the screen density.
		ImageLoader.getInstance().displayImage(
				imageUrl,
				photo,
				MyApplication.getInstance().initDisplayImageOptions(

				R.drawable.user_photo_default,
						new RoundedBitmapDisplayer(DimensionPixelUtil.dip2px(this, 30.0f))));

		TextView time = (TextView) findViewById(R.id.time);
		time.setText(info.reported_time_str);

		TextView forecast_date = (TextView) findViewById(R.id.forecast_date);
		forecast_date.setText(String.format(getString(R.string.forecast_date),
				info.consensus_time_str));

		good_count = (TextView) findViewById(R.id.good_count);
		// vote holds the count as text, and onClick later parses it as an integer.
		good_count.setText(info.vote);

		btn_good = (Button) findViewById(R.id.btn_good);
		btn_good.setOnClickListener(this);
		// The background shows whether the current user has already voted: after_agree if so,
		// before_agree if not.
		if (info.is_do_vote) {
			btn_good.setBackgroundResource(R.drawable.after_agree);
		} else {
			btn_good.setBackgroundResource(R.drawable.before_agree);
		}

		TextView tv_close_stock = (TextView) findViewById(R.id.tv_close_stock);
		tv_close_stock.setText(info.price3);

		TextView tv_forecast_high = (TextView) findViewById(R.id.tv_forecast_high);
		tv_forecast_high.setText(info.price1);

		TextView tv_forecast_low = (TextView) findViewById(R.id.tv_forecast_low);
		tv_forecast_low.setText(info.price2);

		TextView tv_shipping_action = (TextView) findViewById(R.id.tv_shipping_action);
		// Codes A to D, matched without regard to case, give four open/close direction labels. Any
		// other code gives "--", and so does null, because equalsIgnoreCase returns false for
		// null.
		if ("A".equalsIgnoreCase(info.extDTO_position_control)) {
			tv_shipping_action.setText("高开低走");
		} else if ("B".equalsIgnoreCase(info.extDTO_position_control)) {
			tv_shipping_action.setText("低开高走");
		} else if ("C".equalsIgnoreCase(info.extDTO_position_control)) {
			tv_shipping_action.setText("高开高走");
		} else if ("D".equalsIgnoreCase(info.extDTO_position_control)) {
			tv_shipping_action.setText("低开低走");
		} else {
			tv_shipping_action.setText("--");
		}

		TextView tv_shipping = (TextView) findViewById(R.id.tv_shipping);
		// An empty or null value shows "--"; any other value gets a percent sign, so "30" becomes
		// "30%".
		if (TextUtils.isEmpty(info.extDTO_best_position)) {
			tv_shipping.setText("--");
		} else {
			tv_shipping.setText(info.extDTO_best_position + "%");
		}

		TextView tv_all_trend = (TextView) findViewById(R.id.tv_all_trend);
		// Codes A to D use the same labels as above, and E to G add three more patterns; any other
		// code shows "--".
		if ("A".equalsIgnoreCase(info.extDTO_price_trend)) {
			tv_all_trend.setText("高开低走");
		} else if ("B".equalsIgnoreCase(info.extDTO_price_trend)) {
			tv_all_trend.setText("低开高走");
		} else if ("C".equalsIgnoreCase(info.extDTO_price_trend)) {
			tv_all_trend.setText("高开高走");
		} else if ("D".equalsIgnoreCase(info.extDTO_price_trend)) {
			tv_all_trend.setText("低开低走");
		} else if ("E".equalsIgnoreCase(info.extDTO_price_trend)) {
			tv_all_trend.setText("震荡");
		} else if ("F".equalsIgnoreCase(info.extDTO_price_trend)) {
			tv_all_trend.setText("A型");
		} else if ("G".equalsIgnoreCase(info.extDTO_price_trend)) {
			tv_all_trend.setText("V型");
		} else {
			tv_all_trend.setText("--");
		}

		TextView tv_tougu_idea = (TextView) findViewById(R.id.tv_tougu_idea);
		tv_tougu_idea.setText(info.title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_action:
			// The shared page address carries the author's uid and the forecast id as query
			// parameters.
			String webpageUrl = String
					.format("http://api.share-portal.example/weixin/funpage/opinionDetail/opinionDetail.html?userId=%d&sid=%s",
							info.uid, info.id);
			ShareUtils.webPageTimelineShare(this, webpageUrl);
			break;
		case R.id.btn_good:
			// Only a logged-in user can vote.
			if (CookieUtils.getCurrentLoginState(this)) {
				AgreeAdapterinfo agreeInfo = new AgreeAdapterinfo();
				String uri = UriUtil.getBigDataAgreeUri();

				// This toggles the vote. If already voted, it sends value "2" and lowers the
				// count; otherwise it sends "1" and raises it. The screen changes without waiting
				// for a reply, so a vote of "12" shows 11 right after an undo.
				if (info.is_do_vote) {
					agreeInfo.cid = info.id;
					agreeInfo.value = "2";
					requestHttpData(uri, 90000, agreeInfo);
					// vote must hold a plain decimal integer, or parseInt throws
					// NumberFormatException.
					good_count
							.setText(String
									.valueOf(Integer.parseInt(info.vote) - 1));
					btn_good.setBackgroundResource(R.drawable.before_agree);
					// Updating info makes the next tap toggle the other way and keeps the stored
					// count equal to the one shown.
					info.is_do_vote = false;
					info.vote = String.valueOf(Integer.parseInt(info.vote) - 1);
				} else {
					agreeInfo.cid = info.id;
					agreeInfo.value = "1";
					requestHttpData(uri, 90000, agreeInfo);
					good_count
							.setText(String
									.valueOf(Integer.parseInt(info.vote) + 1));
					btn_good.setBackgroundResource(R.drawable.after_agree);
					info.is_do_vote = true;
					info.vote = String.valueOf(Integer.parseInt(info.vote) + 1);
				}
				// The result is reset on each toggle, and the last one is returned when the
				// activity finishes, handing back the updated info.
				Intent intent = new Intent();
				intent.putExtra("info", info);
				setResult(RESULT_OK, intent);
			} else {
				// When logged out, the login page opens and no vote request is sent.
				Intent intent = new Intent(this, LoginActivity.class);
				startPage(intent);
			}
			break;
		}
	}
}
