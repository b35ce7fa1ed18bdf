/*
 * A keyed pool of BcaFtpClient connections in which each key owns one shared property map holding
 * an FtpOpen_LogBean and a testConnectionFlag. setConnectProperties stores new settings and runs a
 * throwaway test login whenever the settings changed or the last test did not pass, clearing the
 * pool first. The factory builds each pooled client from that same map and quits it when the pool
 * destroys it. cfgBean must be set before the first borrow, because makeObject reads it.
 */
package com.dormelio.agent.shell.subj;

import com.dormelio.agent.shell.ShellCfgBean;
import com.dormelio.agent.shell.ftp.logbeans.FtpOpen_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pool.BcaKeyedObjectPool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.util.Map;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

public class BcaFtpConnectPool extends BcaKeyedObjectPool {
	final Log log = LogFactory.getLog();

	private ShellCfgBean cfgBean;

	// ---------------------------------------------------------------------------------------------------------------------------------
	public BcaFtpConnectPool() {
		// The factory is installed at construction so borrowObject works without further setup.
		initFactory();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	public Ret setConnectProperties(String poolKey, FtpOpen_LogBean logBean) {
		Map<String, Object> p = getPrivateProperties(poolKey);
		FtpOpen_LogBean oldLogBean = (FtpOpen_LogBean) p.get("FtpOpen_LogBean");
		// Relies on FtpOpen_LogBean.equals; a first call with no stored bean counts as changed.
		boolean notChangeFlag = logBean.equals(oldLogBean);
		// Stored before testing, so clients made later use the new settings even if the test
		// fails.
		p.put("FtpOpen_LogBean", logBean);

		Boolean testConnectionFlag = (Boolean) p.get("testConnectionFlag");
		// The test is skipped only when the settings are unchanged and the previous test passed.
		if (notChangeFlag && testConnectionFlag != null && testConnectionFlag)
			return Ret.getSuccessRet();

		// Cleared before testing, whatever the outcome.
		clear();
		// Stays false unless the test below gets through the login and directory change.
		p.put("testConnectionFlag", false);
		BcaFtpClient ftp = null;
		try {
			ftp = new BcaFtpClient();
			if (SGlobal.debugLogEnable)
				log.debug("ftp pool test: %s,%d,%s", logBean.getHostName(), logBean.getPort(), logBean.getUserName());

			ftp.setRemoteHost(logBean.getHostName());
			ftp.setRemotePort(logBean.getPort());
			ftp.setConnectMode(logBean.getConnectMode() == 1 ? FTPConnectMode.ACTIVE : FTPConnectMode.PASV);
			ftp.connect();
			ftp.login(logBean.getUserName(), logBean.getPassword());
			ftp.setType(logBean.getTransferType() == 1 ? FTPTransferType.BINARY : FTPTransferType.ASCII);
			if (!Stringtool.isStringEmpty(logBean.getRemoteDir()))
				ftp.chdirX(logBean.getRemoteDir());
			// Set before quit, so if quit throws, the flag remains true while the call returns a
			// failure Ret.
			p.put("testConnectionFlag", true);
			ftp.quit();
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			if (ftp != null) {
				try {
					// Errors from closing the test client are ignored.
					ftp.quit();
				} catch (Exception e) {
					// the test client is discarded either way
				}
			}
			return Ret.getFailureRet(ex.toString());
		}
	}

	@Override
	public Object borrowObject(Object key) throws Exception {
		Object obj = super.borrowObject(key);
		if (SGlobal.debugLogEnable)
			log.debug("FtpPool borrowObject(%s):%s", key, obj);
		return obj;
	}

	@Override
	public void returnObject(Object key, Object obj) throws Exception {
		super.returnObject(key, obj);
		if (SGlobal.debugLogEnable)
			log.debug("FtpPool returnObject(%s):%s", key, obj);
	}

	private void initFactory() {
		BaseKeyedPoolableObjectFactory factory = new BaseKeyedPoolableObjectFactory() {
			@Override
			public Object makeObject(Object key) throws Exception {
				try {
					// Every client for a key shares this one map object, so settings stored later
					// are seen by clients created afterwards.
					Map<String, Object> p = getPrivateProperties((String) key);
					BcaFtpClient ftp = new BcaFtpClient();
					ftp.setPrivateProperties(p);
					// Dereferences cfgBean, so setCfgBean must have run before the pool creates
					// any client.
					ftp.setDefaultFtpConnectLossText(cfgBean.getDefaultFtpConnectLossText());
					ftp.connectUseProperties();
					return ftp;
				} catch (Exception ex) {
					// Connection errors are logged and makeObject returns null instead of
					// throwing.
					log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
				}
				return null;
			}

			@Override
			public void destroyObject(Object key, Object obj) throws Exception {
				// The base behaviour runs first, then the client's FTP session is closed.
				super.destroyObject(key, obj);
				assert (obj instanceof BcaFtpClient);
				BcaFtpClient ftp = (BcaFtpClient) obj;
				ftp.quit();
			}
		};
		setFactory(factory);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	public ShellCfgBean getCfgBean() {
		return cfgBean;
	}

	public void setCfgBean(ShellCfgBean cfgBean) {
		this.cfgBean = cfgBean;
	}
}
