package com.dormelio.agent.wfutil.estyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.wfutil.mail.po.MailAccount;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.stubs.studio.StudioTry;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The mail-account cell editor in the studio: it offers a blank entry and the working accounts of the
 * bca store by name, and leaves out the disabled ones.
 */
public class CellEditor_4_MailAcctSelectTest {

	@Test
	public void offersTheWorkingAccountsByName() throws Exception {
		File dir = Files.createTempDirectory("mailacct").toFile();
		File props = new File(dir, "bca-hibernate.properties");
		try (FileWriter w = new FileWriter(props)) {
			w.write("hibernate.connection.driver_class=org.h2.Driver\n"
					+ "hibernate.connection.url=jdbc:h2:" + dir.getAbsolutePath() + "/bca;MODE=Oracle\n"
					+ "hibernate.connection.username=sa\nhibernate.connection.password=\n"
					+ "hibernate.dialect=org.hibernate.dialect.H2Dialect\nhibernate.hbm2ddl.auto=update\n");
		}
		assertTrue(Wftool.getPersistWorkSpace().openSessionManager("bca", props.getPath()));
		PersistClientApi api = new StudioTry().getPersistClientApi();
		Ret ret = new Ret();
		int handle = api.getHandle("bca", ret);
		api.checkPoClassLoaded(handle, MailAccount.class.getName(), ret);
		for (String name : new String[] { "sales", "old", "billing" }) {
			MailAccount a = new MailAccount(name);
			a.setWorkEnable(!name.equals("old"));
			api.updatePo(handle, PoUpdateAction.Save, a, ret);
			assertTrue(ret.toString(), ret.isRetSuccess());
		}
		api.freeHandle(handle, ret);

		JComboBox<?> box = (JComboBox<?>) ((DefaultCellEditor) new CellEditor_4_MailAcctSelect().getCellEditor()).getComponent();
		assertEquals(3, box.getItemCount());
		assertEquals("", box.getItemAt(0));
		assertEquals("billing", box.getItemAt(1));
		assertEquals("sales", box.getItemAt(2));
		assertTrue(box.isEditable());
	}
}
