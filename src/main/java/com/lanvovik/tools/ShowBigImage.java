/*
 * Shows a list of image URLs in a full-width dialog where each image fills one ViewFlipper page,
 * under a "(n/total)" counter. what() must run first, because it stores the context in a static
 * field and loads the four slide animations that showbigimageview() and getFlipperImageView()
 * read. A horizontal swipe of more than 100 pixels flips to the next or previous image and wraps
 * at both ends. A release that moved less than 10 pixels both ways closes the dialog. The touch
 * start point and the counter are static, so every dialog this class opens shares them.
 */
package com.lanvovik.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

 public class ShowBigImage {
 private static ShowBigImage showBigImage;
 private static Context mcontext;
 /**
  * Raw screen coordinates of the last ACTION_DOWN, used as the origin when a release is measured
  * as a swipe or a tap.
  */
 private static int downx = 0;
 private static int downy = 0;
 private static Animation leftInAnimation;
 private static Animation leftOutAnimation;
 private static Animation rightInAnimation;
 private static Animation rightOutAnimation;
 /**
  * One-based position shown in the counter. It is kept in step with the flipper by hand, not read
  * back from it.
  */
 private static int bigimgindex=1;
 
 private ShowBigImage(Context context){ 
 }
 
 public static ShowBigImage what(Context context){ 
  mcontext=context;
  showBigImage=new ShowBigImage(context);
  loadAnimations();
  return showBigImage;
 }
 
 private static void loadAnimations() {
	  leftInAnimation = AnimationUtils.loadAnimation(mcontext,R.anim.left_in);    
	  leftOutAnimation = AnimationUtils.loadAnimation(mcontext,R.anim.left_out);    
	  rightInAnimation = AnimationUtils.loadAnimation(mcontext,R.anim.right_in);    
	  rightOutAnimation = AnimationUtils.loadAnimation(mcontext,R.anim.right_out); 
 }
 
 
 /**
  * index is the zero-based position in imgs to show first; with 5 images, index 2 shows the third
  * page and the counter reads "(3/5)".
  */
 public ShowBigImage showbigimageview(final List<String> imgs,int index){
	 final Dialog dlg=new Dialog(mcontext, R.style.SelectDialog);
	 View view=LayoutInflater.from(mcontext).inflate(R.layout.view_bigimages_page,null);
	 final TextView txt=(TextView)view.findViewById(R.id.id_bigimages_txt);
	 ImageView back=(ImageView)view.findViewById(R.id.id_bigimages_back);
	 final ViewFlipper viewflipper=(ViewFlipper)view.findViewById(R.id.id_bigimages_viewfilipper);
	 
	 dlg.setContentView(view);
	 dlg.setCanceledOnTouchOutside(true);
	 WindowManager wm=(WindowManager)mcontext.getSystemService(Context.WINDOW_SERVICE);
	 int width=wm.getDefaultDisplay().getWidth();
	 int height=wm.getDefaultDisplay().getHeight();
	 Window dialogWindow=dlg.getWindow();
	 WindowManager.LayoutParams lp=dialogWindow.getAttributes();
	 dialogWindow.setGravity(Gravity.CENTER);
	 
	 lp.width=width;
	 lp.height=android.view.ViewGroup.LayoutParams.MATCH_PARENT;
	 dialogWindow.setAttributes(lp);
	 
	 for(int i=0;i<imgs.size();i++){
		 viewflipper.addView(getFlipperImageView(imgs.get(i)),i);
	 }
	 viewflipper.setDisplayedChild(index);
	 bigimgindex=index+1;
	 txt.setText("("+bigimgindex+"/"+imgs.size()+")");
	 //左右滑动切换图片，轻点关闭对话框
	 viewflipper.setOnTouchListener(new View.OnTouchListener() {
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
		  int cancelx; 
		  int cancely; 
		  switch (event.getAction()) {
		  case MotionEvent.ACTION_DOWN: 
			  downx = (int) event.getRawX(); 
			  downy=(int) event.getRawY(); 
		   break;    
		  case MotionEvent.ACTION_MOVE:   
		   break;   
		  // A cancelled gesture still flips pages by the same 100-pixel rule as ACTION_UP, but it
		  // is never treated as a tap.
		  case MotionEvent.ACTION_CANCEL: 
			  cancelx = (int) event.getRawX(); 
		   // The finger moved left. With 3 images and the counter at 3, showNext wraps the flipper
		   // to the first child and the counter resets from 3 to 1.
		   if (cancelx-downx<-100) { 
	 	    viewflipper.setInAnimation(leftInAnimation); 
	 	    viewflipper.setOutAnimation(leftOutAnimation); 
	 	    viewflipper.showNext(); 
	 	    if(bigimgindex==imgs.size()){
	 	    	bigimgindex=1;
	 	    }else{
	 	  	    bigimgindex++;
	 	    }
			txt.setText("("+bigimgindex+"/"+imgs.size()+")");
		   } else if (cancelx-downx>100) { 
	 	    viewflipper.setInAnimation(rightInAnimation); 
	 	    viewflipper.setOutAnimation(rightOutAnimation); 
	 	    viewflipper.showPrevious();
	 	    // Moving right from the first image, showPrevious wraps to the last child, so the
	 	    // counter jumps from 1 to imgs.size().
	 	    if(bigimgindex==1){
	 	    	bigimgindex=imgs.size();
	 	    }else{
	 	  	    bigimgindex--;
	 	    }
			txt.setText("("+bigimgindex+"/"+imgs.size()+")");
		    } 
		   break; 
		  case MotionEvent.ACTION_UP: 
			  cancelx = (int) event.getRawX(); 
			  cancely = (int) event.getRawY();
		   if (cancelx-downx<-100) { 
	 	    viewflipper.setInAnimation(leftInAnimation); 
	 	    viewflipper.setOutAnimation(leftOutAnimation); 
	 	    viewflipper.showNext(); 
	 	    if(bigimgindex==imgs.size()){
	 	    	bigimgindex=1;
	 	    }else{
	 	  	    bigimgindex++;
	 	    }
			txt.setText("("+bigimgindex+"/"+imgs.size()+")");
		   } else if (cancelx-downx>100) { 
	 	    viewflipper.setInAnimation(rightInAnimation); 
	 	    viewflipper.setOutAnimation(rightOutAnimation); 
	 	    viewflipper.showPrevious();
	 	    if(bigimgindex==1){
	 	    	bigimgindex=imgs.size();
	 	    }else{
	 	  	    bigimgindex--;
	 	    }
			txt.setText("("+bigimgindex+"/"+imgs.size()+")");
		    }else if ((Math.abs(cancelx -downx) < 10)&(Math.abs(cancely -downy) < 10)) {
		    	dlg.dismiss();
		    }
		   break;
		  }
		  // Returning true for every action, including ACTION_DOWN, keeps the following move and
		  // release events coming to this listener.
		  return true;
		 }
		});
	 
	 back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	 
	 dlg.show();
  return showBigImage;
 }
 
 private static ImageView getFlipperImageView(String imgurl){
  ImageView imageView=new ImageView(mcontext); 
  FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
  imageView.setLayoutParams(lp); 
  // Picasso loads the URL in the background and fills this view when it is done, so a page may
  // stay empty until its image arrives.
  Picasso.with(mcontext).load(imgurl).into(imageView);
  imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
  return imageView; 
 } 

}
