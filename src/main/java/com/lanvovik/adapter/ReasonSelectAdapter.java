/*
 * Shows the reason text of each AfterSaleBean.System_reason as one row. setData supplies the list
 * and getCount is zero until then. getItem returns the bean at a position, so a caller can read
 * the reason that was picked.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvovik.bean.AfterSaleBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

@SuppressLint("InflateParams")
public class ReasonSelectAdapter extends MyBaseAdapter {

	private List<AfterSaleBean.System_reason> list;
	private Context context;

	public ReasonSelectAdapter(Context context) {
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
			// Uses the same item_orderconfirmtime_txt layout and view id as
			// OrderTimeSelect1Adapter, so a change to that layout affects both lists.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderconfirmtime_txt, null);
			mh = new Myhold();
			mh.txt = (TextView) convertView.findViewById(R.id.id_orderconfirmtime_txt);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		// No selection state is kept, so every row looks the same whatever has been picked.
		mh.txt.setText(list.get(position).getReason());
		return convertView;
	}

	class Myhold {
		TextView txt;
	}

	@Override
	public void setData(List<?> list) {
		// Unchecked cast: elements of another type fail only when getView reads them as
		// System_reason.
		this.list = (List<AfterSaleBean.System_reason>) list;
	}
}
