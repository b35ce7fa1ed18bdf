/*
 * Presents a modem as an IVR board that reports itself as an extension card and not a PCM card;
 * load sets the installed channel count to 32 and, like unload, always reports success. A static
 * table maps the error codes -1 and 0 to messages, and getErrInfo falls back to a text naming the
 * code.
 */
package com.dormelio.agent.ivr.dev.modem;

import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.api.pub.Ret;

import java.util.HashMap;

/**
 * Modem 作为IVR卡
 */
public class ModemIvrCard extends AbstractIvrBoard {

    //创建名与代码的映射对照表
    final static HashMap errorInfoMap = new HashMap();



    static {
        errorInfoMap.put(-1, "DRIVER TW8VID 驱动没有起来");
        errorInfoMap.put(0, "OK 没有错误");
    }



    public static String getErrInfo(int errCode) {
        // The int argument is boxed to an Integer, which matches the Integer keys stored in the
        // static block.
        String s = (String) errorInfoMap.get(errCode);
        if(s != null )
            return s;

        return "undefined code:" + errCode ;
    }


    /**
     * 加卡
     *
     * @return ok 加卡成功
     */
    @Override
    public Ret load() {

        installedChannels = 32;

        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        return Ret.getSuccessRet();
    }


    @Override
    public String getCardType() {
        return this.getCardtype();
    }



    @Override
    public boolean isPcmCard() {
        return false;
    }

    @Override
    public boolean isExtensionCard() {
        return true;
    }


}
