/*
 * Shows a swipeable intro of guide images, one page per drawable in resIds, with a row of
 * indicator dots and an enter button. onCreate calls init, which wires the pager and builds one
 * dot per page. The adapter builds page views on demand and keeps them in images by position until
 * the pager destroys them. onPageSelected keeps the lit dot and the button's visibility in step
 * with the current page. The button opens HomeActivity and closes this screen, and the back key is
 * swallowed, so the button is the only way out.
 */
package com.minevex.touba.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseActivity;
import com.minevex.touba.utils.DimensionPixelUtil;

public class UserGuideActivity extends BaseActivity implements
		OnPageChangeListener, OnClickListener {

	private int[] resIds = { R.drawable.guide1, R.drawable.guide2 };
	private ViewPager mViewPager;
	/**
	 * Sized from resIds while fields initialize, so resIds must stay declared above this line or
	 * its length would not be available yet.
	 */
	private View[] images = new View[resIds.length];
	private Button btn_enter;
	private LinearLayout ll_points;
	/**
	 * Index of the dot currently lit, so onPageSelected can dim it before lighting the new one.
	 */
	private int prePosition = 0;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guide);
		init();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// adapter is a field set during construction, so it already exists by the time onCreate
		// reaches this call.
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		btn_enter = (Button) findViewById(R.id.btn_enter);
		btn_enter.setOnClickListener(this);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		View point = null;
		// 把多个圆点一个个的放置到线性布局
		// 设定圆点的属性
		int size = DimensionPixelUtil.dip2px(this, 10);
		for (int i = 0; i < resIds.length; i++) {
			point = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					size, size);
			// The margin is 10 raw pixels, unlike size, which is converted from dip.
			params.leftMargin = 10;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_selector);
			point.setEnabled(false);// 圆点默认暗色
			ll_points.addView(point);
		}
		// 默认第一个亮色
		ll_points.getChildAt(0).setEnabled(true);
	}

	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clearing the cached slot makes instantiateItem inflate a fresh view the next time
			// this position comes back into range.
			container.removeView(images[position]);
			images[position] = null;
			System.gc();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Reuses the cached page if the pager has not destroyed it yet; otherwise inflates
			// one, tints its container and sets the guide image for this position.
			if (images[position] == null) {
				// 布局文件转为View
				View view = View.inflate(getBaseContext(),
						R.layout.view_user_guide, null);
				LinearLayout ll_container = (LinearLayout) view
						.findViewById(R.id.ll_container);
				ll_container.setBackgroundColor(Color.parseColor("#1173CF"));
				ImageView image = (ImageView) view.findViewById(R.id.image);
				image.setBackgroundResource(resIds[position]);

				images[position] = view;
			}
			container.addView(images[position]);
			// The view itself is returned as the page key, which is what lets isViewFromObject
			// compare by identity.
			return images[position];
		}

	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		ll_points.getChildAt(prePosition).setEnabled(false);
		ll_points.getChildAt(position).setEnabled(true);
		prePosition = position;
		// With two pages only position 1 shows the button; swiping back to page 0 hides it again.
		if (position == resIds.length -1) {
			btn_enter.setVisibility(View.VISIBLE);
		} else {
			btn_enter.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this,HomeActivity.class));
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true without calling super, so it does nothing here; every
		// other key gets the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;

	}

	
}
