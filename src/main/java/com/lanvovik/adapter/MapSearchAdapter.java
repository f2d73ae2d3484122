/*
 * Lists map places as a title line and a detail line, taken from MapAddressBean items passed
 * through setData. Before setData, or after it is given null, the adapter reports no rows.
 * Recycled rows reuse the holder stored in their tag, so only the two setText calls run per bind.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvovik.bean.MapAddressBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

/**
 * 地图周边/搜索地点：名称和详细地址
 */
@SuppressLint("InflateParams")
public class MapSearchAdapter extends MyBaseAdapter {

	private Context context;
	private List<MapAddressBean> list;

	public MapSearchAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_map_address, null);
			mh = new Myhold();
			mh.title = (TextView) convertView.findViewById(R.id.id_mapitem_title);
			mh.text = (TextView) convertView.findViewById(R.id.id_mapitem_text);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		// The coordinates are not shown; getItem returns the whole bean, so a click handler can
		// read them.
		mh.title.setText(list.get(position).getTitle());
		mh.text.setText(list.get(position).getDetail());
		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		this.list = (List<MapAddressBean>) list;
	}

	class Myhold {
		TextView title, text;
	}
}
