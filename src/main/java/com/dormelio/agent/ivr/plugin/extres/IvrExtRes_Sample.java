/*
 * Implements the inherited template's load, unload and proc, each writing one or two lines through
 * the inherited log and returning true without doing other work.
 */
package com.dormelio.agent.ivr.plugin.extres;

import com.dormelio.agent.ivr.IvrExternalResourceTemplate;

public class IvrExtRes_Sample extends IvrExternalResourceTemplate {
    // 扩展资源装载完成，返回操作结果
	@Override
	public boolean load() {
		log.info("IvrExtRes_Sample load ok.");
		return true;
	}
    // 扩展资源卸载完成，返回操作结果
	@Override
	public boolean unload() {
		log.info("IvrExtRes_Sample unload ok.");
		return true;
	}
    // 执行扩展资源，返回操作结果
	@Override
	public boolean proc() {
		log.info("IvrExtRes_Sample running....");
		log.info("IvrExtRes_Sample exit....");
		// Returns true right after the two log lines, so this resource has no path that reports
		// failure.
		return true;
	}

}
