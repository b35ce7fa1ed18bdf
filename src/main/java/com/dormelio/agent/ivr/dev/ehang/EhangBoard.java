/*
 * Drives the Ehang board through the shared EhangApi instance: load() restarts the board, records
 * its channel count and registers prompt files, and unload() disables it. Each prompt file is
 * appended to the board's prompt store under the number of a SetVoicei sentence item, with alias
 * "S" plus that number, using a path built from the configured default play directory. The card
 * reports itself as an extension card and not a PCM card.
 */
package com.dormelio.agent.ivr.dev.ehang;

import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.voice.SetVoicei;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Toolfunc;

public class EhangBoard extends AbstractIvrBoard {

    public final EhangApi api = EhangApi.getInst();
    private SetVoicei setVoicei;

    /**
     * Disables the board, waits 500 ms and enables it, then reads the board and channel counts into
     * installedChannels before loading prompt files. A prompt file that fails to load is only
     * logged and does not make load() fail.
     */
    @Override
    public Ret load() {
        // The result is discarded; loadIndexData calls getConfig again to get the play directory.
        IvrConfig.getConfig();

        api.MddSys_DisableBoard();
        Toolfunc.sleep(500);
        int nIsSsmStartCtiOK = api.MddSys_EnableBoard();
        // Any nonzero result is a failure: the message from getLastErrMsg is logged as fatal and
        // returned in the Ret, and no prompt file is loaded.
        if (0 != nIsSsmStartCtiOK) {
            String msg = api.getLastErrMsg();
            String errText = String.format("MddSys_EnableBoard error: %d, %s", nIsSsmStartCtiOK, msg);
            log.fatal(errText);
            return Ret.getFailureRet(errText);
        }

        // maxUsableBoard is only logged, while installedChannels is the inherited AbstractIvrBoard
        // field, assigned here and nowhere else in this class.
        int maxUsableBoard = api.MddSys_GetMaxUsableBoard();
        installedChannels = api.MddSys_GetMaxCh();
        log.info("maxUsableBoard:%d, installedChannels:%d", maxUsableBoard, installedChannels);

        loadIndexFiles();
        return Ret.getSuccessRet();
    }

    /**
     * Returns success whatever MddSys_DisableBoard returns.
     */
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

    /**
     * @return the setVoicei
     */
    public SetVoicei getSetVoicei() {
        return setVoicei;
    }

    private void loadIndexData(int seg, String fileName) {
        // For seg 5 the alias is "S5", so each segment gets a distinct alias derived from its
        // number.
        String alias = "S" + seg;
        // The file name is appended to the default play directory, and the combined path is passed
        // through Filetool.fixStartPath before use.
        String fn = Filetool.fixStartPath(IvrConfig.getConfig().getCfgBean().getDefPlayDir_sepaEnd() + fileName);

        // getBytes() encodes the alias and path in the platform default charset, which matters for
        // non-ASCII directory names.
        int ret = api.MddVox_AppendDataToPromt(seg, alias.getBytes(), 6, fn.getBytes(), 0L, -1L);
        if (SGlobal.debugLogEnable) {
            log.debug("SsmLoadIndexData:seg=%d, alias=%s, file=%s, ret=%d",
                    seg, alias, fn, ret);
        }
        // Only -1 is treated as failure and logged with the last error message. Other return
        // values, including other negatives, pass silently.
        if (ret==-1) {
            log.error(api.getLastErrMsg());
        }
    }

    private void loadIndexFiles() {
        // Each call stands alone: a failing file is logged and the remaining files still load.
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
        // From here on the file names no longer follow the item names, so SentenceItem_D10 loads
        // Shi.v; each item and file pair is fixed only by these lines.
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
