/*
 * Wraps an enterprise activity record and derives, in the constructor, its time window, red-packet
 * type, share-red-packet mode and the daily release minute. The parse methods expand the record's
 * comma-separated theme ids and special-subject codes into lists, using maps from the hot-data
 * pool. These lists then drive isThemeInAction. The red-packet checks and counters read and update
 * the record's quota fields, with the counters changed under the record's monitor.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.UniqueArrayList;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BnEnpActivityX implements I_HasPojo<BnEnpActivity> {
    protected static Log log = LogFactory.getLog();

    final BnEnpActivity po;
    /**
     * Parsed once from the record in the constructor. Changing the record's field later does not
     * change this value.
     */
    final QinbiConst.QinbiRedPkgType redpkgType;
    private final QinbiConst.ShareRedPkgEnableMode shareRedEnableMode;
    private final List<Integer> themeIdList_mt = new UniqueArrayList();
    private final List<String> spsubjIdList_mt = new UniqueArrayList();
    private long hotKeyByTimeSerial = 0;
    /**
     * A null start time becomes 0 and a null end time becomes Long.MAX_VALUE, so a missing bound
     * leaves that side of the window open.
     */
    final long startTime;
    final long endTime;
    /**
     * Minutes after midnight at which share red packets start each day. With a release time of
     * "09:30:00", the hour and minute parts give 9*60+30 = 570. The seconds are ignored.
     */
    int shareRedStart_min = 0;
    /**
     * Keyed by praise count and read by getBnEnpActAutoComment. Nothing in this class fills it, so
     * callers populate it through getAutoCommentMap.
     */
    private final Map<Integer, BnEnpActAutoCommentX> autoCommentMap = new ConcurrentHashMap<>();

    public BnEnpActivityX(BnEnpActivity po) {
        this.po = po;
        this.startTime = po.getStarttime() == null ? 0 : po.getStarttime().getTime();
        this.endTime = po.getEndtime() == null ? Long.MAX_VALUE : po.getEndtime().getTime();
        // The record itself is changed here: a null auto-comment becomes "" and any other value is
        // trimmed, so getWorksAutoComment never returns null.
        if (po.getWorksAutoComment() == null) {
            po.setWorksAutoComment("");
        } else {
            po.setWorksAutoComment(po.getWorksAutoComment().trim());
        }
        this.redpkgType = Qinbitools.parseRedPkgType(po.getRedPkgType());
        this.shareRedEnableMode = Qinbitools.parseShareRedPkgEnableMode(po.getShareRedEnableMode());
        // A missing release time leaves shareRedStart_min at 0, which means packets are allowed
        // from midnight. Missing hour or minute parts are treated as "0".
        if (po.getShareRedDayReleaseTime() != null) {
            String[] hhmmss = po.getShareRedDayReleaseTime().split(":");
            String h = hhmmss.length > 0 ? hhmmss[0] : "0";
            String m = hhmmss.length > 1 ? hhmmss[1] : "0";
            this.shareRedStart_min = Numtool.parseInt(h) * 60 + Numtool.parseInt(m);
        }
    }

    @Override
    public BnEnpActivity getPojo() {
        return po;
    }

    public List<Integer> getThemeIdList() {
        return themeIdList_mt;
    }

    /**
     * For each comma-separated piece, the pool map keyed by that id string is tried first and the
     * sub-theme ids found there are added. Otherwise the piece is parsed as an int, and a value of
     * 0 is dropped. Example: "5,7", where the pool maps "5" to [51,52], yields [51,52,7]. The list
     * is cleared first and is not locked, so a reader during a refill can see it part-filled.
     */
    public void parseThemeIdList_mt(QinbiHotdataPool hpool) {
        themeIdList_mt.clear();
        String ids = po.getThemeId();
        if (ids == null) {
            ids = "";
        }
        for (String id : ids.split(",")) {
            id = id.trim();
            // Skips blank pieces, such as the empty piece produced by a trailing comma.
            if (id == null || id.isEmpty()) continue;

            List<Integer> subThemeIds = hpool.getTheme_byThemeState().get(id);
            if (subThemeIds != null) {
                themeIdList_mt.addAll(subThemeIds);
            } else {
                int idint = Numtool.parseInt(id);
                if (idint != 0) themeIdList_mt.add(idint);  //no sub themes
            }

        }

        log.info("BnEnpActivityX(%s : %d(%s)) parseThemeIdList_mt:(%s)->(%s)",po.getEnpCode(), po.getActivityid(), po.getActivityname(), ids, themeIdList_mt);
    }

    /**
     * Works the same way as the theme parsing but keeps string codes. A blank piece is still
     * looked up in the pool map, and is added only if the map has no entry for it.
     */
    public void parseSusubjIdList_mt(QinbiHotdataPool hpool) {
        spsubjIdList_mt.clear();
        String ids = po.getSpecSubjCodes();
        if (ids == null) {
            ids = "";
        }
        for (String id : ids.split(",")) {
            id = id.trim();
            List<String> subThemeIds = hpool.getSpsubj_byThemeType().get(id);
            if (subThemeIds != null) {
                spsubjIdList_mt.addAll(subThemeIds);
            } else if (!id.isEmpty()) {
                spsubjIdList_mt.add(id);
            }
        }
        log.info("enp(%s) parseSusubjIdList_mt:(%s)->(%s)",po.getEnpCode(), ids, spsubjIdList_mt);
    }

    @Override
    public String toString() {
        return "BnEnpActivityX{" +
                "po=" + po +
                ", themeIdList_mt=" + themeIdList_mt +
                '}';
    }

    public long getHotKeyByTimeSerial() {
        return hotKeyByTimeSerial;
    }

    public void setHotKeyByTimeSerial(long hotKeyByTimeSerial) {
        this.hotKeyByTimeSerial = hotKeyByTimeSerial;
    }

    //是否正在进行中?
    public boolean isOngoingNow() {
        // Both bounds are strict, so at exactly startTime this returns false while isOngoingNow2
        // reports success.
        return Timetool.nowTime > startTime && Timetool.nowTime < endTime;
    }

    //是否正在进行中?
    public Ret isOngoingNow2() {
        // It compares against the shared Timetool.nowTime value. The failure messages say the
        // activity has not started yet or has already ended.
        if (Timetool.nowTime < startTime) {
            return Ret.getFailureRet("尚未开始");
        }
        if (Timetool.nowTime >= endTime) {
            return Ret.getFailureRet("已经结束");
        }
        return Ret.getSuccessRet();
    }

    public String getAttensionReply() {
        // Falls back to a fixed welcome text when the configured reply is empty.
        return Stringtool.isStringEmpty(po.getAttensionReply()) ? "欢迎关注" : po.getAttensionReply();
    }

    public String getEnpCode() {
        return po.getEnpCode() == null ? "" : po.getEnpCode();
    }

    public Map<Integer, BnEnpActAutoCommentX> getAutoCommentMap() {
        return autoCommentMap;
    }

    public BnEnpActAutoCommentX getBnEnpActAutoComment(int praiseCount) {
        return autoCommentMap.get(praiseCount);
    }

    public String getWorksAutoComment() {
        return po.getWorksAutoComment();
    }

    /**
     * An empty theme list means the activity covers every theme.
     */
    public boolean isThemeInAction(int themeId) {
        return themeIdList_mt.contains(themeId) || themeIdList_mt.isEmpty();
    }

    public QinbiConst.QinbiRedPkgType getRedPkgType() {
        return redpkgType;
    }

    /**
     * The checks run in order: total quota, today's quota, then the daily start minute. The first
     * one that fails sets the failure text on rdu. The 0.01 margin treats near-equal amounts as
     * used up; for example, with a total quota of 100 and 99.995 released, 99.995 < 99.99 is
     * false. Whenever the total quota is below 1.0, every failure reports that the activity has no
     * red packets.
     */
    public boolean isRedPkgOngoingNow(SRDU rdu) {
        boolean b = po.getRedPkgReleasedMoney() < po.getRedPkgQuotaTotal() - 0.01;
        if (!b) {
            rdu.setFailure(po.getRedPkgQuotaTotal() < 1.0 ? "活动不支持红包" : "活动红包已经发放完毕");
            return false;
        }
        b = po.getShareRedTodayUsed() < po.getShareRedQuotaPerDay() - 0.01;
        if (!b) {
            rdu.setFailure(po.getRedPkgQuotaTotal() < 1.0 ? "活动不支持红包" : "今日红包已经发放完毕");
            return false;
        }
        // The existing Chinese comment describes the failure case: the current minute of the day
        // has not yet reached shareRedStart_min.
        b = Timetool.getMintuesOfDay() >= shareRedStart_min;    //未到达红包派发时间
        if (!b) {
            rdu.setFailure(po.getRedPkgQuotaTotal() < 1.0 ? "活动不支持红包" : "今日红包尚未发放哈，稍候再试。。。");
            return false;
        }
        rdu.setSuccess("");
        return true;
    }

    /**
     * The count and the money are updated together under the po lock, so a concurrent reader that
     * also locks po sees both or neither.
     */
    public void incRedPkgReleasedData(double redMoney) {
        synchronized (po) {
            int i = po.getRedPkgReleasedCount() + 1;
            po.setRedPkgReleasedCount(i);
            double newMoney = po.getRedPkgReleasedMoney() + redMoney;
            po.setRedPkgReleasedMoney(newMoney);
        }
    }

    public void incShareRedTodayUsed(double redMoney) {
        synchronized (po) {
            double newMoney = po.getShareRedTodayUsed() + redMoney;
            po.setShareRedTodayUsed(newMoney);
        }
    }

    public String getThankspraise() {
        return po.getThankspraise() == null ? "" : po.getThankspraise();
    }

    /**
     * The second QR code wins when it is non-empty. Otherwise the first is returned, with null
     * turned into "".
     */
    public String getAttensionQrcUrl() {
        String qrc2 = po.getTwodimensioncode2();
        if (qrc2 != null && !qrc2.isEmpty()) {
            return qrc2;
        }
        return po.getTwodimensioncode() == null ? "" : po.getTwodimensioncode();
    }

    public QinbiConst.ShareRedPkgEnableMode getShareRedEnableMode() {
        return shareRedEnableMode;
    }

    /**
     * Resets today's share-red usage to zero, which lets isRedPkgOngoingNow pass its daily-quota
     * check again.
     */
    public void clearShareRedTodayUsed() {
        synchronized (po) {
            po.setShareRedTodayUsed(0.0);
        }
    }

    public List<String> getSpsubjIdList_mt() {
        return spsubjIdList_mt;
    }
}
