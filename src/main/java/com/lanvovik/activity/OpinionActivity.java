/*
 * Collects written feedback and up to maxsur images, and posts them as a multipart request. Picked
 * images come back from SelectImagesActivity through the static MyImgsAdapter.mSelectedImage list
 * and the Variable.imgs_many flag. onStart reads these, compresses the images into the app image
 * folder, then clears the shared list. load_imgs rebuilds the thumbnail strip from mSelectedImage
 * each time it runs. Submitting runs isUp to check the length and store content, shows the wait
 * dialog, and calls http_Up to send content, tokens, a sign and the files. The handler closes the
 * screen on success, or retries on a token error.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.MyImgsAdapter;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.DynamicPermissions;
import com.lanvovik.tools.FileTool;
import com.lanvovik.tools.NoDoubleClickListener;
import com.lanvovik.tools.OkHttpClientManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class OpinionActivity extends BaseActivity implements View.OnClickListener {
	public static final int Token_error = -1, Data_request_failed = 99, Request_Opinion = 10001;
	private Dialog dlg;
	private ImageView img_return;
	private TextView text_up;
	private EditText edit_opinion;
	private LinearLayout linnear_imgs;
	private List<String> mSelectedImage;
	/**
	 * Image cap. Surplus reads it to decide whether the add tile opens the picker and how many
	 * more images may be chosen.
	 */
	private int maxsur = 3;
	/**
	 * path is filled in onStart. imgname prefixes both the compressed file names (img0.jpg) and
	 * the upload part names (img0).
	 */
	private String path = "", imgname = "img";
	/**
	 * Set only by isUp, so http_Up and any retries send the text as it stood when submit was
	 * pressed.
	 */
	private String content = "";
	private int http_count = 0;
	private String http_flg = "";

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message mg) {
			switch (mg.what) {
			case Token_error:
				// retry the failed request until the retry limit is reached
				http_count++;
				// Re-sends through http_Administration with the flag from obj until http_countMax
				// token errors have been counted.
				if (http_count <= Constant.http_countMax) {
					String flg = (String) mg.obj;
					http_Administration(flg);
				} else {
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			case Data_request_failed:
				// A failure only closes the dialog; the screen stays open so the user can submit
				// again.
				dlg.dismiss();
				break;
			case Request_Opinion:
				showToast("提交成功！感谢使用", Toast.LENGTH_SHORT);
				dlg.dismiss();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_opinion);
		findview();
		iniDate();
	}

	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_opinion_return);
		edit_opinion = (EditText) findViewById(R.id.id_opinion_edit);
		linnear_imgs = (LinearLayout) findViewById(R.id.id_opinion_imgs);
		text_up = (TextView) findViewById(R.id.id_opinion_up);
	}

	protected void iniDate() {
		mSelectedImage = new ArrayList<String>();
		dlg = DialogTools.what(OpinionActivity.this).WaitDialog("正在提交...", "", false);
		load_imgs();
		img_return.setOnClickListener(OpinionActivity.this);
		text_up.setOnClickListener(OpinionActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// pick up images chosen in SelectImagesActivity and compress them into the app folder
		if (Variable.imgs_many) {
			// The flag is cleared first, so a later onStart without a new selection does nothing.
			Variable.imgs_many = false;
			for (int i = 0; i < MyImgsAdapter.mSelectedImage.size(); i++) {
				mSelectedImage.add(MyImgsAdapter.mSelectedImage.get(i));
			}
			// Every entry, old and new, is compressed to a path chosen by its index. With two
			// images already listed and one new, the third is written to img2.jpg and its entry is
			// replaced with that path.
			for (int i = 0; i < mSelectedImage.size(); i++) {
				FileTool.setContext(OpinionActivity.this);
				path = FileTool.getAppFilePath("image") + "/";
				String desPath = path + imgname + i + ".jpg";
				compressPicture(mSelectedImage.get(i), desPath);
				mSelectedImage.set(i, desPath);
			}
			load_imgs();
			// Clearing the shared list stops the same picks from being added again on the next
			// return.
			MyImgsAdapter.mSelectedImage.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_opinion_return:
			finish();
			break;
		case R.id.id_opinion_up:
			// isUp also stores the text in content, which http_Up reads.
			if (isUp()) {
				dlg.show();
				http_Up();
			}

			break;
		default:
			break;
		}
	}

	private void http_Administration(String flg) {
		switch (flg) {
		case "up":
			http_Up();
			break;
		default:
			break;
		}
	}

	private void http_Up() {
		http_flg = "up";
		String url = "https://webapi.app.example/MineData/feedBack?";

		// sign is built from these three pairs in this order. params carries the same values plus
		// sign, so any change to the fields must update both arrays.
		String[] arraystore = { "apiToken=" + Variable.ApiToken, "userToken=" + Variable.UserToken, "content=" + content };
		String sign = getsign(arraystore);
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("apiToken", Variable.ApiToken),
				new OkHttpClientManager.Param("userToken", Variable.UserToken),
				new OkHttpClientManager.Param("sign", sign), new OkHttpClientManager.Param("content", content) };
		// Files and their part names share an index, so the i-th image is uploaded under "img"
		// plus i.
		File[] file = new File[mSelectedImage.size()];
		String[] filename = new String[mSelectedImage.size()];
		for (int i = 0; i < mSelectedImage.size(); i++) {
			file[i] = new File(mSelectedImage.get(i));
			filename[i] = imgname + i;
		}
		SendHttp().PostFilesHttpClientRequest(url, params, file, filename, handler, Request_Opinion, http_flg);
	}

	private boolean isUp() {
		boolean ischeck = false;

		content = edit_opinion.getText().toString();
		// A 7-character entry, for example, is refused with a toast and nothing is sent.
		if (content.length() < 8) {
			showToast("内容至少8字或以上", Toast.LENGTH_SHORT);
		} else {
			ischeck = true;
		}

		return ischeck;
	}

	private void load_imgs() {
		// The strip is rebuilt from scratch: the add tile first, then one thumbnail per selected
		// path.
		linnear_imgs.removeAllViews();
		ImageView imgup = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(50), dip2px(50));
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(dip2px(15), dip2px(5), dip2px(25), dip2px(5));
		imgup.setLayoutParams(params);
		imgup.setImageResource(R.drawable.img_addimgs);
		imgup.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				// The picker opens only when the storage permission check returns true.
				if (DynamicPermissions.Permissions_Storage(OpinionActivity.this)) {
					if (Surplus(maxsur, mSelectedImage.size()) == 0) {
						showToast("最多只可选" + maxsur + "张图片", Toast.LENGTH_SHORT);
					} else {
						Intent it = new Intent(OpinionActivity.this, SelectImagesActivity.class);
						// Passes the number of slots left; a cap of 3 with 1 image chosen gives 2.
						it.putExtra("maxsize", Surplus(maxsur, mSelectedImage.size()));
						startActivity(it);
					}
				}
			}
		});
		linnear_imgs.addView(imgup);
		for (int j = 0; j < mSelectedImage.size(); j++) {
			linnear_imgs.addView(getliveimageview(mSelectedImage.get(j)));
		}
	}

	private RelativeLayout getliveimageview(final String imgurl) {
		final RelativeLayout rel = new RelativeLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(50), dip2px(50));
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
		rel.setLayoutParams(params);

		ImageView img = new ImageView(this);
		RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(dip2px(50), dip2px(50));
		img.setLayoutParams(params_img);
		// Invalidating drops Picasso's cached bitmap for this file. Compressed files reuse names
		// like img0.jpg, so a stale image could otherwise appear.
		Picasso.with(this).invalidate(new File(imgurl));
		Picasso.with(this).load(new File(imgurl)).fit().centerCrop().into(img);

		ImageView imgdel = new ImageView(this);
		RelativeLayout.LayoutParams params_imgdel = new RelativeLayout.LayoutParams(dip2px(10), dip2px(10));
		params_imgdel.addRule(RelativeLayout.ALIGN_PARENT_START);
		imgdel.setLayoutParams(params_imgdel);
		imgdel.setBackgroundResource(R.drawable.ic_img_del);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		imgdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes both the tile and its matching path, so later uploads and Surplus
				// reflect the deletion.
				linnear_imgs.removeView(rel);
				for (int i = 0; i < mSelectedImage.size(); i++) {
					if (imgurl.equals(mSelectedImage.get(i))) {
						mSelectedImage.remove(i);
					}
				}
			}
		});

		rel.addView(img);
		rel.addView(imgdel);
		return rel;
	}

	/**
	 * Returns the slots left. A cap of 0 is treated as 1, so with nothing chosen one image is
	 * still allowed.
	 */
	private int Surplus(int maxsur, int current) {
		if (maxsur == 0) {
			maxsur = 1;
		}

		return maxsur - current;
	}
}
