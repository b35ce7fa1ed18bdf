/*
 * Keeps the service's hot data in memory: members, works templates, enterprises, activities,
 * themes, drafts, special subjects, draft components, red-packet projects and verify topics. Each
 * is loaded from QinbiDAO at startup or on its first cache miss. Members, templates and activities
 * take a fresh key from an AtomicLong each time they are used, and hotUsersByTimeSerial,
 * hotTemplatesByTimeSerial and hotEnpActByTimeSerial index them by that key for the two daemons
 * built in the constructor. Member and template edits change the cached pojo, set dbsaveReq and go
 * into memSaveReq or worksSaveReq, while comments, finance rows, red packets, prize lists, orders
 * and task rows are written through the DAO at once, and in-memory balances are undone when a
 * batch fails. Calls are expected in this order: getInst, setWorkspace, loadAll, then
 * startService, which starts the 30-second notify-board loop on this thread and hands the
 * five-minute draft image-size loop to Wftool.invokeLater.
 */
package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.I_QinbiTask;
import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiConst.PreviousNext;
import com.dormelio.agent.qinbi.QinbiConst.QinbiRedPkgReason;
import com.dormelio.agent.qinbi.QinbiConst.QinbiRedPkgState;
import com.dormelio.agent.qinbi.QinbiConst.QinbiRedPkgType;
import com.dormelio.agent.qinbi.QinbiConst.QinbiSerialType;
import com.dormelio.agent.qinbi.QinbiConst.QinbiSquareWorksOrderType;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiGlobal;
import com.dormelio.agent.qinbi.QinbiWorkSpace;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraiseInfo;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraisePrepare;
import com.dormelio.agent.qinbi.beans.po.BnCardWork;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnEnpActAutoComment;
import com.dormelio.agent.qinbi.beans.po.BnEnpActPrizeLevel;
import com.dormelio.agent.qinbi.beans.po.BnEnpActResultList;
import com.dormelio.agent.qinbi.beans.po.BnEnpActStat;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.po.BnEnpReg;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MeituDraftManage;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtAttensionPrizeOrder;
import com.dormelio.agent.qinbi.beans.po.MtWorksFwdLog;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyOption;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyProj;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyTopic;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftCompDir;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftCompDirMap;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftComponent;
import com.dormelio.agent.qinbi.beans.po.MtmxEnpDelayGifUrl;
import com.dormelio.agent.qinbi.beans.po.MtmxMemEnpChangeLog;
import com.dormelio.agent.qinbi.beans.po.MtmxMemberFinance;
import com.dormelio.agent.qinbi.beans.po.MtmxNotifyBoard;
import com.dormelio.agent.qinbi.beans.po.MtmxRedPackage;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgAlloc;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgProj;
import com.dormelio.agent.qinbi.beans.po.MtmxShareRedpkgReg;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjDraft;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjReg;
import com.dormelio.agent.qinbi.beans.po.MtmxTaskQueue;
import com.dormelio.agent.qinbi.beans.po.MtmxThemeDraftShortcut;
import com.dormelio.agent.qinbi.beans.po.MtmxUserShareInfo;
import com.dormelio.agent.qinbi.beans.po.MtpMemFinDetail;
import com.dormelio.agent.qinbi.beans.po.MtpOrderPlugImgList;
import com.dormelio.agent.qinbi.beans.po.MtpProductOrder;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiPartnerStyle;
import com.dormelio.agent.qinbi.beans.po.QinbiQrcParser;
import com.dormelio.agent.qinbi.beans.po.QinbiSubscribe;
import com.dormelio.agent.qinbi.beans.po.QinbiTemplRechgLog;
import com.dormelio.agent.qinbi.beans.po.QinbiThemeReg;
import com.dormelio.agent.qinbi.beans.u.UserActInfo;
import com.dormelio.agent.qinbi.beans.xo.BnCardAppraiseInfoX;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActAutoCommentX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyProjX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyTopicX;
import com.dormelio.agent.qinbi.beans.xo.MtmxDraftCompDirX;
import com.dormelio.agent.qinbi.beans.xo.MtmxRedpkgAllocX;
import com.dormelio.agent.qinbi.beans.xo.MtmxRedpkgProjX;
import com.dormelio.agent.qinbi.beans.xo.MtmxSpecSubjRegX;
import com.dormelio.agent.qinbi.beans.xo.MtpProductOrderX;
import com.dormelio.agent.qinbi.beans.xo.QinbiArtistX;
import com.dormelio.agent.qinbi.beans.xo.QinbiCommentX;
import com.dormelio.agent.qinbi.beans.xo.QinbiFansX;
import com.dormelio.agent.qinbi.beans.xo.QinbiPartnerStyleX;
import com.dormelio.agent.qinbi.beans.xo.QinbiThemeRegX;
import com.dormelio.agent.qinbi.qcloud.QCloudProxy;
import com.dormelio.agent.qinbi.qcloud.QinbiQCloudTools;
import com.dormelio.agent.qinbi.task.MtmxTask_CloneWorks;
import com.dormelio.agent.qinbi.task.MtmxTask_Praise;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.db.ParaBindedHql;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.pif.I_TimeTrigger_UnitChange;
import com.dormelio.pub.tools.Httptool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.TimeConst;
import com.dormelio.pub.util.TimeTrigger;
import com.dormelio.pub.util.TimeUnitsBean;
import com.dormelio.pub.util.UniqueArrayList;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Hibernate;

/**
 * Singleton thread that caches members, card-work templates, enterprise registrations, themes and
 * projects in memory, loading misses from the DAO. Each cached member or template carries a hot
 * key taken from an increasing serial; reuse moves it to a newer key.
 * <p>
 * Thread subclass that keeps member, template, enterprise, theme and project data in memory. Edits
 * are not written to the database here: they set dbsaveReq and are queued in memSaveReq or
 * worksSaveReq.
 * <p>
 * Serves comments, works lists and product orders from in-memory X objects and writes each change
 * through the DAO so memory and database stay in step.
 */
public class QinbiHotdataPool extends Thread {

  protected static Log log = LogFactory.getLog();


  /**
   * Single instance, created by the first getInst call and kept for the life of the process.
   */
  private static QinbiHotdataPool inst = null;

  /**
   * Null until setWorkspace runs. refreshDraftNewFlags, refreshUserInfo_fromWx and
   * procImgAtCloneWorks all reach through it, and loadAll calls refreshDraftNewFlags through
   * reloadThemeData_mt. setWorkspace must therefore come before loadAll, or the reload block stops
   * at that call.
   */
  private QinbiWorkSpace ws;
  // 内部组件
  private QinbiDAO dao;


  /**
   * Global settings bean taken once in the constructor; read here for the quota warning gate and
   * the current hot theme id.
   */
  final QinbiGlobalBean globalBean;

  /**
   * Account openid from the config bean, passed as the account when refreshUserInfo_fromWx fetches
   * a member's profile.
   */
  public final String mtmxEnpOpenid;

  //////////// 主题资料
  // 美图秀秀：全部主题/风格列表。 KEY=themeId
  private final Map<Integer, QinbiThemeRegX> themeMaps_qb = new ConcurrentHashMap<>();
  /**
   * Themes by theme id. reloadThemeData_mt clears and refills this map. getDraftList,
   * getDraftList2 and getDraftManageX read it, and the first two add a theme loaded from the DAO
   * on a miss.
   */
  private final Map<Integer, MeituThemeManageX> themeMaps_mtmx = new ConcurrentHashMap<>();
  // 按主题类型分类的主题列表
  private final Map<String, List<Integer>> theme_byThemeType = new ConcurrentHashMap<>();
  // 美图秀秀：所有草稿列表， KEY=styleId
  // 整个主题池所有的线稿
  private final Map<Integer, MeituDraftManageX> allDraftMap = new ConcurrentHashMap<>();
  // 专题专辑清单(以及一级的草稿清单). 这里缓存的是MtmxSpecSubjRegX (除了作为服务器全部清单, 也是作为系统内专题的标识).  Key= MtmxSpecSubjReg.getSpecSubjCode
  private final Map<String, MtmxSpecSubjRegX> spsubjMaps_mtmx = new ConcurrentHashMap<>();
  // 这里缓存的是MtmxSpecSubjReg.getSpecSubjCode. Key= MtmxSpecSubjReg.getThemeType
  private final Map<String, List<String>> spsubj_byThemeType = new ConcurrentHashMap<>();
  // 平台虚拟企业
  //公共作品广场用
  public final BnEnpRegX pubVirEnpx;
  // 工作室清单
  // key=>企业号
  private final Map<String, BnEnpRegX> enpMaps = new ConcurrentHashMap<>();
  //key: qrc_scene_key
  private final Map<Integer, BnEnpRegX> enpMaps_byQRC = new ConcurrentHashMap<>();
  /**
   * Default style ids, rebuilt by parseDefaultStyleIdList from the comma-separated global setting
   * with zero ids left out.
   */
  private final List<Integer> defaultStyleIdList = new UniqueArrayList();

  /*********************  Member  *****************************/
  // 用户资料.
  private I_DupKeyMap<Integer, String, BnMemberX> memberMap;
  // 用户的变化保存请求列表
  private final Queue<BnMemberX> memSaveReq = new ConcurrentLinkedQueue<>();

  /*********************  Works template  *****************************/
  //作品站,所有作品的分区
  //分表key:一级key是作品id的分区号，二级key 是作品的id
  //每一个分表中的任何作品，都只可能是同一个分区号中的
  private final Map<Integer, Map<Integer, BnCardWorksTemplateX>> templateMap = new ConcurrentHashMap<>();
  //作品站,最热门作品的分区
  //一级key,分区号
  private final Map<Integer, Map<Long, BnCardWorksTemplateX>> hotTemplatesByTimeSerial = new ConcurrentHashMap<>();
  /**
   * Templates whose cached pojo changed and was marked dbsaveReq. This class only adds to the
   * queue, and getWorkSaveReq exposes it. A template that changes again before it is taken off is
   * queued a second time.
   */
  private final Queue<BnCardWorksTemplateX> worksSaveReq = new ConcurrentLinkedQueue<>();
  /**
   * Activities by activity id, filled by getEnpActX and emptied by reloadEnpActivity(0) and
   * clearBuf.
   */
  private final Map<Integer, BnEnpActivityX> enpActMap = new ConcurrentHashMap<>();
  /**
   * The same activities keyed by their current hot serial from hotKeyPtr_enpAct;
   * rehotBnEnpActivity moves an entry to a new key under the activity's own lock.
   */
  private final Map<Long, BnEnpActivityX> hotEnpActByTimeSerial = new ConcurrentHashMap<>();
  /**
   * Red-packet projects by project code, loaded by reloadRedpkgProjects; getRandomRedMoney draws
   * amounts from them and returns 0 for an unknown code.
   */
  private final Map<String, MtmxRedpkgProjX> redpkgProjects = new ConcurrentHashMap<>();
  /**
   * Verify projects by project code; each holds those topics from its comma-separated topic list
   * that were found in verifyTopics.
   */
  private final Map<String, MtactVerifyProjX> verifyProjects = new ConcurrentHashMap<>();
  /**
   * Verify topics by topic id, with their options. reloadVerifyProjects fills this map before the
   * projects, because projects resolve their topic ids here.
   */
  private final Map<Integer, MtactVerifyTopicX> verifyTopics = new ConcurrentHashMap<>();
  // 模板元素清单。  key=MtmxDraftComponent.draftCompCode
  private final Map<String, MtmxDraftComponent> draftComponents = new ConcurrentHashMap<>();
  // 模板元素分组清单。 key=MtmxDraftCompDir.dirName
  private final Map<String, MtmxDraftCompDirX> draftCompDirs = new ConcurrentHashMap<>();
  // 空用户列表：登录不存在的用户openid
  private final EmptyHotPool<String> emptyuserHotPool = new EmptyHotPool<>("emptyuserHotPool", 100000);


  /**
   * Synchronized so that concurrent first calls build only one pool. The constructor does no DAO
   * work, so the instance can be set up before loadAll.
   */
  public static synchronized
  QinbiHotdataPool getInst() {
    if (inst == null) {
      inst = new QinbiHotdataPool();
    }
    return inst;
  }

  /**
   * Builds the empty shard maps, the two daemons (not started yet), the config values and the
   * public virtual enterprise. cfgBean is a final field declared further down; it is assigned here
   * before mtmxEnpOpenid reads from it.
   */
  private QinbiHotdataPool() {
    super("QinbiHotdataPool");
    globalBean = QinbiGlobalBean.getInst();
    // templates are sharded into 64 maps by the low 6 bits of the template id
    for (int i = 0; i < 64; i++) {
      // Shard i holds only templates whose id has low six bits equal to i, so template 130 goes to
      // shard 130 & 63 = 2. getBnCardWorksTemplateX, putBnTemplateX and deleteTemplate pick the
      // shard the same way.
      Map<Integer, BnCardWorksTemplateX> tmap = new ConcurrentHashMap<>(65536);
      templateMap.put(i, tmap);
      // Hot shards are keyed by the low six bits of the hot serial, not of the template id, so a
      // template can move to a different hot shard each time it is re-heated.
      Map<Long, BnCardWorksTemplateX> map2 = new ConcurrentHashMap<>(65536);
      hotTemplatesByTimeSerial.put(i, map2);
    }

    // The daemons get this pool now but are started only at the end of loadAll.
    this.daemon_hotUser = new QinbiDaemon_HotUser(this);
    this.daemon_hotTemplate = new QinbiDaemon_HotTemplate(this);

    cfgBean = QinbiConfigBean.getConfig();
    mtmxEnpOpenid = cfgBean.getMtmxEnpOpenid();

    // Placeholder enterprise with code "__pubVirEnp__" and blank fields. It backs the public
    // square, and getEnpX_byMemId falls back to it when a member or its enterprise is missing, so
    // square paging still has an enterprise object in that case.
    BnEnpReg pubVirEnp = new BnEnpReg("__pubVirEnp__", "pubVirEnp", "pubVirEnp",
          0, false, null,
          "", "", "", "", "", "", 0, 0, 0, "", "", "", "", "", "", 0, "", "", 0, "", "", "", 0, "", "");
    this.pubVirEnpx = new BnEnpRegX(pubVirEnp);
    this.pubVirEnpx.setHpool(this);
    // Registered in enpMaps under its own code, so getEnpX with that code hits the cache instead
    // of the DAO.
    this.enpMaps.put(pubVirEnpx.getPojo().getEnpCode(), pubVirEnpx);

  }

  public void setWorkspace(QinbiWorkSpace ws) {
    this.ws = ws;
  }

  /**
   * start() runs this thread's notify-board loop. The draft image-size loop does not return until
   * shutdown, so whatever runs the invokeLater task stays busy with it for the life of the
   * process.
   */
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
   * The DAO is fetched first because every reload below uses it. memberMap is created first in the
   * block; if a reload throws, the later steps in the block are skipped. The daemons, the daily
   * trigger and the handler lookup still run afterwards.
   */
  public void loadAll() {

    dao = QinbiDAO.getInst();

    try {
      // The two-key member map is created here, not in the constructor, so any member lookup made
      // before this point dereferences a null memberMap.
      memberMap = new DupKeyMap(ConcurrentHashMap.class, 250000);
      dao.reloadQinbiGlobalVarsFromDB();
      // Default style ids come from the global vars just read from the database, so parsing has to
      // follow that reload; the vars are then written back.
      parseDefaultStyleIdList();
      dao.saveQinbiGlobalVarsToDB();

      // Components and component dirs load before themes, because each draft built in
      // reloadMeituDraftManage gets its dir from draftCompDirs through setDraftCompDir.
      reloadDraftComponents();
      reloadThemeData_qb();
      // Themes load their drafts into allDraftMap. Special subjects come next, so their draft
      // shortcuts find those drafts in memory instead of going to the DAO one at a time.
      reloadThemeData_mt();
      reloadSpecSubj_mt();
      reloadRedpkgProjects();
      reloadVerifyProjects();
      reloadEnpData();
    } catch (Exception ex) {
      log.error("QinbiArticlesPool.loadAll:" + ex.getMessage(), ex);
    }

    // Started outside the try block, so the daemons run even when a reload above threw.
    daemon_hotUser.start();
    daemon_hotTemplate.start();

    TimeTrigger ttrigger = TimeTrigger.getDefaultTimeTrigger();
    // At each day change the today-show counters are cleared in memory and in the database.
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

    // The empty-user pool is handed to Wftool.invokeLater as a task of its own.
    Wftool.invokeLater(emptyuserHotPool);

    // Runs last because it looks a member up through memberMap, which is created first in the
    // block above.
    loadMtmxFragmentData();

  }

  /**
   * Polls once a second until the application shutdown flag is set. The notify-board deadline
   * starts at 0, so the first pass refreshes at once. After that the deadline moves 30000 ms ahead
   * even when the refresh threw, so a failing query is retried at most every 30 seconds.
   */
  @Override
  public void run() {
    log.info("Thread start:" + this.getName() + " :" + Timetool.getSysTimeString());
    long time_4_refresh_notify = 0;
    while (!AbstractApp.isShutdownFlag()) {
      Toolfunc.sleep(1000);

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
   * Maps the handler user's openid from config to a member id. If no member has that openid, the
   * config keeps its previous handler member id, and saveTemplate, saveMtmxMarks and
   * appraiseWorks2 compare against that value.
   */
  private void loadMtmxFragmentData() {
    BnMemberX hmemx = getBnMemberX(cfgBean.getHandlerUserOpenId());
    log.info("----HandlerUser is:" + hmemx);
    if (hmemx != null) {
      cfgBean.setHandlerUseMemId(hmemx.getPojo().getMemberId());
    }
  }

  /**
   * Enterprises with a blank code are skipped. Each remaining one gets its style ids, partner
   * styles, delay-GIF URLs, theme and special-subject lists and aux fields before it is stored, so
   * the map only receives a fully built object. Entries replace old ones, but an enterprise no
   * longer in the database stays in enpMaps.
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

        // Partner styles are read with one DAO query per enterprise; a null list adds no styles.
        List<QinbiPartnerStyle> styleList = dao.loadPartnerStyle(po.getEnpCode(), r);
        if (styleList != null) {
          for (QinbiPartnerStyle stylePO : styleList) {
            QinbiPartnerStyleX stylex = new QinbiPartnerStyleX(stylePO);
            x.putStyleX(stylex);
          }
        }

        List<MtmxEnpDelayGifUrl> delayGifUrlList = dao.loadMtmxEnpDelayGifUrl(po.getEnpCode(), r);
        if (delayGifUrlList != null) {
          // URLs are copied in list order into a new array; an empty list gives an empty array.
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
        // Also indexed by QR scene id for onQrcScan. If two enterprises share a scene id, the one
        // put later stays in enpMaps_byQRC.
        enpMaps_byQRC.put(po.getQrcSceneId(), x);
      }
    }
    return r;
  }


  /**
   * Config bean read in the constructor. It supplies the handler member id, the virtual-member id
   * range and the cloud URL prefix.
   */
  final QinbiConfigBean cfgBean;


  /**
   * Clears in two passes around the database reset. The first pass zeroes counters for members
   * from the daemon's removal pointer up to the current head and returns where it stopped. After
   * dao.clearTodayShowedCounter, the second pass covers only members that got keys in the
   * meantime. With pointer 100 and head 150, the first pass walks keys 100 to 149; if the head is
   * 160 after the DB call, the second walks 150 to 159.
   */
  private void clearTodayShowedCounter() {
    long lastTimeID = setTodayShowCount_from(daemon_hotUser.getRemoveKeyPtr());
    dao.clearTodayShowedCounter();
    setTodayShowCount_from(lastTimeID);
  }

  /**
   * Walks every serial from startTimeid up to the head; serials freed by rehot or removal map to
   * nothing and are skipped. Returns the first serial not visited.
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
   * Cache-first lookup: a hit is re-heated and returned. A miss loads the template, then its
   * appraiser ids, collector ids and activity fields, and only then heats and stores it, so a
   * cached template always carries those sets. Returns null when the DAO has no row.
   */
  public BnCardWorksTemplateX getBnCardWorksTemplateX(int templateId) {
    Map<Integer, BnCardWorksTemplateX> map1 = templateMap.get(templateId & 0x3f);
    assert (map1 != null);
    BnCardWorksTemplateX x = map1.get(templateId);
    if (x != null) {
      // Each read gives the template a new hot serial, so hotTemplatesByTimeSerial reflects the
      // most recent use of each template.
      rehotBnTemplate(x);
      return x;
    }

    SRDU r = new SRDU();
    BnCardWorksTemplate po = dao.loadTemplate(templateId, r);
    if (SGlobal.traceLogEnable) {
      log.debug("dao.loadTemplate %d: 【%s】【%s】", templateId, r, po);
    }
    // Nothing is cached for a missing id, so every lookup of that id goes to the DAO again.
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

    // A fresh X has hot serial 0, so rehotBnTemplate skips the removal step and only inserts.
    rehotBnTemplate(x);
    map1.put(templateId, x);
    return x;
  }

  /**
   * Copies the activity's name, running state, friendly link image and URL, match-entry URL and
   * image-comment flag onto the template. Nothing is copied for activity id 0 or for an activity
   * that getEnpActX cannot find.
   */
  private void refillWorksActProp(BnCardWorksTemplateX x) {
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
   * Returns Object[]{template X, template version id} for a work record. A DAO failure comes back
   * as that SRDU; a missing work or template gives a failure with its own message.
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

  /**
   * Inserts or updates a member in the cache and queues it for saving. For a cached member, the
   * incoming properties are copied onto the existing pojo, so other holders of that X see the
   * change. A new member wraps the passed bean and takes a fresh hot serial. Either way the member
   * ends up in memberMap and hotUsersByTimeSerial, and its openid leaves the empty-user pool.
   */
  public SRDU saveBnMember(BnMember m) {
    if (m == null) {
      return SRDU.getFailureRDU("null");
    }

    // The literal string "null" is treated like a missing enterprise code and stored as empty.
    if ("null".equals(m.getEnpCode()) || m.getEnpCode() == null) {
      m.setEnpCode("");
    }

    Qinbitools.checkFixOpenidNotNull(m);

    BnMemberX x = getBnMemberX(m.getMemberId());
    if (x != null) {
      // The hot entry is removed here and put back under the same serial after the copy, so an
      // update does not re-heat the member.
      remove_hotQueueByTimeSerial(x);
      try {
        // A copy failure is ignored, and the member is still queued with whatever the pojo now
        // holds.
        PropertyUtils.copyProperties(x.getPojo(), m);
      } catch (Exception ex) {
      }
    } else {
      x = new BnMemberX(m);
      x.setHotKeyByTimeSerial(hotKeyPtr_member.incrementAndGet());
    }

    // Runs on the cached pojo, which for a new member is the passed bean itself.
    checkInitQuota(x.getPojo());
    x.setDbsaveReq(true);
    memSaveReq.add(x);
    // Indexes the member by member id and by openid, so both getByK1 and getByK2 find it.
    memberMap.put(x);

    put_hotQueueByTimeSerial(x);

    // Without this, an openid recorded as absent would keep short-circuiting getBnMemberX(String)
    // to null.
    emptyuserHotPool.remove(m.getOriginOpenid());

    return SRDU.getSuccessRDU();
  }

  /**
   * Each cached member appears here once, under its current hot serial from hotKeyPtr_member, and
   * rehot moves it to a new serial. clearTodayShowedCounter walks these serials, and
   * getHotUsersByTimeSerial hands the live map to callers.
   */
  private final Map<Long, BnMemberX> hotUsersByTimeSerial = new ConcurrentHashMap<>(250000);

  private void remove_hotQueueByTimeSerial(BnMemberX x) {
    hotUsersByTimeSerial.remove(x.getHotKeyByTimeSerial());
  }

  private void put_hotQueueByTimeSerial(BnMemberX x) {
    hotUsersByTimeSerial.put(x.getHotKeyByTimeSerial(), x);
  }

  /**
   * Re-heats a member: one at serial 42 while the head is 99 is removed and reinserted at serial
   * 100.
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

  /**
   * Lookup by member id; a hit is re-heated. A miss loads the member and its template ids, gives
   * it a fresh serial and indexes it. Unlike the openid variant, ids that the DAO does not find
   * are not remembered, so each such lookup queries again.
   */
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

    // A member found by id also clears its openid from the empty-user pool, in case an earlier
    // openid lookup had recorded it as absent.
    emptyuserHotPool.remove(po.getOriginOpenid());

    x = new BnMemberX(po);

    // Template ids owned by the member, filled at load time; a null result leaves the list as
    // BnMemberX built it.
    List<Number> tempids = dao.queryBnCardWorksTemplate_byUser(po.getMemberId(), rdu);
    if (tempids != null) {
      x.refillTemplateIdList(tempids);
    }

    x.setHotKeyByTimeSerial(hotKeyPtr_member.incrementAndGet());

    memberMap.put(x);
    put_hotQueueByTimeSerial(x);

    return x;
  }

  /**
   * Besides returning the pojo, schedules one profile refresh when the member's refresh flag is
   * set. The flag is cleared on the calling thread right after scheduling, so a second call before
   * the task runs does not schedule another.
   */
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

  private void refreshUserInfo_fromWx(BnMemberX x) {

    Ret r = new Ret();
    // Fetches the profile JSON through the workspace's web API, using mtmxEnpOpenid as the
    // account, so ws must already be set.
    String uinfo = ws.getApiToWeb().getUsrInfo(WxConst.ImType.wx, this.mtmxEnpOpenid, x.getPojo().getOriginOpenid(), r);
    if (SGlobal.debugLogEnable) {
      log.debug("openid:" + x.getPojo().getOriginOpenid() + ", uinfo:" + uinfo);
    }
    // A failed call or an empty reply leaves the member untouched.
    if (r.isRetSuccess() && !uinfo.isEmpty()) {
      JSONObject json = Toolfunc.jsonFromObject(uinfo);
      if (json != null) {

        // subscribe equal to 1 means following; any other number clears the attention flag when it
        // differs.
        boolean subscribe = json.getInt("subscribe") == 1;
        String nickname = json.containsKey("nickname") ? json.getString("nickname") : "";
        String headimgurl = json.containsKey("headimgurl") ? json.getString("headimgurl") : "";
        int sex = json.containsKey("sex") ? json.getInt("sex") : 0;

        boolean changeFlag = false;
        // Nickname, head image and sex are only overwritten by non-empty or non-zero values, so a
        // profile without them keeps the stored data. The attention flag is taken as given.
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

        // The member is queued only when something changed, so a refresh that finds nothing new
        // writes nothing.
        if (changeFlag) {
          x.setDbsaveReq(true);
          memSaveReq.add(x);
        }
      }
    }
  }

  /**
   * Lookup by openid, cache first. Between the cache and the DAO it asks the empty-user pool, so
   * openids already known to have no member skip the database. A DAO miss records the openid in
   * the pool, and a hit removes it. A null or empty openid returns null without any lookup.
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

    // Same loading steps as the id variant: template ids, a fresh serial, both indexes.
    List<Number> tempids = dao.queryBnCardWorksTemplate_byUser(po.getMemberId(), r);
    if (tempids != null) {
      x.refillTemplateIdList(tempids);
    }

    x.setHotKeyByTimeSerial(hotKeyPtr_member.incrementAndGet());

    memberMap.put(x);
    put_hotQueueByTimeSerial(x);

    return x;
  }

  /**
   * Daemons for member and template hot data; both receive this pool in the constructor, and
   * isAllDirtySavedOK asks both.
   */
  final QinbiDaemon_HotUser daemon_hotUser;
  final QinbiDaemon_HotTemplate daemon_hotTemplate;

  ////////////////////////  系统运行优化
  // 自增id的头指针
  final AtomicLong hotKeyPtr_member = new AtomicLong(0);
  //生成key的序列号
  final AtomicLong hotKeyPtr_template = new AtomicLong(0);

  /**
   * Serial source for activity hot keys. Like the member and template counters, it starts at 0 and
   * hands out 1 first through incrementAndGet, so 0 never names a real key.
   */
  final AtomicLong hotKeyPtr_enpAct = new AtomicLong(0);

    //用户分区
    public Map<Long, BnMemberX> getHotUsersByTimeSerial() {
        // Returns the live map, not a snapshot.
        return hotUsersByTimeSerial;
    }

    public I_DupKeyMap<Integer, String, BnMemberX> getMemberMap() {
        return memberMap;
    }

    /**
     * True only when both daemons report their dirty data saved.
     */
    public boolean isAllDirtySavedOK() {
        return daemon_hotUser.isDirtySavedOK() && daemon_hotTemplate.isDirtySavedOK();
    }

    //把一个作品置为最热门的作品
    //只需要对作品调用这一个方法，里边会把作品放到正确的分区号中
    private void rehotBnTemplate(BnCardWorksTemplateX x) {

        if (x.getHotKeyByTimeSerial() != 0) {//已经是最热门了，需要把原先的key移除
            // Shard of the old serial: serial 200 lives in shard 200 & 63 = 8.
            int mapkey2 = (int) (x.getHotKeyByTimeSerial() & 0x3f);
            Map<Long, BnCardWorksTemplateX> m2 = hotTemplatesByTimeSerial.get(mapkey2);
            assert m2 != null;
            m2.remove(x.getHotKeyByTimeSerial());
        }

        //重新关联到最热门
        long newTimeSerial = hotKeyPtr_template.incrementAndGet();
        // The new serial is set on the template before the insert, so the map entry and the
        // template's own key agree.
        x.setHotKeyByTimeSerial(newTimeSerial);
        int mapkey2 = (int) (newTimeSerial & 0x3f);
        Map<Long, BnCardWorksTemplateX> m2 = hotTemplatesByTimeSerial.get(mapkey2);
        m2.put(newTimeSerial, x);
    }

    public Map<Integer, Map<Long, BnCardWorksTemplateX>> getHotTemplatesByTimeSerial() {
        return hotTemplatesByTimeSerial;
    }

    /**
     * Live shard map; shard i holds templates whose id & 63 equals i.
     */
    public Map<Integer, Map<Integer, BnCardWorksTemplateX>> getTemplateMap() {
        return templateMap;
    }

    //保存作品：刷新作品的冗余属性后，放入存盘队列
    public SRDU saveTemplate(BnCardWorksTemplate po) {
        // Fills a missing operation time, then rejects works without both an image and a URL
        // before touching the cache. After that the template is found or created and enriched from
        // its draft, author and activity. It is then marked for saving, and the square and
        // my-works lists are flagged for reload.
        if (po.getOpratorTime() == null) {
            po.setOpratorTime(Timetool.getSysTimestamp());
        }
        // If either field is empty, the call fails here, before any cache or cloud change.
        if (Stringtool.isAnyStringEmpty(new String[]{po.getWorksTempImage(), po.getWorksTempUrl()})) {
            return SRDU.getFailureRDU("图片上传失败。网络不给力？请稍后再试");
        }

        //把草稿属性，刷新到作品属性
        MeituDraftManageX draftx = getDraftManageX(po.getStyleId());
        // The draft's size is copied onto the incoming pojo, so both a new X wrapping it and an
        // existing X receiving its properties get the width and height.
        if (draftx != null) {
            po.setImgW(draftx.getPojo().getImgWidth());
            po.setImgH(draftx.getPojo().getImgHeight());
        }

        //把po加入到hotbase,userbase
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(po.getWorksTemplateSerl());
        // getBnCardWorksTemplateX also reads the database, so null means the template is neither
        // cached nor stored yet.
        if (x == null) {
            x = new BnCardWorksTemplateX(po);
            //作品被评审过？
            List<Integer> appraiseList = dao.getAppraiseMembers_byWorks(x, new SRDU());
            if (appraiseList != null) {
                x.refillAppraiseUsers(appraiseList);
            }

            // New template: stored in its shard, then heated.
            putBnTemplateX(x);
            rehotBnTemplate(x);
        } else {
            try {
                //尝试删除云存储上被替换的文件
                if (!Toolfunc.isObjectEquals(x.getPojo().getWorksTempImage(),po.getWorksTempImage(),true)) {
                    // When the image or page URL changes, the file behind the old URL is deleted
                    // from cloud storage before the new values are copied; the old URLs are still
                    // on the cached pojo at this point.
                    QinbiQCloudTools.getQinbQCloudProxy().deleteQFile(Qinbitools.getFileNoFromUrl(x.getPojo().getWorksTempImage()));
                }
                if (!Toolfunc.isObjectEquals(x.getPojo().getWorksTempUrl(),po.getWorksTempUrl(),true)) {
                    QinbiQCloudTools.getQinbQCloudProxy().deleteQFile(Qinbitools.getFileNoFromUrl(x.getPojo().getWorksTempUrl()));
                }
                // Copies the incoming pojo's properties onto the cached one; any exception from
                // the cloud calls or the copy is swallowed.
                PropertyUtils.copyProperties(x.getPojo(), po);

            } catch (Exception ex) {
            }
        }

        //作品是否进广场的控制
        x.getPojo().setPubSquareVisible(true);
        //重新填充作者的冗余属性
        BnMemberX memx = getBnMemberX(po.getMemberId());
        // Author fields and enterprise code are refreshed only when the author is found; otherwise
        // square visibility stays true.
        if (memx != null) {
            x.getPojo().setUserNickname(memx.getPojo().getWxNickname());
            x.getPojo().setUserHeadImg(memx.getPojo().getHeadImgUrl());
            x.getPojo().setEnpCode(memx.getEnpCode());

            if (draftx != null) {
                // The draft's public-square flag replaces the default set just above.
                x.getPojo().setPubSquareVisible(draftx.getPojo().isApubSquareVisible());
            }

            //未关注的用户，自动评论提醒关注
            if (!memx.getPojo().isIsAttentionFlag()) {
                // Authors who do not follow get an author-only reminder comment (visible type 1)
                // with the fixed id "attensionNotify". It is posted as member 1, because
                // autoRemarkWorks turns aux id 0 into 1.
                autoRemarkWorks(0, x,
                        QinbiGlobalBean.getInst().getMsgOnAttensionNotify_onSaveWorks(),
                        1, "attensionNotify");
            }


            //参加了活动，就需要刷新作品的活动相关信息，并且关联到活动
            if (memx.getPojo().getBusiActId() != 0) {
                BnEnpActivityX actx = getEnpActX(memx.getPojo().getBusiActId());
                // The work joins the author's business activity only while that activity is
                // running and lists the work's theme; the activity fields are then copied in.
                if (actx != null && actx.isOngoingNow()
                        && actx.isThemeInAction(po.getThemeId())) {
                    x.getPojo().setActivityid(memx.getPojo().getBusiActId());
                    //刷新作品的活动属性
                    refillWorksActProp(x);

                    // Only worksType 0 with configured activity comments gets an activity
                    // auto-comment. It is posted by the author's enterprise aux member, with an id
                    // built from the activity id and praise count.
                    if (po.getWorksType() == 0
                            && !actx.getWorksAutoComment().isEmpty()
                            ) {
                        BnEnpRegX enpx = getEnpX(memx.getEnpCode());

                        //只有普通作品才自动评审
                        if (enpx != null) {
                            //自动评审的id
                            String autocommentId = getAutocommentId(memx.getMemberId(),
                                    x.getPojo().getActivityid(), x.getWorksTemplateSerl(), x.getPojo().getPraiseCount());
                            autoRemarkWorks(enpx.getPojo().getPrivateAuxMemId(), x,
                                    actx.getWorksAutoComment(),
                                    actx.getPojo().getAutoCommentVistype(),
                                    autocommentId);
                        }
                    }
                }
            }
        }

        //不论如何，非虚拟作品
        x.getPojo().setVirtualFlag(false);
        // A non-zero origWorksId marks a forwarded or cloned work.
        if (po.getOrigWorksId() !=0) {//转发,或者克隆的作品
            // When the handler user saved it, ownership moves to a virtual member, and the work
            // becomes public, virtual and not deleted.
            if (cfgBean.getHandlerUseMemId() == x.getPojo().getMemberId()) {//就是虚拟用户客服
                BnMemberX vmx = getMemberx_forVirWorks(memx.getPojo().getMemberId());
                // If no virtual member is found, the work stays under the handler.
                if (vmx != null) {
                    x.getPojo().setMemberId(vmx.getPojo().getMemberId());
                    x.getPojo().setUserOpenid(vmx.getPojo().getOriginOpenid());
                    x.getPojo().setUserNickname(vmx.getPojo().getWxNickname());
                    x.getPojo().setUserHeadImg(vmx.getPojo().getHeadImgUrl());

                    x.getPojo().setWorksVisib(0);
                    x.getPojo().setVirtualFlag(true);
                    x.getPojo().setDelFlag(false);//虚假作品不删除
                }
            }
            else if (memx != null && memx.getPojo().isDebugUserFlag()) {
                //测试用户的克隆作品处理图片
                procImgAtCloneWorks(x.getPojo());
            }

            //转发引发额外的动作:记录原作品的转发次数和转发日志
            if (x.getPojo().getOrigWorksId() !=0) {
                // Reached only if x's origWorksId is still non-zero. procImgAtCloneWorks clears it
                // for debug users whose image was re-saved, so those works log no forward. The
                // forward count and log are written later through invokeLater, using the incoming
                // pojo.
                final BnCardWorksTemplate wt = po;
                Wftool.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onFwdWorks(wt);
                    }
                });
            }
        }//end if(po.getOrigWorksId() !=0)

        // Marked dirty and queued on every path that reaches here; saveTemplate itself does not
        // write the template row.
        x.setDbsaveReq(true);
        worksSaveReq.add(x);


        SRDU rdu = SRDU.getSuccessRDU();
        // The success result carries false as its object.
        rdu.setRetObject(false);

        //公开作品要刷新广场
        if (po.getWorksVisib() == 0) {
            // Public works (visibility 0) flag for reload the author's private square, if the
            // enterprise has one, and the public square.
            BnEnpRegX enpx = memx == null ? null : getEnpX(memx.getEnpCode());
            if (enpx != null &&
                    enpx.getSquareType() == QinbiConst.EnpSquareType.PrivateSquare) {
                enpx.setReloadSquareWorksRequest(true);
            }
            pubVirEnpx.setReloadSquareWorksRequest(true);//公共广场
        }


        //刷新用户我的作品的列表
        if (memx != null) {
            // worksType 0 drops the cached my-works lists so the next page request reloads them;
            // worksType 1 (sketch) reloads the sketch list now.
            switch (po.getWorksType()) {
                case 0:
                    memx.setLoadMyWorksFlag_myWorksAll(false);
                    if (po.getWorksVisib() == 0) {
                        memx.setLoadMyWorksFlag_myWorksPub(false);
                    }
                    break;
                case 1:
                    //直接加载到内存缓存
                    loadBnMemberWorks_sketch(memx);

                    break;
            }

        }

        return rdu;
    }

    /**
     *  作品被转发的后续处理
     */
    private void onFwdWorks(BnCardWorksTemplate po) {
        // Looks up the original, adds one forward to it in the database, and writes an
        // MtWorksFwdLog pairing the original and new work and their owners. The prize price comes
        // from the original author's worksFwdPrizePrice, or is 0.0 when that member cannot be
        // found.
        assert po.getOrigWorksId() !=0;
        BnCardWorksTemplateX ox = getBnCardWorksTemplateX(po.getOrigWorksId());
        if (ox == null) {
            log.warn("onFwdWorks:(%d->%d), origworks null!",
                    po.getWorksTemplateSerl(),
                    po.getOrigWorksId());
            return;
        }

        //有人通过po转发了作品，记录原作品的转发次数
        BnMemberX omem = getBnMemberX(ox.getPojo().getMemberId());
        dao.incWorksFwdTimes(ox);

        //有人通过po转发了作品
        MtWorksFwdLog fwdLog = new MtWorksFwdLog(
                QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtWorksFwdLog).intValue(),
                ox.getWorksTemplateSerl(),
                po.getWorksTemplateSerl(),
                ox.getPojo().getMemberId(),
                po.getMemberId(),
                omem == null ? 0.0 : omem.getPojo().getWorksFwdPrizePrice(),
                0.0,
                false,false,
                Timetool.getSysTimestamp(),
                Timetool.getSysTimeString_yyyymmdd(),
                null,null,"");
        Ret r = new Ret();
        // Saved at once, not queued.
        dao.saveEx(PoUpdateAction.Save, fwdLog, r);

    }

    /**
     * 删除作品
     * @param templateId 作品id
     * @param opMemid 操作用户id
     * @param userOpenid 操作用户openid
     * @return
     */
    public SRDU deleteTemplate(int templateId, int opMemid, String userOpenid) {
        // The operator must exist. A missing template counts as success once its id is removed
        // from the operator's list. When id-and-openid verification is on, only the owner with the
        // matching openid may delete.
        BnMemberX memx = getBnMemberX(opMemid);
        if (memx == null) {
            return SRDU.getFailureRDU("用户不存在：" + opMemid);
        }

        Map<Integer, BnCardWorksTemplateX> map1 = //
                templateMap.get(templateId & 0x3f);
        assert map1 != null;
        // This lookup may put the template in the cache and heat it; both are undone below once
        // permission is granted.
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if (x == null) {//作品不存在
            memx.moveTemplateID(templateId);
            return SRDU.getSuccessRDU("作品不存在:" + templateId);
        }

        //验证用户作品删除权限
        if (QinbiGlobalBean.getInst().isVerifyMemidAndOpenid()
                && (x.getPojo().getMemberId() != opMemid || !memx.getOriginOpenid().equals(userOpenid))) {
            return SRDU.getFailureRDU("删除作品被拒绝，用户：" + opMemid);
        }

        // The cache and hot entries go before the database delete, so readers stop finding the
        // template first.
        map1.remove(templateId);
        removehotBnTemplate(x);

        //查出所有评论，删除评论的标记图片
        String hql = String.format("from %s t where t.scrawlId=%d",QinbiComment.class.getName(),templateId);
        // Comments are read before they are deleted, so their mark images can be removed from
        // cloud storage.
        List<QinbiComment> commentList = dao.hqlQuery(hql,null,new Ret());
        if (commentList != null) {
            QCloudProxy qcloud = QinbiQCloudTools.getQinbQCloudProxy();
            for (QinbiComment comment : commentList) {
                qcloud.deleteMtmxMarksImages(comment.getCommentId(), comment.getCommentImagesUrl());
            }
        }

        //删除这个作品的所有评论
        hql = String.format("delete %s t where t.scrawlId=%d",QinbiComment.class.getName(),templateId);
        dao.hqlUpdate2(hql,null);

        // If the DAO returned no object, the result carries the deleted pojo.
        SRDU r = dao.deleteTemplate(x);
        if (r.getRetObject() == null) {
            r.setRetObject(x.getPojo());//返回被删除的作品
        }

        // A forwarded copy was deleted, so the original may now be reclaimable; this is checked
        // later through invokeLater.
        if (!x.isOrigWorks()) {//被删除的是转发副本作品
            //检查原作品是否可以回收
            final BnCardWorksTemplateX wt = x;
            Wftool.invokeLater(new Runnable() {
                @Override
                public void run() {
                    onDeleteFwdWorks(wt);
                }
            });
        }

        //广场作品有变
        if (0 == x.getPojo().getWorksVisib()) {
            // The square refresh uses the operator's enterprise, which with verification on is the
            // owner's.
            BnEnpRegX enpx = getEnpX(memx.getEnpCode());
            if (enpx != null &&
                    enpx.getSquareType() == QinbiConst.EnpSquareType.PrivateSquare) {
                enpx.setReloadSquareWorksRequest(true);
            }
            pubVirEnpx.setReloadSquareWorksRequest(true);//公共广场
        }

        //刷新用户我的作品的列表
        switch (x.getPojo().getWorksType()) {
            case 0:
                memx.setLoadMyWorksFlag_myWorksAll(false);
                if (x.getPojo().getWorksVisib() == 0) {
                    memx.setLoadMyWorksFlag_myWorksPub(false);
                }
                break;
            case 1:
                //直接加载到内存缓存
                loadBnMemberWorks_sketch(memx);

                break;
        }


        return r;
    }
    /**
     * Runs after a copy is deleted. If the original still exists and is marked deleted, the DAO
     * decides whether it can be reclaimed. The logCodePoint calls only record progress markers.
     */
    private void onDeleteFwdWorks(BnCardWorksTemplateX x) {
        Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
        assert !x.isOrigWorks();
        BnCardWorksTemplateX ox = getBnCardWorksTemplateX(x.getPojo().getOrigWorksId());
        if (SGlobal.traceLogEnable) {
            log.debug("--onDeleteFwdWorks--:x=(%s) ox=(%s)",x,ox);
        }

        //原作品已不存在
        if (ox == null) {
            Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
            return;
        }


        Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
        if (ox.getPojo().isDelFlag()) {//原作品已标记为删除，检查是否可以回收
            Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
            dao.checkOrigDelCondition(ox);
        }
        Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
    }
    //取得一个作品的xo
    public SRDU getTemplateXo(int templateId) {
        // The success flag follows x != null, and the object is null on failure.
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        SRDU r = SRDU.getRDU(x != null);
        r.setRetObject(x);
        return r;
    }

    /**获得作品的所有活动事件（描摹详情）,只在文件服务器上提供
     */
    public SRDU getTemplateTrack(int templateId) {
        return SRDU.getFailureRDU("请到文件服务器调用");
    }

    /**获得作品的事件描摹数据结构,只在文件服务器上提供
     */
    public SRDU getTemplatePoTrack(int templateId) {
        return SRDU.getFailureRDU("请到文件服务器调用");
    }


    /**
     * Stores without heating; callers heat separately.
     */
    private void putBnTemplateX(BnCardWorksTemplateX x) {
        Map<Integer, BnCardWorksTemplateX> map1 =
                templateMap.get(x.getPojo().getWorksTemplateSerl() & 0x3f);
        assert map1 != null;

        map1.put(x.getPojo().getWorksTemplateSerl(), x);
    }

    /**
     * An empty openid counts as forbidden; an unknown member does not.
     */
    public boolean isUserForbidden(String openid) {
        if (openid == null || openid.isEmpty()) {
            return true;
        }
        //检查用户是否被封禁
        BnMemberX x = getBnMemberX(openid);
        return x == null ? false : x.getPojo().isForbiddenFlag();
    }
    /**
     * Remaining quota is quota minus used. Above the warning gate the answer is plain success;
     * from 1 up to the gate it is success with a warning and the count; at 0 or below it is
     * success with the exhausted message and false. Example: quota 20, used 18 and gate 5 leave 2,
     * which gives a warning. The boolean object, not the success flag, tells whether creation is
     * allowed.
     */
    public SRDU canUserCreateTemplate(String openid) {
        if (openid == null || openid.isEmpty()) {
            return SRDU.getFailureRDU("openid null");
        }
        //检查用户是否被封禁
        BnMemberX x = getBnMemberX(openid);
        if (x == null) {
            return SRDU.getFailureRDU("用户不存在");
        }

        if (x.getPojo().isForbiddenFlag()) {
            return SRDU.getFailureRDU("被禁止");
        }

        //检查用户还有多少配额
        int leftQutoa = x.getPojo().getTemplateQuota()-x.getPojo().getTemplateUsed();
        SRDU r = new SRDU();
        //提醒用户充钱
        if (leftQutoa > globalBean.getQuotaWarningGate()) {
            r.setSuccess("");
            r.setRetObject(true);
        }
        else if (leftQutoa > 0) {
            r.setSuccess("您还有"+leftQutoa+"个作品可以书写。\n"+QinbiGlobal.msgOnQuotaWarning);
            r.setRetObject(true);
        }
        else {
            r.setSuccess(QinbiGlobal.msgOnQuotaExhaust);
            r.setRetObject(false);//不足1, 不能去创建作品
        }
        return r;
    }

    private void removehotBnTemplate(BnCardWorksTemplateX x) {
        if (x.getHotKeyByTimeSerial() != 0) {//已经是最热门了，需要把原先的key移除
            int mapkey2 = (int) (x.getHotKeyByTimeSerial() & 0x3f);
            Map<Long, BnCardWorksTemplateX> m2 = hotTemplatesByTimeSerial.get(mapkey2);
            assert m2 != null;
            m2.remove(x.getHotKeyByTimeSerial());
        }
    }

    /**
     * 加充用户账户上的钱，增加作品配额
     * @param money_fen 金额，单位分
     * @param cause 加充原因
     * @param payOrderId 支付订单号
     * @return
     */
    public SRDU userAddMoney_old(String openid, int money_fen,String cause,String payOrderId) {
        // Older recharge path: logs the recharge, raises the template quota by one per 10 fen, and
        // may grant VIP. The logged yuan amount uses integer division, so 1990 fen logs 19 yuan
        // and adds 199 templates.
        BnMemberX x = getBnMemberX(openid);
        if (x == null) {
            return SRDU.getFailureRDU("user null");
        }

        QinbiTemplRechgLog rechglog = new QinbiTemplRechgLog(
                QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.QinbiTemplRechgLog).intValue());
        rechglog.setMemberId(x.getPojo().getMemberId());
        rechglog.setUserOpenid(openid);
        rechglog.setInMoney(money_fen/100);//元
        rechglog.setRechgTime(Timetool.getSysTimestamp());
        TimeUnitsBean tu = new TimeUnitsBean(rechglog.getRechgTime());
        rechglog.setDimDd(tu.getDay());
        rechglog.setDimMm(tu.getMonth());
        rechglog.setDimYyyy(tu.getYear());
        rechglog.setFinOrderno(payOrderId);
        // The cause text is cut to its first 8 characters for the income type.
        rechglog.setIncomeType(Stringtool.getLeftSubstr(cause, 8));
        rechglog.setQuotaBefore(x.getPojo().getTemplateQuota());
        //入账
        int addQuota = money_fen/10;
        rechglog.setQuotaBefore(x.getPojo().getTemplateQuota());
        rechglog.setQuotaAfter(x.getPojo().getTemplateQuota() + addQuota);
        rechglog.setRechgedTemplCount(addQuota);
        x.getPojo().setTemplateQuota(x.getPojo().getTemplateQuota() + addQuota);

        //配额VIP
        if ("1".equals(cause)) {
            // Cause "1" with at least 100 fen sets the red-tip flag. Cause "2" grants golden VIP
            // from 1000 fen, or plain VIP from 200 fen, each for 365 days from now.
            if (money_fen >= 100) {
                x.getPojo().setRedtipFlag(true);
            }
        } else if ("2".equals(cause)) {
            if (money_fen >= 1000) {
                x.getPojo().setVipType(QinbiConst.QinbiVipType.golden.value());
                x.getPojo().setVipDeadline(Timetool.addDays(Timetool.getSysTimestamp(),365));
            } else if (money_fen >= 200) {
                x.getPojo().setVipType(QinbiConst.QinbiVipType.vip.value());
                x.getPojo().setVipDeadline(Timetool.addDays(Timetool.getSysTimestamp(),365));
            }
        }

        // The member is written directly with dbsaveReq false, then also queued.
        x.setDbsaveReq(false);
        SRDU r = SRDU.getSuccessRDU();
        dao.saveEx(PoUpdateAction.SaveOrUpdate, x.getPojo(), r);
        dao.saveEx(PoUpdateAction.Save,rechglog, r);
        memSaveReq.add(x);
        r.setSuccess("");
        r.setRetObject(x.getPojo().getTemplateQuota());//返回最新配额数
        return r;
    }

    /**把用户openid加入作品的黑名单
     * @param templateId
     * @return
     */
    public SRDU blackrepTemplate(int templateId,String openid) {
        // Returns the X, or null when absent, without setting a success state on the result.
        SRDU r = new SRDU();
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if (x != null) {
            x.blackrepTemplate(openid);
        }

        r.setRetObject(x);
        return r;
    }
    //取消所有黑名单
    public SRDU clearBlackrepTemplate(int templateId) {
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if (x != null) {
            x.clearBlackrepTemplate();
        }
        return SRDU.getSuccessRDU();
    }


	public SRDU getMyTemplateList(String myopenid, int themeid) {
		if (myopenid == null || myopenid.isEmpty())
			return SRDU.getFailureRDU("openid null");
		BnMemberX m = getBnMemberX(myopenid);
		if(m==null)
			return SRDU.getFailureRDU("BnMember null");
		SRDU r = SRDU.getSuccessRDU();
		// The member's template ids are filtered by theme inside BnMemberX.
		r.setRetObject(m.getTemplateIdList(themeid));
		return r;
	}
	 public SRDU getMyTemplateList(String myopenid) {
			if (myopenid == null || myopenid.isEmpty())
				return SRDU.getFailureRDU("openid null");
			BnMemberX m = getBnMemberX(myopenid);
			if(m==null)
				return SRDU.getFailureRDU("BnMember null");
			SRDU r = SRDU.getSuccessRDU();
			r.setRetObject(m.getTemplateIdList());
			return r;
		}

     /**
      * Returns an empty string when the template or its author is unknown.
      */
     public String getAuthorEnpCode(int templateId)
     {
    	 BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
    	 if(x==null)
    		 return "";
    	 BnMemberX mx=getBnMemberX(x.getPojo().getMemberId());
    	 return mx==null?"":mx.getPojo().getEnpCode();
     }

	public SRDU saveBnMemberProperty(int memid, String propName,Object val) {
		BnMemberX x = getBnMemberX(memid);
		if(x==null)
			return SRDU.getFailureRDU("BnMemberX null:"+memid);
		return saveBnMemberProperty_a(x,propName,val);
	}

	public SRDU saveBnMemberProperty(String openid, String propName,Object val) {
		if (openid == null || openid.isEmpty())
			return SRDU.getFailureRDU("openid null");
		BnMemberX x = getBnMemberX(openid);
		if(x==null)
			return SRDU.getFailureRDU("BnMemberX null:"+openid);
		return saveBnMemberProperty_a(x,propName,val);
	}
	
		
	/**
	 * Sets one bean property by name, then runs follow-ups for properties with side effects. A new
	 * head image or attention flag confirms pending appraisals, a nickname re-checks the starting
	 * quota, and an enterprise code change is logged and resets the business activity. Old values
	 * are read first because the follow-ups compare against them.
	 */
	private SRDU saveBnMemberProperty_a(BnMemberX x,String propName,Object val) {
		SRDU r = SRDU.getSuccessRDU();

		try {
			Object oldVal=PropertyUtils.getProperty(x.getPojo(), propName);
			PropertyUtils.setProperty(x.getPojo(), propName, val);
			if ("headImgUrl".equals(propName)) {
				onChangeHeadUrl(Toolfunc.toStringX(oldVal),x);
			}
			if ("wxNickname".equals(propName)) {
				checkInitQuota(x.getPojo());
			}
			if ("enpCode".equals(propName)) {
				onChangeEnpCode(Toolfunc.toStringX(oldVal),x);
			}
			if ("isAttentionFlag".equals(propName)) {
				onChangeAttensionFlag(Numtool.parseBoolean(oldVal),x);
			}
			
			x.setDbsaveReq(true);
			memSaveReq.add(x);
		} catch (Exception ex) {
			// On failure the member is not queued, but a property set before the exception stays
			// in memory.
			log.error("saveBnMemberProperty(%s,%s,%s):%s", x.getPojo(),propName,val, ex.getMessage());
			return SRDU.getFailureRDU(ex.toString());
		}
		r.setRetObject(x.getPojo());
		r.setSuccess("");
		return r;
	}


	/**
	 * Map form: each entry is applied on its own, and a failing one is only logged. The quota
	 * check runs once after all entries, whatever their names, and the member is queued once. A
	 * missing member or map gives failure "null".
	 */
	public SRDU saveBnMemberProperty(String openid, Map<String,Object> propertyMap) {
		BnMemberX x = getBnMemberX(openid);
		SRDU r = new SRDU();
		if (x != null && propertyMap!=null) {
			for(Map.Entry<String,Object> me:propertyMap.entrySet()){
				try {
					String propName=me.getKey();
					Object val=me.getValue();
					
					Object oldVal=PropertyUtils.getProperty(x.getPojo(), propName);
					PropertyUtils.setProperty(x.getPojo(), propName, val);
					if ("headImgUrl".equals(propName)) {
						onChangeHeadUrl(Toolfunc.toStringX(oldVal),x);
					}
					if ("enpCode".equals(propName)) {
						onChangeEnpCode(Toolfunc.toStringX(oldVal),x);
					}
					if ("isAttentionFlag".equals(propName)) {
						onChangeAttensionFlag(Numtool.parseBoolean(oldVal),x);
					}
				} catch (Exception ex) {
					log.error("saveBnMemberProperty(%s,%s,%s):%s", x.getPojo(),me.getKey(),me.getValue(), ex.getMessage());
				}
			}
			checkInitQuota(x.getPojo());

			x.setDbsaveReq(true);
			memSaveReq.add(x);
			if(SGlobal.traceLogEnable)
			log.debug("----pojo.saveBnMemberProperty:"+x.getPojo());
			r.setRetObject(x.getPojo());
			r.setSuccess("");
		} else {
			r.setFailure("null");
		}
		return r;
	}


	/**
	 * Sets one template property. For worksVisib, a delisted work (-1) cannot change, and a
	 * non-original work cannot be made public (0). Changes that affect squares or lists flag
	 * reloads; worksType and delFlag also schedule a second sketch reload through invokeLater.
	 */
	public SRDU saveTemplateProperty(int templateId, String propName,Object val) {
		BnCardWorksTemplateX x=getBnCardWorksTemplateX(templateId);
		if(x==null)
			return SRDU.getFailureRDU("null");
		SRDU r = new SRDU();
		try {
			if("worksVisib".equals(propName)){
				if(x.getPojo().getWorksVisib()==-1)
					return SRDU.getFailureRDU("作品已经下架，禁止发布:"+x.getPojo().getWorksTemplateSerl());
				if(0==Numtool.parseInt(val) && x.getPojo().getOrigWorksId()!=0)
					return SRDU.getFailureRDU("非原创作品禁止分享:"+x.getPojo().getWorksTemplateSerl());
			}


			PropertyUtils.setProperty(x.getPojo(), propName, val);
			x.setDbsaveReq(true);
			worksSaveReq.add(x);

			// These properties change what squares and lists show. The enterprise's private
			// square, the public square and the owner's lists are flagged, and the sketch list is
			// reloaded at once.
			if(Toolfunc.isObjectInList(propName,"isPerfect","worksType","worksVisib","delFlag","readTimes","praiseCount")){
				BnEnpRegX enpx= getEnpX(x.getEnpCode());
			    if(enpx!=null && enpx.getSquareType()==QinbiConst.EnpSquareType.PrivateSquare){
			    	//私域
			    	enpx.setReloadSquareWorksRequest(true);
			    }
			    this.pubVirEnpx.setReloadSquareWorksRequest(true);
			    BnMemberX memx= getBnMemberX(x.getPojo().getMemberId());
			    if(memx!=null)
			    {
			    	memx.setLoadMyWorksFlag_myWorksAll(false);
		    		if(x.getPojo().getWorksVisib()==0)
		    			memx.setLoadMyWorksFlag_myWorksPub(false);
		    		
		    		//如果是作品的变化，实时变化处理
		    		loadBnMemberWorks_sketch(memx);
			    }
			}

			if(Toolfunc.isObjectInList(propName,"worksType","delFlag")){
			    BnMemberX memx= getBnMemberX(x.getPojo().getMemberId());
			    if(memx!=null)
			    {
			    	final BnMemberX memx_f=memx;
			    	Wftool.invokeLater(new Runnable(){
						@Override
						public void run() {
							//如果是作品的变化，实时变化处理
				    		loadBnMemberWorks_sketch(memx_f);
						}
			    	});
		    		
			    }
			}

		} catch (Exception ex) {
			log.error("saveTemplateProperty(%s,%s,%s):%s",x.getPojo(),propName,val,ex.getMessage());
			return SRDU.getFailureRDU(ex.toString());
		}
		r.setRetObject(x.getPojo());
		r.setSuccess("");
		return r;
	}

	/**
	 * The map form has no visibility guards and no list refresh; failing entries are logged and
	 * skipped.
	 */
	public SRDU saveTemplateProperty(int templateId, Map<String,Object> propertyMap) {
		BnCardWorksTemplateX x=getBnCardWorksTemplateX(templateId);
		SRDU r = new SRDU();
		if (x != null && propertyMap!=null) {
			for(Map.Entry<String,Object> me:propertyMap.entrySet()){
				try {
					PropertyUtils.setProperty(x.getPojo(), me.getKey(), me.getValue());
				} catch (Exception ex) {
					log.error("saveTemplateProperty(%s,%s,%s):%s", x.getPojo(),me.getKey(),me.getValue(), ex.getMessage());
				}
			}
			x.setDbsaveReq(true);
			worksSaveReq.add(x);
			r.setRetObject(x.getPojo());
			r.setSuccess("");
		} else {
			r.setFailure("null");
		}
		return r;
	}

	public SRDU getBnMemberProperty(String openid, String propName) {
		BnMemberX x = getBnMemberX(openid);
		SRDU r = new SRDU();
		if (x != null && propName!=null) {
			try {
				r.setRetObject(PropertyUtils.getProperty(x.getPojo(), propName));
				r.setSuccess("");
			} catch (Exception ex) {
				log.error("getBnMemberProperty(%s,%s):%s", x.getPojo(),propName, ex.getMessage());
				r.setFailure(ex.toString());
			}
		} else {
			r.setFailure("null");
		}
		return r;
	}

	public SRDU getTemplateProperty(int templateId, String propName) {
		BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
		SRDU r = new SRDU();
		if (x != null && propName!=null) {
			try {
				r.setRetObject(PropertyUtils.getProperty(x.getPojo(), propName));
				r.setSuccess("");
			} catch (Exception ex) {
				log.error("getTemplateProperty(%s,%s):%s", x.getPojo(),propName, ex.getMessage());
				r.setFailure(ex.toString());
			}
		} else {
			r.setFailure("null");
		}
		return r;
	}


	public SRDU getMyStyleIds(String openid) {
		return getMyStyleIds(openid,this.globalBean.getCurrentHotThemeId());
	}

	/**
	 * A member whose enterprise is in enpMaps gets that enterprise's styles for the theme;
	 * otherwise the theme's own styles. enpMaps is read directly, so an enterprise not loaded yet
	 * falls back to the theme list.
	 */
	public SRDU getMyStyleIds(String openid,int themeid) {
		if (openid == null || openid.isEmpty())
			return SRDU.getFailureRDU("openid null");

		BnMemberX x = getBnMemberX(openid);
		SRDU r = new SRDU();
		if (x == null) {
			r.setFailure("null");
			return r;
		}
		r.setSuccess("");

		String enpCode = x.getPojo().getEnpCode();
		if (enpCode == null || enpCode.isEmpty()) {
			r.setRetObject(this.getStyleIdList(themeid));
			return r;
		}
		BnEnpRegX enp=this.enpMaps.get(enpCode);
		if(enp==null)
		{
			r.setRetObject(this.getStyleIdList(themeid));
			return r;
		}
		r.setRetObject(enp.getStyleIdList(themeid));
		return r;
	}

	public Map<String, BnEnpRegX> getEnpMaps() {
		return enpMaps;
	}



	/**
	 * "12, 0, 15" yields 12 and 15: each piece is trimmed, and zero results are dropped. The list
	 * is cleared first, so the result replaces the old one.
	 */
	public void parseDefaultStyleIdList() {
		String ids = QinbiGlobalBean.getInst().getDefaultStyleIds();
		defaultStyleIdList.clear();
		for (String id : ids.split(",")) {
			id = id.trim();
			int idint = Numtool.parseInt(id);
			if (idint == 0)
				continue;
			defaultStyleIdList.add(idint);
		}
	}

	/**
	 * Resets the quota to the free amount plus the enterprise gift, overwriting a larger quota,
	 * then queues and heats the member.
	 */
	public SRDU initBnMemberData(int memberId) {
		BnMemberX x = getBnMemberX(memberId);
		SRDU r = new SRDU();
		if (x == null) {
			r.setFailure("null");
			return r;
		}

		BnEnpRegX enp = this.enpMaps.get(x.getEnpCode());
	
		int initQuota =QinbiGlobalBean.getInst().getFreeUserTemplateQuota();
		if (enp != null) {
			initQuota += enp.getPojo().getGiftWtemplCnt();
		}

		x.getPojo().setTemplateQuota(initQuota);
		x.setDbsaveReq(true);
		memSaveReq.add(x);
		rehotBnMember(x);
		r.setSuccess("");
		return r;
	}

	/**
	 * Fills the business activity and original enterprise from the member's enterprise when they
	 * are unset. It raises the quota to the free amount plus the enterprise gift if lower, and
	 * never lowers it. With free 10 and gift 5, a quota of 8 becomes 15 and true is returned; a
	 * quota of 20 is left alone and false is returned.
	 */
	private boolean checkInitQuota(BnMember m)
	{
		BnEnpRegX enp = this.getEnpX(m.getEnpCode());
		int initQuota =QinbiGlobalBean.getInst().getFreeUserTemplateQuota();
		if (enp != null) {
			if (m.getBusiActId()==0 && enp.getPojo().getActivityid()!=0)
				m.setBusiActId(enp.getPojo().getActivityid());
			if (m.getOrigEnpCode()==null || m.getOrigEnpCode().isEmpty())
				m.setOrigEnpCode(enp.getPojo().getEnpCode());
			initQuota += enp.getPojo().getGiftWtemplCnt();
		}


		//总额度，不够则补够
		if (m.getTemplateQuota() < initQuota) {
			m.setTemplateQuota(initQuota);
			return true;
		}
		return false;
	}

	public SRDU rechgUser(String openid, String cardpassword) {
		if (openid == null || openid.isEmpty())
			return SRDU.getFailureRDU("openid null");
		BnMemberX x = getBnMemberX(openid);
		SRDU r = new SRDU();
		if (x == null) {
			r.setFailure("BnMember null");
			return r;
		}
		return dao.rechgUser(x, cardpassword);
	}

	public Map<Integer, QinbiThemeRegX> getThemeMaps() {
		return this.themeMaps_qb;
	}

	/**
	 * Puts themes over existing ones without clearing, so themes removed from the database stay
	 * cached.
	 */
	public Ret reloadThemeData_qb() {
		SRDU r = new SRDU();

		List<QinbiThemeReg> list = dao.loadQinbiThemeRegs(r);
		if (list != null) {
			for (QinbiThemeReg po : list) {
				QinbiThemeRegX x = new QinbiThemeRegX(po);
				x.parseStyleIdList();
				themeMaps_qb.put(po.getQinbiThemeId(), x);
			}
		}
		return r;
	}

	
	/**
	 * Loads projects with their allocations; the map is not cleared first.
	 */
	public Ret reloadRedpkgProjects() {
		SRDU r = new SRDU();
		List<MtmxRedpkgProj> list = dao.loadRedpkgProjects(r);
		if (list != null) {
			log.debug("loadRedpkgProjects:"+list);
			for (MtmxRedpkgProj po : list) {
				MtmxRedpkgProjX x = new MtmxRedpkgProjX(po);
				this.reloadRepkgProjAllocs(x);
				this.redpkgProjects.put(po.getRedpkgProjCode(), x);
				log.debug("--reloadRepkgProjAllocs:"+x);
			}
		}
		return r;
	}
	
	/**
	 * Refills a project's allocations and queues an Update for each allocation pojo, writing back
	 * whatever refillRedAllocs set on them.
	 */
	private void reloadRepkgProjAllocs(MtmxRedpkgProjX x)
	{
	   SRDU r=new SRDU();
	   List<MtmxRedpkgAlloc> list = dao.reloadRepkgProjAllocs(x.getPojo().getRedpkgProjCode(), r);
		if (list != null) {
			x.refillRedAllocs(list);
			MtmxRedpkgAllocX[] als=x.getAllocs();
			if(als!=null)
			{
				for(MtmxRedpkgAllocX alx:als){
					dao.addPo(PoUpdateAction.Update,alx.getPojo());
				}
				log.debug("reloadRepkgProjAllocs:"+x+"\n    "+Toolfunc.listArray(als, "\n    "));
			}
		}
	}

	


	public Ret reloadVerifyProjects() {
		SRDU r = new SRDU();

		// Topics and their options load first, because project topic lists are resolved against
		// verifyTopics just below.
		List<MtactVerifyTopic> list1 = dao.loadVerifyTopics(r);
		if (list1 != null) {
			log.debug("loadVerifyTopics:"+list1);
			for (MtactVerifyTopic po : list1) {
				MtactVerifyTopicX x=new MtactVerifyTopicX(po);
				
				List<MtactVerifyOption> list2 = dao.loadVerifyOptions(x.getMtactVerifyTopicId(),r);
				if (list2 != null) {
					MtactVerifyOption[] aa=new MtactVerifyOption[list2.size()];
					list2.toArray(aa);
					x.setOptions(aa);
				}
					
				this.verifyTopics.put(po.getMtactVerifyTopicId(), x);
				log.debug("--loadVerifyTopics:"+x);
			}
		}
		List<MtactVerifyProj> list2 = dao.loadVerifyProjects(r);
		if (list2 != null) {
			log.debug("loadVerifyProjects:"+list2);
			for (MtactVerifyProj po : list2) {
				MtactVerifyProjX x=new MtactVerifyProjX(po);
				
				// A topic list such as "3,5" links topics 3 and 5 if both are loaded; ids not in
				// verifyTopics are skipped.
				List<String> topicList=Stringtool.splitStringToList(po.getTopicList(), ",", true, true);
				
				if (topicList != null) {
				    for(String topic:topicList)
				    {
				    	int topici=Numtool.parseInt(topic);
				    	MtactVerifyTopicX tx= this.verifyTopics.get(topici);
				    	if(tx!=null)
				    		x.addTopic(tx);
				    }
				}
					
				this.verifyProjects.put(po.getMtactVerifyProjCode(), x);
				log.debug("--loadVerifyProject:"+x);
			}
		}
		return r;
	}
	
	/**
	 * Clears and refills the theme maps only when the query returned a list, so a failed query
	 * keeps the old data. All themes are registered before any drafts load. Then the image-size
	 * timer is reset and the new-draft flags are recomputed.
	 */
	public Ret reloadThemeData_mt() {
		SRDU r = new SRDU();

		List<MeituThemeManage> list = dao.loadMeituThemeManage(r);
		if (list != null) {
			this.theme_byThemeType.clear();
			this.themeMaps_mtmx.clear();
			log.debug("loadMeituThemeManage:"+list);
			for (MeituThemeManage po : list) {
				MeituThemeManageX x=new MeituThemeManageX(po);
				
				this.themeMaps_mtmx.put(po.getThemeId(), x);
				
				List<Integer> list2= theme_byThemeType.get(x.getThemeType());
				if(list2==null)
				{
					list2=new ArrayList<Integer>();
					theme_byThemeType.put(x.getThemeType(), list2);
				}
				// The per-type lists are plain ArrayLists shared across threads, so each add locks
				// the list; getDraftList and getDraftList2 take the same lock when they add.
				synchronized(list2){
					list2.add(po.getThemeId());
				}
				log.debug("--MeituThemeManageX::"+x);
				
			}
			// Second pass: drafts for each theme, loaded after all themes exist.
			for (MeituThemeManage po : list) {
				MeituThemeManageX x=this.themeMaps_mtmx.get(po.getThemeId());
				if(x!=null){
				   this.reloadMeituDraftManage(x);
				}
				log.debug("--reloadMeituDraftManage:"+x);
			}
		}
		// 0 makes run_for_refreshDraftSize do its next pass within about a second.
		this.time_4_refresh_draft_size=0;
		log.debug("--theme_byThemeType::"+theme_byThemeType);

		SRDU r2= refreshDraftNewFlags();
		log.debug("--refreshDraftNewFlags::"+r2);
		return r;
	}



    /** Ret: 刷新专题清单
     */
    public Ret reloadSpecSubj_mt() {
        // Same clear-and-refill pattern for special subjects, followed by their draft shortcuts
        // and a parent-child tree built from parentCode.
        SRDU r = new SRDU();
// 美图秀秀：清空以前的主题资料
        List<MtmxSpecSubjReg> list = dao.loadMtmxSpecSubjReg(r);
        if ( list != null ) {

            spsubj_byThemeType.clear();
            spsubjMaps_mtmx.clear();
            log.debug("loadMtmxSpecSubjReg:"+list );

            for ( MtmxSpecSubjReg po : list ) {
                MtmxSpecSubjRegX x = new MtmxSpecSubjRegX(po);
                spsubjMaps_mtmx.put( po.getSpecSubjCode(), x );

                List<String> list2 = spsubj_byThemeType.get(x.getThemeType());
                if ( list2 == null ) {
                    list2 = new ArrayList<String>();
                    spsubj_byThemeType.put(x.getThemeType(), list2);
                }
                synchronized(list2) {
                    list2.add(po.getSpecSubjCode());
                }
                log.debug("--MtmxSpecSubjRegX::"+x);
            }
            // 需要2次循环，先完成主题对象的制造，然后才能进入更新草稿，这样才会发现列的主题草稿。
            for ( MtmxSpecSubjReg po : list ) {
                MtmxSpecSubjRegX x = spsubjMaps_mtmx.get(po.getSpecSubjCode());
                if ( x != null ) {
                    reloadMeituDraftManage( x );

                    if ( Stringtool.isStringNotEmpty( po.getParentCode() ) ) {// 这里形成专题的树形结构.
                        // A parent code that is not loaded leaves the subject without a parent
                        // link.
                        MtmxSpecSubjRegX px = spsubjMaps_mtmx.get( po.getParentCode() );
                        if ( px != null )
                            px.addChild( x.getPojo() );
                    }
                }
                log.debug( "--reloadMeituDraftManage:"+x );
            }
        }
        time_4_refresh_draft_size = 0;
        log.debug( "--spsubjMaps_mtmx::"+spsubjMaps_mtmx );
        SRDU r2 = refreshDraftNewFlags();
        log.debug("--refreshDraftNewFlags:"+r2);
        return r;
    }


    /**
     * Ret=Object=void: 刷新Draft组件（元素）
     */
    public Ret reloadDraftComponents( ) {

        // Components are replaced only when their query returns a list. Dirs then look components
        // up in that map, so a code with no component is left out of its dir.
        SRDU r = new SRDU();

        List<MtmxDraftComponent> list = dao.loadDraftComponents(r);
        if ( list != null ) {
            draftComponents.clear();
            for ( MtmxDraftComponent po : list ) {
                draftComponents.put( po.getDraftCompCode(), po);
            }
        }

        List<MtmxDraftCompDir> dirlist = dao.loadDraftCompDirs(r);
        if ( dirlist != null ) {
            draftCompDirs.clear();
            for ( MtmxDraftCompDir po : dirlist ) {
                MtmxDraftCompDirX dirx = new MtmxDraftCompDirX(po);

                List<MtmxDraftCompDirMap> m = dao.loadDraftDirComponents( po.getDirName() );
                if ( m != null )
                    for ( MtmxDraftCompDirMap dm : m ) {
                        MtmxDraftComponent comp = draftComponents.get( dm.getDraftCompCode() );
                        if ( comp != null ) {
                            dirx.addComp(comp);
                        }
                    }

                draftCompDirs.put( po.getDirName(), dirx );
            }
        }

        return r;
    }


    /**
     * Rebuilds a special subject's shortcuts only when the query returns a list. Shortcuts
     * pointing at unknown drafts are logged and skipped. Only drafts in state 0 are kept, each
     * added both as a shortcut and as a draft.
     */
    private void reloadMeituDraftManage( MtmxSpecSubjRegX x ) {

        SRDU r = new SRDU();

        List<MtmxSpecSubjDraft> shortcutList = dao.reloadMtmxSpecSubjDraft( x.getPojo().getSpecSubjCode(), r);
        if ( shortcutList != null ) {
            x.clearDraftShortcut();
            for ( MtmxSpecSubjDraft po : shortcutList ) {

                MeituDraftManageX dx = getDraftManageX( po.getStyleId() );
                if ( dx == null ) {
                    log.warn("MtmxSpecSubjDraft 引用的线稿<%d>不存在: %s", po.getStyleId(), po);
                    continue;
                }
                if ( dx.getPojo().getDraftState() == 0 ) {
                    x.addDraftShortcut(po);
                    x.addDraftX(dx);
                }
            }

        }

    }


    /**
     * 刷新主题的线稿及快捷线稿
     */
    private void reloadMeituDraftManage( MeituThemeManageX x ) {

        // Two steps. Drafts in state 0 are wrapped, linked to their component dir, queued for an
        // image-size refresh when needed, and added to the theme and to allDraftMap. Then
        // shortcuts are resolved through getDraftManageX, which finds those drafts in memory.
        SRDU r = new SRDU();

        List<MeituDraftManage> list = dao.reloadMeituDraftManage(x.getPojo().getThemeId(), r);
        if ( list != null ) {

            x.clearDraft();

            for ( MeituDraftManage po : list ) {

                // 0:正常
                if ( po.getDraftState() == 0 ) {
                    MeituDraftManageX dmx = new MeituDraftManageX( po );
                    setDraftCompDir(dmx);

                    if ( dmx.isImgSizeRefreshReq() )
                        themeReqForImgSize.add( po.getStyleId() );

                    x.addDraftX( dmx );
                    // Writes to allDraftMap take its lock, matching getAllDraftKeySet, which
                    // snapshots the keys under the same lock.
                    synchronized (allDraftMap) {
                        allDraftMap.put(po.getStyleId(), dmx);
                    }

                }
            }
        }

        List<MtmxThemeDraftShortcut> shortcutList = dao.reloadMtmxThemeDraftShortcut(x.getPojo().getThemeId(), r);
        if ( shortcutList != null ) {

            x.clearDraftShortcut();

            for ( MtmxThemeDraftShortcut po : shortcutList ) {

                MeituDraftManageX dx = getDraftManageX( po.getStyleId() );
                if ( dx == null ) {
                    log.warn("MtmxThemeDraftShortcut 引用的线稿<%d>不存在: %s", po.getStyleId(), po);
                    continue;
                }
                if ( dx.getPojo().getDraftState() == 0 ) {
                    x.addDraftShortcut(po);
                    x.addDraftX(dx);
                }
            }

        }

    }



    /** 获取主题+属性的StyleId的字符分割列表
     */
    public String getStyleIdStr( int themeId ) {
        // Returns an empty string for an unknown theme.
        QinbiThemeRegX x = themeMaps_qb.get( themeId );
        return x == null ? "":x.getPojo().getStyleIdList();
    }

    /** 主题+属性的StyleId列表
     */
    private List<Integer> getStyleIdList( int themeid ) {
        // Returns a new empty list for an unknown theme, so callers can iterate without a null
        // check.
        QinbiThemeRegX x = themeMaps_qb.get( themeid );
        return x == null ? new ArrayList<Integer>() : x.getStyleIdList();
    }


    /** 扫码：新用户则建档，老用户则更新所属工作室
     */
    public SRDU onQrcScan( String openid, String sceneStr, String event ) {
        // Binds a scanning user to an enterprise. The scene string is tried first as an enterprise
        // code, then as a numeric QR scene id, so "1024", if it is not a code, finds the
        // enterprise with scene 1024. New users are created with the free quota plus the
        // enterprise gift; known users just get the new enterprise code. Both are queued for
        // saving.
        if ( openid != null && !openid.isEmpty() ) {
            BnEnpRegX enp = enpMaps.get( sceneStr );
            if ( enp == null )
                enp = enpMaps_byQRC.get( Numtool.parseInt(sceneStr) );
            if ( enp == null )
                return SRDU.getFailureRDU("enp null");

            BnMemberX x = getBnMemberX( openid );
            SRDU r = new SRDU();
            if ( x == null ) {
                // The member id comes from the serial pool's BnMember counter.
                BnMember newMem = new BnMember( QinbiSerialPool.getInst().ptr_BnMember.incrementAndGet() );
                newMem.setOriginOpenid(openid);
                newMem.setEnpCode( enp.getPojo().getEnpCode() );
                newMem.setForbiddenFlag(false);
                newMem.setSex(0);
                newMem.setVipType(0);
                int initQuota = QinbiGlobalBean.getInst().getFreeUserTemplateQuota() + enp.getPojo().getGiftWtemplCnt();
                newMem.setTemplateQuota(initQuota);
                newMem.setTemplateUsed(0);
                x = new BnMemberX(newMem);
                x.setHotKeyByTimeSerial( hotKeyPtr_member.incrementAndGet() );
                x.setDbsaveReq(true);
                memSaveReq.add(x);
                memberMap.put(x);
                put_hotQueueByTimeSerial(x);
                r.setSuccess("");
                r.setRetObject( enp.getPojo() );
            }
            else {
                x.setEnpCode( enp.getPojo().getEnpCode() );
                x.setDbsaveReq(true);
                memSaveReq.add(x);
                r.setSuccess("");
                r.setRetObject( enp.getPojo() );
            }
            return r;
        }
        return SRDU.getFailureRDU("openid null");
    }


    public EmptyHotPool<String> getEmptyuserHotPool() {
        return emptyuserHotPool;
    }


    final Map<SquareWorkCriteriaBean, List<BnCardWorksTemplateX>> squareBuffer = new ConcurrentHashMap<SquareWorkCriteriaBean, List<BnCardWorksTemplateX>>();
    final Map<SquareWorkCriteriaBean, Long> squareBufferRefreshTimes = new ConcurrentHashMap<SquareWorkCriteriaBean, Long>();



    public SRDU isUserAppraised( int templateId, String userOpenId ) {

        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if ( x == null )
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        BnMemberX memx = getBnMemberX( userOpenId );
        if ( memx == null )
            return SRDU.getFailureRDU("用户不存在："+ userOpenId);

        SRDU r = SRDU.getSuccessRDU();
        // Membership check against the template's cached appraiser set.
        boolean b = x.isUserAppraised( memx.getMemberId() );
        r.setRetObject(b);
        return r;
    }



    /**
     * Posts an activity auto-comment for a new praise count. Red-packet comments stop once
     * released money exceeds the quota total; equal amounts still pass. The comment comes from the
     * aux member of the work's enterprise, not the appraiser's.
     */
    private void autoRemarkWorks_atEnpAct(BnCardWorksTemplateX x, BnMemberX memx, BnEnpActivityX actx, BnEnpActAutoCommentX ac) {

        String text = ac.getCommentText();

        if ( text == null || text.isEmpty() )
            return;

        // 如果是红包类：要检查红包配额。
        if ( "RedPkg".equals( ac.getPojo().getCommentBcode() ) ) {
            if ( actx.getPojo().getRedPkgReleasedMoney() > actx.getPojo().getRedPkgQuotaTotal() ) {
                if ( SGlobal.traceLogEnable ) {
                    log.debug("autoRemarkWorks_atEnpAct：works=%d, user=%s, 红包配额已用完。不再生成红包评论", x.getWorksTemplateSerl(), memx.getPojo().getWxNickname());
                }
                return;
            }
        }

        BnEnpRegX enpx = getEnpX( x.getEnpCode() );
        if ( enpx != null ) {

            assert ac != null;
            String autocommentId = getAutocommentId(memx.getMemberId(), x.getPojo().getActivityid(), x.getWorksTemplateSerl(), x.getPojo().getPraiseCount());
            autoRemarkWorks( enpx.getPojo().getPrivateAuxMemId(), x, text, ac.getPojo().getVisibleType(), autocommentId );

        }
    }



    public SRDU unappraiseWorks(int templateId, String userOpenId) {

        BnCardWorksTemplateX x = getBnCardWorksTemplateX( templateId );
        if ( x == null ) {
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        }

        BnMemberX memx = getBnMemberX( userOpenId );
        if ( memx == null )
            return SRDU.getFailureRDU("用户不存在："+ userOpenId);
        // Removes the member's appraisal from memory first; only then are the matching
        // auto-comment, the count and the database row updated.
        boolean b = x.removeUserAppraiseFlag( memx.getMemberId() );
        if ( b ) {

            // 删除自动评论用的唯一ID对应的评论
            String autocommentId = getAutocommentId(memx.getMemberId(), x.getPojo().getActivityid(), x.getWorksTemplateSerl(), x.getPojo().getPraiseCount());
            // The auto-comment id is built before the decrement, so it matches the id made when
            // this count was reached: activity 7 at 12 praises gives "act:7,appraise:12", and the
            // count then becomes 11.
            dao.removeAutoCommentBy_autocommentId(templateId, autocommentId );
            x.decPraiseCount();
            // 看看是否要取消完美标签
            if ( x.getPojo().isIsPerfect() && x.getPojo().getPraiseCount() < QinbiGlobalBean.getInst().getMtmxPerfectGate() ) {
                // Losing a praise that drops the work below the perfect gate removes the perfect
                // flag in memory and in the database.
                x.getPojo().setIsPerfect(false);
                dao.setWorksIsPerfect( x );
            }
            return dao.unappraiseWorks( x, userOpenId);
        }
        else
            return SRDU.getFailureRDU("亲，未点赞何来取消...呵呵");
    }



    /**
     * Rows are [memberId, openid, nickname, head image]; unknown members get blank strings. A
     * template with no appraiser array returns a result without success set.
     */
    public SRDU getAppraiseMembers_byWorks(int templateId) {
        BnCardWorksTemplateX works = getBnCardWorksTemplateX( templateId );
        if ( works == null ) {
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        }

        SRDU r = new SRDU();

        Integer[] list = works.getAppraiseUsers();
        if ( list != null ) {
            Object[][] oo = new Object[list.length][4];

            BnMemberX x;
            for (int i = 0, imax= list.length ; i < imax ; i++) {
                int memid = list[i];
                x = getBnMemberX(memid);
                if ( x == null ) {
                    oo[i][0] = memid;
                    oo[i][1] = "";
                    oo[i][2] = "";
                    oo[i][3] = "";
                }
                else {
                    oo[i][0] = memid;
                    oo[i][1] = x.getPojo().getOriginOpenid();
                    oo[i][2] = x.getPojo().getWxNickname();
                    oo[i][3] = x.getPojo().getHeadImgUrl();
                }
            }

            r.setRetObject(oo);
            r.setSuccess("");
        }

        return r;
    }



    public SRDU getNewAppriseCount(int memid, int worksState, int praisePointer) {

        BnMemberX x = getBnMemberX(memid);
        SRDU r = new SRDU();
        if ( x == null ) {
            r.setFailure("user null");
            return r;
        }

        return dao.getNewAppriseCount(x, worksState, praisePointer );
    }



    public SRDU getNewAppriseList(int memid, int worksState, int praisePointer) {
        BnMemberX memx = getBnMemberX( memid );
        SRDU r = new SRDU();
        if ( memx == null ) {
            r.setFailure("user null");
            return r;
        }
        // Each appraisal is enriched with the appraiser's id, nickname and head image, found by
        // openid, and with the work's thumbnail URL.
        List<BnCardAppraiseInfo> list = dao.getNewAppriseList( memx, worksState, praisePointer, r );
        if ( ! r.isRetSuccess() )
            return r;
        assert list != null;
        List<BnCardAppraiseInfoX> xlist = new ArrayList<BnCardAppraiseInfoX>();
        BnCardAppraiseInfoX x;
        for ( BnCardAppraiseInfo o : list ) {
            x = new BnCardAppraiseInfoX(o);

            BnMemberX mx2 = getBnMemberX( o.getUserOpenId() );
            if ( mx2 != null ) {
                x.setUserMemberId( mx2.getPojo().getMemberId() );
                x.setUserNickName( mx2.getPojo().getWxNickname() );
                x.setUserHeadImgUrl( mx2.getPojo().getHeadImgUrl() );
            }
            else {
                x.setUserMemberId(0);
                x.setUserNickName("");
                x.setUserHeadImgUrl("");
            }

            BnCardWorksTemplateX tx = getBnCardWorksTemplateX( o.getTemplateId() );
            if ( tx != null ) {
                x.setThumbnailUrl( tx.getPojo().getWorksTempUrl() );
            }

            xlist.add( x );
        }
        r.setRetObject( xlist );
        return r;
    }


    public SRDU getNewMarksCount(int memid, int worksState, int marksPointer) {

        BnMemberX x = getBnMemberX(memid);
        SRDU r = new SRDU();
        if ( x == null ) {
            r.setFailure("user null");
            return r;
        }

        return dao.getNewMarksCount(x, worksState, marksPointer );
    }



    public SRDU getNewMarksList(int memid, int worksState, int marksPointer) {
        BnMemberX memx = getBnMemberX( memid );
        SRDU r = new SRDU();
        if ( memx == null ) {
            r.setFailure("user null");
            return r;
        }
        // A null list returns the result exactly as the DAO left it.
        List<QinbiComment> list = dao.getNewMarksList( memx, worksState, marksPointer, r );
        if ( list == null )
            return r;
        List<QinbiCommentX> listx = new ArrayList<QinbiCommentX>();
        QinbiCommentX x;
        for ( QinbiComment po : list ) {
            x = new QinbiCommentX(po);

            // 外层的作者就是自己
            x.setUserHeadImg(memx.getPojo().getHeadImgUrl());
            x.setUserNickname(memx.getPojo().getWxNickname());
            x.setUserOpenId(memx.getPojo().getOriginOpenid());

            // 被回复的评论
            if ( x.getCommentReplyId() != 0 ) {
                // Reply target, commenter and thumbnail are looked up per row; a member not found
                // leaves those fields as QinbiCommentX built them.
                BnMemberX m3 = getBnMemberX( x.getCommentReplyId() );
                if ( m3 != null ) {
                    x.setCommentReplyNickname( m3.getPojo().getWxNickname() );
                    x.setCommentReplyHead( m3.getPojo().getHeadImgUrl() );
                    x.setCommentReplyOpenId( m3.getPojo().getOriginOpenid() );
                }
            }

            // 评论的人员
            BnMemberX m2 = getBnMemberX( x.getCommentUserId() );
            if ( m2 != null ) {
                x.setCommentUserNickname( m2.getPojo().getWxNickname() );
                x.setCommentUserHead( m2.getPojo().getHeadImgUrl() );
                x.setCommentOpenId( m2.getPojo().getOriginOpenid() );
            }

            // 被评论的作品
            BnCardWorksTemplateX workx = getBnCardWorksTemplateX( x.getScrawlId() );
            if ( workx != null ) {
                x.setThumbnailUrl( workx.getPojo().getWorksTempUrl() );
            }

            listx.add(x);
        }
        r.setSuccess("");
        r.setRetObject(listx);
        return r;
    }


    /**
     * Async mode returns the final URL (cloud prefix plus fileNo) before the upload runs, so the
     * caller may get a URL whose file is not there yet. Sync mode returns the proxy's own result.
     */
    public SRDU saveMediaFileCloud(String openid, final byte[] fileBytes, final String fileNo, final boolean autoDelete, boolean ansyncFlag) {

        if ( ansyncFlag ) {
            SRDU r = SRDU.getSuccessRDU();
            String url = cfgBean.getQclod_urlLeading()+fileNo;
            r.setRetObject(url);

            Wftool.invokeLater(new Runnable() {
                @Override
                public void run() {
                    QinbiQCloudTools.getQinbQCloudProxy().uploadQFile( fileBytes, fileNo, autoDelete );
                }
            });

            return r;
        }
        else  {
            return QinbiQCloudTools.getQinbQCloudProxy().uploadQFile( fileBytes, fileNo, autoDelete );
        }
    }


    public SRDU deleteMediaFileCloud( String fileNo ) {
        return QinbiQCloudTools.getQinbQCloudProxy().deleteQFile( fileNo );
    }


    public Queue<BnMemberX> getMemSaveReq() {
        return memSaveReq;
    }

	public  Queue<BnCardWorksTemplateX> getWorkSaveReq(){return worksSaveReq;}


	/**
	 * Artists the member follows, each with the artist's pojo attached when found.
	 */
	public SRDU getMySubscribe(int memberId) 
	{
		SRDU	r=new SRDU();
		List<QinbiSubscribe> list = this.dao.getArtistList(memberId, r);
		if(list==null)
			return r;
		List<QinbiArtistX> listx = new ArrayList<QinbiArtistX>();
		for(QinbiSubscribe po : list){
			QinbiArtistX a = new QinbiArtistX(po);
			BnMemberX memx =getBnMemberX(po.getArtistMemberId());
			if(memx!=null)
			{a.setMem(memx.getPojo());}
			listx.add(a);
		}
		r.setRetObject(listx);
		return r;
	}
	public SRDU getMyFans(int memberId) 
	{
		SRDU	r=new SRDU();
		List<QinbiSubscribe> list = this.dao.getFansList(memberId, r);
		if(list==null)
			return r;
		List<QinbiFansX> listx = new ArrayList<QinbiFansX>();
		for(QinbiSubscribe po : list){
			QinbiFansX a = new QinbiFansX(po);
			BnMemberX memx =getBnMemberX(po.getFansMemberId());
			if(memx!=null)
			{a.setMem(memx.getPojo());}
			listx.add(a);
		}
		
		r.setRetObject(listx);
		return r;
	}
	public SRDU subscribeQinbi(int memberId, int artistMemId) {
		SRDU	r=new SRDU();
		// SaveOrUpdate of the artist and fan pair, stamped with the current time.
		QinbiSubscribe po = new QinbiSubscribe(artistMemId, memberId,Timetool.getSysTimestamp());
		this.dao.saveEx(PoUpdateAction.SaveOrUpdate, po, r);
		return r;
	}
	public SRDU unsubscribeQinbi(int memberId,int artistMemId) 
	{
		String	hql = String.format("delete from %s t where t.artistMemberId=%d and t.fansMemberId=%d",QinbiSubscribe.class.getName(),artistMemId,memberId);
		return new SRDU(this.dao.hqlUpdate2(hql, null));
		}
	public SRDU isFansRelation(int memberId,int artistMemId) 
	{
		SRDU	r=new SRDU();
		// Selects 1 for the pair: a row means true, no row means false.
		String	hql = String.format("select 1 from %s t where t.artistMemberId=%d and t.fansMemberId=%d",QinbiSubscribe.class.getName(),artistMemId,memberId);
		Number	n = (Number)this.dao.hqlQuery_uniqueResult(hql, null, r);
		
		if( n != null){
			r.setRetObject(n.intValue()==1);
		}else{
			r.setRetObject(false);
		}
		return r;
	}
	
	/**
	 * Theme ids for a member. The public list is used when the enterprise is not in enpMaps, and
	 * the enterprise list when there is no business activity. When the activity is found, its
	 * themes and the enterprise's are collected into a UniqueArrayList and the activity is
	 * re-heated.
	 */
	public  SRDU getMyThemeIdList(int memberId)
	{
		BnMemberX memx = this.getBnMemberX(memberId);
		SRDU rdu = new SRDU();

		if(memx==null)
		{
			rdu.setFailure("user null"); 
			return rdu;
		}
		
		BnEnpRegX enpx = this.enpMaps.get(memx.getEnpCode());

		if(enpx==null)
		{
			rdu.setSuccess("enp nul"); 
			rdu.setRetObject(this.theme_byThemeType.get("_public_"));
			return rdu;
		}
		
		log.debug("--getMyThemeIdList(%d) ...1: memx=%s, enpx=%s",memberId,memx,enpx);

		rdu.setSuccess("");
		if(memx.getPojo().getBusiActId()==0)
		{
			rdu.setRetObject(enpx.getThemeIdList()); 
		}else
		{
			BnEnpActivityX actx	=	this.getEnpActX(memx.getPojo().getBusiActId());
			
			if(actx!=null)
			{
				this.rehotBnEnpActivity(actx);
				List<Integer> themeIdList_mt = new UniqueArrayList<Integer>();
				themeIdList_mt.addAll(actx.getThemeIdList());
				themeIdList_mt.addAll(enpx.getThemeIdList());
				
				if(SGlobal.traceLogEnable)log.debug("用户<%d>: 活动主题<%s>, 企业主题<%s>, 返回主题<%s>",memberId,actx.getThemeIdList(),enpx.getThemeIdList(),themeIdList_mt);
				rdu.setRetObject(themeIdList_mt);
			}else{
				rdu.setRetObject(enpx.getThemeIdList()); 
				
			}
		}
		
		log.debug("--getMyThemeIdList(%d) ...2: (%s)==(%s)",memberId,enpx.getThemeIdList(), rdu.getRetObject());
		
		return rdu;
	}
	/**
	 * On a theme cache miss, loads the theme, registers it under its type and loads its drafts
	 * before returning the draft list.
	 */
	public SRDU getDraftList(int themeId)
	{
		SRDU	r = new SRDU();
		MeituThemeManageX x = this.themeMaps_mtmx.get(themeId);
		if(x==null)
		{
			MeituThemeManage po = this.dao.loadMeituThemeManage(themeId,r);
			if(po!=null)
			{
				x = new MeituThemeManageX(po);
				this.themeMaps_mtmx.put(po.getThemeId(), x);

				List<Integer> list2 = this.theme_byThemeType.get(x.getThemeType());
				if(list2==null)
				{
					list2 = new ArrayList<Integer>();
					this.theme_byThemeType.put(x.getThemeType(), list2);
				}

				synchronized(list2)
				{
					list2.add(po.getThemeId());
				}

				this.reloadMeituDraftManage(x);
				log.debug("--MeituThemeManageX::"+x);
			}
		}

		if(x==null)
		{
			r.setFailure("theme null");
			return r;
		}

		r.setRetObject(x.getDraftList());
		r.setSuccess("");
		
		return r;
	}
	/**
	 * Cache-first draft lookup. A miss loads the draft, links its component dir, queues image-size
	 * work, stores it and adds it to its theme. If the theme is not loaded, a second X is built
	 * and stored instead, so allDraftMap holds the draft even though no theme lists it. Returns
	 * null only when the DAO has no row.
	 */
	public MeituDraftManageX getDraftManageX(int styleId)
	{
		MeituDraftManageX draftx = this.allDraftMap.get(styleId);
		if(draftx==null)
		{
			Ret r = new Ret();
			MeituDraftManage po = this.dao.loadMeituDraftManage(styleId,r);
			if(po!=null)
			{
				draftx = new MeituDraftManageX(po);
				this.setDraftCompDir(draftx);
				if(draftx.isImgSizeRefreshReq()) this.themeReqForImgSize.add(po.getStyleId());
				
				synchronized(allDraftMap)
				{
					this.allDraftMap.put(po.getStyleId(), draftx);
				}

				MeituThemeManageX tmx = this.themeMaps_mtmx.get(draftx.getPojo().getThemeId());
				if(tmx!=null)
				{
					tmx.addDraftX(draftx);
				}else
				{
					log.error("线稿<%d>(%s) 找不到主题！请检查数据是否需要重新装载...",styleId,po);
					draftx = new MeituDraftManageX(po);
					this.setDraftCompDir(draftx);
					if(draftx.isImgSizeRefreshReq()) this.themeReqForImgSize.add(po.getStyleId());
					
					synchronized(allDraftMap)
					{
						this.allDraftMap.put(po.getStyleId(), draftx);
					}
				}
			}
		}
		return draftx;
	}

	public SRDU getDraftManageX_r(int styleId)
	{
		SRDU	r = new SRDU();
		MeituDraftManageX x = this.getDraftManageX(styleId);
		if(x==null)
		{
			r.setFailure("Draft null");
			return r;
		}

		r.setRetObject(x);
		r.setSuccess("");
		
		return r;
	}
	/**
	 * Despite its name, returns the theme-id-by-theme-type index.
	 */
	public Map<String,List<Integer>> getTheme_byThemeState()
	{
		return this.theme_byThemeType;
	}
///以下 代码自动处理线稿图片大小
	
	private     long		time_4_refresh_draft_size=0;
	/**
	 * Loops until shutdown, checking once a second and doing work every 300000 ms (60*5*1000). A
	 * reload that sets the timer to 0 brings the next pass forward.
	 */
	public void run_for_refreshDraftSize()
	{
		while(!AbstractApp.isShutdownFlag())
		{
			Toolfunc.sleep(1000);
			if(Timetool.nowTime>this.time_4_refresh_draft_size)
			{
				try
				{
					run_for_refreshDraftSize_a();
				}catch(Exception ex)
				{
					log.error("run_for_refreshDraftSize:"+ex.toString());
				}
				this.time_4_refresh_draft_size = Timetool.nowTime+60*5*1000;//5分钟刷新一次
			}
		}
	}
	
	final Queue<Integer> themeReqForImgSize = new ConcurrentLinkedQueue<Integer>(); // 待刷新图片大小的线稿id
	/**
	 * Handles only the ids queued when the pass starts, so ids re-added for another try wait for
	 * the next pass instead of repeating here. checkImgSizeProp reports whether the pojo changed
	 * and needs an update.
	 */
	private void run_for_refreshDraftSize_a()
	{
		int loopsize = themeReqForImgSize.size();

		for(int i=0;i<loopsize;i++)
		{
			Integer styleid = themeReqForImgSize.poll();
			if(styleid!=null)
			{
				MeituDraftManageX dmx = this.allDraftMap.get(styleid);
				if(dmx!=null && dmx.isImgSizeRefreshReq())
				{
					boolean saveReq = dmx.checkImgSizeProp();
					if(saveReq)dao.addPo(PoUpdateAction.Update, dmx.getPojo());
					if(dmx.isImgSizeRefreshReq()) 
					{
						log.warn("run_for_refreshDraftSize_a: 刷新size不成功，等待下次刷新:themeid:%d, styleid:%d",dmx.getPojo().getThemeId(),styleid);
						themeReqForImgSize.add(styleid);
					}
				}
			}
		}
	}

	/**
	 * 按奖项等级顺序和统计排名生成获奖清单
	 * */
	public SRDU prepareEnpActPrize(int activityId,String yyyymmdd)
	{
		// Builds the winner list from one day's ranking. "yesterday" becomes the date 86400000 ms
		// ago; anything else must be eight digits. Only activities in state 2 qualify.
		if( "yesterday".equalsIgnoreCase(yyyymmdd) ){
			yyyymmdd = Timetool.timeFmt_yyyymmdd.format(new Date(System.currentTimeMillis()-86400000L));
		}else if(yyyymmdd==null || !yyyymmdd.matches("\\d{8}")){
			return SRDU.getFailureRDU(String.format("yyyymmdd(%s)格式不合法",yyyymmdd));
		}
		
		Ret	r = new Ret();

		String	hql = String.format("from %s t where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
		BnEnpActivity	act	=	(BnEnpActivity)this.dao.hqlQuery_uniqueResult(hql, null, r);
		if(act==null)
		{
			return SRDU.getFailureRDU("BnEnpActivity null:"+act) ;
		}
		if(act.getActivityState()!=2)
		{
			return SRDU.getFailureRDU("活动状态："+act.getActivityState()+", 不可以更改奖励清单数据。");
		}


		// Prize levels come in prizeLevelOrder and stats in scoreOrder; each level takes its
		// usersToPrize stats from the front of the queue.
		hql = String.format("from %s t where t.activityid=%d order by t.prizeLevelOrder",BnEnpActPrizeLevel.class.getName(),activityId);
		List<BnEnpActPrizeLevel>	prizeLevels	=	this.dao.hqlQuery(hql, null, r);
		if(!r.isRetSuccess())
		{
			return new SRDU(r);
		}
		if(prizeLevels.isEmpty())
		{
			return SRDU.getFailureRDU("奖项清单空！活动id:"+activityId) ;
		}

		hql = String.format("from %s t where t.activityid=%d and t.yyyymmdd='%s' order by t.scoreOrder",BnEnpActStat.class.getName(),activityId,yyyymmdd);
		List<BnEnpActStat>	statList	=	this.dao.hqlQuery(hql, null, r);
		if(!r.isRetSuccess())
		{
			return new SRDU(r);
		}
		
		// Old results are deleted first, so running again for the same activity replaces the list.
		hql = String.format("delete %s t where t.activityid=%d",BnEnpActResultList.class.getName(),activityId);
		this.dao.hqlUpdate2(hql, null);
		
		// 开始生成
		Queue<BnEnpActStat> q = new LinkedList<BnEnpActStat>(statList);

		
		for(BnEnpActPrizeLevel pl : prizeLevels)
		{
			// With levels for 1 and 3 winners and 3 stats, the first stat gets level one and the
			// next two get level two. Once the queue is empty, every remaining level stops at its
			// first poll.
			for(int i=0;i<pl.getUsersToPrize();i++)
			{
				BnEnpActStat	stat = q.poll();
				if(stat==null){break;}
				
				BnEnpActResultList	actReslut = new BnEnpActResultList(activityId,stat.getMemberId(),stat.getMemberName(),"",
						stat.getBestWorkId(),stat.getAppraiseCount(),stat.getScoreOrder(),stat.getStatTime(),
                        pl.getPrizeType(),pl.getPrizeNote(),pl.getPrizeAmount(),pl.getRefSelfcost(),0,
                        false,null,	"","","","","",			"",
                        pl.getPrizeLevelOrder(),pl.getPrizeLevelName(),stat.getScoreType(),stat.getReadTimes());
				this.dao.saveEx(PoUpdateAction.Save, actReslut, r);
			}
		}

		return SRDU.getSuccessRDU();
	}
	/**
	 * Pays one winner. The activity must be in state 3 and the winner unpaid; prize states 0, -2,
	 * -1 and 2 are refused, and others go on. The row is marked paid with state 2 and the operator
	 * details, and on success the activity is set to state 3 again.
	 */
	public SRDU payEnpActPrize(int activityId,int memberId,String prizeType,String opStaffId,String opStaffName,String opStaffOpenid,String opStaffHeadurl,String payAddr, String note)
	{
		Ret	r = new Ret();
		String	hql = String.format("from %s t where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
		BnEnpActivity	act	=	(BnEnpActivity)this.dao.hqlQuery_uniqueResult(hql, null, r);
		if(act==null)
		{
			return SRDU.getFailureRDU("BnEnpActivity null:"+act) ;
		}
		if(act.getActivityState()!=3)
		{
			return SRDU.getFailureRDU("活动状态："+act.getActivityState()+", 拒绝兑付。");
		}

		hql = String.format("from %s t where t.activityid=%d and t.memberId=%d",BnEnpActResultList.class.getName(),activityId,memberId);
		BnEnpActResultList	myPrize	=	(BnEnpActResultList)this.dao.hqlQuery_uniqueResult(hql, null, r);
		if(!r.isRetSuccess())
		{
			return new SRDU(r);
		}

		if(myPrize==null )
		{
			return SRDU.getFailureRDU("用户未中奖："+memberId);
		}
		if(myPrize.isPayFlag())
		{
			return SRDU.getFailureRDU("用户(%d)已经领奖。时间:%s 操作人员:%s(%s) 备注:%s",memberId,myPrize.getPayTime(),myPrize.getOpStaffName(),myPrize.getOpStaffId(),myPrize.getNote());
		}

		switch(myPrize.getPrizeState())
		{
		case 0: return SRDU.getFailureRDU("尚未开奖");
		case -2: return SRDU.getFailureRDU("已过期");
		case -1: return SRDU.getFailureRDU("奖项无效");
		case 2: return SRDU.getFailureRDU("已兑付。不可重复兑付");
		}

		myPrize.setPayFlag(true);
		myPrize.setPayTime(Timetool.getSysTimestamp());
		myPrize.setPrizeState(2); // 0=未开奖；1=已开奖；2=已领取
		myPrize.setOpStaffId(opStaffId);
		myPrize.setOpStaffName(opStaffName);
		myPrize.setOpStaffOpenid(opStaffOpenid);
		myPrize.setOpStaffHeadurl(opStaffHeadurl);
		myPrize.setPayAddr(payAddr);
		myPrize.setNote(note);

		int		rows		 = this.dao.saveEx(PoUpdateAction.Update, myPrize, r);
		if(r.isRetSuccess())
		{
			log.info("--兑奖--"+myPrize+"--"+r+"--rows:"+rows);
			hql = String.format("update %s t set t.activityState=3 where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
			this.dao.hqlUpdate2(hql, null);
		}else
		{
			log.error("--兑奖错误！！--"+myPrize+"--"+r);
		}

		return new SRDU(r);
	}
	/**
	 * Moves prize rows from state 0 to 1; if no rows moved, no list was prepared. Then the
	 * activity moves to state 3 and its stats are deleted.
	 */
	public SRDU confirmEnpActPrizeList(int activityId,String opStaffId,String note)
	{
		Ret	r = new Ret();

		String	hql = String.format("from %s t where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
		BnEnpActivity	act	=	(BnEnpActivity)this.dao.hqlQuery_uniqueResult(hql, null, r);
		if(act==null)
		{
			return SRDU.getFailureRDU("BnEnpActivity null:"+act) ;
		}
		if(act.getActivityState()!=2)
		{
			return SRDU.getFailureRDU("活动状态："+act.getActivityState()+", 不可以更改奖励清单数据。");
		}

		hql = String.format("update %s t set t.prizeState=1 where t.activityid=%d and t.prizeState=0",BnEnpActResultList.class.getName(),activityId);
		int rows = this.dao.hqlUpdate(hql, null, r);
		if(!r.isRetSuccess())
		{
			return new SRDU(r);
		}

		if(rows<=0){
			return SRDU.getFailureRDU("尚未预备获奖清单：rows="+rows) ;
		}
		
		if(r.isRetSuccess())
		{
			// 直接转到兑奖状态
			hql = String.format("update %s t set t.activityState=3 where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
			this.dao.hqlUpdate2(hql, null);


			//清空临时存储
			hql = String.format("delete %s t where t.activityid=%d",BnEnpActStat.class.getName(),activityId);
			this.dao.hqlUpdate2(hql, null);
		}

		return new SRDU(r);
	}
	public SRDU setEnpMemberActivity(String enpCode,int activityId)
	{
		BnEnpRegX	enp	=	this.getEnpX(enpCode);
		if(enp==null)
		{
			return SRDU.getFailureRDU("end null");
		}
		
		// Sets busiActId for every member of the enterprise in the database; single quotes in the
		// code are doubled for the HQL literal.
		String	hql = String.format("update %s t set t.busiActId=%d where t.enpCode='%s'",BnMember.class.getName(),activityId,enpCode.replace("'", "''"));
		
		SRDU	rdu = new SRDU();
		int		rows = this.dao.hqlUpdate(hql, null, rdu);

		rdu.setRetObject(rows);

		//重新装载
		this.hotUsersByTimeSerial.clear();
		// Member caches are emptied so members reload with the new activity on their next use.
		this.memberMap.clear();

		return rdu;
	}

	
	/*********************  ENP  *****************************/
	public BnEnpRegX getEnpX(String enpCode){
		// Cache-first enterprise lookup. A miss loads the enterprise with its partner styles,
		// theme and special-subject lists and aux fields, and indexes it by code and by QR scene.
		if(enpCode==null || enpCode.isEmpty())
			return null;
		BnEnpRegX enpx = enpMaps.get(enpCode);
		if(enpx!=null)
			return enpx;
		SRDU r = new SRDU();
		BnEnpReg po = dao.loadBnEnpReg(enpCode, r);
		if(po==null){
			return null;
		}
		
		enpx = new BnEnpRegX(po);
		enpx.setHpool(this);
		enpx.parseStyleIdList_qb();//默认主题解析
		
		List<QinbiPartnerStyle> styleList = dao.loadPartnerStyle(po.getEnpCode(),r);
		if(styleList!=null){
			for(QinbiPartnerStyle stylePO : styleList){
				QinbiPartnerStyleX stylex = new QinbiPartnerStyleX(stylePO);
				enpx.putStyleX(stylex);
			}
		}
		
		enpx.parseThemeIdList_mt();
		enpx.parseSusubjIdList_mt();
		enpx.parseAuxFields();
		enpMaps.put(po.getEnpCode(), enpx);
		enpMaps_byQRC.put(po.getQrcSceneId(), enpx);
		return enpx;
	}
	
	/**
	 * Never returns null: a missing member or enterprise gives the public virtual enterprise,
	 * which the square paging calls assert on.
	 */
	@SuppressWarnings("unused")
	private BnEnpRegX getEnpX_byMemId(int memId){
		//根据member所属企业，得到memID对应的BnEnpRegX对象
		BnMemberX memx = getBnMemberX(memId);
		if(memx==null){
			return pubVirEnpx;
		}
		BnEnpRegX enpx = getEnpX(memx.getEnpCode());
		if(enpx==null){
			log.error("用户<%d>绑定的企业<%s>不存在!(->pubVirEnpx)",memId,memx.getEnpCode());
			return pubVirEnpx;
		}
		return enpx;
	}
	
	public SRDU getNextQrcId(char p_t){
		SRDU rdu = SRDU.getSuccessRDU();
		// 'P'/'p' and 'T'/'t' draw from separate serials; any other character fails.
		switch(p_t){
		case 'P':
		case 'p':
			rdu.setRetObject(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.QinbiQrcParser_p));
			break;
		case 'T':
		case 't':
			rdu.setRetObject(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.QinbiQrcParser_t));
			break;
		default:
			rdu.setFailure("p_t err:"+p_t);
		}
		return rdu;
	}
	
	public SRDU saveQrcParser(QinbiQrcParser parser){
		SRDU rdu = new SRDU();
		dao.saveEx(PoUpdateAction.SaveOrUpdate, parser, rdu);
		return rdu;
	}
	
	public SRDU getQrcParser(char p_t,int qrcId){
		SRDU rdu = new SRDU();
		// The type character and id are formatted straight into the HQL.
		String hql = String.format("from %s t where t.qrcTypePT='%c' and t.qrcCodeId=%d", QinbiQrcParser.class.getName(),p_t,qrcId);
		QinbiQrcParser po = (QinbiQrcParser)dao.hqlQuery_uniqueResult(hql, null, rdu);
		rdu.setRetObject(po);
		if(po==null)
			rdu.setFailure("QinbiQrcParser null");
		return rdu;
	}
	
	public SRDU deleteQrcParser(char p_t,int qrcId){
		String hql = String.format("delete %s t where t.qrcTypePT='%c' and t.qrcCodeId=%d", QinbiQrcParser.class.getName(),p_t,qrcId);
		return new SRDU(dao.hqlUpdate2(hql, null));
	}

	/********************** Activity *********************/
	
	public BnEnpActivityX getEnpActX(int busiActId){
		// Cache-first activity lookup. A miss loads the activity, parses its theme and
		// special-subject lists against this pool, and maps its auto-comments by prize gate before
		// keying it.
		SRDU rdu = SRDU.getSuccessRDU();	
		BnEnpActivityX x = enpActMap.get(busiActId);
		if(x!=null){
			rehotBnEnpActivity(x);
			return x;
		}
		BnEnpActivity po = dao.queryBnEnpActivity(busiActId,rdu);
		if(SGlobal.traceLogEnable)log.debug("dao.queryBnEnpActivity %d: 【%s】【%s】",busiActId,rdu,po);
		if(po==null)
			return null;
		x = new BnEnpActivityX(po);
		x.parseThemeIdList_mt(this);
		x.parseSusubjIdList_mt(this);
		List<BnEnpActAutoComment> autoCommentList = dao.queryBnEnpActAutoComment(busiActId, rdu);
		if(autoCommentList!=null){
			for(BnEnpActAutoComment ac : autoCommentList){
				BnEnpActAutoCommentX acx = new BnEnpActAutoCommentX(ac);
				// If two comments share a prize gate, the later one stays.
				x.getAutoCommentMap().put(acx.getPrizeGate(),acx); 
			}
		}
		// Key assignment and both puts happen under the activity's lock, the same lock
		// rehotBnEnpActivity takes.
		synchronized(x){
			x.setHotKeyByTimeSerial(hotKeyPtr_enpAct.incrementAndGet());
			enpActMap.put(x.getPojo().getActivityid(), x);
			hotEnpActByTimeSerial.put(x.getHotKeyByTimeSerial(), x);
		}
		return x;
	}
	
	private void rehotBnEnpActivity(BnEnpActivityX x){
		if(x==null)
			return;
		// Locking the activity stops the remove, new key and put from interleaving with another
		// re-heat of the same activity.
		synchronized(x){
			hotEnpActByTimeSerial.remove(x.getHotKeyByTimeSerial());
			x.setHotKeyByTimeSerial(hotKeyPtr_enpAct.incrementAndGet());
			hotEnpActByTimeSerial.put(x.getHotKeyByTimeSerial(), x);
		}
	}
	
	/**
	 * Id 0 drops every cached activity; any other id drops that one activity and loads it again at
	 * once.
	 */
	public SRDU reloadEnpActivity(int busiActId){
		if(busiActId==0){
			hotEnpActByTimeSerial.clear();
			enpActMap.clear();
		}else{
			BnEnpActivityX x = enpActMap.get(busiActId);
			if(x!=null){
				synchronized(x){
					hotEnpActByTimeSerial.remove(x.getHotKeyByTimeSerial());
					enpActMap.remove(busiActId);
				}
			}
			getEnpActX(busiActId);
		}
		return SRDU.getSuccessRDU();
	}
	
	public Map<Integer,BnEnpActivityX> getEnpActMap(){
		return enpActMap;
	}

	/*********** Theme *************/
	
	public Map<Integer,MeituThemeManageX> getThemeMaps_mt(){
		return themeMaps_mtmx;
	}

	/********** qrc handler ***********/
	public SRDU onQrcScan_act(String openid,int busiActId){
		// Joins a member to an activity; a member locked to a non-empty enterprise is refused.
		// Attention prize state 0 means a first scan: a prize order is saved when the prize
		// exceeds 0.01, and the state becomes 1. Later scans get the welcome text. The activity
		// and its enterprise are then set and the member is queued.
		BnMemberX x = this.getBnMemberX(openid);
		if(x==null){
			return SRDU.getFailureRDU("用户不存在");
		}
		
		if(x.getPojo().getEnpLockState()!=0 && x.getEnpCode()!=null && !x.getEnpCode().isEmpty() ){
			return SRDU.getFailureRDU("亲，您是<"+ x.getEnpCode() +">的客户，不要脚踩两只船哦");
		}
		
		BnEnpActivityX actx = getEnpActX(busiActId);
		if(actx==null)
			return SRDU.getFailureRDU("企业活动未登记："+busiActId);
		
		SRDU rdu = SRDU.getSuccessRDU();
		switch(x.getPojo().getAttensionPrizeState()){
		case 0:
			if(actx.getPojo().getAttensionPrize()>0.01){
				long prizeSerial = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtAttensionPrizeOrder).longValue();
				MtAttensionPrizeOrder order = new MtAttensionPrizeOrder(
						prizeSerial,
						busiActId,
						x.getPojo().getMemberId(),
						x.getPojo().getOriginOpenid(),
						x.getPojo().getWxNickname(),
						actx.getPojo().getAttensionPrize(),
						Timetool.getSysTimestamp(),
						Timetool.getSysTimeString_yyyymmdd(),
						false, null,
						"","",
						actx.getEnpCode()
				);
				
				dao.saveEx(PoUpdateAction.Save, order, new Ret());
				log.info("用户<%d,%s>首次关注，送关注奖金：%s",x.getPojo().getMemberId(),x.getPojo().getWxNickname(),order);
				rdu.setInfo("首次扫描，有关注奖");
			}else{
				log.info("用户<%d,%s>首次关注，无关注奖金.",x.getPojo().getMemberId(),x.getPojo().getWxNickname());
				rdu.setInfo("首次扫描，无关注奖");
			}
			x.getPojo().setAttensionPrizeState(1);
			rdu.setRetObject(actx.getAttensionReply()+" : "+Timetool.getSysTimeString());
			break;
		case 1:
			log.debug("用户<%d,%s>关注，无关注奖金: getAttensionPrizeState=%d",x.getPojo().getMemberId(),x.getPojo().getWxNickname(),x.getPojo().getAttensionPrizeState());
			rdu.setRetObject("米涂米秀欢迎您！");
			rdu.setInfo("重复扫描");
			break;
		default:
			log.debug("用户<%d,%s>关注，无关注奖金: getAttensionPrizeState=%d",x.getPojo().getMemberId(),x.getPojo().getWxNickname(),x.getPojo().getAttensionPrizeState());
			rdu.setRetObject("米涂米秀欢迎您！");
			rdu.setInfo("重复扫描");
		}
		
		x.getPojo().setBusiActId(busiActId);
		x.setEnpCode(actx.getEnpCode());
		x.setDbsaveReq(true);
		memSaveReq.add(x);
		return rdu;
	}
	
	public SRDU onQrcScan_enp(String openid,String enpCode){
		BnMemberX x = this.getBnMemberX(openid);
		if(x==null){
			return SRDU.getFailureRDU("未查到注册信息。试试重新关注一下。");
		}
		
		// Same enterprise lock rule as onQrcScan_act.
		if(x.getPojo().getEnpLockState()!=0 && x.getEnpCode()!=null && !x.getEnpCode().isEmpty() ){
			return SRDU.getFailureRDU("亲，您是商家<"+ x.getEnpCode() +">的客户，不要脚踩两只船哦");
		}
		
		x.setEnpCode(enpCode);
		x.setDbsaveReq(true);
		memSaveReq.add(x);
		return SRDU.getSuccessRDU("谢谢您的关注！");
	}
	
	/**
	 * Writes an auto-comment as an aux member. Aux id 0 means member 1, and a missing aux member
	 * drops the comment. Visible type 1 appends an author-only note to the text. The comment is
	 * saved at once, with the work's owner as its user id.
	 */
	private void autoRemarkWorks(int auxMemId,BnCardWorksTemplateX x,String commentText,int visibleType,String autocommentId){
		if(commentText==null || commentText.isEmpty())
			return;
		if(auxMemId==0)
			auxMemId=1;
		BnMemberX memx = getBnMemberX(auxMemId);
		if(memx==null){
			log.warn("自动回复助手 memid=(%d) 用户空，autoRemarkWorks放弃！",auxMemId);
			return;
		}
		Ret r = new Ret();
		int nextRemarksId = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.QinbiComment).intValue();
		QinbiComment qc = new QinbiComment(nextRemarksId);
		qc.setCommentDate(Timetool.getSysTimestamp());
		qc.setCommentReplyId(0);
		qc.setCommentUserId(memx.getPojo().getMemberId());
		qc.setCommentUserNickname(memx.getPojo().getWxNickname());
		qc.setCommentUserHead(memx.getPojo().getHeadImgUrl());
		if(visibleType==1)
			commentText += "\n(本评论仅作者可见)";
		qc.setContent(commentText);
		qc.setReplyId(0);
		qc.setScrawlId(x.getPojo().getWorksTemplateSerl());
		qc.setUserId(x.getPojo().getMemberId());
		qc.setWorksState(1);///作品可见度：0-非公开，1-公开
		qc.setVisibleType(visibleType);///评论者可见度：0-公开，1-仅作者可见
		qc.setAutocommentId(autocommentId);
		dao.saveEx(PoUpdateAction.Save, qc, r);
		if(SGlobal.traceLogEnable) log.debug("--自动评论at(%d):【%s】【%s】",x.getWorksTemplateSerl(),qc,r);
	}
	
	/************* clearBuf *****************/
	
	public SRDU clearBuf(){
		// Empties the member, template, activity and empty-user caches and flags every square for
		// reload; themes, drafts, enterprises and projects are kept.
		memberMap.clear();
		hotUsersByTimeSerial.clear();
		for(int i=0;i<64;i++){
			Map<Integer,BnCardWorksTemplateX> tmap = templateMap.get(i);
			Map<Long,BnCardWorksTemplateX> map = hotTemplatesByTimeSerial.get(i);
			tmap.clear();
			map.clear();
		}
		enpActMap.clear();
		hotEnpActByTimeSerial.clear();
		emptyuserHotPool.clear();
		for(Object o : enpMaps.keySet().toArray()){
			BnEnpRegX enpx = enpMaps.get(o);
			if(enpx!=null)
				enpx.setReloadSquareWorksRequest(true);
		}
		pubVirEnpx.setReloadSquareWorksRequest(true);
		SRDU r = SRDU.getSuccessRDU();
		r.setRetObject("cleared: memberMap hotUsersByTimeSerial templateMap hotTemplatesByTimeSerial enpActMap hotEnpActByTimeSerial emptyuserHotPool");
		return r;
	}
	
	//全局公用虚拟用户
	/*************公共虚拟用户******** */
	private BnMemberX lastVirMem=null;
	/**
	 * The virtual member chosen last, and the time until which it may be reused.
	 */
	private long lastVirMem_deadline=0;
	
	/**
	 * Reuses the last virtual member for 300000 ms (5 minutes). Otherwise it makes up to 99 calls
	 * to getNextVirMemberx, each trying up to 99 random ids, so at most 9801 member lookups before
	 * null. memberId only appears in logs.
	 */
	public BnMemberX getMemberx_forVirWorks(int memberId){
		if(lastVirMem != null && Timetool.nowTime<=lastVirMem_deadline){
			return lastVirMem;
		}
		
		for(int i=1;i<100;i++){
			BnMemberX x = getNextVirMemberx(memberId);
			if(x != null){
				lastVirMem = x;
				lastVirMem_deadline = Timetool.nowTime + 300000;//5minutes
				return x;
			}
		}
        log.warn("getMemberx_forVirWorks 失败！ 使用原id："+ memberId);
        return null;
	}

	/**
	 * Runs an admin command on a work; only the handler member or a debug user may send one. The
	 * content is split on ';' into key:value pairs, so "[mtmxiu];cmd:offline;text:ok" gives
	 * cmd=offline and text=ok. A value containing a second ':' keeps only the part before it.
	 */
	private SRDU onMtmxCmd(QinbiComment marks, BnCardWorksTemplateX wx) {
		//==】=】=====权限判定====
		BnMemberX cmemx = getBnMemberX(marks.getCommentUserId());
		if (cfgBean.getHandlerUseMemId() != marks.getCommentUserId() &&
			(cmemx==null || !cmemx.getPojo().isDebugUserFlag())	) {
			return SRDU.getFailureRDU("一般用户不能发送命令...");
		}
		String[] ss = marks.getContent().split(";");
		Map<String,String> m=new HashMap<>();
		for(String linetext : ss) {
			String[] liness = linetext.split(":");
			String key = liness.length>0?liness[0]:"";
			String val = liness.length>1?liness[1]:"";
			m.put(key, val);
		}
		
		//==】=】======命令解析=====
		Ret r=new Ret();
		boolean refrehSquareFlag=false;
		boolean cmdOK = false;
		String cmd = m.get("cmd");
		String text = m.get("text");
		int visibleType = Numtool.parseInt(m.get("visibleType"));
		// superstar stores the score, offline sets visibility to -1, and pubvisible sets the
		// public-square flag from visibleType. Each saves the pojo at once and flags square
		// reloads.
		if("superstar".equalsIgnoreCase(cmd)) {
			//设置超级明星值
			int score = Numtool.parseInt(m.get("score"));
			wx.getPojo().setSuperStarValue(score);
			dao.saveEx(PoUpdateAction.Update, wx.getPojo(), r);
			
			refrehSquareFlag = true;
			cmdOK = true;
		}
		if("offline".equalsIgnoreCase(cmd)) {
			//移出小程序
			wx.getPojo().setWorksVisib(-1);
			dao.saveEx(PoUpdateAction.Update, wx.getPojo(), r);
			
			//各类可以看到作品的列表都要调整
			refrehSquareFlag = true;
			cmdOK = true;
		}
		if("pubvisible".equalsIgnoreCase(cmd)) {
			wx.getPojo().setPubSquareVisible(visibleType!=0);
			dao.saveEx(PoUpdateAction.Update, wx.getPojo(), r);
			
			//各类可以看到作品的列表都要调整
			refrehSquareFlag = true;
			cmdOK = true;
		}
		
		//==】=】======各任务命令解析========
		if("praisetask".equalsIgnoreCase(cmd)) {
			// Task commands only create task rows; they do not flag a square reload.
			onMtmxTask_praise(wx, cmd, m);
			cmdOK = true;
		}
		if("clonetask".equalsIgnoreCase(cmd)) {
			onMtmxTask_clone(wx, cmd, m);
			cmdOK = true;
		}

		//==】=】=====命令回复============
		if(!cmdOK) {
			// Unknown commands fail before any reply comment is posted.
			return SRDU.getFailureRDU("非法命令:"+cmd);
		}
		if(text!=null && text.length()>0) {
			// The optional reply text has its nickname placeholder replaced with the work owner's
			// nickname and is posted as member 1.
			text = text.replace("【昵称】", wx.getPojo().getUserNickname());
			autoRemarkWorks(0, wx, text, visibleType, "");
		}
		
		//==】=】=====刷新列表============
		if(refrehSquareFlag) {
			BnEnpRegX enpx = getEnpX(wx.getEnpCode());
			if(enpx!=null && enpx.getSquareType()==QinbiConst.EnpSquareType.PrivateSquare) {
				enpx.setReloadSquareWorksRequest(true);
			}
			pubVirEnpx.setReloadSquareWorksRequest(true);
		}
		
		return SRDU.getSuccessRDU("系统命令");
	}

	
	
	/**
	 * 保存用户在作品上点赞或评论的标记。
	 * @param marks
	 * @return
	 */
	public SRDU saveMtmxMarks(QinbiComment marks) {
		// Saves a comment or like mark. Content starting with the admin prefix is a command.
		// "[微笑][微笑]" from the handler or a debug user clones the work. Marks from the handler are
		// reattributed to a virtual member. The comment count is raised in memory and in the
		// database.
		BnCardWorksTemplateX wx = getBnCardWorksTemplateX(marks.getScrawlId());
		if(wx==null)
			return SRDU.getFailureRDU("作品不存在！可能作者已删除：" + marks.getScrawlId());
		if(marks.getContent()==null) {
			return SRDU.getFailureRDU("评论内容空！");
		}
		if(marks.getContent().startsWith("[mtmxiu]")) {
			//==】=】========管理员命令处理==========
			return onMtmxCmd(marks, wx);
		}
		if("[微笑][微笑]".equals(marks.getContent())) {
			//克隆作品
			BnMemberX cmemx = getBnMemberX(marks.getCommentUserId());
			if(cmemx!=null && (cfgBean.getHandlerUseMemId() == marks.getCommentUserId() || cmemx.getPojo().isDebugUserFlag())) {
				SRDU rdu = new SRDU();
				cloneWorks(wx, marks.getCommentUserId(), rdu);
				return rdu;
			}
		}
		
		if(cfgBean.getHandlerUseMemId()==marks.getCommentUserId()) {
			// Robot点赞, 换成虚拟号
			BnMemberX vmx = getMemberx_forVirWorks(marks.getCommentUserId());
			if(vmx!=null) {
				marks.setCommentUserId(vmx.getPojo().getMemberId());
				marks.setCommentUserHead(vmx.getPojo().getHeadImgUrl());
				marks.setCommentUserNickname(vmx.getPojo().getWxNickname());
			}
		}
		
		//==】=】===================正常用户点赞
		SRDU rdu = SRDU.getSuccessRDU();
		dao.saveEx(PoUpdateAction.Save, marks, rdu);
		if(wx!=null) {
			wx.incCommentTimes();
			//直接更新数据库
			String hql = String.format("update %s t set t.commentTimes=t.commentTimes+1 where t.worksTemplateSerl=%d",
					BnCardWorksTemplate.class.getName(),wx.getWorksTemplateSerl());
			// The HQL adds 1 to the stored column instead of writing the cached count, so the
			// database value moves from its own current value.
			dao.hqlUpdate2(hql, null);
		}
		
		return rdu;
	}

	/**
	 * 删除用户在作品上点赞或评论的标记。
	 * @param commentId
	 * @return
	 */
	public SRDU deleteMtmxMarks(int commentId) {
		// Deletes a comment: its mark images go first, then the row, and then the work's count is
		// lowered in memory and by an HQL decrement.
		SRDU r=new SRDU();
		// 先查出评论
		String hql = String.format("from %s t where t.commentId=%d", QinbiComment.class.getName(),commentId);
		QinbiComment comment = (QinbiComment) dao.hqlQuery_uniqueResult(hql, null, r);
		if (comment==null) {
			return SRDU.getFailureRDU("评论不存在:"+commentId);
		}
		
		QCloudProxy qcloud = QinbiQCloudTools.getQinbQCloudProxy();
		qcloud.deleteMtmxMarksImages(comment.getCommentId(), comment.getCommentImagesUrl());
		
		hql = String.format("delete %s t where t.commentId=%d", QinbiComment.class.getName(),commentId);
		dao.hqlUpdate2(hql, null);
		
		//更新作品的评论数目
		BnCardWorksTemplateX wx = getBnCardWorksTemplateX(comment.getScrawlId());
		if(wx!=null) {
			wx.decCommentTimes();
			//直接更新数据库
			hql = String.format("update %s t set t.commentTimes=t.commentTimes-1 where t.worksTemplateSerl=%d",
					BnCardWorksTemplate.class.getName(),wx.getWorksTemplateSerl());
			dao.hqlUpdate2(hql, null);
		}
		return SRDU.getSuccessRDU();
	}
	
	/**
	 * 保存产品订单基本信息
	 * @param x
	 * @return
	 */
	public SRDU saveMtmxProductOrder(MtpProductOrderX x) {
		// The order and its plug images go into one queue, so they are written in a single DAO
		// call.
		BnMemberX memx = getBnMemberX(x.getPojo().getMemberId());
		if(memx == null) {
			return SRDU.getFailureRDU("会员记录未找到："+x.getPojo().getMemberId());
		}
		x.setHotPool(this);
		x.setBonusData();
		SRDU rdu = new SRDU();
		PoUpdateQueue q = new PoUpdateQueue();
		q.add(PoUpdateAction.Save, x.getPojo());
		q.add(PoUpdateAction.Save, x.getPlugImages().values());
		dao.updatePojos(q, rdu);
		return rdu;
	}
	
	
	/**
	 * 获得产品订单
	 * @param fillImgReq 填充订单图片列表。
	 * @return
	 */
	public SRDU getMtmxProductOrder(long serial, boolean fillImgReq) {
		SRDU rdu = new SRDU();
		MtpProductOrder order = dao.getMtmxProductOrder(serial, rdu);
		if(!rdu.isRetSuccess())
			return rdu;
		if(order==null) {
			rdu.setFailure("没有该订单:"+serial);
			return rdu;
		}
		MtpProductOrderX x = new MtpProductOrderX(order);
		// Plug images are added only when requested.
		if(fillImgReq) {
			Ret r=new Ret();
			List<MtpOrderPlugImgList> imgList = dao.getOrderPlugImgList(serial, r);
			if(imgList !=null) {
				for(MtpOrderPlugImgList img : imgList) {
					x.putPlugImage(img);
				}
			}
		}
		rdu.setRetObject(x);
		return rdu;
	}
	
	/**
	 * 返回指定页码的作品。
	 * @param memId
	 * @param wtype
	 * @param hisMemid
	 * @param rowWidth
	 * @param pageNo
	 * @param includePrePages
	 * @return
	 */
	public SRDU getMtmxWorks(int memId, QinbiConst.QinbiSquareWorksOrderType wtype, int hisMemid, int rowWidth, int pageNo, boolean includePrePages) {
		try {
			SRDU rdu = getMtmxWorks_a(memId, wtype, hisMemid,rowWidth, pageNo, includePrePages);
			log.debug("----getMtmxWorks_a(%d,%s,%d,%d,%d,%b=%s",memId, wtype, hisMemid,rowWidth, pageNo, includePrePages,rdu);
			return rdu;
		} catch(Exception ex) {
			log.error("getMtmxWorks:"+ex.getMessage(), ex);
			return SRDU.getFailureRDU(ex.getMessage());
		}
	}
	
	/**
	 * 分页返回广场/我的作品/他的作品/草稿箱中指定页码的作品。
	 * @param memId
	 * @param wtype
	 * @param hisMemid
	 * @param rowWidth
	 * @param pageNo
	 * @param includePrePages
	 * @return Ret.rdu{object=new Object[]{List<BnCardWorksTemplateX>, 是否还有更多}}
	 */
	private SRDU getMtmxWorks_a(int memId, QinbiConst.QinbiSquareWorksOrderType wtype, int hisMemid, int rowWidth, int pageNo, boolean includePrePages) {
		// Square orders page the member's enterprise square, personal lists load on first use and
		// page from the member, and HisWorks pages the other member's public works. Ids are then
		// resolved to works, skipping ids with no work, and the result is Object[]{works,
		// hasMore}.
		BnMemberX memx = getBnMemberX(memId);
		if(memx==null) {
			return SRDU.getFailureRDU("用户不存在:"+memId);
		}
		
		int[] worksSerialList = new int[0];
		AtomicBoolean hasMoreFlag = new AtomicBoolean(false);//是否还有更多作品
		switch(wtype) {
		case ByNew:
		case ByPriority:
		case PerfectGallery: {
			//作品广场
			BnEnpRegX enpx = getEnpX_byMemId(memId);
			assert(enpx!=null);boolean myWorksFlag=false;
			// false here; getMtmxWorks2_a passes true for the same call.
			worksSerialList = enpx.getSquareWorks_byPage(myWorksFlag,wtype,rowWidth, pageNo, includePrePages,hasMoreFlag);
			} break;
		case Sketch: 
			//草稿箱
			if(!memx.isLoadMyWorksFlag_sketch()) {
				loadBnMemberWorks_sketch(memx);
			}
			worksSerialList = memx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages, hasMoreFlag);
			break;
		case MyWorks: 
			//我的作品清单-全部
			if(!memx.isLoadMyWorksFlag_myWorksAll()) {
				loadBnMemberWorks_myWorksAll(memx);
			}
			worksSerialList = memx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages, hasMoreFlag);
			break;
		case HisWorks: 
			//他的作品清单-全部公开的
			BnMemberX hisMemx = getBnMemberX(hisMemid);
			if(hisMemx==null) {
				return SRDU.getFailureRDU("his用户不存在:"+hisMemid);
			}
			if(!hisMemx.isLoadMyWorksFlag_myWorksPub()) {
				loadBnMemberWorks_myWorksPub(hisMemx);
			}
			worksSerialList = hisMemx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages, hasMoreFlag);
			break;
		default:
			return SRDU.getFailureRDU("error wtype:"+wtype);
		}
		assert(worksSerialList!=null);
		List<BnCardWorksTemplateX> worksList = new ArrayList<>();//结果清单
		for(Integer serial : worksSerialList) {
			BnCardWorksTemplateX worksX = getBnCardWorksTemplateX(serial);
			if(worksX==null) {
				log.warn("getSquareWorks: 作品%d未查到，索引与作品不匹配。",serial);
				continue;
			}
			worksList.add(worksX);
		}
		SRDU rdu=SRDU.getSuccessRDU("size:"+worksList.size());
		rdu.setRetObject(new Object[] {worksList,hasMoreFlag.get()});
		return rdu;
	}

	/**
	 * 提高查看计数
	 * @param worksTemplateSerl
	 * @param readerMemId
	 * @return Ret.rdu
	 */
	public SRDU incWorksReadCount(int worksTemplateSerl, int readerMemId) {
		//查询数据
		BnCardWorksTemplateX wx = getBnCardWorksTemplateX(worksTemplateSerl);
		if(wx==null) {
			log.warn("作品不存在:"+worksTemplateSerl);
			return SRDU.getFailureRDU("作品不存在:"+worksTemplateSerl);
		}
		// The DAO raises the count, and the reply reads readTimes from the cached pojo afterwards.
		dao.incWorksReadTimes(wx);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(wx.getPojo().getReadTimes());
		
		return rdu;
	}

	
	
	/**
	 * 载入用户的作品（就是草稿箱）。
	 * @param memx 已经校验不为null
	 */
	public void loadBnMemberWorks_sketch(BnMemberX memx) {
		// Sketch ids (worksType 1, not deleted), newest operation first, at most 1024. The loaded
		// flag is set only when the query returned data, so a failed query is retried on the next
		// request.
		assert(memx!=null);
		Ret r=new Ret();
		String hql = String.format("select t.worksTemplateSerl from %s t where t.memberId=%d and t.worksType=1 and delFlag=0 order by t.opratorTime desc",
				BnCardWorksTemplate.class.getName(), memx.getPojo().getMemberId());
		List<Number> datas = dao.hqlQuery(hql, null,1024,  r);
		if(QinbiGlobal.pageDataLogEnable)
			log.debug("loadBnMemberWorks_sketch :mem<%s> hql<%s> datasize=%d r:%s",memx.getMemberId(),hql,datas==null?0:datas.size(),r);
		if(datas!=null) {
			int[] workSerilsPage_sketch=new int[datas.size()];
			for(int i=0; i<datas.size(); i++) {
				Number n = datas.get(i);
				workSerilsPage_sketch[i] = n.intValue();
			}
			memx.refillSquareWorksId_sketchBox(workSerilsPage_sketch);
			memx.setLoadMyWorksFlag_sketch(true);
		}
	}

	
	/**
	 * 载入 此用户 的 全部 作品
	 * @param memx
	 */
	private void loadBnMemberWorks_myWorksAll(BnMemberX memx) {
		// Works of type 0 that are not deleted, newest id first, capped at 1024. The loaded flag
		// is set even when the query returned nothing, so the member keeps its current list until
		// the flag is cleared.
		Ret r=new Ret();
		String hql = String.format("select t.worksTemplateSerl from %s t where t.memberId=%d and t.worksType=0 and delFlag=0 order by t.worksTemplateSerl desc",
				BnCardWorksTemplate.class.getName(), memx.getPojo().getMemberId());
		List<Number> datas = dao.hqlQuery(hql, null,1024,  r);
		if(QinbiGlobal.pageDataLogEnable)
			log.debug("loadBnMemberWorks_myWorksAll :mem<%s> hql<%s> datasize=%d r:%s",memx.getMemberId(),hql,datas==null?0:datas.size(),r);
		if(datas!=null) {
			int[] workSerilsPage_myWorksAll=new int[datas.size()];
			for(int i=0; i<datas.size(); i++) {
				Number n = datas.get(i);
				workSerilsPage_myWorksAll[i] = n.intValue();
			}
			memx.refillSquareWorksId_myWorksAll(workSerilsPage_myWorksAll);
		}
		daemon_hotUser.rehotMemberWorks_byAll(memx);
		memx.setLoadMyWorksFlag_myWorksAll(true);
	}
	
	
	/**
	 * 载入 此用户 的 已公开 作品
	 * @param memx
	 */
	private void loadBnMemberWorks_myWorksPub(BnMemberX memx) {
		// Only visibility-0 works; otherwise the same as loadBnMemberWorks_myWorksAll.
		Ret r=new Ret();
		String hql = String.format("select t.worksTemplateSerl from %s t where t.memberId=%d and t.worksVisib=0 and t.worksType=0 and delFlag=0 order by t.worksTemplateSerl desc",
				BnCardWorksTemplate.class.getName(), memx.getPojo().getMemberId());
		List<Number> datas = dao.hqlQuery(hql, null, 1024,r);
		if(QinbiGlobal.pageDataLogEnable)
			log.debug("loadBnMemberWorks_myWorksPub :mem<%s> hql<%s> datasize=%d r:%s",memx.getMemberId(),hql,datas==null?0:datas.size(),r);
		if(datas!=null) {
			int[] workSerilsPage_myWorksPub=new int[datas.size()];
			for(int i=0; i<datas.size(); i++) {
				Number n = datas.get(i);
				workSerilsPage_myWorksPub[i] = n.intValue();
			}
			memx.refillSquareWorksId_myWorksPub(workSerilsPage_myWorksPub);
		}
		daemon_hotUser.rehotMemberWorks_byPub(memx);
		memx.setLoadMyWorksFlag_myWorksPub(true);
	}
	
	
	/**
	 * 返回会员自己的作品计数
	 * @param memId
	 * @param wtype 作品类型
	 * @return
	 */
	public SRDU getMtmxWorksCount(int memId, QinbiConst.QinbiSquareWorksOrderType wtype) {
		// Counts from the member's own lists; HisWorks here counts memId's own public works,
		// loading them first if needed.
		BnMemberX memx = getBnMemberX(memId);
		if(memx==null) {
			return SRDU.getFailureRDU("用户不存在:"+memId);
		}
		int worksCount = 0;
		SRDU rdu = SRDU.getSuccessRDU();
		switch(wtype) {
		case Sketch: 
			//草稿箱
			if(!memx.isLoadMyWorksFlag_sketch()) {
				loadBnMemberWorks_sketch(memx);
			}
			worksCount = memx.getMtmxWorksCount(wtype, rdu);
			break;
		case MyWorks: 
			if(!memx.isLoadMyWorksFlag_myWorksAll()) {
				loadBnMemberWorks_myWorksAll(memx);
			}
			worksCount = memx.getMtmxWorksCount(wtype, rdu);
			break;
		case HisWorks: 
			if(!memx.isLoadMyWorksFlag_myWorksPub()) {
				loadBnMemberWorks_myWorksPub(memx);
			}
			worksCount = memx.getMtmxWorksCount(wtype, rdu);
			break;
		default:
			return SRDU.getFailureRDU("error wtype:"+wtype);
		}
		rdu.setRetObject(worksCount);
		return rdu;
	}
	
	
	/**
	 * 运行中修改会员的enpCode之后，记录变更日志并调整会员的业务活动ID
	 */
	private void onChangeEnpCode(String oldEnpCode,BnMemberX x) {
		// Writes an enterprise change log, then derives the business activity: an empty code or
		// unknown enterprise gives 0, otherwise the enterprise's activity. Nothing happens if the
		// code did not change.
		if(oldEnpCode.equals(x.getPojo().getEnpCode())) {
			return;
		}
		long srl = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxMemEnpChangeLog).longValue();
		MtmxMemEnpChangeLog logpo = new MtmxMemEnpChangeLog(srl, x.getPojo().getMemberId(), x.getPojo().getWxNickname(),
			oldEnpCode, x.getPojo().getEnpCode(), Timetool.getSysTimestamp(),
			"","","");
		dao.addPo(PoUpdateAction.Save, logpo);
		if(x.getEnpCode().isEmpty()) {
			x.getPojo().setBusiActId(0);
			return;
		}
		BnEnpRegX enpx = getEnpX(x.getEnpCode());
		if(enpx==null) {
			log.warn("onChangeEnpCode:mem=%d, enp null:%s", x.getK1(), x.getEnpCode());
			x.getPojo().setBusiActId(0);;
			return;
		}
		x.getPojo().setBusiActId(enpx.getPojo().getActivityid());
	}

	/**
	 * Following satisfies both confirm type 1 (follow or head image) and type 2 (must follow) in
	 * appraiseWorks2, so pending appraisals of both kinds are run.
	 */
	private void onChangeAttensionFlag(boolean oldAttensioState,BnMemberX x) {
		if(x.getPojo().isIsAttentionFlag()) {
			confirmPrepareAppraise(x,new int[] {1,2});
		}
	}
	
	/**
	 * A head image satisfies only confirm type 1, so only those pending appraisals are run.
	 */
	private void onChangeHeadUrl(String oldHeadUrl, BnMemberX x) {
		if(!Stringtool.isStringEmpty(x.getPojo().getHeadImgUrl()))
			confirmPrepareAppraise(x,new int[] {1});
	}

	/**
	 * 对用户预存的点赞逐条执行点赞，并从预存表中删除
	 */
	private void confirmPrepareAppraise(BnMemberX x, int[] appraiseConfirmTypes) {
		// Each pending appraisal is run through appraiseWorks2 as non-virtual, and its pending row
		// is queued for deletion whatever the outcome. All deletions go in one DAO call, which
		// also receives the last appraisal's result object.
		List<BnCardAppraisePrepare> myPrepareAppraise = dao.getMyPrepareAppraises(x, appraiseConfirmTypes);
		if (myPrepareAppraise != null) {
			PoUpdateQueue q = new PoUpdateQueue();
			Ret r = new Ret();
			for (BnCardAppraisePrepare p : myPrepareAppraise) {
				r = appraiseWorks2(p.getTemplateId(), x.getMemberId(), x.getOriginOpenid(), p.getUserIp(), false);
				// del from prepare
				String hql = String.format("delete %s t where t.templateId=%d and t.userMemId=%d",
						BnCardAppraisePrepare.class.getName(), p.getTemplateId(), x.getMemberId());
				q.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));
			}
			dao.updatePojos(q, r);
		}
	}

	// /////////////////////////////////////////

	/**
	 * 取企业的gif-delay属性，用轮询策略
	 * 
	 * @param memId
	 * @return
	 */
	public SRDU getDelayGifUrl(int memId) {
		// Returns success with "" when the enterprise is unknown; fails only for an unknown
		// member.
		SRDU rdu = new SRDU();
		rdu.setRetObject("");
		BnMemberX memx = getBnMemberX(memId);
		if (memx == null) {
			rdu.setFailure("mem null"); // for log
			return rdu;
		}

		BnEnpRegX enpx = getEnpX(memx.getEnpCode());
		if (enpx == null) {
			rdu.setSuccess("enp null"); // for log
			return rdu;
		}

		rdu.setSuccess("");
		rdu.setRetObject(enpx.getNextDelayGifUrl());
		return rdu;
	}

	/**
	 * 取企业的全部gif-delay地址
	 * 
	 * @param enpCode
	 * @return
	 */
	public SRDU getDelayGifUrl_byEnp(String enpCode) {
		SRDU rdu = new SRDU();
		BnEnpRegX enpx = getEnpX(enpCode);
		if (enpx == null) {
			rdu.setSuccess("enp null"); // for log
			return rdu;
		}

		rdu.setSuccess("");
		rdu.setRetObject(enpx.getDelayGifUrlList());
		return rdu;
	}

	/**
	 * 
	 * @param memId
	 * @param worksid
	 *            当前展示的作品
	 * @param wtype
	 * @param n_p
	 * @return
	 */
	public SRDU getMtmxWorks_NextPrevious(int memId, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype,
			QinbiConst.PreviousNext n_p) {
		BnMemberX memx = getBnMemberX(memId);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + memId);
		}

		int targetWorksId = 0;
		// Square orders ask the enterprise for the neighbour, and personal lists load on first
		// use. HisWorks finds the other member through the current work's owner.
		switch (wtype) {
		// 企业内公有的全局数据
		case ByNew:
		case ByPriority:
		case PerfectGallery: {
			BnEnpRegX enpx = getEnpX_byMemId(memId);
			assert (enpx != null);

			targetWorksId = enpx.getMtmxWorks_NextPrevious(memId, worksid, wtype, n_p);
		}
			break;

		// 个人自己的数据
		case Sketch:
			if (!memx.isLoadMyWorksFlag_sketch()) {
				loadBnMemberWorks_sketch(memx);
			}
			targetWorksId = memx.getMyWorks_NextPrevious(memId, worksid, wtype, n_p);
			break;
		case MyWorks:
			if (!memx.isLoadMyWorksFlag_myWorksAll()) {
				loadBnMemberWorks_myWorksAll(memx);
			}
			targetWorksId = memx.getMyWorks_NextPrevious(memId, worksid, wtype, n_p);
			break;
		case HisWorks: {
			// check mem
			BnCardWorksTemplateX worksx = getBnCardWorksTemplateX(worksid);
			if (worksx == null) {
				return SRDU.getFailureRDU("\u5f53\u524d\u4f5c\u54c1\u4e3a\u627e\u5230");
			}
			BnMemberX hisMemx = getBnMemberX(worksx.getPojo().getMemberId());
			if (hisMemx == null) {
				return SRDU.getFailureRDU("his\u7528\u6237\u4e0d\u5b58\u5728:" + worksx.getPojo().getMemberId());
			}
			if (!hisMemx.isLoadMyWorksFlag_myWorksPub()) {
				loadBnMemberWorks_myWorksPub(hisMemx);
			}
			targetWorksId = hisMemx.getMyWorks_NextPrevious(memId, worksid, wtype, n_p);
		}
			break;
		default:
			return SRDU.getFailureRDU("error wtype:" + wtype);
		}
		// 0 means there is no neighbour in that direction.
		if (targetWorksId == 0) {
			return SRDU.getFailureRDU("\u6570\u636e\u7a7a\uff0c\u6216\u5230\u8fbe\u7ed3\u5c3e");
		}
		BnCardWorksTemplateX worksx = getBnCardWorksTemplateX(targetWorksId);
		if (worksx == null) {
			return SRDU.getFailureRDU("\u4f5c\u54c1id\u672a\u627e\u5230\uff1a" + targetWorksId);
		}

		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(worksx);
		return rdu;
	}

	// //////////////////////////////////
	public SRDU requestUserRedPkg(int memid, QinbiConst.QinbiRedPkgReason redpkgReason, Object[] para) {
		// Forbidden and non-following members are refused before the reason is looked at; only
		// RedPkg_byWorks is handled.
		BnMemberX memx = getBnMemberX(memid);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + memid);
		}
		if (memx.getPojo().isForbiddenFlag()) {
			return SRDU.getFailureRDU("\u9ed1\u540d\u5355\u7528\u6237");
		}
		if (!memx.getPojo().isIsAttentionFlag()) {
			// 未关注的用户，不发红包
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNotAttension());
		}

		switch (redpkgReason) {
		case RedPkg_byWorks:
			return requestUserRedPkg_byWorks(memx, para);

		default:
			return SRDU.getFailureRDU("\u975e\u6cd5\u53c2\u6570:" + redpkgReason);
		}
	}

	private SRDU requestUserRedPkg_byWorks(BnMemberX memx, Object[] para) {
		if (para == null || para.length < 1) {
			return SRDU.getFailureRDU("para\u7f3a\u5931");
		}
		// redPkgSerial on the work doubles as state: a positive value is the issued packet's
		// serial, and zero or negative counts failed draws.
		int worksId = Numtool.parseInt(para[0]);
		if (worksId == 0) {
			return SRDU.getFailureRDU("\u4f5c\u54c1id\u9519\u8bef:" + para[0]);
		}

		BnCardWorksTemplateX worksx = getBnCardWorksTemplateX(worksId);
		if (worksx == null) {
			return SRDU.getFailureRDU("\u4f5c\u54c1\u4e0d\u5b58\u5728:" + worksId);
		}
		// auth
		if (worksx.getPojo().getMemberId() != memx.getMemberId()) {
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNotAuthor());
		}
		// query
		SRDU rdu = new SRDU();
		// An issued packet is returned only while it is Ready; any other state is a refusal.
		if (worksx.getPojo().getRedPkgSerial() > 0l) {
			// 已经发过红包，取之前的
			MtmxRedPackage rp = dao.queryRedPkg(worksx.getPojo().getRedPkgSerial(), rdu);
			if (rp == null) {
				return SRDU.getFailureRDU("\u67e5\u8be2\u7ea2\u5305\u5931\u8d25:" + worksx.getPojo().getRedPkgSerial());
			}
			QinbiConst.QinbiRedPkgState state = Qinbitools.parseRedPkgState(rp.getRedPkgState());
			if (state == QinbiConst.QinbiRedPkgState.Ready) {
				rdu.setRetObject(rp);
				rdu.setSuccess("");
				return rdu;
			} else {
				return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onReqAgain());
			}
		} else {// 未发过红包：serial<=0，其负数为已尝试次数
			if (worksx.getPojo().getActivityid() == 0) {
				return SRDU.getFailureRDU("\u4f5c\u54c1\u672a\u53c2\u52a0\u4efb\u4f55\u6d3b\u52a8:" + worksId);
			}
			BnEnpActivityX actx = getEnpActX(worksx.getPojo().getActivityid());
			if (actx == null) {
				return SRDU.getFailureRDU("\u6d3b\u52a8\u672a\u627e\u5230:" + worksx.getPojo().getActivityid());
			}
			if (!actx.isRedPkgOngoingNow(rdu)) {
				return rdu;
			}
			QinbiConst.QinbiRedPkgType redpkgType = actx.getRedPkgType();
			if (redpkgType != QinbiConst.QinbiRedPkgType.Cash) {
				return SRDU.getFailureRDU("\u6d3b\u52a8\u7ea2\u5305\u79cd\u7c7b\u4e0d\u652f\u6301:" + redpkgType);
			}
			// Checks in order: the praise gate, the remaining tries, then released money against
			// the quota total.
			if (worksx.getPojo().getPraiseCount() < actx.getPojo().getRedPkgPraiseGate()) {
				return SRDU.getFailureRDU(
						QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onAppraiseTooFew() + actx.getPojo().getRedPkgPraiseGate());
			}
			// With 3 tries allowed, serial -3 satisfies -3 <= -3 and is refused.
			if (worksx.getPojo().getRedPkgSerial() <= -actx.getPojo().getRedMaxTryTimes()) {
				return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onTimesOver());
			}
			if (actx.getPojo().getRedPkgReleasedMoney() > actx.getPojo().getRedPkgQuotaTotal()) {
				return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onQuotaOverflow());
			}

			// One random draw against the shoot rate. A hit draws the amount from the activity's
			// project, and an amount under 0.01 still counts as a miss.
			boolean shootFlag = Numtool.nextRandomBoolean((float) actx.getPojo().getRedShootRate());
			double redMoney = 0d;
			if (shootFlag) {
				redMoney = getRandomRedMoney(actx.getPojo().getRedpkgProjCode());
			} else {
				redMoney = 0d;
			}
			if (redMoney < 0.01d) {
				// A miss lowers the serial by one: with 3 tries and serial 0 it becomes -1,
				// leaving 3 + (-1) = 2 tries for the reply text. It is written with a
				// single-column HQL update.
				worksx.getPojo().setRedPkgSerial(worksx.getPojo().getRedPkgSerial() - 1);

				// 未中标，尝试更新作品
				long timesLeft = actx.getPojo().getRedMaxTryTimes() + worksx.getPojo().getRedPkgSerial();
				String text = QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNoRedThisTime() + "\n\n";
				if (timesLeft > 0) {
					text += "\u60a8\u8fd8\u6709" + timesLeft + "\u6b21\u673a\u4f1a\u54c8";
				} else {
					text += QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onRedTryTimesOverflow();
				}

				// update
				String hql = String.format("update %s t set t.redPkgSerial=%d where t.worksTemplateSerl=%d",
						BnCardWorksTemplate.class.getName(), worksx.getPojo().getRedPkgSerial(), worksId);
				dao.hqlUpdate2(hql, null);
				return SRDU.getFailureRDU(text);
			}
			// 中标！

			// create new-redpkg

			long serial = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxRedPackage).longValue();
			// The new packet is owned by the author, Ready, and expires one day after creation.
			MtmxRedPackage rp = new MtmxRedPackage(serial, redpkgType.toString(), memx.getPojo().getMemberId(),
					memx.getPojo().getWxNickname(), redMoney, QinbiConst.QinbiRedPkgState.Ready.toString(), Integer.toString(worksId),
					Timetool.getSysTimestamp(), Timetool.addDays(Timetool.getSysTimestamp(), 1), actx.getPojo().getActivityid(),
					actx.getPojo().getActivityname(), 0, 0, false, Timetool.getSysTimestamp(), 0, "", 0);
			// The released total is raised in memory before the batch that also saves the activity
			// pojo, so the saved row includes this amount.
			actx.incRedPkgReleasedData(redMoney);
			String hql = String.format("update %s t set t.redPkgSerial=%d where t.worksTemplateSerl=%d",
					BnCardWorksTemplate.class.getName(), serial, worksId);

			// update
			PoUpdateQueue q = new PoUpdateQueue();
			q.add(PoUpdateAction.Save, rp);
			q.add(PoUpdateAction.Update, actx.getPojo());
			q.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));
			// The packet, the activity and the work's serial are written in one DAO call; on
			// failure the work's cached serial stays as it was.
			dao.updatePojos(q, rdu);
			if (!rdu.isRetSuccess()) {
				log.warn("requestUserRedPkg_byWorks<%d> updatePojos err:%s", worksId, rdu);
				return rdu;
			}
			worksx.getPojo().setRedPkgSerial(serial);
			rdu.setRetObject(rp);
			rdu.setSuccess("");
		}
		return rdu;
	}

	/**
	 * 用户拆红包：红包金额加入用户余额，记一笔收支明细，红包状态改为PayOK
	 * 
	 * @param redPkgId
	 * @return
	 */
	public SRDU confirmRedPkg(long redPkgId) {
		// Opens a Ready packet. Its money is added to the owner's balance, a finance detail with
		// balances before and after is recorded, and the packet is marked PayOK, all in one batch.
		// A failed batch takes the money off the cached balance again. When the finance record
		// cannot be loaded, the method returns null rather than an SRDU.
		SRDU rdu = new SRDU();
		MtmxRedPackage rp = dao.queryRedPkg(redPkgId, rdu);
		if (rp == null) {
			return SRDU.getFailureRDU("\u7ea2\u5305\u4e0d\u5b58\u5728:" + redPkgId);
		}
		QinbiConst.QinbiRedPkgState state = Qinbitools.parseRedPkgState(rp.getRedPkgState());

		if (state != QinbiConst.QinbiRedPkgState.Ready) {
			return SRDU.getFailureRDU("\u62c6\u7ea2\u5305\u72b6\u6001\u5f02\u5e38:" + state);
		}

		// 加钱
		BnMemberX memx = getBnMemberX(rp.getMemId());
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + rp.getMemId());
		}
		MtmxMemberFinance mfin = checkAndLoadMemberFin(memx, rdu);
		if (mfin == null) {
			log.warn("confirmRedPkg checkAndLoadMemberFin err:" + rdu);
			return null;
		}
		double oldBanlance = memx.getFinBalance();
		memx.incBalance(rp.getMoney());
		MtpMemFinDetail finDetail = new MtpMemFinDetail(
				QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtpMemFinDetail).longValue(), memx.getMemberId(), 0l, "",
				1, QinbiConst.QinbiFinBusiType.RedPkg.toString(), rp.getMoney(), QinbiConst.QinbiFinTargetType.User.toString(), "",
				oldBanlance, memx.getFinBalance(), Timetool.getSysTimestamp(),
				"",
				QinbiConst.QinbiFinActState.Finish.toString());

		PoUpdateQueue q = new PoUpdateQueue();
		q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
		q.add(PoUpdateAction.Save, finDetail);
		String hql = String.format("update %s t set t.redPkgState='%s' where t.redPkgSerial=%d",
				MtmxRedPackage.class.getName(), QinbiConst.QinbiRedPkgState.PayOK, redPkgId);
		q.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));

		dao.updatePojos(q, rdu);
		if (!rdu.isRetSuccess()) {
			// 回滚
			memx.decBalance(rp.getMoney());
			log.warn("\u786e\u8ba4\u7ea2\u5305<%d>\u9047\u5230sql\u9519\u8bef\uff1a%s. \u56de\u6eda\u539f\u6570\u503c:%.2f", redPkgId, rdu, memx.getFinBalance());
		}
		// 返回
		return rdu;
	}

	/**
	 * 给用户账户加钱（单位：分），增加一笔mem_fin_detail
	 * 
	 * @param openid
	 * @return
	 */
	public SRDU userAddMoney(String openid, int money_fen, String cause, String payOrderId) {
		// Adds money_fen / 100 yuan (1250 fen gives 12.5), with a finished detail carrying the
		// payment order id; a failed batch reverses the cached balance. Returns null when the
		// finance record cannot be loaded.
		BnMemberX memx = getBnMemberX(openid);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + openid);
		}
		SRDU rdu = new SRDU();
		MtmxMemberFinance mfin = checkAndLoadMemberFin(memx, rdu);
		if (mfin == null) {
			log.warn("userAddMoney checkAndLoadMemberFin err:" + rdu);
			return null;
		}

		double oldBanlance = memx.getFinBalance();
		double money = money_fen / 100d;
		memx.incBalance(money);
		MtpMemFinDetail finDetail = new MtpMemFinDetail(
				QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtpMemFinDetail).longValue(), memx.getMemberId(), 0l, "",
				1, QinbiConst.QinbiFinBusiType.AddMoney.toString(), money, QinbiConst.QinbiFinTargetType.User.toString(), "", oldBanlance,
				memx.getFinBalance(), Timetool.getSysTimestamp(), payOrderId, QinbiConst.QinbiFinActState.Finish.toString());

		PoUpdateQueue q = new PoUpdateQueue();
		q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
		q.add(PoUpdateAction.Save, finDetail);
		dao.updatePojos(q, rdu);
		if (!rdu.isRetSuccess()) {
			// 回滚
			memx.decBalance(money);
			log.warn("\u7528\u6237<%d,%s>\u52a0\u6b3e<%.2f>\u9047\u5230sql\u9519\u8bef\uff1a%s. \u56de\u6eda\u539f\u6570\u503c:%.2f", memx.getMemberId(), memx.getPojo().getWxNickname(), money, rdu,
					memx.getFinBalance());
		}
		// 返回
		return rdu;
	}

	/**
	 * 用户查自己余额
	 * 
	 * @param memid
	 * @return Ret.value为MtmxMemberFinance
	 */
	public SRDU getUserBalance(int memid) {
		// Returns null when the finance record cannot be loaded.
		BnMemberX memx = getBnMemberX(memid);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + memid);
		}
		SRDU rdu = new SRDU();
		MtmxMemberFinance mfin = checkAndLoadMemberFin(memx, rdu);
		if (!rdu.isRetSuccess()) {
			log.warn("getUserBalance checkAndLoadMemberFin err:" + rdu);
			return null;
		}
		rdu.setRetObject(mfin);
		return rdu;
	}

	/**
	 * 用户查自己收支明细，查mtp_mem_fin_detail
	 * 
	 * @param memid
	 * @return List of MtpMemFinDetail
	 */
	public SRDU getUserFinDetail(int memid, Timestamp startTime, Timestamp endTime) {
		// Null bounds mean from epoch 0 to Long.MAX_VALUE; the range includes the start and
		// excludes the end. Only finished details are listed, newest serial first. Returns null on
		// a query error.
		BnMemberX memx = getBnMemberX(memid);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + memid);
		}
		SRDU rdu = new SRDU();

		if (startTime == null) {
			startTime = new Timestamp(0l);
		}
		if (endTime == null) {
			endTime = new Timestamp(Long.MAX_VALUE);
		}
		// 查库
		String hql = String.format(
				"from %s t where t.memberId=%d and t.finActState='%s' and t.finFactTime>=? and t.finFactTime<? order by t.mtpMemFinSerial desc",
				MtpMemFinDetail.class.getName(), memid, QinbiConst.QinbiFinActState.Finish);
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.TIMESTAMP, startTime);
		p.addParameter(Hibernate.TIMESTAMP, endTime);

		List<MtpMemFinDetail> datas = dao.hqlQuery(hql, p, rdu);
		if (!rdu.isRetSuccess()) {
			log.warn("getUserFinDetail hqlQuery err:" + rdu);
			return null;
		}
		rdu.setRetObject(datas);
		return rdu;
	}

	
    /**
     * 用户提现
     * @param memid
     * @param money
     * @return
     */
    public SRDU userPickCash(int memid, double money) {
    	BnMemberX memx = getBnMemberX(memid);
    	if (memx == null)
    		return SRDU.getFailureRDU("用户不存在:" + memid);
    	if (memx.getPojo().isForbiddenFlag())
    		return SRDU.getFailureRDU("黑名单用户");
    	if (!memx.getPojo().isIsAttentionFlag())
    		return SRDU.getFailureRDU("关注示例画坊的用户才可以提现");
    	// Minimum 0.999, so 1.00 passes and 0.99 is refused.
    	if (money < 0.999)
    		return SRDU.getFailureRDU("提现金额太小");
    	SRDU rdu = new SRDU();
    	MtmxMemberFinance mfin = this.checkAndLoadMemberFin(memx, rdu);
    	if (!rdu.isRetSuccess()) {
    		log.warn("userPickCash checkAndLoadMemberFin err:" + rdu);
    		return rdu;
    	}
    	assert(mfin != null);
    	if (mfin.getFinBalance() < money)
    		return SRDU.getFailureRDU("钱包金额不足");
    	double oldBanlance = memx.getFinBalance();
    	// The balance is taken now; the detail stays Ready until confirmMemFinDetail finishes it
    	// or rollbackMemFinDetail aborts it.
    	memx.decBalance(money);
    	MtpMemFinDetail finDetail = new MtpMemFinDetail(QinbiSerialPool.getInst().getNextSerial(
    			QinbiConst.QinbiSerialType.MtpMemFinDetail).longValue(),
    			memx.getMemberId(),
    			0L, 
    			"", 
    			2, 
    			QinbiConst.QinbiFinBusiType.PickCash.toString(), 
    			money, 
    			QinbiConst.QinbiFinTargetType.User.toString(),
    			"", 
    			oldBanlance, 
    			memx.getFinBalance(), 
    			Timetool.getSysTimestamp(), 
    			"", 
    			QinbiConst.QinbiFinActState.Ready.toString());
    	PoUpdateQueue q = new PoUpdateQueue();
    	q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
    	q.add(PoUpdateAction.Save, finDetail);
    	dao.updatePojos(q, rdu);
    	// A failed batch puts the money back on the cached balance.
    	if (!rdu.isRetSuccess()) {
    		// 退回金额
    		memx.incBalance(money);
    		log.warn("用户<%d>提现<%.2f>遇到sql错误：%s. 回滚原数值:%.2f",
    				memid,
    				money,
    				rdu,
    				memx.getFinBalance());
    	} else {
    		rdu.setRetObject(finDetail);
    	}
    		
    	
    	return rdu;
    }
    
    /**
     * 确认一笔流水的结算
     * @param mtpMemFinSerial
     * @return
     */
    public SRDU confirmMemFinDetail(long mtpMemFinSerial) {
    	// Ready details become Finish. The balance is untouched because it already changed when
    	// the detail was created.
    	String hql = String.format("from %s t where t.mtpMemFinSerial=%d", 
    			MtpMemFinDetail.class.getName(), 
    			mtpMemFinSerial);
    	SRDU rdu = new SRDU();
    	MtpMemFinDetail finDetail = dao.hqlQuery_uniqueResult(hql, null, rdu);
    	if (finDetail == null) {
    		if (rdu.isRetSuccess())
    			rdu.setFailure("错误的财务明细:" + mtpMemFinSerial);
    		return rdu;
    	}
    	QinbiConst.QinbiFinActState finState = Qinbitools.parseFinActState(finDetail.getFinActState());
    	if (finState != QinbiConst.QinbiFinActState.Ready)
    		return SRDU.getFailureRDU("错误的状态:" + finDetail.getFinActState());
    	hql = String.format("update %s t set t.finActState='%s' where t.mtpMemFinSerial=%d", 
    			MtpMemFinDetail.class.getName(),
    			QinbiConst.QinbiFinActState.Finish,
    			mtpMemFinSerial);
    	dao.hqlUpdate(hql, null, rdu);
    	return rdu;
    }
    
    /**
     * 撤消、回滚一笔流水,并回退余额
     * @param mtpMemFinSerial
     * @return
     */
    public SRDU rollbackMemFinDetail(long mtpMemFinSerial) {
    	// Only Ready details can be undone. The state becomes Abort and the detail's money goes
    	// back to the balance, both in one batch; a failed batch reverses the cached change.
    	String hql = String.format("from %s t where t.mtpMemFinSerial=%d", 
    			MtpMemFinDetail.class.getName(), 
    			mtpMemFinSerial);
    	SRDU rdu = new SRDU();
    	MtpMemFinDetail finDetail = dao.hqlQuery_uniqueResult(hql, null, rdu);
    	if (finDetail == null) {
    		if (rdu.isRetSuccess())
    			rdu.setFailure("错误的财务明细:" + mtpMemFinSerial);
    		return rdu;
    	}
    	QinbiConst.QinbiFinActState finState = Qinbitools.parseFinActState(finDetail.getFinActState());
    	if (finState != QinbiConst.QinbiFinActState.Ready)
    		return SRDU.getFailureRDU("错误的状态:" + finDetail.getFinActState());
    	BnMemberX memx = getBnMemberX(finDetail.getMemberId());
    	if (memx == null)
    		return SRDU.getFailureRDU("用户不存在:" + finDetail.getMemberId());
    	MtmxMemberFinance mfin = this.checkAndLoadMemberFin(memx, rdu);
    	if (mfin == null) {
    		log.warn("rollbackMemFinDetail checkAndLoadMemberFin err:" + rdu);
    		return rdu;
    	}
    	hql = String.format("update %s t set t.finActState='%s' where t.mtpMemFinSerial=%d", 
    			MtpMemFinDetail.class.getName(),
    			QinbiConst.QinbiFinActState.Abort,
    			mtpMemFinSerial);
    	memx.incBalance(finDetail.getMoney());
    	PoUpdateQueue q = new PoUpdateQueue();
    	q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
    	q.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));
    	dao.updatePojos(q, rdu);
    	if (!rdu.isRetSuccess()) {
    		// 撤销回退的金额
    		memx.decBalance(finDetail.getMoney());
    		log.warn("rollbackMemFinDetail<%d>遇到sql错误：%s. 回滚原数值:%.2f",
    				mtpMemFinSerial,
    				rdu,
    				memx.getFinBalance());
    	}
    	return rdu;
    }

    /**
     * 检查和加载用户的财务信息
     * @param memx
     * @param r
     * @return
     */
    private MtmxMemberFinance checkAndLoadMemberFin(BnMemberX memx, Ret r) {
    	// The finance record is cached on the member after its first load. A member without one
    	// gets a new record with balance 0.0, saved at once. A query error returns null and caches
    	// nothing.
    	assert(memx != null);
    	MtmxMemberFinance mfin = memx.getMemberFin();
    	if (mfin != null) {
    		r.setSuccess("");
    		return mfin;
    	}
    	String hql = String.format("from %s t where t.memberId=%d", 
    			MtmxMemberFinance.class.getName(), memx.getMemberId());
    	mfin = dao.hqlQuery_uniqueResult(hql, null, r);
    	if (!r.isRetSuccess())
    		return null;
    	if (mfin == null) {
    		// 自动创建
    		mfin = new MtmxMemberFinance(
    				memx.getPojo().getMemberId(), 
    				0.0,
    				Timetool.getSysTimestamp(),
    				null);
    		dao.saveEx(PoUpdateAction.Save, mfin, r);
    	}
    	memx.setMemberFin(mfin);
    	return mfin;
    }
    
    /**
     * The board in force, replaced by refreshNotifyBean about every 30 seconds; null when none is
     * active.
     */
    private MtmxNotifyBoard currentNotifyBoard = null;
    public SRDU getCurrentNotifyBoard() {
    	SRDU rdu = SRDU.getSuccessRDU();
    	rdu.setRetObject(currentNotifyBoard);
    	return rdu; 
    }
    
    // 更新当前生效的通知
    private void refreshNotifyBean() {
    	// Picks the highest board id whose window contains the database's sysdate, then computes
    	// whole minutes left until the estimated time: 150000 ms left gives 2, and a past time
    	// gives 0.
    	String hql = String.format("select max(t.notifyBoardId) from %s t where t.notifyStart <= sysdate and t.notifyEnd>=sysdate", 
    			MtmxNotifyBoard.class.getName());
    	Ret r = new Ret();
    	Number n = dao.hqlQuery_uniqueResult(hql, null, r);
    	if (n == null) {
    		currentNotifyBoard = null;
    	} else {
	    	hql = String.format("from %s t where t.notifyBoardId=%d", 
				MtmxNotifyBoard.class.getName(), n.intValue());
	    	MtmxNotifyBoard nb = (MtmxNotifyBoard)dao.hqlQuery_uniqueResult(hql, null, r);
	    	if (nb != null && nb.getActEstimateTime() != null) {
	    		long left_ms = nb.getActEstimateTime().getTime() - System.currentTimeMillis();
	    		nb.setLeftMinutes(left_ms > 0 ? (int)(left_ms/(60*1000)) : 0);
	    	}
	    	currentNotifyBoard = nb;
    	}
    	log.info("refreshNotifyBean:【%s】: %s ", 
    			currentNotifyBoard, 
    			Timetool.getSysTimeString());
    }
    
    /**
     * An empty or missing id list falls back to the public themes; ids not in themeMaps_mtmx are
     * logged and left out.
     */
    public SRDU getMyThemeList(int memberId) {
    	SRDU rdu = this.getMyThemeIdList(memberId);
    	if (!rdu.isRetSuccess())
    		return rdu;
    	@SuppressWarnings(value={ "unchecked" })
		List<Integer> idlist = (List<Integer>)rdu.getRetObject();
    	if (idlist == null || idlist.isEmpty()) {
    		List<Integer> idlist2 = theme_byThemeType.get("_public_");
    		if (idlist2 != null)
    			idlist = idlist2;
    		else {
    			log.error("getMyThemeList: idlist2 null: _public_");
    			if (idlist == null)
    				idlist = new ArrayList<Integer>();
    		}
    	}
    	// 输出结果
    	Integer[] listi = new Integer[idlist.size()];
    	listi = idlist.toArray(listi);
    	List<MeituThemeManage> themeList = new ArrayList<MeituThemeManage>();
    	for(Integer id : listi) {
    		assert(id != null);
    		MeituThemeManageX mx = themeMaps_mtmx.get(id);
    		if (mx != null)
    			themeList.add(mx.getPojo());
    		else
    			log.warn("getMyThemeList: themeMaps_mt.get(%d) null!", id);
    	}
    	rdu = SRDU.getSuccessRDU();
    	rdu.setRetObject(themeList);
    	return rdu;
    }
    
    public Integer[] getAllDraftKeySet() {
    	synchronized (allDraftMap) {
        	Set<Integer> set = allDraftMap.keySet();
        	Integer[] integers = set.toArray(new Integer[set.size()]);
        	return integers;
		}
    }
    
    public Integer[] getThemeMapsKey_mt() {
    	synchronized (themeMaps_mtmx) {
        	Set<Integer> set = themeMaps_mtmx.keySet();
        	Integer[] integers = set.toArray(new Integer[set.size()]);
        	return integers;
		}
    }
    
    public  MeituThemeManageX getTheme_mt(int tkey) {
    	return themeMaps_mtmx.get(tkey);
    }
    
    public Map<Integer, MeituDraftManageX> getAllDraftMap() {
    	return this.allDraftMap;
    }
    
 // 刷新每个线稿的new标记和新稿个数
    public SRDU refreshDraftNewFlags() {
    	// Works in two passes. Drafts whose new flag should change now get it updated in memory
    	// and by a one-column HQL update. Then each theme counts its drafts flagged new, reading
    	// the current object from allDraftMap, and saves the count with a new update time and
    	// updSerial + 1 when it differs.
    	QinbiHotdataPool hpool = ws.getHotdataPool();
    	Integer[] dkeys = hpool.getAllDraftKeySet();
    	for(Integer dkey : dkeys) {
    		MeituDraftManageX x = hpool.getDraftManageX(dkey);
    		if (x == null) {
    			log.warn("refreshDraftNewFlags null : " + dkey);
    			continue;
    		}
    		AtomicBoolean shouldNewFlag = new AtomicBoolean();
    		if (x.isNewFlagShouldChangeNow(shouldNewFlag)) {
    			// 刷新线稿new状态
    			x.getPojo().setNewFlag(shouldNewFlag.get());
    	    	String hql = String.format("update %s t set t.newFlag=%b where t.styleId=%d", 
    	    			MeituDraftManage.class.getName(), 
    	    			x.getPojo().isNewFlag(), 
    	    			x.getPojo().getStyleId());
    	    	Ret r2 = dao.hqlUpdate2(hql, null);
    	    	log.debug("hql:%s ret:%s", hql, r2);
    		}
    	}
    	// 开始对主题做刷新
    	Integer[] tkeys = hpool.getThemeMapsKey_mt();
    	for(Integer tkey : tkeys) {
    		MeituThemeManageX tx = hpool.getTheme_mt(tkey);
    		if (tx == null) {
    			log.warn("refreshDraftNewFlags : hpool.getTheme_mt(%d) null", tkey);
    			continue;
    		}
    		Object[] drafts = tx.getDraftList().toArray();
    		int newDraftCount = 0;
    		for(Object draft : drafts) {
    			MeituDraftManageX dmx = (MeituDraftManageX)draft;
    			dmx = hpool.getAllDraftMap().get(dmx.getPojo().getStyleId());
    			if (dmx == null) {
    				log.warn("refreshDraftNewFlags : hpool.getAllDraftMap.get()from(%s) null", draft);
        			continue;
    			}
    			if (dmx.getPojo().isNewFlag())
    				newDraftCount += 1;
    		}
    		if (newDraftCount != tx.getPojo().getNewDraftCount()) {
    			// 标记发生变化，保存到数据库
    			log.info("主题(%s) 新线稿数量发生变化:%d->%d %s", 
    					tx.getPojo().getThemeName(),tx.getPojo().getNewDraftCount(), newDraftCount, Timetool.getSysTimeString());
    			tx.getPojo().setNewDraftCount(newDraftCount);
    			tx.getPojo().setUpdTime(Timetool.getSysTimestamp());
    			tx.getPojo().setUpdSerial(tx.getPojo().getUpdSerial()+1);
    			Ret r = new Ret();
    			dao.saveEx(PoUpdateAction.Update, tx.getPojo(), r);
    		}
    	}
    	SRDU rdu = SRDU.getSuccessRDU();
    	rdu.setRetObject("");
    	return rdu;
    }
    // ============= 分享相关 ================
    
    /**
     * 保存用户的分享信息
     * @param shareInfo
     * @return
     */
    public SRDU saveMtmxUserShareInfo(MtmxUserShareInfo shareInfo) {
    	SRDU rdu = new SRDU();
    	dao.saveEx(PoUpdateAction.SaveOrUpdate, shareInfo, rdu);
    	return rdu;
    }
    
    /**
     * No row is still success, with info "not found" and no object.
     */
    public SRDU getMtmxUserShareInfoBean(int memberId, int styleId) {
    	String hql = String.format("from %s t where t.memberId=%d and t.styleId=%d", 
    			MtmxUserShareInfo.class.getName(), 
    			memberId,
    			styleId);
    	SRDU rdu = new SRDU();
    	MtmxUserShareInfo sinfo = dao.hqlQuery_uniqueResult(hql, null, rdu);
    	if (!rdu.isRetSuccess()) {
    		return rdu;
    	}
    	if (sinfo == null) {
    		return SRDU.getSuccessRDU("not found");
    	}
    	rdu.setRetObject(sinfo);
    	return rdu;
    }
        
    /**
     * Uses the stored title and description first; otherwise the draft's title and a mood text
     * built with the member's nickname.
     */
    public SRDU getMtmxUserShareInfoText(int memberId, int styleId) {
    	String hql = String.format("from %s t where t.memberId=%d and t.styleId=%d", 
    			MtmxUserShareInfo.class.getName(), 
    			memberId,
    			styleId);
    	SRDU rdu = new SRDU();
    	MtmxUserShareInfo sinfo = dao.hqlQuery_uniqueResult(hql, null, rdu);
    	if (sinfo != null) {
    		rdu.setRetObject(new String[]{sinfo.getShareTitle(), sinfo.getShareDesc()});
    		return rdu;
    	}
    	// 返回默认文本
    	BnMemberX memx = getBnMemberX(memberId);
    	if (memx == null)
    		return SRDU.getFailureRDU("mem null:" + memberId);
    	MeituDraftManageX draftx = allDraftMap.get(styleId);
    	if (draftx != null) {
    		rdu.setSuccess("");
    		rdu.setRetObject(new String[]{
    				draftx.getShareTitle(), 
    				draftx.getShareMoodText(memx.getPojo().getWxNickname())});
    		return rdu;
    	}
    	return SRDU.getFailureRDU("未知线稿");
    }
   
    /**
     * 随机产生一笔红包钱,项目不存在时返回0
     * 
     * @param redpkgProjCode
     */
    private double getRandomRedMoney(String redpkgProjCode) {
    	// Returns 0 for a null or unknown project code.
    	if (redpkgProjCode == null)
    		return 0;
    	MtmxRedpkgProjX proj = redpkgProjects.get(redpkgProjCode);
    	return proj == null ? 0 : proj.getRandomRedMoney();
    }
    
    public Map<String, MtmxRedpkgProjX> getRedpkgProjects() {
    	return this.redpkgProjects;
    }

    // ============= 测试专用接口 =================
    public SRDU testQinbi() {
    	// Draws 1000 amounts from project "mtmx" and logs each with its allocation range.
    	MtmxRedpkgProjX proj = redpkgProjects.get("mtmx");
    	assert(proj != null);
    	StringBuilder sb = new StringBuilder();
    	for(int i=0; i<1000; i++) {
    		double money = proj.getRandomRedMoney();
    		String alloc = proj.findAllocRange(money);
    		sb.append(money).append(",").append(alloc).append("\n");
    	}
    	log.debug("testQinbi:\n" + sb.toString());
    	return SRDU.getSuccessRDU();
    }

	// 判断用户是否已经收藏了作品
	public SRDU isUserCollected(int templateId, int memid){
		BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
		if( x == null )
			return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
		SRDU r = SRDU.getSuccessRDU();
		r.setRetObject(x.isUserCollected(memid));
		return r;
	}

	//收藏
	public SRDU collectWorks(int templateId, int memid){
		// The DAO writes the collection first; the memory update and the queued template update
		// follow only on success.
		BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
		if( x == null )
			return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
		if( x.isUserCollected(memid) )
			return SRDU.getFailureRDU("亲，你已经收藏过了哦。实在喜欢，就另选一幅作品收藏吧...");
		SRDU rdu = dao.collectWorks(x, memid);
		if( rdu.isRetSuccess() ){
			x.addCollectUser(memid);
			x.incCollectCount();

			dao.addPo(PoUpdateAction.Update, x.getPojo());
		}
		return rdu;
	}

	// 取消收藏
	public SRDU uncollectWorks(int templateId, int memid){
		// Memory is updated before the DAO removes the row.
		BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
		if( x == null )
			return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
		boolean b = x.removeUserCollectFlag(memid);
		if( b ){
			x.decCollectCount();
			dao.addPo(PoUpdateAction.Update, x.getPojo());
			return dao.uncollectWorks(x, memid);
		}
		else
			return SRDU.getFailureRDU("亲，未收藏何来取消...呵呵");
	}

	// 取本人收藏的作品
	public SRDU getMyCollectedWorks(int memid){
		SRDU r = new SRDU();
		int[] list = dao.getMyCollectedWorks(memid, r);
		if( !r.isRetSuccess() )
			return r;
		assert(list != null);
		r.setRetObject(list);
		return r;
	}

	// 取作品的收藏用户
	public SRDU getCollectMembers_byWorks(int templateId){
		SRDU r = new SRDU();
		int[] list = dao.getCollectMembers_byWorks(templateId, r);
		if( !r.isRetSuccess() )
			return r;
		assert(list != null);
		r.setRetObject(list);
		return r;
	}

    /**
     * 获取用户指定的产品订单列表
     */
    public SRDU getMyProductOrdersByState(int memid, QinbiConst.MtmxOrderState[] targetStates, boolean fillImgReq) {
        // Orders get their plug images filled when requested; a null list with no error becomes a
        // failure.
        SRDU r = new SRDU();
        List<MtpProductOrder> list = dao.getMyProductOrdersByState(memid, targetStates, r);
        if (list != null) {
            List<MtpProductOrderX> listx = new ArrayList<>();
            for (MtpProductOrder o : list) {
                MtpProductOrderX x = new MtpProductOrderX(o);

                if (fillImgReq) {
                    List<MtpOrderPlugImgList> imgs = dao.getOrderPlugImgList(o.getMtdPorderSerial(), r);
                    if (imgs != null) {
                        x.refillMtpOrderPlugImgList(imgs);
                    }
                }

                listx.add(x);
            }


            r.setRetObject(listx);
        } else {
            if (r.isRetSuccess()) {
                r.setFailure("dao.getMyProductOrdersByState null");
            }
        }

        return r;
    }

    /**
     * 支付指定产品订单
     */
    public SRDU payProductOrder(long mtdPorderSerial) {
        // Pays an order from the balance. Totals under 0.099 count as unpriced, and only Ready
        // orders proceed. The finance record, a finished detail and the order marked Payok are
        // written in one batch; a failed batch restores the cached balance and the Ready state.
        SRDU rdu = new SRDU();

        //尝试读取订单详情
        MtpProductOrder order = dao.getMtmxProductOrder(mtdPorderSerial, rdu);
        if (order == null) {
            if (rdu.isRetSuccess()) {
                rdu.setFailure("order null:" + mtdPorderSerial);
            }
            return rdu;
        }

        //订单没定价，不能支付
        if (order.getTotal() < 0.099) {
            return SRDU.getFailureRDU("订单尚未生成价格，不可以支付");
        }

        //订单状态不对不能支付
        MtpProductOrderX x = new MtpProductOrderX(order);
        if (x.getMtmxOrderState() != QinbiConst.MtmxOrderState.Ready) {
            return SRDU.getFailureRDU("错误的状态：" + order.getOrderState());
        }

        //获取用户信息
        BnMemberX memx = getBnMemberX(order.getMemberId());
        if (memx == null) {
            return SRDU.getFailureRDU("用户未找到:" + order.getMemberId());
        }

        MtmxMemberFinance mfin = checkAndLoadMemberFin(memx, rdu);
        if (mfin == null) {
            log.warn("payProductOrder checkAndLoadMemberFin err:" + rdu);
            if (rdu.isRetSuccess()) {
                rdu.setFailure("MtmxMemberFinance null");
            }
            return rdu;
        }

        if (mfin.getFinBalance() < order.getTotal()) {
            return SRDU.getFailureRDU("订单付款失败：账户余额不足");
        }

        //可以支付该订单了。
        double oldBanlance = memx.getFinBalance();

        memx.decBalance(order.getTotal());

        //构建金流明细POJO
        MtpMemFinDetail finDetail = new MtpMemFinDetail(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtpMemFinDetail).longValue(),
                memx.getMemberId(),
                order.getMtdPorderSerial(),
                "",
                2,
                QinbiConst.QinbiFinBusiType.Order.toString(),
                order.getTotal(),
                QinbiConst.QinbiFinTargetType.User.toString(),
                "",
                oldBanlance,
                memx.getFinBalance(),
                Timetool.getSysTimestamp(),
                "",
                QinbiConst.QinbiFinActState.Finish.toString());


        //更新产品状态为 已付款
        x.setMtmxOrderState(QinbiConst.MtmxOrderState.Payok);

        //更新数据库
        PoUpdateQueue q = new PoUpdateQueue();
        q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
        q.add(PoUpdateAction.Save, finDetail);
        q.add(PoUpdateAction.Update, x.getPojo());

        dao.updatePojos(q, rdu);
        if (rdu.isRetSuccess()) {
            log.info("订单<%d>(用户%d,%s, 金额%.2f)支付OK : %s",
                    order.getMtdPorderSerial(),
                    memx.getMemberId(),
                    memx.getPojo().getWxNickname(),
                    order.getTotal(),
                    Timetool.getSysTimeString());

        } else {
            //回滚内存上的操作
            memx.incBalance(order.getTotal());

            x.setMtmxOrderState(QinbiConst.MtmxOrderState.Ready);


            //支付失败
            log.warn("用户<%d>支付订单<%d> 费用：<%.2f>遇到sql错误：%s. 回滚原数值:%.2f",
                    memx.getMemberId(),
                    order.getMtdPorderSerial(),
                    order.getTotal(),
                    rdu,
                    memx.getFinBalance());
        }

        return rdu;
    }

    /**
     * 放弃指定未支付的产品订单
     */
    public SRDU abortProductOrder(long mtdPorderSerial) {
        // Only a Ready order can be abandoned; it is saved as Abort.
        SRDU rdu = new SRDU();

        //尝试读取订单详情
        MtpProductOrder order = dao.getMtmxProductOrder(mtdPorderSerial, rdu);
        if (order == null) {
            if (rdu.isRetSuccess()) {
                rdu.setFailure("order null:" + mtdPorderSerial);
            }
            return rdu;
        }

        //订单状态不对不能放弃
        MtpProductOrderX x = new MtpProductOrderX(order);
        if (x.getMtmxOrderState() != QinbiConst.MtmxOrderState.Ready) {
            return SRDU.getFailureRDU("错误的状态：" + order.getOrderState());
        }

        //更新状态为已放弃
        x.setMtmxOrderState(QinbiConst.MtmxOrderState.Abort);
        dao.saveEx(PoUpdateAction.Update, x.getPojo(), rdu);

        return rdu;
    }

    /**
     * Downloads the work image and re-saves it as a jpg through the workspace API. On success the
     * work becomes a sketch (worksType 1), both image and page URL point at the new WAN URL, and
     * the link to the original is cleared. On failure the pojo is unchanged.
     */
    private void procImgAtCloneWorks(BnCardWorksTemplate wt) {
        //从URL下载图片
        byte[] fileBytes = Httptool.getImageFromNetByUrl(wt.getWorksTempImage());

        if (fileBytes != null) {
            //文件下载成功，转存媒体文件
            wt.setWorksType(1);//先改成图片作品
            String suffix = "jpg";
            StringBuffer sbUrlWan = new StringBuffer();
            StringBuffer sbUrlLan = new StringBuffer();
            ws.qbLoopApi.saveMediaFile(wt.getUserOpenid(), fileBytes, suffix, sbUrlWan, sbUrlLan);

            //更新为转存后的URL
            wt.setWorksTempImage(sbUrlWan.toString());
            wt.setWorksTempUrl(sbUrlWan.toString());
            wt.setOrigWorksId(0);
            wt.setDelFlag(false);

            //输出日志
            if (SGlobal.traceLogEnable) {
                log.debug("克隆作品：mem=%d, 作品%d进入草稿箱:【%s】",
                        wt.getMemberId(),
                        wt.getWorksTemplateSerl(),
                        wt);
            }
        } else {
            //文件下载失败
            log.error("克隆作品：mem=%d, 作品%d图片下载失败，未能进入草稿箱:【%s】",
                    wt.getMemberId(),
                    wt.getWorksTemplateSerl(),
                    wt);
        }
    }

    public Map<String, MtactVerifyProjX> getVerifyProjects() {
        return verifyProjects;
    }

    public Map<Integer, MtactVerifyTopicX> getVerifyTopics() {
        return verifyTopics;
    }

    public SRDU getNextVerifyTopic(int worksid, int appraiseMemId) {
        List<MtactVerifyTopicX> list = new ArrayList<>(verifyTopics.values());
        if (list.isEmpty()) {
            return SRDU.getFailureRDU("题目未找到：" + 0);
        }
        // Picks a topic at random from a snapshot of the loaded topics.
        int idx = Math.abs(new Random().nextInt()) % list.size();

        MtactVerifyTopicX tx = list.get(idx);
        if (tx != null) {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(tx);
            return rdu;
        } else {
            return SRDU.getFailureRDU("题目未找到：" + idx);
        }
    }

    public SRDU commitVerifyOption(int topicId, int[] optionKeys) {
        MtactVerifyTopicX tx = verifyTopics.get(topicId);
        if (tx == null) {
            return SRDU.getFailureRDU("题目不存在：" + topicId);
        }

        // isSelectOK decides whether the chosen option keys are correct.
        boolean ok = tx.isSelectOK(optionKeys);
        if (ok) {
            return SRDU.getSuccessRDU();
        } else {
            return SRDU.getFailureRDU("选择错误");
        }
    }

    public SRDU getBnEnpActivity(int actid) {
        BnEnpActivityX actx = getEnpActX(actid);
        if (actx == null) {
            return SRDU.getFailureRDU("活动未找到:" + actid);
        }

        //构建返回
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(actx.getPojo());

        return rdu;
    }

    /**
     * 为作品点赞
     */
    public SRDU appraiseWorks2(int templateId /*作品id*/,
                               int memid /*点赞者的id*/,
                               String userOpenid /*点赞者的openid*/,
                               String userIP,
                               boolean isVirUser) {

        // Likes a work. The handler member is swapped for a virtual member who has not liked it
        // yet. Duplicates are refused, and the activity, if any, must be running. If the
        // activity's confirm type is met, the like is recorded; otherwise a pending like is stored
        // and the follow guide is returned. The object is Object[5]: confirmed flag, praise
        // condition mode, follow QR URL, reply text, empty string.
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if (x == null) {
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        }

        BnMemberX memx = getBnMemberX(memid);
        if (memx == null) {
            return SRDU.getFailureRDU("用户不存在：" + memid);
        }
        //验证OPENID
        if (QinbiGlobalBean.getInst().isVerifyMemidAndOpenid()) {
            // With verification on, the openid must match the member's.
            if (!memx.getOriginOpenid().equals(userOpenid)) {
                return SRDU.getFailureRDU("用户点赞被拒绝：" + memid);
            }
        }

        //虚假点赞的问题解决
        boolean virFlag = false;
        // Each virtual member found to have liked already is dropped from the cache and another is
        // fetched, for up to 100 rounds.
        if (cfgBean.getHandlerUseMemId() == memid) {
            //如果点赞者是小助手，那么替换为尚未点赞过该作品的虚拟用户（最多尝试100次）
            BnMemberX vmx = getMemberx_forVirWorks(0);
            for (int i = 0; i < 100 && !virFlag; i++) {
                if (vmx != null) {
                    //虚假用户尚未点赞过该作品
                    if (!x.isUserAppraised(vmx.getMemberId())) {
                        memx = vmx;
                        virFlag = true;
                        //找到合适的虚拟用户了，跳出循环
                        break;
                    } else {
                        //虚假用户已经点赞过该作品了，那么清除存储者，再尝试一次
                        lastVirMem = null;
                        vmx = getMemberx_forVirWorks(0);
                    }
                }
            }//try to reget vir users at max 100 times
        }

        // Callers such as runTask_Praise mark the like as virtual themselves.
        virFlag |= isVirUser;

        boolean currentAppraiseFlag = x.isUserAppraised(memx.getMemberId());
        if (currentAppraiseFlag) {
            return SRDU.getFailureRDU("不可重复点赞");
        }

        BnEnpActivityX actx = x.getPojo().getActivityid() == 0 ? null : getEnpActX(x.getPojo().getActivityid());

        //测试作品点赞是否开放
        if (actx != null) {
            Ret r = actx.isOngoingNow2();
            if (!r.isRetSuccess()) {
                String s = String.format("亲,活动<%s>%s，不能点赞了哈。请关注画意空间动态，下次活动再继续吧。谢谢您的参与哈",
                        actx.getPojo().getActivityname(),
                        r.getInfoString());
                return SRDU.getFailureRDU(s);
            }
        }

        SRDU rdu = SRDU.getSuccessRDU();

        boolean userAttensionOrAuthed;
        String replyText;
        Object[] retObjs = new Object[5];
        retObjs[1] = 0;
        retObjs[2] = "";
        retObjs[3] = "";

        if (actx != null) {
            switch (actx.getPojo().getAppraiseConfirmType()) {
                // Type 1 accepts following or a non-empty head image, type 2 needs following, and
                // any other type accepts everyone.
                case 1://关注或者授权
                    userAttensionOrAuthed = memx.getPojo().isIsAttentionFlag()
                            || !memx.getHeadImgUrl().isEmpty();
                    break;
                case 2://必须关注
                    userAttensionOrAuthed = memx.getPojo().isIsAttentionFlag();
                    break;
                default://无需判定
                    userAttensionOrAuthed = true;
                    break;
            }

            retObjs[1] = actx.getPojo().getPraiseConditionMode();
            retObjs[2] = actx.getAttensionQrcUrl();
        } else {
            userAttensionOrAuthed = true;
            retObjs[1] = 0;
            retObjs[2] = "";
        }

        if (userAttensionOrAuthed) {
            //作品点赞
            rdu = dao.appraiseWorks(x, memx, userIP, virFlag);
            // The cache changes only after the DAO accepted the like, and a like also counts as a
            // read.
            if (rdu.isRetSuccess()) {
                //修改缓存
                x.addAppraiseUser(memx.getMemberId());
                x.incPraiseCount();
                x.incWorksReadCount();//点赞累加浏览量

                //精品画廊判断
                if (!x.getPojo().isIsPerfect() &&
                        x.getPojo().getPraiseCount() >= QinbiGlobalBean.getInst().getMtmxPerfectGate()) {
                    // Crossing the perfect gate sets the flag in memory and in the database, posts
                    // a congratulation comment later through invokeLater, and flags square
                    // reloads.
                    x.getPojo().setIsPerfect(true);

                    //数据库
                    dao.setWorksIsPerfect(x);

                    //如果超过阈值，那么立刻评论!!!
                    final String autocommentId = getAutocommentId(memx.getMemberId(),
                            x.getPojo().getActivityid(), x.getWorksTemplateSerl(), x.getPojo().getPraiseCount());
                    //发起自动评论
                    Wftool.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            autoRemarkWorks(0,
                                    x,
                                    "恭喜！本作品欣赏者众多，已经被选入精品画廊。请再接再厉哦[真棒]",
                                    0,
                                    autocommentId);
                        }
                    });//end invokeLater

                    //广场作品重排
                    BnEnpRegX enpx = getEnpX(x.getEnpCode());
                    if (enpx != null && enpx.getSquareType() == QinbiConst.EnpSquareType.PrivateSquare) {
                        enpx.setReloadSquareWorksRequest(true);
                    }
                    pubVirEnpx.setReloadSquareWorksRequest(true);
                }

                if (actx != null) {
                    //返回活动的感谢点赞文案
                    if (actx.isOngoingNow()) {
                        //如果活动正在进行中，那么应该找到对应的评论点赞配置<actcomment>，插入到作品的评论区中

                        //找到当前点赞数量对应的评论配置
                        BnEnpActAutoCommentX ac
                                = actx.getBnEnpActAutoComment(x.getPojo().getPraiseCount());
                        // The activity comment configured for the new praise count, if any.
                        if (ac != null) {
                            //插入评论
                            autoRemarkWorks_atEnpAct(x, memx, actx, ac);
                        }
                        rdu.setInfo(actx.getThankspraise());
                    }
                    replyText = actx.getPojo().getThankspraise();
                } else {
                    replyText = "";
                }
            } else {
                replyText = "抱歉，点赞出现错误：" + rdu.getInfoString();
            }
        } else {
            //未关注或未授权：记录待确认的点赞，返回关注引导文案
            if (actx != null) {
                // Pending like for the original member id, expiring one day (86400000 ms) from
                // now; clearOvertimeData deletes expired ones.
                BnCardAppraisePrepare apre = new BnCardAppraisePrepare(templateId,
                        memid,
                        userIP,
                        Timetool.getSysTimestamp(),
                        new Timestamp(Timetool.nowTime + 86400000L),
                        actx.getPojo().getAppraiseConfirmType()
                );
                //写入数据库
                dao.addPo(PoUpdateAction.SaveOrUpdate, apre);

                //控制返回
                replyText = actx.getPojo().getAttensionGuideText();
            } else {
                replyText = "活动不存在！";
            }
        }

        if (replyText == null) {
            replyText = "";
        }
        // [gxr] becomes the work owner's nickname and [bgxr] the liker's.
        retObjs[3] = replyText
                .replace("[gxr]", x.getUserNickname())
                .replace("[bgxr]", memx.getWxNickname());
        retObjs[0] = userAttensionOrAuthed;
        retObjs[4] = "";
        rdu.setRetObject(retObjs);

        return rdu;
    }


    /**
     * 获取指定作品的点赞用户列表(100个用户为一页),并告诉调用者是否还有后续点赞用户。
     * <p>
     * 返回结果：
     * 1. retObj[]:Object[][] 二维数组，最外侧为点赞用户的列表，其中里面的Object[]为该用户的信息：
     * 0-int 用户id;
     * 1-String openid
     * 2-String nickname
     * 3-String headImgUrl
     * 2. retObj[]:boolean 是否还有后续点赞用户
     */
    public SRDU getAppraiseMembers_byWorks(int templateId, int pageNo) {
        // Pages of 100, with pageNo starting at 1. With 250 likers, page 3 covers indexes 200 to
        // 249 and hasMore is false; page 4 would start at 300, past the end, and gets an empty
        // array.
        BnCardWorksTemplateX works = getBnCardWorksTemplateX(templateId);
        if (works == null) {
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        }

        SRDU r = new SRDU();
        Integer[] list = works.getAppraiseUsers();
        if (list != null) {
            int startIdx = (pageNo - 1) * 100;
            int endIdx = Math.min(pageNo * 100, list.length);

            if (endIdx <= startIdx) {
                //起始位置超过边界
                Object[][] users = new Object[0][4];
                r.setRetObject(new Object[]{users, false});
            } else {
                int pageSize = endIdx - startIdx;
                Object[][] oo = new Object[pageSize][4];
                for (int i = startIdx, idxAtPage = 0; i < endIdx; i++, idxAtPage++) {
                    int memid = list[i];
                    BnMemberX x = getBnMemberX(memid);
                    if (x == null) {
                        oo[idxAtPage][0] = memid;
                        oo[idxAtPage][1] = "";
                        oo[idxAtPage][2] = "";
                        oo[idxAtPage][3] = "";
                    } else {
                        oo[idxAtPage][0] = memid;
                        oo[idxAtPage][1] = x.getPojo().getOriginOpenid();
                        oo[idxAtPage][2] = x.getPojo().getWxNickname();
                        oo[idxAtPage][3] = x.getPojo().getHeadImgUrl();
                    }
                }

                //数组中新增一个元素：最后一个元素表示是否还有数据
                r.setRetObject(new Object[]{oo, list.length > endIdx});
                r.setSuccess("");
            }
        } else {
            r.setFailure("清单空");
        }
        return r;
    } //end of getAppraiseMembers_byWorks

    /**
     * 检查用户身份，并做一些处理：
     * a. 用户是否处于黑名单中
     * b. 检查openid和memid是否一致（防止有人玩非法）
     * <p>
     * 如果校验通过，返回BnMemberX对象
     * 如果校验不通过，r的值为error，此时返回null
     *
     * @param msgOnNotAttension 在attensionReq==true时才有效
     */
    private BnMemberX checkMember(int memid, String openid, boolean attensionReq, String msgOnNotAttension, Ret ret) {
        // Checks in order: existence, blacklist, following when requested, then openid. The first
        // failure sets ret and returns null.
        BnMemberX memx = getBnMemberX(memid);
        if (memx == null) {
            ret.setFailure("用户不存在:" + memid);
            return null;
        }

        if (memx.getPojo().isForbiddenFlag()) {
            ret.setFailure("黑名单用户");
            return null;
        }

        //需要关注，那么就必须判定是否关注了，未关注的话返回错误
        if (attensionReq && !memx.getPojo().isIsAttentionFlag()) {
            ret.setFailure(msgOnNotAttension);
            return null;
        }

        //openid不对
        if (!memx.getOriginOpenid().equals(openid)) {
            ret.setFailure("被拒绝");
            return null;
        }

        //用户ok
        ret.setSuccess("");
        return memx;
    }

    /**
     * 检查分享红包的用户身份：不在黑名单中、已关注、openid一致，才可以进行
     */
    private BnMemberX checkMember_forShareRed(int memid, String openid, Ret ret) {
        BnMemberX memx = getBnMemberX(memid);
        if (memx == null) {
            ret.setFailure("用户不存在:" + memid);
            return null;
        }

        if (memx.getPojo().isForbiddenFlag()) {
            ret.setFailure("黑名单用户");
            return null;
        }
        if (!memx.getPojo().isIsAttentionFlag()) {
            ret.setFailure(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNotAttension());
            return null;
        }
        //openid不对
        if (!memx.getOriginOpenid().equals(openid)) {
            ret.setFailure("被拒绝");
            return null;
        }

        //用户ok
        ret.setSuccess("");
        return memx;
    }

	
	/**
	 * Only Share_byWorks is handled.
	 */
	public SRDU requestShareRedPkg(int memid,String openid,QinbiRedPkgReason redpkgReason,Object[] paras){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember_forShareRed(memid, openid,rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		switch(redpkgReason){
		case Share_byWorks:
			return requestShareRedPkg_byWorks(memx,paras);
		}
		
		return SRDU.getFailureRDU("非法参数:"+redpkgReason);
	}
	/**
	 * Creates a share red packet for the author's work: one share record plus redCount packets in
	 * ShareWait state, whose random amounts add up to the share total.
	 */
	private SRDU requestShareRedPkg_byWorks(BnMemberX memx,Object[] paras){
		if(paras==null || paras.length<1) return SRDU.getFailureRDU("para缺失");
		int worksId=Numtool.parseInt(paras[0]);
		if(worksId==0) return SRDU.getFailureRDU("作品id错误:"+paras[0]);
		BnCardWorksTemplateX worksx=this.getBnCardWorksTemplateX(worksId);
		if(worksx==null) return SRDU.getFailureRDU("作品不存在:"+worksId);
		if(worksx.getPojo().getMemberId() != memx.getMemberId()) 
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNotAuthor());
		
		SRDU rdu=new SRDU();
		if(worksx.getPojo().getShareRedSerial() > 0){
			//已发过新的分享红包
			MtmxShareRedpkgReg shareRed=dao.queryShareRedPkg(worksx.getPojo().getShareRedSerial(),rdu);
			if(shareRed==null) return SRDU.getFailureRDU("查询分享红包失败:"+worksx.getPojo().getShareRedSerial() );
			rdu.setRetObject(shareRed);
			rdu.setSuccess("");
			return rdu;		//返回原有的红包信息，实现幂等性
		}
		if(worksx.getPojo().getActivityid()==0) return SRDU.getFailureRDU("作品未参加任何活动:"+worksId );
		BnEnpActivityX actx=this.getEnpActX(worksx.getPojo().getActivityid()); 
		if(actx==null) return SRDU.getFailureRDU("活动未找到:"+worksx.getPojo().getActivityid());
		if(!actx.isRedPkgOngoingNow(rdu) ) return rdu;
		if(!this.canUserShareRedPkg(memx, actx,rdu) ) return rdu;
		
		QinbiRedPkgType redpkgType=actx.getRedPkgType();
		if(redpkgType != QinbiRedPkgType.ShareCash) return SRDU.getFailureRDU("活动红包种类不支持:"+redpkgType);
		if( worksx.getPojo().getPraiseCount() < actx.getPojo().getRedPkgPraiseGate() )
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onAppraiseTooFew()
					+actx.getPojo().getRedPkgPraiseGate());

		Ret r=actx.isOngoingNow2();
		if(!r.isRetSuccess() ){
			String s=String.format("亲,活动<%s>%s，不能抢红包哈。请关注米涂米秀动态，下次活动再继续吧。谢谢您的参与哈",
					actx.getPojo().getActivityname(), r.getInfoString());
			return SRDU.getFailureRDU(s);
		}
		if(actx.getPojo().getRedPkgReleasedMoney() > actx.getPojo().getRedPkgQuotaTotal())
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onQuotaOverflow());
		
		//按活动的分割个数产生红包
		int redCount=actx.getPojo().getShareRedSplitMinTimes();		//分割个数
		// A negative split count is refused; 0 creates a share with no packets and a total of 0.0.
		if(redCount<0)return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onQuotaOverflow());
		MtmxShareRedpkgReg shareRed=new MtmxShareRedpkgReg(
				QinbiSerialPool.getInst().getNextSerial(QinbiSerialType.MtmxShareRedpkgReg).intValue(),
				redpkgType.toString(), 
				memx.getOriginOpenid() , memx.getWxNickname(),
				redCount, 0.0d, //TotalMoney,
				actx.getPojo().getActivityid() ,actx.getPojo().getActivityname() , 	//活动id，活动名
				memx.getEnpCode(),		//起源公司
				QinbiConst.QinbiRedPkgState.Ready.toString() ,  //State,
				Timetool.getSysTimestamp() , 0, 0.0d,
				null ,0,0,"",0.0d,"");
		PoUpdateQueue q=new PoUpdateQueue();
		double shareTotalMoney=0.0d;
		for(int i=0;i<redCount;i++){
			// Each packet draws from the activity's project; an unknown project gives amounts of
			// 0.
			double redMoney=getRandomRedMoney(actx.getPojo().getRedpkgProjCode()); 
			long serial=QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxRedPackage).longValue();
			MtmxRedPackage rp=new MtmxRedPackage(serial, 
					redpkgType.toString(), 0,"" , 
					redMoney , QinbiRedPkgState.ShareWait.toString(),   //红包金额，状态
					Integer.toString(worksId) , //产生红包的作品id
					Timetool.getSysTimestamp() 	//CreateTime,
					,Timetool.addDays( Timetool.getSysTimestamp() ,1)   //失效时间
					,actx.getPojo().getActivityid() , actx.getPojo().getActivityname(),
					shareRed.getMtmxShareRedpkgId(),0,false,null ,
					memx.getPojo().getMemberId(), memx.getPojo().getWxNickname(), actx.getPojo().getShareRedPayMode() );
			shareTotalMoney+=redMoney;
			q.add(PoUpdateAction.Save, rp);
		}
		shareRed.setTotalMoney(shareTotalMoney);
		// Today's used amount is raised before the batch and lowered again if the batch fails.
		actx.incShareRedTodayUsed(shareTotalMoney);
		
		String hql=String.format("update %s t set t.shareRedSerial=%d where t.worksTemplateSerl=%d",
				BnCardWorksTemplate.class.getName(), shareRed.getMtmxShareRedpkgId(), worksId );
		
		q.add(PoUpdateAction.Save, shareRed);
		q.add(PoUpdateAction.Update, actx.getPojo());
		q.add(PoUpdateAction.ParaBindedHql,new ParaBindedHql(hql,null)) ;
		// The packets, share record, activity and the work's share serial are written in one DAO
		// call.
		dao.updatePojos(q, rdu);
		if(!rdu.isRetSuccess()){
			log.warn("requestShareRedPkg_byWorks<%d> updatePojos err:%s", worksId, rdu);
			actx.incShareRedTodayUsed(-shareTotalMoney);
			return rdu;
		}
		//给作品打上红包id
		worksx.getPojo().setShareRedSerial(shareRed.getMtmxShareRedpkgId() );
		rdu.setRetObject(shareRed);
		rdu.setSuccess("");
		return rdu;
	}
	public SRDU canGrabShareRedPkg(int memid,String openid,int mtmxShareRedpkgId){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember_forShareRed(memid, openid,rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}

		// Checks the member, then leaves the decision to the DAO.
		return dao.canGrabShareRedPkg(memid,mtmxShareRedpkgId);
	}
	/** 返回最新幸运榜列表 */
	public SRDU queryShareRedpkg_LuckyList(int memid,String openid,int mtmxShareRedpkgId){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember_forShareRed(memid, openid,rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.queryShareRedpkg_LuckyList(mtmxShareRedpkgId,this);
	}
	public SRDU grabRedpkg_fromShare(int memid,String openid,int mtmxShareRedpkgId,String authorOpenid){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember_forShareRed(memid, openid,rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.grabRedpkg_fromShare(memid,openid,mtmxShareRedpkgId,authorOpenid,this);
	}
	public SRDU getShareRedPkg(int memid,String openid,int mtmxShareRedpkgId){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember(memid, openid,false,"",rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.getShareRedPkg(mtmxShareRedpkgId);
	}
	/** 认证信息输入请求 */
	public SRDU commitEnpStaffVerify(int memid,String openid,Map<String,Object> verifyProperties){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember(memid, openid,false,"",rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.commitEnpStaffVerify(memx,verifyProperties);
	}
	/** 返回认证信息 
	 */
	public SRDU getEnpStaffVerifyBean(int memid,String openid){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember(memid, openid,false,"",rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.getEnpStaffVerifyBean(memx);
	}

	/** 分页获取作品广场中的作品，或我的作品中列表。
	 * @param memId
	 * @param wtype	作品排序/列表类型
	 * @param squareType = p:public
	 * @param hisMemid  HisWorks情况下，取其他人的作品id
	 * @param rowWidth  每页的行数
	 * @param pageNo	页数
	 * @param includePrePages 是否包括前页数据 
	 * @return SRDU: Ret.info= 作品数量；retObj=Object[3]{ArrayList<BnCardWorksTemplateX>, Boolean.hasMore, int[]作品id}
	 */
	public SRDU getMtmxWorks2(int memId,QinbiSquareWorksOrderType wtype,char squareType, int hisMemid,int rowWidth,int pageNo,boolean includePrePages){
		try{
			SRDU rdu=getMtmxWorks2_a(memId,wtype,squareType, hisMemid,rowWidth,pageNo,includePrePages);
			log.debug("----getMtmxWorks2_a(%d,%s,%c,%d,%d,%d,%b=%s"
					,memId,wtype,squareType,hisMemid,rowWidth,pageNo,includePrePages,rdu);
			return rdu;
		}catch(Exception ex){
			log.error("getMtmxWorks2:"+ex.getMessage(),ex);
			return SRDU.getFailureRDU(ex.getMessage());
		}
	}
	/**
	 * Like getMtmxWorks_a, except that 'p' selects the public square, SuperStar is accepted, and
	 * the raw id array is returned as a third element.
	 */
	private SRDU getMtmxWorks2_a(int memId, QinbiSquareWorksOrderType wtype, char squareType, int hisMemid, int rowWidth, int pageNo, boolean includePrePages) {
		
		BnMemberX memx=getBnMemberX(memId);
		if(memx==null) return SRDU.getFailureRDU("用户不存在:"+memId);
		AtomicBoolean hasMoreFlag=new AtomicBoolean(false);
		int[] worksSerialList;

		switch(wtype){
		case ByNew:
		case ByPriority:
		case PerfectGallery:
		case SuperStar:
			BnEnpRegX enpx;
			if(squareType=='p' ) enpx=pubVirEnpx;
			else enpx=this.getEnpX_byMemId(memId);
			assert enpx!=null;
			worksSerialList=enpx.getSquareWorks_byPage(true,wtype,rowWidth,pageNo,includePrePages,hasMoreFlag);
			break;
		case Sketch:
			if( ! memx.isLoadMyWorksFlag_sketch() ) this.loadBnMemberWorks_sketch(memx);
			worksSerialList=memx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages,hasMoreFlag);
			break;
		case MyWorks:
			if( ! memx.isLoadMyWorksFlag_myWorksAll() ) this.loadBnMemberWorks_myWorksAll(memx);
			worksSerialList=memx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages,hasMoreFlag);
			break;
		case HisWorks:
			BnMemberX hisMemx=this.getBnMemberX(hisMemid);
			if(hisMemx==null) return SRDU.getFailureRDU("his用户不存在:"+hisMemid);
			if( ! hisMemx.isLoadMyWorksFlag_myWorksPub() ) this.loadBnMemberWorks_myWorksPub(hisMemx);
			worksSerialList=hisMemx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages,hasMoreFlag);
			break;
		default:
			return SRDU.getFailureRDU("error wtype:"+wtype);
		}
		assert worksSerialList!=null;
		
		List<BnCardWorksTemplateX> worksList=new ArrayList<BnCardWorksTemplateX>();
		for(Integer serial:worksSerialList){ 
			BnCardWorksTemplateX worksX=this.getBnCardWorksTemplateX(serial);
			if(worksX==null) {
				log.warn("getMtmxWorks2: 作品%d未查到，索引与作品不匹配。", serial);
				continue;
			}
			worksList.add(worksX);
		}
		SRDU rdu=SRDU.getSuccessRDU("size:"+worksList.size());
		rdu.setRetObject(new Object[]{worksList,hasMoreFlag.get(),worksSerialList });
		return rdu;
	}
	
	
	/**  返回指定作品的前一个或后一个作品
	 * @param memId
	 * @param worksid 当前作品id
	 * @param wtype 作品排序
	 * @param squareType = p:public ; 
	 * @param n_p
	 * @return retObj=目标作品BnCardWorksTemplateX; 无目标作品时fail
	 */
	public SRDU getMtmxWorks_NextPrevious2(int memId,int worksid,QinbiSquareWorksOrderType wtype,char squareType, PreviousNext n_p){
		BnMemberX memx=this.getBnMemberX(memId);
		if(memx==null) return SRDU.getFailureRDU("用户不存在:"+memId);
		int targetWorksId=0;
		switch(wtype){
		case ByNew:
		case ByPriority:
		case PerfectGallery:
		case SuperStar:
			BnEnpRegX enpx;
			if(squareType=='p' ) enpx=pubVirEnpx;
			else enpx=this.getEnpX_byMemId(memId);
			assert enpx!=null;
			targetWorksId=enpx.getMtmxWorks_NextPrevious(memId, worksid,wtype,n_p);
			break;
		case Sketch:
			if( ! memx.isLoadMyWorksFlag_sketch() ) this.loadBnMemberWorks_sketch(memx);
			targetWorksId=memx.getMyWorks_NextPrevious(memId, worksid,wtype,n_p);
			break;
		case MyWorks:
			if( ! memx.isLoadMyWorksFlag_myWorksAll() ) this.loadBnMemberWorks_myWorksAll(memx);
			targetWorksId=memx.getMyWorks_NextPrevious(memId, worksid,wtype,n_p);
			break;
		case HisWorks:
			BnCardWorksTemplateX worksx=this.getBnCardWorksTemplateX(worksid);
			if(worksx==null) return SRDU.getFailureRDU("当前作品为找到");
			BnMemberX hisMemx=this.getBnMemberX(worksx.getPojo().getMemberId());
			if(hisMemx==null) return SRDU.getFailureRDU("his用户不存在:"+worksx.getPojo().getMemberId());
			if( ! hisMemx.isLoadMyWorksFlag_myWorksPub() ) this.loadBnMemberWorks_myWorksPub(hisMemx);
			targetWorksId=hisMemx.getMyWorks_NextPrevious(memId, worksid,wtype,n_p);
			break;
		default:
			return SRDU.getFailureRDU("error wtype:"+wtype);
		}
		
		if(targetWorksId==0) { 
			return SRDU.getFailureRDU("数据空，或到达结尾");
		}
		BnCardWorksTemplateX worksx=this.getBnCardWorksTemplateX(targetWorksId);
		if(worksx==null) return SRDU.getFailureRDU("作品id未找到："+targetWorksId);	
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(worksx);
		return rdu;
	}
	
	/** 返回作品能否发布：着色区域数须达到草稿规定的最少数。 无需用户有关注 */
	public SRDU canWorksRelease(BnCardWorksTemplate po){
		// No draft means no limit. A first release (accumulated count 0) needs the release minimum
		// of coloured areas; later edits need the modify minimum.
		MeituDraftManageX draftx=this.getDraftManageX(po.getStyleId());
		if(draftx==null) {
			return SRDU.getSuccessRDU();
		}
		if(po.getColoredCountAccumulate() == 0){
			if(po.getColoredAreaCount() < draftx.getMinColoredCount_toReleaseWorks() ){
				log.debug("canWorksRelease (%d) refuse...1: %d < %d"
						, po.getWorksTemplateSerl() ,po.getColoredAreaCount(),draftx.getMinColoredCount_toReleaseWorks() );
				return SRDU.getFailureRDU("亲，你还没有完成作品。请认真些哦，艺术达人不可以偷懒的哈");
			}
		}else{
			if(po.getColoredAreaCount() < draftx.getMinColoredCount_toModifyWorks() ){
				log.debug("canWorksRelease (%d) refuse...2: %d < %d"
						,po.getWorksTemplateSerl(), po.getColoredAreaCount(),draftx.getMinColoredCount_toModifyWorks() );
				return SRDU.getFailureRDU("亲，你还没有完成作品。请认真些啦，艺术达人不可以偷懒的哈");
			}
		}
		return SRDU.getSuccessRDU();
	
	}
	private boolean canUserShareRedPkg(BnMemberX memx,BnEnpActivityX actx,SRDU rdu){
		rdu.setSuccess("");
		// Modes not listed pass.
		switch(actx.getShareRedEnableMode()){
		case MtmxUser://须关注公众号
			if( !memx.getPojo().isIsAttentionFlag() ) rdu.setFailure("亲，请先关注米涂米秀");
			break;
		case WhiteUser://须为公司白名单用户
			boolean b1=dao.isWhiteUser(actx.getEnpCode(),memx.getMemberId());
			if(!b1) rdu.setFailure("亲，请先关注"+actx.getEnpCode());
			break;
		case WhiteStaff://须完成员工认证
			boolean b2=dao.isWhiteStaff(actx.getEnpCode(),memx.getMemberId());
			if(!b2) rdu.setFailure("亲，请先输入工号信息，完成员工认证： (底部菜单)我-设置-员工认证");
			break;
		}
		return rdu.isRetSuccess();
	}
	
	public void clearOvertimeData(){
		// Removes pending likes past their deadline, compared with the database's sysdate.
		String hql=String.format( "delete %s t where t.deadLine<sysdate" , BnCardAppraisePrepare.class.getName());
		Ret r=new Ret();
		int rows=dao.hqlUpdate(hql,null,r);
		log.info("clearOvertimeData:hql<%s> rows:%d, r:%s", hql,rows,r);
	}



    private String getAutocommentId(final int memid, final int actid, final long worksid, final int appraiseCount) {
        // Built from the activity id and praise count: activity 7 at 12 praises gives
        // "act:7,appraise:12".
        return String.format("act:%d,appraise:%d", actid, appraiseCount);
    }

    /**
     * 获取用户的活动信息状态
     */
    public SRDU getUserActInfo(final int memid, final String openid) {
        SRDU rdu = new SRDU();
        BnMemberX memx = checkMember(memid, openid, false, "", rdu);
        if(memx==null) {
            assert(rdu.isRetSuccess()==false);
            return rdu;
        }

        BnEnpActivityX actx = getEnpActX(memx.getPojo().getBusiActId());
        BnEnpRegX enpx = getEnpX(memx.getEnpCode());
        if(actx==null || enpx==null) {
            return SRDU.getSuccessRDU("没有活动");
        }
        // States 1, 2 and 3 proceed; others return success with an info text and no object.
        switch (actx.getPojo().getActivityState()) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                return SRDU.getSuccessRDU("活动不在进行中："+actx.getPojo().getActivityState());
        }
        UserActInfo uainfo = new UserActInfo();
        uainfo.setActId(actx.getPojo().getActivityid());
        uainfo.setActState(actx.getPojo().getActivityState());
        uainfo.setEnpCode(memx.getEnpCode());
        uainfo.setSquareTitle(enpx.getPrivateSquareTitle());
        uainfo.setIcon_light(enpx.getPojo().getPrivateSquareLogoUrl());
        uainfo.setIcon_gray(enpx.getPojo().getPrivateSquareLogoUrlGray());
        uainfo.setSuperStarViewEnable(enpx.isSuperStarViewEnable());
        rdu.setSuccess("");
        rdu.setRetObject(uainfo);

        return rdu;
    }

    /**
     * 站内广场: 获取指定主题的草稿列表
     */
    public SRDU getDraftList2(final int themeId, int rowWidth, int pageNo, boolean includePrePages) {
        SRDU r = new SRDU();
        MeituThemeManageX x = this.themeMaps_mtmx.get(themeId);
        if(x==null) {
            MeituThemeManage po = this.dao.loadMeituThemeManage(themeId, r);
            if(po!=null) {
                x = new MeituThemeManageX(po);
                themeMaps_mtmx.put(po.getThemeId(), x);

                List<Integer> list2 = theme_byThemeType.get(x.getThemeType());
                if(list2==null) {
                    list2 = new ArrayList<Integer>();
                    theme_byThemeType.put(x.getThemeType(), list2);
                }
                synchronized(list2) {
                    list2.add(po.getThemeId());
                }

                reloadMeituDraftManage(x);
                log.debug("--MeituThemeManageX::"+x);
            }
        }

        if(x==null) {
            r.setFailure("theme null");
            return r;
        }
        // Paging is done by the theme object.
        return x.getDraftList2(rowWidth, pageNo, includePrePages);
    }

    public Map<String, List<String>> getSpsubj_byThemeType() {
        return spsubj_byThemeType;
    }

    /**
     * 返回 memx 所在企业的专题：有活动时合并活动专题与企业专题，否则返回企业专题；
     * 企业未加载时返回公共专题。
     */
    private List<String> getMySpecSubjCodeList(BnMemberX memx) {
        BnEnpRegX enpx = this.enpMaps.get(memx.getEnpCode());
        if(enpx==null) {
            return this.spsubj_byThemeType.get("_public_");
        }
        log.debug("--getMySpecSubjCodeList) ...1: memx=%s, enpx=%s", memx, enpx);

        // With no business activity, only the enterprise's subjects; otherwise the activity's and
        // the enterprise's subjects together in a UniqueArrayList.
        if(memx.getPojo().getBusiActId()==0) {
            return enpx.getSpsubjIdList_mt();
        }
        //取企业和活动专题

        BnEnpActivityX actx = this.getEnpActX(memx.getPojo().getBusiActId());
        if(actx!=null) {
            rehotBnEnpActivity(actx);

            List<String> specsubjIdList_mt = new UniqueArrayList();
            specsubjIdList_mt.addAll(actx.getSpsubjIdList_mt());
            specsubjIdList_mt.addAll(enpx.getSpsubjIdList_mt());

            if (SGlobal.traceLogEnable) {
                log.debug("用户<%d>: 活动专题<%s>, 企业专题<%s>, 返回专题<%s>",
                        memx.getMemberId(), actx.getSpsubjIdList_mt(), enpx.getSpsubjIdList_mt(),
                        specsubjIdList_mt);
            }

            return specsubjIdList_mt;
        }

        return enpx.getSpsubjIdList_mt();
    }


    /**
     * 获取用户参与的专题列表，无专题时使用公共专题
     */
    public SRDU getMySpecSubjList(int memberId, String openid) {
        SRDU rdu = new SRDU();
        BnMemberX memx = checkMember(memberId, openid, false, "", rdu);
        if(memx==null) {
            assert(rdu.isRetSuccess()==false);
            return rdu;
        }

        List<String> idlist = getMySpecSubjCodeList(memx);
        // An empty or missing list falls back to the public subjects.
        if(idlist==null || idlist.isEmpty()) {
            //无专题名单，使用公共专题
            List<String> idlist2 = this.spsubj_byThemeType.get("_public_");
            if(idlist2!=null) {
                idlist = idlist2;
            }
            else {
                log.error("getMySpecSubjList: idlist2 null: _public_");
                if(idlist==null) {
                    idlist = new ArrayList<String>();
                }
            }
        }

        String[] listi = new String[idlist.size()];
        listi = idlist.toArray(listi);

        List<MtmxSpecSubjReg> spsubjList = new ArrayList<MtmxSpecSubjReg>();
        for(String id : listi) {
            assert(id!=null);

            MtmxSpecSubjRegX mx = this.spsubjMaps_mtmx.get(id);
            if(mx!=null) {
                spsubjList.add(mx.getPojo());
            }
            else {
                log.warn("getMySpecSubjList: spsubjMaps_mtmx.get(%s) null!", id);
            }
        }
        rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(spsubjList);
        return rdu;
    }



    /**
     * 站内广场:获取指定专题的草稿列表
     * @param specsubjId : 专题
     */
    public SRDU getDraftList_bySpecSubj(String specsubjId, int rowWidth, int pageNo, boolean includePrePages) {
        SRDU r = new SRDU();
        MtmxSpecSubjRegX x = this.spsubjMaps_mtmx.get(specsubjId);
        if(x==null) {
            x = loadMtmxSpecSubjReg(specsubjId, r);
        }

        if(x==null) {
            r.setFailure("specsubj null");
            return r;
        }
        return x.getDraftList2(rowWidth, pageNo, includePrePages);
    }

    public SRDU getSpecSubjChildren(String specsubjId) {
        SRDU r = new SRDU();
        MtmxSpecSubjRegX x = this.spsubjMaps_mtmx.get(specsubjId);
        if(x==null) {
            x = loadMtmxSpecSubjReg(specsubjId, r);
        }

        if(x==null) {
            r.setFailure("specsubj null");
            return r;
        }

        r.setRetObject(x.getChildren());
        return r;
    }

    /**
     * Loads and registers one special subject under its type and loads its drafts; a missing row
     * sets failure and returns null.
     */
    private MtmxSpecSubjRegX loadMtmxSpecSubjReg(String specsubjId, SRDU r) {
        MtmxSpecSubjReg po = this.dao.loadMtmxSpecSubjReg(specsubjId, r);
        if(po==null) {
            r.setFailure("null");
            return null;
        }
        MtmxSpecSubjRegX x = new MtmxSpecSubjRegX(po);

        this.spsubjMaps_mtmx.put(po.getSpecSubjCode(), x);

        List<String> list2 = this.spsubj_byThemeType.get(x.getThemeType());
        if(list2==null) {
            list2 = new ArrayList<String>();
            this.spsubj_byThemeType.put(x.getThemeType(), list2);
        }
        synchronized(list2) {
            list2.add(po.getSpecSubjCode());
        }

        reloadMeituDraftManage(x);
        log.debug("--MtmxSpecSubjRegX::"+x);

        r.setSuccess("");
        return x;
    }

    /**
     * 模拟大量用户点赞
     * @param wx
     * @param cmd :命令
     * @param m :para string map
     */
    private void onMtmxTask_praise(final BnCardWorksTemplateX wx, final String cmd, Map<String,String> m) {
        // Schedules a random number of like tasks: for count 100, Numtool.nextRandom(60.0, 80.0)
        // tasks. Each runs at a random moment within timeLenMin minutes (30 minutes is 1800000 ms)
        // and is saved as a queue row with the task class name and its JSON parameters.
        int count_avg = Numtool.parseInt(m.get("count"));
        int count = (int) Numtool.nextRandom(count_avg*0.6, count_avg*0.8);
        int timeLenMin = Numtool.parseInt(m.get("timeLenMin"));
        long timeLen_ms = timeLenMin * 60*1000;

        Ret ret = new Ret();
        for(int i=0; i<count; i++) {
            long delay = Numtool.nextRandom(0L, timeLen_ms);
            long execTime = Timetool.nowTime+delay;

            I_QinbiTask exec = new MtmxTask_Praise();
            exec.setWorksId(wx.getWorksTemplateSerl());
            exec.setParaFromMap(m);

            MtmxTaskQueue task = new MtmxTaskQueue(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxTaskQueue).longValue());
            task.setExecClass(exec.getClass().getName());
            task.setTimeToExec(new Timestamp(execTime));
            JSONObject json =  exec.getParaJson();

            task.setParaJson(json.toString());
            task.setCreatorId("api");
            task.setDeadline(null);
            task.setExecRetCode(0);
            task.setTaskState(0);
            task.setTaskType(cmd);

            this.dao.saveEx(PoUpdateAction.Save, task, ret);
        }
    }

    /**
     * 设定一个执行时间， 触发 模拟clone
     * @param wx
     * @param cmd : 命令
     * @param m : 参数
     */
    private void onMtmxTask_clone(final BnCardWorksTemplateX wx, final String cmd, Map<String,String> m) {
        // One clone task after delayMin minutes; with randomTimeFlag set, the delay is drawn by
        // Numtool.nextRandom(300000, delay).
        int delayMin = Numtool.parseInt(m.get("delayMin"));
        boolean randomTimeFlag = Numtool.parseBoolean(m.get("randomTimeFlag"));
        long delay_ms = delayMin * 60*1000;
        if(randomTimeFlag) {
            delay_ms = Numtool.nextRandom(300*1000L, delay_ms);
        }
        Ret ret = new Ret();
        long execTime = Timetool.nowTime+delay_ms;

        I_QinbiTask exec = new MtmxTask_CloneWorks();
        exec.setWorksId(wx.getWorksTemplateSerl());
        exec.setParaFromMap(m);

        MtmxTaskQueue task = new MtmxTaskQueue(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxTaskQueue).longValue());
        task.setExecClass(exec.getClass().getName());
        task.setTimeToExec(new Timestamp(execTime));
        JSONObject json =  exec.getParaJson();

        task.setParaJson(json.toString());
        task.setCreatorId("api");
        task.setDeadline(null);
        task.setExecRetCode(0);
        task.setTaskState(0);
        task.setTaskType(cmd);

        this.dao.saveEx(PoUpdateAction.Save, task, ret);
    }

    /**
     * 任务: 给指定作品点赞，找不到合适的虚拟用户时放弃
     */
    public void runTask_Praise(int worksId, int praiseMemid) {
        // Up to 99 rounds looking for a virtual member with a head image who has not liked the
        // work; the first match likes it as a virtual like. If none is found, the task ends
        // silently.
        BnCardWorksTemplateX wx = this.getBnCardWorksTemplateX(worksId);
        if(wx==null) {
            log.error("mtmxTask_Praise(%d,%d):作品不存在！可能作者已删除",
                    worksId, praiseMemid);
            return ;
        }

        BnMemberX vmx = this.getMemberx_forVirWorks(praiseMemid);
        for(int i=1; i<100; i++) {
            if(vmx!=null && !Stringtool.isStringEmpty(vmx.getPojo().getHeadImgUrl())
                    && !wx.isUserAppraised(vmx.getMemberId())) {
                if(SGlobal.traceLogEnable) {
                    log.debug("--mtmxTask_Praise：(%d)->(%d)  searchTimes:%d",
                            praiseMemid, vmx.getPojo().getMemberId(), i);
                }
                this.appraiseWorks2(worksId, vmx.getMemberId(), vmx.getOriginOpenid(), "", true);
                return;
            }

            int virMemId = Numtool.nextRandom(cfgBean.getVirMemId_min(), cfgBean.getVirMemId_max()-cfgBean.getVirMemId_min());
            vmx = getBnMemberX(virMemId);
        }
    }

    /**
     * 随机查找一个有头像的虚拟用户
     * @param origMemid
     * @return 找不到时返回 null
     */
    private BnMemberX getNextVirMemberx(int origMemid) {
        // At most 99 random ids; members missing or without a head image are passed over.
        final int maxSearchTimes = 100;
        for(int i=1; i<maxSearchTimes; i++) {
            int virMemId = Numtool.nextRandom(cfgBean.getVirMemId_min(), cfgBean.getVirMemId_max()-cfgBean.getVirMemId_min());
            BnMemberX x = getBnMemberX(virMemId);
            if(x==null) continue;
            if(Stringtool.isStringEmpty(x.getPojo().getHeadImgUrl())) continue;

            if(SGlobal.traceLogEnable) {
                log.debug("--getMemberx_forVirWorks：(%d)->(%d)  searchTimes:%d",
                        origMemid, x.getPojo().getMemberId(), i);
            }
            return x;
        }
        return null;
    }
    /**
     * 任务: 克隆指定作品，并按需为新作品安排点赞任务
     */
    public void runTask_Clone(int worksId, int praiseCount) {
        // Clones the work as the handler. On success with a positive count, schedules that many
        // likes over Numtool.nextRandom(24*60, 24*60) minutes.
        BnCardWorksTemplateX wx = this.getBnCardWorksTemplateX(worksId);
        if(wx==null) {
            log.error("runTask_Clone(%d):作品不存在！可能作者已删除",
                    worksId);
            return ;
        }

        Ret ret = new Ret();

        BnCardWorksTemplate wt = cloneWorks(wx, cfgBean.getHandlerUseMemId(), ret);
        if(ret.isRetSuccess() && wt!=null) {
            log.info("runTask_Clone:%d-%d", worksId, wt.getWorksTemplateSerl());

            BnCardWorksTemplateX wtx = this.getBnCardWorksTemplateX(wt.getWorksTemplateSerl());
            if(wtx!=null && praiseCount>0) {
                int praseLenMin = Numtool.nextRandom(24*60, 24*60);
                Map<String,String> m = new HashMap<String,String>();
                m.put("timeLenMin", Integer.toString(praseLenMin));
                m.put("count", Integer.toString(praiseCount));
                onMtmxTask_praise(wtx, "praisetask", m);
            }
        }
        else {
            log.error("runTask_Clone:%d :%s", worksId, ret.getInfoString());
        }
    }

    /**
     * 复制作品，新作品归属于调试用户或虚拟用户
     * @param wx : 原始作品
     * @param handlerMemId
     * @return 新作品，失败时返回 null
     */
    private BnCardWorksTemplate cloneWorks(BnCardWorksTemplateX wx, int handlerMemId, Ret ret) {
        // Copies a work under a new serial, with counters and the red-packet serial reset. A debug
        // handler keeps the copy; otherwise it goes to a virtual member. Handler clones stay
        // linked to the original, are public and force the original hidden; other clones get their
        // image re-saved and stay hidden. saveTemplate finishes the save.
        BnMemberX cmemx = this.getBnMemberX(handlerMemId);
        if(cmemx==null) {
            ret.setFailure("cloneWorks:handlerMemId %d to null", handlerMemId);
            return null;
        }

        BnMemberX vmx2 = getMemberx_forVirWorks(handlerMemId);
        if(vmx2!=null) {
            BnCardWorksTemplate wt = new BnCardWorksTemplate();
            try {
                //复制建立新的作品对象
                PropertyUtils.copyProperties(wt, wx.getPojo());
            }
            catch (Exception ex) {
            }

            BnMemberX newWorksMem = cmemx.getPojo().isDebugUserFlag() ? cmemx : vmx2;

            //重设置主键后保存
            wt.setWorksTemplateSerl(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.BnCardWorksTemplate).intValue());
            wt.setMemberId(newWorksMem.getPojo().getMemberId());
            wt.setUserOpenid(newWorksMem.getPojo().getOriginOpenid());
            wt.setUserNickname(newWorksMem.getPojo().getWxNickname());
            wt.setUserHeadImg(newWorksMem.getPojo().getHeadImgUrl());
            wt.setVirtualFlag(true);
            wt.setDelFlag(false);
            wt.setIsPerfect(false);

            wt.setPraiseCount(0);
            wt.setReadTimes(0);
            wt.setRedPkgSerial(0L);
            wt.setCollectCount(0);
            wt.setWorksFwdTimes(0);
            wt.setOpratorTime(Timetool.getSysTimestamp());

            if(cfgBean.getHandlerUseMemId()==handlerMemId) {
                wt.setOrigWorksId(wx.getWorksTemplateSerl());

                wt.setWorksVisib(0);

                // 确保源作品为隐藏状态
                if(wx.getPojo().getWorksVisib()!=1) {
                    wx.getPojo().setWorksVisib(1);

                    this.dao.saveEx(PoUpdateAction.Update, wx.getPojo(), ret);

                    log.debug("cloneWorks:强制隐藏作品:%d", wx.getWorksTemplateSerl());
                }
            }
            else {
                // 处理克隆作品的图片
                procImgAtCloneWorks(wt);
                wt.setWorksVisib(1);
            }

            saveTemplate(wt);
            ret.setSuccess("");
            return wt;
        }
        else {
            ret.setFailure("getMemberx_forVirWorks: null");
            return null;
        }
    }

    /**
     * A blank dir name clears the link; an unknown name also leaves it null.
     */
    private void setDraftCompDir(MeituDraftManageX draftx) {
        String compDirName = draftx.getPojo().getCompDirName();
        if(compDirName==null || compDirName.isEmpty()) {
            draftx.setCompDirx(null);
        }
        else {
            draftx.setCompDirx(this.draftCompDirs.get(compDirName));
        }
    }
}
