/*
 * Brings up the PCM board through the shared native API singleton. load checks the installed
 * channel count, initialises the board, sets the call-out parameters and builds a SetVoicei bound
 * to the same API. unload disables the board. getSetVoicei returns null until load has got past
 * the channel check.
 */
package com.dormelio.agent.ivr.dev.tw.twa.pcm;

import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.voice.SetVoicei;
import com.dormelio.api.pub.Ret;

public class TwA_PcmBoard extends AbstractIvrBoard {

    public final TwA_PcmApi api;
    private SetVoicei setVoicei;

    public TwA_PcmBoard() {
        api = TwA_PcmApi.getInst();
    }

    @Override
    public Ret load() {
        // installedChannels is inherited from the base board. A count of zero or less is a
        // failure: the native last error is reported, and initialisation and parameter setup are
        // skipped.
        installedChannels = api.PCM7_Installed();

        if (installedChannels <= 0) {
            int error = api.PCM7_GetLastError();
            Ret ret = Ret.getFailureRet("PCM7_Installed error. return value: " + installedChannels + "\n" + "last error: " + error);
            log.error(ret.getInfoString());
            return ret;
        } //end if //
        api.PCM7_Initialize();

        // A nonzero last error after the call-out parameter setup is only logged as fatal, and
        // load still returns success.
        api.PCM7_CallOutPara((char) 1, (char) 0x18, (long) 0, (char) 0);
        log.info("PCM7_CallOutPara( (char) 1, (char) 0x18, (long) 0, (char) 0);");
        int error = api.PCM7_GetLastError();
        if (error != 0) {
            log.fatal("PCM7_GetLastError  value: " + error);
        } //end if //

        setVoicei = new SetVoicei(api);

        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        api.PCM7_Disable();
        log.info("PCM7_Disable()");

        return Ret.getSuccessRet();
    }

    @Override
    public String getCardType() {
        return getCardtype();
    }

    @Override
    public boolean isPcmCard() {
        return true;
    }

    @Override
    public boolean isExtensionCard() {
        return false;
    }

    public SetVoicei getSetVoicei() {
        return setVoicei;
    }

}
