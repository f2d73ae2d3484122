/*
 * Shows one line of recharge discount text per row, taken from a list of strings passed through
 * setData. Until setData receives a non-null list, the adapter has no rows. Rows are recycled
 * through a holder kept in the view's tag, so binding is a single setText.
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
 * 充值优惠文字（如"充100送10"）
 */
@SuppressLint("InflateParams")
public class DiscountAdapter extends MyBaseAdapter {

	private Context context;
	private List<String> list;

	public DiscountAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_balance_discount, null);
			mh = new Myhold();
			mh.txt = (TextView) convertView.findViewById(R.id.id_balanceitem_discounttxt);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		mh.txt.setText(list.get(position));
		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		// The cast is unchecked, so a list holding other types fails with ClassCastException when
		// a row is bound.
		this.list = (List<String>) list;
	}

	class Myhold {
		TextView txt;
	}
}
