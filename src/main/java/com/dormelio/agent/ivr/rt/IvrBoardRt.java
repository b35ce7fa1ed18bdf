/*
 * Runtime wrapper for one IVR board, pairing its pojo with a driver object and a Properties map of
 * board parameters. loadRuntimeDriver builds the driver from the pojo's card class and copies
 * name, types and enabled flag onto it. load then runs the driver's own load and hands it the
 * device class. checkLoading runs both steps once, guarded by loadFlag, until unload clears the
 * flag. The same parameter map feeds both the signalling delegate in parseParaBean and the rows
 * from createParaPojos.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrBoardPara;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class IvrBoardRt implements I_DupKey<Integer, String>, Serializable, I_HasPojo<IvrBoard>, I_hasCtiPara {
	private static final long serialVersionUID = 20090527L;
	protected final static Log log = LogFactory.getLog();

	private final IvrBoard bean;
	private AbstractIvrBoard boardDriver = null;
	protected final Properties boardParameters = new Properties();

	public IvrBoardRt(IvrBoard bean) {
		this.bean = bean;
	}


	public IvrBoard getPojo() {
		return bean;
	}

	public Integer getK1() {
		return bean.getBoardId();
	}

	public String getK2() {
		return bean.getBoardName();
	}

	/**
	 * Works only after loadRuntimeDriver has set a driver; otherwise it returns a failure Ret. The
	 * device class is resolved after the driver's load, and the driver's Ret is returned whatever
	 * that lookup yields.
	 */
	public Ret load() {
		if (boardDriver != null) {
			Ret ret = boardDriver.load();
			Class deviceClass = IVR.getApp().getClassPool().getClass(bean.getDevClass(), new StringBuffer());
			boardDriver.setDeviceClass(deviceClass);
			return ret;
		}
		return Ret.getFailureRet("boardDriver is null.");
	}

	/**
	 * Set by checkLoading and cleared by unload; package-visible and not synchronized.
	 */
	boolean loadFlag = false;

	public boolean loadRuntimeDriver() {
		IVR app = IVR.getApp();
		StringBuffer errInfo = new StringBuffer();
		Object instance = app.getClassPool().getNewInstance(bean.getCardClass(), errInfo, log);
		// A null or foreign instance fails this test, so the error is logged and any earlier
		// driver stays in place.
		if (instance instanceof AbstractIvrBoard) {
			boardDriver = (AbstractIvrBoard) instance;
			boardDriver.setBoardName(bean.getBoardName());
			boardDriver.setDevtype(bean.getDevType());
			boardDriver.setCardtype(bean.getCardType());
			boardDriver.setEnabled(bean.isEnabled());
		} else {
			log.error("IvrBoard <%s>'s driver is not instanceof %s. loadRuntimeDriver failure.", bean.getBoardName(),
					AbstractIvrBoard.class.getName());
			return false;
		}
		return true;
	}
	/**
	 * The results of both steps are ignored, so the flag is set even when loading failed; loading
	 * runs again only after unload.
	 */
	public void checkLoading() {
		if (loadFlag) return;
		loadRuntimeDriver();
		load();
		loadFlag = true;
	}
	public void unload() {
		if (boardDriver != null) boardDriver.unload();
		loadFlag = false;
	}

	public AbstractIvrBoard getBoardDriver() {
		return boardDriver;
	}

	public Properties getBoardParameters() {
		return boardParameters;
	}


	/**
	 * Runs only when a "Delegate.className" key exists; every "Delegate."-prefixed property is
	 * then filled into the lazily created delegate.
	 */
	public void parseParaBean() {
		if (boardParameters.containsKey("Delegate.className"))
			PropertyTool.parsePropertiesAndFillBean(boardParameters, checkDelegate(), "Delegate.");
	}
	/**
	 * Transient, so it is empty after deserialization until checkDelegate recreates it.
	 */
	transient SignallingDelegateReg signallingDelegate = null;
	private synchronized SignallingDelegateReg checkDelegate() {
		if (signallingDelegate == null) signallingDelegate = new SignallingDelegateReg();
		return signallingDelegate;
	}

	public String getParaClassName() {
		return IvrBoardPara.class.getName();
	}

	public String getParaKeyFieldName() {
		return "boardId";
	}

	/**
	 * Builds one IvrBoardPara per parameter entry, each tagged with this board's id; the order
	 * follows the Properties iteration.
	 */
	public List createParaPojos() {
		List<IvrBoardPara> list = new ArrayList<IvrBoardPara>();
		for (Map.Entry entry : boardParameters.entrySet()) {
			IvrBoardPara para = new IvrBoardPara(getK1(), (String) entry.getKey(), (String) entry.getValue());
			list.add(para);
		}
		return list;
	}
}
