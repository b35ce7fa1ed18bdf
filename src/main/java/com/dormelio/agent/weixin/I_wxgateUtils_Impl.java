/*
 * Remote-callable object that serves QR codes over RMI. generateQR_SCENE resolves the public
 * account's openid to an enterprise code through the workspace's openidEnpMap, asks the workspace
 * for a ticket URL, downloads that URL and returns the bytes in the SRDU. Any exception is logged
 * and turned into a failure SRDU.
 */
package com.dormelio.agent.weixin;

import com.dormelio.agent.weixin.api.I_wxgateUtils;
import com.dormelio.agent.weixin.po.WxOpenidEnpMap;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.api.remote.SRDU;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

public class I_wxgateUtils_Impl extends WfUnicastRemoteObject implements I_wxgateUtils {
	public BcaWeixinWorkspace ws;
		
	public I_wxgateUtils_Impl(BcaWeixinWorkspace ws, String wholeURL) throws RemoteException {
		super(wholeURL);
		this.ws = ws;
		assert ws != null;
	}

	public SRDU getProcessKeyDesc() throws RemoteException {

		return SRDU.getSuccessRDU("尚未实现");
	}

	@Override
	public SRDU generateQR_SCENE(String enpOpenId, char qrcType, int expire_seconds,
			int sceneId) throws RemoteException {
		try {
			// The helper takes sceneId before expire_seconds, the reverse of this method's
			// parameter order, so the two are passed in swapped positions to match.
			SRDU rdu = generateQR_SCENE_a(enpOpenId, qrcType, sceneId, expire_seconds);
			return rdu;
		} catch (Exception ex) {
			String s = "generateQR_SCENE:" + ex.toString();
			log.error(s, ex);
			return SRDU.getFailureRDU(s);
		}
		
	}
	
	private SRDU generateQR_SCENE_a(String enpOpenId, char qrcType, int sceneId,
			int expire_seconds) throws RemoteException {
		// 同 createDynSession：公众号openid -> 企业代码
		WxOpenidEnpMap oeMap = ws.openidEnpMap.get(enpOpenId);
		if (oeMap == null) {
			return SRDU.getFailureRDU("openid未定义:" + enpOpenId);
		}
		SRDU rdu = new SRDU();
		String ticketUrl = ws.generateQR_SCENE(oeMap.getEnpCode(), qrcType, sceneId, expire_seconds, rdu);
		if (!rdu.isRetSuccess()) {
			return rdu;
		}
		
		// The download reports into the same rdu that held the ticket result, and its byte array
		// is set as the result object whatever the download outcome.
		byte[] datas = Wxtools.downToByteArray(ticketUrl, rdu);
		rdu.setRetObject(datas);
		
		return rdu;
	}
	
}
