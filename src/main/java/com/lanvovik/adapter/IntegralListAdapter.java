/*
 * Lists IntegralBean records, one item_integral row each, showing the time added, the marks
 * method, and the description joined to the integral amount. Rows are recycled through a Myhold
 * tag, and setData swaps in the backing list.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvovik.bean.IntegralBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class IntegralListAdapter extends MyBaseAdapter {
	
	private Context context;
	/**
	 * Null until setData runs, which getCount turns into zero rows.
	 */
	private List<IntegralBean> list;
	
	public IntegralListAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Myhold mh;
		// Lookups run only for a newly inflated row; a recycled row reuses the holder in its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_integral, null);
			mh = new Myhold();
			mh.data = (TextView)convertView.findViewById(R.id.id_integralitem_data);
			mh.type = (TextView)convertView.findViewById(R.id.id_integralitem_type);
			mh.content = (TextView)convertView.findViewById(R.id.id_integralitem_content);
			convertView.setTag(mh);
		}else{
			mh = (Myhold)convertView.getTag();
		}
		mh.data.setText(list.get(position).getAdd_time());
		mh.type.setText(list.get(position).getMarks_method());
		// The description, a space, an escaped label with a colon, then the number: "gift" and 50
		// become gift, the label, then :50.
		mh.content.setText(list.get(position).getDesc()+" \u79ef\u5206:"+list.get(position).getIntegral_num());
		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		// The list reference is kept, not copied, so later changes to it show up on the next
		// getCount and getView.
		this.list = (List<IntegralBean>) list;
	}

	/**
	 * Row view cache stored as the tag.
	 */
	class Myhold{
		TextView data,type,content;
	}
	
}
