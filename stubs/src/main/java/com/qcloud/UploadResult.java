package com.qcloud;

/**
 * Stand-in for the PicCloud SDK's upload result (com.qcloud): the URL of the stored file.
 */
public class UploadResult {
	public String downloadUrl;
}
