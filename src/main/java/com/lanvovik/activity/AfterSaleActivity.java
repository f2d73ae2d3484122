/*
 * Shows an after-sale request screen for the order whose id sits in the static order_id, which the
 * caller must set before starting it. On creation it fetches the order's goods images and the list
 * of selectable reasons. The user then picks a state, a reason, an optional explanation and up to
 * three photos, and the reason, remark and photos are posted as a multipart request. Replies come
 * back as Handler messages keyed by request code, and a Token_error message re-sends whichever
 * request its flag names, up to Constant.http_countMax times. Photos picked in
 * SelectImagesActivity arrive through the static MyImgsAdapter.mSelectedImage list and the
 * Variable.imgs_many flag, which onStart checks and then copies, compresses and redraws.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.MyImgsAdapter;
import com.lanvovik.adapter.ReasonSelectAdapter;
import com.lanvovik.bean.AfterSaleBean;
import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.DynamicPermissions;
import com.lanvovik.tools.FileTool;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.NoDoubleClickListener;
import com.lanvovik.tools.OkHttpClientManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请退单
 */
public class AfterSaleActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img_return;
    private MyProgressView progress_view;

    private LinearLayout linear_goods;

    private TextView text_state1;
    private TextView text_state2;
    /**
     * Holds "1" or "2", matching whichever of the two state toggles is highlighted; initData
     * starts it at "1".
     */
    private String state = "";

    private TextView text_cause;
    private ReasonSelectAdapter adapter_reason;
    private Dialog dlg_reason;
    /**
     * Stays empty until a reason is tapped in the reason dialog, and is_Save refuses to submit
     * while it is empty.
     */
    private String rid = "";
    private String remark = "";
    private List<AfterSaleBean.System_reason> list_reason;

    private EditText edit_explain;

    private LinearLayout linnear_imgs;
    /**
     * Upper limit on attached photos; Surplus subtracts the current count from it to get the slots
     * still free.
     */
    private int maxsur = 3;
    private String path = "";
    /**
     * Prefix used both for the compressed file names (img0.jpg, img1.jpg, ...) and for the upload
     * part names (img0, img1, ...).
     */
    private String imgname = "img" ;
    /**
     * Local paths of the compressed photos, in the same order as they are shown after the add
     * button.
     */
    private List<String> mSelectedImage;
    private TextView text_save;

    /**
     * Static so the opening screen can set it before starting this activity; both requests read
     * it.
     */
    public static String order_id = "" ;
    private AfterSaleBean bean_aftersale;

    private List<GoodsListBean>  list_goods;
    public static final int Data_request_failed = 0x00000063;// 请求数据失败
    public static final int Request_order = 10001; //订单

    public static final int Request_save = 10002; //提交数据

    private Dialog dlg;

    /**
     * Counts Token_error messages; once it exceeds Constant.http_countMax, no more retries are
     * sent.
     */
    private int http_count = 0;
    public static final int Token_error = -1;
    /**
     * Names the request last sent ("data" or "save"); it is passed along with each request so a
     * Token_error message can say which one to repeat.
     */
    private String http_flg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aftersale);
        // findview must run first, because iniDate uses progress_view and the other views it looks
        // up.
        findview();
        iniDate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared at once so a later onStart does not add the same selection a second
        // time.
        if (Variable.imgs_many) {
            Variable.imgs_many = false;
            // New picks are appended, so photos kept from earlier selections stay in front.
            for (int i=0;i<MyImgsAdapter.mSelectedImage.size();i++) {
                mSelectedImage.add(MyImgsAdapter.mSelectedImage.get(i));
            }
            // The loop covers the whole list, so every photo is rewritten to a name based on its
            // index; for example, with two kept photos and one new pick, the new one becomes
            // img2.jpg.
            for (int i=0;i<mSelectedImage.size();i++) {
                FileTool.setContext(this);
                path = FileTool.getAppFilePath("image")+"/";
                String FilePath = path+imgname+i+".jpg";
                compressPicture(mSelectedImage.get(i),FilePath);
                mSelectedImage.set(i,FilePath);
            }
            load_imgs();
            // Emptying the shared list means the next selection starts from nothing instead of
            // repeating these paths.
            MyImgsAdapter.mSelectedImage.clear();
        }
    }

    @Override
    protected void findview() {
        img_return = (ImageView) this.findViewById(R.id.id_aftersale_return);

        progress_view = (MyProgressView)this.findViewById(R.id.id_aftersale_progress);

        linear_goods = (LinearLayout)this.findViewById(R.id.id_aftersale_goodsimgs);

        text_state1 = (TextView)this.findViewById(R.id.id_aftersale_state1);
        text_state2 = (TextView)this.findViewById(R.id.id_aftersale_state2);

        text_cause = (TextView)this.findViewById(R.id.id_aftersale_cause);
        edit_explain = (EditText)this.findViewById(R.id.id_aftersale_explain);

        linnear_imgs = (LinearLayout)this.findViewById(R.id.id_aftersale_imgs);
        
        text_save = (TextView)this.findViewById(R.id.id_aftersale_save); 
    }

    @Override
    protected void iniDate() {
        adapter_reason = new ReasonSelectAdapter(this);
        mSelectedImage = new ArrayList<String>();
        // The wait dialog is built once here; the Data_request_failed branch of the handler
        // dismisses it.
        dlg = DialogTools.what(this).WaitDialog("正在提交数据...", "", false);
        // The progress view covers the screen until the Request_order reply hides it, or shows an
        // error on failure.
        progress_view.setVisibility(View.VISIBLE);
        // Draws the add-photo button and sets the default state before the order request is sent.
        initData();
        http_AfterSale();
        img_return.setOnClickListener(this);
        text_save.setOnClickListener(this);
        text_state1.setOnClickListener(this);
        text_state2.setOnClickListener(this);
        text_cause.setOnClickListener(this);
    }

    private void initData(){
        load_imgs();
        state = "1";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_aftersale_return:
                this.finish();
                break;

            case R.id.id_aftersale_save:
                // Validation comes first so the multipart upload is only sent with a reason and at
                // least one photo.
                if(is_Save()){
                   http_Save();
                }
                break;

            // The two toggles swap text colour and background, and state records which one is
            // active.
            case R.id.id_aftersale_state1:
                text_state1.setTextColor(getResources().getColor(R.color.color_font_white));
                text_state1.setBackgroundResource(R.drawable.drawable_address_label1);
                text_state2.setTextColor(getResources().getColor(R.color.color_font_gray_3));
                text_state2.setBackgroundResource(R.drawable.drawable_address_label3);
                state = "1";
                break;
            case R.id.id_aftersale_state2:
                text_state1.setTextColor(getResources().getColor(R.color.color_font_gray_3));
                text_state1.setBackgroundResource(R.drawable.drawable_address_label3);
                text_state2.setTextColor(getResources().getColor(R.color.color_font_white));
                text_state2.setBackgroundResource(R.drawable.drawable_address_label1);
                state = "2";
                break;

            case R.id.id_aftersale_cause:
                open_Reason(this);
                break;

            default:
                break;
        }
    }

    /**
     * The reason is checked before the photos, so only one toast appears at a time; the
     * explanation text is optional.
     */
    private boolean is_Save(){
        boolean value = false;
        if(rid.equals("")){
            this.showToast("请选择退款原因",Toast.LENGTH_SHORT);
        }else if(mSelectedImage.size() == 0){
            this.showToast("请上传图片",Toast.LENGTH_SHORT);
        }else{
            value = true;
        }
        return value;
    }

    /**
     * Re-sends the request named by a Token_error message's flag; any other flag does nothing.
     */
    private void http_Administration(String flg){
        switch (flg){
            case "data":
                http_AfterSale();
                break;
            case "save":
                http_Save();
                break;
        }
    }

    private void http_AfterSale(){
        http_flg = "data";
        String url = "https://webapi.shop.example/Order/orderService?";
        // The base URL already ends in '?', so each query part starts with '&', giving
        // "?&apiToken=...&userToken=...&order_id=...".
        String apiToken = "&apiToken=" + Variable.ApiToken;
        String userToken = "&userToken=" + Variable.UserToken;
        String order_id1 = "&order_id="+order_id;
        SendHttp().GetHttpClientRequest(url+apiToken+userToken+order_id1,handler,Request_order,http_flg);
    }

    private void http_Save(){
        http_flg = "save";
        remark = edit_explain.getText().toString();
        String url = "https://webapi.shop.example/Order/orderServiceSubmit?";
        // These name=value pairs, without '&', are passed to getsign in the fixed order apiToken,
        // userToken, order_id, rid, remark. The same raw values go out as form params next to the
        // resulting sign, so the two lists must stay in step.
        String apiToken = "apiToken=" + Variable.ApiToken;
        String userToken = "userToken=" + Variable.UserToken;
        String order_id1 = "order_id="+order_id;
        String rid1 = "rid="+rid;
        String remark1 = "remark="+remark;
        String[]  arraystore={apiToken,userToken,order_id1,rid1,remark1};
        String sign = getsign(arraystore);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("apiToken", Variable.ApiToken),
                new OkHttpClientManager.Param("userToken", Variable.UserToken),
                new OkHttpClientManager.Param("sign", sign),
                new OkHttpClientManager.Param("order_id", order_id),
                new OkHttpClientManager.Param("rid", rid),
                new OkHttpClientManager.Param("remark", remark)
        };
        // file and filename are parallel arrays; entry i is uploaded from the path
        // mSelectedImage[i] under the part name img plus i.
        File[] file = new File[mSelectedImage.size()];
        String[] filename = new String[mSelectedImage.size()];
        for (int i=0;i<mSelectedImage.size();i++){
            file[i] = new File(mSelectedImage.get(i));
            filename[i] = imgname+i;
        }
        // Shows the submitted values and reads file[0], which relies on at least one photo;
        // is_Save ensures this before the first submit.
        AfterSaleActivity.this.showToast("order_id="+order_id+"\n rid="+rid+"\n remark="+remark+"\n file="+file[0]+"\n filename="+filename[0],Toast.LENGTH_SHORT);
        SendHttp().PostFilesHttpClientRequest(url,params,file,filename,handler,Request_save,http_flg);
    }

    /**
     * Rebuilds the row of goods thumbnails from list_goods, which the Request_order reply fills; a
     * null or empty list leaves the row empty.
     */
    private void load_GoodsImgs(final LinearLayout imgs){
        imgs.removeAllViews();
        if(list_goods!=null){
            int size = list_goods.size();
            if(size>0){
                for (int i=0;i<size;i++){
                    ImageView img = new ImageView(this);
                    // Each thumbnail is 80dp square with a 10dp gap on its right.
                    LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(dip2px(80),dip2px(80));
                    lp_img.setMargins(0, 0, dip2px(10), 0);
                    img.setLayoutParams(lp_img);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // An empty image URL leaves the ImageView blank instead of asking Picasso to
                    // load it.
                    if(!list_goods.get(i).getGoods_img().equals("")){
                        Picasso.with(this).load(list_goods.get(i).getGoods_img()).fit().centerCrop().placeholder(R.drawable.drawable_img_placeholder).error(R.drawable.drawable_img_error).into(img);
                    }
                    // The index stored as the tag lets one listener per view look up the goods id
                    // when tapped. The id is handed over through the static
                    // GoodsDetailsActivity.goodsid.
                    img.setTag(i);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsDetailsActivity.goodsid = list_goods.get((Integer)v.getTag()).getGoods_id();
                            goIntent(GoodsDetailsActivity.class);
                        }
                    });
                    imgs.addView(img);
                }
            }
        }
    }

    /**
     * Redraws the photo row from scratch, with the add button always first, followed by one
     * thumbnail per entry in mSelectedImage.
     */
    private void load_imgs(){
        linnear_imgs.removeAllViews();
        ImageView imgup = new ImageView(this);
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(dip2px(50), dip2px(50));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(dip2px(15), dip2px(5), dip2px(25), dip2px(5));
        imgup.setLayoutParams(params);
        imgup.setImageResource(R.drawable.img_addimgs);
        imgup.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Nothing happens unless storage permission is granted.
                if (DynamicPermissions.Permissions_Storage(AfterSaleActivity.this)) {
                    // With maxsur at 3 and two photos chosen, Surplus returns 1 and the picker is
                    // told it may take one more; with three chosen it returns 0 and only the toast
                    // appears.
                    if (Surplus(maxsur, mSelectedImage.size()) == 0) {
                        AfterSaleActivity.this.showToast("最多只可选"+maxsur+"张图片", Toast.LENGTH_SHORT);
                    } else {
                        Intent it = new Intent(AfterSaleActivity.this, SelectImagesActivity.class);
                        it.putExtra("maxsize", Surplus(maxsur, mSelectedImage.size()));
                        startActivity(it);
                    }
                }
            }
        });
        linnear_imgs.addView(imgup);
        for (int i=0;i<mSelectedImage.size();i++){
            linnear_imgs.addView(getliveimageview(mSelectedImage.get(i)));
        }
    }

    /**
     * Builds a 50dp thumbnail with a small delete badge in its starting corner for one local file
     * path.
     */
    private RelativeLayout getliveimageview(final String imgurl){
        final RelativeLayout rel= new RelativeLayout(this);
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(dip2px(50), dip2px(50));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        rel.setLayoutParams(params);

        ImageView img = new ImageView(this);
        RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(dip2px(50),dip2px(50));
        img.setLayoutParams(params_img);
        // The cached entry is dropped first because onStart rewrites files under the same
        // img<i>.jpg names, and a cached bitmap would show the old picture.
        Picasso.with(this).invalidate(new File(imgurl));
        Picasso.with(this).load(new File(imgurl)).fit().centerCrop().into(img);
        ImageView imgdel = new ImageView(this);
        RelativeLayout.LayoutParams params_imgdel = new RelativeLayout.LayoutParams(dip2px(10),dip2px(10));
        params_imgdel.addRule(RelativeLayout.ALIGN_PARENT_START);
        imgdel.setLayoutParams(params_imgdel);
        imgdel.setBackgroundResource(R.drawable.ic_img_del);
        imgdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Deleting removes the view directly and drops matching paths from the list,
                // without calling load_imgs again.
                linnear_imgs.removeView(rel);
                for (int i=0;i<mSelectedImage.size();i++){
                    if(imgurl.equals(mSelectedImage.get(i))){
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
     * A limit of 0 is treated as 1; the result goes negative if current is already above the
     * limit.
     */
    private int Surplus(int maxsur,int current){
        if(maxsur==0){
            maxsur =1;
        }
        return maxsur-current;
    }

    /**
     * Builds a new bottom-anchored reason dialog on every call, as wide as the screen and half as
     * tall; a 1080x1920 display gives 1080x960.
     */
    public void open_Reason(Context context){
        dlg_reason = new Dialog(context, R.style.OpenOther);
        View view = LayoutInflater.from(context).inflate(R.layout.view_reason_time, null);
        ListView listview = (ListView)view.findViewById(R.id.id_aftersalereason_listview);
        TextView txt = (TextView)view.findViewById(R.id.id_aftersalereason_save);
        dlg_reason.setContentView(view);
        dlg_reason.setCanceledOnTouchOutside(true);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        int Height = wm.getDefaultDisplay().getHeight();
        Window dialogWindow = dlg_reason.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        lp.width = width;// 宽度
        lp.height = Height/2;// 高度
        dialogWindow.setAttributes(lp);
        // list_reason comes from the Request_order reply, so the list's contents depend on that
        // reply having arrived.
        adapter_reason.setData(list_reason);
        listview.setAdapter(adapter_reason);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Picking an entry stores its rid for submission, shows its reason text and closes
                // the dialog.
                AfterSaleActivity.this.rid = list_reason.get(index).getRid();
                text_cause.setText(list_reason.get(index).getReason());
                dlg_reason.dismiss();
            }
        });
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg_reason.dismiss();
            }
        });
        dlg_reason.show();
    }


    /**
     * Receives every network result for this screen; msg.what is the request code given to
     * SendHttp or one of the two status codes.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Token_error:
                    http_count++;
                    if(http_count<=Constant.http_countMax){
                        // For Token_error, msg.obj carries the http_flg string that was sent with
                        // the failed request.
                        String flg = (String) msg.obj;
                        http_Administration(flg);
                    }else if(Constant.http_request){
                        showToast(Constant.http_requestcontext,Toast.LENGTH_SHORT);
                    }

                    break;
                case Data_request_failed:
                    // On failure, the progress view switches to an error image and the load_error
                    // text, and the wait dialog is dismissed.
                    progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
                    progress_view.setText(getResources().getString(R.string.load_error));
                    dlg.dismiss();
                    break;

                case Request_order:
                    String jsonstr = (String) msg.obj;
                    // Parses the order reply and fills both list_goods and list_reason, which the
                    // goods row and the reason dialog depend on.
                    bean_aftersale = JSONTools.getAfterSaleBean(jsonstr);
                    list_goods = bean_aftersale.getGoods_image();
                    list_reason = bean_aftersale.getSystem_reason();
                    load_GoodsImgs(linear_goods);
                    progress_view.setVisibility(View.GONE);

                    break;

                case Request_save:
                    // After a successful submit, the order list is marked for refresh. The open
                    // order-details screen, held statically, is closed along with this one.
                    Variable.Refresh_orderlist = true;
                    if(OrderDetailsActivity.orderdetails!=null){
                        OrderDetailsActivity.orderdetails.finish();
                    }
                    AfterSaleActivity.this.finish();

                    break;
            }
        }
    };

}
