/*
 * Builds prompt expressions from an entry voice and a menu expression that voiceMailEnable fixes
 * once in the constructor. The enter prompt is the entry voice followed by the menu, while the
 * no-input and error prompts are the menu alone.
 */
package com.dormelio.agent.ivr.tools;

public class CauseMappedVoiceBean
{
	final String enterCauseVoice;			// 完整播放的语音
	final String voiceMenuExpr;			// 完整菜单的语音表达式
	final boolean voiceMailEnable_vm;

	public CauseMappedVoiceBean (String enterVoice, boolean voiceMailEnable)
	{
		enterCauseVoice = enterVoice ;
		voiceMenuExpr = voiceMailEnable ? "Voice(ToVM1.wav)Voice(ToElse2_Opr0.wav)" : "Voice(ToElse2_Opr0.wav)";
		voiceMailEnable_vm = voiceMailEnable ;
	}

	public String getEnterVoice() { return enterCauseVoice + voiceMenuExpr; }
	public String getNoinputVoice() { return voiceMenuExpr; }
	public String getErrorVoice() { return voiceMenuExpr; }

	public boolean isVoiceMailEnable() { return voiceMailEnable_vm; }
}
