/*
 * An FTP client subclass that opens its connection from a shared property map holding an
 * FtpOpen_LogBean. It then logs in, sets the transfer type and moves to the configured remote
 * directory. It caches the remote working directory by routing every pwd through an override, so
 * chdirX can skip a change to the directory it is already in. Each connect bumps a process-wide
 * "ftp" counter. dirDetailsx lists a directory and parses each Unix-style line into an
 * FtpFileScan, keeping only names that match the given patterns.
 */
package com.dormelio.agent.shell.subj;

import com.dormelio.agent.shell.ftp.logbeans.FtpOpen_LogBean;
import com.dormelio.agent.shell.ftp.pojo.FtpFileScan;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.BcaPointers;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Regxtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPReply;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class BcaFtpClient extends FTPClient {
	final Log log = LogFactory.getLog();
	/**
	 * Atomic so pool users on different threads see the same busy state; only setBusy changes it.
	 */
	private AtomicBoolean busyFlag = new AtomicBoolean(false);
	private String defaultFtpConnectLossText = "Can't build data connection";
	/**
	 * Must hold an FtpOpen_LogBean under the key "FtpOpen_LogBean" before connectUseProperties is
	 * called.
	 */
	private Map<String, Object> privateProperties;
	/**
	 * Empty means not yet known; the pwd override refreshes it on every call.
	 */
	private String currentRemoteDir = "";

	public boolean cmd(String command, StringBuffer response) throws IOException, FTPException {
		// Returns true whenever sendCommand does not throw; the reply code is not inspected, so
		// callers must judge the appended reply text.
		FTPReply reply = control.sendCommand(command);
		response.append(reply.getReplyText());
		return true;
	}

	public boolean isBusy() {
		return busyFlag.get();
	}

	public void setBusy(boolean busy) {
		busyFlag.set(busy);
	}

	public Map<String, Object> getPrivateProperties() {
		return privateProperties;
	}

	public void setPrivateProperties(Map<String, Object> privateProperties) {
		this.privateProperties = privateProperties;
	}

	public Ret connectUseProperties_withoutException() {
		try {
			return connectUseProperties();
		} catch (Exception ex) {
			// Any failure, including a missing property map entry, is logged with the system time
			// and turned into a failure Ret instead of propagating.
			Timetool.logSysTime("FTP connect failure:" + this + ":" + ex.toString());
			return Ret.getFailureRet(ex.toString());
		}
	}

	public Ret connectUseProperties() throws IOException, FTPException {
		// Returns before any network activity when no settings were supplied.
		if (privateProperties == null)
			return Ret.getFailureRet("privateProperties is null");

		FtpOpen_LogBean logBean = (FtpOpen_LogBean) privateProperties.get("FtpOpen_LogBean");
		assert (logBean != null);

		if (SGlobal.debugLogEnable)
			log.debug("ftp pool test: %s,%d,%s", logBean.getHostName(), logBean.getPort(), logBean.getUserName());

		super.setRemoteHost(logBean.getHostName());
		super.setRemotePort(logBean.getPort());
		// Connect mode 1 selects ACTIVE and any other value PASV; in the same way, transfer type 1
		// selects BINARY and anything else ASCII.
		super.setConnectMode(logBean.getConnectMode() == 1 ? FTPConnectMode.ACTIVE : FTPConnectMode.PASV);

		// Goes through the connect override, so the shared counter grows even if the login that
		// follows fails.
		connect();
		super.login(logBean.getUserName(), logBean.getPassword());
		super.setType(logBean.getTransferType() == 1 ? FTPTransferType.BINARY : FTPTransferType.ASCII);
		// With no configured directory, pwd still runs so currentRemoteDir holds the server's
		// starting directory.
		if (Stringtool.isStringEmpty(logBean.getRemoteDir()))
			pwd();
		else
			chdirX(logBean.getRemoteDir());
		// The timeout is applied only after login and the directory change succeed.
		setTimeout(logBean.getTimeoutLen());
		Timetool.logSysTimeFmt("FTP connect ok:%s/%s", logBean.getHostName(), logBean.getUserName());
		return Ret.getSuccessRet();
	}

	public String getFtpConnectLossText() {
		return defaultFtpConnectLossText;
	}

	public String getDefaultFtpConnectLossText() {
		return defaultFtpConnectLossText;
	}

	public void setDefaultFtpConnectLossText(String defaultFtpConnectLossText) {
		this.defaultFtpConnectLossText = defaultFtpConnectLossText;
	}

	/**
	 * 1. 这里的currentRemoteDir是第一次执行pwd的时候设置的，后续的chdirX会保证currentRemoteDir的准确性。<br>
	 * 2. 你应该使用{@code chdirX}来代替{@code chdir}方法。
	 */
	public String getCurrentRemoteDir() {
		return currentRemoteDir;
	}

	public void chdirX(String remoteDir) throws IOException, FTPException {
		// Fetches the real directory first so the comparison below has something to match.
		if (currentRemoteDir.equals(""))
			currentRemoteDir = pwd();
		// The match is exact text: with the cache at "/data", a remoteDir of "/data" sends
		// nothing, but "data" or "/data/" still issues a chdir.
		if (currentRemoteDir.equals(remoteDir))
			return;
		super.chdir(remoteDir);
		// Reads the directory back so the cache holds the server's own form of the path, not the
		// caller's argument.
		pwd();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public String pwd() throws IOException, FTPException {
		currentRemoteDir = super.pwd();
		return currentRemoteDir;
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	static final AtomicLong pointer = BcaPointers.getInst().getLongPointer("ftp", true);

	@Override
	public void connect() throws IOException, FTPException {
		// Counted before the attempt, so failed connects are included.
		pointer.incrementAndGet();
		super.connect();
	}

	@Override
	public void quit() throws IOException, FTPException {
		super.quit();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	public Queue<FtpFileScan> dirDetailsx(String dirname, List<Pattern> filePatterns, String ninfo_s, Ret ret) throws IOException, FTPException, ParseException {
		try {
			Queue<FtpFileScan> list = new LinkedList<FtpFileScan>();
			// The true flag requests the full listing lines, which parseFtpFileScan splits into
			// fields.
			String[] dirDetails = super.dir(dirname, true);
			for (String line : dirDetails) {
				FtpFileScan f = parseFtpFileScan(line);
				// Names that don't match are only logged at debug level with ninfo_s as context.
				if (Regxtool.isStringMatch(f.getFileName(), filePatterns))
					list.add(f);
				else
					log.debug("file <%s> not in pattern. ignored at:%s", f.getFileName(), ninfo_s);
			}
			// Success carries an empty message; the caller receives the queue in match order.
			ret.setSuccess("");
			return list;
		} catch (Exception ex) {
			// Any failure, parse errors included, is reported through ret and a null return rather
			// than thrown.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			ret.setFailure(ex.toString());
			return null;
		}
	}

	/**
	 * <pre>
	 * Permissions: -rwxrwxrwx
	 * fileAttr(0表示文件,1表示链接,2目录):  1
	 * 文件属主(01:TW)           ： 1
	 * 用户组(01:Domain Users)    ： 1
	 * 文件大小                   ： 71
	 * 修改月份                   ： Aug
	 * 修改日期                   ： 04
	 * 修改时间或年               ： 09:15
	 * 文件名                     ： 20110804_GRN.prn
	 * </pre>
	 */

	private FtpFileScan parseFtpFileScan(String orig) {
		log.debug("FtpFileScan:orig=<%s>", orig);
		FtpFileScan po = new FtpFileScan();
		po.setOrigText(orig);
		char[] cc = orig.toCharArray();
		// A one-element array acts as a cursor that each getNextField call moves past the field it
		// read.
		int[] ptr = new int[] { 0 };
		String permissions = getNextField(cc, ptr, false);
		// Second listing column; below, bit value 2 of its number sets dirFlag, so 2 or 3 mark a
		// directory.
		String fileMasks = getNextField(cc, ptr, false);
		// owner and group are skipped
		getNextField(cc, ptr, false);
		getNextField(cc, ptr, false);
		String fileLenStr = getNextField(cc, ptr, false);
		String monStr = getNextField(cc, ptr, false);
		String dayStr = getNextField(cc, ptr, false);
		String timeOrYearStr = getNextField(cc, ptr, false);
		// The last field keeps embedded spaces, so "my file.txt" stays whole.
		String fileName = getNextField(cc, ptr, true);
		po.setFileName(fileName);
		// A size that cannot be parsed becomes 0.
		po.setFileSize(Numtool.parseLong(fileLenStr, 0L));
		po.setPermissions(permissions);
		int fileAttr_i = Numtool.parseInt(fileMasks);
		po.setDirFlag((fileAttr_i & 2) != 0);
		int mon = Timetool.getMonth_1_12_byName(monStr);
		try {
			// A time such as "09:15" means the current year: Aug 04 09:15 becomes "<year>-08-04
			// 09:15". A year such as "2011" gives "2011-08-04".
			if (timeOrYearStr.contains(":")) {
				String s = String.format("%d-%02d-%s %s", Timetool.getYear(), mon, dayStr, timeOrYearStr);
				Timestamp ts = Timetool.parseSimpleDataFormatT("yyyy-MM-dd HH:mm", s);
				po.setLastModi(ts);
			} else {
				String s = String.format("%s-%02d-%s", timeOrYearStr, mon, dayStr);
				Timestamp ts = Timetool.parseSimpleDataFormatT("yyyy-MM-dd", s);
				po.setLastModi(ts);
			}
		} catch (ParseException ex) {
			// On a bad date, lastModi stays unset but the record is still returned and filtered.
			log.error("parseFtpFileScan(" + orig + ")" + ex.getMessage(), ex);
		}

		return po;
	}

	/**
	 * Reads from ptr[0] up to the first space run and leaves ptr[0] on the next non-space, e.g.
	 * "-rw  1 a" yields "-rw" with the cursor on "1". If the text ends before another field
	 * starts, ptr[0] is not moved, so the next call returns the same field again. With
	 * canIncludeSpace true, spaces are kept and reading runs to the end of the line.
	 */
	private String getNextField(char[] cc, int[] ptr, boolean canIncludeSpace) {
		StringBuilder sb = new StringBuilder();
		boolean atSpace = false;
		for (int i = ptr[0]; i < cc.length; ++i) {
			char c = cc[i];
			if (c == ' ') {
				if (canIncludeSpace)
					sb.append(' ');
				else if (!atSpace)
					atSpace = true;
			} else {
				if (atSpace) {
					ptr[0] = i;
					break;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------
}
