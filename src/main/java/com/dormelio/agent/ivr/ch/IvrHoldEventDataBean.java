package com.dormelio.agent.ivr.ch;

import com.dormelio.agent.ivr.IvrEventConst;

import java.util.Arrays;

/**
 * 发给被保持呼叫的事件，按呼叫序号存于通道（IvrChannelRuntime.getHoldEventByCallSerial），由等待事件的节点取走。
 * datas：[0] 发出事件的通道名，[1] 新的占用者（发出事件的节点），[2] 是否停止播放保持音乐（Boolean）。
 */
public class IvrHoldEventDataBean {
	private final IvrEventConst.IvrSoftEvent_Hold event;
	private final Object[] datas;

	public IvrHoldEventDataBean(IvrEventConst.IvrSoftEvent_Hold event, Object... datas) {
		this.event = event;
		this.datas = datas;
	}

	public IvrEventConst.IvrSoftEvent_Hold getEvent() {
		return event;
	}

	public Object[] getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		return "IvrHoldEventDataBean{event=" + event + ", datas=" + Arrays.toString(datas) + '}';
	}
}
