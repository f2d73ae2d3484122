/*
 * Binds a list of GoodsListBean to the goods rows of an order-details list. getCount reports zero
 * until setData supplies the list. getView inflates each row once, keeps its views in a Myhold
 * tag, and then refills every field on each call. Each item gets one of three price layouts:
 * points, special offer, or plain market price. The goods image is loaded through Picasso.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class OrderDetailsAdapter extends MyBaseAdapter {

	/**
	 * Stays null until setData is called; getCount treats null as empty, so no row is requested
	 * before the list exists.
	 */
	private List<GoodsListBean> list;
	private Context context;

	public OrderDetailsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so callers read the goods fields directly.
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
		// A recycled row already holds its Myhold in the tag, so the seven findViewById lookups
		// run only when a row is first created.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderdetails_goods, null);
			mh = new Myhold();
			mh.img = (ImageView) convertView.findViewById(R.id.id_orderdetailsgoods_img);
			mh.name = (TextView) convertView.findViewById(R.id.id_orderdetailsgoods_goodsname);
			mh.num = (TextView) convertView.findViewById(R.id.id_orderdetailsgoods_goodsnum);
			mh.spec = (TextView) convertView.findViewById(R.id.id_orderdetailsgoods_goodsspec);
			mh.price = (TextView) convertView.findViewById(R.id.id_orderdetailsgoods_price);
			mh.benefitprice = (TextView) convertView.findViewById(R.id.id_orderdetailsgoods_benefitprice);
			mh.special = (TextView) convertView.findViewById(R.id.id_orderdetailsgoods_special);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		mh.name.setText(list.get(position).getGoods_name());
		mh.num.setText("x " + list.get(position).getNum());
		mh.spec.setText(list.get(position).getProperty_name());

		if (list.get(position).getProperty_id().equals("0")) {// 说明是积分
			mh.benefitprice.setVisibility(View.VISIBLE);// 显示价格
			mh.special.setVisibility(View.VISIBLE);// 显示折扣，积分
			// In the points layout, market_price is the main figure with a points suffix and
			// discount_price is the struck-through money amount. This is the reverse of the
			// special branch, where discount_price is the main price and market_price is struck
			// through.
			mh.price.setText(list.get(position).getMarket_price() + "积分");
			mh.benefitprice.setText("￥" + list.get(position).getDiscount_price());
			// setFlags replaces the paint's whole flag set, so strike-through becomes the only
			// flag on this TextView.
			mh.benefitprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mh.special.setText("积");
			mh.special.setBackgroundResource(R.drawable.drawable_bg_orange);
		} else {
			// Only the exact string "0" means no offer; any other value, including an empty
			// string, takes the special-offer layout.
			if (list.get(position).getIs_special().equals("0")) {
				// Both extra views are hidden here because a reused row may still show them from a
				// points or special item.
				mh.benefitprice.setVisibility(View.GONE);
				mh.special.setVisibility(View.GONE);
				mh.price.setText("￥" + list.get(position).getMarket_price());
			} else {
				mh.benefitprice.setVisibility(View.VISIBLE);
				mh.special.setVisibility(View.VISIBLE);
				mh.price.setText("￥" + list.get(position).getDiscount_price());
				mh.benefitprice.setText("￥" + list.get(position).getMarket_price());
				mh.benefitprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mh.special.setText("特");
				mh.special.setBackgroundResource(R.drawable.drawable_bg_red);
			}
		}
		// An empty URL shows the error drawable, not a reused row's last picture. A null goods_img
		// throws here.
		if (!list.get(position).getGoods_img().equals("")) {
			Picasso.with(context).load(list.get(position).getGoods_img())//
					.fit()//
					.centerCrop()//
					.placeholder(R.drawable.drawable_img_placeholder)//
					.error(R.drawable.drawable_img_error).into(mh.img);
		} else {
			Picasso.with(context).load("http:").fit().error(R.drawable.drawable_img_error).into(mh.img);
		}
		return convertView;
	}

	/**
	 * Holds the row's views so that binding does no lookups; it is stored as the row's tag.
	 */
	class Myhold {
		ImageView img;
		TextView name, num, spec, price, benefitprice, special;
	}

	@Override
	public void setData(List<?> list) {
		// Unchecked cast: a list with another element type is accepted here and fails only when
		// getView reads an element as GoodsListBean.
		this.list = (List<GoodsListBean>) list;
	}
}
