/*
 * Builds the physical board and channel list for virtual mode from the shared configuration bean
 * instead of probing hardware. getAllPhysicChannels needs the host runtime to exist. It adds one
 * VirtualBoard entry, then creates one channel per configured number through
 * getIvrChannelByVirtual, which assigns the type, name and group and, for agents, an IP address
 * and extension number. The results build up in lists inherited from AbstractPhysicReader and are
 * returned together in one success result. Any exception, including an unresolved local host,
 * becomes a failure result carrying the exception text.
 */
package com.dormelio.agent.ivr.dev.virtual;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrWorkSpace;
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

public class VirtualPhysicReader extends AbstractPhysicReader {

    final IvrVirtualCfg cfg;
    final IvrVirtualBean virtualBean;

    public VirtualPhysicReader() {
        this.cfg = IvrVirtualCfg.getConfig();
        this.virtualBean = cfg.getCfgBean();
    }

    /**
     * 最简虚拟配置。
     */
    @Override
    public SRDU getAllPhysicChannels() {

        try {
            IVR app = IVR.getApp();
            IvrWorkSpace ws = app.getWS();
            IvrHostRt hrt = ws.getMyIvrHostRt();
            // Channels need the host id, so nothing is built without a saved host runtime.
            if(hrt == null ){
                return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
            }

            IvrBoard ivrBoard = new IvrBoard( 1, "VirtualBoard", "voiceDevice", "extension",
                   VirtualBoard.class.getName(), VirtualDevice.class.getName(), true);
            int channels = virtualBean.getTotalChannels() ;

            boards.add(ivrBoard);


            for (int chno = 0; chno < channels; chno++) {
                getIvrChannelByVirtual(chno, ivrBoard.getBoardId(), hrt.getPojo().getIvrHostId());
            }
            SRDU rdu = SRDU.getSuccessRDU();
            // The array order is boards, channels, groups, channel parameters, group parameters;
            // the last two lists are not filled here.
            rdu.setRetObject(new Object[] {boards, channelPojos,channelGroupPojos, channelParaPojos, channelGroupParas});
            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return SRDU.getFailureRDU(ex.toString());
        }
    }
    /**
     * Channel ids are counted per reader, so on a fresh reader chno 0 gets chid 1.
     */
    int chid = 0;
    /**
     * 根据chno配置不同类型的通道的名字和Tag. 默认TRUNK在前,AGENT在后.
     */
    private IvrChannel getIvrChannelByVirtual(int chno, int boardid, int hostid) {
        chid += 1;
        IvrChannel ch = new IvrChannel(chid, boardid, hostid, 0,
                "ch_" + chno, chno,100, false, "",
                1, "", "", 1, "","",
                new byte[]{}, new byte[]{}, "", true
        );
        // Trunk channels keep the virex_ prefix; agent channels switch to virag_ below.
        String namePreFix = "virex_";
        if (virtualBean.isChanelAgent(chno)) {
            ch.setIsTrunk(false);
            ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
            namePreFix = "virag_";
            try {
                // The first agent channel gets the local host address. Later ones take
                // getNextAHostIp, drawing once more if it equals the local address, and get an
                // empty string when it returns null.
                if(!myIpUsedByAgent){
                    ch.setAhostIp(InetAddress.getLocalHost().getHostAddress());
                    myIpUsedByAgent = true;
                }else {
                    InetAddress ip = getNextAHostIp();
                    if(ip != null && ip.equals(InetAddress.getByAddress(InetAddress.getLocalHost().getAddress()))){
                        ip = getNextAHostIp();
                    }
                    ch.setAhostIp(ip == null? "" : ip.getHostAddress());
                }


                ch.setAphoneNumber(getNextExtNumber());
            } catch (UnknownHostException ex) {
                // Rethrown unchecked so that getAllPhysicChannels turns it into a failure result.
                throw new IllegalStateException("Cannot resolve local host address for agent channel " + chno, ex);
            }
        }
        if(virtualBean.isChanelTrunk(chno)) {
            ch.setIsTrunk(true);
            ch.setSignalingType(IvrConst.CallSignalling.Ss7Mix.toString());
        }
        AtomicInteger ai = namePointer.get(namePreFix);
        // The first use of a prefix creates its group, with the next grpid and a name without the
        // trailing underscore, so virex_ gives virex.
        if(ai == null){
            ai = new AtomicInteger(0);
            namePointer.put(namePreFix, ai);

            grpid += 1;
            String gname = namePreFix.endsWith("_")? namePreFix.substring(0, namePreFix.length()-1): namePreFix;
            IvrChannelGrp g = new IvrChannelGrp(hostid, grpid, 0, gname, new byte[]{}, "org.bca.ivr.ichlisten");
            channelGroupPojos.add(g);
            grpPointer.put(namePreFix, g);
        }
        IvrChannelGrp g = grpPointer.get(namePreFix);
        assert g != null;
        // Names count from 000 within each prefix. With 2 trunk and 1 agent channel, chno 0 gives
        // virex_000, chno 1 gives virex_001 and chno 2 gives virag_000.
        ch.setChannelName(String.format("%s%03d", namePreFix, ai.get()));
        ch.setIvrChGrpId(g.getIvrChGrpId());
        ai.incrementAndGet();

        channelPojos.add(ch);

        return ch;
    }

    @Override
    public String getConfDevClass() {
        // Virtual mode pairs these channels with VirtualConfDevice.
        return VirtualConfDevice.class.getName();
    }
}
