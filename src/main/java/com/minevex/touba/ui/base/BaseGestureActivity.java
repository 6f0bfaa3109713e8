/*
 * Base activity that tints the status bar and closes the page when the user flings right by more
 * than a third of the screen width. onCreate measures the display width and builds the gesture
 * detector. dispatchTouchEvent then shows touch events to that detector before dispatching them
 * normally, so subclasses get the gesture without wiring anything. A subclass can switch the
 * gesture off by setting closeGesture.
 */
package com.minevex.touba.ui.base;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.minevex.touba.R;
import com.minevex.touba.utils.SystemBarTintManager;

/**
 * 向右滑动关闭页面的 Activity 基类
 */
public class BaseGestureActivity extends BaseActivity {
	protected GestureDetectorCompat mGestureDetector;
	/**
	 * Display width in pixels, read once in onCreate; the fling threshold is a third of it.
	 */
	protected int mScreenWidth;
	protected boolean closeGesture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarBackgroundResource(R.color.title_bg);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;

		// 向右滑动超过屏幕宽度的三分之一时关闭页面
		mGestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 is checked for null before use. Integer division sets the threshold: on a
				// 1080-pixel screen it is 360, so the raw x must move more than 360 pixels.
				if (e1 != null && e2.getRawX() - e1.getRawX() > mScreenWidth / 3) {
					finish();
					return true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	/** 设置通知栏颜色 */
	protected void setStatusBarBackgroundResource(int colorRes) {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(colorRes);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!closeGesture && mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		// The detector only watches the event, which is still dispatched normally so child views
		// keep working.
		return super.dispatchTouchEvent(ev);
	}
}
