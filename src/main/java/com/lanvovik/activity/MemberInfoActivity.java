/*
 * Shows the member's avatar, name, sex and birthday, and lets each one be changed on the server.
 * Name and sex are edited in a full-screen dialog and birthday in a date picker. Each edit sets
 * updatename and updatevalue, which http_Update sends; the handler then writes the value into
 * MyApplication.getMember() and load_Memberinfo redraws the views. A new avatar goes through image
 * selection, circular cropping, saving to a file on a worker thread and a multipart upload, with
 * each step handing off through an activity result, static selection state or a handler message.
 * Token errors replay the last request, named by http_flg, until a retry limit.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.MyImgsAdapter;
import com.lanvovik.bean.MemberBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.CircleImageView;
import com.lanvovik.myview.CropImageView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.DynamicPermissions;
import com.lanvovik.tools.FileTool;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.OkHttpClientManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView img_return;//返回
	private CircleImageView img_top;//头像
	private TextView text_name,text_sex,text_birthday;//名字,性别,生日
	private RelativeLayout relative_top,relative_name,relative_sex,relative_birthday;
	
	private MyApplication myapp;
	
	/**
	 * Request code for the crop screen. It is also passed to that screen as RESULT_INDEX and
	 * matched in onActivityResult.
	 */
	private static final int ResultCode_SetPicture 	 = 1;
	
	/**
	 * dlg is the avatar-upload wait dialog, shown in save_CorpImage and dismissed on upload
	 * success or on Data_request_failed. dlg_update is built anew by every open_Update call.
	 */
	private Dialog dlg,dlg_update;
	/**
	 * filepath is the full path of the saved cropped avatar, set in save_CorpImage and read by
	 * http_UpTop when the Up_UpTop message arrives. filename is passed along with the file to the
	 * upload call.
	 */
	private String filepath = "";
	private String filename = "img";
	private File file;
	private String selectedImage = "";
	/**
	 * updatename picks both the server parameter and the handler branch ("name", "sex" or
	 * "birthday"). updatevalue holds the value sent, which for sex is the code "1" or "2" rather
	 * than the display text.
	 */
	private String updatename = "";
	private String updatevalue = "";
	
	private MemberBean bean_member;
	
	/**
	 * The month is zero-based, as Calendar returns it. After a confirmed pick these keep the
	 * chosen date, so the next picker opens on it.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	
	/**
	 * Message codes delivered to handler. For Token_error, msg.obj is read as the flag of the
	 * request to replay.
	 */
	public static final int Data_request_failed = 99;
	public static final int Token_error = -1;
	public static final int Request_Updae = 10001; 
	public static final int Request_UpTop = 10002; 
	public static final int Up_UpTop = 10003; 
	
	
	/**
	 * Counts Token_error retries over the whole life of this activity, not per request.
	 */
	private int http_count = 0;
	private String http_flg = "";	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case Token_error:{
				http_count++;
				// Replays the request only while the count is within Constant.http_countMax. Past
				// that, a toast is shown only if Constant.http_request is set.
				if(http_count<=Constant.http_countMax){
					String flg = (String) msg.obj;
					http_Administration(flg);
				}else{				
					if(Constant.http_request){
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			}
			case Data_request_failed:{
				dlg.dismiss();
				break;
			}
			case Request_Updae:{
				// On a successful edit the new value is copied into the application member, with
				// sex code "1" becoming 男 and anything else 女, and the views are redrawn. Only the
				// name and sex branches close dlg_update, because a birthday edit comes from the
				// date picker.
				switch(updatename){
				case("name"):{
					MyApplication.getMember().setName(updatevalue);
					dlg_update.dismiss();
					break;
				}
				case("birthday"):{
					MyApplication.getMember().setBirthday(updatevalue);
					break;
				}
				case("sex"):{
					if(updatevalue.equals("1")){
						MyApplication.getMember().setSex("男");
					}else{
						MyApplication.getMember().setSex("女");
					}
					dlg_update.dismiss();
					break;
				}						
				}
				load_Memberinfo();
				break;
			}
			case Request_UpTop:{
				
				// The new avatar URL is read from data.avatar in the response JSON, then the wait
				// dialog closes.
				String data = JSONTools.getJsonString((String) msg.obj, "data");				
				String avatar = JSONTools.getJsonString(data, "avatar");
				MyApplication.getMember().setAvatar(avatar);
				dlg.dismiss();
				load_Memberinfo();
				break;
			}
			case Up_UpTop:{
				// Posted by FileTool.savePhotoToSDCard from the worker thread in save_CorpImage,
				// so the upload is started from the main thread.
				http_UpTop();
				break;
			}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_memberinfo);
		findview();
		iniDate();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Variable.imgs_many and the static MyImgsAdapter.mSelectedImage carry the pick back from
		// SelectImagesActivity. The loop keeps the last path, which with maxsize 1 is the only
		// one. The flag and list are cleared so the same pick is not cropped again on a later
		// start.
		if(Variable.imgs_many){
			Variable.imgs_many = false;
			for(int i=0;i<MyImgsAdapter.mSelectedImage.size();i++){
				
				selectedImage = MyImgsAdapter.mSelectedImage.get(i);
			}
			
			if(!selectedImage.equals("")){
				startPhotoZoom(selectedImage);
			}
			MyImgsAdapter.mSelectedImage.clear();
		}	
	}
	@Override
	protected void onStop() {
		super.onStop();

		// Passes the member bean to set_Userinfo every time the activity stops.
		set_Userinfo(bean_member);
	}
	
	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_memberinfo_return);
		img_top = (CircleImageView) findViewById(R.id.id_memberinfo_top);
		text_name = (TextView) findViewById(R.id.id_memberinfo_name);
		text_sex = (TextView) findViewById(R.id.id_memberinfo_sex);
		text_birthday = (TextView) findViewById(R.id.id_memberinfo_birthday);
		
		relative_top = (RelativeLayout) findViewById(R.id.id_memberinfo_toplayout);
		relative_name = (RelativeLayout) findViewById(R.id.id_memberinfo_namelayout);
		relative_sex = (RelativeLayout) findViewById(R.id.id_memberinfo_sexlayout);
		relative_birthday = (RelativeLayout) findViewById(R.id.id_memberinfo_birthdaylayout);
	}

	@Override
	protected void iniDate() {
		myapp = MyApplication.getApplication();
		bean_member = MyApplication.getMember();
		// The wait dialog is built once here and reused for every avatar upload.
		dlg = DialogTools.what(MemberInfoActivity.this).WaitDialog("正在上传头像...", "", false);
		img_top.setBorderWidth(0);
		load_Memberinfo();
		// Seeds the picker with today's date.
		set_DatePicker();
		
		img_return.setOnClickListener(this);
		relative_top.setOnClickListener(this);
		relative_name.setOnClickListener(this);
		relative_sex.setOnClickListener(this);
		relative_birthday.setOnClickListener(this);
	}

	private void open_DatePicker(){
				
		// The listener is null because the date is read from the picker in the positive-button
		// handler instead.
		DatePickerDialog picker = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,null, mYear,mMonth,mDay);
		picker.setCancelable(true);
		picker.setCanceledOnTouchOutside(true);
		picker.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				DatePicker datePicker = picker.getDatePicker(); //获取日期选择器控件的实例										
				mYear = datePicker.getYear();
				mMonth = datePicker.getMonth() ;
				mDay = datePicker.getDayOfMonth();
				
				// Pads month and day to two digits, giving year-MM-DD. For example, mMonth 2 and
				// mDay 5 yield year-03-05, and mMonth 10 and mDay 12 yield year-11-12.
				String days; 
				if((mMonth +1)<10){
					if(mDay<10){
						days = new StringBuffer().append(mYear).append("-"). 
								append("0").append(mMonth + 1).append("-").append("0").append(mDay).toString(); 						
					}else{
						days = new StringBuffer().append(mYear).append("-"). 
								append("0").append(mMonth + 1).append("-").append	(mDay).toString(); 
					}
				}else{
					if(mDay<10){
						days = new StringBuffer().append(mYear).append("-"). 
								append(mMonth + 1).append("-").append("0").append(mDay).toString(); 
					}else{
						days = new StringBuffer().append(mYear).append("-"). 
								append(mMonth + 1).append("-").append(mDay).toString(); 
					}
				}
				updatevalue = days;
				// updatename was set to "birthday" by onClick before the picker opened.
				http_Update();
			}
		});
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		picker.show();
	}
	private void set_DatePicker(){
		Calendar ca = Calendar.getInstance(); //获取当前日期 
		
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH); 		//获取月份，0表示1月份
		mDay = ca.get(Calendar.DAY_OF_MONTH); 	//获取当前天数
	}
	
	private void load_Memberinfo(){
		
		// Without a member bean there is nothing to show, so the screen closes after a toast.
		if(bean_member==null){
			showToast("用户信息异常", Toast.LENGTH_SHORT);
			finish();
		}else{
			String avatar = bean_member.getAvatar();
			
			// Picasso rejects an empty path, so an empty avatar is swapped for a non-empty string.
			// Its load fails and the error drawable is shown.
			if(avatar.equals("")){
				avatar = "http";
			}
			Picasso.with(this)
			.load(avatar)
			.fit()
			.centerCrop()
			.placeholder(R.drawable.img_my_touxiang)
			.error(R.drawable.img_my_touxiang)
			.into(img_top);

			
			text_name.setText(bean_member.getName());
			text_sex.setText(bean_member.getSex());
			text_birthday.setText(bean_member.getBirthday());
		}			
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case(R.id.id_memberinfo_return):{
			finish();
			break;
		}
		case(R.id.id_memberinfo_toplayout):{
			open_DICM();
			
			break;
		}
		case(R.id.id_memberinfo_namelayout):{
			updatename = "name";
			open_Update();
			break;
		}
		case(R.id.id_memberinfo_birthdaylayout):{
			updatename = "birthday";
			open_DatePicker();
			break;
		}
		case(R.id.id_memberinfo_sexlayout):{
			updatename = "sex";
			open_Update();
			break;
		}
		
		}
	}
	/**
	 * Replays the request named by flg, which matches the http_flg values set in http_Update and
	 * http_UpTop.
	 */
	private void http_Administration(String flg){
		
		switch(flg){
		case("update"):{
			http_Update();
			break;
		}
		case("uptop"):{
			http_UpTop();
			break;
		}
		}
	}
	
	private void http_UpTop(){
		
		http_flg = "uptop";
		String url = "https://webapi.app.example/MineData/modifyMemberInfo?";
		String[] arraystore = { 
			  "apiToken" + "=" + Variable.ApiToken,  
			  "userToken" + "=" + Variable.UserToken,  
			  };
		
		// The sign covers only the two tokens. The image goes as a file part to the same endpoint
		// used for the text edits.
		String sign = getsign(arraystore);
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { 	
				new OkHttpClientManager.Param("apiToken", Variable.ApiToken),
				new OkHttpClientManager.Param("userToken", Variable.UserToken),
				new OkHttpClientManager.Param("sign", sign),
				};
		
		file = new File(filepath);
		SendHttp().PostFileHttpClientRequest(url, params, file, filename, handler, Request_UpTop,http_flg);
	}
	
	private void http_Update(){
		
		http_flg = "update";
		String url = "https://webapi.app.example/MineData/modifyMemberInfo?";
		// The edited pair is part of the signed strings as well as a form parameter, for example
		// "name=" plus the new nickname.
		String[] arraystore = { 
			  "apiToken" + "=" + Variable.ApiToken,  
			  "userToken" + "=" + Variable.UserToken,  
			  updatename + "=" + updatevalue,  
			  };
		
		String sign = getsign(arraystore);
		Map<String, String> params = new HashMap<>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put(updatename, updatevalue);
		
		SendHttp().PostHttpClient(url, params, handler, Request_Updae,http_flg);
	}
	
	private void open_Update(){
		
		dlg_update = new Dialog(this, R.style.SelectDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.view_memberinfo_update, null);
		ImageView img_return = (ImageView) view.findViewById(R.id.id_memberinfoupdate_return);		
		TextView text_complete = (TextView) view.findViewById(R.id.id_memberinfoupdate_complete);
		
		RelativeLayout relatve_name = (RelativeLayout) view.findViewById(R.id.id_memberinfoupdate_namelayout);
		LinearLayout linear_sex = (LinearLayout) view.findViewById(R.id.id_memberinfoupdate_sexlayout);
		
		EditText edit_name = (EditText) view.findViewById(R.id.id_memberinfoupdate_edit);
		
		RelativeLayout relative_sex0 = (RelativeLayout) view.findViewById(R.id.id_memberinfoupdate_sex0re);
		RelativeLayout relative_sex1 = (RelativeLayout) view.findViewById(R.id.id_memberinfoupdate_sex1re);
		
		final ImageView img_sex0 = (ImageView) view.findViewById(R.id.id_memberinfoupdate_sex0img);
		final ImageView img_sex1 = (ImageView) view.findViewById(R.id.id_memberinfoupdate_sex1img);
		
		dlg_update.setContentView(view);
		dlg_update.setCanceledOnTouchOutside(true);
		// Back cannot close the dialog; its return icon or a touch outside can.
		dlg_update.setCancelable(false);//back失能
		
        Window dialogWindow = dlg_update.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
        dialogWindow.setGravity(Gravity.CENTER );
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        
        switch(updatename){
        case("name"):{
        	relatve_name.setVisibility(View.VISIBLE);
			linear_sex.setVisibility(View.GONE);
			
			text_complete.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
										
					updatevalue = edit_name.getText().toString();
					
					// An empty nickname is refused with a toast before any request is made.
					if(!updatevalue.equals("")){
						http_Update();
					}else{
						showToast("昵称不能为空", Toast.LENGTH_SHORT);						
					}
					
				}
			});
			
			
        	break;
        }
        case("sex"):{
        	relatve_name.setVisibility(View.GONE);
			linear_sex.setVisibility(View.VISIBLE);
			img_sex0.setVisibility(View.VISIBLE);
			img_sex1.setVisibility(View.GONE);
			// The dialog opens with the male option marked and "1" preset, so confirming without a
			// tap sends "1".
			updatevalue = "1";//男
			relative_sex0.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					img_sex0.setVisibility(View.VISIBLE);
					img_sex1.setVisibility(View.GONE);
					updatevalue = "1";//男
					
					
				}
			});
			relative_sex1.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					img_sex0.setVisibility(View.GONE);
					img_sex1.setVisibility(View.VISIBLE);
					updatevalue = "2";//女
				}
			});
			
			text_complete.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					http_Update();
				}
			});
        	break;
        }
        
        }
      
      
        img_return.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dlg_update.dismiss();
			}
		});
                
        dlg_update.show();
       
	}
	
	
	/***************打开相册******************/
	private void open_DICM(){
		
		// The picker opens only when DynamicPermissions reports storage permission; otherwise
		// nothing is launched here.
		if(DynamicPermissions.Permissions_Storage(this)){
			Intent it = new Intent(this,SelectImagesActivity.class);
			// Limits selection to one image, which the loop in onStart relies on.
			it.putExtra("maxsize", 1);
			startActivity(it);	
		}
		
		
	}

	/***                          裁剪
	 */
	public void startPhotoZoom(String filepath) {
		Intent intents = new Intent(this,CropImageActivity.class);

		// The crop mode is set statically on CropImageActivity before launch, not passed through
		// the intent.
		CropImageActivity.setCropMode(CropImageView.CropMode.CIRCLE);
		
		intents.putExtra("uri", filepath);
		intents.putExtra("RESULT_INDEX", ResultCode_SetPicture);
		// A 1:1 aspect ratio and a 200 by 200 output for the circular avatar.
		intents.putExtra("aspectX", 1f);
		intents.putExtra("aspectY", 1f);
		intents.putExtra("outputX", 200);
		intents.putExtra("outputY", 200);
		intents.putExtra("isStyes", true);
		startActivityForResult(intents, ResultCode_SetPicture);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		switch (requestCode) {
		case ResultCode_SetPicture:{//裁剪后

			// Only a non-null result intent triggers saving. The cropped bitmap itself comes from
			// MyApplication.getCropbmp(), not from the intent.
			if(data != null){
				
				save_CorpImage();				
			}
			
		}

		}

		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	private void save_CorpImage() {
		
		// The wait dialog is shown before the bitmap check. A Request_UpTop or Data_request_failed
		// message dismisses it.
		dlg.show();

        Bitmap bitmap = MyApplication.getCropbmp();
        
		if(bitmap!=null){
			FileTool.setContext(this);
			String dirPath = FileTool.getAppFilePath("image")+sdcardpath;
			
			// With the defaults below, the path is the image directory plus "/Img_avatar.jpg", so
			// each avatar is written to the same file name.
			filepath = dirPath+PictureName;
		
			new Thread(new Runnable() {
				@SuppressLint("ShowToast")
				@Override
				public void run() {
					// Writing runs off the main thread. FileTool is given handler and Up_UpTop so
					// it can trigger the upload.
					FileTool.savePhotoToSDCard(dirPath, PictureName, bitmap,handler,Up_UpTop);
				}
			}).start();	
		}
 	}
	
	/**
	 * Instance field initializers run at construction, so these are set before save_CorpImage
	 * reads them even though they appear last.
	 */
	private String PictureName = "Img_avatar.jpg";
	private String sdcardpath = "/";
}
