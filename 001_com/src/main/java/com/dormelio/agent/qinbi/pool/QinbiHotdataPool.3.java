package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyOption;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyProj;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyTopic;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgAlloc;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgProj;
import com.dormelio.agent.qinbi.beans.po.QinbiThemeReg;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyProjX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyTopicX;
import com.dormelio.agent.qinbi.beans.xo.MtmxRedpkgAllocX;
import com.dormelio.agent.qinbi.beans.xo.MtmxRedpkgProjX;
import com.dormelio.agent.qinbi.beans.xo.QinbiThemeRegX;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.UniqueArrayList;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Thread subclass that keeps member, template, enterprise, theme and project data in memory. Edits
 * are not written to the database here: they set dbsaveReq and are queued in memSaveReq or
 * worksSaveReq.
 */
public class QinbiHotdataPool extends Thread {

	protected static Log log = LogFactory.getLog();

	private QinbiDAO dao;
	final QinbiGlobalBean globalBean;
	private final Map<Integer, QinbiThemeRegX> themeMaps_qb = new ConcurrentHashMap<Integer, QinbiThemeRegX>();

	private final Map<Integer, MeituThemeManageX> themeMaps_mtmx = new ConcurrentHashMap<Integer, MeituThemeManageX>();
	/**
	 * The map is concurrent, but the lists inside it are plain ArrayLists. Writers lock on the
	 * list itself.
	 */
	private final Map<String, List<Integer>> theme_byThemeType = new ConcurrentHashMap<String, List<Integer>>();

	public final BnEnpRegX pubVirEnpx;// 平台虚拟企业
	private final Map<String, BnEnpRegX> enpMaps = new ConcurrentHashMap<String, BnEnpRegX>();
	private final List<Integer> defaultStyleIdList = new UniqueArrayList();

	private final Queue<BnMemberX> memSaveReq = new ConcurrentLinkedQueue<BnMemberX>();
	private final Queue<BnCardWorksTemplateX> worksSaveReq = new ConcurrentLinkedQueue<BnCardWorksTemplateX>();

	private final Map<String, MtmxRedpkgProjX> redpkgProjects = new ConcurrentHashMap<String, MtmxRedpkgProjX>();
	private final Map<String, MtactVerifyProjX> verifyProjects = new ConcurrentHashMap<String, MtactVerifyProjX>();
	private final Map<Integer, MtactVerifyTopicX> verifyTopics = new ConcurrentHashMap<Integer, MtactVerifyTopicX>();

	private long time_4_refresh_draft_size = 0L;


	public SRDU getMyTemplateList(String myopenid, int themeid) {
		if (myopenid == null || myopenid.isEmpty())
			return SRDU.getFailureRDU("openid null");
		BnMemberX m = getBnMemberX(myopenid);
		if(m==null)
			return SRDU.getFailureRDU("BnMember null");
		SRDU r = SRDU.getSuccessRDU();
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
	 * The old value is read before the set so the change hooks can compare it. If any step throws,
	 * a failure is returned and nothing is queued. The property may already have been changed on
	 * the pojo by then.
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
			
			// Queued only after every hook has run, so the saved row includes the hook side
			// effects, such as a raised quota.
			x.setDbsaveReq(true);
			memSaveReq.add(x);
		} catch (Exception ex) {
			log.error("saveBnMemberProperty(%s,%s,%s):%s", x.getPojo(),propName,val, ex.getMessage());
			return SRDU.getFailureRDU(ex.toString());
		}
		r.setRetObject(x.getPojo());
		r.setSuccess("");
		return r;
	}


	public SRDU saveBnMemberProperty(String openid, Map<String,Object> propertyMap) {
		BnMemberX x = getBnMemberX(openid);
		SRDU r = new SRDU();
		if (x != null && propertyMap!=null) {
			// A failing entry is logged and skipped. The others are still applied, and the member
			// is queued anyway.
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
			// Runs once after all entries, whatever keys were sent. The single-property save runs
			// it only for wxNickname.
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


	public SRDU saveTemplateProperty(int templateId, String propName,Object val) {
		BnCardWorksTemplateX x=getBnCardWorksTemplateX(templateId);
		if(x==null)
			return SRDU.getFailureRDU("null");
		SRDU r = new SRDU();
		try {
			// worksVisib -1 means taken down and can no longer be changed. Setting 0 is refused
			// when origWorksId is nonzero, meaning the work is not original.
			if("worksVisib".equals(propName)){
				if(x.getPojo().getWorksVisib()==-1)
					return SRDU.getFailureRDU("作品已经下架，禁止发布:"+x.getPojo().getWorksTemplateSerl());
				if(0==Numtool.parseInt(val) && x.getPojo().getOrigWorksId()!=0)
					return SRDU.getFailureRDU("非原创作品禁止分享:"+x.getPojo().getWorksTemplateSerl());
			}


			PropertyUtils.setProperty(x.getPojo(), propName, val);
			x.setDbsaveReq(true);
			worksSaveReq.add(x);

			// Only these properties affect square and member work lists. The platform virtual
			// enterprise is always marked for reload, and a private-square enterprise is marked as
			// well.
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
		    		// The public-works cache is reset only when the work is now visible
		    		// (worksVisib 0). The all-works cache is always reset.
		    		if(x.getPojo().getWorksVisib()==0)
		    			memx.setLoadMyWorksFlag_myWorksPub(false);
		    		
		    		//如果是作品的变化，实时变化处理
		    		loadBnMemberWorks_sketch(memx);
			    }
			}

			// worksType and delFlag also match the list above, so the sketch is reloaded now and
			// again later through invokeLater.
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
	 * Unlike the single-property save, this skips the worksVisib checks and the square and member
	 * reload flags.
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
		// Falls back to the global style list when the member has no enterprise, or the enterprise
		// is not in enpMaps.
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

	/**
	 * Returns the live concurrent map, not a copy.
	 */
	public Map<String, BnEnpRegX> getEnpMaps() {
		return enpMaps;
	}



	/**
	 * Clears the list and then refills it, so a reader can briefly see it empty. Entries that
	 * parse to 0 are skipped, so "3, 0, 5" gives [3, 5].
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

	public SRDU initBnMemberData(int memberId) {
		BnMemberX x = getBnMemberX(memberId);
		SRDU r = new SRDU();
		if (x == null) {
			r.setFailure("null");
			return r;
		}

		BnEnpRegX enp = this.enpMaps.get(x.getEnpCode());
	
		// Free quota plus the enterprise gift, e.g. 3 + 2 = 5. This sets the quota outright and
		// can lower it, unlike checkInitQuota.
		int initQuota =QinbiGlobalBean.getInst().getFreeUserTemplateQuota();
		if (enp != null) {
			initQuota += enp.getPojo().getGiftWtemplCnt();
		}

		x.getPojo().setTemplateQuota(initQuota);
		rehotBnMember(x);
		r.setSuccess("");
		return r;
	}

	/**
	 * Fills busiActId only while it is 0 and origEnpCode only while it is empty. An existing value
	 * is never overwritten.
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

	public Ret reloadThemeData_qb() {
		SRDU r = new SRDU();

		List<QinbiThemeReg> list = dao.loadQinbiThemeRegs(r);
		if (list != null) {
			// Entries are only added or replaced, so a theme missing from this load keeps its old
			// entry.
			for (QinbiThemeReg po : list) {
				QinbiThemeRegX x = new QinbiThemeRegX(po);
				x.parseStyleIdList();
				themeMaps_qb.put(po.getQinbiThemeId(), x);
			}
		}
		return r;
	}

	
	public Ret reloadRedpkgProjects() {
		SRDU r = new SRDU();
		List<MtmxRedpkgProj> list = dao.loadRedpkgProjects(r);
		if (list != null) {
			log.debug("loadRedpkgProjects:"+list);
			for (MtmxRedpkgProj po : list) {
				MtmxRedpkgProjX x = new MtmxRedpkgProjX(po);
				// The allocations are loaded before the project is put into the map, so a newly
				// added project is never visible without them.
				this.reloadRepkgProjAllocs(x);
				this.redpkgProjects.put(po.getRedpkgProjCode(), x);
				log.debug("--reloadRepkgProjAllocs:"+x);
			}
		}
		return r;
	}
	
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
					// Each refilled allocation is queued as an Update write-back.
					dao.addPo(PoUpdateAction.Update,alx.getPojo());
				}
				log.debug("reloadRepkgProjAllocs:"+x+"\n    "+Toolfunc.listArray(als, "\n    "));
			}
		}
	}

	


	public Ret reloadVerifyProjects() {
		SRDU r = new SRDU();

		// Topics must load before projects, because projects look their topics up in verifyTopics.
		List<MtactVerifyTopic> list1 = dao.loadVerifyTopics(r);
		if (list1 != null) {
			log.debug("loadVerifyTopics:"+list1);
			for (MtactVerifyTopic po : list1) {
				MtactVerifyTopicX x=new MtactVerifyTopicX(po);
				
				// The same r is shared by all the loads, so a failure in any of them ends up in
				// the returned result.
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
				
				List<String> topicList=Stringtool.splitStringToList(po.getTopicList(), ",", true, true);
				
				if (topicList != null) {
				    for(String topic:topicList)
				    {
				    	// Ids that are unknown or not in verifyTopics are dropped without notice.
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
	
	public Ret reloadThemeData_mt() {
		SRDU r = new SRDU();

		List<MeituThemeManage> list = dao.loadMeituThemeManage(r);
		// The maps are cleared only when the load returned a list, so a failed load keeps the old
		// data. After a successful load, readers may briefly see empty maps while they refill.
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
				// The list may already be visible to readers through theme_byThemeType while it is
				// being filled.
				synchronized(list2){
					list2.add(po.getThemeId());
				}
				log.debug("--MeituThemeManageX::"+x);
				
			}
			// This second pass starts only after every theme is in themeMaps_mtmx.
			for (MeituThemeManage po : list) {
				MeituThemeManageX x=this.themeMaps_mtmx.get(po.getThemeId());
				if(x!=null){
				   this.reloadMeituDraftManage(x);
				}
				log.debug("--reloadMeituDraftManage:"+x);
			}
		}
		// Reset even when the load failed.
		this.time_4_refresh_draft_size=0;
		log.debug("--theme_byThemeType::"+theme_byThemeType);

		// Its result is only logged. The caller gets r from the theme load.
		SRDU r2= refreshDraftNewFlags();
		log.debug("--refreshDraftNewFlags::"+r2);
		return r;
	}
}
