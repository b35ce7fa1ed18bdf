package com.dormelio.guix.console.ivr.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.IvrConst.CallSignalling;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.po.CmsCallLog;
import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.agent.ivr.po.CmsLog;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.acd.AUserOwnedGrpsTableModel;
import com.dormelio.guix.console.ivr.explorer.acd.AcdGrpForm;
import com.dormelio.guix.console.ivr.explorer.acd.AcdUserGrpMapRuntimeForm;
import com.dormelio.guix.console.ivr.explorer.callman.CmsRouteTableJTableModel;
import com.dormelio.guix.console.ivr.explorer.callman.CmsRouteTableRowEditorForm;
import com.dormelio.guix.console.ivr.explorer.callman.RouteForm;
import com.dormelio.guix.console.ivr.explorer.dev.ChGrpForm;
import com.dormelio.guix.console.ivr.explorer.dev.IvrChannelForm;
import com.dormelio.guix.console.ivr.explorer.dev.IvrHostForm;
import com.dormelio.guix.console.ivr.explorer.setting.InternalPhoneLensForm;
import com.dormelio.guix.console.ivr.explorer.setting.contentPanel.CCEventLogViewerFormDockingForm;
import com.dormelio.guix.console.ivr.explorer.setting.contentPanel.CDRQueryFormDockingForm;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.guix.console.ivr.tools.Ivr_DevWizTool;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.testutil.Programs;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.IllegalComponentStateException;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.JXTable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The IVR/CMS console's explorer, headless, in this process as IvrConsoleApp runs it, against the engine
 * stand-in and the CMS agent started as the README does. A message box the console opens shows up as a
 * HeadlessException.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IvrExplorerTest {
	static {
		System.setProperty("java.awt.headless", "true");
	}
	static File work;
	static Process bwe, cms;
	static IvrConsoleApp app;
	static IvrHostRt host;
	static IvrChannelGrpRt grp;
	static final Ret ret = new Ret();

	@BeforeClass
	public static void startEngine() throws Exception {
		work = Files.createTempDirectory("ivrconsole").toFile();
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("ps", 30);
		app = new IvrConsoleApp(false);
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(cms, bwe);
	}

	static <T extends I_HasPojo<?>> T save(T rt) {
		Ret r = app.getIvrPoolNT().saveIvrResObj(rt, PoUpdateAction.Save);
		assertTrue(rt + ": " + r, r.isRetSuccess());
		return rt;
	}

	static int id(Class<?> rtClass) {
		return app.getIvrPoolNT().getNextId(rtClass.getName(), ret);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static AbstractButton button(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText())) return (AbstractButton) x;
			if (x instanceof Container && button((Container) x, text) != null) return button((Container) x, text);
		}
		return null;
	}

	/** Presses the button; answers whether the console opened a message box. */
	static boolean press(AbstractButton b) {
		try {
			b.doClick();
			return false;
		} catch (HeadlessException e) {
			return true;
		}
	}

	static Set<String> treeTexts() {
		Set<String> s = new HashSet<String>();
		Enumeration<?> e = ((DefaultMutableTreeNode) IvrExplorerTreeForm.getInst().getJTreeModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
			s.add(e.nextElement().toString());
		return s;
	}

	@Test
	public void a_withoutCmsTheConsoleHasNoResourcePool() {
		assertNull(app.checkCmsApiReady());
		assertNull(app.getIvrPoolNT());
	}

	@Test
	public void b_connectsToCmsAndShowsTheResourceTree() throws Exception {
		cms = Programs.start(work, "cms", "com.dormelio.agent.cms.BcaCms");
		Programs.waitBound("bcacms", 60);
		IvrHost h = new IvrHost();
		h.setIvrHostId(id(IvrHostRt.class));
		h.setBcaAgentName("ivr");
		h.setHostIp("127.0.0.1");
		h.setPort(1099);
		host = save(new IvrHostRt(h));
		IvrChannelGrp g = new IvrChannelGrp();
		g.setIvrChGrpId(id(IvrChannelGrpRt.class));
		g.setIvrHostId(h.getIvrHostId());
		g.setIvrChGrpName("trunk");
		grp = save(new IvrChannelGrpRt(g));
		AcdGroup ag = new AcdGroup();
		ag.setAcdGrpId(id(AcdGroupRt.class));
		ag.setAcdGrpName("sales");
		save(new AcdGroupRt(ag));
		AcdAuser u = new AcdAuser();
		u.setAcdUserId(id(AcdAuserRt.class));
		u.setAcdLoginId("1001");
		u.setAcdUserName("Zhang");
		save(new AcdAuserRt(u));
		CmsRoute r = new CmsRoute();
		r.setRouteId(id(CmsRouteRt.class));
		r.setRouteName("out1");
		save(new CmsRouteRt(r));

		assertTrue(treeTexts().toString(), treeTexts().containsAll(Arrays.asList("ivr(127.0.0.1)", "trunk (0)", "sales",
				"1001(Zhang)", "out1", "基本设置", "事件查看器")));
	}

	static IvrChannelForm channelForm(String name, String phone) throws Exception {
		IvrChannel c = new IvrChannel();
		c.setIvrChannelId(id(IvrChannelRt.class));
		c.setIvrHostId(host.getK1());
		c.setIvrChGrpId(grp.getK1());
		c.setSignalingType("Empty");
		IvrChannelForm form = new IvrChannelForm(null);
		form.setDoType("Add");
		form.rebind(new IvrChannelRt(c));
		((JTextField) get(form, "channelNameField")).setText(name);
		((JTextField) get(form, "aphoneNumberField")).setText(phone);
		return form;
	}

	@Test
	public void c_channelFormSavesANewChannelInCms() throws Exception {
		assertTrue(press(button(channelForm("ch_000", "8000"), "保存")));
		app.getIvrPoolNT().reloadAll();
		assertEquals("8000", app.getIvrPoolNT().getIvrChannel("ch_000").getPojo().getAphoneNumber());
		IvrExplorerTreeForm.getInst().getJTreeModel().refresh();
		assertTrue(treeTexts().toString(), treeTexts().containsAll(Arrays.asList("trunk (1)", "ch_000")));
	}

	@Test
	public void ca_groupFormDoesNotCarryANoteToAGroupWithoutOne() throws Exception {
		IvrChannelGrp g = new IvrChannelGrp();
		g.setIvrChGrpId(id(IvrChannelGrpRt.class));
		g.setIvrHostId(host.getK1());
		g.setIvrChGrpName("trunk2");
		IvrChannelGrpRt other = save(new IvrChannelGrpRt(g));
		grp.getPojo().setNote("east".getBytes());
		ChGrpForm form = new ChGrpForm(null);
		try {
			form.rebind(grp);
		} catch (NullPointerException noExplorer) {
			// the first rebind, after the fields, hooks the channel table to the explorer tree
		}
		form.rebind(other);
		assertTrue(press(button(form, "保存")));
		app.getIvrPoolNT().reloadAll();
		byte[] note = app.getIvrPoolNT().getIvrHosts().getByK1(host.getK1()).getChGrps().getByK1(g.getIvrChGrpId()).getPojo().getNote();
		assertEquals("", note == null ? "" : new String(note));
	}

	@Test
	public void d_anEmptyRequiredFieldIsReportedAndNothingSaved() throws Exception {
		int channels = app.getIvrPoolNT().getIvrChannels().values().size();
		assertTrue(press(button(channelForm("", "8001"), "保存")));
		app.getIvrPoolNT().reloadAll();
		assertEquals(channels, app.getIvrPoolNT().getIvrChannels().values().size());
	}

	@Test
	public void e_userFormListsTheGroupsTheUserIsIn() throws Exception {
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		AcdUserGrpMap m = new AcdUserGrpMap(pool.getAUser("1001").getK1(), pool.getAcdGrp("sales").getK1());
		save(new AcdUserGrpMapRt(m));
		AUserOwnedGrpsTableModel owned = new AUserOwnedGrpsTableModel(pool.getAUser("1001"));
		owned.loadAllDatas();
		assertEquals(1, owned.getRowCount());
		assertEquals("sales", owned.getValueAt(0, 2));

	}

	@Test
	public void ea_rightClickOnAGroupMemberOpensTheEditMenu() throws Exception {
		AcdGrpForm form = new AcdGrpForm(null);
		form.rebind(app.getIvrPoolNT().getAcdGrp("sales"));
		JXTable table = ((JTableWorkPanel<?>) ((Container) get(form, "acdMemUsersPanel")).getComponent(0)).getJtable();
		table.setRowSelectionInterval(0, 0);
		try {
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false,
					MouseEvent.BUTTON3));
		} catch (IllegalComponentStateException e) {
			// the menu is built; a table that is not on a screen cannot place it
		}
		assertNotNull(get(form, "popup"));
	}

	@Test
	public void eb_groupMemberFormReportsASaveThePoolRejects() throws Exception {
		AcdUserGrpMapRt m = app.getIvrPoolNT().getAUser("1001").getMappedAcdGrps().values().iterator().next();
		AcdUserGrpMapRuntimeForm form = new AcdUserGrpMapRuntimeForm();
		form.rebind(0, m);
		// removed meanwhile, e.g. from the user's form: the update finds no row
		assertTrue(app.getIvrPoolNT().saveIvrResObj(m, PoUpdateAction.Delete).isRetSuccess());
		assertTrue(press(button(form, "保存")));
	}

	@Test
	public void f_routeFormListsTheChannelsMappedToTheRoute() throws Exception {
		IvrPoolNT_Client pool = app.getIvrPoolNT();
		CmsRouteRt route = pool.getCallRoute("out1");
		CmsChRouMap m = new CmsChRouMap();
		m.setRouteId(route.getK1());
		m.setIvrChannelId(pool.getIvrChannel("ch_000").getK1());
		assertTrue(pool.saveChRouMap(new CmsChRouMapRt(m), PoUpdateAction.Save).isRetSuccess());
		RouteForm form = new RouteForm(null);
		form.rebind(route);
		TableModelWithAliasCol<?> members = get(form, "tableModel");
		assertEquals(1, members.getRowCount());
		assertEquals("ch_000", members.getValueAt(0, 2));
	}

	@Test
	public void fa_routeEditorKeepsTheRoutesIdleMapClass() throws Exception {
		CmsRouteRt route = app.getIvrPoolNT().getCallRoute("out1");
		String idleMapClass = route.getIdleResMapClass();
		CmsRouteTableRowEditorForm editor = new CmsRouteTableRowEditorForm();
		editor.setTableDataHandler(new CmsRouteTableJTableModel());
		editor.rebind(0, route.getPojo());
		assertTrue(press(button(editor, "确定")));
		app.getIvrPoolNT().reloadAll();
		assertEquals(idleMapClass, app.getIvrPoolNT().getCallRoute("out1").getIdleResMapClass());
	}

	@Test
	public void fb_routeTableSavesTheCheckAndHelpCells() throws Exception {
		CmsRouteTableJTableModel model = new CmsRouteTableJTableModel();
		model.setValueAt(true, 0, 3);
		model.setValueAt("trunk to east", 0, 4);
		for (int col = 3; col <= 4; col++)
			try {
				model.updateCellToBean(0, col);
			} catch (HeadlessException savedMessage) {
			}
		app.getIvrPoolNT().reloadAll();
		CmsRoute r = app.getIvrPoolNT().getCallRoute("out1").getPojo();
		assertTrue(r.isChCheckEnable());
		assertEquals("trunk to east", Ziptool.unzipByteArrayToString(r.getHelpInfo()));
	}

	@Test
	public void g_internalNumberLengthsAreSavedFromTheTableCells() throws Exception {
		InternalPhoneLensForm form = new InternalPhoneLensForm();
		TableModelWithAliasCol<?> model = get(form, "tableModel");
		assertFalse(press(button(form, "增加记录")));
		model.setValueAt("8", 0, 1);
		model.setValueAt("4", 0, 2);
		TableModelWithAliasCol<?> reloaded = get(new InternalPhoneLensForm(), "tableModel");
		assertEquals(1, reloaded.getRowCount());
		assertEquals(Arrays.asList("8", 4), Arrays.asList(reloaded.getValueAt(0, 1), reloaded.getValueAt(0, 2)));
	}

	@Test
	public void h_eventViewerSearchesTheLogAndRejectsABadTime() throws Exception {
		Timestamp t = Timestamp.valueOf("2024-01-02 10:00:00");
		ICTool.doInsert(CmsLog.class.getName(), Arrays.asList(new CmsLog(1, 1, 1, "ch_000", null, t),
				new CmsLog(2, 1, 1, "ch_001", null, t)));
		CCEventLogViewerFormDockingForm viewer = new CCEventLogViewerFormDockingForm();
		Container search = viewer.getSearchPanel();
		((JTextField) get(search, "objNameField")).setText("001");
		assertFalse(press(button(search, "搜索")));
		TableModelWithAliasCol<?> rows = (TableModelWithAliasCol<?>) viewer.getJtablePanel().getTableWorkPanel().getJtable().getModel();
		assertEquals(1, rows.getRowCount());
		assertEquals("ch_001", rows.getValueAt(0, 3));

		((JTextField) get(search, "fromTimeField")).setText("2024-13-45");
		assertTrue(press(button(search, "搜索")));
		assertEquals(1, rows.getRowCount());
	}

	@Test
	public void ha_callRecordMenuDeletesTheRightClickedCall() throws Exception {
		ICTool.doInsert(CmsCallLog.class.getName(), Arrays.asList(new CmsCallLog(1), new CmsCallLog(2)));
		CDRQueryFormDockingForm cdr = new CDRQueryFormDockingForm();
		assertFalse(press(button(cdr.getSearchPanel(), "搜索")));
		JTable table = cdr.getJtablePanel().getTableWorkPanel().getJtable();
		table.setRowSelectionInterval(0, 0);
		long kept = ((CmsCallLog) table.getValueAt(0, 0)).getCallSerial();
		Rectangle cell = table.getCellRect(1, 1, false);
		try {
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, true, MouseEvent.BUTTON3));
		} catch (RuntimeException menuNotShownHeadless) {
		}
		((JMenuItem) ((JPopupMenu) get(cdr.getJtablePanel(), "popup")).getComponent(0)).doClick();
		List<CmsCallLog> left = ICTool.doQuery(CmsCallLog.class.getName(), "1=1", new HqlParameters(), "");
		assertEquals(1, left.size());
		assertEquals(kept, left.get(0).getCallSerial());
	}

	@Test
	public void hostForm_aNonNumericFaxChannelCountIsReportedAndTheHostKept() throws Exception {
		IvrHostRt pooled = app.getIvrPoolNT().getIvrHosts().getByK1(host.getK1());
		IvrHostForm form = new IvrHostForm(null);
		form.rebind(pooled);
		((JTextField) get(form, "HOST_NAME_Field")).setText("east");
		((JTextField) get(form, "BCA_AGENT_NAME_Field")).setText("ivr2");
		((JTextField) get(form, "FAX_CHANNELS_Field")).setText("two");
		assertTrue(press(button(form, "保存")));
		assertEquals("ivr", pooled.getPojo().getBcaAgentName());
	}

	@Test
	public void hb_icToolReportsWritesTheDatabaseRefuses() throws Exception {
		// log 1 is saved by h_; log 99 never is
		assertFalse(ICTool.doInsert(CmsLog.class.getName(), Arrays.asList(new CmsLog(1))));
		assertFalse(ICTool.doUpdate(CmsLog.class.getName(), Arrays.asList(new CmsLog(99))));
	}

	/** Clears every resource, so it runs last. */
	@Test
	public void z_devWizardClearsTheRoutesAndRouteMappingsOfItsSynwaySetup() throws Exception {
		Ivr_DevWizTool tool = new Ivr_DevWizTool(null);
		tool.createSynwayDevices(2, CallSignalling.Cas, 1, 8100, 0, 2);
		app.getIvrPoolNT().reloadAll();
		tool.clearAllIvrRes();
		app.getIvrPoolNT().reloadAll();
		assertEquals(0, app.getIvrPoolNT().getCallRoutes().size());
		assertEquals(0, ICTool.doQuery(CmsChRouMap.class.getName(), null, null, null).size());
	}
}
