/*
 * Base for list adapters that load images. The constructor builds one DisplayImageOptions, with
 * the default user photo and corners rounded by 20dp converted to pixels, and subclasses share it
 * through the options field for every row.
 */
package com.minevex.touba.adapter.base;

import android.content.Context;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public abstract class BaseImageListAdapter<T> extends BaseAdapter<T> {

	protected DisplayImageOptions options;

	public BaseImageListAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
		options = MyApplication.getInstance().initDisplayImageOptions(R.drawable.user_photo_default,
				new RoundedBitmapDisplayer(DimensionPixelUtil.dip2px(context, 20)));
	}

}
