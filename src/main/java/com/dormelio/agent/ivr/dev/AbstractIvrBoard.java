/*
 * Holds one board's settings (name, device type, card type, number, signalling, enabled flag and a
 * shared voice device) and builds a voice device for each channel by reflection. getChannelDevice
 * uses the class given to setDeviceClass, calls its constructor that takes an IvrChannelRuntime,
 * and links the new device back to this board. isChannelInstalled checks a channel against the
 * card type and against installedChannels. installedChannels starts at 0 and has no setter here,
 * so until something else raises it no channel counts as installed. finishStart and
 * isPureSoftChangeMode are do-nothing or false defaults that subclasses may override.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.lang.reflect.Constructor;

public abstract class AbstractIvrBoard implements I_IvrBoard {
    protected static Log log = LogFactory.getLog();
    private String boardName;
    private String devtype;
    private String cardtype;
    private int boardNo;
    private String signalling; //信令方式

    protected int installedChannels = 0;  //实际当前板上使用的通道数

    private boolean enabled;
    private I_VoiceDevice voiceDevice;

    /**
     * Null until setDeviceClass is called; while it is null, getChannelDevice returns null without
     * logging.
     */
    Class deviceClass;

    public String overview() {
        return Wftool.overviewObjectFields(this, "*", "    ", "; ", false, null);
    }

    @Override
    public boolean isChannelInstalled(String cardtype, int chno) {
        // The cardtype argument must not be null, because equals is called on it. The valid range
        // is 0 up to installedChannels - 1; with 30 installed channels, chno 29 passes and chno 30
        // fails.
        if (cardtype.equals(this.getCardtype())
                && chno >= 0 && chno < this.getInstalledChannels()) {
            return true;
        }
        return false;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getDevtype() {
        return devtype;
    }

    public void setDeviceClass(Class deviceClass) {
        this.deviceClass = deviceClass;
    }

    public I_VoiceDevice getChannelDevice(IvrChannelRuntime ch) {
        if (deviceClass == null) {
            return null;
        }

        try {
            // getConstructor finds only public constructors, so the device class needs a public
            // constructor whose single parameter is IvrChannelRuntime. Otherwise an exception is
            // thrown here, it is logged below, and the method returns null.
            Constructor c = deviceClass.getConstructor(IvrChannelRuntime.class);
            I_VoiceDevice dev = (I_VoiceDevice) c.newInstance(ch);
            // The device is wired to this board before the caller receives it, so the device can
            // reach its board from its first use.
            dev.setIvrBoard(this);

            return dev;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }

        return null;
    }

    public void setDevtype(String devtype) {
        this.devtype = devtype;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public int getBoardNo() {
        return boardNo;
    }

    public void setBoardNo(int boardNo) {
        this.boardNo = boardNo;
    }

    public String getSignalling() {
        return signalling;
    }

    public void setSignalling(String signalling) {
        this.signalling = signalling;
    }

    public int getInstalledChannels() {
        return installedChannels;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public I_VoiceDevice getVoiceDevice() {
        return voiceDevice;
    }

    public void setVoiceDevice(I_VoiceDevice voiceDevice) {
        this.voiceDevice = voiceDevice;
    }

    /**
     * Empty hook, run once the board has started; boards that need a final step override it.
     */
    public void finishStart() {
    }

    public boolean isPureSoftChangeMode() {
        return false;
    }
}
