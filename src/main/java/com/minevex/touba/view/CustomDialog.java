/*
 * Dialog with a title, a message and up to two buttons, set up by assigning the public text fields
 * before the dialog is first shown, since onCreate reads them only then. A button whose text is
 * empty is hidden together with the divider, and clicks on a shown button go to the listener given
 * to setOnButtonClickListener, when there is one.
 */
package com.minevex.touba.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevex.touba.R;

/**
 * 带标题、内容、取消和确定按钮的对话框
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	/**
	 * These fields are read once in onCreate; changing them after the dialog has been created does
	 * not update its views.
	 */
	public String title;
	public String message;
	public String cancelText;
	public String enterText;
	private OnButtonClickListener mOnButtonClickListener;

	public CustomDialog(Context context) {
		super(context, R.style.dialog_bottom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		TextView dialog_desc = (TextView) findViewById(R.id.dialog_desc);
		Button cancel = (Button) findViewById(R.id.cancel);
		Button enter = (Button) findViewById(R.id.enter);
		View divide_line = findViewById(R.id.divide_line);
		dialog_title.setText(title);
		dialog_desc.setText(message);
		// Only a button with text gets the click listener, so a hidden button never reaches
		// onClick.
		if (!TextUtils.isEmpty(enterText)) {
			enter.setText(enterText);
			enter.setOnClickListener(this);
		} else {
			enter.setVisibility(View.GONE);
			// The divider is hidden when either button is hidden, so it shows only when both
			// buttons do.
			divide_line.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancel.setText(cancelText);
			cancel.setOnClickListener(this);
		} else {
			cancel.setVisibility(View.GONE);
			divide_line.setVisibility(View.GONE);
		}
	}

	public interface OnButtonClickListener {
		public void onEnterClick();
		public void onCancelClick();
	}

	@Override
	public void onClick(View v) {
		// Without a listener clicks do nothing; onClick never dismisses the dialog, so the
		// listener has to call dismiss if the dialog should close.
		if (mOnButtonClickListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.cancel:
			mOnButtonClickListener.onCancelClick();
			break;
		case R.id.enter:
			mOnButtonClickListener.onEnterClick();
			break;
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
		this.mOnButtonClickListener = mOnButtonClickListener;
	}
}
