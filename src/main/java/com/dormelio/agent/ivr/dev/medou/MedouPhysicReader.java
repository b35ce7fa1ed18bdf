/*
 * Scans the installed Medou hardware and builds IVR configuration records from it: one board, one
 * channel for each hardware channel of a known type, and one channel group for each channel kind.
 * getAllPhysicChannels needs a saved host runtime. It disables the board and re-enables it with
 * two configured file names, then reads the channel count and each channel's type and passes them
 * to getIvrChannelByMedou. That helper adds to the inherited lists and name and group maps, and
 * these collections are returned together inside the success result. Any exception becomes a
 * failure result carrying the exception text.
 */
package com.dormelio.agent.ivr.dev.medou;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MEDOU版的物理读取器
 */
public class MedouPhysicReader extends AbstractPhysicReader {


    @Override
    public SRDU getAllPhysicChannels() {
        MedouApi api = MedouApi.getInst();
        try {


            IVR    app = IVR.getApp();
            IvrHostRt hrt = app.getWS().getMyIvrHostRt();
            // The host id from this runtime is stamped on every channel and group, so a scan
            // without a saved host stops here.
            if (hrt == null)
                return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");


            IvrConfig cfg = IvrConfig.getConfig();

            // The board is disabled and given half a second before the enable below, so each scan
            // re-enables it with the current config file names.
            api.MddSys_DisableBoard();
            Toolfunc.sleep(500);
            IvrBoard ivrBoard = new IvrBoard(super.getNextBoardId(), "MedouBoard", "voiceDevice", "extension", MedouBoard.class.getName(), MedouDevice.class.getName(), true);
            // Call Medou brd enable
            int mddEnableOK = api.MddSys_EnableBoardEx(cfg.getCfgBean().getMedouCfgFileName().getBytes(),cfg.getCfgBean().getMedouIndexCfgFileName().getBytes());
            // Only a negative return counts as failure; zero and positive values mean the board is
            // enabled.
            if (mddEnableOK < 0) {
                String s = String.format("MddSys_EnableBoard:%d, getLastErrMsg:%s", mddEnableOK, api.getLastErrMsg());
                log.error(s);
                return SRDU.getFailureRDU(s);
            }

            // 返回 >=0 的值, 表示enable ok啦
            // 获得通道数
            int channels = api.MddSys_GetMaxCh();

            // The board is added only after a successful enable, and every channel below is tied
            // to this one board.
            boards.add(ivrBoard);
            // Channel numbers run from 0 to channels-1, so a zero count yields a board with no
            // channels.
            for (int chno = 0; chno < channels; chno++) {
                // 获得通道类型
                // 0-ch_pri 1-ch_e1 2-ch_cas 3-ch_tup 4-ch_isup 5-ch_sip X-ch_dss1 6-ch_fxo 7-ch_fxs 8-ch_record 9-ch_none
                int chtype = api.MddChl_GetType(chno);

                // The return value is not needed here, because the helper already adds each
                // channel it builds to channelPojos.
                getIvrChannelByMedou(chno, chtype, ivrBoard.getBoardId(), hrt.getPojo().getIvrHostId());

            }

            SRDU rdu = SRDU.getSuccessRDU();
            // Callers read this array by position: boards, channels, channel groups, channel
            // parameters, then group parameters.
            rdu.setRetObject(new Object[]{boards, channelPojos, channelGroupPojos, channelParaPojos,channelGroupParas});
            return rdu;

        } catch (Exception ex) {
            // An IllegalStateException from the address lookup also ends here, so the whole scan
            // reports failure.
            return SRDU.getFailureRDU(ex.toString());
        }

    }

    /**
     * 根据 medou 通道的类型, 构造一个 ivr channel pojo
     * @param chno id
     * @param chtype 类型
     * @param boardid 板卡id
     * @param hostid 主机id
     * @return ivr 通道, 未知类型时为 null
     */
    private IvrChannel getIvrChannelByMedou(int chno, int chtype, int boardid,int hostid ) {

        // The id is taken before the type is checked, so an unknown type still uses up one channel
        // id.
        int chid = getNextChannelId();
        IvrChannel ch = new IvrChannel(chid, boardid, hostid,0, "ch_" + chno,
                chno, 100, false, "", 1, "", "", 1, "", "", new byte[0], new byte[0], "", true);

        // The default prefix stays in place for ch_none (type 9), so such channels get their own
        // "mdex" group.
        String namePreFix = "mdex_";
        switch (chtype) {
            case 0:   // ch_pri
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.IsdnPRI.toString());
                namePreFix = "pri_";
                break;
            // E1 channels get the same signalling and prefix as PRI, so both types share the "pri"
            // group and one name sequence.
            case 1:   // ch_e1
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.IsdnPRI.toString());
                namePreFix = "pri_";
                break;
            case 2:   // ch_cas
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.Cas.toString());
                namePreFix = "cas_";
                break;
            case 3:   // ch_tup
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.Ss7Mix.toString());
                namePreFix = "tup_";
                break;
            // TUP and ISUP both use Ss7Mix signalling but keep separate prefixes, and therefore
            // separate groups.
            case 4:   // ch_isup
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.Ss7Mix.toString());
                namePreFix = "isup_";
                break;
            case 5:   // ch_sip
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.SIP.toString());
                namePreFix = "sip_";
                break;
            case 6:   // ch_fxo
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
                namePreFix = "fxo_";
                break;
            // FXS is the only type marked as non-trunk, and the only one given an agent IP and an
            // extension number.
            case 7:   // ch_fxs
                ch.setIsTrunk(false);
                ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
                namePreFix = "fxs_";
                // 通道的虚拟IP为代理主机的IP
                try {
                    // The first FXS channel takes the local host address, and later ones draw
                    // addresses from getNextAHostIp.
                    if (!myIpUsedByAgent) {
                        // 第一个分机通道使用本机IP
                        ch.setAhostIp(InetAddress.getLocalHost().getHostAddress());
                        myIpUsedByAgent = true;
                    } else {
                        InetAddress ip = getNextAHostIp();
                        // 虚拟IP一定不能是ivr主机 IP
                        if (ip != null && ip.equals(InetAddress.getByAddress(InetAddress.getLocalHost().getAddress()))) {
                            ip = getNextAHostIp();
                        }
                        // When no address is available, the channel's agent IP is set to an empty
                        // string.
                        ch.setAhostIp(ip != null ? ip.getHostAddress() : "");
                    }

                    // 通道的号码
                    ch.setAphoneNumber(getNextExtNumber());
                } catch (UnknownHostException ex) {
                    // On a lookup failure the scan fails and the channel is not added.
                    throw new IllegalStateException(ex);
                }
                break;
            case 8:   // ch_record
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
                namePreFix = "rec_";
                break;
            case 9:   // ch_none
                break;
            default:
                // 未知通道类型
                return null;
        }

        // 检查是属于什么类型的通道
        AtomicInteger ai = namePointer.get(namePreFix);
        // The first channel with a given prefix starts a counter at 0 and creates its group, named
        // without the trailing underscore, so "fxs_" becomes group "fxs".
        if (ai == null) {
            ai = new AtomicInteger(0);
            namePointer.put(namePreFix, ai);
            // 同时要产生一个通道分组pojo
            grpid = super.getNextChGrpId();
            String gname = namePreFix.endsWith("_") ? namePreFix.substring(0, namePreFix.length() - 1) : namePreFix;
            IvrChannelGrp g = new IvrChannelGrp(hostid,grpid, 0, gname, new byte[0], "org.bca.ivr.ichlisten");
            channelGroupPojos.add(g);
            grpPointer.put(namePreFix, g);
        }
        IvrChannelGrp g = grpPointer.get(namePreFix);
        assert g != null;
        // The counter is padded to three digits, so the third FXS channel is named fxs_002.
        ch.setChannelName(String.format("%s%03d", namePreFix, ai.get()));
        ch.setIvrChGrpId(g.getIvrChGrpId());
        ai.incrementAndGet();

        channelPojos.add(ch);

        return ch;

    }


    @Override
    public String getConfDevClass() {
        return MedouConfDevice.class.getName();
    }
}
