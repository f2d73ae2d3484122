/*
 * Supplies a list of category names as plain TextViews built in code, one per row, and highlights
 * the row whose index equals selection. selection starts at 0 and changes only through
 * setSelection, which does not redraw the list, so the caller must refresh the list for the new
 * highlight to show.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanvovik.bean.Class2GoodsBean;
import com.lanvovik.dushixiansheng.R;

import java.util.List;

/**
 *  分类页面的adapter
 */
@SuppressLint("ResourceAsColor")
public class Class2GoodsAdapter extends MyBaseAdapter {

	private Context context;
	private List<Class2GoodsBean> list;
	
	private int selection=0;//默认选中的项目的索引
	
	public Class2GoodsAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {

		return null==list?0:list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new TextView is made on each call and convertView is not reused, so colour and bold
		// state are set afresh for every row.
		TextView txt = new TextView(context);  
	      
        AbsListView.LayoutParams lp;
        
		lp = new AbsListView.LayoutParams(    
		        ViewGroup.LayoutParams.MATCH_PARENT,  dip2px(context,60));
        txt.setLayoutParams(lp);  
          
        txt.setPadding(dip2px(context,5), 0, dip2px(context,5), 0);  
        txt.setGravity(Gravity.CENTER);  
        txt.setText(list.get(position).getName());  
        txt.setEllipsize(TextUtils.TruncateAt.END);
        // The colour resource is read as its string form and parsed. Every row starts gray and not
        // bold, and only the selected row is switched to the darker colour with fake bold text.
        txt.setTextColor(Color.parseColor(context.getResources().getString(R.color.color_font_gray_9)));
        
        TextPaint tp = txt.getPaint();  
        tp.setFakeBoldText(false);
        
        if(position==selection){
        	txt.setTextColor(Color.parseColor(context.getResources().getString(R.color.color_font_gray_3)));
        	tp.setFakeBoldText(true);
			
		}
        txt.setTextSize(12);
		return txt;
	}

	@Override
	public void setData(List<?> list) {
		this.list=(List<Class2GoodsBean>) list ;
		
	}
	
	public void setSelection(int position){
		
		this.selection=position;
	}
}
