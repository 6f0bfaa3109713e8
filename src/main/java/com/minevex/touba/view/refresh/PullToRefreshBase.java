/*
 * Vertical LinearLayout holding a header, a content view made by the subclass, and a footer.
 * onInterceptTouchEvent watches a gesture until checkPull sees travel beyond the touch slop toward
 * an edge the subclass reports as ready, then takes the gesture; onTouchEvent sizes the pulled
 * header or footer and updates its label. Releasing at 60dp or more starts a refresh and calls the
 * matching listener method; while refreshing, touches pass through unhandled until
 * onRefreshComplete collapses both layouts. Child views declared in XML are redirected into the
 * content view.
 */
package com.minevex.touba.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.touba.R;

/**
 * 下拉刷新、上拉加载的容器：上面是下拉头部，中间是可刷新的View，下面是上拉底部。
 * 在顶部下拉（或在底部上拉）超过一个头部高度后松手，按Mode回调监听。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	public enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能在底部上拉 */
		PULL_FROM_END,
		/** 顶部下拉、底部上拉都可以（默认） */
		BOTH;

		/** 旧名，同PULL_FROM_END */
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;
	}

	public interface OnRefreshListener2<V extends View> {
		/** 顶部下拉刷新 */
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 底部上拉加载 */
		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mMode = Mode.BOTH;
	private T mRefreshableView;
	private OnRefreshListener2<T> mOnRefreshListener;
	private View mHeaderLayout;
	private View mFooterLayout;
	private int mTouchSlop;
	/**
	 * Distance in px a pull must reach to refresh, and the height the pulled layout keeps while
	 * refreshing: 60dp, so 180px at density 3.
	 */
	private int mRefreshHeight;
	/**
	 * Y of the ACTION_DOWN; every pull distance is measured from it.
	 */
	private float mInitialY;
	/** 1：从顶部下拉，-1：从底部上拉，0：没有拉动 */
	private int mPullFrom;
	/**
	 * Current pulled height in px, set back to 0 after each release.
	 */
	private int mPullDistance;
	/**
	 * True from startRefresh until onRefreshComplete; while set, both touch handlers return false.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Header and footer inflate the same layout, so the same ids find the text and progress
		// views inside each.
		mHeaderLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mFooterLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		// This runs inside the superclass constructor, before any field initializers of the
		// subclass have run, so createRefreshableView must not depend on them.
		mRefreshableView = createRefreshableView(context);
		// super.addView is needed because this class's addView sends children into the content
		// view. Header and footer start at height 0 and grow only when pulled; weight 1 gives the
		// content view all remaining height.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 生成可刷新的View */
	protected abstract T createRefreshableView(Context context);

	/** 是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 是否已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 布局文件里写在本控件内的子View放进可刷新的View */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** 刷新完成，收起头部和底部 */
	public void onRefreshComplete() {
		// Also runs on a release that fell short of the threshold, to collapse a partial pull.
		mRefreshing = false;
		mPullFrom = 0;
		setLayoutHeight(mHeaderLayout, 0);
		setLayoutHeight(mFooterLayout, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the whole gesture to the child while disabled or refreshing.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			// Each gesture starts unclaimed.
			mPullFrom = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once checkPull sets a direction, the true returned below takes the rest of the
			// gesture from the child, which then receives ACTION_CANCEL.
			checkPull(ev.getY() - mInitialY);
			break;
		}
		return mPullFrom != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPullFrom = 0;
			// Returning true on DOWN keeps the rest of the gesture coming here when no child took
			// it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullFrom == 0) {
				checkPull(ev.getY() - mInitialY);
			}
			if (mPullFrom != 0) {
				// Multiplying by mPullFrom makes an upward drag positive for a bottom pull, and
				// FRICTION halves it: dragging up 300px gives 150. Moving back past the start
				// clamps to 0.
				mPullDistance = (int) Math.max(0, (ev.getY() - mInitialY) * mPullFrom / FRICTION);
				View layout = mPullFrom > 0 ? mHeaderLayout : mFooterLayout;
				setLayoutHeight(layout, mPullDistance);
				setLabel(layout, mPullDistance >= mRefreshHeight
						? (mPullFrom > 0 ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label)
						: (mPullFrom > 0 ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label), false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pull shorter than mRefreshHeight, or a gesture that never became a pull, collapses
			// both layouts.
			if (mPullFrom != 0 && mPullDistance >= mRefreshHeight) {
				startRefresh();
			} else {
				onRefreshComplete();
			}
			mPullDistance = 0;
			return true;
		}
		return false;
	}

	private void checkPull(float dy) {
		// A downward drag past the slop counts as a top pull only in BOTH mode; an upward one
		// counts as a bottom pull in either remaining mode, since DISABLED never gets here. With a
		// 24px slop, a 30px drag down while at the top sets 1.
		if (dy > mTouchSlop && mMode == Mode.BOTH && isReadyForPullStart()) {
			mPullFrom = 1;
		} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
			mPullFrom = -1;
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		View layout = mPullFrom > 0 ? mHeaderLayout : mFooterLayout;
		// The pulled layout settles at exactly mRefreshHeight while refreshing, however far it was
		// pulled.
		setLayoutHeight(layout, mRefreshHeight);
		setLabel(layout, mPullFrom > 0 ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_from_bottom_refreshing_label, true);
		// Without a listener the layout stays in the refreshing state until onRefreshComplete is
		// called.
		if (mOnRefreshListener != null) {
			if (mPullFrom > 0) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void setLabel(View layout, int resId, boolean refreshing) {
		((TextView) layout.findViewById(R.id.pull_to_refresh_text)).setText(resId);
		layout.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	private void setLayoutHeight(View layout, int height) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// Header and footer were added with LayoutParams, so params is set here; setLayoutParams
		// then asks for a new layout with the height.
		params.height = height;
		layout.setLayoutParams(params);
	}
}
