/*
 * Stores and reads files on local disk for remote callers: template track and material text
 * written in GBK, text reads of one or many files, a per-template set of praising openids kept as
 * a serialized Java Set, and media files saved under a folder derived from the caller's openid.
 * Each public remote method times a matching `_a` worker and logs the result only when
 * SGlobal.traceLogEnable is on. Workers report outcomes through SRDU results rather than by
 * throwing. The praise and unpraise workers are synchronized on this instance so their
 * read-modify-write of a praise file cannot interleave. Media saves return LAN and WAN URLs only
 * after setMyQinbiFileNodeReg has supplied a node registration.
 */
package com.dormelio.service.qinbi;

import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.QinbiFileNodeReg;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.qinbi.api.remote.I_QinbiFileService;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件操作
 */
public class I_QinbiFileService_Impl extends WfUnicastRemoteObject implements I_QinbiFileService {
	QinbiFileService app;

	/**
	 * Hands wholeURL to the remote-object superclass and keeps the owning service.
	 */
	public I_QinbiFileService_Impl(QinbiFileService app, String wholeURL) throws RemoteException {
		super(wholeURL);
		this.app = app;
	}

	final AtomicLong apiSerial_ptr = new AtomicLong(0);

	/**
	 * Always returns a success result whose text says the feature is not implemented yet.
	 */
	public SRDU getProcessKeyDesc() throws RemoteException {
		return SRDU.getSuccessRDU("尚未实现");
	}

	long time_4_logSerial = 0;
	@Override
	public SRDU saveTemplate(BnCardWorksTemplate template, String jsonTrack, String jsonMaterial) throws RemoteException {
		long startTime = System.currentTimeMillis();
		SRDU r = saveTemplate_a(template, jsonTrack, jsonMaterial);
		if (SGlobal.traceLogEnable) {
			log.debug("QinbiFileService.saveTemplate（%d,..)(%s)=【%s】 : %,dms",
					template.getWorksTemplateSerl(), template.getUserOpenid(), r, (System.currentTimeMillis()-startTime));
		}
		return r;
	}

	/**
	 * Creates the template's OS path first so the later file writes have a directory. A null track
	 * is written as an empty file, so the track file exists after a successful call. Material is
	 * written only when non-empty. The result is the track write's result unless the material
	 * write failed: for example, track ok and material failing gives the material failure.
	 */
	public SRDU saveTemplate_a(BnCardWorksTemplate template, String jsonTrack, String jsonMaterial) throws RemoteException {
		try {
			Filetool.createPaths(template.getOsPath());
			if (jsonTrack == null) {
				jsonTrack = "";
			}
			String fn = Qinbitools.getTrackFilename(template);
			SRDU r = saveStringToTextFile(fn, jsonTrack);
			if (jsonMaterial != null && !jsonMaterial.isEmpty()) {
				fn = Qinbitools.getMaterialFilename(template);
				SRDU r2 = saveStringToTextFile(fn, jsonMaterial);
				if (!r2.isRetSuccess()) {
					r = r2;
				}
			}
			return r;
		} catch (Exception ex) {
			String s = "saveTemplate failed on " + template.getWorksTemplateSerl() + ": " + ex.getClass().getName() + " : " + ex.toString();
			log.error(s);
			return SRDU.getFailureRDU(s);
		} // try
	}

	/**
	 * Writes content in GBK, replacing any existing file, since FileOutputStream truncates it. A
	 * null content becomes an empty file.
	 */
	public static SRDU saveStringToTextFile(String filename, String content) {
		if (content == null) {
			content = ""; // preventing NullPointerException
		}

		PrintWriter out = null;
		try {
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), "GBK"));
			out.write(content);
			// PrintWriter swallows IOExceptions, and checkError also flushes, so this is where a
			// failed write turns into a failure result instead of a false success.
			if (out.checkError()) {
				throw new IOException("write error");
			}
			if (SGlobal.traceLogEnable) {
				log.debug("saveStringToTextFile(%s,[%d]) ok", filename, content.length());
			}
			return SRDU._SUCCESS_RDU_;
		} catch (Exception ex) {
			String s = "saveStringToTextFile failed on " + filename + ": " + ex.getClass().getName() + " : " + ex.toString();
			log.error(s);
			return SRDU.getFailureRDU(s);
		} finally {
			// Runs on success and on failure, so the stream is released either way.
			Toolfunc.closeX(out);
		}
	}

	@Override
	public SRDU getFileText(String fn) {
		long startTime = System.currentTimeMillis();
		SRDU r = getFileText_a(fn);
		if (SGlobal.traceLogEnable) {
			log.debug("getFileText(%s)=【%s】 : %,dms",
					fn, r, System.currentTimeMillis()-startTime);
		}
		return r;
	}
	/**
	 * Reads the file as GBK, line by line, appending "\n" after each line, so a two-line file
	 * comes back as "a\nb\n" and an empty file as "". A missing file is expected, so it only logs
	 * at debug level and returns the failure "no file". Other errors are logged and returned as
	 * failure.
	 */
	public SRDU getFileText_a(String fn) {
		File file = new File(fn);
		assert file != null;
		StringBuilder content = new StringBuilder();
		BufferedReader fr = null;

		try {
			fr = new BufferedReader(new InputStreamReader(new FileInputStream(file), "GBK"));
			// Stops at 100000 lines or as soon as the reader reports no ready input, whichever
			// comes first.
			for (int lines = 0; lines < 100000 && fr.ready(); ++lines) {
				String s = fr.readLine();
				content.append(s).append("\n");
			}

			SRDU rdu = SRDU.getSuccessRDU();
			rdu.setRetObject(content.toString());
			return rdu;
		} catch (FileNotFoundException ex) {
			if (SGlobal.traceLogEnable) {
				log.debug("no file:"+fn); // its normal so suppress usu error log
			}
			return SRDU.getFailureRDU("no file");
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			return SRDU.getFailureRDU(ex.toString());
		} // try

		finally {
			Toolfunc.closeX(fr);
		}
	}

	@Override
	public SRDU getFilesText(String... filenames) throws RemoteException {
		long startTime = System.currentTimeMillis();
		SRDU r = getFilesText_a(filenames);
		if (SGlobal.traceLogEnable) {
			log.debug("getFilesText(%s)=【%s】 : %,dms",
					Toolfunc.listArray(filenames,";"), r, System.currentTimeMillis()-startTime);
		}
		return r;
	}
	/**
	 * Returns an array parallel to filenames, with "" in the slot of any file that is missing or
	 * fails. It counts as success if at least one file was read. For example, three names where
	 * one is missing and one fails gives success with only the first slot filled. If nothing was
	 * read, including an empty filenames array, it is a failure carrying the collected error text.
	 * That text is empty when every file was simply missing.
	 */
	public SRDU getFilesText_a(String... filenames) throws RemoteException {
		String[] textArray = new String[filenames.length];
		BufferedReader fr = null;
		int successCount = 0;
		StringBuilder err = new StringBuilder();

		for (int i=0; i<filenames.length; ++i) {
			File file = new File(filenames[i]);
			assert file != null;
			StringBuilder content = new StringBuilder();

			try {
				fr = new BufferedReader(new InputStreamReader(new FileInputStream(file), "GBK"));
				for (int lines = 0; lines < 100000 && fr.ready(); ++lines) {
					String s = fr.readLine();
					content.append(s).append("\n");
				}
				fr.close();
				textArray[i] = content.toString();
				++successCount;
			} catch (FileNotFoundException ex) {
				if (SGlobal.traceLogEnable) {
					log.debug("no file:" + filenames[i]); // its normal so suppress usu error log
				}
				textArray[i] = "";
			} catch (Exception ex) {
				// Only non-missing errors are collected for the failure message; missing files add
				// nothing.
				err.append(ex.toString()).append('\n');
				log.error("getFilesText:" + ex.getMessage(), ex);
				textArray[i] = "";
			} finally {
				Toolfunc.closeX(fr);
			}
		} // for i

		if (successCount == 0) {
			return SRDU.getFailureRDU(err.toString());
		}
		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(textArray);
		return rdu;
	}

	// 获取赞的次数
	@Override
	public SRDU getTemplatePraiseCount(String fn) throws RemoteException {
		long startTime = System.currentTimeMillis();
		SRDU r = getTemplatePraiseCount_a(fn);
		if (SGlobal.traceLogEnable) {
			log.debug("getTemplatePraiseCount(%s)=【%s】 : %,dms",
					fn, r, System.currentTimeMillis()-startTime);
		}
		return r;
	}
	/**
	 * The count is the size of the stored openid set. A missing praise file yields success with 0.
	 * An unreadable file returns the failure set by the restore call.
	 */
	public SRDU getTemplatePraiseCount_a(String fn) throws RemoteException {
		SRDU rdu = new SRDU();
		// The file must hold a Set of strings; the cast is unchecked.
		Set<String> set = (Set<String>)restoreObjFromSerialzeFile(fn, rdu);
		if (!rdu.isRetSuccess()) {
			return rdu;
		}
		rdu.setRetObject((set==null)?0:set.size());
		rdu.setSuccess("");
		return rdu;
	}

	// 当前用户表扬赞一下该supr
	@Override
	public SRDU praiseTemplate(String fn, String openid) throws RemoteException {
		long startTime = System.currentTimeMillis();
		SRDU r = praiseTemplate_a(fn, openid);
		if (SGlobal.traceLogEnable) {
			log.debug("praiseTemplate(%s,%s)=【%s】 : %,dms",
					fn, openid, r, System.currentTimeMillis()-startTime);
		}
		return r;
	}
	/**
	 * Because praises are a set, a repeat by the same openid leaves the count unchanged: a set of
	 * {a,b} stays at 2 after a praise from a, and reaches 3 after one from c. On a read failure it
	 * returns the failure with count 0 and does not write, so an unreadable file is not
	 * overwritten. Otherwise the set is saved again even for a repeat praise.
	 */
	public synchronized SRDU praiseTemplate_a(String fn, String openid) throws RemoteException {
		SRDU rdu = new SRDU();
		Set<String> set = (Set<String>)restoreObjFromSerialzeFile(fn, rdu);
		if (!rdu.isRetSuccess()) {
			rdu.setRetObject(0);
			return rdu;
		}
		if (set == null) {
			set = new HashSet<>();
		}
		set.add(openid);
		Filetool.saveSerializeFile(fn, set);
		rdu.setSuccess("");
		rdu.setRetObject(set.size());
		return rdu;
	}

	// 当前用户表扬撤销赞一下该回object
	@Override
	public SRDU unpraiseTemplate(String fn, String openid) throws RemoteException {
		long startTime = System.currentTimeMillis();
		SRDU r = unpraiseTemplate_a(fn, openid);
		if (SGlobal.traceLogEnable) {
			log.debug("unpraiseTemplate(%s,%s)=【%s】 : %,dms",
					fn, openid, r, System.currentTimeMillis()-startTime);
		}
		return r;
	}
	/**
	 * A missing praise file is not created and the count is 0. Removing an openid that is absent
	 * still rewrites the file. A read failure returns count 0 without writing.
	 */
	public synchronized SRDU unpraiseTemplate_a(String fn, String openid) throws RemoteException {
		SRDU rdu = new SRDU();
		Set<String> set = (Set<String>)restoreObjFromSerialzeFile(fn, rdu);
		if (!rdu.isRetSuccess()) {
			rdu.setRetObject(0);
			return rdu;
		}
		if (set != null) {
			set.remove(openid);
			Filetool.saveSerializeFile(fn, set);
		}
		rdu.setSuccess("");
		rdu.setRetObject((set==null)?0:set.size());
		return rdu;
	}

	// 检查是否已经表扬该supr
	@Override
	public boolean isTemplatePraisedByMe(String fn, String myOpenid) throws RemoteException {
		long startTime = System.currentTimeMillis();
		boolean b = isTemplatePraisedByMe_a(fn, myOpenid);
		if (SGlobal.traceLogEnable) {
			log.debug("isTemplatePraisedByMe(%s,%s)=%b : %,dms",
					fn, myOpenid, b, System.currentTimeMillis()-startTime);
		}
		return b;
	}
	/**
	 * A read failure is reported as false, the same answer as not praised.
	 */
	public boolean isTemplatePraisedByMe_a(String fn, String myOpenid) throws RemoteException {
		SRDU rdu = new SRDU();
		Set<String> set = (Set<String>)restoreObjFromSerialzeFile(fn, rdu);
		if (!rdu.isRetSuccess()) {
			return false;
		}
		if (set != null) {
			return set.contains(myOpenid);
		}
		return false; // not exists
	}

	/**
	 * Returns null in two cases: with success when the file does not exist, which callers treat as
	 * an empty set, and with failure when reading or deserializing throws. Callers must therefore
	 * check ret, not the null, to tell the two apart. Errors are logged only when tracing is on.
	 */
	public Object restoreObjFromSerialzeFile(String filename, Ret ret) {
		File file = new File(filename);
		ObjectInputStream ois = null;
		FileInputStream fs = null;
		if (!file.exists()) {
			ret.setSuccess(""); // 尚无人赞过：按空集合处理
			return null;
		}
		try {
			fs = new FileInputStream(file);
			ois = new ObjectInputStream(fs);
			Object obj = ois.readObject();
			if (SGlobal.traceLogEnable) {
				log.debug("restoreObjFromSerialzeFile on "+filename+" ok. ");
			}
			ret.setSuccess("");
			return obj;
		} catch (Exception ex) {
			ret.setFailure(ex.getMessage());
			if (SGlobal.traceLogEnable) {
				log.error("I_QinbiFileService_Impl.restoreObjFromSerialzeFile failed on instance "+filename+": "+ex.getClass().getName()+" : "+ex.toString());
			}
			return null;
		}
		finally {
			// Both streams are closed in finally, whether the read succeeded or not.
			Toolfunc.closeX(ois);
			Toolfunc.closeX(fs);
		}
	}

	@Override
	public SRDU removeTemplateFiles(BnCardWorksTemplate template) throws RemoteException {
		long startTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		String fn = Qinbitools.getTrackFilename(template);
		boolean b = deleteFile(fn);
		sb.append(fn).append(" : ").append(b).append("  ");

		fn = Qinbitools.getMaterialFilename(template);
		b = deleteFile(fn);
		sb.append(fn).append(" : ").append(b).append("  ");

		fn = Qinbitools.getPraiseFilename(template);
		b = deleteFile(fn);
		sb.append(fn).append(" : ").append(b).append("  ");

		if (SGlobal.traceLogEnable) {
			log.debug("removeTemplateFiles(%d):%s : %,dms",
					template.getWorksTemplateSerl(), sb.toString(), System.currentTimeMillis()-startTime);
		}
		return SRDU.getSuccessRDU();
	}

	/**
	 * Returns File.delete's result, which is false when the file was absent. It then hands the
	 * parent folder to Filetool.deleteFilePathAndParent. Exceptions are logged and give false.
	 */
	private boolean deleteFile(String filename) {
		File file = new File(filename);
		try {
			boolean b = file.delete();
			File p = file.getParentFile();
			if (p != null) {
				Filetool.deleteFilePathAndParent(p);
			}
			return b;
		} catch (Exception ex) {
			Ret ret = Ret.getFailureRet(String.format("deleteFile <%s> error: %s", filename, ex.toString()));
			log.error(ret.getInfoString());
		}
		return false;
	}

	/**
	 * Node registration, null until setMyQinbiFileNodeReg is called. Media saves read it to build
	 * the returned URLs.
	 */
	private QinbiFileNodeReg myQinbiFileNodeReg = null;
	@Override
	public void setMyQinbiFileNodeReg(QinbiFileNodeReg r) throws RemoteException {
		myQinbiFileNodeReg = r;
	}

	@Override
	public SRDU saveMediaFile(String openid, byte[] fileBytes, String suffix) throws RemoteException {
		long startTime = System.currentTimeMillis();
		SRDU r = saveMediaFile_a(openid, fileBytes, suffix);
		if (SGlobal.traceLogEnable) {
			log.debug("saveMediaFile(%s,%d,%s):%s【%s】 : %,dms",
					openid, (fileBytes == null) ? 0 : fileBytes.length, suffix, r,
					Toolfunc.listArray((Object[])r.getRetObject(), " "),
					System.currentTimeMillis()-startTime);
		}
		return r;
	}
	/**
	 * Saves the bytes under a random UUID name with the given suffix in the openid's image folder.
	 * On success it returns {lanUrl, wanUrl}, each being the node URL + "/" + sub path + "/" +
	 * name, or two empty strings when no node registration is set.
	 */
	private SRDU saveMediaFile_a(String openid, byte[] fileBytes, String suffix) throws RemoteException {
		String subfp = Qinbitools.getSubFilePath_img(openid); // todo - bug to check return value
		String filepath = Qinbitools.getUsrFileHome() + subfp;
		Filetool.createPaths(filepath);
		UUID uuid = UUID.randomUUID();
		String fn = uuid.toString()+"."+suffix; // like ddf04a95-0a9a-4d1d-8097-60473173938b.png
		// For example "ddf04a95-0a9a.png" becomes "ddf04a95_0a9a.png".
		fn = fn.replace('-', '_'); // need avoid minus
		String fn2 = filepath + "/" + fn;
		// The suffix is the only caller-controlled part of the name, so a resolved path that falls
		// outside the folder is blamed on the suffix. The folder has already been created at this
		// point.
		if (!isInsideFolder(filepath, fn2)) {
			return SRDU.getFailureRDU("invalid suffix: " + suffix);
		}
		Ret r = Filetool.saveBytesToBinaryFile(fileBytes, fn2);
		SRDU rdu = new SRDU(r);
		if (rdu.isRetSuccess()) {
			String[] oo; // {lan,wan}
			if (myQinbiFileNodeReg == null) {
				oo = new String[]{"", ""}; // support for UT test
			}
			else {
				oo = new String[]{myQinbiFileNodeReg.getLanUrl() + "/" + subfp + "/" + fn,
						myQinbiFileNodeReg.getWanUrl() + "/" + subfp + "/" + fn
				};
			}
			rdu.setRetObject(oo);
		}
		return rdu;
	}

	@Override
	public SRDU saveMediaFileFN(String openid, byte[] fileBytes, String fileName) throws RemoteException {
		long startTime = System.currentTimeMillis();
		SRDU r = saveMediaFileFN_a(openid, fileBytes, fileName);
		if (SGlobal.traceLogEnable) {
			log.debug("saveMediaFileFN(%s,..,%s):%s【%s】 : %,dms",
					openid, fileName, r,
					Toolfunc.listArray((Object[])r.getRetObject(), " "),
					System.currentTimeMillis()-startTime);
		}
		return r;
	}
	/**
	 * Same as saveMediaFile_a, except the caller chooses the file name. A null name is rejected,
	 * as is any name whose resolved path leaves the openid's folder.
	 */
	private SRDU saveMediaFileFN_a(String openid, byte[] fileBytes, String fn) {
		String subfp = Qinbitools.getSubFilePath_img(openid); // todo - bug to check return value
		String filepath = Qinbitools.getUsrFileHome() + subfp;
		Filetool.createPaths(filepath);
		String fn2 = filepath + "/" + fn;
		if (fn == null || !isInsideFolder(filepath, fn2)) {
			return SRDU.getFailureRDU("invalid file name: " + fn);
		}
		Ret r = Filetool.saveBytesToBinaryFile(fileBytes, fn2);
		SRDU rdu = new SRDU(r);
		if (rdu.isRetSuccess()) {
			String[] oo; // {lan,wan}
			if (myQinbiFileNodeReg == null) {
				oo = new String[]{"", ""}; // support for UT test
			}
			else {
				oo = new String[]{myQinbiFileNodeReg.getLanUrl() + "/" + subfp + "/" + fn,
						myQinbiFileNodeReg.getWanUrl() + "/" + subfp + "/" + fn
				};
			}
			rdu.setRetObject(oo);
		}
		return rdu;
	}

	private static boolean isInsideFolder(String folder, String path) {
		return Filetool.isInsideFolder(folder, path);
	}

/**
	 * 删除文件
	 * @param openid 欲删除文件所有者的OPENID
	 * @param fileUrls 欲删除文件的WAN_URL, protect fs operations with openid
	 * @return 返回成功及各文件的删除结果；出现异常时返回失败
	 */
	@Override
	public SRDU deleteMediaFiles(String openid, String... fileUrls) throws RemoteException {
		long startTime = System.currentTimeMillis();

		SRDU r;
		try {
			// Any exception from the worker is logged and becomes a failure result, so the remote
			// caller always gets an SRDU.
			r = deleteMediaFiles_a(openid, fileUrls);
		} catch (Exception ex) {
			log.error("deleteMediaFiles:"+ex.toString(), ex);
			r = SRDU.getFailureRDU(ex.toString());
		}
		if (SGlobal.traceLogEnable) {
			log.debug("deleteMediaFiles(%s,%s):%s : %,dms",
					openid, Toolfunc.listArray(fileUrls, "&"), r, System.currentTimeMillis()-startTime);
		}
		return r;
	}
	private SRDU deleteMediaFiles_a(String openid, String[] fileUrls) {
		String subfp = Qinbitools.getSubFilePath_img(openid); // todo - bug to check return value
		String filepath = Qinbitools.getUsrFileHome() + subfp;
		StringBuilder sb = new StringBuilder();
		for (String url : fileUrls) {
			if (SGlobal.traceLogEnable) {
				log.debug("--deleteMediaFiles_a : %s", url);
			}
			if (url == null || url.isEmpty()) {
				sb.append(url).append(": skipped！\n");
				continue;
			}
			int idx = url.lastIndexOf("/");
			if (idx != -1) {
				String fn = url.substring(idx);
				if (!fn.isEmpty()) {
					fn = filepath + fn;
					Ret r = Filetool.deleteFile(fn);
					sb.append(fn).append(':').append(r.getRetVal()).append("\n");
					log.info("deleteMediaFiles_a:"+fn+" : "+r);
				}
			}
		} // for
		return SRDU.getSuccessRDU(sb.toString());
	}

	@Override
	public SRDU readMediaFile(String openid, String sbUrlWan) throws RemoteException {
		long startTime = System.currentTimeMillis();
		SRDU r = readMediaFile_a(openid, sbUrlWan);
		if (SGlobal.traceLogEnable) {
			byte bb[] = (byte[])r.getRetObject();
			log.debug("readMediaFile(%s,%s):%s【%d】 : %,dms",
					openid, sbUrlWan, r, (bb==null)?0:bb.length,
					System.currentTimeMillis()-startTime);
		}
		return r;
	}
	/**
	 * Takes the last segment of the URL, or the whole string with "/" prepended when it has no
	 * slash, so "ab.png" becomes folder + "/ab.png". The rdu starts as success and is passed to
	 * the read, and the bytes are attached only if it is still success afterwards.
	 */
	private SRDU readMediaFile_a(String openid, String url) {
		String subfp = Qinbitools.getSubFilePath_img(openid); // todo - bug to check return value
		String filepath = Qinbitools.getUsrFileHome() + subfp;
		int idx = url.lastIndexOf("/");
		String fn = (idx == -1)?("/"+url) : url.substring(idx);
		fn = filepath+fn;
		SRDU rdu = SRDU.getSuccessRDU();
		byte[] bb = Filetool.readByteArrayFromFile(fn, rdu);
		if (rdu.isRetSuccess()) {
			rdu.setRetObject(bb);
		}
		return rdu;
	}
} // class I_QinbiFileService_Impl
