package com.dormelio.service.qinbi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.QinbiFileNodeReg;
import com.dormelio.api.remote.SRDU;
import com.dormelio.service.qinbi.api.local.QinbiFileClientApi;
import com.dormelio.service.qinbi.api.remote.I_QinbiFileService;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The qbfile service as the README starts it, with the engine stand-in as its base, called through
 * QinbiFileClientApi as the qinbi agent's client does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QinbiFileServiceTest {
	static final String OPENID = "oUser_0001abcd";
	static File work;
	static Process bwe, qbfile;
	static I_QinbiFileService api;

	@BeforeClass
	public static void startService() throws Exception {
		work = Files.createTempDirectory("qbfile").toFile();
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		qbfile = Programs.start(work, "qbfile", "com.dormelio.service.qinbi.QinbiFileService");
		Programs.waitBound("qbfile", 30);
		QinbiFileClientApi client = new QinbiFileClientApi();
		assertTrue(client.reconnectServer().isRetSuccess());
		api = client.qbfileApi;
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(qbfile, bwe);
	}

	@Test
	public void a_templateFilesAndPraisesAreSavedReadAndRemovedTogether() throws Exception {
		BnCardWorksTemplate t = new BnCardWorksTemplate();
		t.setWorksTemplateSerl(12);
		t.setUserOpenid(OPENID);
		t.setOsPath(Qinbitools.getFilePath(OPENID));
		String track = Qinbitools.getTrackFilename(t), praise = Qinbitools.getPraiseFilename(t);
		assertTrue(api.saveTemplate(t, "{\"track\":1}", "{\"material\":2}").isRetSuccess());
		assertEquals("{\"track\":1}\n", api.getFileText(track).getRetObject());
		assertArrayEquals(new String[] { "{\"track\":1}\n", "{\"material\":2}\n" },
				(String[]) api.getFilesText(track, Qinbitools.getMaterialFilename(t)).getRetObject());
		// Chinese text is written in GBK and read back unchanged, whatever the host's charset
		assertTrue(api.saveTemplate(t, "{\"色\":1}", "{\"花\":2}").isRetSuccess());
		assertEquals("{\"色\":1}\n", api.getFileText(track).getRetObject());
		assertArrayEquals(new String[] { "{\"色\":1}\n", "{\"花\":2}\n" },
				(String[]) api.getFilesText(track, Qinbitools.getMaterialFilename(t)).getRetObject());

		assertEquals(0, api.getTemplatePraiseCount(praise).getRetObject());
		assertEquals(1, api.praiseTemplate(praise, "mac1").getRetObject());
		assertEquals(2, api.praiseTemplate(praise, "mac2").getRetObject());
		assertEquals(1, api.unpraiseTemplate(praise, "mac1").getRetObject());
		assertFalse(api.isTemplatePraisedByMe(praise, "mac1"));
		assertTrue(api.isTemplatePraisedByMe(praise, "mac2"));
		assertEquals(1, api.getTemplatePraiseCount(praise).getRetObject());

		assertTrue(api.removeTemplateFiles(t).isRetSuccess());
		assertEquals("no file", api.getFileText(track).getInfoString());
		assertFalse(api.getFilesText(track, Qinbitools.getMaterialFilename(t)).isRetSuccess());
		assertEquals(0, api.getTemplatePraiseCount(praise).getRetObject());
		assertFalse(new File(work, t.getOsPath()).exists());
	}

	@Test
	public void b_mediaFilesAreSavedUnderTheNodesUrlsReadAndDeleted() throws Exception {
		QinbiFileNodeReg me = new QinbiFileNodeReg();
		me.setLanUrl("http://lan/qb");
		me.setWanUrl("http://wan/qb");
		api.setMyQinbiFileNodeReg(me);
		byte[] png = { 1, 2, 3 };
		String[] urls = (String[]) api.saveMediaFile(OPENID, png, "png").getRetObject();
		assertTrue(urls[1], urls[1].matches("http://wan/qb/img/dc/[0-9a-f_]{36}\\.png"));
		assertTrue(urls[0].startsWith("http://lan/qb/img/dc/"));
		assertArrayEquals(png, (byte[]) api.readMediaFile(OPENID, urls[1]).getRetObject());

		String[] named = (String[]) api.saveMediaFileFN(OPENID, new byte[] { 9 }, "head.jpg").getRetObject();
		assertEquals("http://wan/qb/img/dc/head.jpg", named[1]);
		assertArrayEquals(new byte[] { 9 }, (byte[]) api.readMediaFile(OPENID, "head.jpg").getRetObject());
		assertEquals("invalid file name: ../../x.jpg", api.saveMediaFileFN(OPENID, png, "../../x.jpg").getInfoString());

		assertTrue(api.deleteMediaFiles(OPENID, urls[1], "", named[1]).isRetSuccess());
		assertFalse(api.readMediaFile(OPENID, urls[1]).isRetSuccess());
		assertFalse(api.readMediaFile(OPENID, named[1]).isRetSuccess());
	}
}
