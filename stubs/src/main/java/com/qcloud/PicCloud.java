package com.qcloud;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Stand-in for the PicCloud SDK's image store (com.qcloud): files are kept under
 * data/qcloud/&lt;bucket&gt;/ in the working folder, named by their file id, and their URL is the
 * file's own file: URL, so the text after its last '/' is the file id. Return codes are 0 for
 * success, -1 otherwise; getError and getErrMsg tell the last failure. As with the cloud, a file id
 * that already exists is not overwritten: it must be deleted first.
 */
public class PicCloud {
	private final File folder;
	private String error = "";

	public PicCloud(int appId, String secretId, String secretKey, String bucket) {
		folder = new File("data" + File.separator + "qcloud", bucket == null ? "" : bucket);
	}

	/** 以 fileId 为名保存 */
	public int upload(InputStream fileStream, String fileId, UploadResult result) {
		File file = new File(folder, fileId);
		try {
			folder.mkdirs();
			Files.copy(fileStream, file.toPath());
		} catch (IOException ex) {
			return fail(ex.toString());
		}
		result.downloadUrl = file.getAbsoluteFile().toURI().toString();
		return 0;
	}

	/** 由存储端命名保存 */
	public int upload(InputStream fileStream, UploadResult result) {
		return upload(fileStream, UUID.randomUUID().toString().replace("-", ""), result);
	}

	public int delete(String fileId) {
		File file = new File(folder, fileId);
		if (!file.isFile()) {
			return fail("file not exist: " + fileId);
		}
		return file.delete() ? 0 : fail("cannot delete: " + fileId);
	}

	public String getError() {
		return error;
	}

	public String getErrMsg() {
		return error;
	}

	private int fail(String s) {
		error = s;
		return -1;
	}
}
