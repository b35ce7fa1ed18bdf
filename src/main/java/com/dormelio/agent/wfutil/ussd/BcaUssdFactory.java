/*
 * Holds one lazily created I_BcaUssd implementation, whose class name is read from WfUtilConfig,
 * and closes it at shutdown. Every public method is synchronized on the class, so creation, lookup
 * and close never interleave.
 */
package com.dormelio.agent.wfutil.ussd;

import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class BcaUssdFactory {
	static final Log log = LogFactory.getLog();
	private static I_BcaUssd inst = null;

	public static synchronized I_BcaUssd getUssdInstance() {
		if(inst == null){
			// When loading returns null, inst stays null and the next call tries again.
			inst = loadUssdImpl();
		}
		return inst;
	}

	/**
	 * 访问的时候不去做初始化
	 */
	public static synchronized I_BcaUssd getUssdInstance_a() {
		// Returns the current instance, or null if none has been loaded yet, without triggering a
		// load.
		return inst;
	}

	/**
	 * 按配置的实现类名加载实现，失败或未配置时返回null
	 */
	private static I_BcaUssd loadUssdImpl() {
		try {
			String implClassName = WfUtilConfig.getConfig().
			getCfgBean().getUssdImplClass() ;
			// An empty class name yields null without logging anything.
			if(implClassName.isEmpty()) return null;
			Class<?> implClass = Class.forName(implClassName ) ;
			// The class needs a public no-argument constructor, and load runs before the instance
			// is stored and handed out.
			I_BcaUssd tool = (I_BcaUssd) implClass.newInstance() ;
			tool.load();
			return tool;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.
					getStackTrace()) +
							":" + ex.getMessage(), ex);
		}
		return null;
	}


	/**
	 * 系统关闭时关闭已加载的实现
	 */
	public static synchronized void onSysShutdown(){
		if(inst !=null) inst.close();
	}



}
