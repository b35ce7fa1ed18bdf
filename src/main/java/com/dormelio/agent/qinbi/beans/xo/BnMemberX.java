/*
 * Wraps a member record with in-memory state: a list of used template ids with the most recent
 * first, three cached arrays of works ids, expiry deadlines for two of those caches, load flags,
 * and an optional finance record. The works order type picks the cache: Sketch reads sketchBox_1,
 * MyWorks reads myWorksAll_1 and HisWorks reads myWorksPub_1. Refill methods swap in a whole
 * array, and the page, count and next/previous lookups read it under that cache's own lock object.
 * Template changes keep the record's templateUsed count equal to the list size, and adding or
 * removing an id sets dbsaveReq.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiGlobal;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MtmxMemberFinance;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The two duplicate-lookup keys are the member id and the stored origin openid. getK2 returns the
 * openid as stored, which may be null, while getOriginOpenid turns null into an empty string.
 */
public class BnMemberX implements I_HasPojo<BnMember>, I_DupKey<Integer,String>
{
    protected static final Log log = LogFactory.getLog();

    /**
     * Wrapped record. Most getters read straight through to it, and the template methods write the
     * list size back into it.
     */
    final BnMember po;

    /**
     * Only stored and returned here, and printed by toString.
     */
    private long hotKeyByTimeSerial = 0;
    /**
     * The template add and remove methods set it to true. Within this class only the setter sets
     * it back to false.
     */
    private boolean dbsaveReq = false;

    /**
     * Holds no duplicates, because both add paths check contains first. The list object is itself
     * the monitor that every locked access uses.
     */
    private final List<Integer> templateIdList = new ArrayList<>();

    /**
     * The array reference is replaced on each refill, so the fixed lock object below serves as the
     * monitor; locking on the field itself would lock whichever array it held at that moment.
     */
    public transient int[] sketchBox_1 = new int[0];
    private final Object sketchBoxLock = new Object();
    public transient int[] myWorksAll_1 = new int[0];
    private final Object myWorksAllLock = new Object();
    /**
     * An absolute time: nowTime plus 300000 ms after a refill, or 0 after removal. This class
     * stores it but never compares it to the clock.
     */
    private long myWorksAll_deadline = 0;

    public transient int[] myWorksPub_1 = new int[0];
    private final Object myWorksPubLock = new Object();
    private long myWorksPub_deadline = 0;

    /**
     * Load flags are only stored here. removeCoolWorksBuf_byAll and removeCoolWorksBuf_byPub set
     * the All and Pub flags back to false.
     */
    private boolean loadMyWorksFlag_sketch = false;

    private boolean loadMyWorksFlag_myWorksAll = false;
    private boolean loadMyWorksFlag_myWorksPub = false;

    private boolean refreshUserInfoEnable = true;

    /**
     * Null until setMemberFin is called. While null, the balance changes log an error and do
     * nothing, and getFinBalance reports 0.
     */
    private MtmxMemberFinance memberFin = null;

    public BnMemberX(BnMember po)
    {
        this.po = po;
    }

    @Override
    public BnMember getPojo()
    {
        return po;
    }

    @Override
    public Integer getK1()
    {
        return po.getMemberId();
    }

    @Override
    public String getK2()
    {
        return po.getOriginOpenid();
    }

    public long getHotKeyByTimeSerial()
    {
        return hotKeyByTimeSerial;
    }

    public void setHotKeyByTimeSerial(long hotKeyByTimeSerial)
    {
        this.hotKeyByTimeSerial = hotKeyByTimeSerial;
    }

    public boolean isDbsaveReq()
    {
        return dbsaveReq;
    }

    public void setDbsaveReq(boolean dbsaveReq)
    {
        this.dbsaveReq = dbsaveReq;
    }

    /**
     * Merges instead of replacing: ids not yet present are appended in the given order, and
     * existing entries keep their places. For example, [5,3] merged with [3,7] gives [5,3,7] and
     * templateUsed 3. Unlike addTemplateID, it leaves dbsaveReq unchanged.
     */
    public void refillTemplateIdList(List<Number> tempids)
    {
        if (QinbiGlobal.pageDataLogEnable)
            log.debug("BnMemberX<"+po.getMemberId()+"> refillTemplateIdList:"+tempids);

        synchronized (templateIdList)
        {
            // intValue is applied before the check, so Long and Integer inputs with the same value
            // count as the same id.
            for (Number n : tempids)
                if (!templateIdList.contains(n.intValue()))
                    templateIdList.add(n.intValue());
        }
        po.setTemplateUsed(templateIdList.size());
    }

    /**
     * Moves the id to the front, or inserts it there. For example, [5,3,7] plus 7 becomes [7,5,3],
     * and adding 9 then gives [9,7,5,3].
     */
    public void addTemplateID(int tempid)
    {
        if (SGlobal.traceLogEnable)
            log.debug("mem %d addTemplateID(%d) -- #1 : %s", po.getMemberId(), tempid, templateIdList);

        synchronized (templateIdList)
        {
            if (templateIdList.contains(tempid))
                templateIdList.remove((Integer)tempid);

            templateIdList.add(0, tempid);
        }
        po.setTemplateUsed(templateIdList.size());
        dbsaveReq = true;

        if (SGlobal.traceLogEnable)
            log.debug("mem %d addTemplateID(%d) -- #2 : %s", po.getMemberId(), tempid, templateIdList);
    }

    /**
     * Removes the id by value. An id that is absent leaves the list as it is, but dbsaveReq is
     * still set.
     */
    public void moveTemplateID(int templateId)
    {
        if (SGlobal.traceLogEnable)
            log.debug("mem %d moveTemplateID(%d) -- #1 : %s", po.getMemberId(), templateId, templateIdList);

        synchronized (templateIdList)
        {
            templateIdList.remove((Integer) templateId);
        }
        dbsaveReq = true;

        po.setTemplateUsed(templateIdList.size());
        dbsaveReq = true;

        if (SGlobal.traceLogEnable)
            log.debug("mem %d moveTemplateID(%d) -- #1 : %s", po.getMemberId(), templateId, templateIdList);
    }

    /**
     * Returns the internal list itself, not a copy. Callers share it with the methods here that
     * synchronize on it.
     */
    public List<Integer> getTemplateIdList()
    {
        return templateIdList;
    }

    /**
     * Takes a snapshot under the lock and filters it outside the lock, so the hot-data pool
     * lookups never hold the list monitor. Order is kept, most recent first. An id with no
     * template in the pool is dropped, as is an id whose template has a different theme.
     */
    public List<Integer> getTemplateIdList(int themeid)
    {
        List<Integer> list;
        synchronized (templateIdList)
        {
            list = new ArrayList<>(templateIdList);
        }

        if (SGlobal.traceLogEnable)
            log.debug("--%d--getTemplateIdList(%d): list=%s",
                    po.getMemberId(), themeid, list);

        QinbiHotdataPool hpool = QinbiHotdataPool.getInst();
        List<Integer> sublist = new ArrayList<>();
        for (Integer i : list)
        {
            BnCardWorksTemplateX x = hpool.getBnCardWorksTemplateX(i);
            if (SGlobal.traceLogEnable)
                log.debug("--%d--getTemplateIdList(%d): x(%d)=%s",
                        po.getMemberId(), themeid, i, x);

            if (x != null && x.getPojo().getThemeId() == themeid) //是当前主题的
            {
                sublist.add(i); //添加到当前模板选择列表中
            }
        }

        if (SGlobal.traceLogEnable)
            log.debug("--%d--getTemplateIdList(%d): sublist=%s",
                    po.getMemberId(), themeid, sublist);

        return sublist;
    }

    public String getEnpCode()
    {
        return po.getEnpCode()==null?"":po.getEnpCode();
    }

    /**
     * Read under the list monitor so the size matches a finished add or remove.
     */
    public int getTemplateSize()
    {
        synchronized (templateIdList)
        {
            return templateIdList.size();
        }
    }

    /**
     * Stores the caller's array reference itself, without copying it. Unlike the other two caches,
     * the sketch box gets no deadline.
     */
    public void refillSquareWorksId_sketchBox(int[] list)
    {
        if (QinbiGlobal.pageDataLogEnable)
            log.debug("BnMemberX<"+po.getMemberId()+"> refillSquareWorksId_sketchBox:"+Toolfunc.listIntArray(list));

        checkBufMapps();

        synchronized (sketchBoxLock)
        {
            sketchBox_1 = list;
        }
    }

    public void refillSquareWorksId_myWorksAll(int[] list)
    {
        if (QinbiGlobal.pageDataLogEnable)
            log.debug("BnMemberX<"+po.getMemberId()+"> refillSquareWorksId_myWorksAll:"+Toolfunc.listIntArray(list));

        checkBufMapps();

        // 300000 ms is five minutes after the shared nowTime clock value.
        myWorksAll_deadline = Timetool.nowTime + 300_000; //缓存5分钟后过期
        synchronized (myWorksAllLock)
        {
            myWorksAll_1 = list;
        }
    }

    public void refillSquareWorksId_myWorksPub(int[] list)
    {
        if (QinbiGlobal.pageDataLogEnable)
            log.debug("BnMemberX<"+po.getMemberId()+"> refillSquareWorksId_myWorksPub:"+Toolfunc.listIntArray(list));

        checkBufMapps();

        myWorksPub_deadline = Timetool.nowTime + 300_000; //缓存5分钟后过期
        synchronized (myWorksPubLock)
        {
            myWorksPub_1 = list;
        }
    }

    /**
     * The three arrays are public, so outside code can set them to null. Each null is replaced
     * with an empty array, so the length reads and copies below never see null.
     */
    public void checkBufMapps()
    {
        if (sketchBox_1 == null)
            sketchBox_1 = new int[0];

        if (myWorksAll_1 == null)
            myWorksAll_1 = new int[0];

        if (myWorksPub_1 == null)
            myWorksPub_1 = new int[0];
    }

    @Override
    public String toString()
    {
        return "BnMemberX{" +
                "po=" + po +
                ", hotKeyByTimeSerial=" + hotKeyByTimeSerial +
                '}';
    }

    /**
     * pageNo comes in counting from 1 and is shifted to a 0-based value. getPageStartEnd and
     * fixPtr clip the page to the cache length, and a startIdx of -1 means nothing is left, which
     * returns an empty array. For example, if the clipped page is startIdx 20 and pageSize 10,
     * includePrePages returns 30 ids (indices 0 to 29); otherwise it returns 10 ids (indices 20 to
     * 29).
     */
    public int[] getMyWorks_byPage(QinbiConst.QinbiSquareWorksOrderType wtype,
                                   int rowWidth, int pageNo,
                                   boolean includePrePages,
                                   AtomicBoolean hasMoreFlag)
    {
        // Zero or negative values become 1, and the decrement below turns that into 0.
        if (pageNo < 1)
            pageNo = 1; //第一页是从0开始
        pageNo--;

        int[] list = null;

        checkBufMapps();
        switch (wtype)
        {
            case Sketch:
                // The clip and the copy happen under one lock, so both use the same array even if
                // a refill runs at the same time.
                synchronized (sketchBoxLock)
                {
                    PageStartEnd pse = Qinbitools.getPageStartEnd(rowWidth, pageNo);
                    pse.fixPtr(sketchBox_1.length);

                    // hasMoreFlag is set before the emptiness check, so it is also updated when
                    // the result is empty.
                    hasMoreFlag.set(!pse.isEndPageFlag);
                    if (includePrePages)
                    {
                        if (pse.startIdx != -1)
                        {
                            list = new int[pse.startIdx + pse.pageSize];
                            System.arraycopy(sketchBox_1, 0, list, 0, pse.startIdx + pse.pageSize);
                            return list;
                        }
                    }
                    else
                    {
                        if (pse.startIdx != -1)
                        {
                            list = new int[pse.pageSize];
                            System.arraycopy(sketchBox_1, pse.startIdx, list, 0, pse.pageSize);
                            return list;
                        }
                    }
                    return new int[0];
                }

            case MyWorks:
                synchronized (myWorksAllLock)
                {
                    PageStartEnd pse = Qinbitools.getPageStartEnd(rowWidth, pageNo);
                    pse.fixPtr(myWorksAll_1.length);

                    hasMoreFlag.set(!pse.isEndPageFlag);
                    if (includePrePages)
                    {
                        if (pse.startIdx != -1)
                        {
                            list = new int[pse.startIdx + pse.pageSize];
                            System.arraycopy(myWorksAll_1, 0, list, 0, pse.startIdx + pse.pageSize);
                            return list;
                        }
                    }
                    else
                    {
                        if (pse.startIdx != -1)
                        {
                            list = new int[pse.pageSize];
                            System.arraycopy(myWorksAll_1, pse.startIdx, list, 0, pse.pageSize);
                            return list;
                        }
                    }
                    return new int[0];
                }

            case HisWorks:
                synchronized (myWorksPubLock)
                {
                    PageStartEnd pse = Qinbitools.getPageStartEnd(rowWidth, pageNo);
                    pse.fixPtr(myWorksPub_1.length);

                    hasMoreFlag.set(!pse.isEndPageFlag);
                    if (includePrePages)
                    {
                        if (pse.startIdx != -1)
                        {
                            list = new int[pse.startIdx + pse.pageSize];
                            System.arraycopy(myWorksPub_1, 0, list, 0, pse.startIdx + pse.pageSize);
                            return list;
                        }
                    }
                    else
                    {
                        if (pse.startIdx != -1)
                        {
                            list = new int[pse.pageSize];
                            System.arraycopy(myWorksPub_1, pse.startIdx, list, 0, pse.pageSize);
                            return list;
                        }
                    }
                    return new int[0];
                }

            default:
                log.error("getMyWorks_byPage: wtype error:"+wtype);
                // An unknown type reports no further pages, so a caller that loops on the flag
                // stops.
                hasMoreFlag.set(false);
                return new int[0];
        }
    }

    public boolean isLoadMyWorksFlag_sketch()
    {
        return loadMyWorksFlag_sketch;
    }

    public void setLoadMyWorksFlag_sketch(boolean loadMyWorksFlag_sketch)
    {
        this.loadMyWorksFlag_sketch = loadMyWorksFlag_sketch;
    }

    public boolean isLoadMyWorksFlag_myWorksPub()
    {
        return loadMyWorksFlag_myWorksPub;
    }

    public void setLoadMyWorksFlag_myWorksPub(boolean loadMyWorksFlag_myWorksPub)
    {
        this.loadMyWorksFlag_myWorksPub = loadMyWorksFlag_myWorksPub;
    }

    public long getMyWorksAll_deadline()
    {
        return myWorksAll_deadline;
    }

    public void setMyWorksAll_deadline(long myWorksAll_deadline)
    {
        this.myWorksAll_deadline = myWorksAll_deadline;
    }

    public long getMyWorksPub_deadline()
    {
        return myWorksPub_deadline;
    }

    public void setMyWorksPub_deadline(long myWorksPub_deadline)
    {
        this.myWorksPub_deadline = myWorksPub_deadline;
    }

    /**
     * Empties the all-works cache, clears its deadline and resets its load flag. The
     * published-works variant below does the same for its own three fields.
     */
    public void removeCoolWorksBuf_byAll()
    {
        synchronized (myWorksAllLock)
        {
            myWorksAll_1 = new int[0];
        }
        myWorksAll_deadline = 0;
        loadMyWorksFlag_myWorksAll = false;
    }

    public void removeCoolWorksBuf_byPub()
    {
        synchronized (myWorksPubLock)
        {
            myWorksPub_1 = new int[0];
        }
        myWorksPub_deadline = 0;
        loadMyWorksFlag_myWorksPub = false;
    }

    public boolean isLoadMyWorksFlag_myWorksAll()
    {
        return loadMyWorksFlag_myWorksAll;
    }

    public void setLoadMyWorksFlag_myWorksAll(boolean loadMyWorksFlag_myWorksAll)
    {
        this.loadMyWorksFlag_myWorksAll = loadMyWorksFlag_myWorksAll;
    }

    /**
     * Reports the cached length and marks rdu as a success with an empty message. An unknown type
     * marks failure and returns -1, which keeps it apart from an empty cache's 0.
     */
    public int getMtmxWorksCount(QinbiConst.QinbiSquareWorksOrderType wtype, SRDU rdu)
    {
        checkBufMapps();

        int worksCount = 0;
        switch (wtype)
        {
            case Sketch:
                rdu.setSuccess(""); //成功
                synchronized (sketchBoxLock)
                {
                    worksCount = sketchBox_1.length;
                }
                return worksCount;

            case MyWorks:
                rdu.setSuccess(""); //成功
                synchronized (myWorksAllLock)
                {
                    worksCount = myWorksAll_1.length;
                }
                return worksCount;

            case HisWorks:
                rdu.setSuccess(""); //成功
                synchronized (myWorksPubLock)
                {
                    worksCount = myWorksPub_1.length;
                }
                return worksCount;

            default:
                rdu.setFailure("getMtmxWorksCount: wtype error:"+wtype);
                return -1;
        }
    }

    /**
     * Finds the position of worksid in the chosen cache, then hands the array, the index and the
     * direction to Qinbitools. Returns 0 when the id is not cached or the type is unknown.
     */
    public int getMyWorks_NextPrevious(int memId, int worksid,
                                       QinbiConst.QinbiSquareWorksOrderType wtype, QinbiConst.PreviousNext n_p)
    {
        checkBufMapps();
        switch (wtype)
        {
            case Sketch:
                synchronized (sketchBoxLock)
                {
                    int idx = Toolfunc.getIdxFromArray(worksid, sketchBox_1);
                    if (idx == -1)
                        return 0;

                    return Qinbitools.getMtmxWorks_NextPrevious_a(sketchBox_1, idx, n_p);
                }

            case MyWorks:
                synchronized (myWorksAllLock)
                {
                    int idx = Toolfunc.getIdxFromArray(worksid, myWorksAll_1);
                    if (idx == -1)
                        return 0;

                    return Qinbitools.getMtmxWorks_NextPrevious_a(myWorksAll_1, idx, n_p);
                }

            case HisWorks:
                synchronized (myWorksPubLock)
                {
                    int idx = Toolfunc.getIdxFromArray(worksid, myWorksPub_1);
                    if (idx == -1)
                        return 0;

                    return Qinbitools.getMtmxWorks_NextPrevious_a(myWorksPub_1, idx, n_p);
                }

            default:
                log.error("getMyWorks_NextPrevious: wtype error:"+wtype);
                return 0;
        }
    }

    public boolean isRefreshUserInfoEnable()
    {
        return refreshUserInfoEnable;
    }

    public void setRefreshUserInfoEnable(boolean refreshUserInfoEnable)
    {
        this.refreshUserInfoEnable = refreshUserInfoEnable;
    }

    public int getMemberId()
    {
        return po.getMemberId();
    }

    /**
     * Reads and writes the balance under the finance record's monitor, so concurrent increments
     * and decrements that use it do not overwrite each other. For example, 10.0 plus 2.5 stores
     * 12.5.
     */
    public void incBalance(double money)
    {
        if (memberFin == null)
        {
            log.error("incBalance err: memberFin null :"+getMemberId());
            return;
        }

        synchronized (memberFin)
        {
            double newBanlance = memberFin.getFinBalance() + money;
            memberFin.setFinBalance(newBanlance);
        }
    }

    /**
     * Subtracts with no lower bound, so 1.0 minus 3.0 stores -2.0.
     */
    public void decBalance(double money)
    {
        if (memberFin == null)
        {
            log.error("decBalance err: memberFin null :"+getMemberId());
            return;
        }

        synchronized (memberFin)
        {
            double newBanlance = memberFin.getFinBalance() - money;
            memberFin.setFinBalance(newBanlance);
        }
    }

    public MtmxMemberFinance getMemberFin()
    {
        return memberFin;
    }

    public void setMemberFin(MtmxMemberFinance memberFin)
    {
        this.memberFin = memberFin;
    }

    /**
     * A missing finance record and a zero balance both return 0.
     */
    public double getFinBalance()
    {
        return memberFin==null? 0: memberFin.getFinBalance();
    }

    /**
     * Null fields come back as empty strings, as do the nickname and openid getters below.
     */
    public String getHeadImgUrl()
    {
        return po.getHeadImgUrl() == null? "": po.getHeadImgUrl();
    }

    public String getWxNickname()
    {
        return po.getWxNickname() == null? "": po.getWxNickname();
    }

    public String getOriginOpenid()
    {
        return po.getOriginOpenid() == null? "": po.getOriginOpenid();
    }

    /**
     * Before setting the new code, logs the old code, the new code and the current call stack at
     * debug level.
     */
    public void setEnpCode(String enpCode)
    {
        log.debug("mem(%d,%s) setEnpCode:%s->%s at:%s",
                po.getMemberId(), po.getWxNickname(), po.getEnpCode(), enpCode, Toolfunc.getCallStack());

        po.setEnpCode(enpCode);
    }
}
