/*
 * Shows one question that has no answer yet. The title bar is filled from a resource, three text
 * views come from string extras on the launching intent, and the title back button closes the
 * screen.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseGestureActivity;

/**
 * 解股问题详情（还没有回答）：提问人、时间、内容
 */
public class SubQuestionNoActivity extends BaseGestureActivity implements View.OnClickListener {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sub_no);

		ImageButton title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.jieGu);

		// The caller must put the extras "sub_name", "sub_time" and "sub_content". getStringExtra
		// returns null for any extra that is absent.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_question_man)).setText(intent.getStringExtra("sub_name"));
		((TextView) findViewById(R.id.tv_question_time)).setText(intent.getStringExtra("sub_time"));
		((TextView) findViewById(R.id.tv_question_content)).setText(intent.getStringExtra("sub_content"));
	}

	@Override
	public void onClick(View v) {
		// Only the title back button has this activity set as its listener.
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
