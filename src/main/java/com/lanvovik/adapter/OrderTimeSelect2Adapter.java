/*
 * Lists time-slot strings passed through setData, one text row each on a white background. A null
 * list gives no rows. Rows are recycled through the holder in the view's tag.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvovik.dushixiansheng.R;

import java.util.List;

/**
 * 所选日期的配送时段，白底显示在日期列表右侧
 */
@SuppressLint("InflateParams")
public class OrderTimeSelect2Adapter extends MyBaseAdapter {

	private List<String> list;
	private Context context;

	public OrderTimeSelect2Adapter(Context context) {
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
			// The background is set once, at inflation. Recycled rows keep it because nothing in
			// this adapter changes it later.
			mh.txt.setBackgroundColor(context.getResources().getColor(R.color.color_bg_white));
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		mh.txt.setText(list.get(position));
		return convertView;
	}

	class Myhold {
		TextView txt;
	}

	@Override
	public void setData(List<?> list) {
		// The list is held by reference. Replacing it needs another setData call, after which the
		// attached view must be refreshed.
		this.list = (List<String>) list;
	}
}
