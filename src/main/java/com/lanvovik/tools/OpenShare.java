/*
 * Configures a OnekeyShare instance with one item's title, image, link and text, and opens the
 * share UI. The url is reused as the title link, content link and site link.
 */
package com.lanvovik.tools;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanvovik.dushixiansheng.R;

/**
 * 分享
 * 
 */
public class OpenShare {

	/**
	 * 分享商品调用
	 */
	public static void open_GoodsShare(Context context, String title,
			String imgurl, String url, String text) {

		OnekeyShare oks = new OnekeyShare();
		
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);	
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		
		// text是分享文本，所有平台都需要这个字段
		oks.setText(text);
		
		// imageUrl网络图片地址
		oks.setImageUrl(imgurl);
		// url在微信、Facebook等平台中使用
		oks.setUrl(url);
		
		
		// The share text doubles as the comment.
		oks.setComment(text);
		
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		
		
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(context);
	}

}
