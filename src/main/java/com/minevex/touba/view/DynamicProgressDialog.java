/*
 * ProgressDialog built with a caller-chosen theme whose content is set to layout_progress_dialog
 * after the base onCreate, so that layout is what the dialog shows.
 */
package com.minevex.touba.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.minevex.touba.R;

/**
 * 网络请求时显示的加载框
 */
public class DynamicProgressDialog extends ProgressDialog {

	public DynamicProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_progress_dialog);
	}
}
