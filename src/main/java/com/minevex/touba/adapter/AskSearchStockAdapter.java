/*
 * Binds stock search results, one row per item with name and code. The first occurrence of the
 * current keyword in each field is coloured orange. setKeyword must be called before rows are
 * bound, since both fields are searched for it.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.AskSearchStockInfo;

import java.util.List;

public class AskSearchStockAdapter extends BaseAdapter<AskSearchStockInfo> {

	private String keyword;
	
	public AskSearchStockAdapter(Context context,
			List<AskSearchStockInfo> mDatas) {
		super(context, mDatas);
	}
	
	public void setKeyword(String keyword){
		// The keyword is trimmed before being stored. A null keyword throws here.
		this.keyword = keyword.trim();
	}

	@Override
	protected int getResourceId(int Position) {
		
		return R.layout.layout_ask_search_stock_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		
		AskSearchStockInfo info = mDatas.get(position);
		
		TextView name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
		TextView code = (TextView) ViewHolder.get(convertView, R.id.tv_code);
		
		// Only the first match is coloured. For example, name "平安银行" with keyword "银行" gives start
		// 2 and end 4. An empty keyword matches at 0 with a zero-length span, so nothing is
		// coloured.
		if(info.name.indexOf(keyword) != -1){
			
			int start = info.name.indexOf(keyword);
			int end = info.name.indexOf(keyword) + keyword.length();
			
			SpannableStringBuilder sStringBuilder = new SpannableStringBuilder(info.name);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FB9B13"));
			//ForegroundColorSpan的作用是把一段文字的颜色设置为#FB9B13，特别注意的是，如果只将包含了ForegroundColorSpan对象的文字的字符串传入TextView的setText(CharSequence text)显示的话，
			//文字的颜色依旧是黑色，所以应该传入的是SpannableStringBuilder
			sStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//在这个SpannableStringBuilder的从start到end之间设置ForegroundColorSpan
			name.setText(sStringBuilder);
			
		}else{
			
			// Plain text is set explicitly, so a recycled row loses any earlier highlight.
			name.setText(info.name);
		}
		
		// The code is matched the same way. For example, code "600000" with keyword "600" colours
		// characters 0 to 3.
		if(info.code.indexOf(keyword) != -1){
			
			int start = info.code.indexOf(keyword);
			int end = info.code.indexOf(keyword) + keyword.length();
			
			SpannableStringBuilder sStringBuilder = new SpannableStringBuilder(info.code);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FB9B13"));
			sStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			code.setText(sStringBuilder);
			
		}else{
			
			code.setText(info.code);
		}
		
	}

}
