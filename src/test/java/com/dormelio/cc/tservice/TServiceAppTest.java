package com.dormelio.cc.tservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.api.pub.Ret;
import com.dormelio.cc.tservice.api.TServiceClientApi;
import com.dormelio.cc.tservice.po.TssInfoCustomer;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TService runs as a process on its own store (data/tservice in its working folder); customers are put in that
 * store over JDBC, as another program of the call centre would, and picked over RMI.
 */
public class TServiceAppTest {
	static File work;
	static Process tservice;

	@BeforeClass
	public static void startTService() throws Exception {
		work = Files.createTempDirectory("tservice").toFile();
		// 读不了的配置文件：以 writeInitialConfig 写出的初始配置启动
		new File(work, "config").mkdirs();
		Files.write(new File(work, "config/tservice.xml").toPath(), "<configuration><broken>".getBytes());
		tservice = Programs.start(work, "tservice", TServiceApp.class.getName());
		// the name is bound before the store opens: wait for the started line
		for (int i = 0; i < 200 && !Programs.output(work, "tservice").contains("tservice has been started."); i++)
			Thread.sleep(300);
	}

	@AfterClass
	public static void stopTService() throws Exception {
		Programs.stop(tservice);
	}

	@Test
	public void pickBatchCustomersReturnsTheStoredCustomersInIdOrder() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + work + "/data/tservice;MODE=Oracle;AUTO_SERVER=TRUE", "sa", "")) {
			PreparedStatement st = c.prepareStatement("insert into TSS_INFO_CUSTOMER(CUSTOMER_ID, CUSTOMER_NAME, MOBILE) values(?, ?, ?)");
			for (String[] row : new String[][] { { "C002", "李四", "13900000002" }, { "C001", "张三", "13900000001" } }) {
				for (int i = 0; i < row.length; i++)
					st.setString(i + 1, row[i]);
				st.executeUpdate();
			}
		}
		TServiceClientApi api = new TServiceClientApi();
		api.connectServer();
		Ret ret = new Ret();
		List<TssInfoCustomer> customers = api.pickBatchCustomers("1001", "sales", 10, ret);
		assertTrue(ret.getInfoString(), ret.isRetSuccess());
		assertEquals(2, customers.size());
		assertEquals("C001", customers.get(0).getCustomerId());
		assertEquals("张三", customers.get(0).getCustomerName());
		assertEquals("13900000002", customers.get(1).getMobile());
		// at most numberToPick customers
		customers = api.pickBatchCustomers("1001", "sales", 1, ret);
		assertEquals(1, customers.size());
		assertEquals("C001", customers.get(0).getCustomerId());
	}

	@Test
	public void testClientGetsTheRemoteTime() throws Exception {
		Programs.Result r = Programs.run(work, "client", 60, "com.dormelio.cc.tservice.api.TestTServiceClientApi");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output, r.output.contains("test:i=99,remote time is :20"));
	}
}
