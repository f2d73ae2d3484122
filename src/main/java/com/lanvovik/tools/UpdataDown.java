/*
 * Downloads an update package on background threads and hands it to the system installer once it
 * is complete. The constructor fixes the save path through FileTool. download() then starts a
 * downloadTask, which splits the file into byte ranges handed to DownloadThread workers and polls
 * them once a second to publish progress through Notificaction. At 100 percent it posts DOWN_OVER,
 * and the handler runs installApk() on its own thread. installApk() starts the installer only when
 * the package name and signing certificates match the running app.
 */
package com.lanvovik.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class UpdataDown {
	
	private static String downloadUrl="http://downloads.example/app/update.apk";
	private final static int DOWN_OVER=10001;
	private final static int DOWN_ERROR=10002;
	private Context context;
	private Thread thread;
	private int fileSize = 0;// 文件大小
	private int downloadedSize = 0;
	private int ThreadNum=5;
	private String saveApkName="dsxs.apk";
	private String savePath="";
	private String saveFileName = "";
	private String saveFileType="apk";
	
	/**
	 * The handler is bound to the looper of the thread that creates this object, so the download
	 * thread reaches the install and the toast only through these messages.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OVER:
				installApk();
				thread.interrupt();
				break;
			case DOWN_ERROR:
			    Toast.makeText(context,"下载错误",1000).show();
		    break;
			}
		}
	};
	public UpdataDown(Context context) {
		this.context=context;
		FileTool.setContext(context);
		savePath=FileTool.getAppFilePath(saveFileType)+"/";
		saveFileName=savePath+saveApkName;
	}
	
	public void download(String downloadUrl) {
		UpdataDown.downloadUrl=downloadUrl;
		download();
	}
	
	private void download() {
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		} 
		thread=new downloadTask(downloadUrl,ThreadNum,saveFileName);
		thread.start();
	} 
	
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// A downloaded file that is not the same package, signed with the same certificates, is
		// deleted instead of installed.
		if (!matchesInstalledPackage(apkfile)) {
			apkfile.delete();
			Toast.makeText(context,"下载错误",1000).show();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri apkUri;
		// From API 24 a file URI cannot be passed to another app, so the file is shared through a
		// FileProvider URI, and the installer is granted read permission on it.
		if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
			apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);//在AndroidManifest中的android:authorities值
			i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}else {
			apkUri= Uri.parse("file://" + apkfile.toString());
		}
		i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		context.startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@SuppressWarnings("deprecation")
	private boolean matchesInstalledPackage(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !context.getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Signatures are compared as sets, so their order does not matter but every
			// certificate must match. Any failure while reading either package returns false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}
	
	public class  downloadTask extends Thread{
		String urlStr;
		String threadNo;
		String fileName;
		private int blockSize;
		private int downloadSizeMore; 
		private int threadNum=5;
		public downloadTask(String urlStr,int threadNum,String fileName){
			this.urlStr=urlStr;
			this.threadNum=threadNum;
			this.fileName=fileName;
		}
		
		public void run() {
			DownloadThread[] fds = new DownloadThread[threadNum];
			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				fileSize = conn.getContentLength();// 根据响应获取文件大小  
				// Files under 1 MiB are not downloaded and end as DOWN_ERROR. So does a content
				// length of -1, which is what comes back when the server gives no length.
				if(fileSize>=(1024*1024)){
					//文件大小不小于1M时才分块下载
					blockSize = fileSize / threadNum;// 计算每条线程下载的数据长度
					downloadSizeMore=fileSize % threadNum;	// 解决整除后多出的一块
					File file = new File(fileName);
					if(file.exists()){
						file.delete();
						file=new File(fileName);
					}
					// For 10,000,003 bytes over 5 threads, blockSize is 2,000,000 and the
					// remainder is 3. Thread 0 takes bytes 0 to 1,999,999, and the last thread
					// takes 8,000,000 to 10,000,002, the final byte.
					for (int i = 0; i < threadNum; i++) {
						// 开始计算每个线程下载的开始位置和结束位置
						DownloadThread fdt;
						if(i+1==threadNum){
							fdt = new DownloadThread(url, file, (blockSize * i),(((i + 1) * blockSize) - 1)+downloadSizeMore);
						}else{
							fdt = new DownloadThread(url, file, (blockSize * i),(((i + 1) * blockSize) - 1));
						}
						fdt.setName("Thread" + i);
						fdt.start();
						fds[i] = fdt;
						}
						boolean finished = false;					
						int stalledCount = 0;
						while (!finished) {
						   int progress;
						   downloadedSize = 0;
			               finished = true;
			               for (int i = 0; i < fds.length; i++) {
			                   downloadedSize+=fds[i].getDownloadSize();
			                   if (!fds[i].isFinished()) {
			                       finished = false;
			                      }
			                   }
			               // Progress truncates toward zero, so 5,000,000 of 10,000,003 bytes
			               // gives 49. It reaches 100 only when the summed worker counts reach
			               // fileSize.
			               progress=Double.valueOf(((double)downloadedSize/fileSize)*100).intValue();
			               //下载进度为0时计数
			               if(progress==0){
			            	   // The count is never reset, so it tallies every poll that read 0
			            	   // percent, not only consecutive ones.
			            	   stalledCount++;
			               }
			               //下载进度超过20次为0，判断下载超时
			               if(stalledCount>20){
			            	   new Notificaction(context,downloadedSize,fileSize,true);
			            	   // thread holds this task, so the interrupt makes the next sleep
			            	   // throw and ends the polling.
			            	   thread.interrupt();
			               }else{
			                   new Notificaction(context,downloadedSize,fileSize,false);
			               };
			               if(progress==100){
			            	    handler.sendEmptyMessage(DOWN_OVER);
			               }
			               sleep(1000);
		        		}
					}else{
						handler.sendEmptyMessage(DOWN_ERROR);}
				    } catch (InterruptedException e) {
					// thread.interrupt() after DOWN_OVER or the timeout ends the wait: no download error
				    } catch (Exception e) { 
					handler.sendEmptyMessage(DOWN_ERROR);
			}
		}	
	}
}
