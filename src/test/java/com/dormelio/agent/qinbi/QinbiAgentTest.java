package com.dormelio.agent.qinbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.qinbi.api.QinbiClientApi;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraisePrepare;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnEnpActPrizeLevel;
import com.dormelio.agent.qinbi.beans.po.BnEnpActStat;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.QinbiGlobalSetting;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The qinbi agent as the README starts it, with the engine and WeChat gateway stand-ins, on an empty database.
 * Rows are written to and read from the agent's store (data/qinbi in its working folder) through the persistence engine.
 */
public class QinbiAgentTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static File work;
	static Process bwe, wx, agent;
	static WfSessionManager db;

	@BeforeClass
	public static void startAgent() throws Exception {
		work = Files.createTempDirectory("qinbi").toFile();
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		wx = Programs.start(work, "wx", "com.dormelio.stubs.weixin.WxApiStub", "gh_mtmx");
		Programs.waitBound("bcawx-web", 30);
		agent = Programs.start(work, "agent", "com.dormelio.agent.qinbi.QinbiAgent");
		Programs.waitBound("qinbi", 60);
		StringBuffer err = new StringBuffer();
		Properties p = WfSessionManager.loadHibernateArgs("qinbi", new File(work, "config/qinbi-hibernate.properties").getPath(), err);
		p.setProperty("hibernate.connection.url", "jdbc:h2:" + new File(work, "data/qinbi").getAbsolutePath() + ";MODE=Oracle;AUTO_SERVER=TRUE");
		db = WfSessionManager.getWfSessionManager(work.getName()); // an alias of its own: the agent's store in this test's folder
		assertTrue(err.toString(), db.checkPoClassLoaded(new String[]{BnEnpActivity.class.getName(), BnEnpActPrizeLevel.class.getName(),
				BnCardWorksTemplate.class.getName(), BnMember.class.getName(), BnEnpActStat.class.getName(),
				BnCardAppraisePrepare.class.getName(), QinbiGlobalSetting.class.getName()}, err) && db.openSessionFactory(p, err));
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(agent, wx, bwe);
	}

	static void save(Object... pos) {
		PoUpdateQueue q = new PoUpdateQueue();
		for (Object po : pos) q.add(PoUpdateAction.Save, po);
		Ret r = new Ret();
		db.updatePojos(q, r);
		assertTrue(r.toString(), r.isRetSuccess());
	}

	static List<?> query(String hql) {
		Ret r = new Ret();
		List<?> list = db.hqlQuery(hql, null, -1, r);
		assertTrue(r.toString(), r.isRetSuccess());
		return list;
	}

	static String runFlow(String name, String... args) throws Exception {
		Programs.Result r = Programs.run(work, name, 90, RUNFLOW, args);
		assertEquals(r.output, 0, r.exitCode);
		return r.output;
	}

	static BnMember member(int id, String nickname, int verifyTries) {
		BnMember m = new BnMember(id);
		m.setOriginOpenid("o" + id);
		m.setWxNickname(nickname);
		m.setTodayVerifyTryTimes(verifyTries);
		return m;
	}

	static BnCardWorksTemplate works(int id, int memberId, int praise, int reads) {
		BnCardWorksTemplate w = new BnCardWorksTemplate(id);
		w.setMemberId(memberId);
		w.setActivityid(1);
		w.setPraiseCount(praise);
		w.setReadTimes(reads);
		return w;
	}

	static BnEnpActPrizeLevel prizeLevel(int order, int users, String scoreType) {
		BnEnpActPrizeLevel l = new BnEnpActPrizeLevel(1, order);
		l.setUsersToPrize(users);
		l.setScoreType(scoreType);
		return l;
	}

	@Test
	public void commandsAnswerThroughRunCommand() throws Exception {
		QinbiClientApi api = new QinbiClientApi();
		assertTrue(api.connectServer().isRetSuccess());
		SRDU help = api.rapi.runCommand(new String[]{"help"});
		assertTrue(help.isRetSuccess());
		assertTrue((String) help.getRetObject(), ((String) help.getRetObject()).contains("reloadGlobal  --  从数据库装载全局变量"));

		// the global settings were written on the empty database at start; a changed row is read back
		assertEquals(1, db.hqlUpdate("update " + QinbiGlobalSetting.class.getName() + " t set t.varValue='9'"
				+ " where t.varName='Qinbi.quotaWarningGate'", null, new Ret()));
		SRDU reload = api.rapi.runCommand(new String[]{"reloadGlobal"});
		assertTrue(reload.toString(), reload.isRetSuccess() && reload.getRetObject().toString().contains("quotaWarningGate=9"));

		assertTrue(api.rapi.runCommand(new String[]{"clearbuf"}).getRetObject().toString().startsWith("cleared:"));
		SRDU none = api.rapi.runCommand(new String[]{"nosuch"});
		assertFalse(none.isRetSuccess());
		assertEquals("no cmd impl:nosuch", none.getInfo().toString());
	}

	@Test
	public void dayStatRanksEachAuthorOnceByThePrizeLevels() throws Exception {
		BnEnpActivity act = new BnEnpActivity(1);
		act.setActivityState(2);
		act.setStatIntervalType("day");
		BnEnpActStat old = new BnEnpActStat(9, 1, "20231231");
		// A's best works (by praise) has the most praise and the most reads: it takes level 1, and its slot on level 2
		// (by reads) is used up without a second prize; C follows by reads, B gets nothing
		save(act, member(21, "A", 0), member(22, "B", 0), member(23, "C", 0), works(101, 21, 10, 100), works(102, 21, 5, 500),
				works(103, 22, 7, 50), works(104, 23, 3, 60), prizeLevel(1, 1, "p"), prizeLevel(2, 2, "r"), old);

		String out = runFlow("daystat", new File("flows/qinbi-daystat.xml").getAbsolutePath(), "yyyymmdd=20240101");
		assertTrue(out, out.contains("runRet=success, runInfo=activities:1"));
		List<?> stats = query("from com.dormelio.agent.qinbi.beans.po.BnEnpActStat t order by t.scoreOrder");
		assertEquals(stats.toString(), 2, stats.size());
		BnEnpActStat first = (BnEnpActStat) stats.get(0), second = (BnEnpActStat) stats.get(1);
		assertEquals("21 A 101 p 20240101", first.getMemberId() + " " + first.getMemberName() + " " + first.getBestWorkId() + " "
				+ first.getScoreType() + " " + first.getYyyymmdd());
		assertEquals("23 C 104 r 2", second.getMemberId() + " " + second.getMemberName() + " " + second.getBestWorkId() + " "
				+ second.getScoreType() + " " + second.getScoreOrder());

		// B's most read works (105) is not its most praised (103): the ranking by reads takes 105, ahead of C
		save(works(105, 22, 1, 400));
		runFlow("daystat-reads", new File("flows/qinbi-daystat.xml").getAbsolutePath(), "yyyymmdd=20240101");
		second = (BnEnpActStat) query("from com.dormelio.agent.qinbi.beans.po.BnEnpActStat t order by t.scoreOrder").get(1);
		assertEquals("22 B 105 r 2", second.getMemberId() + " " + second.getMemberName() + " " + second.getBestWorkId() + " "
				+ second.getScoreType() + " " + second.getScoreOrder());

		out = runFlow("daystat-bad", new File("flows/qinbi-daystat.xml").getAbsolutePath(), "yyyymmdd=2024");
		assertTrue(out, out.contains("runRet=failure, runInfo=yyyymmdd(2024)格式不合法"));
	}

	@Test
	public void dayTriggerResetsVerifyTriesAndDeletesOverduePrepares() throws Exception {
		BnCardAppraisePrepare overdue = new BnCardAppraisePrepare(201, 31);
		overdue.setDeadLine(new Timestamp(System.currentTimeMillis() - 3600000L));
		BnCardAppraisePrepare pending = new BnCardAppraisePrepare(202, 31);
		pending.setDeadLine(new Timestamp(System.currentTimeMillis() + 3600000L));
		save(member(31, "D", 3), overdue, pending);

		String out = runFlow("daytrigger", new File("flows/qinbi-daytrigger.xml").getAbsolutePath());
		assertTrue(out, out.contains("MtAct_DayActionTrigger_Impl on qinbi): runRet=success"));
		assertEquals("[0]", query("select t.todayVerifyTryTimes from com.dormelio.agent.qinbi.beans.po.BnMember t where t.memberId=31").toString());
		assertEquals("[202]", query("select t.templateId from com.dormelio.agent.qinbi.beans.po.BnCardAppraisePrepare t").toString());
	}
}
