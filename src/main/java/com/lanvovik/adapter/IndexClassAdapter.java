/*
 * Fills the home page category grid from IndexBean.Category items, with one name and one picture
 * per cell. setData stores the list, and getView reuses cells through the Myhold holder. It sets
 * the name and hands the image URL to Picasso, which shows a placeholder while loading and an
 * error drawable on failure.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.bean.IndexBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

//首页 分类适配器
public class IndexClassAdapter extends MyBaseAdapter {
    private Context context;
    private List<IndexBean.Category> list;

    public IndexClassAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // There are zero cells until setData is called.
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
            view = LayoutInflater.from(context).inflate(R.layout.item_indexclass_item, null);
            mh = new Myhold();
            mh.img = (ImageView) view.findViewById(R.id.id_indexclass_img);
            mh.name = (TextView) view.findViewById(R.id.id_indexclass_name);
            view.setTag(mh);
        } else {
            mh = (Myhold) view.getTag();
        }
        mh.name.setText(list.get(position).getName());
        String imgurl = list.get(position).getImg();
        // Picasso rejects an empty path, so the empty case becomes "http:". That load fails into
        // the error drawable and also clears the picture a reused cell still shows.
        if (imgurl.equals("")) {
            imgurl = "http:";
        }
        Picasso.with(context)
                .load(imgurl).fit().centerCrop()
                .placeholder(R.drawable.drawable_img_placeholder)
                .error(R.drawable.drawable_img_error).into(mh.img);
        return view;
    }

    class Myhold {
        ImageView img;
        TextView name;
    }

    @Override
    public void setData(List<?> list) {
        // Elements are cast to IndexBean.Category only when getView reads them.
        this.list = (List<IndexBean.Category>) list;
    }
}
