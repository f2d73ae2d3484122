/*
 * Runs the screen where a user applies to become a strong buyer and sees the review result. On
 * start it requests the current review state by GET, and the handler turns the returned state into
 * a status panel. The store photo and the business licence each go through a picker (camera or
 * gallery), then a crop screen, then a background save to a fixed file, after which the handler
 * reloads that preview. Submitting checks the form and both files, posts them as multipart with a
 * sign, and on success deletes the images and shows the in-review panel. The field img_state
 * decides which of the two images the whole pick, crop, save and preview chain works on, so it
 * must be set before the picker opens.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.MyImgsAdapter;
import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.CircleImageView;
import com.lanvovik.myview.CropImageView;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.DynamicPermissions;
import com.lanvovik.tools.FileTool;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.OkHttpClientManager.Param;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * @Title:PowerfulBuyerActivity
 * @Description: 变成强采购商
 */

public class PowerfulBuyerActivity extends BaseActivity implements OnClickListener {
    private MyProgressView progress_view;                    //等待控件
    private ImageView img_return;                            //返回
    private CircleImageView img_store;                     //店铺门面照片
    private EditText edit_name;                            //店铺名称
    private ImageView img_nameclear;                        //清空名称
    private EditText edit_position;                        //店铺位置
    private ImageView img_positionclear;                    //清空位置
    private EditText edit_warehouse;                        //仓库位置
    private ImageView img_warehouseclear;                    //清空仓库
    private ImageView img_license;                        //营业执照
    private TextView text_update;                            //提交
    private RelativeLayout relative_status;                    //审核状态
    private TextView text_agree;                            //审核提交
    private ImageView img_status;                            //审核状态
    private TextView text_txt1;                            //审核提示1
    private TextView text_txt2;                            //审核提示2
    private MyApplication myapp;                            //application
    private Dialog dlg;                                    //等待提交
    private Dialog dlg_select;                            //选择图片

    /**
     * Filled only by is_Update from the edit boxes, then sent by http_Update; warehouse goes out
     * as the "referee" parameter.
     */
    private String name = "";
    private String position = "";
    private String warehouse = "";
    /**
     * Stays null until load_img builds it from a saved crop; is_Update refuses to submit while
     * either file is null.
     */
    private File file_license;
    private File file_store;
    /**
     * Full paths built by setFileName from the app image directory plus a fixed name.
     */
    private String filepath_license = "";
    private String filepath_store = "";
    /**
     * Part names paired by index with the files in http_Update: file_store is sent with
     * filename_store and file_license with filename_license.
     */
    private String filename_license = "business_license_img";
    private String filename_store = "warehouse_img";
    /**
     * Path of the image to crop next: set by setFileName before the camera opens, or by onStart
     * from the gallery selection.
     */
    private String selectedImage = "";
    /**
     * Kept as fields so the Request_Update branch can delete exactly the files that were uploaded.
     */
    private File[] files;
    private String[] filenames;
    /**
     * Review state string from the server: "1" and unknown values hide the panel, "2" is in
     * review, "3" rejected, "4" approved.
     */
    private String state = "";
    /**
     * "1" targets the store photo and "2" the licence; read by setFileName, startPhotoZoom and
     * load_img.
     */
    private String img_state = "1";

    private final static int ResultCode_SetPicture = 1;    //裁剪图片
    private final static int ResultCode_TakePhoto = 2;      //相机拍照

    /**
     * Counts Token_error replays for the life of this activity, shared by both requests; past
     * Constant.http_countMax a token error only shows a toast.
     */
    private int http_count = 0;                                //请求重试次数
    /**
     * Tag of the last request; on Token_error the handler reads msg.obj as this tag and replays
     * that request through http_Administration.
     */
    private String http_flg = "";
    public static final int Data_request_failed = 99;        //数据请求失败
    public static final int Token_error = -1;                //令牌失效
    /**
     * Passed to FileTool.savePhotoToSDCard, which reports a finished save to the handler with this
     * code.
     */
    public static final int Image_saved = 10002;               //图片已保存
    public static final int Request_Update = 10001;            //更新
    public static final int Request_Examine = 10003;        //审核

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findview must run before iniDate, because iniDate uses the views it looks up.
        setContentView(R.layout.layout_powerfulbuyer);
        findview();
        iniDate();
    }

    @Override
    protected void findview() {
        progress_view = (MyProgressView) findViewById(R.id.id_powerfulbuyer_progress);
        img_return = (ImageView) findViewById(R.id.id_powerfulbuyer_return);
        img_store = (CircleImageView) findViewById(R.id.id_powerfulbuyer_storeimg);
        edit_name = (EditText) findViewById(R.id.id_powerfulbuyer_name);
        img_nameclear = (ImageView) findViewById(R.id.id_powerfulbuyer_nameclear);
        edit_position = (EditText) findViewById(R.id.id_powerfulbuyer_position);
        img_positionclear = (ImageView) findViewById(R.id.id_powerfulbuyer_positionclear);
        edit_warehouse = (EditText) findViewById(R.id.id_powerfulbuyer_warehouse);
        img_warehouseclear = (ImageView) findViewById(R.id.id_powerfulbuyer_warehouseclear);
        img_license = (ImageView) findViewById(R.id.id_powerfulbuyer_img);
        text_update = (TextView) findViewById(R.id.id_powerfulbuyer_update);
        relative_status = (RelativeLayout) findViewById(R.id.id_powerfulbuyer_statuslayout);
        text_agree = (TextView) findViewById(R.id.id_powerfulbuyer_agree);
        img_status = (ImageView) findViewById(R.id.id_powerfulbuyer_examineimg);
        text_txt1 = (TextView) findViewById(R.id.id_powerfulbuyer_txt1);
        text_txt2 = (TextView) findViewById(R.id.id_powerfulbuyer_txt2);
    }


    @Override
    protected void iniDate() {
        myapp = MyApplication.getApplication();
        // Created once and reused for every submit; shown in onClick and dismissed on success or
        // on Data_request_failed.
        dlg = DialogTools.what(this).WaitDialog("正在提交...", "", false);
        // Stays visible until load_Status runs after a status or update reply.
        progress_view.setVisibility(View.VISIBLE);
        Picasso.with(this).load(R.drawable.ic_store_img).fit().centerCrop().into(img_store);
        http_BuyerStatus();
        img_return.setOnClickListener(this);
        img_store.setOnClickListener(this);
        img_nameclear.setOnClickListener(this);
        img_positionclear.setOnClickListener(this);
        img_warehouseclear.setOnClickListener(this);
        img_license.setOnClickListener(this);
        text_update.setOnClickListener(this);
    }

    /**
     * @Description 执行网络请求
     */
    private void http_Administration(String flg) {
        // Replays a request by its tag; any other tag does nothing.
        switch (flg) {
            case "status":
                http_BuyerStatus();
                break;
            case "update":
                http_Update();
                break;
        }
    }

    /**
     * @Description 强采购商申请
     */
    private void http_Update() {
        // Set before sending so a token-error replay repeats the update rather than the status
        // check.
        http_flg = "update";
        String url = "https://webapi.store.example/MineData/becomeStrengthBuyer?";
        // The same five values are sent again as params below, so this list and params must stay
        // in step for the sign to match what is posted.
        String[] arraystore = {"apiToken=" + Variable.ApiToken, "userToken=" + Variable.UserToken, "enterprise_name=" + name, "enterprise_position=" + position, "referee=" + warehouse};
        String sign = getsign(arraystore);
        Param[] params = {new Param("apiToken", Variable.ApiToken), new Param("userToken", Variable.UserToken),
                new Param("sign", sign), new Param("enterprise_name", name), new Param("enterprise_position", position), new Param("referee", warehouse)};
        // Index 0 is the store photo and index 1 the licence, matching filenames.
        files = new File[]{file_store, file_license};
        filenames = new String[]{filename_store, filename_license};
        SendHttp().PostFilesHttpClientRequest(url, params, files, filenames, handler, Request_Update, http_flg);
    }

    /**
     * @Description 是否强采购商申请
     */
    private void http_BuyerStatus() {
        http_flg = "status";
        String url = "https://webapi.store.example/MineData/isStrengthBuyer?";
        String apiToken = "&apiToken=" + Variable.ApiToken;
        String userToken = "&userToken=" + Variable.UserToken;
        // The base URL ends in "?" and each piece starts with "&", so the result reads
        // "...isStrengthBuyer?&apiToken=A&userToken=U".
        url += apiToken + userToken;
        // The reply comes back to the handler as Request_Examine with the JSON text in msg.obj.
        SendHttp().GetHttpClientRequest(url, handler, Request_Examine, http_flg);
    }


    /**
     * @Description 网络请求结果处理
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the submit dialog is closed here; load_Status is not called, so the
                // progress view keeps its current visibility.
                case Data_request_failed:                                                //数据请求失败
                    dlg.dismiss();
                    break;
                case Token_error:
                    http_count++;
                    // With http_countMax set to N, at most N replays are made in total across both
                    // request types.
                    if (http_count <= Constant.http_countMax) {
                        String flg = (String) msg.obj;
                        http_Administration(flg);
                    } else {
                        if (Constant.http_request) {
                            showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case Image_saved:
                    // load_img uses img_state to pick which preview to refresh; the picker dialog
                    // closes only after the file is written.
                    load_img();
                    dlg_select.dismiss();
                    break;
                case Request_Update:
                    FileTool.DeleteImages(PowerfulBuyerActivity.this, files);
                    // The in-review panel is shown from a local state of "2" instead of asking the
                    // server again.
                    state = "2";
                    load_Status();
                    dlg.dismiss();
                    break;
                case Request_Examine:
                    String jsonstr = msg.obj.toString();
                    // Reads "state" from the object under "data", e.g. {"data":{"state":"3"}}
                    // gives "3".
                    state = JSONTools.getJsonString(JSONTools.getJsonString(jsonstr, "data"), "state");
                    load_Status();
                    break;
            }
        }
    };

    /**
     * @Description 显示审核状态
     */
    private void load_Status() {
        LinearLayout.LayoutParams lp_img = (LinearLayout.LayoutParams) img_status.getLayoutParams();
        // The status image is made square at half the first value from getPhoneXY; for 1080 it
        // becomes 540 by 540.
        lp_img.width = getPhoneXY()[0] / 2;
        lp_img.height = getPhoneXY()[0] / 2;
        switch (state) {
            case "1":
                relative_status.setVisibility(View.GONE);
                break;
            case "2":
                relative_status.setVisibility(View.VISIBLE);
                Picasso.with(this).load(R.drawable.img_buyer_state1).fit().centerCrop().into(img_status);
                text_txt1.setText("很抱歉,您的信息正在审核中");
                text_txt2.setText("审核通过后,您可以享受更优惠的价格");
                text_agree.setText("好的");
                // In-review and approved both close the screen from the button, while rejected
                // only hides the panel so the form can be edited and sent again.
                text_agree.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case "3":
                relative_status.setVisibility(View.VISIBLE);
                Picasso.with(this).load(R.drawable.img_buyer_state2).fit().centerCrop().into(img_status);
                text_txt1.setText("很抱歉,您的信息未通过审核");
                text_txt2.setText("您可以修改并再次上传信息");
                text_agree.setText("重新审核");
                text_agree.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relative_status.setVisibility(View.GONE);
                    }
                });
                break;
            case "4":
                relative_status.setVisibility(View.VISIBLE);
                Picasso.with(this).load(R.drawable.img_buyer_state3).fit().centerCrop().into(img_status);
                text_txt1.setText("审核通过");
                text_txt2.setText("您的审核已经通过-赶快去购物吧");
                text_agree.setText("去购物");
                text_agree.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            default:
                relative_status.setVisibility(View.GONE);
                break;
        }
        // Runs after every state, including hidden ones, so the first status reply always ends the
        // loading view.
        progress_view.setVisibility(View.GONE);
    }


    /**
     * @Description 加载图片
     */
    private void load_img() {
        if (img_state.equals("1")) {
            file_store = new File(filepath_store);
            // The file name is fixed per image, so the cache entry is cleared first; otherwise
            // Picasso could show the earlier bitmap stored under the same path.
            Picasso.with(this).invalidate(file_store);
            Picasso.with(this).load(file_store).fit().centerCrop().into(img_store);
        } else {
            file_license = new File(filepath_license);
            Picasso.with(this).invalidate(file_license);
            // The licence uses centerInside so the whole document stays visible, while the round
            // store photo is centre-cropped.
            Picasso.with(this).load(file_license).fit().centerInside().into(img_license);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_powerfulbuyer_return:
                finish();
                break;
            case R.id.id_powerfulbuyer_storeimg:
                // Set before opening the picker so the later crop, save and preview steps target
                // the store photo.
                img_state = "1";
                open_SelectImage();
                break;
            case R.id.id_powerfulbuyer_nameclear:
                edit_name.setText("");
                break;
            case R.id.id_powerfulbuyer_positionclear:
                edit_position.setText("");
                break;
            case R.id.id_powerfulbuyer_warehouseclear:
                edit_warehouse.setText("");
                break;
            case R.id.id_powerfulbuyer_img:
                img_state = "2";
                open_SelectImage();
                break;
            case R.id.id_powerfulbuyer_update:
                // The wait dialog is shown only once the checks pass, and dismissed by the
                // handler.
                if (is_Update()) {
                    dlg.show();                            //等待提交
                    http_Update();
                }
                break;
        }
    }

    /**
     * @Description 校验提交信息
     */

    private boolean is_Update() {
        boolean valid = false;
        // Checks run in order and only the first failure shows a toast; the warehouse field is not
        // required.
        name = edit_name.getText().toString();
        position = edit_position.getText().toString();
        warehouse = edit_warehouse.getText().toString();
        if (name.equals("")) {
            showToast("请填写店铺名称", Toast.LENGTH_SHORT);
        } else if (position.equals("")) {
            showToast("请填店铺位置", Toast.LENGTH_SHORT);
        } else if (file_store == null) {
            showToast("请选择上传店铺门面照片", Toast.LENGTH_SHORT);
        } else if (file_license == null) {
            showToast("请选择上传营业执照", Toast.LENGTH_SHORT);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * @Description 调用系统相册/拍照
     */
    public void open_SelectImage() {
        // A new dialog is built on each open and replaces dlg_select, so the handler always
        // dismisses the most recent one.
        dlg_select = new Dialog(this, R.style.OpenOther);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_image_open, null);
        TextView textTakePhoto = (TextView) view.findViewById(R.id.id_imageopen_a);
        TextView textGallery = (TextView) view.findViewById(R.id.id_imageopen_b);
        TextView textCancel = (TextView) view.findViewById(R.id.id_imageopen_c);
        dlg_select.setContentView(view);
        dlg_select.setCanceledOnTouchOutside(true);
        Window dialogWindow = dlg_select.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        textTakePhoto.setText("拍照");
        textGallery.setText("图库");
        textCancel.setText("取消");
        textTakePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open_Camera();
            }
        });
        textGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open_DICM();
            }
        });
        textCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg_select.dismiss();
            }
        });
        dlg_select.show();
    }

    /**
     * @Description 调用相册
     */
    private void open_DICM() {
        // Without storage permission nothing opens here; with it, the picker is started without a
        // result code, and its choice comes back through onStart.
        if (DynamicPermissions.Permissions_Storage(this)) {
            Intent intent = new Intent(this, SelectImagesActivity.class);
            intent.putExtra("maxsize", 1);
            startActivity(intent);
        }
    }

    /**
     * @Description 调用相机
     */
    private void open_Camera() {
        if (DynamicPermissions.Permissions_CAMERA(this)) {
            // Must run first: it stores the output path in selectedImage, and the camera result
            // then crops from that same path.
            setFileName();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri;
            // From Android N on, a plain file URI passed to another app raises
            // FileUriExposedException, so a FileProvider content URI with a read grant is used
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".fileprovider", new File(selectedImage));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(new File(selectedImage));
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, ResultCode_TakePhoto);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The gallery picker reports through Variable.imgs_many and MyImgsAdapter.mSelectedImage;
        // the flag is cleared so a later onStart does not crop again.
        if (Variable.imgs_many) {
            Variable.imgs_many = false;
            // Keeps the last entry, which with maxsize 1 is the only one; if the list is empty,
            // selectedImage keeps its earlier value.
            for (int i = 0; i < MyImgsAdapter.mSelectedImage.size(); i++) {
                selectedImage = MyImgsAdapter.mSelectedImage.get(i);
            }
            if (!selectedImage.equals("")) {
                startPhotoZoom(selectedImage);
            }
            // Cleared so the same selection is not reused the next time the picker opens.
            MyImgsAdapter.mSelectedImage.clear();
        }
    }

    /**
     * @Description 相片裁剪
     */
    public void startPhotoZoom(String filepath) {
        Intent intents = new Intent(this, CropImageActivity.class);
        // The crop mode is set on CropImageActivity directly before it is launched.
        CropImageActivity.setCropMode(CropImageView.CropMode.RATIO_AUTO);
        intents.putExtra("uri", filepath);
        intents.putExtra("RESULT_INDEX", ResultCode_SetPicture);
        //框默认宽高/裁剪宽高
        if (img_state.equals("1")) {
            // The store photo uses a 1:1 frame and a 500 by 500 output.
            intents.putExtra("aspectX", 1.0F);
            intents.putExtra("aspectY", 1.0F);
            intents.putExtra("outputX", 500);
            intents.putExtra("outputY", 500);
        } else {
            // The licence uses a 5:7 frame with a 750 by 1050 output, since 750 / 5 × 7 = 1050.
            intents.putExtra("aspectX", 5.0F);
            intents.putExtra("aspectY", 7.0F);
            intents.putExtra("outputX", 750);
            intents.putExtra("outputY", 1050);
        }
        intents.putExtra("isStyes", true);
        startActivityForResult(intents, ResultCode_SetPicture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ResultCode_SetPicture:                    //剪切完成
                // A null intent, as when the crop screen is left without a result, skips saving.
                if (data != null) {
                    save_CorpImage();
                }
                break;
            case ResultCode_TakePhoto:                  //相机调用完成
                // Camera output goes to cropping from the preset path in selectedImage, unless the shot was cancelled.
                if (resultCode == RESULT_OK)
                    startPhotoZoom(selectedImage);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Description 保存裁剪图片
     */
    private void save_CorpImage() {
        // The crop screen hands over its bitmap through MyApplication rather than through the
        // result intent.
        final Bitmap bitmap = MyApplication.getCropbmp();
        if (null != bitmap) {
            // Recomputes the target path from img_state, so the save overwrites the fixed file for
            // the current image; PictureName is read by the thread when it runs.
            final String dirPath = setFileName();
            new Thread(new Runnable() {
                @Override
                @SuppressLint("ShowToast")
                public void run() {
                    // Saving runs off the main thread. Image_saved on the handler then shows
                    // the new file and closes the picker dialog.
                    FileTool.savePhotoToSDCard(dirPath, PictureName, bitmap, handler, Image_saved);
                }
            }).start();
        }
    }

    /**
     * Set by setFileName and read by the save thread in save_CorpImage.
     */
    private String PictureName = "";
    private String sdcardpath = "/";

    /**
     * @Description 设置上传文件名称
     */
    private String setFileName() {
        // The context is set first because getAppFilePath uses it to build the directory.
        FileTool.setContext(this);
        final String dirPath = FileTool.getAppFilePath("image") + sdcardpath;
        if (img_state.equals("1")) {
            // Each image has one fixed name, so a new pick overwrites the old file, e.g. dir + "/"
            // + "Img_store.jpg".
            PictureName = "Img_store" + ".jpg";
            filepath_store = dirPath + PictureName;
            selectedImage = filepath_store;
        } else {
            PictureName = "Img_license" + ".jpg";
            filepath_license = dirPath + PictureName;
            selectedImage = filepath_license;
        }
        return dirPath;
    }
}
