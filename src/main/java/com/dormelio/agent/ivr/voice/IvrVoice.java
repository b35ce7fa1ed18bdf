/*
 * Turns a voice-sequence string into an ordered list of VoiceItem objects at construction, then
 * hands them out one at a time. The list is fixed once parsed; getNextVoiceItem advances a shared
 * cursor, while peekPlayList reads the list without moving it.
 */
package com.dormelio.agent.ivr.voice;

import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

/** Ivr虚拟设备，唯一参数为语音序列描述（IvrScript中电话语音如何播放） . 
 * <BR> - 语音序列由若干 func(arg) 项组成，不含括号时整体作为一个语音文件
 */
public class IvrVoice
{
	static Log log = LogFactory.getLog();
	/** 语音序列字符串 */
	public String voiceExpression;
	/** 语音序列列表 */
	protected List<VoiceItem> playList = new ArrayList();
	/** 下一处播放 */
	protected int playingPointer = 0;
	final I_TwSentence twApi;
	
	public IvrVoice(String voiceExpression, I_TwSentence api)
	{
		this.twApi = api;
		this.voiceExpression = voiceExpression;
		parseTheExpression();
	}
	
	/** 将语音序列字符串解析为播放列表，字符串为空时返回false */
	protected boolean parseTheExpression() 
	{
		if(this.voiceExpression.length() == 0) {
			if(SGlobal.debugLogEnable) log.debug("voiceExpression empty when parseTheExpression. playing ignored.");
			return false;
		}
		
		// With no parenthesis at all, the whole string becomes one item, which VoiceItem treats as
		// a file name.
		if(this.voiceExpression.indexOf('(') == -1) { // single voice, means only file, no sentence
			this.playList.add(new VoiceItem(this.voiceExpression, twApi));
			return true;
		}
		
		
		int iFirstPosition = 0, iEndPosition = 0;
		for( ; true; ) {
			// Each item runs up to and including the next ')', so "voice(a.v)silence(1)" yields
			// "voice(a.v)" and "silence(1)"; any text after the last ')' is dropped.
			iEndPosition = this.voiceExpression.indexOf(')', iFirstPosition);
			if(iEndPosition == -1) break;
			
			String subExpr = this.voiceExpression.substring(iFirstPosition, iEndPosition + 1);
			this.playList.add(new VoiceItem(subExpr, twApi));
			iFirstPosition = iEndPosition + 1;
		}
		return true;
	}
	
	/** 提取下一个声音 
	 * @return 下一个声音虚拟对象，如果没有，则返回null .
	 */
	public VoiceItem getNextVoiceItem()
	{
		if(this.playList == null) return null;
		if(this.playList.size() <=this.playingPointer) return null;
		
		VoiceItem v = this.playList.get(this.playingPointer);
		this.playingPointer ++;
		return v;
	}
	
	/** 取得播放队列的副本，不影响当前播放位置。
	 */
	public List<VoiceItem> peekPlayList() 
	{
		return new ArrayList<VoiceItem>(this.playList);
	}
}
