/*
 * Shows promotional goods on the home page, one item layout per row, with the special offer price,
 * the market price struck through and an add-to-cart button. Rows are recycled: a Myhold holding
 * the row's views is stored as the view tag on first inflation and read back on reuse, so every
 * field below must be set on each call. Add-to-cart taps are reported through
 * OnAddCartClickListener with the row index.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *  首页促销商品的adapter
 */
@SuppressLint("ResourceAsColor")
public class DiscountGoodslistAdapter extends MyBaseAdapter {

	private Context context;

	private List<GoodsListBean> list;

	public DiscountGoodslistAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {

		return null == list ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		Myhold mh;

		// The first use of a row inflates the layout and caches its views in the tag; a recycled
		// convertView skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_goodslist_goods, null);
			mh = new Myhold();

			mh.goodsimg = (ImageView) convertView.findViewById(R.id.id_index_goodslist_goodsimg);
			mh.addcart = (ImageView) convertView.findViewById(R.id.id_index_goodslist_addcart);
			mh.name = (TextView) convertView.findViewById(R.id.id_index_goodslist_goodsname);
			mh.ps = (TextView) convertView.findViewById(R.id.id_index_goodslist_goodsps);
			mh.num = (TextView) convertView.findViewById(R.id.id_index_goodslist_goodsnum);
			mh.price = (TextView) convertView.findViewById(R.id.id_index_goodslist_goodsprice);
			mh.obsolete = (TextView) convertView.findViewById(R.id.id_index_goodslist_goodspriceobsolete);

			convertView.setTag(mh);

		} else {
			mh = (Myhold) convertView.getTag();
		}

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int imgwidth = wm.getDefaultDisplay().getWidth();
		int i = (imgwidth / 3) - 40;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mh.goodsimg.getLayoutParams();

		mh.name.setText(list.get(position).getGoods_name());
		mh.ps.setText(list.get(position).getGoods_desc());
		mh.price.setText("￥" + list.get(position).getSpecial_offer() + "/" + list.get(position).getSpec_value());
		mh.obsolete.setText("￥" + list.get(position).getGoods_market_price() + "/" + list.get(position).getSpec_value());
		// OR-ing the strike-through flag into the existing paint flags keeps the other flags the
		// view already has.
		mh.obsolete.setPaintFlags(mh.obsolete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		
		//如果没有url,图片则加载失败
		String imgurl=list.get(position).getGoods_img();
		// An empty URL is replaced with "http:", so Picasso is still handed a request. The
		// recycled ImageView then shows the error drawable instead of the previous row's picture.
		if(imgurl.equals("")){
			imgurl="http:";
		}
		Picasso.with(context).load(imgurl).fit().centerCrop().
		placeholder(R.drawable.drawable_img_placeholder).error(R.drawable.drawable_img_error)
				.into(mh.goodsimg);

		mh.addcart.setTag(position);
		// The listener reads the row index from the tag, which is reset on every bind, so a
		// recycled view reports its current row; onAddCartClickListener must be set before the
		// first tap.
		mh.addcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAddCartClickListener.onAddCartClickListener((Integer) v.getTag());

			}
		});

		return convertView;
	}

	@Override
	public void setData(List<?> list) {

		this.list = (List<GoodsListBean>) list;
	}

	class Myhold {

		ImageView goodsimg; // 商品图片
		ImageView addcart; // 加入购物车按钮
		TextView name; // 商品名称
		TextView ps; // 商品描述
		TextView num; // 数量
		TextView price; // 特价
		TextView obsolete; // 原价
	}

	// 定义Adapter的接口
	public interface OnAddCartClickListener {
		void onAddCartClickListener(int position);
	}

	// 回调接口对象
	private OnAddCartClickListener onAddCartClickListener;

	// 设置回调接口实现类的方法
	public void setOnAddCartClickListener(OnAddCartClickListener onAddCartClickListener) {
		this.onAddCartClickListener = onAddCartClickListener;
	}
}
