/*
 * Static file helpers; getAppFilePath reads the stored context, so setContext must be called
 * before it.
 */
package com.lanvovik.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用文件目录（外部私有目录下，res/xml/file_paths.xml 的 external-files-path 覆盖）
 */
public class FileTool {
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	/**
	 * 取得（并创建）某类文件的目录，type: "image" | "apk"
	 */
	public static String getAppFilePath(String type) {
		File dir = new File(context.getExternalFilesDir(null), type);
		// The directory is created on demand; mkdirs changes nothing if it already exists.
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * 保存图片，完成后向handler发送what
	 */
	public static void savePhotoToSDCard(String dir, String name, Bitmap bitmap, Handler handler, int what) {
		new File(dir).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			// The format follows the name: .png is saved as PNG, anything else as JPEG at quality
			// 100.
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Sent even when writing failed, so the message marks completion, not success.
		handler.sendEmptyMessage(what);
	}

	// 删除图片文件
	public static void DeleteImages(Context context, File[] files) {
		for (File file : files) {
			file.delete();
		}
	}
}
