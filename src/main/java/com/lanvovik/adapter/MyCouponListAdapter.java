/*
 * Shows CouponBean entries as coupon cards from the item_coupon_list layout, recycling rows
 * through a Myhold tag. Each card shows the discount amount, a multi-line info block, and the end
 * date. A coupon whose usefull value is not 1 is shown as unusable, with a state image and gray
 * amount text. Usable coupons get the theme green color.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.bean.CouponBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyCouponListAdapter extends MyBaseAdapter {
	
	private Context context;
	/**
	 * Set by setData; getCount treats null as an empty list.
	 */
	private List<CouponBean> list;
	
	public MyCouponListAdapter(Context context){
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
		// Only a fresh row is inflated and searched for its children; recycled rows supply the
		// holder through their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, null);
			mh = new Myhold();
			mh.img = (ImageView)convertView.findViewById(R.id.id_couponitem_img);
			mh.txt = (TextView)convertView.findViewById(R.id.id_couponitem_moneyleft);
			mh.money = (TextView)convertView.findViewById(R.id.id_couponitem_money);
			mh.state = (ImageView)convertView.findViewById(R.id.id_couponitem_stateimg);
			mh.info = (TextView)convertView.findViewById(R.id.id_couponitem_info);
			mh.date = (TextView)convertView.findViewById(R.id.id_couponitem_date);
			mh.count = (TextView)convertView.findViewById(R.id.id_couponitem_count);
			convertView.setTag(mh);
		}else{
			mh = (Myhold)convertView.getTag();
		}
		mh.money.setText(list.get(position).getDiscount_amount());
		// The info block has four lines: the amount text, the minimum spend, special use, and
		// category name. Each line after the first begins with a newline.
		String info = "";
		info = info+"示例商城"+list.get(position).getDiscount_amount()+"元红包 ";
		info = info+"\n满"+list.get(position).getFull_amount()+"元可用 ";
		info = info+"\n"+list.get(position).getSpecial_use();
		info = info+"\n"+list.get(position).getCat_name();
		mh.info.setText(info);
		mh.date.setText("有效期至:  "+list.get(position).getEnd_time());
		
		// parseInt throws NumberFormatException if usefull is not an integer string. Only the
		// value 1 counts as usable.
		int usefull=Integer.parseInt(list.get(position).getUsefull());
		// The left image is hidden on every card, whatever its state.
		mh.img.setVisibility(View.GONE);
		// Both branches set the state image visibility and both text colors, so a recycled row
		// never keeps the look of the coupon it showed before.
		if(usefull != 1){
			mh.state.setImageResource(R.drawable.img_coupon_nodata);
			mh.state.setVisibility(View.VISIBLE);
			mh.txt.setTextColor(context.getResources().getColor(R.color.color_font_gray_9));
			mh.money.setTextColor(context.getResources().getColor(R.color.color_font_gray_9));
		}else{
			mh.state.setVisibility(View.GONE);
			mh.txt.setTextColor(context.getResources().getColor(R.color.color_theme_green));
			mh.money.setTextColor(context.getResources().getColor(R.color.color_theme_green));
		}
		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		// Unchecked cast: the caller must pass CouponBean elements, or getView fails when it reads
		// them.
		this.list = (List<CouponBean>)list;
	}

	class Myhold{
		ImageView img,state;
		TextView txt,money,info,date,count;
	}
	
}
