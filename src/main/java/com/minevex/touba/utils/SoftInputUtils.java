/*
 * Hides or toggles the soft keyboard through InputMethodManager.
 */
package com.minevex.touba.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SoftInputUtils {

	public static void hideSoftInput(Activity activity) {
		// Hiding needs the window token of the focused view; when nothing has focus the call is
		// skipped and the keyboard is left as it is.
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void toggleSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Toggling shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS keeps
			// it up if it was shown with SHOW_FORCED.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
