/*
 * Binds a list of GoodsListBean items into the similar-goods cells of the goods details page.
 * setData stores the list. getView inflates a cell or reuses one through the Myhold view holder,
 * sizes its image area, and fills in the name, price and picture. It routes taps on the cart icon
 * and on the cell to the registered OnSimilarClickListener by position. setOnSimilarClickListener
 * must be called before any cell is tapped, because both click handlers call it directly.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

//商品详情 相似商品 适配器
@SuppressLint("ResourceAsColor")
public class GoodsDetailsSimilarAdapter extends MyBaseAdapter {
    private OnSimilarClickListener onSimilarClickListener;
    private Context context;
    private List<GoodsListBean> list;

    /**
     * Callback for the two tappable parts of a cell. Both methods receive the adapter position of
     * the tapped item, which indexes the list passed to setData.
     */
    public interface OnSimilarClickListener {
        void onAddCartClickListener(int postion);

        void onItemClickListener(int postion);
    }

    public GoodsDetailsSimilarAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that has not been set counts as empty, so the view asks for no cells before
        // setData.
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
        // A null view means no recycled cell is available. The holder is created once and kept in
        // the view's tag, so later binds skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_index_goods, null);
            mh = new Myhold();
            mh.item = (LinearLayout) view.findViewById(R.id.id_index_layout);
            mh.layout = (RelativeLayout) view.findViewById(R.id.id_index_goodslayout);
            mh.img = (ImageView) view.findViewById(R.id.id_index_goodsimg);
            mh.addcart = (ImageView) view.findViewById(R.id.id_index_addcart);
            mh.name = (TextView) view.findViewById(R.id.id_index_goodsname);
            mh.price = (TextView) view.findViewById(R.id.id_index_goodsprice);
            mh.obsolete = (TextView) view.findViewById(R.id.id_index_goodspriceobsolete);
            view.setTag(mh);
        } else {
            mh = (Myhold) view.getTag();
        }

        //图片区域 宽高为屏幕宽度的四分之一
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // This is integer division: a 1080-pixel-wide screen gives 270, so the image area is 270
        // by 270. The params are applied again on every bind, including for reused cells.
        width = width * 1 / 4;
        LinearLayout.LayoutParams lp_goodslayout = new LinearLayout.LayoutParams(
                width, width);
        mh.layout.setLayoutParams(lp_goodslayout);

        mh.name.setText(list.get(position).getGoods_name());
        mh.price.setText("￥" + list.get(position).getGoods_market_price() + "/" + list.get(position).getSpec_value());
        // The struck-through copy repeats the price text and is then hidden, so only the price
        // line shows.
        mh.obsolete.setText("￥" + list.get(position).getGoods_market_price() + "/" + list.get(position).getSpec_value());
        mh.obsolete.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mh.obsolete.setVisibility(View.GONE);
        String imgurl = list.get(position).getGoods_img();
        // Picasso rejects an empty path, so an empty URL is replaced with "http:". That load fails
        // into the error drawable instead of leaving a reused cell's old picture.
        if (imgurl.equals("")) {
            imgurl = "http:";
        }
        Picasso.with(context)
                .load(imgurl).fit().centerCrop()
                .placeholder(R.drawable.drawable_img_placeholder)
                .error(R.drawable.drawable_img_error).into(mh.img);
        // The tag is rewritten on each bind, so a recycled cell reports the position it now shows,
        // not the one it was created for.
        mh.addcart.setTag(position);
        mh.addcart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSimilarClickListener.onAddCartClickListener((Integer) v.getTag());
            }
        });
        mh.item.setTag(position);
        mh.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSimilarClickListener.onItemClickListener((Integer) v.getTag());
            }
        });
        return view;
    }

    class Myhold {
        TextView price;
        TextView obsolete;
        TextView name;
        ImageView addcart;
        ImageView img;
        LinearLayout item;
        RelativeLayout layout;
    }

    @Override
    public void setData(List<?> list) {
        // The cast is unchecked: elements that are not GoodsListBean fail only when getView reads
        // them. Only the reference is stored.
        this.list = (List<GoodsListBean>) list;
    }

    public void setOnSimilarClickListener(OnSimilarClickListener onSimilarClickListener) {
        this.onSimilarClickListener = onSimilarClickListener;
    }
}
