/*
 * Renders a list of CouponBean rows that the user can claim. Each row shows the amount, a
 * four-line description and the end date, and then a claim button or a "nothing" image. getView
 * chooses between these from two fields, is_receive and used, which it parses as integers. Tapping
 * the button reports the row's position and is_receive value to the listener. That listener must
 * be set through setOnSiteCouponClickListener before any button is tapped, because onClick calls
 * it directly.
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
 * 领取优惠券
 *
 */
@SuppressLint("ResourceAsColor")
public class SiteCouponListAdapter extends MyBaseAdapter {
    private Context context;
    private List<CouponBean> list;

    public SiteCouponListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so no row is bound before setData is called.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Myhold mh;

        // Inflates a row only when there is no recycled view to reuse. The holder saved as the tag
        // lets reused rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_couponsite_list, null);
            mh = new Myhold();
            mh.img = (ImageView) convertView.findViewById(R.id.id_couponitem_img);
            mh.txt = (TextView) convertView.findViewById(R.id.id_couponitem_moneyleft);
            mh.money = (TextView) convertView.findViewById(R.id.id_couponitem_money);
            mh.relative = (RelativeLayout) convertView
                    .findViewById(R.id.id_couponitem_right);
            mh.receive = (TextView) convertView
                    .findViewById(R.id.id_couponitem_receive);
            mh.state = (ImageView) convertView
                    .findViewById(R.id.id_couponitem_stateimg);
            mh.info = (TextView) convertView.findViewById(R.id.id_couponitem_info);
            mh.date = (TextView) convertView.findViewById(R.id.id_couponitem_date);
            mh.count = (TextView) convertView.findViewById(R.id.id_couponitem_count);
            convertView.setTag(mh);
        } else {
            mh = (Myhold) convertView.getTag();
        }
        mh.money.setText(list.get(position).getDiscount_amount());
        String info = "";
        info += "优品汇" + list.get(position).getDiscount_amount() + "元红包 ";
        info += "\n满" + list.get(position).getFull_amount() + "元可用 ";
        info += "\n" + list.get(position).getSpecial_use();
        info += "\n" + list.get(position).getCat_name();
        mh.info.setText(info);

        mh.date.setText("有效期至:  " + list.get(position).getEnd_time());
        // Integer.parseInt throws NumberFormatException if used or is_receive is null or not
        // integer text. Both values are parsed before any view is changed.
        int used = Integer.parseInt(list.get(position).getUsed());
        // Declared final so the click listener created below can capture the value read at bind
        // time.
        final int is_receive = Integer.parseInt(list.get(position).getIs_receive());
        mh.img.setVisibility(View.GONE);
        // Not received with used == 0: the amounts turn gray and the nothing image replaces the
        // button. Otherwise the button (green, or gray "已领取") is shown.
        if (is_receive == 0) {//没领取
            // The label and background are set even in the branch that then hides the button, so
            // all three outcomes leave the text and visibility consistent.
            mh.receive.setBackgroundResource(R.drawable.drawable_address_label1);
            mh.receive.setText("领取");
            if (used == 0) {
                mh.state.setImageResource(R.drawable.img_coupon_nothing);
                mh.state.setVisibility(View.VISIBLE);
                mh.receive.setVisibility(View.GONE);
                // Each branch sets the visibility and text colours explicitly, because a recycled
                // row keeps whatever the previous position left.
                mh.txt.setTextColor(context.getResources().getColor(
                        R.color.color_font_gray_9));
                mh.money.setTextColor(context.getResources().getColor(
                        R.color.color_font_gray_9));
            } else {
                mh.state.setVisibility(View.GONE);
                mh.receive.setVisibility(View.VISIBLE);
                mh.txt.setTextColor(context.getResources().getColor(
                        R.color.color_theme_green));
                mh.money.setTextColor(context.getResources().getColor(
                        R.color.color_theme_green));
            }
        } else {
            // Any value other than 0 counts as received, for example 1, and shows the gray "已领取"
            // label with green amounts whatever used is.
            mh.receive.setBackgroundResource(R.drawable.drawable_address_label3);
            mh.receive.setText("已领取");
            mh.state.setVisibility(View.GONE);
            mh.receive.setVisibility(View.VISIBLE);
            mh.txt.setTextColor(context.getResources().getColor(R.color.color_theme_green));
            mh.money.setTextColor(context.getResources().getColor(R.color.color_theme_green));
        }
        // A new listener is attached on every bind and replaces the one on a recycled button. This
        // keeps the captured position and is_receive matched to the row now shown.
        mh.receive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSiteCouponClickListener.onReceiveClickListener(position, is_receive);
            }
        });
        return convertView;
    }

    @Override
    public void setData(List<?> list) {

        // This is an unchecked cast, so elements that are not CouponBean fail only when getView
        // reads them. The list reference is kept, not copied.
        this.list = (List<CouponBean>) list;
    }

    /**
     * The callback for the claim button. It receives the row position and the is_receive value
     * that was parsed when the row was bound.
     */
    public interface OnSiteCouponClickListener {
        public void onReceiveClickListener(int position, int is_receive);

    }

    /**
     * Stays null until the setter runs.
     */
    private OnSiteCouponClickListener onSiteCouponClickListener;

    public void setOnSiteCouponClickListener(
            OnSiteCouponClickListener onSiteCouponClickListener) {
        this.onSiteCouponClickListener = onSiteCouponClickListener;
    }

    class Myhold {
        ImageView img;
        TextView txt;
        TextView money;
        RelativeLayout relative;
        TextView receive;
        ImageView state;
        TextView info;
        TextView date;
        TextView count;

    }

}
