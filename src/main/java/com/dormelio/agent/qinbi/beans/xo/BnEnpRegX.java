/*
 * Wraps one enterprise registration record and keeps the lists derived from it: style ids, theme
 * ids and special-subject codes parsed from its comma-separated fields, plus style records keyed
 * by theme. It also holds four work-id arrays for the works square: newest, by praise, fine
 * gallery and super star. The refill methods replace these arrays whole, and the paging and
 * next/previous lookups read them. While the square type is UsePubSquare or PriToPub, square reads
 * go to the pool's public virtual enterprise instead, unless this record is the virtual public
 * enterprise; paging also stays local when v2 is requested. Call setHpool before the theme and
 * special-subject parsing, because they read lookup maps from the pool. parseAuxFields sets the
 * square type that the forwarding and reload rules check.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiGlobal;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnEnpReg;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.UniqueArrayList;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BnEnpRegX implements I_HasPojo<BnEnpReg> {
    protected static Log log = LogFactory.getLog();
    /**
     * The wrapped record that every parse method and getter reads from.
     */
    final BnEnpReg po;
    /**
     * Set through setHpool; a null pool here makes parseThemeIdList_mt, parseSusubjIdList_mt and
     * any forwarded square read fail.
     */
    private transient QinbiHotdataPool hpool;
    private final List<Integer> styleIdList_qb = new UniqueArrayList<>();// 机构画宝风格ID list
    // map<Integer themeId                , QinbiPartnerStyleX>
    final Map<Integer, QinbiPartnerStyleX> styleByTheme_qb = new ConcurrentHashMap<Integer, QinbiPartnerStyleX>();

    /**
     * Cleared and rebuilt by parseThemeIdList_mt.
     */
    private final List<Integer> themeIdList_mt = new UniqueArrayList<>();

    //mtmx
    private final List<String> spsubjIdList_mt = new UniqueArrayList<>();


    /**
     * Newest-first work ids; reads and refills of this array are guarded by workSerils_byNew_lock.
     */
    public int[] workSerils_byNew1 = new int[0];
    private final Object workSerils_byNew_lock = new Object();
    public int[] squareWorks_byPraise1 = new int[0];
    public int[] squareWorks_fineGallery_by1 = new int[0];
    public int[] squareWorks_superStar_by1 = new int[0];

    /**
     * Starts true and the gate starts at 0, so the first isReloadSquareWorksRequest_t check
     * reports a reload.
     */
    private boolean reloadSquareWorksRequest = true;
    /**
     * Stays UsePubSquare until parseAuxFields runs, so until then non-v2 reads for an ordinary
     * enterprise are forwarded to the public square.
     */
    private QinbiConst.EnpSquareType squareType = QinbiConst.EnpSquareType.UsePubSquare;

    /**
     * Epoch millis before which a pending reload request is not reported; pushed 5 seconds ahead
     * by clearReloadSquareWorksRequest.
     */
    private long protectTimeGate_4_refreshWorkIds = 0;

    //delay gif url
    private String[] delayGifList = new String[0];
    private final Object delayGifList_lock = new Object();
    /**
     * Fixed at construction by comparing the enterprise code with a marker code, and never changed
     * afterwards.
     */
    private final boolean isVirPublicEng;


    public BnEnpRegX(BnEnpReg po) {
        this.po = po;
        isVirPublicEng = "__pubVirEnp__".equals(po.getEnpCode());
    }


    @Override
    public BnEnpReg getPojo() {
        return po;
    }


    /**
     * Rebuilds styleIdList_qb from the record. Every "_default_" token is first replaced by the
     * global default style id string. The result is split on commas and trimmed, and ids that
     * parse to 0 are skipped. Example: with defaults "7,9", the field "3, _default_" becomes "3,
     * 7,9", which would give 3, 7 and 9.
     */
    public void parseStyleIdList_qb() {
        styleIdList_qb.clear();
        String ids = po.getStyleId();
        // A null field is handled as empty, so the list is simply left empty.
        if (ids == null) ids = "";
        ids = ids.replace("_default_", QinbiGlobalBean.getInst().getDefaultStyleIds());

        for (String id : ids.split(",")) {
            id = id.trim();
            int idint = Numtool.parseInt(id);
            if (idint != 0) {
                styleIdList_qb.add(idint);
            }
        }
    }

    /**
     * Returns the live list itself, which the next parseStyleIdList_qb clears and refills.
     */
    public List<Integer> getStyleIdList() {
        return styleIdList_qb;
    }

    /**
     * The style's own id list is parsed before it is stored, so readers of getStyleIdList(themeid)
     * see parsed ids.
     */
    public void putStyleX(QinbiPartnerStyleX stylex) {
        stylex.parseStyleIdList();
        styleByTheme_qb.put(stylex.po.getQinbiThemeId(), stylex);
    }

    /**
     * A theme with no stored style gets a new empty list, not a shared one.
     */
    public List<Integer> getStyleIdList(int themeid) {
        QinbiPartnerStyleX x = styleByTheme_qb.get(themeid);
        return x == null ? new ArrayList<>() : x.getStyleIdList();
    }

    public List<Integer> getThemeIdList() {
        return themeIdList_mt;
    }

    /**
     * Rebuilds themeIdList_mt. Each trimmed token is first looked up in the pool's theme-by-state
     * map; if found, all its theme ids are appended. Otherwise the token is parsed as a number and
     * kept if it is non-zero. Requires hpool to be set.
     */
    public void parseThemeIdList_mt() {
        themeIdList_mt.clear();
        String ids = po.getThemeId();
        if (ids == null) ids = "";

        for (String id : ids.split(",")) {
            id = id.trim();
            List<Integer> subThemeIds = hpool.getTheme_byThemeState().get(id);
            if (subThemeIds != null) {
                themeIdList_mt.addAll(subThemeIds);
            } else {
                int idint = Numtool.parseInt(id);
                if (idint != 0) {
                    themeIdList_mt.add(idint);
                }
            }
        }

        // Logs the raw field next to the expanded list so the mapping can be checked.
        log.info("enp(%s) parseThemeIdList_mt:(%s)->(%s)", po.getEnpCode(), ids, themeIdList_mt);
    }


    @Override
    public String toString() {
        return "BnEnpRegX{" +
                "po=" + po +
                ", styleIdList_qb=" + styleIdList_qb +
                ", styleByTheme_qb=" + styleByTheme_qb +
                ", themeIdList_mt=" + themeIdList_mt +
                '}';
    }


    //获取堂广场页面作品  根据数据结构由 精品画廊、明星画作、最高点赞、最新作品组成
    public int[] getSquareWorks_byPage(boolean v2Flag, QinbiConst.QinbiSquareWorksOrderType wtype, int rowWidth, int pageNo, boolean includePrePages, AtomicBoolean hasMoreFlag) {
        // Forwarding applies only to non-v2 requests from an ordinary enterprise whose square type
        // is UsePubSquare or PriToPub; the public virtual enterprise answers them with its own
        // arrays.
        if (!v2Flag && !isVirPublicEng) {
            switch (squareType) {
                case UsePubSquare:
                case PriToPub:
                    return hpool.pubVirEnpx.getSquareWorks_byPage(v2Flag, wtype, rowWidth, pageNo, includePrePages, hasMoreFlag);
                default:
                    break;
            }

        }
        // Page numbers are 1-based for callers; values below 1 count as page 1 and are then
        // shifted to a 0-based index.
        if (pageNo < 1) pageNo = 1;
        pageNo -= 1;
        switch (wtype) {
            case ByNew:
                synchronized (workSerils_byNew_lock) {
                    // After fixPtr clamps the page to the array length, a startIdx of -1 means the
                    // page lies past the data and an empty array is returned. With
                    // includePrePages, everything from index 0 to the end of the page is returned;
                    // for example, startIdx 20 and pageSize 10 copy the first 30 ids.
                    PageStartEnd pse = Qinbitools.getPageStartEnd(rowWidth, pageNo);
                    pse.fixPtr(workSerils_byNew1.length);
                    // The flag is set before the copy, so it is also updated when the page turns
                    // out to be empty.
                    hasMoreFlag.set(!pse.isEndPageFlag);//是否还有更多的数据

                    if (includePrePages) {
                        if (pse.startIdx != -1) {
                            int[] list = new int[pse.startIdx + pse.pageSize];
                            System.arraycopy(workSerils_byNew1, 0, list, 0, pse.startIdx + pse.pageSize);
                            return list;
                        }

                    } else {

                        if (pse.startIdx != -1) {
                            int[] list = new int[pse.pageSize];
                            System.arraycopy(workSerils_byNew1, pse.startIdx, list, 0, pse.pageSize);
                            return list;
                        }
                    }
                    return new int[0];
                }
            case ByPriority:
                synchronized (squareWorks_byPraise1) {
                    PageStartEnd pse = Qinbitools.getPageStartEnd(rowWidth, pageNo);
                    pse.fixPtr(squareWorks_byPraise1.length);
                    hasMoreFlag.set(!pse.isEndPageFlag);//是否还有更多的数据

                    if (includePrePages) {
                        if (pse.startIdx != -1) {
                            int[] list = new int[pse.startIdx + pse.pageSize];
                            System.arraycopy(squareWorks_byPraise1, 0, list, 0, pse.startIdx + pse.pageSize);
                            return list;
                        }

                    } else {

                        if (pse.startIdx != -1) {
                            int[] list = new int[pse.pageSize];
                            System.arraycopy(squareWorks_byPraise1, pse.startIdx, list, 0, pse.pageSize);
                            return list;
                        }
                    }
                    return new int[0];
                }
            case PerfectGallery:
                synchronized (squareWorks_fineGallery_by1) {
                    // Fine-gallery paging passes width 1 to getPageStartEnd, not the caller's
                    // rowWidth.
                    PageStartEnd pse = Qinbitools.getPageStartEnd(1, pageNo);
                    pse.fixPtr(squareWorks_fineGallery_by1.length);
                    hasMoreFlag.set(!pse.isEndPageFlag);//是否还有更多的数据

                    if (includePrePages) {
                        if (pse.startIdx != -1) {
                            int[] list = new int[pse.startIdx + pse.pageSize];
                            System.arraycopy(squareWorks_fineGallery_by1, 0, list, 0, pse.startIdx + pse.pageSize);
                            return list;
                        }

                    } else {

                        if (pse.startIdx != -1) {
                            int[] list = new int[pse.pageSize];
                            System.arraycopy(squareWorks_fineGallery_by1, pse.startIdx, list, 0, pse.pageSize);
                            return list;
                        }
                    }
                    return new int[0];
                }
            case SuperStar:
                synchronized (squareWorks_superStar_by1) {
                    // Super-star paging also passes width 1, not rowWidth.
                    PageStartEnd pse = Qinbitools.getPageStartEnd(1, pageNo);
                    pse.fixPtr(squareWorks_superStar_by1.length);
                    hasMoreFlag.set(!pse.isEndPageFlag);//是否还有更多的数据

                    if (includePrePages) {
                        if (pse.startIdx != -1) {
                            int[] list = new int[pse.startIdx + pse.pageSize];
                            System.arraycopy(squareWorks_superStar_by1, 0, list, 0, pse.startIdx + pse.pageSize);
                            return list;
                        }
                    } else {

                        if (pse.startIdx != -1) {
                            int[] list = new int[pse.pageSize];
                            System.arraycopy(squareWorks_superStar_by1, pse.startIdx, list, 0, pse.pageSize);
                            return list;
                        }

                    }

                    return new int[0];
                }
            default:
                log.error("getSquareWorks_byPage: wtype error:" + wtype);
                // An unknown order type yields no data and clears the more-data flag.
                hasMoreFlag.set(false);
                return new int[0];
        }
    }


    /**
     * 查询上一个或下一个作品；worksid不在列表中时返回0
     */
    public int getMtmxWorks_NextPrevious(int memId, Integer worksid, QinbiConst.QinbiSquareWorksOrderType wtype, QinbiConst.PreviousNext n_p) {
        // This forwarding has no v2 exception: any non-public enterprise on UsePubSquare or
        // PriToPub asks the public virtual enterprise.
        if (!isVirPublicEng) {
            switch (squareType) {
                case UsePubSquare:
                case PriToPub:
                    return hpool.pubVirEnpx.getMtmxWorks_NextPrevious(memId, worksid, wtype, n_p);
                default:
                    break;
            }

        }

        switch (wtype) {
            case ByNew: {
                synchronized (workSerils_byNew_lock) {
                    //找到worked . indexof
                    int idx = Toolfunc.getIdxFromArray(worksid, workSerils_byNew1);
                    // A works id not found in the array yields 0. Otherwise Qinbitools picks the
                    // neighbour of that index in the direction given by n_p.
                    if (idx == -1)
                        return 0;
                    return Qinbitools.getMtmxWorks_NextPrevious_a(workSerils_byNew1, idx, n_p);
                }
            }
            case ByPriority: {
                synchronized (squareWorks_byPraise1) {
                    //找到worked . indexof
                    int idx = Toolfunc.getIdxFromArray(worksid, squareWorks_byPraise1);
                    if (idx == -1)
                        return 0;
                    return Qinbitools.getMtmxWorks_NextPrevious_a(squareWorks_byPraise1, idx, n_p);
                }

            }
            case PerfectGallery: {
                synchronized (squareWorks_fineGallery_by1) {
                    //找到worked . indexof
                    int idx = Toolfunc.getIdxFromArray(worksid, squareWorks_fineGallery_by1);
                    if (idx == -1)
                        return 0;
                    return Qinbitools.getMtmxWorks_NextPrevious_a(squareWorks_fineGallery_by1, idx, n_p);
                }

            }
            case SuperStar: {
                synchronized (squareWorks_superStar_by1) {
                    //找到worked . indexof
                    int idx = Toolfunc.getIdxFromArray(worksid, squareWorks_superStar_by1);
                    if (idx == -1)
                        return 0;
                    return Qinbitools.getMtmxWorks_NextPrevious_a(squareWorks_superStar_by1, idx, n_p);
                }
            }
            default: {
                log.error("getMtmxWorks_NextPrevious: wtype error:" + wtype);
                return 0;
            }
        }
    }


    /**
     * True only while a request is pending and the protection gate has passed. Example: cleared at
     * 1000 ms and re-requested at 3000 ms, it reports true only from 6001 ms.
     */
    public boolean isReloadSquareWorksRequest_t() {
        return reloadSquareWorksRequest &&
                System.currentTimeMillis() > protectTimeGate_4_refreshWorkIds;
    }


    // only the virtual public enp or a private square may change the flag
    public void setReloadSquareWorksRequest(boolean newReq) {
        // Setting the same value is a no-op, which also avoids the trace logging.
        if (reloadSquareWorksRequest == newReq)
            return;
        if (isVirPublicEng || squareType == QinbiConst.EnpSquareType.PrivateSquare) {
            if (SGlobal.traceLogEnable)
                log.debug("enp<%s> setReloadSquareWorksRequest:%b->%b  at:%s at:%s", po.getEnpCode(),
                        reloadSquareWorksRequest, newReq, Timetool.getSysTimeString(),Toolfunc.getCallStack());
            reloadSquareWorksRequest = newReq;
        } else {
            // Only refused attempts to raise the flag are logged; a refused clear is silent.
            if (newReq)
                log.debug("enp<%s>: setReloadSquareWorksRequest refused by squareType<%s>", getEnpCode(), squareType);
        }
    }


    /**
     * Stores the caller's array as-is, under the same lock that paging and next/previous use for
     * this ordering, so the caller should not change it afterwards.
     */
    public void refillSquareWorksId_byNew(int[] workSerilsList) {
        if (QinbiGlobal.pageDataLogEnable)
            log.debug("enp<" + po.getEnpCode() + "> refillSquareWorksId_byNew:" + Toolfunc.listIntArray(workSerilsList));
        synchronized (workSerils_byNew_lock) {
            workSerils_byNew1 = workSerilsList;
        }
    }

    /**
     * Replaces the praise-ordered ids with the given array, logging the ids only when page-data
     * logging is on.
     */
    public void refillSquareWorksId_byPraise(int[] workSerilsList) {
        if (QinbiGlobal.pageDataLogEnable)
            log.debug("enp<" + po.getEnpCode() + "> refillSquareWorksId_byPraise:" + Toolfunc.listIntArray(workSerilsList));
        synchronized (squareWorks_byPraise1) {
            squareWorks_byPraise1 = workSerilsList;
        }
    }

    /**
     * Replaces the fine-gallery ids with the given array, with the same optional logging.
     */
    public void refillSquareWorksId_byFineGallery(int[] workSerilsList) {
        if (QinbiGlobal.pageDataLogEnable)
            log.debug("enp<" + po.getEnpCode() + "> refillSquareWorksId_byFineGallery:" + Toolfunc.listIntArray(workSerilsList));
        synchronized (squareWorks_fineGallery_by1) {
            squareWorks_fineGallery_by1 = workSerilsList;
        }

    }

    /**
     * Replaces the super-star ids; an empty array turns off isSuperStarViewEnable for ordinary
     * enterprises.
     */
    public void refillSquareWorksId_bySuperStar(int[] workSerilsList) {
        if (QinbiGlobal.pageDataLogEnable)
            log.debug("enp<" + po.getEnpCode() + "> refillSquareWorksId_bySuperStar:" + Toolfunc.listIntArray(workSerilsList));
        synchronized (squareWorks_superStar_by1) {
            squareWorks_superStar_by1 = workSerilsList;
        }

    }


    /**
     * Never returns null, so callers can use the code in logs and keys directly.
     */
    public String getEnpCode() {
        return po.getEnpCode() == null ? "" : po.getEnpCode();
    }

    //parse po field to squareType
    public void parseAuxFields() {
        // Maps the record's square-type field to EnpSquareType; rerun after the record changes,
        // because forwarding and setReloadSquareWorksRequest depend on it.
        squareType = QinbiConst.EnpSquareType.valueOf(po.getPrivateSquareType());
    }

    public QinbiConst.EnpSquareType getSquareType() {
        return squareType;
    }

    public void setHpool(QinbiHotdataPool hpool) {
        this.hpool = hpool;
    }

    /**
     * Unlike setReloadSquareWorksRequest, this always clears the flag whatever the square type,
     * and it also opens the 5-second protection window.
     */
    public void clearReloadSquareWorksRequest() {
        reloadSquareWorksRequest = false;
        //延缓5秒内不要触发刷新事件
        protectTimeGate_4_refreshWorkIds = System.currentTimeMillis() + 5000;
    }

    /**
     * An empty list yields an empty string; otherwise a random entry is picked via
     * Numtool.nextRandom over the list length.
     */
    public String getNextDelayGifUrl() {
        synchronized (delayGifList_lock) {
            if (delayGifList.length == 0)
                return "";
            int idx = Numtool.nextRandom(0, delayGifList.length);
            return delayGifList[idx];
        }
    }

    public String[] getDelayGifUrlList() {
        synchronized (delayGifList_lock) {
            if (delayGifList.length == 0)
                return new String[0];
            return delayGifList;
        }
    }

    /**
     * Replaces the whole list under the same lock the readers use.
     */
    public void setDelayGifList(String[] urllist) {
        synchronized (delayGifList_lock) {
            delayGifList = urllist;
        }
    }

    public boolean isIsVirPublicEng() {
        return isVirPublicEng;
    }

    public String getPrivateSquareTitle() {
        // Falls back to the enterprise name when no private square title is set.
        return Stringtool.isStringEmpty(po.getPrivateSquareTitle()) ? po.getEnpName() : po.getPrivateSquareTitle();
    }

    public boolean isSuperStarViewEnable() {
        synchronized (squareWorks_superStar_by1) {
            // The virtual public enterprise always shows the super-star view; other enterprises
            // show it only once super-star ids have been filled.
            return isVirPublicEng || squareWorks_superStar_by1.length > 0;
        }
    }

    public List<String> getSpsubjIdList_mt() {
        return spsubjIdList_mt;
    }

    /**
     * Rebuilds spsubjIdList_mt. Each trimmed code is first expanded through the pool's
     * special-subject-by-theme-type map; codes that are not found are kept as plain strings, and
     * empty tokens are dropped. Requires hpool to be set.
     */
    public void parseSusubjIdList_mt() {
        spsubjIdList_mt.clear();
        String ids = po.getSpecSubjCodes();
        if (ids == null) ids = "";

        for (String id : ids.split(",")) {
            id = id.trim();
            List<String> subThemeIds = hpool.getSpsubj_byThemeType().get(id);
            if (subThemeIds != null) {
                spsubjIdList_mt.addAll(subThemeIds);
            }
            //使用V开头代码优先，若找不到，则当字符串处理
            else if (!id.isEmpty()) {
                spsubjIdList_mt.add(id);
            }
        }

        // Logs the raw codes next to the expanded list.
        log.info("enp(%s) parseSusubjIdList_mt:(%s)->(%s)", po.getEnpCode(), ids, spsubjIdList_mt);
    }
}
