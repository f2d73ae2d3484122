/*
 * Binds a list of addresses to list rows and reports taps on each row's edit icon. setData stores
 * the list, getCount treats a missing list as empty, and getView reuses row views through a Myhold
 * holder kept in the view tag. Each row's labels, text colours and edit tag are set again on every
 * bind, so recycled rows keep no state from earlier rows.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.bean.AddressBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AddressListAdapter extends MyBaseAdapter {

	private Context context;
	private List<AddressBean> list;
	private OnEditClickListener onEditClickListener;

	public AddressListAdapter(Context context) {
		this.context = context;
	}

	public interface OnEditClickListener {
		/** 编辑点击事件 **/
		void onEditClickListener(int position);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Myhold mh = null;
		// A new row is inflated only when no recycled view is passed in; the holder then caches
		// the five child views so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_addresslist, null);
			mh = new Myhold();

			mh.img = (ImageView) convertView
					.findViewById(R.id.id_addresslist_editimg);
			mh.member = (TextView) convertView
					.findViewById(R.id.id_addresslist_member);
			mh.address = (TextView) convertView
					.findViewById(R.id.id_addresslist_addresstxt);
			mh.label1 = (TextView) convertView
					.findViewById(R.id.id_addresslist_label1);
			mh.label2 = (TextView) convertView
					.findViewById(R.id.id_addresslist_label2);

			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}

		/************************* 设置控件 ********************************************/
		String memberinfo = list.get(position).getConsignee() + "  "
				+ list.get(position).getMobile();

		mh.member.setText(memberinfo);
		mh.address.setText(list.get(position).getAddress());
		
		// Is_default "2" puts "默认" in label1 and moves any address label to label2; otherwise
		// label2 is hidden and label1 holds the address label, or is hidden when that label is
		// empty.
		if(list.get(position).getIs_default().equals("2")){
			mh.label1.setVisibility(View.VISIBLE);
			mh.label1.setText("默认");
			if(!list.get(position).getAddress_label().equals("")){
				mh.label2.setVisibility(View.VISIBLE);
				mh.label2.setText(list.get(position).getAddress_label());
			}else{
				mh.label2.setVisibility(View.GONE);
			}
		}else{
			mh.label2.setVisibility(View.GONE);
			if(!list.get(position).getAddress_label().equals("")){
				mh.label1.setVisibility(View.VISIBLE);
				mh.label1.setText(list.get(position).getAddress_label());
			}else{
				mh.label1.setVisibility(View.GONE);
			}
		}

		// IsPass "0" uses the gray_3 and gray_6 colours; any other value greys both lines with
		// gray_9.
		if (list.get(position).getIsPass().equals("0")) {
			mh.member.setTextColor(context.getResources().getColor(
					R.color.color_font_gray_3));
			mh.address.setTextColor(context.getResources().getColor(
					R.color.color_font_gray_6));
		} else {
			mh.member.setTextColor(context.getResources().getColor(
					R.color.color_font_gray_9));
			mh.address.setTextColor(context.getResources().getColor(
					R.color.color_font_gray_9));

		}

		// The position is stored on the icon so a click reads the row the view is bound to now,
		// not the row a recycled view first held; onEditClickListener must be set before any icon
		// is tapped, since the click calls it directly.
		mh.img.setTag(position);
		mh.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditClickListener.onEditClickListener((Integer) v.getTag());
			}
		});

		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		this.list = (List<AddressBean>) list;
	}

	public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
		this.onEditClickListener = onEditClickListener;
	}

	/***************************** 自定义holder ***************************/
	class Myhold {
		ImageView img;
		TextView member;
		TextView address;
		TextView label1;
		TextView label2;
	}

}
