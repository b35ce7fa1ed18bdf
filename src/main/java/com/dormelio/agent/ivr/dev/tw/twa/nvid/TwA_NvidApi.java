/*
 * Exposes the native entry points of the twa_nvid_javaapi library as instance methods of one
 * lazily created shared object. The first getInst call creates the instance and loads the library.
 * Each native method is then bound by the JVM to a matching symbol in that library when it is
 * first invoked. A load failure is only logged, so callers still receive the instance, and any
 * native call on it then throws UnsatisfiedLinkError. The two I_TwSentence methods forward their
 * arguments unchanged to TV_SetVoicei and TV_MakeSentence.
 */
package com.dormelio.agent.ivr.dev.tw.twa.nvid;

import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.tools.log.LogFactory;

/**
 * TW-A TW-VID API
 */
public class TwA_NvidApi implements I_TwSentence
{
    /**
     * Shared instance; it stays null until the first getInst call and is never reset afterwards.
     */
    private static TwA_NvidApi inst = null;

    /**
     * Returns the same object on every call after the first; the library load is attempted only
     * while creating that object.
     */
    public static TwA_NvidApi getInst()
    {
        if (inst == null)
        {
            // The instance is assigned before the load is attempted, so it is returned even if
            // loading fails, and later calls never retry the load because inst is no longer null.
            inst = new TwA_NvidApi();
            try
            {
                // The JVM maps the bare name to a platform file name, for example
                // libtwa_nvid_javaapi.so on Linux or twa_nvid_javaapi.dll on Windows, and searches
                // java.library.path for it.
                System.loadLibrary("twa_nvid_javaapi");
            } catch (Exception | UnsatisfiedLinkError ex)
            {
                // UnsatisfiedLinkError is an Error rather than an Exception, which is why the
                // catch names it separately; it is logged with its stack trace and not rethrown.
                LogFactory.getLog().error(ex.getMessage(), ex);
            }
        }
        return inst;
    }

//<editor-fold defaultstate="collapsed" desc="TW-VID API">
    public native int TV_Installed();

    /**
     * Native declarations have no Java body; the JVM resolves each one against the loaded library
     * on its first call and throws UnsatisfiedLinkError if no symbol matches.
     */
    public native int TV_Initialize();

    public native void TV_Disable();

    public native int TV_ChannelType (int Channel);

    public native int TV_OffHookDetect (int Channel);

    public native int TV_RingDetect (int Channel);

    public native void TV_HangUpCtrl (int Channel);

    public native void TV_OffHookCtrl (int Channel);

    public native void TV_RingCtrl (int Channel);

    public native void TV_PowerCtrl (int Channel);

    public native void TV_CompressRatio (int Ratio);

    /**
     * Each buffer is passed together with an explicit length, so the length argument, not
     * Buffer.length, is what the native side receives as the size.
     */
    public native long TV_StartRecord (int Channel, byte[] Buffer,
            int BufferLength);

    public native long TV_StopRecord (int Channel);

    public native long TV_RecordRest (int Channel);

    public native long TV_StartPlay (int Channel, byte[] Buffer,
            int BufferLength);

    public native long TV_StopPlay (int Channel);

    public native long TV_PlayRest (int Channel);

    public native int TV_StartDial (int Channel, byte[] DialString);

    public native int TV_StopDial (int Channel);

    public native int TV_DialRest (int Channel);

    public native int TV_ReceiveCallingID (int Channel, byte[] Buffer,
            int BufferLength);

    public native void TV_FlushDTMF (int Channel);

    public native int TV_GetDTMFChar (int Channel);

    public native char TV_GetDTMFStr (int Channel);

    public native void TV_StartTimer (int Channel, long ElapsedLimit);

    public native long TV_TimerElapsed (int Channel);

    /**
     * The int arrays are passed as references, so any values the native side stores into Periods
     * and HistDur are visible to the caller after the call returns.
     */
    public native int TV_CheckSignal (int Channel, int[] Periods,
            int[] HistDur);

    /**
     * Periods and Duration are likewise passed by reference, so values written natively are
     * visible to the caller.
     */
    public native int TV_CheckOffHook (int Channel, int[] Periods,
            int[] Duration);

    public native int TV_ListenerOffHook (int Channel);

    public native void TV_ConnectChannels (int Channel1, int Channel2);

    public native void TV_DisconnectChannels (int Channel1, int Channel2);

    public native void TV_ConnectTo (int Channel, int BusNum);

    public native void TV_Disconnect (int Channel);

    public native void TV_Connect3 (int Channel1, int Channel2, int Channel3);

    public native void TV_Disconnect3 (int Channel1, int Channel2, int Channel3);

    public native void TV_GenerateSignal (int ChannelA, int ChannelB);

    public native void TV_GenerateRing (int Channel);

    public native long TV_StartRecordFile (int Channel, String FileName,
            long RecBegin, long RecEnd);

    public native long TV_RecordFileRest (int Channel);

    public native long TV_StopRecordFile (int Channel);

    /**
     * Unlike the file methods that take a String name, this one takes the file name as raw bytes,
     * so the caller chooses the character encoding.
     */
    public native int TV_TruncateFile (byte[] FileName, long Length);

    public native long TV_StartPlayFile (int Channel, String FileName,
            long PlayBegin, long PlayEnd);

    public native long TV_PlayFileRest (int Channel);

    public native long TV_StopPlayFile (int Channel);

    /**
     * The byte array is passed by reference, so any bytes written natively into Voi remain in the
     * caller's array.
     */
    public native void TV_MakeSentence (double num, byte[] Voi);

    public native long TV_StartPlaySentence (int Channel, byte[] Voi);

    public native long TV_PlaySentenceRest (int Channel);

    public native void TV_GetSerial (byte[] serial);

    public native void TV_StartMonitor (int mChannel);

    public native int TV_MonitorOffHook(int channel, int fromWhere);

    public native int TV_MonitorBusy(int channel, int SuspendTime, int SuspendCount);

    public native void TV_SetSignalParam (int busy1fmax, int busy1fi,
            int busy1tmax, int busy2fmax, int busy2fc);

    public native void TV_SetSignalLevel (int DTMFLevel);

    public native void TV_SetChannelMode (int Channel, int Status);

    public native void TV_SetDTMFSendSpeed (int Channel, int Speed);

    public native void TV_SetVoi (int Drive,int BaseLength);

    public native void TV_SetSendMode (int Offset,int SendMode);

    public native int TV_SetFaxPort (int Channel);

    public native int TV_SetConfPort (int Channel, int Port);

    public native int TV_SetConfPort2 (int Channel, int Port);

    public native int TV_AttachConf (int Channel, int port);

    public native int TV_AttachFax (int Channel, int Port);

    public native int TV_AttachTwpcm (int Channel);

    public native void TV_ConnectToTW8VID (int Bus, int VID, int Group,
            int VocChannel, int VocSlot);

    public native int TV_OcDetect (int obSlot);

    public native int TV_SetOcTime (int Milliseconds);

    public native int TV_SetOcInterval (int QtyTimes, int Milliseconds);

    public native void TV_SetVoicei (int Flag, byte[] Voicei);

    public native int TV_GetLastError ();

    public native int TV_SetVos (int a);

    public native int TV_SetAmp (int a);

    public native int TV_GetAdapterBuffer(int Channel,byte[] buffer,int length);

    public native int TV_SetAdapterParam(int Channel,int testnum);

    public native int TV_SetChannelFreq(int Channel,int Freq);

    /**
     * The parameters match TV_StartRecord, but this is a separate native symbol with its own
     * binding.
     */
    public native long TV_StartRecord2(int Channel,byte[] Buffer,int BufferLength);

    public native int TDV_RecordGet(int Channel,byte[] Buffer);

    public native int TDV_SetCellSize(int cellsize);

    public native int TDV_StartRecord(int Channel);

    public native int TDV_StopRecord(int Channel);

    public native int TDV_StartPlay(int Channel);

    public native int TDV_StopPlay(int Channel);

    public native int TDV_PlayPut(int Channel,byte[] Buffer);

    public native int TDV_PlayMPut(int Channel,byte[] Buffer,int cellno);

    public native int TDV_PlayMGet(int Channel,byte[] Buffer,int cellno);

    public native int TDV_PlayClear(int Channel);

    public native int TDV_SetCellTotal(int total);

    public native int TDV_SetRPSize(int size);

    public native int TDV_RecordSize(int Channel);

    public native int TDV_PlayFreeSize(int Channel);

    public native int TDV_PlaySize(int Channel);

    public native int TV_AttachTwpcmEx7(int ChannelA,int ChannelB);

    public native void TV_SetWatchdog();

    /**
     * Recording and playback each come in three groups of start, rest and stop calls, one for
     * buffers, one for files and one for wave files, and each group is bound to its own native
     * symbols.
     */
    public native long TV_StartRecordWaveFile(int Channel,String FileName);

    public native long TV_RecordWaveFileRest(int Channel);

    public native long TV_StopRecordWaveFile(int Channel);

    public native long TV_StartPlayWaveFile(int Channel,String FileName);

    public native long TV_PlayWaveFileRest(int Channel);

    public native long TV_StopPlayWaveFile(int Channel);

    public native long TV_DStartRecordWaveFile(int channel,int type,String filename);

    public native long TV_DRecordWaveFileRest(int Channel);

    public native long TV_DStopRecordWaveFile(int channel);

    public native long TV_DStartRecordFile(int channel,int type,String filename);

    public native long TV_DRecordFileRest(int channel);

    public native long TV_DStopRecordFile(int channel);

    public native void TV_SendCID_Ring(int channel,int cadence,byte[] caller_id);

    public native void TWC_VidJoinDigGroup(int vid,int dig);

    public native void TWC_VidQuitDigGroup(int vid,int dig);

    public native int TV_GetLineVoltage(int channel);

//</editor-fold>

    @Override
    public void setVoicei(int channel, byte[] data)
    {
        // The interface's channel argument is passed as the Flag parameter of TV_SetVoicei.
        TV_SetVoicei (channel, data);
    }

    @Override
    public void makeSentence(double Number, byte[] pchString)
    {
        // Both arguments are forwarded unchanged, so whatever the native side does with pchString
        // is seen through the caller's array.
        TV_MakeSentence (Number, pchString);
    }

}
