/*
 * Renders GoodsListBean items as square tiles from the item_index_goods layout, priced in the
 * integral amount instead of money. setData keeps the list, and getView inflates or recycles a row
 * through a Myhold tag before filling in the name, integral price and image. Taps on the tile and
 * on the cart icon are forwarded with the row position to the OnIndexIntegralClickListener. That
 * listener must be registered before the first tap.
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
public class IndexIntegralAdapter extends MyBaseAdapter {
	
	private Context context;
	private OnIndexIntegralClickListener onIndexIntegralClickListener;
	/**
	 * Set only by setData, and null until then, in which case getCount returns 0.
	 */
	private List<GoodsListBean> list;
	
	public IndexIntegralAdapter(Context context){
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
		// Inflate and look up the children only for a fresh row. A recycled row brings its holder
		// along as its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_goods, null);
			mh = new Myhold();
			mh.item = (LinearLayout)convertView.findViewById(R.id.id_index_layout);
			mh.layout = (RelativeLayout)convertView.findViewById(R.id.id_index_goodslayout);
			mh.img = (ImageView)convertView.findViewById(R.id.id_index_goodsimg);
			mh.addcart = (ImageView)convertView.findViewById(R.id.id_index_addcart);
			mh.name = (TextView)convertView.findViewById(R.id.id_index_goodsname);
			mh.num = (TextView)convertView.findViewById(R.id.id_index_goodscount);
			mh.price = (TextView)convertView.findViewById(R.id.id_index_goodsprice);
			mh.obsolete = (TextView)convertView.findViewById(R.id.id_index_goodspriceobsolete);
			convertView.setTag(mh);
		}else{
			mh = (Myhold)convertView.getTag();
		}
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Quarter of the display width, with integer division: 1080 pixels gives 270, and 1078
		// also gives 269.
		width=width*1/4;
		LinearLayout.LayoutParams lp_goodslayout = new LinearLayout.LayoutParams(width,width);
		mh.layout.setLayoutParams(lp_goodslayout);
		mh.name.setText(list.get(position).getGoods_name());
		// Shows the integral count followed by an escaped suffix, with no currency prefix. For
		// example, 300 gives 300 plus that suffix.
		mh.price.setText(list.get(position).getIntegral_num()+"\u79ef\u5206");
		// The money comparison uses the property sale price and property value, not the fields the
		// discount tiles read.
		mh.obsolete.setText("\uffe5"+list.get(position).getProperty_sale_price()+"/"+list.get(position).getProperty_value());
		mh.obsolete.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
		// Hidden right after it is filled, so the struck-through price never appears in these
		// tiles.
		mh.obsolete.setVisibility(View.GONE);
		String imgurl = list.get(position).getGoods_img();
		// An empty URL would make Picasso throw, so a non-empty value is used instead; its load
		// fails and the error drawable is shown.
		if(imgurl.equals(""))
			imgurl="http:";
		Picasso.with(context).load(imgurl).fit().centerCrop()
		.placeholder(R.drawable.drawable_img_placeholder)
		.error(R.drawable.drawable_img_error).into(mh.img);
		// Tagging the position keeps clicks correct after a view is recycled for another row.
		mh.addcart.setTag(position);
		mh.addcart.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onIndexIntegralClickListener.onAddCartClickListener((Integer)v.getTag());
			}
		});
		// The whole tile reports an item click with the same tagged position.
		mh.item.setTag(position);
		mh.item.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onIndexIntegralClickListener.onItemClickListener((Integer)v.getTag());
			}
		});
		return convertView;
	}

	@Override
	public void setData(List<?> list) {
		this.list = (List<GoodsListBean>)list;
	}
	
	public void setOnIndexIntegralClickListener(OnIndexIntegralClickListener onIndexIntegralClickListener)
	{
		this.onIndexIntegralClickListener = onIndexIntegralClickListener;
	}

	/**
	 * Row view cache kept in the convertView tag.
	 */
	class Myhold{
		LinearLayout item;
		RelativeLayout layout;
		ImageView img,addcart;
		TextView name,price,obsolete,num;
	}
	
	/**
	 * Implemented by the screen that hosts the tiles; each method gets the adapter position.
	 */
	public interface OnIndexIntegralClickListener
	{
		void onItemClickListener(int position);
		void onAddCartClickListener(int position);
	}
}
