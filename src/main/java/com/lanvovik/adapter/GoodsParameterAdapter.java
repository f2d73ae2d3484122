/*
 * Shows goods parameter rows from a list of strings, one label per row, with alternating
 * background colours. Each row's label comes from the list, while the second text is a fixed
 * string that is the same for every row.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovik.dushixiansheng.R;

import java.util.List;

//商品参数 适配器
@SuppressLint("ResourceAsColor")
public class GoodsParameterAdapter extends MyBaseAdapter {

    private Context context;
    private List<String> list;

    public GoodsParameterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // There are zero rows until setData is called.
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
    public View getView(int position, View view, ViewGroup parent) {
        final Myhold mh;
        // The holder is created once per inflated row and cached in its tag, so reused rows skip
        // the lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_parameter, null);
            mh = new Myhold();
            mh.txt = (TextView) view.findViewById(R.id.id_parameteritem_txt);
            mh.content = (TextView) view.findViewById(R.id.id_parameteritem_content);
            mh.layout = (LinearLayout) view.findViewById(R.id.id_parameteritem_layout);
            view.setTag(mh);
        } else {
            mh = (Myhold) view.getTag();
        }
        mh.txt.setText(list.get(position));
        mh.content.setText("中国上海崇明岛");
        //奇偶行交替背景色
        if(position%2==0){
            mh.layout.setBackgroundColor(context.getResources().getColor(R.color.color_bg_white));
        }else{
            mh.layout.setBackgroundColor(context.getResources().getColor(R.color.color_bg_gray_f5));
        }
        return view;
    }

    class Myhold {
        TextView txt;
        TextView content;
        LinearLayout layout;
    }

    @Override
    public void setData(List<?> list) {
        // Only the reference is stored. Each element is read as a String in getView.
        this.list = (List<String>) list;
    }
}
