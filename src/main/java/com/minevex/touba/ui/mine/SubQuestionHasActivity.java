/*
 * Detail page for an answered stock question. onCreate reads the question and stock identifiers
 * from the intent, then initData sends four independent requests: the question text, the stock's
 * real-time quote, the 5-day and 30-day target prices, and the reply list. Responses can arrive in
 * any order, and each fills its own views in requestSuccess. The answer button shows only when the
 * caller sets sub_tougu or sub_no_answer. A posted answer reloads the reply list, and the report
 * link opens the stock report with the same identifiers.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.adapter.SubReplyListAdapter;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.SubHandInfo;
import com.minevex.touba.bean.request.SubQuestionInfo;
import com.minevex.touba.bean.request.SubRealTimeInfo;
import com.minevex.touba.bean.response.ReplyListInfo;
import com.minevex.touba.bean.response.StockReportDetail;
import com.minevex.touba.bean.response.SubRealTimeResponseInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.view.CustomToast;
import com.minevex.touba.view.InnerListView;

import java.util.List;

/**
 * 解股问题详情（有回答）：股票实时行情、5日/30日目标价、问题、回答列表；投顾可以回答
 */
public class SubQuestionHasActivity extends BaseGestureActivity implements View.OnClickListener {

	/**
	 * Request codes that route the five server responses in requestSuccess.
	 */
	private final int REQUEST_QUESTION = 20050;
	private final int REQUEST_REAL_TIME = 20051;
	private final int REQUEST_DAYS = 20052;
	private final int REQUEST_REPLYS = 20053;
	private final int REQUEST_HAND_REPLY = 20054;

	private ImageButton title_back;
	private TextView title_content;
	private TextView tv_question_stock, tv_question_percent, tv_point_five, tv_point_month, tv_check_report;
	private TextView tv_question_content, tv_question_time, tv_question_man;
	private InnerListView ilv_reply;
	private Button btn_answer;
	private SubReplyListAdapter adapter;

	/**
	 * All are read as string extras. stockName may be null and is then taken from whichever
	 * response first supplies a name.
	 */
	private String subId, subCode, subMarket, subSid, stockName;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sub_question_has);
		Intent intent = getIntent();
		subId = intent.getStringExtra("sub_id");
		subCode = intent.getStringExtra("sub_code");
		subMarket = intent.getStringExtra("sub_market");
		subSid = intent.getStringExtra("sub_sid");
		stockName = intent.getStringExtra("stockName");
		// Either flag shows the answer button; both default to false, so a caller that sets
		// neither gets a read-only page.
		initViews(intent.getBooleanExtra("sub_tougu", false) || intent.getBooleanExtra("sub_no_answer", false));
		initData();
	}

	private void initViews(boolean isTouGu) {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.jieGu);

		tv_question_stock = (TextView) findViewById(R.id.tv_question_stock);
		tv_question_percent = (TextView) findViewById(R.id.tv_question_percent);
		tv_point_five = (TextView) findViewById(R.id.tv_point_five);
		tv_point_month = (TextView) findViewById(R.id.tv_point_month);
		tv_check_report = (TextView) findViewById(R.id.tv_check_report);
		tv_check_report.setOnClickListener(this);
		tv_question_content = (TextView) findViewById(R.id.tv_question_content);
		tv_question_time = (TextView) findViewById(R.id.tv_question_time);
		tv_question_man = (TextView) findViewById(R.id.tv_question_man);
		ilv_reply = (InnerListView) findViewById(R.id.ilv_reply);
		btn_answer = (Button) findViewById(R.id.btn_answer);
		btn_answer.setOnClickListener(this);
		// 投顾才能回答
		btn_answer.setVisibility(isTouGu ? View.VISIBLE : View.GONE);
	}

	private void initData() {
		// The question and reply requests put subId in the query, and the quote request sends a
		// body object built from the stock identifiers.
		requestHttpData(UriUtil.getQuestionSubUri() + "?id=" + subId, REQUEST_QUESTION);

		SubRealTimeInfo realTimeInfo = new SubRealTimeInfo();
		realTimeInfo.id = subSid;
		realTimeInfo.market = subMarket;
		realTimeInfo.code = subCode;
		requestHttpData(UriUtil.getQuestionRealTimeUri(), REQUEST_REAL_TIME, realTimeInfo);

		// Only market and code are formatted in; for example, market "sh" and code "600000" end
		// the URI with "?s=ss&market=sh&code=600000".
		requestHttpData(String.format(UriUtil.getQuestionDaysUri() + "?s=ss&market=%s&code=%s", subMarket, subCode),
				REQUEST_DAYS);
		getReplys();
	}

	private void getReplys() {
		requestHttpData(UriUtil.getQuestionReplysUri() + "?id=" + subId, REQUEST_REPLYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_check_report:
			Intent intent = new Intent(this, StockReportDetailActivity.class);
			intent.putExtra("code", subCode);
			// stockName is null here if neither the intent nor any response has supplied a name
			// yet.
			intent.putExtra("name", stockName);
			intent.putExtra("market", subMarket);
			intent.putExtra("sid", subSid);
			startActivity(intent);
			break;
		case R.id.btn_answer:
			showAnswerDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 投顾回答
	 */
	private void showAnswerDialog() {
		View view = getLayoutInflater().inflate(R.layout.layout_answer_hand, null);
		final EditText et_answer_tougu = (EditText) view.findViewById(R.id.et_answer_tougu);
		new AlertDialog.Builder(this).setTitle(R.string.sub_tougu_answer).setView(view)
				.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty text shows a hint toast and sends nothing; the dialog closes
						// either way, as the positive button dismisses it.
						String content = et_answer_tougu.getText().toString().trim();
						if (TextUtils.isEmpty(content)) {
							CustomToast.makeText(SubQuestionHasActivity.this, R.string.answer_hint_write, Toast.LENGTH_SHORT).show();
						} else {
							SubHandInfo info = new SubHandInfo();
							// The answer is posted as a child of this question by setting parentId
							// to subId.
							info.parentId = subId;
							info.content = content;
							requestHttpData(UriUtil.getHandReplysUri(), REQUEST_HAND_REPLY, info);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		switch (requestCode) {
		case REQUEST_QUESTION:
			SubQuestionInfo question = ResponseParser.getSubQuestionInfo(data);
			if (question != null) {
				tv_question_content.setText(question.content);
				tv_question_time.setText(question.time);
				tv_question_man.setText(question.username);
				// A name from the intent takes priority; otherwise the question or quote response
				// that arrives first sets it.
				if (stockName == null) {
					stockName = question.stockName;
				}
			}
			break;
		case REQUEST_REAL_TIME:
			List<SubRealTimeResponseInfo> realTimes = ResponseParser.getRealTimeQuestions(data);
			// Only the first element of the quote list is used.
			if (realTimes != null && realTimes.size() > 0) {
				SubRealTimeResponseInfo info = realTimes.get(0);
				if (stockName == null) {
					stockName = info.name;
				}
				tv_question_stock.setText(info.name + "(" + info.code + ")");
				// A positive change gets a "+" prefix. For example, price 10.5 with change 1.2
				// shows "10.5  +1.2" in red, -0.8 shows green, and 0 shows black.
				tv_question_percent.setText(info.price + "  " + (info.changeExtent > 0f ? "+" : "") + info.changeExtent);
				tv_question_percent.setTextColor(info.changeExtent > 0f ? Constants.RED
						: (info.changeExtent < 0f ? Constants.GREEN : Constants.BLACK));
			}
			break;
		case REQUEST_DAYS:
			StockReportDetail report = ResponseParser.getStockReportDetail(data);
			// Both labels are always set, showing "--" when the report or its detail is missing.
			String five = "--", month = "--";
			// price1 fills the five-day label and price2 the month label.
			if (report != null && report.detail != null) {
				five = report.detail.price1;
				month = report.detail.price2;
			}
			tv_point_five.setText(getString(R.string.question_five_days, five));
			tv_point_month.setText(getString(R.string.question_month_days, month));
			break;
		case REQUEST_REPLYS:
			List<ReplyListInfo> replys = ResponseParser.getReplyListQuestions(data);
			if (replys != null) {
				// The adapter is created on the first reply list and refilled after that, such as
				// when a posted answer calls getReplys.
				if (adapter == null) {
					adapter = new SubReplyListAdapter(this, replys);
					ilv_reply.setAdapter(adapter);
				} else {
					adapter.setDatas(replys);
				}
			}
			break;
		case REQUEST_HAND_REPLY:
			BaseResult result = ResponseParser.getBaseResult(data);
			// On success the replies are fetched again from the server instead of being added on
			// the client.
			if (result != null && result.flag == 1) {
				CustomToast.makeText(this, R.string.answer_hand_ok, Toast.LENGTH_SHORT).show();
				getReplys();
			} else {
				CustomToast.makeText(this, R.string.answer_hand_no, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
