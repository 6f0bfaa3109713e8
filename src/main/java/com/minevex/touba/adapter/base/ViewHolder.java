/*
 * Caches the child views of a list row in a SparseArray stored as the row's tag, so each id is
 * searched for once per row.
 */
package com.minevex.touba.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：按 id 缓存列表项里的子 View
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The row's tag is taken by this cache; any other kind of tag object there makes this cast
		// throw.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
