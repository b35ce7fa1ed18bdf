package com.dormelio.service.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.shell.ftp.pojo.FtpFileScan;
import com.dormelio.agent.shell.logm.pojo.RmLogPickReport;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.db.HqlFieldValuePairList;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Wftool;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;

import org.hibernate.Hibernate;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The embedded persist engine as the agents use it: a store opened from its properties file (an H2 file
 * database in Oracle mode), PO classes mapped from their hbm.xml, handles from the embedded client.
 */
public class EmbededPersistTest {
	static final String ALIAS = "pstest";
	static final String SCAN = FtpFileScan.class.getName();
	static File props;
	static PersistClientApi api;
	static int handle;

	@BeforeClass
	public static void openStore() throws Exception {
		File dir = Files.createTempDirectory("pstest").toFile();
		props = new File(dir, "pstest-hibernate.properties");
		try (FileWriter w = new FileWriter(props)) {
			w.write("hibernate.connection.driver_class=org.h2.Driver\n"
					+ "hibernate.connection.url=jdbc:h2:" + dir.getAbsolutePath() + "/pstest;MODE=Oracle\n"
					+ "hibernate.connection.username=sa\nhibernate.connection.password=\n"
					+ "hibernate.dialect=org.hibernate.dialect.H2Dialect\nhibernate.hbm2ddl.auto=update\n");
		}
		assertTrue(Wftool.getPersistWorkSpace().openSessionManager(ALIAS, props.getPath()));
		api = Wftool.getEmbededPersistClientApi();
		Ret ret = new Ret();
		handle = api.getHandle(ALIAS, ret);
		assertTrue(ret.toString(), handle > 0);
		assertTrue(ret.toString(), api.checkPoClassLoaded(handle, new String[] { SCAN, RmLogPickReport.class.getName() }, ret));
	}

	static FtpFileScan scan(long serial, String name, long ageMs) {
		FtpFileScan f = new FtpFileScan();
		f.setFtpScanSerial(serial);
		f.setFileName(name);
		f.setScanTime(new Timestamp(System.currentTimeMillis() - ageMs));
		return f;
	}

	@Test
	public void savedPoIsReadBackThroughHqlAndJdbc() throws Exception {
		Ret ret = new Ret();
		api.updatePo(handle, PoUpdateAction.Save, scan(1, "a.txt", 0), ret);
		assertTrue(ret.toString(), ret.isRetSuccess());

		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, "a.txt");
		List<FtpFileScan> list = api.hqlQuery(handle, "from " + SCAN + " t where t.fileName=?", p, ret);
		assertEquals(ret.toString(), 1, list.size());
		assertEquals(1L, list.get(0).getFtpScanSerial());

		C3p0_onBca c3p0 = C3p0_onBca.getC3p0(ALIAS);
		c3p0.loadByHibernateArgs(PropertyTool.loadPropertiesFromFile(props.getPath(), ret));
		Connection c = c3p0.getConnection();
		try {
			ResultSet rs = c.createStatement().executeQuery("select FILE_NAME from FTP_FILE_SCAN where FTP_SCAN_SERIAL=1");
			assertTrue(rs.next());
			assertEquals("a.txt", rs.getString(1));
			// the plain-SQL table of the store's schema file
			c.createStatement().executeUpdate("insert into PS_PLAIN_LOG (LOG_ID, NOTE) values (1, 'x')");
			c.rollback();
		} finally {
			c.close();
		}
	}

	@Test
	public void oracleSysdateArithmeticRunsUnchanged() {
		Ret ret = new Ret();
		api.updatePo(handle, PoUpdateAction.Save, scan(2, "old.txt", 10_000), ret);
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.LONG, 2L);
		assertEquals(ret.toString(), 1, api.hqlUpdate(handle,
				"update " + SCAN + " t set t.fileSize=(sysdate-SCAN_TIME)*86400 where t.ftpScanSerial=?", p, ret));
		FtpFileScan f = (FtpFileScan) api.hqlQuery_uniqueResult(handle, "from " + SCAN + " t where t.ftpScanSerial=?", p, ret);
		assertTrue("seconds: " + f.getFileSize(), f.getFileSize() >= 9 && f.getFileSize() <= 12);
		assertEquals(1L, api.hqlQuery_uniqueResult(handle,
				"select count(*) from " + SCAN + " t where t.ftpScanSerial=? and t.scanTime<sysdate", p, ret));
	}

	@Test
	public void failingQueueRollsBackEveryItem() {
		Ret ret = new Ret();
		api.updatePo(handle, PoUpdateAction.Save, scan(10, "b", 0), ret);
		api.updatePoCollection(handle, PoUpdateAction.Save, List.of(scan(11, "b", 0), scan(10, "b", 0)), ret);
		assertFalse(ret.isRetSuccess());
		assertNull(api.hqlQuery_uniqueResult(handle, "from " + SCAN + " t where t.ftpScanSerial=11", ret));
	}

	@Test
	public void limitedQueryAndSerialGeneratorContinueFromStoredRows() {
		Ret ret = new Ret();
		for (long i = 20; i < 23; i++) {
			api.updatePo(handle, PoUpdateAction.Save, scan(i, "c", 0), ret);
		}
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, "c");
		List<?> limited = (List<?>) Wftool.getPersistWorkSpace().hqlQuery(handle, "from " + SCAN + " t where t.fileName=?", p, 2)
				.getRetObject();
		assertEquals(2, limited.size());
		HqlFieldValuePairList pairs = new HqlFieldValuePairList();
		pairs.put("fileName", "c");
		String gen = api.requestSerialGenerator(handle, SCAN, "ftpScanSerial", pairs, 1, ret);
		assertEquals(ret.toString(), 23, api.getNextSerial(handle, gen, ret));
		assertEquals(24, api.getNextSerial(handle, gen, ret));
	}

	@Test
	public void unmappedClassIsRefusedAndTheStoreKeepsWorking() {
		Ret ret = new Ret();
		assertFalse(api.checkPoClassLoaded(handle, Properties.class.getName(), ret));
		assertTrue(api.hqlQuery(handle, "from " + SCAN + " t", ret) != null);
		assertNull(api.hqlQuery(999, "from " + SCAN + " t", ret));
		assertFalse(ret.isRetSuccess());
	}
}
