/*
 * Inflates layout_answear_item for each element. setViewData sets no views, so each row shows only
 * the layout's own content.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;

import java.util.List;

public class QuestionNoAnswerAdapter extends BaseAdapter<QuestionNoAnswerAdapter> {

	public QuestionNoAnswerAdapter(Context context, List<QuestionNoAnswerAdapter> mDatas) {
		super(context, mDatas);
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_answear_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
	}

}
