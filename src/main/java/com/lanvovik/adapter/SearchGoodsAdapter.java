/*
 * Renders search-result rows from GoodsListBean: name, description, image and price. A row shows
 * either a wholesale price with the market price struck through, or the market price alone. Rows
 * are inflated once, their views are kept in a Myhold tag, and every field is rebound on each
 * getView call. The add-to-cart icon carries its row position as a tag and hands it to the
 * OnAddCartClickListener set through setOnAddCartClickListener.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchGoodsAdapter extends MyBaseAdapter {

	private List<GoodsListBean> list;
	private Context context;

	public SearchGoodsAdapter(Context context) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Myhold mh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_searchgoods_goods, null);
			mh = new Myhold();
			mh.img = (ImageView) convertView.findViewById(R.id.id_searchgoodsitem_img);
			mh.addcart = (ImageView) convertView.findViewById(R.id.id_searchgoodsitem_addcart);
			mh.name = (TextView) convertView.findViewById(R.id.id_searchgoodsitem_name);
			mh.ps = (TextView) convertView.findViewById(R.id.id_searchgoodsitem_ps);
			mh.price_benefit = (TextView) convertView.findViewById(R.id.id_searchgoodsitem_benefitprice);
			mh.price = (TextView) convertView.findViewById(R.id.id_searchgoodsitem_price);
			mh.benefit = (LinearLayout) convertView.findViewById(R.id.id_searchgoodsitem_benefitlayout);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		mh.name.setText(list.get(position).getGoods_name());
		mh.ps.setText(list.get(position).getGoods_desc());
		// 判断有无优惠价格
		if (!list.get(position).getGoods_wholesale_price().equals("")) {// 批发价格
			mh.benefit.setVisibility(View.VISIBLE);
			String strPrice;
			strPrice = "<font color='red'>￥<big>" + list.get(position).getGoods_wholesale_price() + "</big></font>/" + list.get(position).getSpec_value();
			mh.price_benefit.setText(Html.fromHtml(strPrice));
			mh.price.setText("￥ " + list.get(position).getGoods_market_price() + "/" + list.get(position).getSpec_value());
			// setFlags replaces the whole flag set, leaving strike-through as the only paint flag.
			mh.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中画横线
		} else {
			mh.benefit.setVisibility(View.GONE);
			// Only the strike bit is cleared and the other flags are kept, because a recycled row
			// may still carry the strike from the wholesale branch.
			mh.price.setPaintFlags(mh.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			String strPrice = "<font color='red'>￥<big>" + list.get(position).getGoods_market_price() + "</big></font>/" + list.get(position).getSpec_value();
			// Here the price view takes the red HTML style that the benefit line uses in the other
			// branch, so a recycled row's colors are fully replaced.
			mh.price.setText(Html.fromHtml(strPrice));
		}

		if (!list.get(position).getGoods_img().equals("")) {
			Picasso.with(context).load(list.get(position).getGoods_img())//
					.fit()//
					.centerCrop()//
					.placeholder(R.drawable.drawable_img_placeholder)//
					.error(R.drawable.drawable_img_error)//
					.into(mh.img);
		} else {
			// A reused row must not keep the last goods' picture: "http:" fails into the error
			// drawable. fit() as above queues it after a load still waiting for the row's size.
			Picasso.with(context).load("http:").fit().error(R.drawable.drawable_img_error).into(mh.img);
		}
		// The tag is refreshed on each bind and read when the click happens, so a recycled row
		// reports its current position.
		mh.addcart.setTag(position);
		// A new listener is attached on every bind; the previous one is replaced, not stacked.
		mh.addcart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddCartClickListener.onAddCartClickListener((Integer) v.getTag());
			}
		});
		return convertView;
	}

	class Myhold {
		/**
		 * addcart is the tap target for add-to-cart, separate from the goods image.
		 */
		ImageView img, addcart;
		TextView name, ps, price_benefit, price;
		LinearLayout benefit;
	}

	@Override
	public void setData(List<?> list) {
		// Unchecked cast: elements of another type fail only when getView reads them as
		// GoodsListBean.
		this.list = (List<GoodsListBean>) list;
	}

	/**
	 * Null until set; the add-cart click calls it without a check, so it must be registered before
	 * rows are tapped.
	 */
	private OnAddCartClickListener onAddCartClickListener;

	public interface OnAddCartClickListener {
		public void onAddCartClickListener(int position);
	}

	public void setOnAddCartClickListener(OnAddCartClickListener onAddCartClickListener) {
		this.onAddCartClickListener = onAddCartClickListener;
	}
}
