/*
 * Runs a Donjin 16a card as an extension-type IVR board through the shared native API instance.
 * load brings up the driver and the card, then starts a thread running run, which feeds the driver
 * every 10 milliseconds while the application runs. unload disables the card and frees the driver.
 */
package com.dormelio.agent.ivr.dev.dj.dj16a;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.voice.SetVoicei;
import com.dormelio.api.pub.Ret;

public class Donjin_16aBoard extends AbstractIvrBoard implements Runnable {
    public final Donjin_16aApi api = Donjin_16aApi.getInst();
    private SetVoicei setVoicei;

    @Override
    public Ret load() {
        int error=0;
        long l = api.LoadDRV();
        if ( l != 0) {
            log.error("LoadDRV=%d", l);
            return Ret.getFailureRet("LoadDRV="+l);
        }
        this.installedChannels = api.CheckValidCh();
        if(installedChannels<=0){
            log.fatal("CheckValidCh error. return value: "+installedChannels+"\nlast error: "+error);
            return Ret.getFailureRet("");
        }
        // The card is enabled for exactly the channel count the driver reported.
        l = api.EnableCard(installedChannels, 8192);
        if(l!=0){
            log.error("EnableCard error. return value: "+l);
            return Ret.getFailureRet("EnableCard="+l);
        }
        api.Sig_Init(0);

        // Started only after every earlier step succeeded; each successful load call starts
        // another thread.
        Thread t = new Thread(this);
        t.start();
        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        api.DisableCard();
        api.FreeDRV();
        log.info("FreeDRV()");

        return Ret.getSuccessRet();
    }

    @Override
    public String getCardType(){
        return this.getCardtype();
    }

    @Override
    public boolean isPcmCard() {
        return false;
    }

    @Override
    public boolean isExtensionCard(){
        return true;
    }

    public SetVoicei getSetVoicei() {
        return setVoicei;
    }

    @Override
    public void run() {
        IVR app = IVR.getApp();
        // With no application the thread ends at once, and the driver is never fed.
        if(app==null){
            return;
        }
        // The loop ends only when the application stops running; an interrupt is swallowed and the
        // loop goes on.
        while(app.isRunning()) {
            api.FeedSigFunc();
            api.PUSH_PLAY();
            try {
                Thread.sleep(10);
            }catch(InterruptedException ex){}
        }
    }
}
