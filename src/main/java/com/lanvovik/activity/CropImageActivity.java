/*
 * Shows a picture in a crop view and returns the cropped result. iniDate reads the file path,
 * aspect ratio, output size, scaling flag, minimum frame size and result code from the intent
 * extras, loads a downsampled copy of the file, and configures the view. Confirming crops the
 * image, scales it to the requested output size, stores the bitmap on MyApplication and finishes
 * with RESULT_INDEX as the result code.
 */
package com.lanvovik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.config.MyApplication;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.CropImageView;

/**
 * 裁剪
 */
public class CropImageActivity extends BaseActivity {

	private CropImageView mCropView;
	private TextView txt;
	private ImageView img;
	private String uri;
	private float aspectX,aspectY;
	private int outputX,outputY,RESULT_INDEX;
	private boolean isScaling;
	/**
	 * setCropMode is the static way to set this; onDestroy clears it to null, and iniDate hands
	 * whatever it holds to the view.
	 */
	private static CropImageView.CropMode cropMode=CropImageView.CropMode.RATIO_AUTO;
	private Bitmap bitmap;
	
	private int minsize=100;
	
	public CropImageActivity() {
		isScaling=true;//是否允许缩放,0:不允许缩放,1允许缩放
		RESULT_INDEX=0;
		minsize=100;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_croimageview);
        findview();
        iniDate();
	}
	
	@Override
	protected void onDestroy() {
    	super.onDestroy();
    	cropMode=null;
    }
	
	@Override
	protected void findview() {
		img=(ImageView) findViewById(R.id.id_corp_img);
		txt=(TextView) findViewById(R.id.id_corp_txt);
		mCropView = (CropImageView) findViewById(R.id.id_corp_cropImageView);
	}

	@Override
	protected void iniDate() {
		uri=getIntent().getExtras().getString("uri");
		
		RESULT_INDEX=getIntent().getExtras().getInt("RESULT_INDEX");
		
		aspectX=getIntent().getExtras().getFloat("aspectX");
		aspectY=getIntent().getExtras().getFloat("aspectY");
		
		outputX=getIntent().getExtras().getInt("outputX");
		outputY=getIntent().getExtras().getInt("outputY");
		
		isScaling=getIntent().getExtras().getBoolean("isStyes");
		
		// A missing or zero minsize extra keeps the default of 100.
		if(getIntent().getExtras().getInt("minsize")!=0){
			minsize=getIntent().getExtras().getInt("minsize");
		}
		
		mCropView.setImageBitmap(compressPicture(uri)); // 设置初始图片
        mCropView.setMinFrameSizeInDp(minsize);         // 设置最小宽高
		mCropView.setAspectX(aspectX);
		mCropView.setAspectY(aspectY);
        mCropView.setCropMode(cropMode);                // 设置初始模式
        mCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);  //控制柄显示模式
        mCropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);  // 辅助线显示模式
        mCropView.setmIsScaling(isScaling);//是否允许缩放,0:不允许缩放,1允许缩放
        
        txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Crop_OK();
			}
		});
        
        img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	public static CropImageView.CropMode setCropMode(CropImageView.CropMode cropModes){
		cropMode=cropModes;
		return cropMode;
	}
	
	private void Crop_OK(){
		bitmap=mCropView.getCroppedBitmap();
		
		bitmap=zoomImage(bitmap,outputX,outputY);
		
		MyApplication.setCropbmp(bitmap);
		
		Intent intent =new Intent();
		// The cropped bitmap travels through MyApplication, not the intent, which stays empty;
		// RESULT_INDEX is sent as the result code.
		setResult(RESULT_INDEX, intent);
		
		finish();
	}
	
	/**
     * 图片压缩
     */
    public Bitmap compressPicture(String srcPath) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The first pass reads only the image size: with inJustDecodeBounds set, decodeFile fills
        // outWidth and outHeight without decoding pixels.
        op.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, op);
        op.inJustDecodeBounds = false;
        float w = op.outWidth;
        float h = op.outHeight;
        float ww = getPhoneXY()[0];
        float hh = getPhoneXY()[1];
        float be = 1.0f;
        // The longer side is compared with the matching screen dimension to pick the shrink
        // factor. Example: a 3000x2000 file with getPhoneXY()[0] of 1080 gives be of about 2.78.
        if (w > h) {
            if (w > ww) {
                be = w / ww;
            }
        } else {
            if (h > hh) {
                be = h / hh;
            }
        }
        if (be <= 0) {
            be = 1.0f;
        }
        // The cast truncates 2.78 to 2 for the coarse decode, and the exact factor is applied
        // afterwards.
        op.inSampleSize = (int) be;

        bitmap = BitmapFactory.decodeFile(srcPath, op);
        int desWidth = (int) (w / be);
        int desHeight = (int) (h / be);
        // Rescales to w/be by h/be, 1080x720 in the example, whatever size the sampled decode
        // produced.
        bitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);
        return bitmap;
    }
}
