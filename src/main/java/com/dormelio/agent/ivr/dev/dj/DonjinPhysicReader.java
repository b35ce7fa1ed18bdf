/*
 * Discovers the channels of a Donjin 16a card through its native API and turns them into IVR
 * configuration records. getAllPhysicChannels needs the host runtime record and loads the driver.
 * When the card reports channels, it adds one board record and passes each channel number, with
 * its reported type, to getIvrChannelByDonjin. That helper builds the channel record and files it
 * under a group made the first time its name prefix appears, keeping per-prefix counters in
 * namePointer and groups in grpPointer. The inherited collections are returned together as the
 * result.
 */
package com.dormelio.agent.ivr.dev.dj;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.dev.dj.dj16a.Donjin_16aApi;
import com.dormelio.agent.ivr.dev.dj.dj16a.Donjin_16aBoard;
import com.dormelio.agent.ivr.dev.dj.dj16a.Donjin_16aConst;
import com.dormelio.agent.ivr.dev.dj.dj16a.Donjin_16aDevice;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.remote.SRDU;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

public class DonjinPhysicReader extends AbstractPhysicReader {

    @Override
    public SRDU getAllPhysicChannels() {
        Donjin_16aApi nvidApi = Donjin_16aApi.getInst();
        try {
            IVR app = IVR.getApp();
            IvrHostRt hrt = app.getWS().getMyIvrHostRt();
            // Checked first because every channel record needs the host id from this runtime
            // record.
            if(hrt == null){
                return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
            }
            nvidApi.LoadDRV();
            // A count of zero or less adds no board here, and the call still reports success.
            int d16aChannels = nvidApi.CheckValidCh();
            if(d16aChannels>0) {
                IvrBoard nvidBoard = new IvrBoard(super.getNextBoardId(),
                        "Donjin16aBoard", "voiceDevice", "VID",
                        Donjin_16aBoard.class.getName(),
                        Donjin_16aDevice.class.getName(), true
                );
                boards.add(nvidBoard);
                for (int chno = 0; chno < d16aChannels; chno++) {
                    int chtype = nvidApi.CheckChType(chno);
                    // The returned record is not used here; channels of other types come back null
                    // and are simply left out.
                    getIvrChannelByDonjin(chno, chtype, nvidBoard.getBoardId(), hrt.getPojo().getIvrHostId());
                }
            }
            SRDU rdu = SRDU.getSuccessRDU();
            // Callers receive the five collections in this fixed order; this class fills only the
            // first three.
            rdu.setRetObject(new Object[]{boards, channelPojos, channelGroupPojos, channelParaPojos, channelGroupParas});
            return rdu;
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString());
        }
    }

    private IvrChannel getIvrChannelByDonjin(int chno, int chtype, int boardid, int hostid){
        int chid = getNextChannelId();
        // The ch_ name set here is replaced further down by the prefix-based name.
        IvrChannel ch = new IvrChannel(chid, boardid, hostid, 0, "ch_"+chno, chno, 100, false, "", 1, "", "", 1, "", "", new byte[]{}, new byte[]{}, "", true);
        // Trunk channels keep this prefix; user channels switch to djag_.
        String namePreFix="djex_";
        switch (chtype) {
            case Donjin_16aConst.CHTYPE_USER:
                ch.setIsTrunk(false);
                ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
                namePreFix="djag_";
                try {
                    // The first user channel takes the local host address; later ones draw from
                    // getNextAHostIp.
                    if (myIpUsedByAgent == false) {
                        ch.setAhostIp(InetAddress.getLocalHost().getHostAddress());
                        myIpUsedByAgent = true;
                    } else {
                        InetAddress ip = getNextAHostIp();
                        // If the drawn address equals the local one it is skipped once; a second
                        // match in a row would be kept.
                        if (ip != null && ip.equals(InetAddress.getByAddress(InetAddress.getLocalHost().getAddress()))) {
                            ip = getNextAHostIp();
                        }
                        // When no address is drawn, the channel gets an empty string.
                        ch.setAhostIp(ip != null ? ip.getHostAddress() : "");
                    }
                    ch.setAphoneNumber(getNextExtNumber());
                } catch (UnknownHostException ex) {
                    throw new IllegalStateException(ex);
                }
                break;
            case Donjin_16aConst.CHTYPE_TRUNK:
                ch.setIsTrunk(true);
                ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
                break;
            default:
                // Any other type yields no record, although a channel id was already taken above.
                return null;
        }
        AtomicInteger ai = namePointer.get(namePreFix);
        if (ai == null) {
            ai = new AtomicInteger(0);
            namePointer.put(namePreFix, ai);

            // A new group is created the first time a prefix is seen and stored under that prefix.
            grpid = super.getNextChGrpId();
            // The trailing underscore is dropped, so djag_ gives the group name djag.
            String gname = namePreFix.endsWith("_") ? namePreFix.substring(0, namePreFix.length() - 1) : namePreFix;
            IvrChannelGrp g = new IvrChannelGrp(hostid, grpid, 0, gname, new byte[]{}, "org.bca.ivr.ichlisten");
            channelGroupPojos.add(g);
            grpPointer.put(namePreFix, g);
        }
        IvrChannelGrp g = grpPointer.get(namePreFix);
        assert g != null;
        // The counter gives a zero-padded suffix: the third user channel becomes djag_002, and
        // from 1000 on the suffix grows to four digits.
        ch.setChannelName(String.format("%s%03d", namePreFix, ai.get()));
        ch.setIvrChGrpId(g.getIvrChGrpId());
        // Incremented after naming, so numbering for each prefix starts at 000.
        ai.incrementAndGet();
        channelPojos.add(ch);
        return ch;
    }

    @Override
    public String getConfDevClass() {
        return "";
    }
}
