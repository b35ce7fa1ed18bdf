/*
 * Parses one func(arg) expression into a playable item: a file path, a silence length in
 * milliseconds, or a byte sentence of SetVoicei codes. All parsing happens in the constructor,
 * which sets itemType and fills filename, silcenceLen or sentence; any exception leaves the item
 * as 'u'. Number, money and datetime arguments go through the device's makeSentence and are
 * patched in place, while code arguments are mapped one character at a time.
 */
package com.dormelio.agent.ivr.voice;

import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;

public class VoiceItem
{
	static Log log = LogFactory.getLog();
	/**
	 * The config is read when the class loads; parseRealFileName uses it for default and
	 * placeholder directories.
	 */
	static final IvrConfigBean  cfgBean = IvrConfig.getConfig().getCfgBean();
	
	/** 功能：静音。参数是静音的秒数 */
	public static final String FUNKEY_SILENCE = "silence";
	/** 功能：播放一个语音文件。参数是文件路径（不指明目录则选用系统默认目录） */
	public static final String FUNKEY_VOICE = "voice";
	/** 功能：播放代码，逐个字符读出。 */
	public static final String FUNKEY_CODE = "code";
	/** 功能：播放数字 
	 * <pre>number(...) 使用Numtool.parseDouble解析参数。</pre>
	 */
	public static final String FUNKEY_NUMBER = "number";
	/** 功能：播放金额，参数是金额数字值，不带货币单位。
	 */
	public static final String FUNKEY_MONEY = "money";
	/** 功能：播放日期和时间，参数是日期时间文字。
	 * <BR>支持的日期时间单位: "年，月，日，时，分，秒"
	 */
	public static final String FUNKEY_DATETIME = "datetime";
	
	/** 项目类型：'f'=语音文件，'i'=静音，'s'=语音序列，'u'=无法解析 */
	public char itemType;
	
	/** 文件的全路径 */
	public String filename;
	/** 静音时长（毫秒） */
	public long silcenceLen;
	/** 已经在内部缓存的有序语音/语序代码序列缓冲区 */
	public byte[] sentence = new byte[200];
	
	final I_TwSentence twApi;
	/** 单ivr语音对象
	 * @param singleExp
	 *      语音序列的描述符
	 * @param api
	 *      使用了api的子类对象
	 */
	public VoiceItem(String singleExp, I_TwSentence api)
	{
		this.twApi = api;
		String localExp = singleExp.trim();
		int begin = localExp.indexOf('(') + 1;
		int end   = localExp.indexOf(')');
		
		// No ')' means a bare file name, resolved against the play directory.
		if(end == -1) {
			this.itemType = 'f';
			this.filename = parseRealFileName(localExp, 'p');
			return;
		}
		
		try {
			// If ')' is present but '(' is not, begin is 0 and substring(0, -1) below throws, so
			// the item ends as 'u'.
			String arg = localExp.substring(begin, end);
			String funcname = localExp.substring(0, begin - 1);
			arg = arg.trim();
			funcname = funcname.trim().toLowerCase();
			if(funcname.equals(FUNKEY_VOICE)) {
				this.itemType = 'f';
				this.filename = parseRealFileName(arg, 'p');
			}
			else if(funcname.equals(FUNKEY_SILENCE)) {
				this.itemType = 'i';
				// Converts seconds to milliseconds: "1.5" gives 1500, and an argument that cannot
				// be parsed gives 0.
				this.silcenceLen = (long) (Numtool.parseFloat(arg, 0.0F) * 1000);
			}
			else if(funcname.equals(FUNKEY_CODE)) this.itemType = 's';
			else if(funcname.equals(FUNKEY_NUMBER)) this.itemType = 's';
			else if(funcname.equals(FUNKEY_MONEY)) this.itemType = 's';
			else if(funcname.equals(FUNKEY_DATETIME)) this.itemType = 's';
			else {
				this.itemType = 'u';
				log.error("voice item (" + localExp + ") format error. parse ignored.");
				return;
			}
			
			if(funcname.equals(FUNKEY_CODE)) {
				this.itemType = 's'; 
				// Replaces the 200-byte buffer with one exactly as long as the argument, with no
				// trailing 0. For example, "1024" becomes Yao, D0, D2, D4, because 'c' reads 1 as
				// Yao.
				this.sentence = arg.getBytes();
				for(int i = 0; i < this.sentence.length; i ++) {
					this.sentence[i] &= 0x0F;
					this.sentence[i] = SetVoicei.getVoiceiCode(this.sentence[i], 'c');
				}
			}
			else if(funcname.equals(FUNKEY_DATETIME)) this.makeDateTimeVoicei(arg);
			else if(funcname.equals(FUNKEY_NUMBER)) {
				this.itemType = 's';
				double f = Numtool.parseDouble(arg, 0.0);
				this.twApi.makeSentence(f, this.sentence);
				for(int i = 0; i < this.sentence.length; i ++) {
					// The whole buffer is scanned, so a D5 or D9 just before any D100 is swapped
					// for its toned form.
					if(this.sentence[i] == SetVoicei.SentenceItem_D100 && i > 0)
						this.sentence[i - 1] = SetVoicei.getToggledToneChar(this.sentence[i - 1]);
				}
			}
			else if(funcname.equals(FUNKEY_MONEY)) {
				this.itemType = 's';
				this.makeMoneyVoicei(arg);
			}
		} catch(Exception ex) {
			this.itemType = 'u';
			log.error("voice item (" + localExp + ") format error. parse failed.");
		}
	}
	
	/**
	 * Builds the money sentence in three passes over the makeSentence output. The first turns Dian
	 * into Yuan and fixes the decimals, the second appends Yuan if no Dian was found, and the
	 * third tone-shifts the digits before D100 and Jiao.
	 */
	void makeMoneyVoicei(String s)
	{
		double f = Numtool.parseDouble(s, 0.0);
		twApi.makeSentence(f, sentence);
		boolean yuanFoundFlag = false;
		
		//--- 元角分换成正确的单位 ---
		for(int i = 0; i < sentence.length; i ++) {
			if(sentence[i] == SetVoicei.SentenceItem_Dian) {
				sentence[i] = SetVoicei.SentenceItem_Yuan;
				yuanFoundFlag = true;
				
				// 元角分的处理
				int leftLen = sentence.length - i;
				// Treats the three codes after Dian as decimal digits. If the third is D5 or more,
				// the second is raised by one; the second is then copied forward and followed by
				// Fen and a 0, and a nonzero first digit gets Jiao after it. For example, Dian,
				// D3, D4, D6 becomes Yuan, D3, Jiao, D5, Fen.
				if(leftLen > 4) {
					if(sentence[i + 3] >= SetVoicei.SentenceItem_D5) sentence[i + 2] ++;
					sentence[i + 3] = sentence[i + 2]; // 分分
					if(sentence[i + 3] != 0) {
				    	sentence[i + 4] = SetVoicei.SentenceItem_Fen; // 分数字补零，否则后面的字会乱
				    	sentence[i + 5] = 0;
					}
					
					if(sentence[i + 1] != 0) {
						sentence[i + 2] = SetVoicei.SentenceItem_Jiao; // 角角
					}
				}
			}
		}
		
		//-- 没有小数点时，在末尾加元 --
		if(!yuanFoundFlag) {
			// The first 0 is taken as the end of the sentence: Yuan replaces it and a new 0
			// follows.
			for(int i = 0; i < sentence.length; i ++) {
				if(sentence[i] == 0) {
					sentence[i] = SetVoicei.SentenceItem_Yuan;
			   	sentence[i + 1] = 0;
					break;
				}
			}
		}
		
		for(int i = 0; i < sentence.length; i ++) {
			if((sentence[i] == SetVoicei.SentenceItem_D100 || sentence[i] == SetVoicei.SentenceItem_Jiao)
			   && i > 0) {
				sentence[i - 1] = SetVoicei.getToggledToneChar(sentence[i - 1]);
			}
		}
	}
	
	int sentenceCharIdx = 0;
	
	void makeDateTimeVoicei(String s)
	{
		sentenceCharIdx = 0;
		log.error("date time voice unprogrammed now. ");
		
		// Year digits are read one by one in 'c' mode, so "2011" gives D2, D0, Yao, Yao, followed
		// by Year.
		String year = Toolfunc.getSubstringByUnit(s, "", "年");
		if(year.length() != 0) {
			byte[] bytes = year.getBytes();
			for(int i = 0; i < bytes.length; i ++) {
		     bytes[i] &= 0x0F; // 去掉Ascii的0x30高4位
		     this.addByteToSentence(SetVoicei.getVoiceiCode(bytes[i], 'c'));
		  }
			this.addByteToSentence(SetVoicei.SentenceItem_Year);
		}
		
		// Each later field is the text that getSubstringByUnit returns for a pair of units, spoken
		// as a number and followed by its unit code.
		addTimeSeg(s, "年", "月", SetVoicei.SentenceItem_Month);
		addTimeSeg(s, "月", "日", SetVoicei.SentenceItem_Day);
		addTimeSeg(s, "日", "时", SetVoicei.SentenceItem_Point);
		addTimeSeg(s, "时", "分", SetVoicei.SentenceItem_Fen);
		addTimeSeg(s, "分", "秒", SetVoicei.SentenceItem_Miao);
		sentence[sentenceCharIdx] = 0;
	}
	
	private void addByteToSentence(byte voiceiCode)
	{
		this.sentence[sentenceCharIdx] = voiceiCode;
		sentenceCharIdx ++;
	}

	public String overview()
	{
		return Wftool.overviewObjectFields(this, "*", "    ", "; ", false, null) +
		 " sentence = " +
		 Toolfunc.listByteArray(this.sentence, true);
	}
	
	private void addTimeSeg(String timeText, String lastUnit, String myUnit, byte unitVoiceIdx)
	{
		String num = Toolfunc.getSubstringByUnit(timeText, lastUnit, myUnit);
		// A fresh buffer is used for each field; copying stops at its first 0 byte.
		byte[] buf = new byte[200];
		if(num.length() != 0) {
			double f = Numtool.parseDouble(num, 0.0);
			this.twApi.makeSentence(f, buf);
			for(int i = 0; i < buf.length; i ++) {
				if(buf[i] == SetVoicei.SentenceItem_D100 && i > 0)
					buf[i - 1] = SetVoicei.getToggledToneChar(buf[i - 1]);
			}
			
			for(byte b : buf) {
				if(b == 0) break;
				this.addByteToSentence(b);
			}
			this.addByteToSentence(unitVoiceIdx);
		}
	}
	
	/** 修正语音文件的全路径名（支持${PlayHome}、${RecHome}参数），
	 */
	public static String parseRealFileName(String localExp, char dirType)
	{
		// Paths containing '$' have ${PlayHome} and ${RecHome} replaced, and separators are
		// converted to the OS form only when voice files are not remote.
		if(localExp.contains("$")) {// 完整的路径
			String fn = localExp.replace("${PlayHome}", cfgBean.getDefPlayDir_NoSepaEnd())
			  .replace("${RecHome}", cfgBean.getDefRecDir_NoSepaEnd());
			return cfgBean.isVoiceIsOnRemote() ? fn : Filetool.getOsSepaPath(fn);
		}
		else if(localExp.contains("/") || localExp.contains("\\")) // 完整的路径
		   return localExp;
		else { // 非完整的路径
			// A bare name goes under the record directory for 'r' or 'R' and under the play
			// directory otherwise, so "a.v" becomes the play directory, a separator, then "a.v".
			switch(dirType) {
				case 'r' : 
				case 'R' : return cfgBean.getDefRecDir_NoSepaEnd() + File.separator + localExp;
				default: return cfgBean.getDefPlayDir_NoSepaEnd() + File.separator + localExp;
			}
		}
	}

	@Override
	public String toString()
	{
		return "VoiceItem{" + "itemType=" + itemType + ", filename=" + filename + ", sentence=" + sentence.length + '}';
	}
	
}
