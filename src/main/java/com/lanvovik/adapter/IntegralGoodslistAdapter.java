/*
 * Builds the rows of a goods list from GoodsListBean items, using the item_index_goodslist_goods
 * layout. getView recycles rows through a Myhold tag and sizes the square product image from the
 * display width. It then fills in the name, description, integral price with its quantity, and a
 * struck-through money price, and loads the image with Picasso. The cart icon is the only click
 * target, and it reports the row position to the registered OnAddCartClickListener.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class IntegralGoodslistAdapter extends MyBaseAdapter {
	
	private Context context;
	private OnAddCartClickListener onAddCartClickListener;
	/**
	 * Assigned by setData; a null list makes getCount return 0, so getView is not asked for any
	 * row.
	 */
	private List<GoodsListBean> list;
	
	public IntegralGoodslistAdapter(Context context){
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
		// A fresh row is inflated and its views are cached in a new holder; a reused row takes its
		// holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_goodslist_goods, null);
			mh = new Myhold();
			mh.goodsimg = (ImageView)convertView.findViewById(R.id.id_index_goodslist_goodsimg);
			mh.addcart = (ImageView)convertView.findViewById(R.id.id_index_goodslist_addcart);
			mh.name = (TextView)convertView.findViewById(R.id.id_index_goodslist_goodsname);
			mh.ps = (TextView)convertView.findViewById(R.id.id_index_goodslist_goodsps);
			mh.num = (TextView)convertView.findViewById(R.id.id_index_goodslist_goodsnum);
			mh.price = (TextView)convertView.findViewById(R.id.id_index_goodslist_goodsprice);
			mh.obsolete = (TextView)convertView.findViewById(R.id.id_index_goodslist_goodspriceobsolete);
			convertView.setTag(mh);
		}else{
			mh = (Myhold)convertView.getTag();
		}
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		int imgwidth = wm.getDefaultDisplay().getWidth();
		// Image side is one third of the display width minus 40 pixels, for example 1080 / 3 - 40
		// = 320. The cast below requires the image's parent to be a RelativeLayout.
		imgwidth = imgwidth/3-40;
    	RelativeLayout.LayoutParams lp_goodsimg=(RelativeLayout.LayoutParams)mh.goodsimg.getLayoutParams();
    	// The existing params object is changed in place, not replaced, so the image keeps its
    	// other RelativeLayout rules.
    	lp_goodsimg.width = imgwidth;
    	lp_goodsimg.height = imgwidth;
		mh.name.setText(list.get(position).getGoods_name());
		mh.ps.setText(list.get(position).getGoods_desc());
		// Joins the integral count, an escaped suffix, a slash, then the property number and
		// property value. For example, 200, 1 and bag give 200, the suffix, then /1bag.
		mh.price.setText(list.get(position).getIntegral_num()+"\u79ef\u5206/"+list.get(position).getProperty_num()+list.get(position).getProperty_value());
		mh.obsolete.setText("\uffe5"+list.get(position).getProperty_sale_price()+"/"+list.get(position).getProperty_value());
		// Unlike the index tiles, this old price stays visible, drawn with a line through it.
		mh.obsolete.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
		
		String imgurl = list.get(position).getGoods_img();
		// Swap an empty URL for a non-empty placeholder URL, because Picasso throws on an empty
		// path; the failed load then shows the error drawable.
		if(imgurl.equals(""))
			imgurl="http:";
		Picasso.with(context).load(imgurl).fit().centerCrop()
		.placeholder(R.drawable.drawable_img_placeholder)
		.error(R.drawable.drawable_img_error).into(mh.goodsimg);
		// The position is stored on the icon and read back in the handler, so a recycled row
		// reports its current position.
		mh.addcart.setTag(position);
		mh.addcart.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onAddCartClickListener.onAddCartClickListener((Integer)v.getTag());
			}
		});
		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		this.list = (List<GoodsListBean>)list;
	}
	
	public void setOnAddCartClickListener(OnAddCartClickListener onAddCartClickListener)
	{
		this.onAddCartClickListener = onAddCartClickListener;
	}

	/**
	 * Caches the row's child views so that the lookups happen only once for each inflated row.
	 */
	class Myhold{
		ImageView goodsimg,addcart;
		TextView name,ps,num,price,obsolete;
	}
	
	/**
	 * Called with the adapter position of the row whose cart icon was tapped.
	 */
	public interface OnAddCartClickListener
	{
		void onAddCartClickListener(int position);
	}
}
