/*
 * Holds a table of sentence codes and the voice file each one plays, and registers that table with
 * an I_TwSentence device. The map is built once when the class loads, from the play directory read
 * from IvrConfig, so that configuration must be loadable by then. Constructing an instance pushes
 * every map entry to the device. VoiceItem uses getVoiceiCode and getToggledToneChar to turn
 * characters and device output into these codes.
 */
package com.dormelio.agent.ivr.voice;

import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashMap;
import java.util.Map;

/** 静态语音设置类，用于全局语音设置 */
public class SetVoicei
{
	static Log log = LogFactory.getLog();
	
	//数字的值， SentenceItem_D0代表零，等等
	public static byte SentenceItem_D0   = 2 ;
	public static byte SentenceItem_D1   = 3 ;
	public static byte SentenceItem_D2   = 4 ;
	public static byte SentenceItem_D3   = 5 ;
	public static byte SentenceItem_D4   = 6 ;
	public static byte SentenceItem_D5   = 7 ;
	public static byte SentenceItem_D6   = 8 ;
	public static byte SentenceItem_D7   = 9;
	public static byte SentenceItem_D8   = 10;
	public static byte SentenceItem_D9   = 11;
	public static byte SentenceItem_D10  = 12;
	public static byte SentenceItem_D100 = 13;
	public static byte SentenceItem_D1000  = 14;
	public static byte SentenceItem_D10000 = 15;
	public static byte SentenceItem_Yao = 16;
	public static byte SentenceItem_Dian = 17;
	public static byte SentenceItem_Negative = 18;
	public static byte SentenceItem_Jiao = 19;
	public static byte SentenceItem_Fen = 20;
	
	public static byte SentenceItem_Year = 21;
	public static byte SentenceItem_Month = 22;
	public static byte SentenceItem_Day = 23;
	public static byte SentenceItem_Start_Date = 24;
	public static byte SentenceItem_End_Date   = 25;
	public static byte SentenceItem_Wu = 26;
	public static byte SentenceItem_Jiu = 27;
	public static byte SentenceItem_Point = 28;
	public static byte SentenceItem_Yuan = 30;
	public static byte SentenceItem_Miao = 31;
	public static byte SentenceItem_Million = 32;
	public static byte SentenceItem_YI = 33; // 一亿
	
	/** 语音序列数字代码的目录 */
	public static String voiceDir = IvrConfig.getConfig().getCfgBean().getDefPlayDir_sepaEnd() ;
	/**
	 * Maps each registered code to its file path. Million and YI have no entry, so setAllTwVoicei
	 * never sends a file for them.
	 */
	public final static Map<Byte, String> sentenceItemMaps = new HashMap();
	static
	{
		sentenceItemMaps.put(SentenceItem_D0   , voiceDir + "D0.v");
		sentenceItemMaps.put(SentenceItem_D1   , voiceDir + "D1.v");
		sentenceItemMaps.put(SentenceItem_D2   , voiceDir + "D2.v");
		sentenceItemMaps.put(SentenceItem_D3   , voiceDir + "D3.v");
		sentenceItemMaps.put(SentenceItem_D4   , voiceDir + "D4.v");
		sentenceItemMaps.put(SentenceItem_D5   , voiceDir + "D5.v");
		sentenceItemMaps.put(SentenceItem_D6   , voiceDir + "D6.v");
		sentenceItemMaps.put(SentenceItem_D7   , voiceDir + "D7.v");
		sentenceItemMaps.put(SentenceItem_D8   , voiceDir + "D8.v");
		sentenceItemMaps.put(SentenceItem_D9   , voiceDir + "D9.v");
		sentenceItemMaps.put(SentenceItem_D10  , voiceDir + "Shi.v");
		sentenceItemMaps.put(SentenceItem_D100  , voiceDir + "Bai.v");
		sentenceItemMaps.put(SentenceItem_D1000 , voiceDir + "Qian.v");
		sentenceItemMaps.put(SentenceItem_D10000, voiceDir + "Wan.v");
		sentenceItemMaps.put(SentenceItem_Yao   , voiceDir + "Yao.v");
		sentenceItemMaps.put(SentenceItem_Yuan   , voiceDir + "Yuan.v");
		sentenceItemMaps.put(SentenceItem_Negative   , voiceDir + "Negative.v");
		sentenceItemMaps.put(SentenceItem_Jiao   , voiceDir + "Jiao.v");
		sentenceItemMaps.put(SentenceItem_Fen   , voiceDir + "Fen.v");
		sentenceItemMaps.put(SentenceItem_Year   , voiceDir + "Year.v");
		sentenceItemMaps.put(SentenceItem_Month  , voiceDir + "Month.v");
		sentenceItemMaps.put(SentenceItem_Day   , voiceDir + "Day.v");
		sentenceItemMaps.put(SentenceItem_Start_Date, voiceDir + "StartDate.v");
		sentenceItemMaps.put(SentenceItem_End_Date  , voiceDir + "EndDate.v");
		sentenceItemMaps.put(SentenceItem_Dian      , voiceDir + "Dian.v");
		sentenceItemMaps.put(SentenceItem_Miao      , voiceDir + "Miao.v");
		sentenceItemMaps.put(SentenceItem_Wu        , voiceDir + "Wu.v");
		sentenceItemMaps.put(SentenceItem_Jiu       , voiceDir + "Jiu.v");
		sentenceItemMaps.put(SentenceItem_Point     , voiceDir + "Point.v");
	}
	
	final I_TwSentence api;
	public SetVoicei(I_TwSentence api)
	{
		this.api = api;
		// Registration runs in the constructor, so each new instance re-sends the whole table to
		// its api.
		setAllTwVoicei();
	}
	
	/**
	 * 第二个参数是代码的功能，目前有这样几个： m=money; c=code .
	 */
	public static byte getVoiceiCode(byte n, char functype) 
	{
		// Maps a value to a code by switch: 0 to 10 give the digit codes, 100 gives D100, and 14
		// gives Yuan for 'm' or Dian otherwise; with 'c', 1 becomes Yao instead of D1. Callers
		// pass ASCII characters masked with 0x0F, so '7' gives 7 and then D7, and '.' (0x2E) gives
		// 14 and then Dian.
		switch(n) {
			case 0:  return SetVoicei.SentenceItem_D0;
			case 1:  return functype == 'c' ?
	                   SetVoicei.SentenceItem_Yao : SetVoicei.SentenceItem_D1;
			case 2:  return SetVoicei.SentenceItem_D2;
			case 3:  return SetVoicei.SentenceItem_D3;
			case 4:  return SetVoicei.SentenceItem_D4;
			case 5:  return SetVoicei.SentenceItem_D5;
			case 6:  return SetVoicei.SentenceItem_D6;
			case 7:  return SetVoicei.SentenceItem_D7;
			case 8:  return SetVoicei.SentenceItem_D8;
			case 9:  return SetVoicei.SentenceItem_D9;
			case 10: return SetVoicei.SentenceItem_D10;
			case 14: return functype == 'm' ? 
			           SentenceItem_Yuan : SentenceItem_Dian; // 钱的专以“元”称呼，而点只用于值，比如两点五
			case 100: return SetVoicei.SentenceItem_D100;
		}
		
		// Any other value, such as '-' masked to 13, falls through to 0, which is not a code in
		// the map.
		return 0;
	}
	
	/**
	 * 五要发“勿”，九要发“久”，其它字元不变。
	 */
	public static byte getToggledToneChar(byte t) 
	{
		// VoiceItem applies this to the code just before D100 or Jiao, so D5 followed by D100
		// becomes Wu followed by D100.
		if(t == SetVoicei.SentenceItem_D5) return SetVoicei.SentenceItem_Wu;
		if(t == SetVoicei.SentenceItem_D9) return SetVoicei.SentenceItem_Jiu;
		return t;
	}
	
	private void twSetVoicei(byte i, String filename)
	{
		// The path is converted by Toolfunc.getBytesWithAdd0 before it is handed to the device
		// together with its code.
		api.setVoicei(i, Toolfunc.getBytesWithAdd0(filename));
	}
	
  private void twMakeSentence(double d, byte [] amr)
  {
  	api.makeSentence(d, amr);
  }

  public void setAllTwVoicei()
  {
  	// HashMap iteration order is unspecified, so the codes reach the device in no fixed order;
  	// each one is set on its own.
  	for(Map.Entry<Byte,String> e : sentenceItemMaps.entrySet())
  	{
  		twSetVoicei(e.getKey(), e.getValue());
  	}
  	if(SGlobal.debugLogEnable) log.debug("Sentence Voice (Chinese, Dir: " + voiceDir + ") Initliazed");
  }
	
}
