/*
 * ScrollView that, when already at the top and pulled further down, scales the view given to
 * setHeader up from its top edge, and resets it on release. Without a header, or before the header
 * has a height, touches go straight to ScrollView.
 */
package com.minevex.touba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 顶部下拉时放大头部背景图的ScrollView
 */
public class PullScrollView extends ScrollView {
	/** 阻尼系数 */
	private static final float SCROLL_RATIO = 0.5f;
	private View mHeader;
	/**
	 * Y where the current pull began; -1 means no pull is being tracked.
	 */
	private float mStartY = -1;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeader(View view) {
		mHeader = view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader != null && mHeader.getHeight() > 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					// The start is taken on the first move at the top rather than on ACTION_DOWN,
					// so a pull that begins after scrolling back to the top is measured from
					// there.
					if (mStartY < 0) {
						mStartY = ev.getY();
					}
					float deltaY = (ev.getY() - mStartY) * SCROLL_RATIO;
					if (deltaY > 0) {
						// Scale grows by half the finger travel relative to the header height: a
						// 200px header pulled 100px gives deltaY 50 and scale 1.25.
						float scale = 1 + deltaY / mHeader.getHeight();
						// A pivot at the top keeps the header's top edge fixed while it grows
						// downward.
						mHeader.setPivotY(0);
						mHeader.setScaleX(scale);
						mHeader.setScaleY(scale);
						// Returning true consumes the move so ScrollView does not also scroll on
						// it.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				mHeader.setScaleX(1);
				mHeader.setScaleY(1);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
