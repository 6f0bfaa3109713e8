/*
 * Wraps a plain ScrollView in PullToRefreshBase and reports it ready for a pull at either end once
 * it cannot scroll any further that way.
 */
package com.minevex.touba.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.minevex.touba.R;

/**
 * 可下拉刷新、上拉加载的ScrollView，布局里的子View放进ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A negative direction means up, so this is true when the top of the content is shown,
		// which includes content that fits without scrolling.
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}
}
