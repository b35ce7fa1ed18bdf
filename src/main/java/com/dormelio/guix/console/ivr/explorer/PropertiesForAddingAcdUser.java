package com.dormelio.guix.console.ivr.explorer;

/**
 * 把用户加入ACD组时设置的属性：班长标志和技能权重。
 */
public class PropertiesForAddingAcdUser {

	private boolean monitorFlag = false;
	private float skllWeight = 1;

	public boolean isMonitorFlag() {
		return monitorFlag;
	}

	public void setMonitorFlag(boolean monitorFlag) {
		this.monitorFlag = monitorFlag;
	}

	public float getSkllWeight() {
		return skllWeight;
	}

	public void setSkllWeight(float skllWeight) {
		this.skllWeight = skllWeight;
	}
}
