/*
 * Turns a list of GoodsListBean items into square product tiles built from the item_index_goods
 * layout. setData keeps the list, and getView inflates or reuses a row, caches its child views in
 * a Myhold tag, then fills in the name, offer price and image. Taps on the tile and on its cart
 * icon go to the single OnIndexDiscountClickListener with the row position, so that listener has
 * to be set before the user can tap anything.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class IndexDiscountAdapter extends MyBaseAdapter {
	
	private Context context;
	private OnIndexDiscountClickListener onIndexDiscountClickListener;
	/**
	 * Kept by reference from setData and null before that call, which getCount reports as zero
	 * rows.
	 */
	private List<GoodsListBean> list;
	
	public IndexDiscountAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Called only for positions below getCount, so a null list is never reached here in normal
		// use.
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
		// With no recycled row, the layout is inflated and its children are looked up once. A
		// recycled row reuses the holder stored as its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_goods, null);
			mh = new Myhold();
			mh.item = (LinearLayout)convertView.findViewById(R.id.id_index_layout);
			mh.layout = (RelativeLayout)convertView.findViewById(R.id.id_index_goodslayout);
			mh.img = (ImageView)convertView.findViewById(R.id.id_index_goodsimg);
			mh.addcart = (ImageView)convertView.findViewById(R.id.id_index_addcart);
			mh.name = (TextView)convertView.findViewById(R.id.id_index_goodsname);
			mh.price = (TextView)convertView.findViewById(R.id.id_index_goodsprice);
			mh.obsolete = (TextView)convertView.findViewById(R.id.id_index_goodspriceobsolete);
			convertView.setTag(mh);
		}else{
			mh = (Myhold)convertView.getTag();
		}
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Tile side is a quarter of the display width in pixels, using integer division: a
		// 1080-pixel-wide display gives a 270 by 270 tile.
		width=width*1/4;
		LinearLayout.LayoutParams lp_goodslayout = new LinearLayout.LayoutParams(width,width);
		mh.layout.setLayoutParams(lp_goodslayout);
		mh.name.setText(list.get(position).getGoods_name());
		// Built as the escaped prefix, then the special offer, a slash and the spec value, so an
		// offer of 12.5 with spec 500g gives the prefix followed by 12.5/500g.
		mh.price.setText("\uffe5"+list.get(position).getSpecial_offer()+"/"+list.get(position).getSpec_value());
		mh.obsolete.setText("\uffe5"+list.get(position).getGoods_market_price()+"/"+list.get(position).getSpec_value());
		mh.obsolete.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
		// The struck-through market price is filled in, but this line hides it, so every row shows
		// only the offer price.
		mh.obsolete.setVisibility(View.GONE);
		String imgurl = list.get(position).getGoods_img();
		// Picasso rejects an empty path, so an empty URL is swapped for a non-empty one that fails
		// to load and leaves the error drawable showing.
		if(imgurl.equals(""))
			imgurl="http:";
		// fit() sizes the request to the ImageView after layout, which is why the square params
		// are applied first.
		Picasso.with(context).load(imgurl).fit().centerCrop()
		.placeholder(R.drawable.drawable_img_placeholder)
		.error(R.drawable.drawable_img_error).into(mh.img);
		// The position goes into the tag because recycled views are rebound to new rows; the
		// handler reads the tag to report the row shown now.
		mh.addcart.setTag(position);
		mh.addcart.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onIndexDiscountClickListener.onAddCartClickListener((Integer)v.getTag());
			}
		});
		mh.item.setTag(position);
		mh.item.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onIndexDiscountClickListener.onItemClickListener((Integer)v.getTag());
			}
		});
		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		this.list = (List<GoodsListBean>)list;
	}
	
	public void setOnIndexDiscountClickListener(OnIndexDiscountClickListener onIndexDiscountClickListener)
	{
		this.onIndexDiscountClickListener = onIndexDiscountClickListener;
	}

	/**
	 * Stored as the row's tag so that findViewById runs only when a row is first inflated.
	 */
	class Myhold{
		LinearLayout item;
		RelativeLayout layout;
		ImageView img,addcart;
		TextView name,price,obsolete;
	}
	
	/**
	 * Both callbacks get the adapter position, which the receiver can pass to getItem.
	 */
	public interface OnIndexDiscountClickListener
	{
		void onItemClickListener(int position);
		void onAddCartClickListener(int position);
	}
}
