/*
 * Binds wallet log entries to rows showing the amount, the method text and the time. Data arrives
 * through setData, which stores the list by reference; until setData gets a non-null list,
 * getCount reports 0. Rows are recycled through a holder kept as the view's tag.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvovik.bean.BalanceDetailedBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

/**
 * 余额明细：金额、类型、时间
 */
@SuppressLint("InflateParams")
public class BalanceDetailedAdapter extends MyBaseAdapter {

	private Context context;
	private List<BalanceDetailedBean.BalanceDetailed> list;

	public BalanceDetailedAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list means no rows, so the adapter can be attached before the data arrives.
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
			// Inflated with a null parent, so the layout parameters of the XML root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_balance_detailed, null);
			mh = new Myhold();
			mh.num = (TextView) convertView.findViewById(R.id.id_balancedetailed_num);
			mh.txt = (TextView) convertView.findViewById(R.id.id_balancedetailed_txt);
			mh.date = (TextView) convertView.findViewById(R.id.id_balancedetailed_date);
			// Keeping the holder in the tag lets recycled rows skip findViewById.
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		mh.num.setText(list.get(position).getAmount());
		mh.txt.setText(list.get(position).getMark_method());
		mh.date.setText(list.get(position).getTime());
		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		// The cast is unchecked: a list of another element type is accepted here and fails only
		// when getView reads an element.
		this.list = (List<BalanceDetailedBean.BalanceDetailed>) list;
	}

	class Myhold {
		TextView num, txt, date;
	}
}
