/*
 * Renders a list of CouponBean rows for picking a coupon. getView inflates a row or reuses one,
 * fills in the amount, a four-line description and the end date, and then sets one state icon.
 * That icon depends on two values the caller sets: type, where 1 means the coupons can be chosen,
 * and selection, the chosen position. Rows show no data until setData supplies a list.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvovik.bean.CouponBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

/**
 * 选择优惠券
 * 
 */
@SuppressLint("ResourceAsColor")
public class SelectCouponListAdapter extends MyBaseAdapter {
	private Context context;
	private List<CouponBean> list;
	/**
	 * The start value of -1 matches no position, so no row shows the chosen icon until
	 * setSelection is called.
	 */
	private int selection = -1;
	/**
	 * Any value other than 1 gives every row the "no" icon, and selection is then ignored.
	 */
	private int type = 1; // 1可用 其他不可用

	public SelectCouponListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list means zero rows, so getView is never asked for a row before setData is
		// called.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Myhold mh;

		// A new row is inflated only when there is no recycled view. Its holder is stored as the
		// tag, so later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_couponselect_list, null);
			mh = new Myhold();
			mh.img = (ImageView) convertView.findViewById(R.id.id_couponitem_img);
			mh.txt = (TextView) convertView.findViewById(R.id.id_couponitem_moneyleft);
			mh.money = (TextView) convertView.findViewById(R.id.id_couponitem_money);
			mh.relative = (RelativeLayout) convertView.findViewById(R.id.id_couponitem_right);
			mh.state = (ImageView) convertView.findViewById(R.id.id_couponitem_stateimg);
			mh.info = (TextView) convertView.findViewById(R.id.id_couponitem_info);
			mh.date = (TextView) convertView.findViewById(R.id.id_couponitem_date);
			mh.count = (TextView) convertView.findViewById(R.id.id_couponitem_count);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		mh.money.setText(list.get(position).getDiscount_amount());
		// Builds four lines joined by "\n": the amount as a red packet, the minimum spend, the
		// usage note and the category. For example, 10 and 100 give "优品汇10元红包 " and then "满100元可用
		// ".
		String info = "";
		info += "优品汇"+list.get(position).getDiscount_amount()+"元红包 ";
		info += "\n满"+list.get(position).getFull_amount()+"元可用 ";
		info += "\n"+list.get(position).getSpecial_use();
		info += "\n" + list.get(position).getCat_name();
		mh.info.setText(info);

		mh.date.setText("有效期至:  " + list.get(position).getEnd_time());
		// Every row hides img and shows state. This resets both on recycled views.
		mh.img.setVisibility(View.GONE);
		mh.state.setVisibility(View.VISIBLE);
		// For example, with type 1 and selection 2, row 2 gets ic_select_true and every other row
		// gets ic_select_false.
		if (type == 1) {
			if (selection == position) {
				mh.state.setImageResource(R.drawable.ic_select_true);
			} else {
				mh.state.setImageResource(R.drawable.ic_select_false);
			}
		} else {
			mh.state.setImageResource(R.drawable.ic_select_no);
		}

		return convertView;
	}

	@Override
	public void setData(List<?> list) {

		// This is an unchecked cast, so a list of another type only fails later, when getView
		// reads an element as a CouponBean. The reference is stored as given.
		this.list = (List<CouponBean>) list;
	}

	class Myhold {
		ImageView img;
		TextView txt;
		TextView money;
		RelativeLayout relative;
		ImageView state;
		TextView info;
		TextView date;
		TextView count;

	}

	/**
	 * Only stores the position. The icons change when the rows are next bound through getView.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
	}

	public void setType(int type) {
		this.type = type;
	}

}
