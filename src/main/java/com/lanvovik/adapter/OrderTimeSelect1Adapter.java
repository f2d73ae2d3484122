/*
 * Shows the weekday of each OrderDetailsBean.ReceiveTime as a single text row. The row at the
 * stored selection index gets a white background and every other row gets gray. Callers move the
 * highlight with setSelection and read it back with getSelection. The background changes only when
 * getView binds the rows again.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvovik.bean.OrderDetailsBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

@SuppressLint("InflateParams")
public class OrderTimeSelect1Adapter extends MyBaseAdapter {

	private List<OrderDetailsBean.ReceiveTime> list;
	private Context context;
	/**
	 * Defaults to 0, so the first row looks selected before any setSelection. An index outside the
	 * list highlights no row.
	 */
	private int selection = 0;

	public OrderTimeSelect1Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Myhold mh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderconfirmtime_txt, null);
			mh = new Myhold();
			mh.txt = (TextView) convertView.findViewById(R.id.id_orderconfirmtime_txt);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		// Only the weekday text is shown; the other fields of ReceiveTime are not read here.
		mh.txt.setText(list.get(position).getWeekday());
		// 如果是选中项
		if (selection == position) {
			mh.txt.setBackgroundColor(context.getResources().getColor(R.color.color_bg_white));
		} else {
			mh.txt.setBackgroundColor(context.getResources().getColor(R.color.color_bg_gray_e));
		}
		return convertView;
	}

	class Myhold {
		TextView txt;
	}

	@Override
	public void setData(List<?> list) {
		this.list = (List<OrderDetailsBean.ReceiveTime>) list;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	public int getSelection() {
		return selection;
	}
}
