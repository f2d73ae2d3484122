/*
 * Lists the goods of one category inside a row of GoodsListClassAdapter. getView fills in the name
 * and description, chooses per item between a wholesale-price layout and a plain market-price
 * layout, and loads the picture. Cart taps are reported by position to OnAddCartClickListener,
 * which the outer adapter wraps with the category position. Because rows are recycled, each visual
 * state set in one price branch is undone in the other.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

//目录 右边商品 适配器
@SuppressLint("ResourceAsColor")
public class GoodsListClassGoodsAdapter extends MyBaseAdapter {
    private OnAddCartClickListener onAddCartClickListener;
    private Context context;
    private List<GoodsListBean> list;

    /**
     * The position passed is the item's index in this adapter's list, not in the outer category
     * list.
     */
    public interface OnAddCartClickListener {
        void onAddCartClickListener(int postion);
    }

    public GoodsListClassGoodsAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is zero until setData is called with a list.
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
    public View getView(final int position, View view, ViewGroup parent) {
        final Myhold mh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_class_goods, null);
            mh = new Myhold();
            mh.img = (ImageView) view.findViewById(R.id.id_classgoods_img);
            mh.addcart = (ImageView) view.findViewById(R.id.id_classgoods_addcart);
            mh.name = (TextView) view.findViewById(R.id.id_classgoods_name);
            mh.ps = (TextView) view.findViewById(R.id.id_classgoods_ps);
            mh.price_benefit = (TextView) view.findViewById(R.id.id_classgoods_benefitprice);
            mh.price = (TextView) view.findViewById(R.id.id_classgoods_price);
            mh.benefit = (LinearLayout) view.findViewById(R.id.id_classgoods_benefitlayout);
            view.setTag(mh);
        } else {
            mh = (Myhold) view.getTag();
        }
        mh.name.setText(list.get(position).getGoods_name());
        mh.ps.setText(list.get(position).getGoods_desc());
        // A non-empty wholesale price shows the benefit layout. For wholesale "12", market "15"
        // and spec "box", the red large text reads ￥12/box and the price line shows "￥ 15/box"
        // struck through.
        if (!list.get(position).getGoods_wholesale_price().equals("")) {
            mh.benefit.setVisibility(View.VISIBLE);
            String html = "<font color='red'>￥<big>" + list.get(position).getGoods_wholesale_price() + "</big></font>/" + list.get(position).getSpec_value();
            mh.price_benefit.setText(Html.fromHtml(html));
            mh.price.setText("￥ " + list.get(position).getGoods_market_price() + "/" + list.get(position).getSpec_value());
            mh.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Without a wholesale price, the benefit layout is hidden and strike-through is
            // cleared, because a recycled row may carry it from the branch above. The market price
            // then takes the red large style.
            mh.benefit.setVisibility(View.GONE);
            mh.price.setPaintFlags(mh.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            String html = "<font color='red'>￥<big>" + list.get(position).getGoods_market_price() + "</big></font>" + "/" + list.get(position).getSpec_value();
            mh.price.setText(Html.fromHtml(html));
        }
        // Picasso would reject an empty URL, so that case is handled separately below.
        if (!list.get(position).getGoods_img().equals("")) {
            Picasso.with(context)
                    .load(list.get(position).getGoods_img()).fit().centerCrop()
                    .placeholder(R.drawable.drawable_img_placeholder)
                    .error(R.drawable.drawable_img_error).into(mh.img);
        } else {
            // A reused row must not keep the last goods' picture: "http:" fails into the error
            // drawable. fit() as above queues it after a load still waiting for the row's size.
            Picasso.with(context).load("http:").fit().error(R.drawable.drawable_img_error).into(mh.img);
        }
        // The tag is rewritten on each bind so a reused row reports the position it now shows.
        mh.addcart.setTag(position);
        mh.addcart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAddCartClickListener.onAddCartClickListener((Integer) v.getTag());
            }
        });
        return view;
    }

    class Myhold {
        TextView price;
        TextView price_benefit;
        TextView name;
        ImageView addcart;
        ImageView img;
        TextView ps;
        /**
         * Shown only when the item has a wholesale price.
         */
        LinearLayout benefit;//优惠标布局
    }

    @Override
    public void setData(List<?> list) {
        this.list = (List<GoodsListBean>) list;
    }

    public void setOnAddCartClickListener(OnAddCartClickListener onAddCartClickListener) {
        this.onAddCartClickListener = onAddCartClickListener;
    }
}
