/*
 * ListView with an optional pull-down refresh header and an optional load-more footer, each added
 * the first time its listener is set. Touch moves drive the header through done, pull, release and
 * refreshing states, shown through its top padding; letting go in the release state calls
 * OnRefresh, and the caller ends it with onRefreshComplete. Stopping a scroll on the last row, or
 * tapping the footer, calls OnLoadMore once, until onLoadMoreComplete or onLoadComplete sets the
 * load state again.
 */
package com.minevex.touba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minevex.touba.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 设置了刷新监听才加下拉头部(此时行号多1)，设置了加载更多监听才加底部。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
	// 下拉刷新状态
	private static final int REFRESH_DONE = 0;
	private static final int REFRESH_PULL = 1;
	private static final int REFRESH_RELEASE = 2;
	private static final int REFRESH_ING = 3;
	// 加载更多状态
	private static final int LOAD_NORMAL = 0;
	private static final int LOAD_ING = 1;
	private static final int LOAD_OVER = 2;

	private IOnRefreshListener mOnRefreshListener;
	private IOnLoadMoreListener mOnLoadMoreListener;

	private View mHeadView;
	private TextView mTipsTextView;
	private ProgressBar mHeadProgressBar;
	/**
	 * Measured natural height of the header; its negative as top padding hides the header exactly.
	 */
	private int mHeadHeight;
	private int mRefreshState = REFRESH_DONE;
	/**
	 * Y of the touch where a pull began; -1 while no pull is being tracked.
	 */
	private float mStartY = -1;

	private View mLoadMoreView;
	private TextView mLoadMoreTextView;
	private View mLoadingLayout;
	private int mLoadState = LOAD_NORMAL;

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;
		// The header is built only once; later calls only replace the listener.
		if (mHeadView == null) {
			mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.head, this, false);
			mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
			mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
			// Measuring with UNSPECIFIED before attachment gives the header's natural height,
			// needed to hide it by padding before the first layout.
			mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeadHeight = mHeadView.getMeasuredHeight();
			// Passing false for isSelectable keeps the header from being clicked or selected as a
			// row.
			addHeaderView(mHeadView, null, false);
			updateRefreshState(REFRESH_DONE, 0);
		}
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
		if (mLoadMoreView == null) {
			View footer = LayoutInflater.from(getContext()).inflate(R.layout.loadmore, this, false);
			mLoadMoreView = footer.findViewById(R.id.load_more_view);
			mLoadMoreTextView = (TextView) footer.findViewById(R.id.load_more_tv);
			mLoadingLayout = footer.findViewById(R.id.loading_layout);
			mLoadMoreView.setOnClickListener(this);
			addFooterView(footer, null, false);
			// The list registers itself as its own scroll listener, so a later setOnScrollListener
			// call from outside replaces it and stops loading on scroll.
			setOnScrollListener(this);
			updateLoadState(LOAD_NORMAL);
		}
	}

	/** 下拉刷新完成 */
	public void onRefreshComplete() {
		if (mHeadView != null) {
			updateRefreshState(REFRESH_DONE, 0);
		}
	}

	/**
	 * 加载更多完成
	 * @param flag true：没有更多数据了；false：还可以继续加载
	 */
	public void onLoadMoreComplete(boolean flag) {
		if (mLoadMoreView != null) {
			// Unlike onLoadComplete, the footer stays visible here, so true leaves it showing the
			// load_more_over text.
			updateLoadState(flag ? LOAD_OVER : LOAD_NORMAL);
		}
	}

	/**
	 * 数据加载完成
	 * @param flag true：已加载全部，隐藏底部；false：显示底部，可继续加载
	 */
	public void onLoadComplete(boolean flag) {
		if (mLoadMoreView != null) {
			updateLoadState(flag ? LOAD_OVER : LOAD_NORMAL);
			// updateLoadState always makes the footer visible, so hiding it for true has to come
			// after that call.
			mLoadMoreView.setVisibility(flag ? View.GONE : View.VISIBLE);
		}
	}

	private void updateLoadState(int state) {
		mLoadState = state;
		// Every state change shows the footer first; only onLoadComplete(true) hides it
		// afterwards.
		mLoadMoreView.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(state == LOAD_ING ? View.VISIBLE : View.GONE);
		mLoadMoreTextView.setVisibility(state == LOAD_ING ? View.GONE : View.VISIBLE);
		mLoadMoreTextView.setText(state == LOAD_OVER ? R.string.load_more_over : R.string.load_more);
	}

	private void startLoadMore() {
		// The LOAD_NORMAL check stops another scroll stop or tap from starting a second load while
		// one runs or after LOAD_OVER.
		if (mOnLoadMoreListener != null && mLoadState == LOAD_NORMAL) {
			updateLoadState(LOAD_ING);
			mOnLoadMoreListener.OnLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动时已经到了最后一行(底部)，加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void updateRefreshState(int state, int pull) {
		mRefreshState = state;
		switch (state) {
		case REFRESH_DONE:
			// Negative padding equal to the header height pushes the whole header above the list's
			// top.
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			break;
		case REFRESH_PULL:
		case REFRESH_RELEASE:
			// Padding of pull minus height reveals pull pixels of the header: with a 120px header
			// and pull 50, the top padding is -70.
			mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
			mTipsTextView.setText(state == REFRESH_PULL ? R.string.pull_to_refresh_pull_label
					: R.string.pull_to_refresh_release_label);
			break;
		case REFRESH_ING:
			// Zero padding shows the whole header while refreshing.
			mHeadView.setPadding(0, 0, 0, 0);
			mTipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
		mHeadProgressBar.setVisibility(state == REFRESH_ING ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, this pull handling is skipped, so another pull can't start a second
		// refresh; the list still scrolls.
		if (mHeadView != null && mRefreshState != REFRESH_ING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only when row 0, the header, is visible at touch down;
				// otherwise -1 defers the start to a later move that reaches the top.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// Halving the travel damps the pull: 240px of finger movement gives pull 120,
					// which reaches a 120px header and switches to release.
					int pull = (int) ((ev.getY() - mStartY) / 2);
					if (pull > 0) {
						updateRefreshState(pull >= mHeadHeight ? REFRESH_RELEASE : REFRESH_PULL, pull);
					} else if (mRefreshState != REFRESH_DONE) {
						updateRefreshState(REFRESH_DONE, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// Only a release after passing the header height starts a refresh; a shorter pull
				// snaps back to hidden.
				if (mRefreshState == REFRESH_RELEASE) {
					updateRefreshState(REFRESH_ING, 0);
					mOnRefreshListener.OnRefresh();
				} else if (mRefreshState == REFRESH_PULL) {
					updateRefreshState(REFRESH_DONE, 0);
				}
				break;
			}
		}
		// The event always goes on to ListView as well, so the list keeps its own scrolling and
		// clicks while the header is pulled.
		return super.onTouchEvent(ev);
	}
}
