package com.dormelio.agent.shell.activity.http.download;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一段：以 Range 请求取得 [offset, offset+length) 的内容，写入本地文件的同一位置；结束或出错时通知 HttpDownloadUnit。
 */
public class DownloadTask implements Runnable {
	private final HttpDownloadUnit unit;
	private final String downSegName;
	private final String remoteFileUrl;
	private final String localFileName;
	private final long offset;
	private final long length;

	public DownloadTask(HttpDownloadUnit unit, String downSegName, String remoteFileUrl, String localFileName, long offset, long length) {
		this.unit = unit;
		this.downSegName = downSegName;
		this.remoteFileUrl = remoteFileUrl;
		this.localFileName = localFileName;
		this.offset = offset;
		this.length = length;
	}

	public String getDownSegName() {
		return downSegName;
	}

	@Override
	public void run() {
		try (RandomAccessFile raf = new RandomAccessFile(localFileName, "rw")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(remoteFileUrl).openConnection();
			conn.setRequestProperty("Range", String.format("bytes=%d-%d", offset, offset + length - 1));
			raf.seek(offset);
			byte[] buf = new byte[8192];
			long left = length;
			try (InputStream in = conn.getInputStream()) {
				for (int n; left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0; left -= n) {
					raf.write(buf, 0, n);
				}
			}
			unit.log.debug("%s: %d bytes from %d written, http %d.", downSegName, length - left, offset, conn.getResponseCode());
			unit.onDownloadTaskFinished(this);
		} catch (Exception ex) {
			unit.onDownloadTaskException(this, ex);
		}
	}
}
