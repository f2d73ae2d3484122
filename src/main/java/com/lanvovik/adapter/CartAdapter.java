/*
 * Renders the shopping cart as one list. The first row summarises the free-shipping shortfall,
 * points and savings from a CartBean, and each later row shows one cart item. getView sends row 0
 * to load_Discount and shifts every later row down by one before load_Cart reads the item list, so
 * a row index and its list index differ by one. Each item row reports taps through three callback
 * interfaces, passing the list index stored in the tapped view's tag. setBean_cart must be called
 * before a non-null list is shown, because the summary row reads bean_cart with no null check.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.bean.CartBean;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.tools.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 购物车的adapter
 */
public class CartAdapter extends MyBaseAdapter {

    private Context context;

    /**
     * Cart items in display order; index 0 here is drawn in row 1, below the summary row.
     */
    private List<CartBean.Cart_list> list;

    // 购物车信息bean
    private CartBean bean_cart;

    public CartAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {

        // One extra row is added for the summary at the top: three cart items give four rows, and
        // an empty but non-null list still gives one row holding only the summary. A null list
        // gives zero rows, so neither loader runs.
        return null == list ? 0 : (list.size() + 1);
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

        // Row 0 is always the summary; row n maps to list index n - 1, e.g. row 3 shows
        // list.get(2).
        if (position == 0) {
            convertView = load_Discount(position, convertView);
        } else {
            convertView = load_Cart(position - 1, convertView);
        }

        return convertView;
    }

    /**
     * Fills the summary row by appending bean_cart's values to fixed labels, so bean_cart must be
     * non-null whenever row 0 is drawn.
     */
    private View load_Discount(int position, View convertView) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_discount, null);
        TextView reduction_t = (TextView) convertView.findViewById(R.id.id_cart_reduction_t);
        TextView reduction = (TextView) convertView.findViewById(R.id.id_cart_reduction);
        TextView integral = (TextView) convertView.findViewById(R.id.id_cart_integral);
        TextView benefit = (TextView) convertView.findViewById(R.id.id_cart_benefit);
        reduction_t.setText("满" + bean_cart.getBaseamount() + "元免运费，当前差");
        reduction.setText(bean_cart.getReduction() + "元");
        integral.setText(bean_cart.getIntegral() + "积分");
        benefit.setText(bean_cart.getBenefit() + "元");
        return convertView;
    }

    /**
     * Builds one item row for list index position. A new layout is inflated on every call and
     * convertView is ignored, so no visibility, colour or listener from an earlier row can carry
     * over; every field below is set from this item alone.
     */
    private View load_Cart(final int position, View convertView) {
        Myhold mh = new Myhold();
        convertView = LayoutInflater.from(context).inflate(R.layout.item_cart, null);

        mh.check = (CheckBox) convertView.findViewById(R.id.id_itemcart_checkbox);
        mh.checkInvalid = (CheckBox) convertView.findViewById(R.id.id_itemcart_checkbox1);
        mh.goodsimg = (ImageView) convertView.findViewById(R.id.id_itemcart_img);
        mh.name = (TextView) convertView.findViewById(R.id.id_itemcart_name);
        mh.spec = (TextView) convertView.findViewById(R.id.id_itemcart_spec);
        mh.price = (TextView) convertView.findViewById(R.id.id_itemcart_price);
        mh.obsolete = (TextView) convertView.findViewById(R.id.id_itemcart_oldprice);
        mh.add = (ImageView) convertView.findViewById(R.id.id_itemcart_add);
        mh.reduce = (ImageView) convertView.findViewById(R.id.id_itemcart_reduce);
        mh.num = (TextView) convertView.findViewById(R.id.id_itemcart_num);
        mh.special = (TextView) convertView.findViewById(R.id.id_itemcart_special);
        mh.status = (ImageView) convertView.findViewById(R.id.id_itemcart_status);
        mh.v = (TextView) convertView.findViewById(R.id.id_itemcart_v);

        mh.name.setText(list.get(position).getGoods_name());
        mh.spec.setText(list.get(position).getProperty_name());
        mh.num.setText(list.get(position).getNum());

        // Normal items use check and show the quantity controls. Invalid items use checkInvalid and
        // hide add, reduce and num, so their quantity cannot be changed from this row.
        if (list.get(position).getStatus().equals("0")) {
            mh.check.setChecked(list.get(position).isIs_select());// 设置CheckBox是否选中
            mh.name.setTextColor(context.getResources().getColor(R.color.color_font_gray_3));
            mh.spec.setTextColor(context.getResources().getColor(R.color.color_font_gray_6));
            mh.num.setTextColor(context.getResources().getColor(R.color.color_font_gray_6));
            mh.price.setTextColor(context.getResources().getColor(R.color.color_font_gray_3));
            mh.obsolete.setTextColor(context.getResources().getColor(R.color.color_font_gray_9));

            mh.check.setVisibility(View.VISIBLE);// 设置具有正常属性的checkbox显示
            mh.checkInvalid.setVisibility(View.GONE);// 设置具有不正常属性的checkbox不显示
            mh.status.setVisibility(View.GONE);// 设置商品状态图标不显示
            mh.v.setVisibility(View.GONE);// 设置普通商品的v标签不显示
            mh.add.setVisibility(View.VISIBLE);// 设置普通商品加可见
            mh.reduce.setVisibility(View.VISIBLE);// 设置普通商品减可见
            mh.num.setVisibility(View.VISIBLE);// 设置普通商品数量可见
            mh.special.setVisibility(View.VISIBLE);// 设置特价、积分标签
        } else {

            mh.checkInvalid.setChecked(list.get(position).isIs_select());// 设置CheckBox是否选中
            mh.name.setTextColor(context.getResources().getColor(R.color.color_font_gray_9));
            mh.spec.setTextColor(context.getResources().getColor(R.color.color_font_gray_9));
            mh.num.setTextColor(context.getResources().getColor(R.color.color_font_gray_9));
            mh.price.setTextColor(context.getResources().getColor(R.color.color_font_gray_9));
            mh.obsolete.setTextColor(context.getResources().getColor(R.color.color_font_gray_9));

            mh.check.setVisibility(View.GONE);// 设置具有正常属性的checkbox不显示
            mh.checkInvalid.setVisibility(View.VISIBLE);// 设置具有不正常属性的checkbox显示
            mh.status.setVisibility(View.VISIBLE);// 设置商品状态图标显示
            mh.v.setVisibility(View.VISIBLE);// 设置普通商品的v标签显示
            mh.add.setVisibility(View.GONE);// 设置普通商品加不显示
            mh.reduce.setVisibility(View.GONE);// 设置普通商品减不显示
            mh.num.setVisibility(View.GONE);// 设置普通商品数量不显示
            mh.special.setVisibility(View.GONE);// 设置特价、积分标签
        }

        // Chooses one of three price styles, checked in this order. A property_id of "0" shows a
        // points price, the market price struck through and an orange 积 badge. Otherwise an
        // is_special of "0" shows the market price alone. Any other value shows the discount
        // price, the struck market price and a red 特 badge. This block runs after the status
        // block, so the VISIBLE it sets on special overrides the GONE set there for invalid items.
        if (list.get(position).getProperty_id().equals("0")) {
            mh.obsolete.setVisibility(View.VISIBLE);
            mh.special.setVisibility(View.VISIBLE);

            // Html.fromHtml turns the tags into styling: for integral_num "20" and spec_value "斤"
            // the text reads " 20积分/斤", with the part before the slash red and enlarged.
            String pricestr = "<font color='red'>" + " <big>" + list.get(position).getIntegral_num() + "积分</big></font>/"
                    + list.get(position).getSpec_value();

            // Invalid items drop the font tag and the 积分 suffix and show a ￥ sign instead, so the
            // number takes the gray text colour set in the status block.
            if (!list.get(position).getStatus().equals("0")) {// 如果是失效商品，则不显示红色
                pricestr = "￥" + " <big>" + list.get(position).getIntegral_num() + "</big>/"
                        + list.get(position).getSpec_value();
            }

            mh.price.setText(Html.fromHtml(pricestr));
            mh.obsolete.setText("￥ " + list.get(position).getMarket_price() + "/" + list.get(position).getSpec_value());
            mh.obsolete.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            mh.special.setText("积");
            mh.special.setBackgroundResource(R.drawable.drawable_bg_orange);
        } else if (list.get(position).getIs_special().equals("0")) {
            // INVISIBLE keeps the original-price view's space in the layout, whereas the badge is
            // removed entirely with GONE.
            mh.obsolete.setVisibility(View.INVISIBLE);
            mh.special.setVisibility(View.GONE);

            String pricestr = "<font color='red'>￥ <big>" + list.get(position).getMarket_price() + "</big></font>/"
                    + list.get(position).getSpec_value();

            if (!list.get(position).getStatus().equals("0")) {// 如果是失效商品，则不显示红色
                pricestr = "￥ <big>" + list.get(position).getMarket_price() + "</big>/" + list.get(position).getSpec_value();
            }

            mh.price.setText(Html.fromHtml(pricestr));

        } else {
            mh.obsolete.setVisibility(View.VISIBLE);
            mh.special.setVisibility(View.VISIBLE);

            String pricestr = "<font color='red'>￥ <big>" + list.get(position).getDiscount_price() + "</big></font>/"
                    + list.get(position).getSpec_value();

            if (!list.get(position).getStatus().equals("0")) {// 如果是失效商品，则不显示红色
                pricestr = "￥ <big>" + list.get(position).getDiscount_price() + "</big>/" + list.get(position).getSpec_value();
            }

            mh.price.setText(Html.fromHtml(pricestr));
            mh.obsolete.setText("￥ " + list.get(position).getMarket_price() + "/" + list.get(position).getSpec_value());
            mh.obsolete.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            mh.special.setText("特");
            mh.special.setBackgroundResource(R.drawable.drawable_bg_red);
        }

        // The image is requested only for a non-empty URL; with an empty one the freshly inflated
        // view keeps whatever its layout defines.
        if (!list.get(position).getGoods_img().equals("")) {
            Picasso.with(context).load(list.get(position).getGoods_img()).fit().centerCrop()
                    .placeholder(R.drawable.drawable_img_placeholder).error(R.drawable.drawable_img_error).into(mh.goodsimg);
        }

        // 为了能够区分接口返回的结果，这里给一些选择鍵加一个tag
        mh.check.setTag(position);
        // Both checkboxes report the list index from their tag and the checked state after the
        // click; onCheckClickListener must be set before any tap, since it is called without a
        // null check.
        mh.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCheckClickListener.onCheckClickListener((Integer) v.getTag(), ((CheckBox) v).isChecked());

            }
        });

        mh.checkInvalid.setTag(position);
        mh.checkInvalid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCheckClickListener.onCheckClickListener((Integer) v.getTag(), ((CheckBox) v).isChecked());
            }
        });

        mh.add.setTag(position);
        // Add and reduce go through NoDoubleClickListener's onNoDoubleClick and pass only the list
        // index; onAddReduceClickListener must be set before a tap.
        mh.add.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                onAddReduceClickListener.onAddClickListener((Integer) v.getTag());
            }
        });

        mh.reduce.setTag(position);
        mh.reduce.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                onAddReduceClickListener.onReduceClickListener((Integer) v.getTag());
            }
        });

        mh.goodsimg.setTag(position);
        // Image taps are forwarded only for items whose status is "0", so taps on invalid items do
        // nothing. The status check uses the captured position, and the callback gets the same
        // index from the tag.
        mh.goodsimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getStatus().equals("0")) {
                    onImgClickListener.onImgClickListener((Integer) v.getTag());
                }
            }
        });

        return convertView;
    }

    @Override
    public void setData(List<?> list) {
        // Unchecked cast: the list must hold CartBean.Cart_list items, or the first get in
        // load_Cart throws ClassCastException. The list is kept by reference, and this method does
        // not refresh the view.
        this.list = (List<CartBean.Cart_list>) list;
    }

    /**
     * Only stored; the summary row reads it the next time row 0 is drawn.
     */
    public void setBean_cart(CartBean bean_cart) {
        this.bean_cart = bean_cart;
    }

    /**
     * Plain holder for one row's views; it is filled anew in each load_Cart call and never stored
     * as a view tag.
     */
    class Myhold {
        CheckBox check; // 普通的cartcheckbox
        CheckBox checkInvalid; // 失效的cartcheckbox
        ImageView goodsimg; // 商品图片
        TextView name; // 商品名称
        TextView spec; // 购买的商品规格
        TextView price; // 单价
        TextView obsolete; // 原价
        ImageView add; // 数量+
        ImageView reduce; // 数量-
        TextView num; // 购买数量
        TextView special; // 特/积标签
        ImageView status; // 商品无效标志
        TextView v; // v标签

    }

    /**
     * Receives checkbox taps with the list index and the new checked state.
     */
    private OnCheckClickListener onCheckClickListener;

    public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
        this.onCheckClickListener = onCheckClickListener;
    }

    public interface OnCheckClickListener {
        void onCheckClickListener(int position, boolean isCheck);

    }

    /**
     * Receives add and reduce taps, each with the list index.
     */
    private OnAddReduceClickListener onAddReduceClickListener;

    public void setOnAddReduceClickListener(OnAddReduceClickListener onAddReduceClickListener) {
        this.onAddReduceClickListener = onAddReduceClickListener;
    }

    public interface OnAddReduceClickListener {
        void onAddClickListener(int position);

        void onReduceClickListener(int position);

    }

    private OnImgClickListener onImgClickListener;

    public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    public interface OnImgClickListener {
        void onImgClickListener(int position);

    }
}
