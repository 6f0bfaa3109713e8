/*
 * Builds a Toast whose view is replaced by the view_toast layout with tv_toast holding the
 * message; the resource-id overload resolves the text and delegates to the CharSequence one.
 */
package com.minevex.touba.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;

/**
 * 自定义样式的Toast
 */
public class CustomToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		// Toast.makeText still supplies a Toast with the given duration; only its default view is
		// swapped out below.
		Toast toast = Toast.makeText(context, text, duration);
		// Inflating with a null parent drops any layout params set on the layout's root.
		View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
		TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
		tv_toast.setText(text);
		toast.setView(view);
		return toast;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getText(resId), duration);
	}
}
