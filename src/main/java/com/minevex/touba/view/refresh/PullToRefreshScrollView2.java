/*
 * Extends PullToRefreshScrollView by making its ScrollView an anonymous subclass that passes each
 * scroll position change to one listener, which setOnScrollChangedListener sets or clears.
 */
package com.minevex.touba.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.minevex.touba.R;

/**
 * PullToRefreshScrollView，并通知ScrollView的滚动位置变化
 */
public class PullToRefreshScrollView2 extends PullToRefreshScrollView {
	/**
	 * Read at every scroll change, so a listener set later, or set to null, takes effect from the
	 * next change.
	 */
	private OnScrollChangedListener mOnScrollChangedListener;

	public PullToRefreshScrollView2(Context context) {
		super(context);
	}

	public PullToRefreshScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		ScrollView scrollView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				// The ScrollView's own handling runs first; the listener then gets the same new
				// and old offsets.
				super.onScrollChanged(l, t, oldl, oldt);
				if (mOnScrollChangedListener != null) {
					mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
				}
			}
		};
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}
}
