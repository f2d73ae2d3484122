/*
 * Lets the user pick up to maxsize gallery images. iniDate reads maxsize from the intent, clears
 * the shared selection set, asks MediaStore for every image path newest first, groups the paths by
 * parent folder and shows the first folder in the grid. MyImgsAdapter reports back through
 * handler: message 0 refreshes the confirm count and message 1 shows the limit toast. Confirming
 * sets Variable.imgs_many when anything is selected; return and confirm both simply finish.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.CommonAdapter;
import com.lanvovik.adapter.MyImgsAdapter;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.tools.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 从相册选择图片，按文件夹显示；选中的路径留在 MyImgsAdapter.mSelectedImage
 */
public class SelectImagesActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it is shared by all instances; it is 1 when the intent has no "maxsize" extra.
	 */
	public static int maxsize;

	private ImageView img_return;
	private TextView text_ok;
	private TextView text_dirname;
	private GridView gridview;
	private ListView listview_dir;

	/**
	 * Folders are listed in order of first appearance. Since the query runs newest first, the
	 * folder holding the most recent image comes first, and each folder's file list is also newest
	 * first.
	 */
	private List<String> list_dirs = new ArrayList<String>();// 文件夹路径
	private Map<String, List<String>> map_imgs = new HashMap<String, List<String>>();// 文件夹内图片名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictures_select_images_layout);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_select_titleleft);
		text_ok = (TextView) findViewById(R.id.id_select_titleright);
		text_dirname = (TextView) findViewById(R.id.id_select_dirname);
		gridview = (GridView) findViewById(R.id.id_select_grid);
		listview_dir = (ListView) findViewById(R.id.id_pictures_list_dir);
	}

	@Override
	protected void iniDate() {
		maxsize = getIntent().getIntExtra("maxsize", 1);
		// The selection set is static, so clearing it here makes each opening start empty.
		MyImgsAdapter.mSelectedImage.clear();
		load_Images();
		// With no images, the grid gets no adapter and only the message is shown.
		if (list_dirs.size() > 0) {
			show_Dir(0);
		} else {
			text_dirname.setText("没有找到图片");
		}
		listview_dir.setAdapter(new CommonAdapter<String>(this, list_dirs, R.layout.pictures_list_dir_item) {
			@Override
			public void convert(ViewHolder helper, String item) {
				// The cover is the folder's first, most recently modified image. A folder is only
				// added together with an image, so get(0) always exists.
				helper.setImageByUrl(R.id.id_dir_pictures_image, item + "/" + map_imgs.get(item).get(0));
				((TextView) helper.getView(R.id.id_dir_pictures_name)).setText(new File(item).getName());
				((TextView) helper.getView(R.id.id_dir_pictures_count)).setText(map_imgs.get(item).size() + "张");
			}
		});
		listview_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				show_Dir(position);
				// Choosing a folder also hides the folder list again.
				listview_dir.setVisibility(View.GONE);
			}
		});
		img_return.setOnClickListener(this);
		text_ok.setOnClickListener(this);
		text_dirname.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_select_titleleft:
			finish();
			break;
		case R.id.id_select_titleright:// 确定
			// imgs_many is only ever set to true here; finishing with nothing selected leaves its
			// previous value.
			if (MyImgsAdapter.mSelectedImage.size() > 0)
				Variable.imgs_many = true;
			finish();
			break;
		case R.id.id_select_dirname:// 切换文件夹
			// Tapping the folder name toggles the folder list.
			listview_dir.setVisibility(listview_dir.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so messages from the adapter
	 * update views on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 选择变化
				// For example, two picks with maxsize 5 show 确定(2/5).
				text_ok.setText("确定(" + MyImgsAdapter.mSelectedImage.size() + "/" + maxsize + ")");
				break;
			case 1:// 已达上限
				showToast("最多只能选择" + maxsize + "张图片", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/*
	 * 显示一个文件夹的图片
	 */
	private void show_Dir(int index) {
		String dir = list_dirs.get(index);
		// Each folder gets a new adapter, built from that folder's file names, the folder path and
		// the handler for callbacks.
		gridview.setAdapter(new MyImgsAdapter(this, map_imgs.get(dir), R.layout.pictures_grid_item, dir, handler));
		text_dirname.setText(new File(dir).getName() + "(" + map_imgs.get(dir).size() + ")");
	}

	/*
	 * 查询相册图片，按文件夹分组
	 */
	private void load_Images() {
		// Only the file-path column is read, sorted by modification time, newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				add_Image(new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
			}
			cursor.close();
		}
	}

	private void add_Image(File file) {
		String dir = file.getParent();
		// The first image of a new folder creates its list and its entry in list_dirs, so the map
		// and the list stay in step.
		if (!map_imgs.containsKey(dir)) {
			map_imgs.put(dir, new ArrayList<String>());
			list_dirs.add(dir);
		}
		map_imgs.get(dir).add(file.getName());
	}
}
