/*
 * Brings the Medou board up and down for the IVR. load disables the board, waits, enables it with
 * two configured file names, records the installed channel count and then appends a fixed set of
 * prompt files. Each file is registered under its SetVoicei segment number: digits, units, money
 * and date words. unload only disables the board, and the board reports itself as an extension
 * card rather than a PCM card.
 */
package com.dormelio.agent.ivr.dev.medou;

import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.voice.SetVoicei;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Toolfunc;

public class MedouBoard extends AbstractIvrBoard {
	public final MedouApi api = MedouApi.getInst();

	private SetVoicei setVoicei;

	@Override
	public Ret load() {
		IvrConfig cfg = IvrConfig.getConfig();

		// Disabling first and pausing 500 ms means enable is issued against a disabled board, even
		// when load runs a second time.
		api.MddSys_DisableBoard();
		Toolfunc.sleep(500);

		// File names go over as bytes in the platform default charset. Any non-zero result counts
		// as failure, and load returns before installedChannels is updated or any prompt is
		// loaded.
		int nIsSsmStartCtiOK = api.MddSys_EnableBoardEx(cfg.getCfgBean().getMedouCfgFileName().getBytes(), cfg.getCfgBean().getMedouIndexCfgFileName().getBytes());
		if (nIsSsmStartCtiOK != 0) {
			String msg = api.getLastErrMsg();
			String s = String.format("MddSys_EnableBoard error: %d, %s", nIsSsmStartCtiOK, msg);
			log.fatal(s);
			return Ret.getFailureRet(s);
		}

		int maxUsableBoard = api.MddSys_GetMaxUsableBoard();
		installedChannels = api.MddSys_GetMaxCh();
		log.info("maxUsableBoard:%d, installedChannels:%d", maxUsableBoard, installedChannels);

		loadIndexFiles();
		return Ret.getSuccessRet();
	}

	@Override
	public Ret unload() {
		api.MddSys_DisableBoard();
		log.info("MddSys_DisableBoard()");
		return Ret.getSuccessRet();
	}

	@Override
	public String getCardType() {
		return getCardtype();
	}


	@Override
	public boolean isPcmCard() {
		return false;
	}

	@Override
	public boolean isExtensionCard() {
		return true;
	}

	public SetVoicei getSetVoicei() {
		return setVoicei;
	}

	/**
	 * Builds the alias "S" plus the segment, so segment 3 gives "S3", and a path under the default
	 * play directory. A -1 result only logs the board's last error, so one bad file does not stop
	 * the remaining segments.
	 */
	private void loadIndexData(int seg, String fileName) {
		String alias = "S" + seg;
		String fn = Filetool.fixStartPath(IvrConfig.getConfig().getCfgBean().getDefPlayDir_sepaEnd() + fileName);

		int ret = api.MddVox_AppendDataToPromt(seg, alias.getBytes(), 6, fn.getBytes(), 0L, -1L);
		if (SGlobal.debugLogEnable) {
			log.debug("SsmLoadIndexData:seg=%d, alias=%s, file=%s, ret=%d", seg, alias, fn, ret);
		}
		if (ret == -1) {
			log.error(api.getLastErrMsg());
		}
	}

	/**
	 * 加载放音索引
	 */
	private void loadIndexFiles() {
		loadIndexData(SetVoicei.SentenceItem_D0, "D0.v");
		loadIndexData(SetVoicei.SentenceItem_D1, "D1.v");
		loadIndexData(SetVoicei.SentenceItem_D2, "D2.v");
		loadIndexData(SetVoicei.SentenceItem_D3, "D3.v");
		loadIndexData(SetVoicei.SentenceItem_D4, "D4.v");
		loadIndexData(SetVoicei.SentenceItem_D5, "D5.v");
		loadIndexData(SetVoicei.SentenceItem_D6, "D6.v");
		loadIndexData(SetVoicei.SentenceItem_D7, "D7.v");
		loadIndexData(SetVoicei.SentenceItem_D8, "D8.v");
		loadIndexData(SetVoicei.SentenceItem_D9, "D9.v");
		loadIndexData(SetVoicei.SentenceItem_D10, "Shi.v");
		loadIndexData(SetVoicei.SentenceItem_D100, "Bai.v");
		loadIndexData(SetVoicei.SentenceItem_D1000, "Qian.v");
		loadIndexData(SetVoicei.SentenceItem_D10000, "Wan.v");
		loadIndexData(SetVoicei.SentenceItem_Yao, "Yao.v");
		loadIndexData(SetVoicei.SentenceItem_Yuan, "Yuan.v");
		loadIndexData(SetVoicei.SentenceItem_Negative, "Negative.v");
		loadIndexData(SetVoicei.SentenceItem_Jiao, "Jiao.v");
		loadIndexData(SetVoicei.SentenceItem_Fen, "Fen.v");
		loadIndexData(SetVoicei.SentenceItem_Year, "Year.v");
		loadIndexData(SetVoicei.SentenceItem_Month, "Month.v");
		loadIndexData(SetVoicei.SentenceItem_Day, "Day.v");
		loadIndexData(SetVoicei.SentenceItem_Start_Date, "StartDate.v");
		loadIndexData(SetVoicei.SentenceItem_End_Date, "EndDate.v");
		loadIndexData(SetVoicei.SentenceItem_Dian, "Dian.v");
		loadIndexData(SetVoicei.SentenceItem_Miao, "Miao.v");
		loadIndexData(SetVoicei.SentenceItem_Wu, "Wu.v");
		loadIndexData(SetVoicei.SentenceItem_Jiu, "Jiu.v");
		loadIndexData(SetVoicei.SentenceItem_Point, "Point.v");
	}
}
