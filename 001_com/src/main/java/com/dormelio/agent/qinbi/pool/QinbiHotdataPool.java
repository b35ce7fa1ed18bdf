package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiWorkSpace;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardWork;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnEnpReg;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftComponent;
import com.dormelio.agent.qinbi.beans.po.MtmxEnpDelayGifUrl;
import com.dormelio.agent.qinbi.beans.po.QinbiPartnerStyle;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyProjX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyTopicX;
import com.dormelio.agent.qinbi.beans.xo.MtmxDraftCompDirX;
import com.dormelio.agent.qinbi.beans.xo.MtmxRedpkgProjX;
import com.dormelio.agent.qinbi.beans.xo.MtmxSpecSubjRegX;
import com.dormelio.agent.qinbi.beans.xo.QinbiPartnerStyleX;
import com.dormelio.agent.qinbi.beans.xo.QinbiThemeRegX;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.pif.I_TimeTrigger_UnitChange;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.TimeConst;
import com.dormelio.pub.util.TimeTrigger;
import com.dormelio.pub.util.UniqueArrayList;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Singleton thread that caches members, card-work templates, enterprise registrations, themes and
 * projects in memory, loading misses from the DAO. Each cached member or template carries a hot
 * key taken from an increasing serial; reuse moves it to a newer key.
 */
public class QinbiHotdataPool extends Thread {

  protected static Log log = LogFactory.getLog();


  private static QinbiHotdataPool inst = null;

  private QinbiWorkSpace ws;
  private QinbiDAO dao;


  final QinbiGlobalBean globalBean;

  public final String mtmxEnpOpenid;
  private final Map<Integer, QinbiThemeRegX> themeMaps_qb = new ConcurrentHashMap<>();
  private final Map<Integer, MeituThemeManageX> themeMaps_mtmx = new ConcurrentHashMap<>();
  private final Map<String, List<Integer>> theme_byThemeType = new ConcurrentHashMap<>();
  private final Map<Integer, MeituDraftManageX> allDraftMap = new ConcurrentHashMap<>();
  private final Map<String, MtmxSpecSubjRegX> spsubjMaps_mtmx = new ConcurrentHashMap<>();
  private final Map<String, List<String>> spsubj_byThemeType = new ConcurrentHashMap<>();
  public final BnEnpRegX pubVirEnpx;
  private final Map<String, BnEnpRegX> enpMaps = new ConcurrentHashMap<>();
  private final Map<Integer, BnEnpRegX> enpMaps_byQRC = new ConcurrentHashMap<>();
  private final List<Integer> defaultStyleIdList = new UniqueArrayList();
  private I_DupKeyMap<Integer, String, BnMemberX> memberMap;
  private final Queue<BnMemberX> memSaveReq = new ConcurrentLinkedQueue<>();
  private final Map<Integer, Map<Integer, BnCardWorksTemplateX>> templateMap = new ConcurrentHashMap<>();
  private final Map<Integer, Map<Long, BnCardWorksTemplateX>> hotTemplatesByTimeSerial = new ConcurrentHashMap<>();
  private final Queue<BnCardWorksTemplateX> worksSaveReq = new ConcurrentLinkedQueue<>();
  private final Map<Integer, BnEnpActivityX> enpActMap = new ConcurrentHashMap<>();
  private final Map<Long, BnEnpActivityX> hotEnpActByTimeSerial = new ConcurrentHashMap<>();
  private final Map<String, MtmxRedpkgProjX> redpkgProjects = new ConcurrentHashMap<>();
  private final Map<String, MtactVerifyProjX> verifyProjects = new ConcurrentHashMap<>();
  private final Map<Integer, MtactVerifyTopicX> verifyTopics = new ConcurrentHashMap<>();
  private final Map<String, MtmxDraftComponent> draftComponents = new ConcurrentHashMap<>();
  private final Map<String, MtmxDraftCompDirX> draftCompDirs = new ConcurrentHashMap<>();
  private final EmptyHotPool<String> emptyuserHotPool = new EmptyHotPool<>("emptyuserHotPool", 100000);


  /**
   * Lazy singleton; synchronized so concurrent first calls build only one pool.
   */
  public static synchronized
  QinbiHotdataPool getInst() {
    if (inst == null) {
      inst = new QinbiHotdataPool();
    }
    return inst;
  }

  private QinbiHotdataPool() {
    super("QinbiHotdataPool");
    globalBean = QinbiGlobalBean.getInst();
    // templates are sharded into 64 maps by the low 6 bits of the template id
    for (int i = 0; i < 64; i++) {
      Map<Integer, BnCardWorksTemplateX> tmap = new ConcurrentHashMap<>(65536);
      templateMap.put(i, tmap);
      Map<Long, BnCardWorksTemplateX> map2 = new ConcurrentHashMap<>(65536);
      hotTemplatesByTimeSerial.put(i, map2);
    }

    // The daemons are only created here; loadAll starts them.
    this.daemon_hotUser = new QinbiDaemon_HotUser(this);
    this.daemon_hotTemplate = new QinbiDaemon_HotTemplate(this);

    cfgBean = QinbiConfigBean.getConfig();
    mtmxEnpOpenid = cfgBean.getMtmxEnpOpenid();

    // Built-in virtual enterprise, reachable under its code before any DB data loads. A DB row
    // with the same code would replace it in reloadEnpData.
    BnEnpReg pubVirEnp = new BnEnpReg("__pubVirEnp__", "pubVirEnp", "pubVirEnp",
          0, false, null,
          "", "", "", "", "", "", 0, 0, 0, "", "", "", "", "", "", 0, "", "", 0, "", "", "", 0, "", "");
    this.pubVirEnpx = new BnEnpRegX(pubVirEnp);
    this.pubVirEnpx.setHpool(this);
    this.enpMaps.put(pubVirEnpx.getPojo().getEnpCode(), pubVirEnpx);

  }

  public void setWorkspace(QinbiWorkSpace ws) {
    this.ws = ws;
  }

  public void startService() {
    start();
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        QinbiHotdataPool.this.run_for_refreshDraftSize();
      }
    });
  }

  /**
   * The DAO is fetched first because every reload below uses it. If a reload throws, the later
   * steps in the block, including creating memberMap, are skipped. The daemons, the daily trigger
   * and the handler lookup still run afterwards.
   */
  public void loadAll() {

    dao = QinbiDAO.getInst();

    try {
      // Global vars are read, the default style list is parsed from them, and the result is
      // written back before anything else loads.
      dao.reloadQinbiGlobalVarsFromDB();
      parseDefaultStyleIdList();
      dao.saveQinbiGlobalVarsToDB();

      reloadDraftComponents();
      reloadThemeData_qb();
      reloadThemeData_mt();
      reloadSpecSubj_mt();
      reloadRedpkgProjects();
      reloadVerifyProjects();
      reloadEnpData();
      memberMap = new DupKeyMap(ConcurrentHashMap.class, 250000);
    } catch (Exception ex) {
      log.error("QinbiArticlesPool.loadAll:" + ex.getMessage(), ex);
    }

    daemon_hotUser.start();
    daemon_hotTemplate.start();

    TimeTrigger ttrigger = TimeTrigger.getDefaultTimeTrigger();
    // At each day change the per-member today-show counters are reset in memory and in the DB.
    ttrigger.addTrigger(new I_TimeTrigger_UnitChange() {

      @Override
      public TimeConst.BcaTimeUnit getTriggerUnit() {
        return TimeConst.BcaTimeUnit.Day;
      }

      @Override
      public void timeChanged(int oldUnit, int newUnit) {
        clearTodayShowedCounter();
      }

    });

    Wftool.invokeLater(emptyuserHotPool);

    // Runs last because it looks a member up through memberMap, which is only created inside the
    // block above.
    loadMtmxFragmentData();

  }

  @Override
  public void run() {
    log.info("Thread start:" + this.getName() + " :" + Timetool.getSysTimeString());
    long time_4_refresh_notify = 0;
    while (!AbstractApp.isShutdownFlag()) {
      Toolfunc.sleep(1000);

      // Starting from 0 makes the first pass refresh at once. The next time is set even after a
      // failure, so a failing refresh is retried no sooner than 30 s later.
      if (Timetool.nowTime > time_4_refresh_notify) {
        try {
          refreshNotifyBean();
        } catch (Exception ex) {
          log.error("refreshNotifyBean:" + ex.toString());
        }
        time_4_refresh_notify = Timetool.nowTime + 30000;
      }
    }

    log.info("Thread end:" + this.getName() + " :" + Timetool.getSysTimeString());
  }


  /**
   * Leaves the handler member id untouched when the configured openid has no member.
   */
  private void loadMtmxFragmentData() {
    BnMemberX hmemx = getBnMemberX(cfgBean.getHandlerUserOpenId());
    log.info("----HandlerUser is:" + hmemx);
    if (hmemx != null) {
      cfgBean.setHandlerUseMemId(hmemx.getPojo().getMemberId());
    }
  }

  /**
   * Adds or replaces entries only. Enterprises no longer in the DB stay cached. All DAO calls
   * report into the same result.
   */
  public SRDU reloadEnpData() {
    SRDU r = new SRDU();
    List<BnEnpReg> list = dao.loadBnEnpRegs(r);
    if (list != null) {
      for (BnEnpReg po : list) {
        if (po.getEnpCode() == null || po.getEnpCode().isEmpty()) {
          log.warn("enpCode null, skipped!");
          continue;
        }
        BnEnpRegX x = new BnEnpRegX(po);
        x.setHpool(this);

        x.parseStyleIdList_qb();

        List<QinbiPartnerStyle> styleList = dao.loadPartnerStyle(po.getEnpCode(), r);
        if (styleList != null) {
          for (QinbiPartnerStyle stylePO : styleList) {
            QinbiPartnerStyleX stylex = new QinbiPartnerStyleX(stylePO);
            x.putStyleX(stylex);
          }
        }

        List<MtmxEnpDelayGifUrl> delayGifUrlList = dao.loadMtmxEnpDelayGifUrl(po.getEnpCode(), r);
        if (delayGifUrlList != null) {
          // Keeps the DAO's order of the delay GIF urls.
          String[] urllist = new String[delayGifUrlList.size()];
          for (int i = 0; i < urllist.length; i++) {
            urllist[i] = delayGifUrlList.get(i).getDelayGifUrl();
          }
          x.setDelayGifList(urllist);
        }

        x.parseThemeIdList_mt();
        x.parseSusubjIdList_mt();

        x.parseAuxFields();

        enpMaps.put(po.getEnpCode(), x);
        // Two rows sharing a QRC scene id leave only the last one in this map.
        enpMaps_byQRC.put(po.getQrcSceneId(), x);
      }
    }
    return r;
  }


  final QinbiConfigBean cfgBean;


  /**
   * Zeroes counters from the daemon's remove pointer up to the current hot pointer, clears the DB,
   * then sweeps again from where the first pass stopped. This catches members given new keys
   * during the DB clear. Example: pointers 100 and 150, so the first pass covers 100..149. If the
   * hot pointer reaches 160 meanwhile, the second pass covers 150..159.
   */
  private void clearTodayShowedCounter() {
    long lastTimeID = setTodayShowCount_from(daemon_hotUser.getRemoveKeyPtr());
    dao.clearTodayShowedCounter();
    setTodayShowCount_from(lastTimeID);
  }

  /**
   * Gaps are normal, because a re-hot removes the member's old key. Returns the first key not yet
   * swept.
   */
  private long setTodayShowCount_from(long startTimeid) {
    long timeKey = startTimeid;
    for (; timeKey < hotKeyPtr_member.get(); timeKey++) {
      BnMemberX x = hotUsersByTimeSerial.get(timeKey);
      if (x == null) {
        continue;
      }
      if (x.getPojo().getTodayShowCount() != 0) {
        x.getPojo().setTodayShowCount(0);
      }
    }
    return timeKey;
  }


  /**
   * Shard index is the low 6 bits, e.g. id 130 -> shard 2. Any int, negative too, lands in 0..63,
   * so the shard always exists. A hit is re-hotted. A miss loads the template with its appraise
   * and collect lists and activity fields.
   */
  public BnCardWorksTemplateX getBnCardWorksTemplateX(int templateId) {
    Map<Integer, BnCardWorksTemplateX> map1 = templateMap.get(templateId & 0x3f);
    assert (map1 != null);
    BnCardWorksTemplateX x = map1.get(templateId);
    if (x != null) {
      rehotBnTemplate(x);
      return x;
    }

    SRDU r = new SRDU();
    BnCardWorksTemplate po = dao.loadTemplate(templateId, r);
    if (SGlobal.traceLogEnable) {
      log.debug("dao.loadTemplate %d: 【%s】【%s】", templateId, r, po);
    }
    if (po == null) {
      return null;
    }

    x = new BnCardWorksTemplateX(po);

    List<Integer> appraiseList = dao.getAppraiseMembers_byWorks(x, r);
    if (appraiseList != null) {
      x.refillAppraiseUsers(appraiseList);
    }

    int[] collectList = dao.getCollectMembers_byWorks(x.getWorksTemplateSerl(), r);
    if (collectList != null) {
      x.refillCollectUsers(collectList);
    }

    refillWorksActProp(x);

    x.setHotKeyByTimeSerial(hotKeyPtr_template.incrementAndGet());
    map1.put(templateId, x);
    return x;
  }

  private void refillWorksActProp(BnCardWorksTemplateX x) {
    // Activity id 0 means none. Fields are copied only when the activity is found.
    if (x.getPojo().getActivityid() != 0) {
      BnEnpActivityX actx = getEnpActX(x.getPojo().getActivityid());
      if (actx != null) {
        x.getPojo().setActivityname(actx.getPojo().getActivityname());
        x.setActOngoingNow(actx.isOngoingNow());
        x.setFriendlyLinkImg(actx.getPojo().getFriendlyLinkImg());
        x.setFriendlyLinkUrl(actx.getPojo().getFriendlyLinkUrl());
        x.setMatchEnterUrl(actx.getPojo().getMatchEnterUrl());
        x.getPojo().setImgCommentEnable(actx.getPojo().isImgCommentEnable());
      }
    }
  }

  /**
   * On success the result object is {template, version id of the work}.
   */
  public SRDU getTemplateAndVer_byWorkID(int worksId) {

    SRDU r = new SRDU();
    BnCardWork po = dao.loadBnCardWork(worksId, r);
    if (!r.isRetSuccess()) {
      return r;
    }

    if (po == null) {
      return SRDU.getFailureRDU("BnCardWork null");
    }

    BnCardWorksTemplateX x = getBnCardWorksTemplateX(po.getTemplateId());
    if (x == null) {
      return SRDU.getFailureRDU("BnCardWorksTemplateX null");
    }
    r.setSuccess("");
    Object[] oo = new Object[2];

    oo[0] = x;
    oo[1] = po.getBnCardWorksTemplVerid();
    r.setRetObject(oo);

    return r;
  }

  public SRDU saveBnMember(BnMember m) {
    if (m == null) {
      return SRDU.getFailureRDU("null");
    }

    // Both null and the literal string "null" are stored as an empty enterprise code.
    if ("null".equals(m.getEnpCode()) || m.getEnpCode() == null) {
      m.setEnpCode("");
    }

    Qinbitools.checkFixOpenidNotNull(m);

    // A cached member keeps its object. The new values are copied into its pojo so holders of the
    // object see them. Copy exceptions are ignored and the save is still queued.
    BnMemberX x = getBnMemberX(m.getMemberId());
    if (x != null) {
      remove_hotQueueByTimeSerial(x);
      try {
        PropertyUtils.copyProperties(x.getPojo(), m);
      } catch (Exception ex) {
      }
    } else {
      x = new BnMemberX(m);
      x.setHotKeyByTimeSerial(hotKeyPtr_member.incrementAndGet());
    }

    // Runs on the passed bean, which for a cached member is the copy source, not the cached pojo.
    checkInitQuota(m);
    x.setDbsaveReq(true);
    memSaveReq.add(x);
    memberMap.put(x);

    put_hotQueueByTimeSerial(x);

    // Drops any "no such user" mark so openid lookups stop returning null for this member.
    emptyuserHotPool.remove(m.getOriginOpenid());

    return SRDU.getSuccessRDU();
  }

  private final Map<Long, BnMemberX> hotUsersByTimeSerial = new ConcurrentHashMap<>(250000);

  private void remove_hotQueueByTimeSerial(BnMemberX x) {
    hotUsersByTimeSerial.remove(x.getHotKeyByTimeSerial());
  }

  private void put_hotQueueByTimeSerial(BnMemberX x) {
    hotUsersByTimeSerial.put(x.getHotKeyByTimeSerial(), x);
  }

  /**
   * Giving the member the newest serial makes it the most recent entry of hotUsersByTimeSerial.
   */
  private void rehotBnMember(BnMemberX x) {
    remove_hotQueueByTimeSerial(x);
    x.setHotKeyByTimeSerial(hotKeyPtr_member.incrementAndGet());
    put_hotQueueByTimeSerial(x);
  }


  public SRDU getBnMember(int memid) {
    BnMemberX x = getBnMemberX(memid);

    SRDU r = new SRDU();
    if (x == null) {
      r.setFailure("null");
    } else {
      r.setRetObject(x.getPojo());
      r.setSuccess("");
    }
    return r;
  }

  public BnMemberX getBnMemberX(int memid) {

    SRDU rdu = SRDU.getSuccessRDU();
    BnMemberX x = memberMap.getByK1(memid);
    if (x != null) {
      rehotBnMember(x);
      return x;
    }

    BnMember po = dao.queryBnMember(memid, rdu);
    if (SGlobal.traceLogEnable) {
      log.debug("dao.queryBnMember %d: 【%s】【%s】", memid, rdu, po);
    }
    if (po == null) {
      return null;
    }

    emptyuserHotPool.remove(po.getOriginOpenid());

    x = new BnMemberX(po);

    List<Number> tempids = dao.queryBnCardWorksTemplate_byUser(po.getMemberId(), rdu);
    if (tempids != null) {
      x.refillTemplateIdList(tempids);
    }

    x.setHotKeyByTimeSerial(hotKeyPtr_member.incrementAndGet());

    memberMap.put(x);
    put_hotQueueByTimeSerial(x);

    return x;
  }

  public SRDU getBnMember(String openid) {
    if (openid == null || openid.isEmpty()) {
      return SRDU.getFailureRDU("openid null");
    }
    final BnMemberX x = getBnMemberX(openid);

    SRDU r = new SRDU();
    if (x == null) {
      r.setFailure("null");
    } else {
      r.setRetObject(x.getPojo());
      r.setSuccess("");

      // Refresh from WeChat is scheduled asynchronously and at most once while the flag stays
      // cleared.
      if (x.isRefreshUserInfoEnable()) {
        Wftool.invokeLater(new Runnable() {
          @Override
          public void run() {
            QinbiHotdataPool.this.refreshUserInfo_fromWx(x);
          }
        });
        x.setRefreshUserInfoEnable(false);
      }
    }
    return r;
  }

  /**
   * A changed subscribe flag is always applied. Nickname, head image and sex overwrite only when
   * non-empty or non-zero. Any change queues a DB save.
   */
  private void refreshUserInfo_fromWx(BnMemberX x) {

    Ret r = new Ret();
    String uinfo = ws.getApiToWeb().getUsrInfo(WxConst.ImType.wx, this.mtmxEnpOpenid, x.getPojo().getOriginOpenid(), r);
    if (SGlobal.debugLogEnable) {
      log.debug("openid:" + x.getPojo().getOriginOpenid() + ", uinfo:" + uinfo);
    }
    if (r.isRetSuccess() && !uinfo.isEmpty()) {
      JSONObject json = Toolfunc.jsonFromObject(uinfo);
      if (json != null) {

        boolean subscribe = json.getInt("subscribe") == 1;
        String nickname = json.containsKey("nickname") ? json.getString("nickname") : "";
        String headimgurl = json.containsKey("headimgurl") ? json.getString("headimgurl") : "";
        int sex = json.containsKey("sex") ? json.getInt("sex") : 0;

        boolean changeFlag = false;
        if (!Toolfunc.isObjectEquals(nickname, x.getPojo().getWxNickname(), true)) {
          if (!Stringtool.isStringEmpty(nickname)) {
            x.getPojo().setWxNickname(nickname);
            changeFlag = true;
          }
        }

        if (!Toolfunc.isObjectEquals(subscribe, x.getPojo().isIsAttentionFlag(), true)) {
          x.getPojo().setIsAttentionFlag(subscribe);
          changeFlag = true;
        }

        if (!Toolfunc.isObjectEquals(headimgurl, x.getPojo().getHeadImgUrl(), true)) {
          if (!Stringtool.isStringEmpty(headimgurl)) {
            x.getPojo().setHeadImgUrl(headimgurl);
            changeFlag = true;
          }
        }

        if (!Toolfunc.isObjectEquals(sex, x.getPojo().getSex(), true)) {
          if (sex != 0) {
            x.getPojo().setSex(sex);
            changeFlag = true;
          }
        }

        if (changeFlag) {
          x.setDbsaveReq(true);
          memSaveReq.add(x);
        }
      }
    }
  }

  /**
   * Openids known to have no DB row are answered from emptyuserHotPool without a query. A miss
   * marks the openid, and a hit clears the mark.
   */
  public BnMemberX getBnMemberX(String openid) {
    if (openid == null || openid.isEmpty()) {
      return null;
    }

    BnMemberX x = memberMap.getByK2(openid);
    if (x != null) {
      rehotBnMember(x);
      return x;
    }

    if (emptyuserHotPool.isKeyEmpty(openid)) {
      return null;
    }

    Ret r = new Ret();
    BnMember po = dao.queryBnMember(openid, r);
    if (SGlobal.traceLogEnable) {
      log.debug("dao.queryBnMember %s: 【%s】【%s】", openid, r, po);
    }
    if (po == null) {
      emptyuserHotPool.rehot(openid);
      return null;
    } else {
      emptyuserHotPool.remove(openid);
    }


    x = new BnMemberX(po);

    List<Number> tempids = dao.queryBnCardWorksTemplate_byUser(po.getMemberId(), r);
    if (tempids != null) {
      x.refillTemplateIdList(tempids);
    }

    x.setHotKeyByTimeSerial(hotKeyPtr_member.incrementAndGet());

    memberMap.put(x);
    put_hotQueueByTimeSerial(x);

    return x;
  }

  final QinbiDaemon_HotUser daemon_hotUser;
  final QinbiDaemon_HotTemplate daemon_hotTemplate;

  /**
   * Serials start at 0, so the first key handed out is 1.
   */
  final AtomicLong hotKeyPtr_member = new AtomicLong(0);
  final AtomicLong hotKeyPtr_template = new AtomicLong(0);

  final AtomicLong hotKeyPtr_enpAct = new AtomicLong(0);
}
