/*
 * Edit screen for the user's watch list. onCreate requests the list, and the reply refills stocks
 * and clears the selection. The row adapter reads stocks and selectedIds directly, so every change
 * to either is followed by refreshList. The checkboxes and select-all build selectedIds. The
 * remove button sends those ids in a DELETE request and drops the rows locally on success. The pin
 * button moves a row to the top and flags the order as changed. finish is overridden so that a
 * changed order is saved first, and the screen closes when the save reply or error arrives.
 */
package com.minevex.touba.ui.zixuan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.ZiXuanSort;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.minevex.touba.http.HttpConstants;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选-编辑：勾选/全选、置顶、删除所选，离开页面时保存排序
 */
public class ZiXuanEditActivity extends BaseGestureActivity implements View.OnClickListener {

	private final int REQUEST_LIST_DATA = 1000; // 自选列表
	private final int REQUEST_DELETE_STOCK = 2000; // 删除所选
	private final int REQUEST_SAVE_SORT = 3000; // 保存排序

	private ImageButton title_back;
	private TextView title_content;
	private ListView listView;
	private Button btn_all_select;
	private Button btn_rubbish;

	/**
	 * Created on the first refreshList over stocks. After that, refreshList only notifies it of
	 * changes.
	 */
	private ZiXuanEditAdapter adapter;
	/** 自选股（当前顺序） */
	private List<ZiXuanListDefaultInfo> stocks = new ArrayList<ZiXuanListDefaultInfo>();
	/** 已勾选股票的 stockId */
	private List<Integer> selectedIds = new ArrayList<Integer>();
	/** 顺序是否改过（改过则离开时保存） */
	private boolean isSortChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixuan_edit);
		initViews();
		requestHttpData(UriUtil.getZiXuanListDefaultDataUri(1, 40), REQUEST_LIST_DATA);
	}

	private void initViews() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.zixuan_edit_title);
		listView = (ListView) findViewById(R.id.listView);
		btn_all_select = (Button) findViewById(R.id.btn_all_select);
		btn_all_select.setOnClickListener(this);
		btn_rubbish = (Button) findViewById(R.id.btn_rubbish);
		btn_rubbish.setOnClickListener(this);
		// Runs before any data arrives, so the remove button starts disabled with the plain label.
		updateRemoveButton();
	}

	/** 有勾选时删除按钮才可用 */
	private void updateRemoveButton() {
		// For example, with 3 rows ticked the button is enabled and reads the remove label
		// followed by "(3)". With none ticked it is disabled and shows the label alone.
		btn_rubbish.setEnabled(!selectedIds.isEmpty());
		btn_rubbish.setText(selectedIds.isEmpty() ? getString(R.string.remove)
				: getString(R.string.remove) + "(" + selectedIds.size() + ")");
	}

	private void refreshList() {
		if (adapter == null) {
			adapter = new ZiXuanEditAdapter(this, stocks);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Every refresh syncs the remove button, so tick, select-all and delete changes need only
		// call refreshList.
		updateRemoveButton();
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (requestCode == REQUEST_LIST_DATA) {
			List<ZiXuanListDefaultInfo> list = ResponseParser.getZiXuanListDefaultData(data);
			if (list != null) {
				// The list is refilled in place and the selection cleared, since old ids may not
				// exist in the new list. A null parse result leaves the screen as it was.
				stocks.clear();
				stocks.addAll(list);
				selectedIds.clear();
				refreshList();
			}
		} else if (requestCode == REQUEST_DELETE_STOCK) {
			BaseResult result = ResponseParser.getBaseResult(data);
			if (result != null && result.flag == 1) {
				CustomToast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				// The loop walks backwards so that removing a row does not shift the rows still to
				// visit. For example, with 5 rows, removing index 3 leaves index 2 unchanged for
				// the next step.
				for (int i = stocks.size() - 1; i >= 0; i--) {
					if (selectedIds.contains(stocks.get(i).stockId)) {
						stocks.remove(i);
					}
				}
				selectedIds.clear();
				refreshList();
			} else {
				// On failure the rows and ticks are kept, so the user can try again.
				CustomToast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_SAVE_SORT) {
			// Any reply to the save closes the screen. isSortChanged is already false here, so
			// this finish call reaches super.finish.
			finish();
		}
	}

	@Override
	protected void requestMistake(int requestCode, String msg) {
		super.requestMistake(requestCode, msg);
		// A failed save closes the screen as well, so leaving never depends on the save
		// succeeding.
		if (requestCode == REQUEST_SAVE_SORT) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_all_select:
			// Every id in selectedIds comes from stocks, so equal counts mean all rows are ticked,
			// and the tap clears them. Otherwise every row's id is ticked.
			if (selectedIds.size() == stocks.size()) { // 已全选则全不选
				selectedIds.clear();
			} else {
				selectedIds.clear();
				for (ZiXuanListDefaultInfo info : stocks) {
					selectedIds.add(info.stockId);
				}
			}
			refreshList();
			break;
		case R.id.btn_rubbish:
			// The button is disabled when nothing is ticked, so this only guards against a click
			// with nothing to send.
			if (selectedIds.isEmpty()) {
				return;
			}
			List<ZiXuanStock> list = new ArrayList<ZiXuanStock>();
			for (Integer stockId : selectedIds) {
				ZiXuanStock stock = new ZiXuanStock();
				stock.stockId = stockId;
				list.add(stock);
			}
			ZiXuanStockList bean = new ZiXuanStockList();
			bean.list = list;
			// The ticked ids go as a list of ZiXuanStock in the body of a DELETE request, and the
			// rows are dropped only when the reply's flag is 1.
			requestHttpData(UriUtil.getRemoveZiXuanStocksUri(), REQUEST_DELETE_STOCK, bean,
					HttpConstants.HttpMethod.DELETE);
			break;
		default:
			break;
		}
	}

	/**
	 * 离开页面时若顺序改过，先保存排序，保存完成后再关闭
	 */
	@Override
	public void finish() {
		// The flag is cleared before the request, so the finish call made from the save reply or
		// error closes the screen instead of saving again.
		if (isSortChanged) {
			isSortChanged = false;
			ZiXuanSort sort = new ZiXuanSort();
			sort.list = new int[stocks.size()];
			for (int i = 0; i < stocks.size(); i++) {
				sort.list[i] = stocks.get(i).stockId;
			}
			requestHttpData(UriUtil.getZiXuanEditSaveSortUri(), REQUEST_SAVE_SORT, sort);
			// Returns without closing; the screen stays open until the REQUEST_SAVE_SORT reply or
			// error arrives.
			return;
		}
		super.finish();
	}

	private class ZiXuanEditAdapter extends BaseAdapter<ZiXuanListDefaultInfo> {

		public ZiXuanEditAdapter(Context context, List<ZiXuanListDefaultInfo> mDatas) {
			super(context, mDatas);
		}

		@Override
		protected int getResourceId(int position) {
			return R.layout.layout_zixuan_edit_item;
		}

		@Override
		protected void setViewData(View convertView, final int position) {
			// Reads from the activity's stocks field, not from mDatas.
			final ZiXuanListDefaultInfo info = stocks.get(position);
			TextView name = ViewHolder.get(convertView, R.id.name);
			name.setText(info.name);
			TextView code = ViewHolder.get(convertView, R.id.code);
			code.setText(info.code);
			// 勾选
			CheckBox btn_single_select = ViewHolder.get(convertView, R.id.btn_single_select);
			// Rows are reused, so the tick state and the click listener are set again on every
			// bind.
			btn_single_select.setChecked(selectedIds.contains(info.stockId));
			btn_single_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedIds.contains(info.stockId)) {
						// Integer.valueOf makes List.remove drop the matching id object rather
						// than treating the id as an index.
						selectedIds.remove(Integer.valueOf(info.stockId));
					} else {
						selectedIds.add(info.stockId);
					}
					refreshList();
				}
			});
			// 置顶
			ImageButton btn_top = ViewHolder.get(convertView, R.id.btn_top);
			btn_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row 0 is already on top. For example, pinning row 3 removes it and inserts
					// it at index 0, which moves the old rows 0 to 2 down by one.
					if (position > 0) {
						stocks.remove(info);
						stocks.add(0, info);
						isSortChanged = true;
						refreshList();
					}
				}
			});
		}
	}
}
