/*
 * Downloads one byte range of a URL into the matching offset of a local file on its own thread,
 * using an HTTP Range header. Callers start the thread, then poll isFinished and getDownloadSize.
 * If the connection or the file cannot be opened, run returns silently and finished stays false.
 */
package com.lanvovik.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread {

	private static final int BUFFER_SIZE = 1024;

	private URL url; // 下载的地址

	// 当前线程下载位置
	private int startPosition;
	private int endPosition;
	private int curPosition;

	private boolean finished = false; // 当前线程是否下载完

	private int downloadSize = 0; // 当前线程已经下载多少
	private File file;

	/**
	 * 构造下载线程
	 * 
	 * @param url
	 * @param file
	 * @param startPosition
	 * @param endPosition
	 */
	public DownloadThread(URL url, File file, int startPosition,
			int endPosition) {

		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {

		BufferedInputStream bis = null;
		RandomAccessFile raf = null;
		byte[] buf = new byte[BUFFER_SIZE];

		URLConnection con = null;
		try {

			con = url.openConnection();
			con.setAllowUserInteraction(true);

			// 设置当前线程下载的位置，范围
			con.setRequestProperty("Range", "bytes=" + startPosition + "-"
					+ endPosition);

			raf = new RandomAccessFile(file, "rw");
			raf.seek(startPosition);
			bis = new BufferedInputStream(con.getInputStream());

		} catch (IOException e1) {

			return;
		}

		try {
			while (curPosition <= endPosition) {

				int len = bis.read(buf, 0, BUFFER_SIZE);
				if (len == -1) {

					break;
				}
				raf.write(buf, 0, len);

				curPosition = curPosition + len;

				if (curPosition > endPosition) {
					// The last chunk can pass endPosition, so only the bytes up to it are counted:
					// with curPosition 90, endPosition 100 and len 20, curPosition becomes 110,
					// and 20 - 10 + 1 = 11 bytes (90 to 100) are added.
					downloadSize += len - (curPosition - endPosition) + 1;
				} else {
					downloadSize += len;
				}

			}

			finished = true;
			bis.close();
			raf.close();
		} catch (IOException e) {
			try {
				raf.close();
				bis.close();
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * 下载是否完成
	 * 
	 * @return
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * 已经下载的内容大小
	 */
	public int getDownloadSize() {
		return downloadSize;
	}

}
