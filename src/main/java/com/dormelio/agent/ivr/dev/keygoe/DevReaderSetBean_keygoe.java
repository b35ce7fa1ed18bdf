/*
 * Holds which DSPs and voice channels the device reader should handle. parse must run after
 * enabledDsp and onlyViewDsp are set; isDspEnabled and isVoiceEnabled then answer lookups against
 * that result.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

/**
 * 管理代码所需要读取的设备
 *
 */
public class DevReaderSetBean_keygoe implements Serializable{
	private static final long serialVersionUID = 20090527L;

	/** DSP列表,格式"1,2,3" 表示仅对相应DSP进行初始化等处理; (all)表示全部; 默认(all)*/
	public String enabledDsp = "(all)";
	/** 全部DSP使能标志: 由程序设置; '(all)'或''表示全部使能*/
	public boolean allDspEnabled = true;
	/** 使能的DSP列表*/
	final public Set<Integer> enabledDspSet = new TreeSet<Integer>();

	/** 每个DSP使用对应的最大数目的语音*/
	public int maxVoicePerDsp = 256;
	
	/** 仅查看DSP信息,不做控制*/
	public boolean onlyViewDsp = false;
	
	//----------------------------------
	public void parse(){
		// View-only mode takes every DSP, whatever the list says.
		if(onlyViewDsp ||  Stringtool.isStringInList(enabledDsp,"(all)","")){
			allDspEnabled = true;
			return;
		}
		allDspEnabled = false;
		String[] dsps = enabledDsp.split(",");
		// The set is never cleared, so calling parse again adds to the ids it already holds.
		for(String dspidStr : dsps){
			int dspid = Numtool.parseInt(dspidStr);
			this.enabledDspSet.add(dspid);
		}
	}
	
	public boolean isDspEnabled(int dspid){
		return allDspEnabled || enabledDspSet.contains(dspid);
	}
	/** 是否包括对应的通道*/
	public boolean isVoiceEnabled(int voiceCh){
		// With the default 256 this accepts channels 0 to 255, and the DSP is not checked.
		return (voiceCh >=0 && voiceCh < maxVoicePerDsp);
	}
}
