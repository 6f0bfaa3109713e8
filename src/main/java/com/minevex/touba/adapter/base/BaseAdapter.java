/*
 * Supplies list-adapter plumbing for a typed data list: it keeps the list and reports its size and
 * items. getView inflates a row only when none is recycled, then hands the row to the subclass for
 * binding, and setDatas and addDatas change the list and refresh the attached view.
 */
package com.minevex.touba.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出布局 getResourceId 和数据绑定 setViewData
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;

	public BaseAdapter(Context context, List<T> mDatas) {
		this.mContext = context;
		// Keeps the caller's list itself, not a copy; null becomes an empty list, so getCount
		// returns 0.
		this.mDatas = mDatas == null ? new ArrayList<T>() : mDatas;
	}

	/** 列表项布局 */
	protected abstract int getResourceId(int position);

	/** 绑定数据 */
	protected abstract void setViewData(View convertView, int position);

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is asked for only here; a recycled row keeps whatever layout it was
			// inflated with, whatever its position.
			convertView = LayoutInflater.from(mContext).inflate(getResourceId(position), parent, false);
		}
		setViewData(convertView, position);
		return convertView;
	}

	public Context getContext() {
		return mContext;
	}

	public void setDatas(List<T> datas) {
		mDatas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	public void addDatas(List<T> datas) {
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}
}
