/*
 * Board adapter for the native API. load first requires a positive installed-channel count, then
 * initializes the API, sets two timing parameters, builds a SetVoicei helper and starts a thread
 * that calls TV_SetWatchdog about every 100 ms while the IVR app is running. unload calls
 * TV_Disable.
 */
package com.dormelio.agent.ivr.dev.tw.twa.nvid;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.voice.SetVoicei;
import com.dormelio.api.pub.Ret;

/**
 * TWA_NVID板卡
 */
public class TwA_NvidBoard extends AbstractIvrBoard {
    /**
     * Same shared native API object that every other getInst caller receives.
     */
    public final TwA_NvidApi api = TwA_NvidApi.getInst();
    private SetVoicei setVoicei;

    /**
     * 加载板卡，初始化
     */
    @Override
    public Ret load() {
        //初始化
        installedChannels = api.TV_Installed();
        // A count of zero or less ends load before TV_Initialize is called, so setVoicei stays
        // null and no watchdog thread is started.
        if (getInstalledChannels() <= 0) {
            final int error = api.TV_GetLastError();
            log.fatal("TV_Installed error. return value: " + getInstalledChannels() + "\nlast error: " + error);
            return Ret.getFailureRet("");// 返回错误
        }
        api.TV_Initialize();
        api.TV_SetOcTime(100);
        api.TV_SetOcInterval(80, 500);
        // A nonzero last error after setup is only logged, and load still reports success.
        int error = api.TV_GetLastError();
        if (error != 0) {
            log.fatal("TV_GetLastError  value: " + error);
        }

        setVoicei = new SetVoicei(api);

        //看门线程
        final Thread t = new Thread() {

            @Override
            public void run() {
                IVR app = IVR.getApp();
                // The loop ends only once the app stops running; an interrupt is swallowed and the
                // loop continues.
                while (app.isRunning()) {
                    try {
                        sleep(100L);
                        api.TV_SetWatchdog();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        };
        t.start();
        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        api.TV_Disable();
        log.info("TV_Disable()");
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
     * Returns null until a successful load has built the helper.
     */
    public SetVoicei getSetVoicei() {
        return setVoicei;
    }
}
