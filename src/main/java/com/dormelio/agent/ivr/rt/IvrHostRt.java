/*
 * Runtime wrapper for one IVR host record. It holds the IvrHost bean, a dup-key map of the host's
 * channel groups, and an optional pool link. Its two keys are the host id and a resolved IP. The
 * pool link is transient, so after deserialization it is null until setPoolNT runs again.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.acdnt.IvrPoolNT;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class IvrHostRt implements I_DupKey<Integer, String>, Serializable, I_HasPojo<IvrHost> {
    private static final long serialVersionUID = 20090527l;
    protected static final Log log = LogFactory.getLog();

    private final IvrHost bean;
    protected I_DupKeyMap<Integer, String, IvrChannelGrpRt> chGrps;

    protected transient IvrPoolNT poolNT;

    public IvrHostRt(IvrHost bean) {
        this.bean = bean;
        try {
            //noinspection unchecked
            this.chGrps = new DupKeyMap(TreeMap.class);
        } catch (Exception e) {
            // A failure to build the map is logged with its call location instead of being thrown,
            // so the constructor still returns.
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
        }
    }

    public String getIvrUrl() {
        return String.format("//%s:%d/%s", bean.getHostIp(), bean.getPort(), "ivr");
    }

    public Set<Integer> getMyBoardIds() {
        // The TreeSet drops duplicate board ids and keeps them in ascending order. With no groups
        // or no channels the set is empty.
        Set<Integer> ids = new TreeSet<Integer>();
        for (IvrChannelGrpRt g : chGrps.values()) {
            for (IvrChannelRt c : g.getChannels().values()) {
                ids.add(c.getPojo().getBoardId());
            }
        }
        return ids;
    }

    @Override
    public IvrHost getPojo() {
        return bean;
    }


    @Override
    public Integer getK1() {
        return bean.getIvrHostId();
    }

    @Override
    public String getK2() {
        String s = bean.getHostIp();
        if ("127.0.0.1".equals(s) || s.contains("localhost")) {
            return poolNT == null ? s : poolNT.getCmsHostIp();
        } else
            return bean.getHostIp();
    }

    public I_DupKeyMap<Integer, String, IvrChannelGrpRt> getChGrps() {
        return chGrps;
    }

    public IvrPoolNT getPoolNT() {
        return poolNT;
    }

    public void setPoolNT(IvrPoolNT poolNT) {
        this.poolNT = poolNT;
    }
}
