package com.dormelio.agent.qinbi.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnEnpActPrizeLevel;
import com.dormelio.agent.qinbi.beans.po.BnEnpActResultList;
import com.dormelio.agent.qinbi.beans.po.BnEnpActStat;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.po.BnEnpReg;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MeituDraftManage;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtAttensionPrizeOrder;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyOption;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyTopic;
import com.dormelio.agent.qinbi.beans.po.MtmxRedPackage;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgAlloc;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgProj;
import com.dormelio.agent.qinbi.beans.po.MtmxShareRedpkgReg;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjDraft;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjReg;
import com.dormelio.agent.qinbi.beans.po.MtmxTaskQueue;
import com.dormelio.agent.qinbi.beans.po.MtmxUserShareInfo;
import com.dormelio.agent.qinbi.beans.po.MtpMemFinDetail;
import com.dormelio.agent.qinbi.beans.po.MtpOrderPlugImgList;
import com.dormelio.agent.qinbi.beans.po.MtpProductOrder;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiFileNodeReg;
import com.dormelio.agent.qinbi.beans.po.QinbiQrcParser;
import com.dormelio.agent.qinbi.beans.po.QinbiRechgCardList;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.beans.xo.MtpProductOrderX;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The groups of I_Qinbi through QinbiClientApi, against the qinbi agent, the qbfile service (its file node) and the
 * engine and WeChat gateway stand-ins, all started as the README does. What only an administrator writes (studios,
 * themes, drafts, contests, red-packet projects, recharge cards, the file node) is put in the agent's store
 * (data/qinbi in the test's folder) before the agent starts and loads it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QinbiClientApiTest {
	static File work;
	static Process bwe, wx, qbfile, agent;
	static WfSessionManager db;
	static QinbiClientApi api = new QinbiClientApi();

	@BeforeClass
	public static void startAgent() throws Exception {
		work = Files.createTempDirectory("qinbiapi").toFile();
		new File(work, "config").mkdirs();
		Files.write(new File(work, "config/qinbi-config.xml").toPath(), ("<configuration><Qinbi><handlerUserOpenId>oHandler"
				+ "</handlerUserOpenId><virMemId_min>900</virMemId_min><virMemId_max>903</virMemId_max></Qinbi></configuration>")
				.getBytes(StandardCharsets.UTF_8));
		StringBuffer err = new StringBuffer();
		Properties p = WfSessionManager.loadHibernateArgs("qinbi", new File(work, "config/qinbi-hibernate.properties").getPath(), err);
		p.setProperty("hibernate.connection.url", "jdbc:h2:" + new File(work, "data/qinbi").getAbsolutePath() + ";MODE=Oracle;AUTO_SERVER=TRUE");
		db = WfSessionManager.getWfSessionManager(work.getName());
		BnEnpReg enp = new BnEnpReg("E01");
		enp.setQrcSceneId(101);
		enp.setGiftWtemplCnt(2);
		enp.setThemeId("7");
		enp.setSpecSubjCodes("S1");
		QinbiFileNodeReg node = new QinbiFileNodeReg();
		node.setFileNodeId(1);
		node.setLanRmi("//127.0.0.1:1099/qbfile");
		node.setLanUrl("http://127.0.0.1/lan");
		node.setWanUrl("http://127.0.0.1/wan");
		node.setIsDefaultNode(true);
		MeituThemeManage theme = new MeituThemeManage();
		theme.setThemeId(7);
		theme.setThemeName("春天");
		MtmxSpecSubjReg subject = new MtmxSpecSubjReg(), child = new MtmxSpecSubjReg();
		subject.setSpecSubjCode("S1");
		child.setSpecSubjCode("S1a");
		child.setParentCode("S1");
		MtmxSpecSubjDraft shortcut = new MtmxSpecSubjDraft();
		shortcut.setSpecSubjCode("S1a");
		shortcut.setStyleId(71);
		MtactVerifyTopic topic = new MtactVerifyTopic();
		topic.setMtactVerifyTopicId(1);
		BnEnpActivity contest = activity(5, "Cash"), shareContest = activity(6, "ShareCash");
		contest.setAttensionPrize(1.5);
		contest.setAttensionReply("欢迎参赛");
		shareContest.setShareRedSplitMinTimes(2);
		shareContest.setShareRedEnableMode("MtmxUser");
		BnEnpActPrizeLevel firstPrize = new BnEnpActPrizeLevel(5, 1);
		firstPrize.setUsersToPrize(1);
		firstPrize.setPrizeType("cash");
		MtmxRedpkgProj redpkgProj = new MtmxRedpkgProj("P1");
		MtmxRedpkgAlloc alloc = new MtmxRedpkgAlloc("P1", "A1");
		alloc.setAllocWeight(1);
		alloc.setMoneyLowGate(1.0);
		alloc.setMoneyHighGate(2.0);
		QinbiRechgCardList card = new QinbiRechgCardList();
		card.setQinbiRechgCardSerial(1);
		card.setPassword("CARD-0001");
		card.setRechgTemplCount(5);
		card.setState(1);
		BnEnpActStat stat1 = new BnEnpActStat(900, 5, "20240101"), stat2 = new BnEnpActStat(901, 5, "20240101");
		stat1.setScoreOrder(1);
		stat2.setScoreOrder(2);
		List<Object> seeds = new ArrayList<Object>(Arrays.asList(enp, new BnEnpReg("E02"), node, theme, draft(71, 0), draft(72, 1), subject,
				child, shortcut, topic, option(1, true), option(2, false), member(899, "oHandler"), contest, shareContest, firstPrize,
				stat1, stat2, redpkgProj, alloc, card));
		for (int id = 900; id < 903; id++) seeds.add(member(id, "oVirtual" + id));
		Set<String> classes = new HashSet<String>();
		for (Object o : seeds) classes.add(o.getClass().getName());
		classes.add(BnCardWorksTemplate.class.getName());
		for (Class<?> c : new Class<?>[] { MtmxTaskQueue.class, BnEnpActResultList.class, MtAttensionPrizeOrder.class, MtmxRedPackage.class })
			classes.add(c.getName());
		assertTrue(err.toString(), db.checkPoClassLoaded(classes.toArray(new String[0]), err) && db.openSessionFactory(p, err));
		save(seeds.toArray());

		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		wx = Programs.start(work, "wx", "com.dormelio.stubs.weixin.WxApiStub", "gh_mtmx");
		qbfile = Programs.start(work, "qbfile", "com.dormelio.service.qinbi.QinbiFileService");
		Programs.waitBound("bcawx-web", 30);
		Programs.waitBound("qbfile", 30);
		agent = Programs.start(work, "agent", "com.dormelio.agent.qinbi.QinbiAgent");
		Programs.waitBound("qinbi", 60);
		assertTrue(api.connectServer().isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(agent, qbfile, wx, bwe);
	}

	static void save(Object... pos) {
		PoUpdateQueue q = new PoUpdateQueue();
		for (Object po : pos) q.add(PoUpdateAction.Save, po);
		Ret r = new Ret();
		db.updatePojos(q, r);
		assertTrue(r.toString(), r.isRetSuccess());
	}

	static MeituDraftManage draft(int styleId, int state) {
		MeituDraftManage d = new MeituDraftManage();
		d.setStyleId(styleId);
		d.setThemeId(7);
		d.setDraftState(state);
		d.setDraftName("花");
		d.setColorAreaCount(10);
		d.setImgWidth(100);
		d.setImgHeight(100);
		d.setThumbnailWidth(50);
		d.setThumbnailHeight(50);
		return d;
	}

	/** A contest of studio E01 that is running, with red packets of the given type drawn from project P1 */
	static BnEnpActivity activity(int id, String redPkgType) {
		BnEnpActivity a = new BnEnpActivity(id);
		a.setEnpCode("E01");
		a.setActivityname("contest" + id);
		a.setActivityState(2);
		a.setRedPkgType(redPkgType);
		a.setRedPkgPraiseGate(1);
		a.setRedPkgQuotaTotal(100);
		a.setShareRedQuotaPerDay(100);
		a.setRedShootRate(1.0);
		a.setRedMaxTryTimes(3);
		a.setRedpkgProjCode("P1");
		return a;
	}

	static MtactVerifyOption option(int id, boolean correct) {
		MtactVerifyOption o = new MtactVerifyOption();
		o.setMtactVerifyTopicId(1);
		o.setMtactVerifyOptionId(id);
		o.setIsCorrectFlag(correct);
		return o;
	}

	/** The helper (who runs the admin commands' tasks) and the virtual members that fake likes are given to. */
	static BnMember member(int id, String openid) {
		BnMember m = new BnMember(id);
		m.setOriginOpenid(openid);
		m.setWxNickname(openid);
		m.setHeadImgUrl("http://127.0.0.1/head/" + id);
		m.setEnpCode("E01");
		return m;
	}

	static List<?> query(String hql) {
		Ret r = new Ret();
		List<?> list = db.hqlQuery(hql, null, -1, r);
		assertTrue(r.toString(), r.isRetSuccess());
		return list;
	}

	/** A new member, registered by scanning the studio's QR code as the WeChat gateway reports it. */
	static BnMember register(String openid) {
		Ret r = new Ret();
		assertEquals("E01", api.onQrcScan(openid, "101", "subscribe", r).getEnpCode());
		BnMember m = api.getBnMember(openid, r);
		assertTrue(r.toString(), r.isRetSuccess());
		return m;
	}

	static BnCardWorksTemplate works(BnMember author, int visib) {
		Ret r = new Ret();
		BnCardWorksTemplate t = new BnCardWorksTemplate(api.getNextSerial_int(QinbiConst.QinbiSerialType.BnCardWorksTemplate, r));
		assertTrue(r.toString(), r.isRetSuccess());
		t.setMemberId(author.getMemberId());
		t.setUserOpenid(author.getOriginOpenid());
		t.setWorksTempImage("file:/img/aw_" + t.getWorksTemplateSerl());
		t.setWorksTempUrl("file:/img/at_" + t.getWorksTemplateSerl());
		t.setWorksVisib(visib);
		return t;
	}

	@Test
	public void a_squaresPageTheNewestPublicWorksAndStepThroughThem() throws Exception {
		BnMember m = register("oSquare01");
		Ret r = new Ret();
		int[] ids = new int[21];
		for (int i = 0; i < ids.length; i++) {
			BnCardWorksTemplate t = works(m, 0);
			t.setPraiseCount(i == 3 ? 5 : 0);
			assertTrue(api.saveTemplate(t, new boolean[1]).isRetSuccess());
			ids[i] = t.getWorksTemplateSerl();
		}
		Object[] page1 = null;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			page1 = api.getMtmxWorks(m.getMemberId(), QinbiConst.QinbiSquareWorksOrderType.ByNew, 0, 1, 1, false, r);
			if (((List<?>) page1[0]).size() == 20) break;
		}
		assertEquals(ids[20], serial(page1, 0));
		assertEquals(ids[1], serial(page1, 19));
		assertEquals(true, page1[1]);
		Object[] page2 = api.getMtmxWorks(m.getMemberId(), QinbiConst.QinbiSquareWorksOrderType.ByNew, 0, 1, 2, false, r);
		assertEquals(1, ((List<?>) page2[0]).size());
		assertEquals(ids[0], serial(page2, 0));
		assertEquals(false, page2[1]);
		assertEquals(21, ((List<?>) api.getMtmxWorks(m.getMemberId(), QinbiConst.QinbiSquareWorksOrderType.ByNew, 0, 1, 2, true, r)[0]).size());
		assertEquals(ids[3], serial(api.getMtmxWorks(m.getMemberId(), QinbiConst.QinbiSquareWorksOrderType.ByPriority, 0, 1, 1, false, r), 0));

		assertEquals(ids[19], api.getMtmxNextWorks(m.getMemberId(), ids[20], QinbiConst.QinbiSquareWorksOrderType.ByNew, r).getWorksTemplateSerl());
		assertEquals(ids[20], api.getMtmxPreviousWorks(m.getMemberId(), ids[19], QinbiConst.QinbiSquareWorksOrderType.ByNew, r).getWorksTemplateSerl());
		assertNull(api.getMtmxPreviousWorks(m.getMemberId(), ids[20], QinbiConst.QinbiSquareWorksOrderType.ByNew, r));
		assertEquals(21, api.getMtmxWorksCount(m.getMemberId(), QinbiConst.QinbiSquareWorksOrderType.MyWorks, r));
		assertEquals(1, api.incWorksReadCount(ids[0], m.getMemberId(), r));
	}

	static int serial(Object[] page, int i) {
		return ((BnCardWorksTemplateX) ((List<?>) page[0]).get(i)).getWorksTemplateSerl();
	}

	@Test
	public void b_membersRegisterByQrCodeAndKeepTheirProperties() throws Exception {
		BnMember m = register("oMember01");
		assertEquals(12, m.getTemplateQuota()); // the free quota and the studio's gift
		assertEquals(m.getMemberId(), api.getBnMember(m.getMemberId(), new Ret()).getMemberId());
		assertTrue(api.saveBnMemberProperty("oMember01", "memberPhone", "13900000001").isRetSuccess());
		Ret r = new Ret();
		assertEquals("13900000001", api.getBnMemberProperty("oMember01", "memberPhone", r));
		assertFalse(api.isUserForbidden("oMember01"));

		Ret bad = new Ret();
		assertNull(api.onQrcScan("oMember02", "999", "subscribe", bad));
		assertEquals("enp null", bad.getInfoString());
		assertNull(api.getBnMember("oMember02", bad));
	}

	@Test
	public void c_worksAreSavedWithTheirFilesReadReleasedAndDeleted() throws Exception {
		BnMember m = register("oAuthor01");
		BnCardWorksTemplate t = works(m, 1);
		boolean[] redtip = new boolean[1];
		Ret r = api.saveTemplate(t, "{\"track\":1}", "{\"material\":2}", redtip);
		assertTrue(r.toString(), r.isRetSuccess());
		Ret r2 = new Ret();
		Object[] read = api.getTemplatePoTrack(t.getWorksTemplateSerl(), 0, r2);
		assertTrue(r2.toString(), r2.isRetSuccess());
		assertEquals("{\"track\":1}\n", read[1]);
		assertEquals("{\"material\":2}\n", read[2]);

		t.setStyleId(71);
		t.setColoredAreaCount(5);
		assertEquals("亲，你还没有完成作品。请认真些哦，艺术达人不可以偷懒的哈", api.canWorksRelease(t).getInfoString()); // 6 of the draft's 10 areas
		t.setColoredAreaCount(6);
		assertTrue(api.canWorksRelease(t).isRetSuccess());
		assertTrue(api.saveTemplateProperty(t.getWorksTemplateSerl(), "worksVisib", 0).isRetSuccess());
		assertEquals(0, api.getTemplateProperty(t.getWorksTemplateSerl(), "worksVisib", r2));
		String visib = "select t.worksVisib from " + BnCardWorksTemplate.class.getName() + " t where t.worksTemplateSerl=" + t.getWorksTemplateSerl();
		for (long end = System.currentTimeMillis() + 5000; !query(visib).toString().equals("[0]") && System.currentTimeMillis() < end;)
			Thread.sleep(100);
		assertEquals("[0]", query(visib).toString()); // released: saved to the store by the works daemon

		assertTrue(api.deleteTemplate(t.getWorksTemplateSerl(), m.getMemberId(), "oAuthor01").isRetSuccess());
		assertNull(api.getTemplatePo(t.getWorksTemplateSerl(), r2));
		assertFalse(new File(work, t.getOsPath()).exists());
	}

	@Test
	public void d_draftsThemesAndSpecialSubjectsOfTheMembersStudio() throws Exception {
		BnMember m = register("oDrafts01");
		Ret r = new Ret();
		assertEquals("[7]", api.getMyThemeIdList(m.getMemberId(), r).toString());
		assertEquals("春天", api.getMyThemeList(m.getMemberId(), r).get(0).getThemeName());
		List<MeituDraftManageX> drafts = api.getDraftList(7, r);
		assertEquals(1, drafts.size()); // the draft in state 1 is left out
		assertEquals(71, drafts.get(0).getPojo().getStyleId());
		AtomicBoolean more = new AtomicBoolean(true);
		assertEquals(1, api.getDraftList2(7, 1, 1, false, r, more).size());
		assertFalse(more.get());
		assertEquals(6, api.getDraftManageX(71, r).getMinColoredCount_toReleaseWorks());

		assertEquals("S1", api.getMySpecSubjList(m.getMemberId(), "oDrafts01", r).get(0).getSpecSubjCode());
		assertEquals("S1a", api.getSpecSubjChildren("S1", r).get(0).getSpecSubjCode());
		assertEquals(71, api.getDraftList_bySpecSubj("S1a", 1, 1, false, r, more).get(0).getPojo().getStyleId());
		assertNull(api.getMySpecSubjList(m.getMemberId(), "oSomeoneElse", r));
		assertEquals("被拒绝", r.getInfoString());
	}

	@Test
	public void e_likesAreCountedOnceAndTheLikeQuizChecksTheChosenOptions() throws Exception {
		BnMember author = register("oLiked01"), fan = register("oLiker01");
		BnCardWorksTemplate t = works(author, 0);
		assertTrue(api.saveTemplate(t, "{}", "", new boolean[1]).isRetSuccess());
		Ret r = new Ret();
		Object[] liked = api.appraiseWorks2(t.getWorksTemplateSerl(), fan.getMemberId(), "oLiker01", "127.0.0.1", r);
		assertTrue(r.toString(), r.isRetSuccess());
		assertEquals(true, liked[0]);
		api.appraiseWorks2(t.getWorksTemplateSerl(), fan.getMemberId(), "oLiker01", "127.0.0.1", r);
		assertEquals("不可重复点赞", r.getInfoString());
		assertTrue(api.isUserAppraised(t.getWorksTemplateSerl(), "oLiker01", r));
		assertEquals(fan.getMemberId(), api.getAppraiseMembers_byWorks(t.getWorksTemplateSerl(), r)[0][0]);
		assertEquals(1, api.getNewAppriseCount(author.getMemberId(), 0, 0, r));
		assertEquals(1, api.getTemplatePo(t.getWorksTemplateSerl(), r).getPraiseCount());
		assertTrue(api.unappraiseWorks(t.getWorksTemplateSerl(), "oLiker01").isRetSuccess());
		assertFalse(api.isUserAppraised(t.getWorksTemplateSerl(), "oLiker01", r));
		assertEquals(0, api.getTemplatePo(t.getWorksTemplateSerl(), r).getPraiseCount());

		assertEquals(1, api.praiseTemplate(t.getWorksTemplateSerl(), "oLiker01", r));
		assertEquals(1, api.getTemplatePraiseCount(t.getWorksTemplateSerl(), r));

		assertEquals(1, api.getNextVerifyTopic(t.getWorksTemplateSerl(), fan.getMemberId(), r).getPojo().getMtactVerifyTopicId());
		assertTrue(api.commitVerifyOption(1, new int[] { 1 }).isRetSuccess());
		assertEquals("选择错误", api.commitVerifyOption(1, new int[] { 1, 2 }).getInfoString());
		assertEquals("选择错误", api.commitVerifyOption(1, new int[0]).getInfoString());
	}

	@Test
	public void f_commentsAndTheAdminCommandsWhoseTasksFakeLikesAndCloneTheWorks() throws Exception {
		BnMember author = register("oCommented01"), fan = register("oCommenter01"), admin = register("oAdmin01");
		BnCardWorksTemplate t = works(author, 0);
		assertTrue(api.saveTemplate(t, new boolean[1]).isRetSuccess());
		Ret r = new Ret();
		QinbiComment c = comment(t, fan, "好看");
		assertTrue(api.saveMtmxMarks(c).isRetSuccess());
		assertEquals(1, api.getNewMarksCount(author.getMemberId(), 0, 0, r));
		assertEquals("好看", api.getNewMarksList(author.getMemberId(), 0, 0, r).get(0).getPojo().getContent());
		assertTrue(api.deleteMtmxMarks(c.getCommentId()).isRetSuccess());
		assertEquals(0, api.getNewMarksCount(author.getMemberId(), 0, 0, r));

		assertEquals("一般用户不能发送命令...", api.saveMtmxMarks(comment(t, fan, "[mtmxiu];cmd:offline")).getInfoString());
		assertTrue(api.saveBnMemberProperty("oAdmin01", "debugUserFlag", true).isRetSuccess());
		assertEquals("非法命令:nosuch", api.saveMtmxMarks(comment(t, admin, "[mtmxiu];cmd:nosuch")).getInfoString());
		assertTrue(api.saveMtmxMarks(comment(t, admin, "[mtmxiu];cmd:praisetask;count:2;timeLenMin:0")).isRetSuccess());
		assertTrue(api.saveMtmxMarks(comment(t, admin, "[mtmxiu];cmd:clonetask;delayMin:0;praiseCount:0")).isRetSuccess());
		List<?> clones = null;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			clones = query("select t.memberId from " + BnCardWorksTemplate.class.getName() + " t where t.origWorksId=" + t.getWorksTemplateSerl());
			if (!clones.isEmpty() && query("from " + MtmxTaskQueue.class.getName()).isEmpty()) break;
		}
		assertTrue(clones.toString(), clones.size() == 1 && virtual(clones.get(0)));
		Object[][] likers = api.getAppraiseMembers_byWorks(t.getWorksTemplateSerl(), r);
		assertTrue(likers.length >= 1);
		for (Object[] liker : likers) assertTrue(virtual(liker[0]));
		assertEquals(1, api.getTemplatePo(t.getWorksTemplateSerl(), r).getWorksVisib()); // the source is hidden behind its clone
	}

	static boolean virtual(Object memberId) {
		return (Integer) memberId >= 900 && (Integer) memberId < 903;
	}

	static QinbiComment comment(BnCardWorksTemplate t, BnMember by, String content) {
		Ret r = new Ret();
		QinbiComment c = new QinbiComment();
		c.setCommentId(api.getNextSerial_int(QinbiConst.QinbiSerialType.QinbiComment, r));
		c.setScrawlId(t.getWorksTemplateSerl());
		c.setUserId(t.getMemberId());
		c.setCommentUserId(by.getMemberId());
		c.setContent(content);
		return c;
	}

	@Test
	public void g_followsAndCollections() throws Exception {
		BnMember artist = register("oArtist01"), fan = register("oFan01");
		BnCardWorksTemplate t = works(artist, 0);
		assertTrue(api.saveTemplate(t, new boolean[1]).isRetSuccess());
		Ret r = new Ret();
		assertTrue(api.subscribeQinbi(fan.getMemberId(), artist.getMemberId()).isRetSuccess());
		assertTrue(api.isFansRelation(fan.getMemberId(), artist.getMemberId(), r));
		assertEquals("oArtist01", api.getMySubscribe(fan.getMemberId(), r).get(0).getMem().getOriginOpenid());
		assertEquals("oFan01", api.getMyFans(artist.getMemberId(), r).get(0).getMem().getOriginOpenid());
		assertTrue(api.unsubscribeQinbi(fan.getMemberId(), artist.getMemberId()).isRetSuccess());
		assertFalse(api.isFansRelation(fan.getMemberId(), artist.getMemberId(), r));

		assertTrue(api.collectWorks(t.getWorksTemplateSerl(), fan.getMemberId()).isRetSuccess());
		assertFalse(api.collectWorks(t.getWorksTemplateSerl(), fan.getMemberId()).isRetSuccess());
		assertTrue(api.isUserCollected(t.getWorksTemplateSerl(), fan.getMemberId(), r));
		assertEquals(t.getWorksTemplateSerl(), api.getMyCollectedWorks(fan.getMemberId(), r)[0]);
		assertEquals(fan.getMemberId(), api.getCollectMembers_byWorks(t.getWorksTemplateSerl(), r)[0]);
		assertTrue(api.uncollectWorks(t.getWorksTemplateSerl(), fan.getMemberId()).isRetSuccess());
		assertEquals(0, api.getMyCollectedWorks(fan.getMemberId(), r).length);
		assertFalse(api.uncollectWorks(t.getWorksTemplateSerl(), fan.getMemberId()).isRetSuccess());
	}

	@Test
	public void h_membersJoinStudiosAndContestsAndTheContestsPrizesArePaidOnce() throws Exception {
		BnMember m = register("oPlayer01");
		Ret r = new Ret();
		assertEquals("欢迎参赛", api.onQrcScan_act("oPlayer01", 5, r).split(" : ")[0]);
		assertEquals("首次扫描，有关注奖", r.getInfoString());
		api.onQrcScan_act("oPlayer01", 5, r);
		assertEquals("重复扫描", r.getInfoString());
		assertEquals(1, query("from " + MtAttensionPrizeOrder.class.getName() + " t where t.memberId=" + m.getMemberId()).size());
		assertEquals(5, api.getBnMember("oPlayer01", r).getBusiActId());
		assertEquals(5, api.getUserActInfo(m.getMemberId(), "oPlayer01", r).getActId());
		assertEquals("contest5", api.getBnEnpActivity(5, r).getActivityname());
		assertEquals(2, api.getEnpActList_byState(new int[] { 2 }, r).size());

		api.onQrcScan_enp("oPlayer01", "E02", r);
		assertEquals("谢谢您的关注！", r.getInfoString());
		assertEquals("E02", api.getBnMember("oPlayer01", r).getEnpCode());
		assertTrue(api.saveBnMemberProperty("oPlayer01", "enpLockState", 1).isRetSuccess());
		assertNull(api.onQrcScan_enp("oPlayer01", "E01", r));
		assertTrue(r.getInfoString(), r.getInfoString().contains("<E02>"));

		assertEquals("yyyymmdd(2024)格式不合法", api.prepareEnpActPrizeList(5, "2024").getInfoString());
		assertTrue(api.prepareEnpActPrizeList(5, "20240101").isRetSuccess());
		assertEquals("[900]", query("select t.memberId from " + BnEnpActResultList.class.getName() + " t").toString()); // one first prize
		assertTrue(api.confirmEnpActPrizeList(5, "staff01", "").isRetSuccess());
		assertEquals("活动状态：3, 不可以更改奖励清单数据。", api.prepareEnpActPrizeList(5, "20240101").getInfoString());
		assertTrue(api.payEnpActPrize(5, 900, "cash", "staff01", "员工", "oStaff", "", "前台", "").isRetSuccess());
		assertTrue(api.payEnpActPrize(5, 900, "cash", "staff01", "员工", "oStaff", "", "前台", "").getInfoString().startsWith("用户(900)已经领奖"));
		assertEquals("用户未中奖：901", api.payEnpActPrize(5, 901, "cash", "staff01", "员工", "oStaff", "", "前台", "").getInfoString());
	}

	/** A member who follows the account, has joined the contest and owns a public works with one like. */
	static BnCardWorksTemplate likedContestWorks(String openid, int contest) {
		BnMember m = register(openid);
		Ret r = new Ret();
		assertTrue(api.saveBnMemberProperty(openid, "isAttentionFlag", true).isRetSuccess());
		api.onQrcScan_act(openid, contest, r);
		assertTrue(r.toString(), r.isRetSuccess());
		BnCardWorksTemplate t = works(api.getBnMember(openid, r), 0);
		assertTrue(api.saveTemplate(t, new boolean[1]).isRetSuccess());
		assertEquals(contest, api.getTemplatePo(t.getWorksTemplateSerl(), r).getActivityid());
		api.appraiseWorks2(t.getWorksTemplateSerl(), 900, "oVirtual900", "", r);
		assertTrue(r.toString(), r.isRetSuccess());
		return t;
	}

	@Test
	public void i_redPacketsOfAWorksAndSharedPacketsGrabbedByOthers() throws Exception {
		BnCardWorksTemplate t = likedContestWorks("oRed01", 5);
		Ret r = new Ret();
		MtmxRedPackage pkg = api.requestUserRedPkg(t.getMemberId(), QinbiConst.QinbiRedPkgReason.RedPkg_byWorks, new Object[] { t.getWorksTemplateSerl() }, r);
		assertTrue(r.toString(), pkg.getMoney() >= 1.0 && pkg.getMoney() < 2.0);
		assertEquals(pkg.getRedPkgSerial(), api.requestUserRedPkg(t.getMemberId(), QinbiConst.QinbiRedPkgReason.RedPkg_byWorks,
				new Object[] { t.getWorksTemplateSerl() }, r).getRedPkgSerial()); // the same packet until it is opened
		assertTrue(api.confirmRedPkg(pkg.getRedPkgSerial()).isRetSuccess());
		assertEquals(pkg.getMoney(), api.getUserBalance(t.getMemberId(), r).getFinBalance(), 0.001);
		assertEquals("拆红包状态异常:PayOK", api.confirmRedPkg(pkg.getRedPkgSerial()).getInfoString());
		assertNull(api.requestUserRedPkg(t.getMemberId(), QinbiConst.QinbiRedPkgReason.RedPkg_byWorks, new Object[] { t.getWorksTemplateSerl() }, r));

		BnCardWorksTemplate shared = likedContestWorks("oSharer01", 6);
		MtmxShareRedpkgReg reg = api.requestShareRedPkg(shared.getMemberId(), "oSharer01", QinbiConst.QinbiRedPkgReason.Share_byWorks,
				new Object[] { shared.getWorksTemplateSerl() }, r);
		assertTrue(r.toString(), r.isRetSuccess());
		assertEquals(2, reg.getRedpkgCount());
		int[] grabbers = new int[3];
		for (int i = 0; i < 3; i++) {
			BnMember g = register("oGrabber0" + i);
			assertTrue(api.saveBnMemberProperty("oGrabber0" + i, "isAttentionFlag", true).isRetSuccess());
			grabbers[i] = g.getMemberId();
			AtomicLong mine = new AtomicLong(-1);
			assertTrue(api.canGrabShareRedPkg(g.getMemberId(), "oGrabber0" + i, reg.getMtmxShareRedpkgId(), mine).isRetSuccess() || i == 2);
			MtmxRedPackage got = api.grabRedpkg_fromShare(g.getMemberId(), "oGrabber0" + i, reg.getMtmxShareRedpkgId(), "oSharer01", r);
			if (i < 2) {
				assertEquals(g.getMemberId(), got.getMemId());
				assertTrue(api.confirmRedPkg(got.getRedPkgSerial()).isRetSuccess());
			} else {
				assertEquals("手慢了，红包抢完了", r.getInfoString());
			}
		}
		assertEquals("错误的作者参数", api.grabRedpkg_fromShare(grabbers[2], "oGrabber02", reg.getMtmxShareRedpkgId(), "oRed01", r) == null
				? r.getInfoString() : "");
		MtmxShareRedpkgReg done = api.getShareRedPkg(shared.getMemberId(), "oSharer01", reg.getMtmxShareRedpkgId(), r);
		assertEquals("ShareFinish", done.getShareRedpkgState());
		assertEquals(2, done.getPickedCount());
		assertEquals(reg.getTotalMoney(), api.getUserBalance(grabbers[0], r).getFinBalance() + api.getUserBalance(grabbers[1], r).getFinBalance(), 0.02);
	}

	@Test
	public void j_walletAddsMoneyPaysOutAtMostTheBalanceAndTakesRechargeCards() throws Exception {
		BnMember m = register("oWallet01");
		Ret r = new Ret();
		assertTrue(api.userAddMoney("oWallet01", 250, "test", "pay001").isRetSuccess());
		assertEquals(2.5, api.getUserBalance(m.getMemberId(), r).getFinBalance(), 0.001);
		assertEquals("关注示例画坊的用户才可以提现", fail(api.userPickCash(m.getMemberId(), 1.0, r), r));
		assertTrue(api.saveBnMemberProperty("oWallet01", "isAttentionFlag", true).isRetSuccess());
		assertEquals("钱包金额不足", fail(api.userPickCash(m.getMemberId(), 3.0, r), r));
		assertEquals("提现金额太小", fail(api.userPickCash(m.getMemberId(), 0.5, r), r));
		MtpMemFinDetail cash1 = api.userPickCash(m.getMemberId(), 1.0, r), cash2 = api.userPickCash(m.getMemberId(), 1.0, r);
		assertEquals(0.5, api.getUserBalance(m.getMemberId(), r).getFinBalance(), 0.001);
		assertTrue(api.confirmMemFinDetail(cash1.getMtpMemFinSerial()).isRetSuccess());
		assertTrue(api.rollbackMemFinDetail(cash2.getMtpMemFinSerial()).isRetSuccess());
		assertEquals(1.5, api.getUserBalance(m.getMemberId(), r).getFinBalance(), 0.001);
		List<MtpMemFinDetail> details = api.getUserFinDetail(m.getMemberId(), null, null, r);
		assertEquals(2, details.size()); // the money added and the confirmed cash-out
		assertEquals(cash1.getMtpMemFinSerial(), details.get(0).getMtpMemFinSerial());

		String stored = "select t.memberId from " + BnMember.class.getName() + " t where t.memberId=" + m.getMemberId();
		for (long end = System.currentTimeMillis() + 5000; query(stored).isEmpty() && System.currentTimeMillis() < end;)
			Thread.sleep(100); // the card is booked together with the member's row, which the member daemon writes
		Ret card = api.rechgUser("oWallet01", "CARD-0001");
		assertTrue(card.toString(), card.isRetSuccess());
		assertEquals(17, card.getRetObject()); // 12 + the card's 5 works
		assertEquals("card state err:2", api.rechgUser("oWallet01", "CARD-0001").getInfoString());
		assertEquals("card null", api.rechgUser("oWallet01", "CARD-9999").getInfoString());

		assertTrue(api.saveBnMemberProperty("oWallet01", "forbiddenFlag", true).isRetSuccess());
		assertTrue(api.isUserForbidden("oWallet01"));
		assertEquals("黑名单用户", fail(api.userPickCash(m.getMemberId(), 1.0, r), r));
	}

	static String fail(Object result, Ret r) {
		assertNull(result);
		return r.getInfoString();
	}

	@Test
	public void k_shopOrdersArePaidFromTheWalletOrAborted() throws Exception {
		BnMember m = register("oBuyer01");
		Ret r = new Ret();
		assertTrue(api.userAddMoney("oBuyer01", 1000, "test", "pay002").isRetSuccess());
		MtpProductOrder cheap = order(m, 3.0), dear = order(m, 20.0), unpriced = order(m, 0);
		MtpProductOrderX x = new MtpProductOrderX(cheap);
		MtpOrderPlugImgList img = new MtpOrderPlugImgList();
		img.setMtdPorderSerial(cheap.getMtdPorderSerial());
		img.setImgPlugPosCode("front");
		img.setImgUrl("http://127.0.0.1/img/front");
		x.putPlugImage(img);
		for (MtpProductOrderX o : new MtpProductOrderX[] { x, new MtpProductOrderX(dear), new MtpProductOrderX(unpriced) })
			assertTrue(api.saveMtmxProductOrder(o).isRetSuccess());
		assertEquals("http://127.0.0.1/img/front",
				api.getMtmxProductOrder(cheap.getMtdPorderSerial(), true, r).getPlugImages().get("front").getImgUrl());

		assertTrue(api.payProductOrder(cheap.getMtdPorderSerial()).isRetSuccess());
		assertEquals(7.0, api.getUserBalance(m.getMemberId(), r).getFinBalance(), 0.001);
		assertEquals("错误的状态：Payok", api.payProductOrder(cheap.getMtdPorderSerial()).getInfoString());
		assertEquals("订单付款失败：账户余额不足", api.payProductOrder(dear.getMtdPorderSerial()).getInfoString());
		assertEquals("订单尚未生成价格，不可以支付", api.payProductOrder(unpriced.getMtdPorderSerial()).getInfoString());
		assertTrue(api.abortProductOrder(dear.getMtdPorderSerial()).isRetSuccess());
		assertEquals("错误的状态：Abort", api.abortProductOrder(dear.getMtdPorderSerial()).getInfoString());
		List<MtpProductOrderX> paid = api.getMyProductOrdersByState(m.getMemberId(), new QinbiConst.MtmxOrderState[] { QinbiConst.MtmxOrderState.Payok }, false, r);
		assertEquals(1, paid.size());
		assertEquals(cheap.getMtdPorderSerial(), paid.get(0).getMtdPorderSerial());
	}

	static MtpProductOrder order(BnMember m, double total) {
		Ret r = new Ret();
		MtpProductOrder o = new MtpProductOrder();
		o.setMtdPorderSerial(api.getNextSerial_long(QinbiConst.QinbiSerialType.MtpProductOrder, r));
		o.setMemberId(m.getMemberId());
		o.setCount(1);
		o.setTotal(total);
		o.setOrderState("Ready");
		return o;
	}

	@Test
	public void l_shareTextsAndQrCodeParsers() throws Exception {
		BnMember m = register("oShare01");
		Ret r = new Ret();
		String[] byDefault = api.getMtmxUserShareInfoText(m.getMemberId(), 71, r); // from the draft when the member has saved none
		assertEquals("花", byDefault[0]);
		assertTrue(byDefault[1], byDefault[1].endsWith("与您分享\n用色彩点亮世界【米涂米秀】"));
		MtmxUserShareInfo info = new MtmxUserShareInfo();
		info.setMemberId(m.getMemberId());
		info.setStyleId(71);
		info.setShareTitle("我的春天");
		info.setShareDesc("来看看");
		assertTrue(api.saveMtmxUserShareInfo(info).isRetSuccess());
		assertEquals("[我的春天, 来看看]", Arrays.toString(api.getMtmxUserShareInfoText(m.getMemberId(), 71, r)));
		assertEquals("我的春天", api.getMtmxUserShareInfoBean(m.getMemberId(), 71, r).getShareTitle());

		int p = api.getNextQrcId('p', r), t = api.getNextQrcId('t', r);
		assertTrue(p + " " + t, p >= 1 && p < 10000000 && t > 10000000);
		assertEquals(-2, api.getNextQrcId('x', r));
		QinbiQrcParser parser = new QinbiQrcParser();
		parser.setQrcTypePT("p");
		parser.setQrcCodeId(p);
		parser.setFuncLabel("studio E01");
		assertTrue(api.saveQrcParser(parser).isRetSuccess());
		assertEquals("studio E01", api.getQrcParser('p', p, r).getFuncLabel());
		assertNull(api.getQrcParser('t', p, r));
		assertTrue(api.deleteQrcParser('p', p).isRetSuccess());
		assertNull(api.getQrcParser('p', p, r));
	}

	@Test
	public void m_mediaFilesOnTheFileNodeAndInTheCloud() throws Exception {
		BnMember m = register("oMedia01");
		byte[] png = { 1, 2, 3 };
		StringBuffer wan = new StringBuffer(), lan = new StringBuffer();
		assertTrue(api.saveMediaFile("oMedia01", png, "png", wan, lan).isRetSuccess());
		assertTrue(wan.toString(), wan.toString().startsWith("http://127.0.0.1/wan/img/10/") && lan.toString().startsWith("http://127.0.0.1/lan/img/10/"));
		Ret r = new Ret();
		assertArrayEquals(png, api.readMediaFile("oMedia01", wan.toString(), r));
		assertTrue(api.deleteMediaFiles("oMedia01", wan.toString()).isRetSuccess());
		assertNull(api.readMediaFile("oMedia01", wan.toString(), r));

		StringBuffer cloud = new StringBuffer();
		assertTrue(api.saveMediaFileCloud("oMedia01", png, "cmt_1_20240101", cloud).isRetSuccess());
		File stored = Paths.get(new URI(cloud.toString())).toFile();
		assertArrayEquals(png, Files.readAllBytes(stored.toPath()));
		assertFalse(api.saveMediaFileCloud("oMedia01", new byte[] { 9 }, "cmt_1_20240101", new StringBuffer()).isRetSuccess());
		BnCardWorksTemplate t = works(m, 1);
		assertTrue(api.saveTemplate(t, new boolean[1]).isRetSuccess());
		QinbiComment c = comment(t, m, "看图");
		c.setCommentImagesUrl(cloud.toString());
		assertTrue(api.saveMtmxMarks(c).isRetSuccess());
		assertTrue(api.deleteMtmxMarks(c.getCommentId()).isRetSuccess()); // a comment's images go with it
		assertFalse(stored.exists());
		assertFalse(api.deleteMediaFileCloud("cmt_1_20240101").isRetSuccess());
	}

	@Test
	public void n_aFileNodeThatIsDownLeavesTheOtherNodesServing() throws Exception {
		QinbiFileNodeReg down = new QinbiFileNodeReg();
		down.setFileNodeId(2);
		down.setLanRmi("//127.0.0.1:1099/qbfile2");
		save(down);
		QinbiClientApi fresh = new QinbiClientApi();
		assertTrue(fresh.connectServer().isRetSuccess());
		assertTrue(fresh.saveMediaFile("oMedia02", new byte[] { 1 }, "png", new StringBuffer(), new StringBuffer()).isRetSuccess());
	}
}
