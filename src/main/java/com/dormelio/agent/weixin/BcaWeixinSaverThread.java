/*
 * Saves weixin message log entries to the database on a background thread. Entries placed on the
 * concurrent queue are drained by run() every five seconds through one persist-client handle while
 * the application reports running. One final pass then runs before the handle is released.
 */
package com.dormelio.agent.weixin;

import com.dormelio.agent.weixin.po.WxMessageLog;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 负责微信消息日志，异步保存到数据库<br>
 * 
 *
 */
public class BcaWeixinSaverThread extends Thread {
	final BcaWeixinWorkspace ws;
	final Queue<WxMessageLog> logQueue = new ConcurrentLinkedQueue<WxMessageLog>();
	
	public BcaWeixinSaverThread(BcaWeixinWorkspace ws) {
		super("BcaWeixinSaverThread");
		this.ws = ws;
	}
	
	@Override
	public void run() {
		PersistClientApi api = Wftool.getEmbededPersistClientApi();
		assert api != null;
		assert api.isReady();
		Ret ret = new Ret();
		int handle = api.getHandle("bcawx", ret);
		assert handle>0 ;
		
		while (ws.app.isRunning()) {
			try {
				sleep(5000);
			} catch (InterruptedException ex) {
				
			}
			
			saveQueued(api, handle, ret);
		}
		// Entries queued after the last pass are saved before the handle is freed.
		saveQueued(api, handle, ret);
		api.freeHandle(handle, ret);
	}

	private void saveQueued(PersistClientApi api, int handle, Ret ret) {
		WxMessageLog po = logQueue.poll();
		while (po != null) {
			// Content longer than 1000 characters is passed through getLeftSubstr with a limit of
			// 1000 before saving; null content, or content of 1000 characters or fewer, is saved
			// unchanged.
			if (po.content != null && po.content.length() > 1000) {
				po.content = Stringtool.getLeftSubstr(po.content, 1000);
			}
			api.updatePo(handle, PoUpdateAction.Save, po, ret);
			po = logQueue.poll();
		}
	}
	
}
