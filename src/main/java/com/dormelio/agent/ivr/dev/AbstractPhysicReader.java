/*
 * Shared state for readers that list physical boards, channel groups and channels. It keeps the
 * lists a subclass fills, name and group lookup maps, and counters that hand out sequential ids,
 * extension numbers and IPv4 addresses. The constructor takes the workspace and config from the
 * running IVR application and seeds the address from the local host, with the last octet set to
 * 100. init then sets the counters from the caller's start values. clear empties every collection
 * and rewinds the extension counter but leaves the channel, group and board id counters where they
 * are, so ids keep rising across reads.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrChannelPara;
import com.dormelio.agent.ivr.po.IvrGrpPara;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class AbstractPhysicReader implements I_PhysicReader {

    protected final Log log = LogFactory.getLog();
    public final IvrWorkSpace ws;
    public final IvrConfig cfg;
    protected byte[] ahostIp;
    protected Object privateInfoBean = null;

    protected boolean myIpUsedByAgent = false;
    
    protected int grpid = 0;
    protected final Map<String, AtomicInteger> namePointer = new HashMap<>();
    protected final Map<String, IvrChannelGrp> grpPointer = new HashMap<>();

    protected final List<IvrBoard> boards = new ArrayList<>();
    protected final List<IvrChannelGrp> channelGroupPojos = new ArrayList<>();
    protected final List<IvrGrpPara> channelGroupParas = new ArrayList<>();
    protected final List<IvrChannel> channelPojos = new ArrayList<>();
    protected final List<IvrChannelPara> channelParaPojos = new ArrayList<>();

    public AbstractPhysicReader() {
        IVR app = IVR.getApp();
        this.ws = app.getWS();
        this.cfg = ws.cfg;

        try {
            ahostIp = InetAddress.getLocalHost().getAddress();
            // The local host address is kept, but the last octet is replaced so generated
            // addresses start at .100.
            ahostIp[3] = 100;
        } catch (UnknownHostException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }

    int channelId_ptr = 0;
    int orignalExtNumPointer = 0;
    protected AtomicInteger extNumPointer = new AtomicInteger(0);
    int chgrpId_ptr = 0, boardId_ptr = 0;

    @Override
    public void init(Object privateInfoBean, int startChannelId, int startExtensionNumber, String startExtensionIp, int startChGrpId, int startBoardId) {
        this.privateInfoBean = privateInfoBean;

        this.channelId_ptr = startChannelId;
        // Stored one below the start because getNextExtNumber increments before returning; with a
        // start of 8001, the first number handed out is "8001".
        this.orignalExtNumPointer = startExtensionNumber - 1;
        this.extNumPointer.set(orignalExtNumPointer);

        // Only octets that exist in the split string are overwritten. For example "10.0" replaces
        // the first two octets and keeps the other two. Each value is cast to byte, so 200 is
        // stored as -56.
        String[] ss = startExtensionIp.split("\\.");
        for (int i = 0; i < 4; i++) {
            if (ss.length > i) {
                ahostIp[i] = (byte) Numtool.parseInt(ss[i], ahostIp[i]);
            }
        }

        this.chgrpId_ptr = startChGrpId;
        this.boardId_ptr = startBoardId;
    }

    public void clear() {
        this.grpid = 0;
        namePointer.clear();
        grpPointer.clear();
        boards.clear();
        channelGroupPojos.clear();
        channelGroupParas.clear();
        channelPojos.clear();
        channelParaPojos.clear();
        // The extension counter goes back to its starting value, so a second read hands out the
        // same extension numbers again.
        this.extNumPointer.set(this.orignalExtNumPointer);
    }

    public int getNextChGrpId() {
        // Post-increment: returns the current id and then advances, so the first call returns
        // startChGrpId itself.
        return chgrpId_ptr++;
    }

    public int getNextBoardId() {
        return boardId_ptr++;
    }

    public int getNextChannelId() {
        return channelId_ptr++;
    }

    protected String getNextExtNumber() {
        return Integer.toString(extNumPointer.incrementAndGet());
    }

    protected InetAddress getNextAHostIp() throws UnknownHostException {

        if (ahostIp[3] == -1) {
            ahostIp[2]++;
            ahostIp[3] = 0;
        }

        InetAddress ip = InetAddress.getByAddress(ahostIp);
        // The address is built before the increment, so each call returns the current value and
        // then moves on to the next one.
        ahostIp[3]++;
        return ip;
    }

    public IvrChannelPara getChParaBean(IvrChannel ch, String prop, Object val) {
        final IvrChannelPara p = new IvrChannelPara();
        try {
            // Copies matching properties of the channel into the parameter bean. If copying fails
            // the error is ignored, and the bean keeps only the name and value set below.
            PropertyUtils.copyProperties(p, ch);
        } catch (Exception ex) {
            // 属性复制失败时忽略
        }
        p.setParaName(prop);
        // A null value is stored as an empty string, never as null.
        p.setParaValue(val == null ? "" : val.toString());

        return p;
    }
}
