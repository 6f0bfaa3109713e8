/*
 * Binds question rows: content, time, an answer count and a no-answer label. The label is shown
 * only when state is 0.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.JieGuQuestion;

import java.util.List;

public class JieGuQuestionAdapter extends BaseAdapter<JieGuQuestion> {

	public JieGuQuestionAdapter(Context context, List<JieGuQuestion> mDatas) {
		super(context, mDatas);
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_jiegu_question_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		JieGuQuestion question = mDatas.get(position);

		TextView tv_content = (TextView) ViewHolder.get(convertView,
				R.id.tv_content);
		tv_content.setText(question.content);

		TextView tv_time = (TextView) ViewHolder
				.get(convertView, R.id.tv_time);
		tv_time.setText(question.time);

		TextView tv_state = (TextView) ViewHolder.get(convertView,
				R.id.tv_state);
		// Any state other than 0 clears the label, so a recycled row does not keep it.
		if (question.state == 0) {
			tv_state.setText(R.string.no_answer);
		} else {
			tv_state.setText("");
		}

		TextView tv_total = (TextView) ViewHolder
				.get(convertView, R.id.tv_total);
		// The answer_num string resource is a format pattern, and total is filled into it.
		tv_total.setText(String.format(mContext.getString(R.string.answer_num),
				question.total));
	}
}
