/*
 * Shows a bottom-styled dialog with a message and up to two buttons, whose texts are read from the
 * public fields when the dialog is first created. onCreate hides any button whose text is empty,
 * along with the divider, and gives the other button the common background. Clicks go to an
 * optional OnButtonClickListener.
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

public class TextDialog extends Dialog implements View.OnClickListener {
	public String contentText;
	public String cancelText;
	public String enterText;
	private TextView tv_content;
	private Button cancel;
	private Button enter;
	private View divide_line;
	private OnButtonClickListener mOnButtonClickListener;
	
	public TextDialog(Context context) {
		// contentText, cancelText and enterText must be assigned after construction and before the
		// dialog is shown, because onCreate reads them only once.
		super(context, R.style.dialog_bottom);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_dialog);
		cancel = (Button) findViewById(R.id.cancel);
		enter = (Button) findViewById(R.id.enter);
		divide_line = (View) findViewById(R.id.divide_line); 
		tv_content = (TextView) findViewById(R.id.tv_content);
		if(!TextUtils.isEmpty(enterText)){
			enter.setOnClickListener(this);
			setEnterText(enterText);
		}else{
			enter.setVisibility(View.GONE);
			divide_line.setVisibility(View.GONE);
			cancel.setBackgroundResource(R.drawable.dialog_common_button);
		}
		
		if(!TextUtils.isEmpty(cancelText)){
			cancel.setOnClickListener(this);
			setCancelText(cancelText);
		}else{
			cancel.setVisibility(View.GONE);
			divide_line.setVisibility(View.GONE);
			enter.setBackgroundResource(R.drawable.dialog_common_button);
		}
		
		if(!TextUtils.isEmpty(contentText)){
			setContentText(contentText);
		}
	}
	
	/**
	 * The view fields are found in onCreate, so these setters only work once the dialog has been
	 * created.
	 */
	public void setContentText(String contentText){
		tv_content.setText(contentText);
	}
	
	public void setCancelText(String cancelText){
		cancel.setText(cancelText);
	}
	
	public void setEnterText(String enterText){
		enter.setText(enterText);
	}

	public interface OnButtonClickListener {
		public void onCancelClick();
		public void onEnterClick();
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id. The dialog does not dismiss itself here, so the
		// listener decides whether to close it.
		switch (v.getId()) {
		case R.id.cancel:
			if(mOnButtonClickListener != null){
				mOnButtonClickListener.onCancelClick();
			}
			break;
		case R.id.enter:
			if(mOnButtonClickListener != null){
				mOnButtonClickListener.onEnterClick();
			}
			break;
		}
	}
	
	public void setOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
		// A null argument is ignored, so a listener that has been set cannot be cleared through
		// this method.
		if (mOnButtonClickListener != null) {
			this.mOnButtonClickListener = mOnButtonClickListener;
		}
	}

}
