/*
 * Sets up the shared proxy named "qinbi" from the config bean. It reads the app id, secret id,
 * secret key and bucket, decodes the three strings with the pass coder named in the public config
 * when such a coder is registered, and then calls init. getQinbQCloudProxy returns null until
 * initQinbQCloudProxy has run.
 */
package com.dormelio.agent.qinbi.qcloud;

import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.kernel.util.GeorageRegister;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.pif.I_BcaPassCoder;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class QinbiQCloudTools {
	private static QCloudProxy qinbQCloudProxy = null;

	public static void initQinbQCloudProxy() {
		qinbQCloudProxy = QCloudProxy.getQCloudProxy("qinbi");

		QinbiConfigBean cfgBean = QinbiConfigBean.getConfig();

		int appIdV2 = cfgBean.getQclod_appIdV2();
		String secretIdV2 = cfgBean.getQclod_secretIdV2();
		String secretKeyV2 = cfgBean.getQclod_secretKeyV2();
		String bucket = cfgBean.getQclod_bucket();

		// 配置中的密钥为加密形式，使用密码工厂解密
		String pf = PubConfig.getConfig().getPasswordFactory();
		I_BcaPassCoder pc = GeorageRegister.getPassCoder(pf);
		// With no registered coder, the three values go to init exactly as stored in the config.
		if (pc != null) {
			try {
				// If a decode throws, the error is logged and init still runs, with the values
				// decoded before the failure and the rest left as stored.
				secretIdV2 = pc.getOrigText(secretIdV2);
				secretKeyV2 = pc.getOrigText(secretKeyV2);
				bucket = pc.getOrigText(bucket);
			} catch (Exception ex) {
				Log log = LogFactory.getLog();
				log.error("initQinbQCloudProxy err:" + ex.toString());
			}

		}

		qinbQCloudProxy.init(appIdV2, secretIdV2, secretKeyV2, bucket);

	}

	public static QCloudProxy getQinbQCloudProxy() {
		return qinbQCloudProxy;
	}
}
