/*
 * Wraps a PicCloud client for image uploads and deletes, with one instance per name kept in a
 * shared registry, and records each cloud operation as a CimgLog bean. Callers obtain a proxy from
 * getQCloudProxy and must call init before any upload or delete: init creates the client, reads
 * the config bean and passes this object to Wftool.invokeLater so that run can start. Uploads and
 * deletes only add log beans to a concurrent queue. The run loop drains that queue to the database
 * about once a second while the app is running, so callers do not write log rows themselves.
 */
package com.dormelio.agent.qinbi.qcloud;

import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.po.CimgLog;
import com.dormelio.agent.qinbi.pool.QinbiSerialPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.qcloud.PicCloud;
import com.qcloud.UploadResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QCloudProxy implements Runnable {
	static final Log log = LogFactory.getLog();

	/**
	 * Keyed by proxy name; getQCloudProxy is synchronized, so two first calls for one name still
	 * create only one proxy.
	 */
	static final Map<String, QCloudProxy> qcloudProxyMap = new ConcurrentHashMap<>();

	final String name; // 代理名称：如 qinbi

	private int appIdV2;
	private String secretIdV2;
	private String secretKeyV2;
	private String bucket;

	/**
	 * Stays null until init runs; any upload or delete before that throws NullPointerException.
	 */
	private PicCloud picCloud = null;

	private QinbiConfigBean cfgBean;

	// ---外部接口----------------=------------
	public static synchronized QCloudProxy getQCloudProxy(final String name) {
		// Creates and registers the proxy on first use; a new proxy is not initialised here, so
		// the caller still has to call init.
		QCloudProxy cloud = qcloudProxyMap.get(name);
		if (cloud == null) {
			cloud = new QCloudProxy(name);
			qcloudProxyMap.put(name, cloud);
		}
		return cloud;
	}

	public QCloudProxy(String name) {
		this.name = name;
	}

	public void init(int appIdV2, String secretIdV2, String secretKeyV2, String bucket) {
		this.appIdV2 = appIdV2;
		this.secretIdV2 = secretIdV2;
		this.secretKeyV2 = secretKeyV2;
		this.bucket = bucket;
		// The client keeps the values given here, so the setters below change only the stored
		// fields; new credentials need another init call.
		picCloud = new PicCloud(appIdV2, secretIdV2, secretKeyV2, bucket);
		cfgBean = QinbiConfigBean.getConfig();
		// Each init call passes this object to invokeLater again, so calling init twice can start
		// a second drain loop on the same queue.
		Wftool.invokeLater(this);
	}

	public int getAppIdV2() {
		return appIdV2;
	}

	public void setAppIdV2(int appIdV2) {
		this.appIdV2 = appIdV2;
	}

	public String getSecretIdV2() {
		return secretIdV2;
	}

	public void setSecretIdV2(String secretIdV2) {
		this.secretIdV2 = secretIdV2;
	}

	public String getSecretKeyV2() {
		return secretKeyV2;
	}

	public void setSecretKeyV2(String secretKeyV2) {
		this.secretKeyV2 = secretKeyV2;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	// 上传成功时结果对象为图片url；autoDelete 为 true 时失败后删除已有文件并重新上传
	public SRDU uploadQFile(byte[] img, String fieldId, boolean autoDelete) {
		// Null input fails before any cloud call; an empty array is still uploaded.
		if (img == null || fieldId == null)
			return SRDU.getFailureRDU("img or fieldId null");
		InputStream fileStream = new ByteArrayInputStream(img);
		UploadResult result = new UploadResult();
		// The upload fills result; the SRDU starts as success and gets its url before retCode is
		// checked.
		int retCode = picCloud.upload(fileStream, fieldId, result);
		SRDU r = SRDU.getSuccessRDU();
		String url;

		
		// 可选：将原始域名替换为短域名
		if (cfgBean.isQclod_shortDomainEnable()) {
			// A null download URL becomes an empty string, otherwise every occurrence of the
			// original domain is replaced by the friendly one.
			url = result.downloadUrl == null ? "" : result.downloadUrl.replace(cfgBean.getQclod_origDomain(),
					cfgBean.getQclod_friendlyDomain());

			log.info("uploadQFile:(%s) (%s)->(%s) (retCode=%d) bytes:%d", fieldId, result.downloadUrl, url, retCode,
					img.length);
			r.setRetObject(url);
		} else {
			log.info("uploadQFile:(%s)(%s) (retCode=%d) bytes:%d", fieldId, result.downloadUrl, retCode, img.length);
			url = result.downloadUrl;
			r.setRetObject(result.downloadUrl);
		}
		
		if (retCode == 0) {
			logQCloudLog(fieldId,"save",url,retCode);
			return r;
		}
		// Without autoDelete a non-zero code goes straight to failure; with it, the file is
		// deleted, the same bytes are uploaded from a fresh stream because the first one has
		// already been read, and this second attempt is logged whatever its code.
		if (autoDelete) {
			picCloud.delete(fieldId);
			retCode=picCloud.upload(new ByteArrayInputStream(img), fieldId, result);
			if (cfgBean.isQclod_shortDomainEnable()) {
				url = result.downloadUrl == null ? "" : result.downloadUrl.replace(cfgBean.getQclod_origDomain(),
						cfgBean.getQclod_friendlyDomain());
			} else {
				url = result.downloadUrl;
			}
			logQCloudLog(fieldId,"save",url,retCode);
			if (retCode == 0) {
				log.info("uploadQFile:(%s)(%s) ok(AutoDeletee!)  bytes:%d", fieldId, result.downloadUrl, img.length);
				r.setSuccess("");
				r.setRetObject(url);
				return r;
			}
		}

		// The failure result carries the client's error text; the url computed above is dropped.
		log.error("uploadQFile:(%s)(%s)(%s):%s", fieldId, result.downloadUrl, picCloud.getError(),
				Timetool.getSysTimeString());
		return SRDU.getFailureRDU(picCloud.getError());
	}

	public SRDU deleteQFile(String fieldId) {
		// Every delete is logged with an empty URL, whatever its return code; only 0 counts as
		// success.
		int ret=picCloud.delete(fieldId);
		logQCloudLog(fieldId,"del","",ret);
		
		if (ret == 0) {
			log.info("deleteQFile:(%s) ok", fieldId);
			return SRDU.getSuccessRDU();
		}
		log.info("deleteQFile:(%s) failure: %s", fieldId, picCloud.getError());
		return SRDU.getFailureRDU(picCloud.getError());
	}

	private void logQCloudLog(String fieldId,String action,String imgUrl,int ret) {
		// Each log entry takes the next serial from the shared serial pool; the bean is only
		// queued here, and run saves it later.
		long serial = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.CimgLog).longValue();
		CimgLog logBean= new CimgLog(serial,fieldId,imgUrl,"mtmx",action,
				"api",ret,Timetool.getSysTimestamp());
		saveRequest.add(logBean);
	}
	/**
	 * Any caller thread can add to this queue, and only run takes from it; the concurrent queue
	 * lets both sides work without a lock.
	 */
	private final Queue<CimgLog> saveRequest=new ConcurrentLinkedQueue<CimgLog>();

	@Override
	public void run() {
		// 后台线程：定期将图片操作日志写入数据库
		AbstractApp app = AbstractApp.getApp();
		app.regWorkingThread("QCloudProxy",  Thread.currentThread());
		QinbiDAO dao = QinbiDAO.getInst();
		Ret r = new Ret();
		// Each pass sleeps one second and then saves everything queued; entries queued after the
		// app stops running are never saved.
		while(app.isRunning()) {
			Toolfunc.sleep(1000);
			CimgLog logBean=saveRequest.poll();
			while(logBean!=null) {
				dao.saveEx( PoUpdateAction.Save,logBean,r) ;
				logBean=saveRequest.poll();
			}
		}
	}

	public void deleteMtmxMarksImages(int commentId, String commentImagesUrl) { 
		// A null or empty string means there are no images, so nothing is deleted or logged.
		if (commentImagesUrl == null || commentImagesUrl.length() == 0)
			return  ;

		// 如果有图片，再删，
		for (String url : commentImagesUrl.split(",")) {
			if (url.length() == 0)
				continue;
			int sepa = url.lastIndexOf("/");
			if (sepa == -1)
				continue;
			String fileNo = url.substring(sepa + 1);
			if (fileNo.length() > 0) {
				int ret = picCloud.delete(fileNo);
				logQCloudLog(fileNo,"del","",ret);
				
				if (ret == 0) {
					log.info("deleteMtmxMarksImage: commentId=%d,fn=【%s】,ret=%d", commentId, fileNo, ret);
				} else {
					log.error("deleteMtmxMarksImage: commentId=%d,fn=【%s】,ret=%d,err:%s", commentId, fileNo, ret,
							picCloud.getErrMsg());
				}
			}
		}
	}

}
