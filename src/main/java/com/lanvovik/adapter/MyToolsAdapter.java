/*
 * Fills a grid with square MyImageButton cells, one for each MyToolsBean, showing its icon and
 * name. Each cell is a quarter of the display width minus 20 pixels. A click reports the cell's
 * position to the registered OnToolsClickListener. convertView is ignored, so getView builds a new
 * button on every call.
 */
package com.lanvovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.lanvovik.bean.MyToolsBean;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyImageButton;

import java.util.List;

public class MyToolsAdapter extends MyBaseAdapter {
	
	private Context context;
	private OnToolsClickListener onToolsClickListener;
	/**
	 * Null until setData runs; getCount then gives 0.
	 */
	private List<MyToolsBean> list;
	
	public MyToolsAdapter(Context context){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyImageButton myimgbtn = new MyImageButton(context,null);
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Integer math: 1080 / 4 - 20 = 250 pixels for each side of the cell.
		width=width/4-20;
		// AbsListView params are used because the cell is returned directly to the list or grid as
		// its child.
		AbsListView.LayoutParams lp_myimgbtn = new AbsListView.LayoutParams(width,width);
		myimgbtn.setLayoutParams(lp_myimgbtn);
		// Receives two thirds of the cell side, 250 * 2 / 3 = 166 in the example above.
		myimgbtn.Reset(width*2/3);
		myimgbtn.setImageResource(list.get(position).getResid());
		myimgbtn.setText(list.get(position).getName());
		myimgbtn.setTextColor(context.getResources().getColor(R.color.color_font_gray_6));
		myimgbtn.setTextSize(12);
		// The position is stored as the view id, and the click handler reads it back with getId.
		myimgbtn.setId(position);
		myimgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onToolsClickListener.onToolsClickListener(v.getId());
			}
		});
		return myimgbtn;
	}

	@Override
	public void setData(List<?> list) {
		this.list = (List<MyToolsBean>)list;
	}
	
	public void setOnToolsClickListener(
			OnToolsClickListener onToolsClickListener) {
		this.onToolsClickListener = onToolsClickListener;
	}

	/**
	 * Called with the position of the tapped tool cell.
	 */
	public interface OnToolsClickListener{
		void onToolsClickListener(int position);
	}

}
