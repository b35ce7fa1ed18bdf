package com.dormelio.kernel.util;

import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.pif.I_BcaPassCoder;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 按配置取得密码工厂（PubConfig.getPasswordFactory() 给出的 I_BcaPassCoder 实现类名）。
 */
public class GeorageRegister {
	static final Log log = LogFactory.getLog();

	/** 没有配置时为 null（配置中的文本按原样使用）；类不能创建或不是 I_BcaPassCoder 时记错误并返回 null */
	public static I_BcaPassCoder getPassCoder(String passwordFactory) {
		if (passwordFactory == null || passwordFactory.trim().isEmpty())
			return null;
		StringBuffer errInfo = new StringBuffer();
		Object coder = ClassPool.getClassPool().getNewInstance(passwordFactory.trim(), errInfo);
		if (coder instanceof I_BcaPassCoder)
			return (I_BcaPassCoder) coder;
		log.error("getPassCoder(%s): not an I_BcaPassCoder. %s", passwordFactory, errInfo);
		return null;
	}
}
