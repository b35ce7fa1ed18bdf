/*
 * Loads and unloads a Synway board through the SynwayApi singleton. load closes any earlier CTI
 * session, pauses, starts CTI with the two configured file names, logs the board and channel
 * counts, keeps the channel count in installedChannels, then registers one voice index file per
 * SetVoicei sentence item; unload only closes CTI. The board reports itself as an extension card
 * and not a PCM card.
 */
package com.dormelio.agent.ivr.dev.synway;

import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.voice.SetVoicei;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Toolfunc;

public class SynwayBoard extends AbstractIvrBoard {
    public final SynwayApi api = SynwayApi.getInst();

    @Override
    public Ret load() {
        IvrConfig cfg = IvrConfig.getConfig();

        // Closing first lets load run again on a live session; it then pauses 500 ms before
        // restarting.
        api.SsmCloseCti();
        Toolfunc.sleep(500);

        int nIsSsmStartCtiOK = api.SsmStartCti(cfg.getCfgBean().getSynwayCfgFileName().getBytes(),
                cfg.getCfgBean().getSynwayIndexCfgFileName().getBytes());
        // Any non-zero return is a failure: the driver message is read into a 300-byte buffer,
        // decoded with the platform charset, trimmed of trailing zero bytes, returned, and no
        // index files are loaded.
        if (nIsSsmStartCtiOK != 0) {
            byte[] szErrMsgBuf = new byte[300];
            api.SsmGetLastErrMsg(szErrMsgBuf); // 当失败时，调用此函数来获取错误信息。
            String errMsg = String.format("SsmStartCti error: %d, %s", nIsSsmStartCtiOK, new String(szErrMsgBuf).trim());
            log.fatal(errMsg);
            return Ret.getFailureRet(errMsg);
        }
        int maxUsableBoard = api.SsmGetMaxUsableBoard();
        int maxCfgBoard = api.SsmGetMaxCfgBoard();
        // Only the channel count is kept; the two board counts are logged but not stored.
        installedChannels = api.SsmGetMaxCh();
        log.info("maxUsableBoard:%d, maxCfgBoard:%d,installedChannels:%d", maxUsableBoard, maxCfgBoard,
                installedChannels);
        loadIndexFiles();
        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        api.SsmCloseCti();
        log.info("SsmCloseCti()");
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

    /**
     * Registers one voice file under segment number seg with alias "S" plus seg, so seg 3 gives
     * "S3"; the path is the default play directory joined with name. A -1 return is logged and
     * otherwise ignored, so a missing file does not stop the load.
     */
    private void loadIndexData(int seg, String name) {
        String alias = "S" + seg;
        String path = Filetool.fixStartPath(IvrConfig.getConfig().getCfgBean().getDefPlayDir_sepaEnd() + name);
        int ret = api.SsmLoadIndexData(seg, alias.getBytes(), 6, path.getBytes(), 0, -1);
        if (SGlobal.debugLogEnable) {
            log.debug("SsmLoadIndexData:seg=%d, alias=%s, file=%s, ret=%d", seg, alias, path, ret);
        }
        if (ret == -1) { // 出错
            log.error(api.getLastErrMsg());
        }
    }

    /**
     * Each call stands alone, so a failed file does not skip later ones; the D10, D100, D1000 and
     * D10000 items use Shi.v, Bai.v, Qian.v and Wan.v.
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
