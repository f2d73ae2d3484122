/*
 * Shows one row per Class2GoodsBean category, each with a title and an inner ListView of that
 * category's goods. Each inner list is driven by a fresh GoodsListClassGoodsAdapter. Taps inside
 * the inner list come back as goods positions and are paired with the row's category position
 * before reaching OnClassGoodsClickListener, so the listener gets both indices.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvovik.bean.Class2GoodsBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

/**
 * 首页 分类界面 右边商品 适配器
 */
@SuppressLint("ResourceAsColor")
public class GoodsListClassAdapter extends MyBaseAdapter {
    private OnClassGoodsClickListener onClassGoodsClickListener;
    private Context context;
    private List<Class2GoodsBean> list;

    public interface OnClassGoodsClickListener {
        /**
         * classPosition indexes the list given to setData. goodsPosition indexes that category's
         * getGoodsList().
         */
        void onGoodsClickListener(int classPosition, int goodsPosition);

        void onAddCartClickListener(int classPosition, int goodsPosition);
    }

    public GoodsListClassAdapter(Context context) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        final Myhold mh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_class_item, null);
            mh = new Myhold();
            mh.title = (TextView) view.findViewById(R.id.id_classitem_title);
            mh.listview = (ListView) view.findViewById(R.id.id_classitem_listview);
            view.setTag(mh);
        } else {
            mh = (Myhold) view.getTag();
        }

        mh.title.setText(list.get(position).getName());
        // A new inner adapter is built on every bind, so a reused row never keeps the previous
        // category's goods.
        GoodsListClassGoodsAdapter adapter = new GoodsListClassGoodsAdapter(context);
        adapter.setData(list.get(position).getGoodsList());
        mh.listview.setAdapter(adapter);
        mh.listview.setTag(position);
        //adapter 点击
        adapter.setOnAddCartClickListener(new GoodsListClassGoodsAdapter.OnAddCartClickListener() {
            @Override
            public void onAddCartClickListener(int goodsPosition) {
                onClassGoodsClickListener.onAddCartClickListener(position, goodsPosition);
            }
        });
        // The handler is set again on each bind so it carries this row's position, not the one
        // captured when a recycled row was last bound.
        mh.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int goodsPosition, long l) {
                onClassGoodsClickListener.onGoodsClickListener(position, goodsPosition);
            }
        });
        return view;
    }

    class Myhold {
        TextView title;
        ListView listview;
    }

    @Override
    public void setData(List<?> list) {
        // Only the reference is stored. Elements are cast to Class2GoodsBean when getView reads
        // them.
        this.list = (List<Class2GoodsBean>) list;
    }

    public void setOnClassGoodsClickListener(OnClassGoodsClickListener onClassGoodsClickListener) {
        this.onClassGoodsClickListener = onClassGoodsClickListener;
    }
}
