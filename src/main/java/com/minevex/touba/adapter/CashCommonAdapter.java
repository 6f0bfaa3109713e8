/*
 * Binds each CashCommendStockInfo row into layout_common_list_item, showing the name and code, the
 * range percent, the user count, the recommendation text, a status strip, and the good, bad and
 * view counters. The good and bad buttons keep a per-id marker through CookieUtils. For a
 * logged-in user they also send a request through the base class's requestHttpData and update the
 * shown count on the spot. Taps on the name open the stock report screen, and taps on the row or
 * the reason open the recommendation screen. Every screen change, the login redirect included,
 * goes through startPage, which checks the network first.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseNetAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.ui.touba.RecommendReasonActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.NetworkUtils;
import com.minevex.touba.view.CustomToast;

import java.util.List;

/**
 * 通用现金
 * 
 */
public class CashCommonAdapter extends BaseNetAdapter<CashCommendStockInfo> {

	/**
	 * Request codes handed to requestHttpData so each vote call can be told apart: 30002 adds
	 * good, 30003 adds bad, 30004 removes good and 30005 removes bad.
	 */
	private final int REQUEST_GOOD_CLICK = 30002;
	private final int REQUEST_BAD_CLICK = 30003;
	private final int REQUEST_GOOD_DELETE_CLICK = 30004;
	private final int REQUEST_BAD_DELETE_CLICK = 30005;
	/**
	 * The CookieUtils vote lookups, intents and network check use this field, while the login
	 * check and the LoginActivity intent use the base class's mContext.
	 */
	private Context context;

	public CashCommonAdapter(Context context, List<CashCommendStockInfo> mDatas) {
		super(context, mDatas);
		this.context = context;
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.layout_common_list_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {

		// Copied into finals so the click listeners can capture them. Every count the listeners
		// show comes from these bind-time values: support 10 shows 11 after a good tap.
		final CashCommendStockInfo info = mDatas.get(position);
		final String idString = info.id;
		final int support = info.support;
		final int noSupport = info.nosupport;
		final int view = info.view;

		TextView stockNameCodeTextView = ViewHolder.get(convertView,
				R.id.tv_stock_name_code);
		TextView percentTextView = ViewHolder.get(convertView,
				R.id.tv_stock_percent);
		TextView numTextView = ViewHolder.get(convertView, R.id.tv_tougu_num);
		TextView resonTextView = ViewHolder.get(convertView,
				R.id.tv_recommend_reson);
		TextView reachStatusTextView = ViewHolder.get(convertView, R.id.tv_reach_status);

		final ImageButton badImageView = ViewHolder.get(convertView,
				R.id.iv_bad);
		final ImageButton goodImageView = ViewHolder.get(convertView,
				R.id.iv_good);

		final ImageView viewImageView = ViewHolder
				.get(convertView, R.id.iv_view);
		final TextView badTextView = ViewHolder.get(convertView, R.id.tv_bad);
		final TextView googTextView = ViewHolder.get(convertView, R.id.tv_good);
		final TextView viewTextView = ViewHolder
				.get(convertView, R.id.tv_view);

		LinearLayout clickRelativeLayout = ViewHolder.get(convertView,
				R.id.rlyt_week_common);
		LinearLayout layout = ViewHolder
				.get(convertView, R.id.llyt_status);

		if (info != null) {

			String name = info.name;
			String code = info.code;
			String realRangeString = info.realRange;
			String num = info.users;
			int statesTag = info.xsStatu;

			// Gives the form name ( code ), such as ABC ( 600000 ); the percent and the user count
			// just append % and 人 to the raw strings.
			stockNameCodeTextView.setText(name + " ( " + code + " )");
			percentTextView.setText(realRangeString + "%");
			numTextView.setText(num + "人");

			resonTextView.setText("推荐理由: " + info.recommendInfo);

			// Only xsStatu 1 shows the llyt_status strip; any other value hides it and frees its
			// space.
			if (statesTag == 1) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}

			badTextView.setText(String.valueOf(info.nosupport));
			googTextView.setText(String.valueOf(info.support));
			viewTextView.setText(String.valueOf(info.view));

			// Both buttons are re-enabled and both icons set in each branch because convertView
			// may be a recycled row that still holds another item's state. A stored bad mark
			// disables good, and a stored good mark disables bad. If both marks are present, the
			// good check runs second, so good ends up enabled and bad disabled.
			goodImageView.setEnabled(true);
			badImageView.setEnabled(true);
			if (CookieUtils.getBadClick(context, info.id).equals("NBBad")) {
				badImageView.setImageResource(R.drawable.bad_light);
				goodImageView.setEnabled(false);
				badImageView.setEnabled(true);
			} else {
				badImageView.setImageResource(R.drawable.bad_dark);
			}

			if (CookieUtils.getGoodClick(context, info.id).equals("NBGood")) {
				goodImageView.setImageResource(R.drawable.good_light);
				goodImageView.setEnabled(true);
				badImageView.setEnabled(false);
			} else {
				goodImageView.setImageResource(R.drawable.good_dark);
			}

			if (CookieUtils.getView(context, info.id).equals("NBView")) {
				viewImageView.setImageResource(R.drawable.view_light);
			} else {
				viewImageView.setImageResource(R.drawable.view_dark);
			}

			// Tapping bad toggles the vote. With the NBBad marker present it sends the removal
			// request with type 2, deletes the marker and darkens the icon. Otherwise it sends the
			// add request, saves the marker and shows noSupport + 1, so 4 becomes 5. Button
			// enabled states are not touched here.
			badImageView.setOnClickListener(new View.OnClickListener() {

				boolean isTrueClickBad;

				@Override
				public void onClick(View arg0) {

					// The marker is read again on every tap rather than taken from bind time, so
					// repeated taps alternate between adding and removing.
					if (CookieUtils.getCurrentLoginState(mContext)) {

						if (CookieUtils.getBadClick(context, idString).equals(
								"NBBad")) {
							deleteGoodOrBadClick(REQUEST_BAD_DELETE_CLICK,
									2, idString);
							CookieUtils.deleteBadClick(context, idString);

							if (isTrueClickBad) {
								badTextView.setText(String
										.valueOf(noSupport - 1));
							} else {
								badTextView.setText(String.valueOf(noSupport));
							}
							badImageView.setImageResource(R.drawable.bad_dark);

						} else {
							addViewNumToServer(REQUEST_BAD_CLICK,
									2, idString);
							isTrueClickBad = false;
							CookieUtils.saveBadClick(context, idString);
							badTextView.setText(String.valueOf(noSupport + 1));
							badImageView.setImageResource(R.drawable.bad_light);
						}

					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						startPage(intent);
					}

				}

			});

			// Same toggle as the bad button, using type 1 and the NBGood marker. Adding shows
			// support + 1 with the light icon, removing puts back the dark icon, and invalidate
			// asks both views to redraw.
			goodImageView.setOnClickListener(new View.OnClickListener() {

				boolean isTrueClickGood;

				@Override
				public void onClick(View arg0) {

					if (CookieUtils.getCurrentLoginState(mContext)) {

						if (CookieUtils.getGoodClick(context, idString).equals(
								"NBGood")) {

							deleteGoodOrBadClick(REQUEST_GOOD_DELETE_CLICK,
									1, idString);
							CookieUtils.deleteGoodClick(context, idString);
							if (isTrueClickGood) {
								googTextView.setText(String
										.valueOf(support - 1));
							} else {
								googTextView.setText(String.valueOf(support));
							}
							goodImageView.setImageResource(R.drawable.good_dark);

							goodImageView.invalidate();
							googTextView.invalidate();

						} else {
							addViewNumToServer(REQUEST_GOOD_CLICK,
									1, idString);
							isTrueClickGood = false;
							CookieUtils.saveGoodClick(context, idString);
							googTextView.setText(String.valueOf(support + 1));
							goodImageView
									.setImageResource(R.drawable.good_light);

							goodImageView.invalidate();
							googTextView.invalidate();
						}

					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						startPage(intent);
					}

				}
			});

			stockNameCodeTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startWeekWeb(info);
				}
			});
			clickRelativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The view icon turns light at once. The count shows view + 1 only when this
					// id has no NBView marker, so 5 becomes 6; with the marker present, the
					// bind-time number stays.
					startWeekRecommendWeb(info);
					viewImageView.setImageResource(R.drawable.view_light);

					if (!CookieUtils.getView(context, idString).equals(
							"NBView")) {
						viewTextView.setText(String.valueOf(view + 1));
					}
				}
			});
			resonTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startWeekRecommendWeb(info);
					viewImageView.setImageResource(R.drawable.view_light);

					if (!CookieUtils.getView(context, idString).equals(
							"NBView")) {
						viewTextView.setText(String.valueOf(view + 1));
					}
				}
			});
		}
	}

	/**
	 * Appends rid and type to the getClickViewUri base, so id 57 with tag 2 gives ?rid=57&type=2;
	 * tag 1 means good and tag 2 means bad.
	 */
	private void addViewNumToServer(int requestCode, int tag, String id) {
		String uri = UriUtil.getClickViewUri() + "?rid=" + id + "&type=" + tag;
		requestHttpData(uri, requestCode);
	}

	/**
	 * Same query shape as addViewNumToServer but on the getFalseClickViewUri base, which is used
	 * to withdraw a vote.
	 */
	private void deleteGoodOrBadClick(int requestCode, int tag, String id) {
		String uri = UriUtil.getFalseClickViewUri() + "?rid=" + id + "&type="
				+ tag;
		requestHttpData(uri, requestCode);
	}

	private void startWeekWeb(CashCommendStockInfo infos) {

		Intent intent = new Intent(context, StockReportDetailActivity.class);

		intent.putExtra("code", infos.code);
		intent.putExtra("name", infos.name);
		intent.putExtra("market", infos.market);
		intent.putExtra("sid", infos.sid);
		startPage(intent);
	}

	/**
	 * Copies fourteen row fields into extras. Here realRange goes as week_up, range as
	 * week_forecast_up and offerMoney as value_cash, so some keys differ from the field names.
	 */
	private void startWeekRecommendWeb(CashCommendStockInfo infos) {

		Intent intent = new Intent(context, RecommendReasonActivity.class);

		intent.putExtra("code", infos.code);
		intent.putExtra("name", infos.name);
		intent.putExtra("market", infos.market);
		intent.putExtra("price", infos.price);
		intent.putExtra("sid", infos.sid);
		intent.putExtra("time", infos.quotaTime);
		intent.putExtra("value_cash", infos.offerMoney);
		intent.putExtra("week_up", infos.realRange);
		intent.putExtra("week_forecast_up", infos.range);
		intent.putExtra("view_num", infos.view);
		intent.putExtra("support_num", infos.support);
		intent.putExtra("nosupport_num", infos.nosupport);
		intent.putExtra("id_value", infos.id);
		intent.putExtra("tougu_num", infos.users);

		startPage(intent);
	}

	// 无网络时提示，否则打开页面
	public void startPage(Intent intent) {
		// With no network only the network_tips toast appears and no activity starts, which also
		// holds back the login redirect.
		if (!NetworkUtils.isAvailable(context)) {
			CustomToast.makeText(context, R.string.network_tips,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			context.startActivity(intent);
		}
	}
}
